/*
 * Drives MainActivity through its user-facing jobs under Robolectric. Device supplies mounted
 * storage, a media provider and apps that answer intents. Most tests launch the activity and act
 * through clicks, menu items or delivered results. They then read what the activity started from
 * the shadow activity, the latest toast or the notification dialog fragment. Helpers idle the main
 * looper after actions, because click re-arming and fragment transactions only finish when posted
 * work runs.
 */
package com.pritetro.android.sketchup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.pritetro.android.sketchup.activity.EditorActivity;
import com.pritetro.android.sketchup.activity.MainActivity;
import com.pritetro.android.sketchup.model.NotificationData;
import com.pritetro.android.sketchup.paid.R;
import com.pritetro.android.sketchup.util.NotificationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The main screen's jobs: pick or shoot a photo, share and rate the app, notifications, clean-up. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * The paid flavour's application id, which the store links are expected to carry.
     */
    private static final String PKG = "com.pritetro.android.sketchup.paid";
    /**
     * Tag under which the activity adds its notification dialog; the tests find the dialog by this
     * tag.
     */
    private static final String TAG = "NotificationDialogFragment";

    private static MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist and the launch intent has been delivered.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Clicks, then lets the click debouncer re-arm, as time passing on a device does. */
    private static void click(View view) {
        // performClick returns true only when a click listener is attached, so this also checks
        // that the button is wired.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File file) throws Exception {
        // Creates any missing folders and writes a single byte, so the file exists and is not
        // empty.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file;
    }

    private static Intent notification(String type, String data) {
        // Builds the extras a notification launch carries. TYPE selects the dialog's action, and
        // DATA is the link or package that action uses.
        return new Intent(Intent.ACTION_MAIN).putExtra("TYPE", type).putExtra("TITLE", "Hello")
                .putExtra("MESSAGE", "New sketches").putExtra("DATA", data);
    }

    private static DialogFragment dialog(MainActivity activity) {
        // Fragment transactions are posted, so the main looper is idled before looking the dialog
        // up. A null result means no dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private static void assertOpened(Activity activity, String action, String uri) {
        // Consumes the next started activity, so successive calls walk through the starts in
        // order.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(uri, started.getDataString());
    }

    private static void assertOpensEditor(Activity activity, Uri uri) {
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the image URI as a string extra, compared here with the URI's string
        // form.
        assertEquals(uri.toString(), editor.getStringExtra("IMAGE_URI"));
    }

    /** Picks through the gallery app and returns the picked content uri. */
    private static Uri pick(MainActivity activity, Device media, File file) {
        click(activity.findViewById(R.id.button_gallery));
        // Request code 1 marks gallery results; the same code is used when a result is delivered
        // by hand in a later test.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
        assertEquals(1, request.requestCode);
        // Clearing the recorded starts keeps this pick request from being mistaken for the editor
        // start that follows.
        shadowOf(activity).clearNextStartedActivities();
        // The file is registered in the fake media store before the result arrives, so its content
        // URI resolves to the file path.
        Uri uri = media.add(file);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    private static Device answerGallery() {
        Device media = Device.mountWithMediaStore();
        // Registers a gallery app for the pick intent.
        Device.answer(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "gallery.app");
        return media;
    }

    @Test
    public void galleryPickOpensEditorWithPickedUri() throws Exception {
        Device media = answerGallery();
        MainActivity activity = launch(new Intent());
        File photo = write(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"));

        Uri uri = pick(activity, media, photo);

        assertOpensEditor(activity, uri);
    }

    @Test
    public void galleryPickOfMissingFileShowsInvalidFileAndOpensNothing() {
        Device media = answerGallery();
        MainActivity activity = launch(new Intent());

        // The path is registered, but the file is never written.
        pick(activity, media, new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg"));

        assertEquals(activity.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Resetting toasts means the next assertion sees only the toast from this second result.
        ShadowToast.reset();
        // Id 9 is not in the media provider, so its query gives an empty cursor. That unresolvable
        // row also ends in the invalid-file toast.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9")));
        assertEquals(activity.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraShotIntoAppPicturesFolderOpensEditor() throws Exception {
        Device.mountWithMediaStore();
        Device.answer(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "camera.app");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        click(activity.findViewById(R.id.button_camera));

        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(2, request.requestCode);
        // The camera writes to a file URI in the app's own Pictures/SketchUpPro folder, passed as
        // EXTRA_OUTPUT.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", output.getScheme());
        File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SketchUpPro");
        File shot = new File(output.getPath());
        assertEquals(folder.getAbsolutePath(), shot.getParentFile().getAbsolutePath());
        // The process is killed while the camera app is in front.
        activity = controller.recreate().get();
        // The shot is written only after recreation, and the result carries no data intent. The
        // recreated activity must therefore come up with the output URI without help from the
        // result.
        write(shot);
        activity.onActivityResult(2, Activity.RESULT_OK, null);

        assertOpensEditor(activity, output);
    }

    @Test
    public void shareMenuOffersAppLinkAsPlainText() {
        MainActivity activity = launch(new Intent());

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is share_desc and share_url joined by one space.
        assertEquals(activity.getString(R.string.share_desc) + " " + activity.getString(R.string.share_url),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateMenuOpensOwnPageInStoreApp() {
        String market = "market://details?id=" + PKG;
        // With a store app answering the market link, rating opens the page in that app.
        Device.answer(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), "store.app");
        MainActivity activity = launch(new Intent());

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_me)));

        assertOpened(activity, Intent.ACTION_VIEW, market);
    }

    @Test
    public void rateMenuWithoutStoreAppOpensOwnWebPage() {
        // No app is registered for market links here, so the web page is expected.
        MainActivity activity = launch(new Intent());

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_me)));

        assertOpened(activity, Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=" + PKG);
    }

    @Test
    public void urlNotificationShowsTextAndYesOpensLink() {
        MainActivity activity = launch(notification("URL", "https://example.com/news"));

        DialogFragment shown = dialog(activity);
        assertNotNull(shown);
        View view = shown.getView();
        assertEquals("Hello", ((TextView) view.findViewById(R.id.text_title)).getText().toString());
        assertEquals("New sketches", ((TextView) view.findViewById(R.id.text_message)).getText().toString());
        // Without an IMAGE extra, the image view is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.image_display).getVisibility());

        click(view.findViewById(R.id.text_yes));

        assertOpened(activity, Intent.ACTION_VIEW, "https://example.com/news");
        assertNull(dialog(activity));
    }

    @Test
    public void newAppNotificationByNewIntentShowsImageAndYesOpensStorePage() {
        Device.answer(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=other.app")), "store.app");
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity activity = controller.get();
        // A launch with no notification extras shows no dialog.
        assertNull(dialog(activity));

        // newIntent delivers the notification to the running activity, which must then show the
        // dialog.
        controller.newIntent(notification("NEW_APP", "other.app").putExtra("IMAGE", "file:///none/banner.png"));

        View view = dialog(activity).getView();
        // An IMAGE extra makes the image view visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.image_display).getVisibility());
        click(view.findViewById(R.id.text_yes));
        // For NEW_APP, DATA is a package id, and yes opens that package's market page in the
        // registered store app.
        assertOpened(activity, Intent.ACTION_VIEW, "market://details?id=other.app");
    }

    @Test
    public void notificationNoClosesDialogAndOpensNothing() {
        MainActivity activity = launch(notification("MARKET", "other.app"));

        click(dialog(activity).getView().findViewById(R.id.text_no));

        assertNull(dialog(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyNotificationTypeShowsNoDialog() {
        // An empty TYPE shows no dialog.
        MainActivity activity = launch(notification("", "https://example.com/news"));

        assertNull(dialog(activity));
    }

    @Test
    public void backDeletesAppPictures() throws Exception {
        Device.mountWithMediaStore();
        MainActivity activity = launch(new Intent());
        // The picture sits in the same Pictures/SketchUpPro folder that the camera flow writes
        // into.
        File picture = write(new File(new File(
                activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SketchUpPro"), "IMG_1.jpg"));

        activity.onBackPressed();

        assertFalse(picture.exists());
    }

    @Test
    public void buttonClickIsLoggedAsSelectContent() {
        MainActivity activity = launch(new Intent());

        click(activity.findViewById(R.id.button_gallery));

        // The analytics event is checked through its log line, which must name both the
        // select_content event and the Button_Gallery item.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("select_content") && log.msg.contains("Button_Gallery")));
    }

    @Test
    public void parseNotificationMapsKeysToFields() {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", "URL");
        bundle.putString("TITLE", "Hello");
        bundle.putString("MESSAGE", "New sketches");
        bundle.putString("DATA", "https://example.com");
        bundle.putString("IMAGE", "https://example.com/a.png");
        NotificationData data = NotificationUtil.parseNotification(bundle);
        // The mapping is not by name: TITLE goes to code, MESSAGE to title, DATA to actionValue
        // and IMAGE to body.
        assertEquals("URL", data.actionType);
        assertEquals("Hello", data.code);
        assertEquals("New sketches", data.title);
        assertEquals("https://example.com", data.actionValue);
        assertEquals("https://example.com/a.png", data.body);

        // Missing keys become empty strings, not null.
        NotificationData empty = NotificationUtil.parseNotification(new Bundle());
        assertEquals("", empty.actionType);
        assertEquals("", empty.code);
        assertEquals("", empty.title);
        assertEquals("", empty.actionValue);
        assertEquals("", empty.body);

        // A null bundle gives null rather than an empty object.
        assertNull(NotificationUtil.parseNotification(null));
    }
}
