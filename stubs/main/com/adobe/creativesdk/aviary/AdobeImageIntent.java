// Stand-in for the Adobe Creative SDK image editor: the intents that start its content service and its editor.
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.adobe.creativesdk.aviary.internal.cds.CdsService;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

public class AdobeImageIntent {

    /** Uri of the file the editor writes (request). */
    public static final String EXTRA_OUTPUT = "extra-output";
    /** Bitmap.CompressFormat name of the output (request). */
    public static final String EXTRA_OUTPUT_FORMAT = "extra-output-format";
    /** Largest output size in megapixels, an int (request). */
    public static final String EXTRA_OUTPUT_SIZE = "extra-output-size";
    /** Compression quality 0..100 (request). */
    public static final String EXTRA_OUTPUT_QUALITY = "extra-output-quality";
    public static final String EXTRA_NO_EXIT_CONFIRMATION = "extra-no-exit-confirmation";
    public static final String EXTRA_SAVE_WITH_NO_CHANGES = "extra-save-with-no-changes";
    public static final String EXTRA_AUTO_COLOR = "extra-auto-color";
    public static final String EXTRA_VIBRATION = "extra-vibration";
    /** MediaStore uri of the saved image (result). */
    public static final String EXTRA_OUTPUT_URI = "extra-output-uri";

    /** An intent for the content service; command becomes the intent's action. */
    public static Intent createCdsInitIntent(Context context, String command) {
        return new Intent(context, CdsService.class).setAction(command);
    }

    public static class Builder {

        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, AdobeImageEditorActivity.class);
        }

        public Builder setData(Uri source) {
            intent.setData(source);
            return this;
        }

        public Builder withOutput(Uri output) {
            intent.putExtra(EXTRA_OUTPUT, output);
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            intent.putExtra(EXTRA_OUTPUT_FORMAT, format.name());
            return this;
        }

        public Builder withOutputSize(MegaPixels size) {
            intent.putExtra(EXTRA_OUTPUT_SIZE, size.value);
            return this;
        }

        public Builder withNoExitConfirmation(boolean value) {
            intent.putExtra(EXTRA_NO_EXIT_CONFIRMATION, value);
            return this;
        }

        public Builder saveWithNoChanges(boolean value) {
            intent.putExtra(EXTRA_SAVE_WITH_NO_CHANGES, value);
            return this;
        }

        public Builder withAutoColorEnabled(boolean value) {
            intent.putExtra(EXTRA_AUTO_COLOR, value);
            return this;
        }

        public Builder withOutputQuality(int quality) {
            intent.putExtra(EXTRA_OUTPUT_QUALITY, quality);
            return this;
        }

        public Builder withVibrationEnabled(boolean value) {
            intent.putExtra(EXTRA_VIBRATION, value);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
