/*
 * Checks, under Robolectric, several separate rules of the app's helpers. File names carry the
 * current time in milliseconds, and picture files land in a SketchUpPro folder only while storage
 * is writable. A blocked JPEG write gives null, a mask decodes at the size asked, and the
 * grayscale blend follows fixed arithmetic. The save dialog reports the type and quality chosen,
 * which the Host activity records.
 */
package com.pritetro.android.sketchup;

import static android.graphics.Color.*;
import static android.os.Environment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.*;
import com.pritetro.android.sketchup.filter.ImageFilters;
import com.pritetro.android.sketchup.fragment.SaveDialogFragment;
import com.pritetro.android.sketchup.paid.R;
import com.pritetro.android.sketchup.util.BitmapUtil;
import com.pritetro.android.sketchup.util.FileUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Hosts the save dialog and keeps the last type and quality it reports; saved stays null until
     * the first report.
     */
    public static class Host extends FragmentActivity implements SaveDialogFragment.OnSaveListener {
        int[] saved;

        @Override
        public void onSaveRequested(int type, int quality) {
            saved = new int[]{type, quality};
        }
    }

    @Test
    public void namesCarryMillis() {
        long before = System.currentTimeMillis();
        String image = FileUtil.createImageFileName("IMG");
        // Dropping every non-digit leaves only the millisecond stamp, e.g. IMG_123.jpg gives 123,
        // which must fall between the clock readings taken around the call.
        long millis = Long.parseLong(image.replaceAll("\\D", ""));
        assertTrue(image.matches("IMG_\\d+\\.jpg") && millis >= before && millis <= System.currentTimeMillis());
        // Cache names have exactly 13 digits after CACHE_ and no extension, unlike image names.
        assertTrue(FileUtil.createCacheName().matches("CACHE_\\d{13}"));
    }

    @Test
    public void picturesGoToSketchUpProWhenMounted() {
        Application app = RuntimeEnvironment.getApplication();
        Device.mountWithMediaStore();
        File own = FileUtil.getAppPictureFile(app, "a.jpg");
        assertEquals(new File(app.getExternalFilesDir(DIRECTORY_PICTURES), "SketchUpPro/a.jpg"), own);
        // Asking for the app file also creates its SketchUpPro folder; the public file is checked
        // by path only.
        assertTrue(own.getParentFile().isDirectory());
        assertEquals(new File(getExternalStoragePublicDirectory(DIRECTORY_PICTURES), "SketchUpPro/b.jpg"),
                FileUtil.getPublicPictureFile(app, "b.jpg"));
        // Read-only storage makes both lookups give null rather than a path.
        ShadowEnvironment.setExternalStorageState(MEDIA_MOUNTED_READ_ONLY);
        assertNull(FileUtil.getAppPictureFile(app, "a.jpg"));
        assertNull(FileUtil.getPublicPictureFile(app, "b.jpg"));
    }

    @Test
    public void jpegThatCannotBeWrittenReturnsNull() {
        Application app = RuntimeEnvironment.getApplication();
        Device.mountWithMediaStore();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // A directory now sits where the JPEG named taken goes, so the write cannot succeed; mkdir
        // returning true shows nothing was there before.
        assertTrue(FileUtil.getAppPictureFile(app, "taken").mkdir());
        assertNull(BitmapUtil.saveJpeg(app, bitmap, "taken"));
    }

    @Test
    public void maskIsDecodedSmallerForASmallRequest() {
        Bitmap mask = BitmapUtil.decodeSampledBitmap(RuntimeEnvironment.getApplication().getResources(), R.drawable.cross_hatching_mask, 16, 16);
        assertEquals(16, mask.getWidth());
    }

    @Test
    public void blendMixesLumaWithMaskRed() {
        // The mask is one pixel wide and two high, red above black.
        Bitmap mask = Bitmap.createBitmap(new int[]{RED, BLACK}, 1, 2, Bitmap.Config.ARGB_8888);
        int[] src = {rgb(200, 100, 50), rgb(200, 100, 50)};
        // w = 1 lays the source out as a 1x2 column and w = 2 as a 2x1 row; in both, the second
        // source pixel takes the mask's black and the first its red.
        for (int w = 1; w <= 2; w++) {
            Bitmap out = ImageFilters.blendWithGrayscale(Bitmap.createBitmap(src, w, 3 - w, Bitmap.Config.ARGB_8888), mask, 0.7f);
            // The values agree with 0.7 × luma + 0.3 × mask red, truncated: luma of (200, 100, 50)
            // with weights 0.299, 0.587, 0.114 is about 124.2. Red then gives 86.9 + 76.5 = 163,
            // and black gives 86.
            assertEquals(rgb(163, 163, 163), out.getPixel(0, 0));
            assertEquals(rgb(86, 86, 86), out.getPixel(w - 1, 2 - w));
        }
    }

    @Test
    public void saveDialogReportsTypeAndQuality() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Dialog dialog = show(host);
        // Saving untouched reports type 1 at quality 100 and closes the dialog.
        dialog.findViewById(R.id.text_save).performClick();
        assertArrayEquals(new int[]{1, 100}, host.saved);
        assertFalse(dialog.isShowing());

        dialog = show(host);
        dialog.findViewById(R.id.radio_png).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) dialog.findViewById(R.id.seekbar_quality)).setProgress(40);
        // The label follows the bar as a percentage.
        assertEquals("40%", ((TextView) dialog.findViewById(R.id.text_quality)).getText().toString());
        dialog.findViewById(R.id.text_save).performClick();
        assertArrayEquals(new int[]{2, 40}, host.saved);
    }

    private static Dialog show(Host host) {
        SaveDialogFragment dialog = new SaveDialogFragment();
        dialog.show(host.getSupportFragmentManager(), "save");
        // Running the pending transaction and idling the main looper let the dialog be built, so
        // getDialog() is not null on return.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }
}
