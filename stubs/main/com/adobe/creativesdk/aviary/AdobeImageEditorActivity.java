// Stand-in for the Adobe Creative SDK image editor: saves the source image unchanged, scaled to the size asked.
package com.adobe.creativesdk.aviary;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * No editing screen: onCreate writes the source to the output file, records it in MediaStore and
 * finishes with its MediaStore uri, or with RESULT_CANCELED when any step fails.
 */
public class AdobeImageEditorActivity extends Activity {

    private static final String TAG = "AdobeImageEditor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri saved = null;
        try {
            saved = save(getIntent());
        } catch (Exception exception) {
            Log.w(TAG, "save failed", exception);
        }
        if (saved != null) {
            setResult(RESULT_OK, new Intent().putExtra(AdobeImageIntent.EXTRA_OUTPUT_URI, saved));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Returns the inserted MediaStore uri, or null when something could not be done. */
    private Uri save(Intent intent) throws Exception {
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra(AdobeImageIntent.EXTRA_OUTPUT);
        if (source == null || output == null || output.getPath() == null) {
            return null;
        }
        // Only the output, format, quality and size extras are read; the exit-confirmation,
        // save-with-no-changes, auto-color and vibration extras that the Builder sets are ignored
        // in this stub, while the SDK's editor uses them to set how its editing screen behaves.
        String formatName = intent.getStringExtra(AdobeImageIntent.EXTRA_OUTPUT_FORMAT);
        Bitmap.CompressFormat format = formatName != null
                ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        int quality = intent.getIntExtra(AdobeImageIntent.EXTRA_OUTPUT_QUALITY, 90);
        int megapixels = intent.getIntExtra(AdobeImageIntent.EXTRA_OUTPUT_SIZE, 5);

        Bitmap bitmap;
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            return null;
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            return null;
        }
        bitmap = limitSize(bitmap, megapixels * 1000000L);

        File file = new File(output.getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        boolean written;
        try {
            written = bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
        if (!written) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(format));
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Scales down, keeping proportions, so that width * height <= maxPixels. */
    private static Bitmap limitSize(Bitmap bitmap, long maxPixels) {
        long width = bitmap.getWidth();
        long height = bitmap.getHeight();
        if (maxPixels <= 0 || width * height <= maxPixels) {
            return bitmap;
        }
        double scale = Math.sqrt((double) maxPixels / (width * height));
        int newWidth = (int) Math.max(1, Math.floor(width * scale));
        int newHeight = (int) Math.max(1, Math.floor(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    private static String mimeType(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) {
            return "image/png";
        } else if (format == Bitmap.CompressFormat.JPEG) {
            return "image/jpeg";
        }
        return "image/webp";
    }
}
