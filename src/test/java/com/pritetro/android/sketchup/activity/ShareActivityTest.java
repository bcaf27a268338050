/*
 * Checks ShareActivity under Robolectric. Opened with a saved file's path, it toasts success and
 * hides its progress bar. It then sends the file to a named app or through the system chooser, and
 * closes on Home. Device.answer makes only the Instagram send resolvable, and opening without a
 * path makes sharing toast invalid_file.
 */
package com.pritetro.android.sketchup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.pritetro.android.sketchup.Device;
import com.pritetro.android.sketchup.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsSavedImageAndSendsItToEachApp() throws IOException {
        File saved = new File(app.getCacheDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.instagram.android")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saved));
        Device.answer(send, "com.instagram.android");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("PATH", saved.getPath())).setup().get();
        assertEquals(app.getString(R.string.successfully_saved), ShadowToast.getTextOfLatestToast());
        // The sharing checks wait until the progress bar is GONE.
        Device.waitFor(() -> share.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        share.findViewById(R.id.share_instagram).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The Instagram button targets that package and carries the file uri as EXTRA_STREAM.
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.share_whatsapp).performClick();
        // Only the Instagram intent has a receiver, so the WhatsApp send finds none and a toast
        // says so.
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, any.getAction());
        // The chooser wraps a plain send with no package, so any app may take it.
        assertEquals(null, any.getPackage());

        share.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareWithoutFileShowsInvalidFile() {
        // get() without setup() skips onCreate, so there is no PATH, and onShare toasts
        // invalid_file instead of sending.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).get();
        share.onShare(new View(app));
        assertEquals(app.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
    }
}
