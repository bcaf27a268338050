/*
 * Drives EditorActivity under Robolectric through opening a photo, the image editor, the filter
 * options, editing again, saving and going back. setUp writes a two-colour 40x30 JPEG to public
 * DCIM, registers it through Device and resets EditorActivity's static bitmap. open() then starts
 * the activity with that uri, and runImageEditor() runs the editor stub on the request the
 * activity sent and feeds its result back. Background work is awaited with Device.waitFor on a
 * visible outcome, such as a file count or a hidden dialog.
 */
package com.pritetro.android.sketchup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.pritetro.android.sketchup.Device;
import com.pritetro.android.sketchup.paid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Device media;
    private Uri source;
    private EditorActivity editor;

    @Before
    public void setUp() throws IOException {
        media = Device.mountWithMediaStore();
        // currentBitmap is static and outlives each test, so it is cleared here; the waits below
        // take non-null as the image having loaded.
        EditorActivity.currentBitmap = null;
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        // The left half (x 0 to 20) turns yellow and the rest stays blue, so a filter that really
        // computes something should not give a single colour.
        Canvas half = new Canvas(bitmap);
        half.clipRect(0, 0, 20, 30);
        half.drawColor(0xffeecc33);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        source = media.add(photo);
    }

    private void open() {
        // The activity takes the source as a string extra, not as intent data.
        Intent intent = new Intent(app, EditorActivity.class).putExtra("IMAGE_URI", source.toString());
        editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    /** Runs the image editor on what EditorActivity sent and hands its result back. */
    private void runImageEditor() {
        ShadowActivity.IntentForResult sent = shadowOf(editor).getNextStartedActivityForResult();
        // 3 is the request code EditorActivity uses for the editor; onActivityResult is later
        // called with it directly.
        assertEquals(3, sent.requestCode);
        assertEquals(source, sent.intent.getData());
        // Only create() is needed, because the stub saves and sets its result inside onCreate.
        Activity sdk = Robolectric.buildActivity(AdobeImageEditorActivity.class, sent.intent).create().get();
        // Hands the stub's result code and intent back to the editor as if the stub had returned.
        shadowOf(editor).receiveResult(sent.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        Device.waitFor(() -> EditorActivity.currentBitmap != null);
    }

    private File[] optionFiles() {
        // Option outputs carry cache names (CACHE_ plus digits, no extension); the editor's own
        // output ends in .jpg and is left out.
        return appPictures().listFiles((dir, name) -> name.startsWith("CACHE_") && !name.endsWith(".jpg"));
    }

    private File appPictures() {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SketchUpPro");
    }

    /** Whether the image on display has one colour in every pixel, as a filter that computes nothing gives. */
    private boolean shownIsOneColour() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_display)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // Each pixel is compared with the first; one differing pixel is enough to answer false.
        for (int pixel : pixels) {
            if (pixel != pixels[0]) return false;
        }
        return true;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorResultIsShown() {
        // Makes Robolectric reject starting activities the manifest does not declare, so the
        // editor request must resolve.
        shadowOf(app).checkActivities(true);
        open();
        runImageEditor();
        File[] outputs = appPictures().listFiles((dir, name) -> name.endsWith(".jpg"));
        // Exactly one .jpg, the file the editor wrote.
        assertEquals(1, outputs.length);
        // 40 pixels wide: the 40x30 photo has 1,200 pixels, far under the stub's megapixel cap, so
        // it comes back unscaled.
        assertEquals(40, EditorActivity.currentBitmap.getWidth());
        assertNotNull(((ImageView) editor.findViewById(R.id.image_display)).getDrawable());
    }

    @Test
    public void editorCancelShowsOriginalOrCloses() {
        open();
        ShadowActivity.IntentForResult sent = shadowOf(editor).getNextStartedActivityForResult();
        // A canceled result with a source still loads the original photo and keeps the activity
        // open.
        shadowOf(editor).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        Device.waitFor(() -> EditorActivity.currentBitmap != null);
        assertEquals(40, EditorActivity.currentBitmap.getWidth());
        assertFalse(editor.isFinishing());

        // Without an IMAGE_URI extra no editor request is sent, and a cancel then finishes the
        // activity.
        EditorActivity empty = Robolectric.buildActivity(EditorActivity.class).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivityForResult());
        empty.onActivityResult(3, Activity.RESULT_CANCELED, null);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void optionsWriteAndKeepTheirFiles() {
        open();
        editor.onOptionSelected(2);
        assertFalse("before the image loads", ShadowDialog.getLatestDialog().isShowing());
        runImageEditor();
        editor.onOptionSelected(6);
        // Six options sit at positions 0 to 5, so 6 shows nothing.
        assertFalse("past the last option", ShadowDialog.getLatestDialog().isShowing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // the option's file can't be written
        editor.onOptionSelected(3);
        // Option 3 cannot write while storage is unmounted, yet its dialog still closes; the loop
        // below shows it left no file.
        Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecyclerView options = (RecyclerView) editor.findViewById(R.id.editor_options);
        assertEquals(6, options.getAdapter().getItemCount());
        String[] titles = app.getResources().getStringArray(R.array.editor_options_title);
        assertEquals(titles[1], ((TextView) options.getChildAt(1).findViewById(R.id.option_title)).getText().toString());

        // Clicking the row at position 1 selects option 1; later options are awaited on this same
        // dialog object.
        options.getChildAt(1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int position = 1; position <= 5; position++) {
            if (position > 1) editor.onOptionSelected(position);
            final int count = position;
            // Each option from 1 to 5 adds exactly one file, including option 3, which failed
            // earlier.
            Device.waitFor(() -> optionFiles().length == count && !progress.isShowing());
            assertFalse("option " + position, shownIsOneColour());
        }
        // Option files have no extension yet hold JPEG data.
        for (File file : optionFiles()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            assertEquals("image/jpeg", bounds.outMimeType);
        }
        // Choosing option 2 again and choosing option 0 add no file, so the count stays at five.
        editor.onOptionSelected(2);
        editor.onOptionSelected(0);
        Device.waitFor(() -> !progress.isShowing());
        assertEquals(5, optionFiles().length);
    }

    @Test
    public void editSendsTheSourceAgain() {
        open();
        runImageEditor();
        editor.findViewById(R.id.button_edit).performClick();
        idle();
        ShadowActivity.IntentForResult again = shadowOf(editor).getNextStartedActivityForResult();
        // Edit sends the original source again under request code 3, not the edited output.
        assertEquals(3, again.requestCode);
        assertEquals(source, again.intent.getData());
    }

    private DialogFragment saveDialog() {
        // Idles first so a fragment just shown or dismissed has settled; gives null when no save
        // dialog is attached.
        idle();
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SaveDialogFragment");
    }

    @Test
    public void saveAsksPermissionThenWritesChosenFormat() throws IOException {
        open();
        runImageEditor();
        File publicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SketchUpPro");

        editor.findViewById(R.id.button_save).performClick();
        saveDialog().getView().findViewById(R.id.text_save).performClick();
        idle();
        // Without the permission, saving asks for WRITE_EXTERNAL_STORAGE, writes nothing to the
        // public folder and closes the dialog.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(publicDir.exists() && publicDir.list().length > 0);
        assertNull(saveDialog());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        publicDir.getParentFile().mkdirs();
        assertTrue(publicDir.createNewFile()); // the folder can't be made, so the save fails
        // Calls the save directly with type 1 at quality 100; once its progress dialog hides, the
        // failure must leave the activity open.
        editor.onSaveRequested(1, 100);
        Dialog progress = ShadowDialog.getLatestDialog();
        Device.waitFor(() -> !progress.isShowing());
        assertFalse(editor.isFinishing());
        assertTrue(publicDir.delete());
        // A grant for request code 1 reopens the save dialog.
        editor.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        DialogFragment dialog = saveDialog();
        dialog.getView().findViewById(R.id.radio_png).performClick();
        idle();
        dialog.getView().findViewById(R.id.text_save).performClick();
        Device.waitFor(editor::isFinishing);

        // A successful save finishes the editor and starts ShareActivity with the saved path under
        // PATH.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("PATH"));
        assertEquals(publicDir, saved.getParentFile());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            in.read(head);
        }
        // A PNG file begins with byte 0x89 and then the letters PNG, so bytes 1 to 3 show the PNG
        // choice was honoured.
        assertEquals("PNG", new String(head, 1, 3));
        // The last broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void backDeletesOptionFilesAndEditorOutput() {
        open();
        runImageEditor();
        editor.onOptionSelected(2);
        Dialog progress = ShadowDialog.getLatestDialog();
        Device.waitFor(() -> optionFiles().length == 1 && !progress.isShowing());
        editor.onBackPressed();
        // Going back removes both the option file and the editor's .jpg, leaving the app folder
        // empty.
        assertEquals(0, appPictures().list().length);
    }
}
