/*
 * Home screen that turns a gallery pick (request 1) or a camera capture (request 2) into an image
 * URI. It checks that the URI's file exists, then starts EditorActivity with the URI as the
 * "IMAGE_URI" extra. cameraImageUri is shared by both paths and survives recreation through
 * onSaveInstanceState. Launch and new intents carrying a non-empty "TYPE" extra open a
 * notification dialog, whose confirm action opens a URL or a store page. The options menu offers
 * rating and sharing the app, and app pictures are deleted on back and on destroy.
 */
package com.pritetro.android.sketchup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.pritetro.android.sketchup.fragment.NotificationDialogFragment;
import com.pritetro.android.sketchup.model.NotificationData;
import com.pritetro.android.sketchup.paid.R;
import com.pritetro.android.sketchup.util.AppUtils;
import com.pritetro.android.sketchup.util.FileUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class MainActivity extends AppCompatActivity implements NotificationDialogFragment.OnNotificationConfirmListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private NotificationDialogFragment notificationDialog;
    private Intent shareIntent;
    private FirebaseAnalytics analytics;

    String cameraFileName;
    /**
     * Holds the camera output target, or the picked URI once a gallery result arrives. It is
     * passed to the editor in either case.
     */
    private Uri cameraImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        setSupportActionBar(toolbar);
        startInitService();

        if (getIntent() != null) {
            handleNotificationIntent(getIntent());
        }

        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Picks from the external image store. Nothing starts if no app can handle the pick, but the
     * click is still logged.
     */
    @OnClick
    public void onGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (galleryIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(galleryIntent, 1);
        }
        logSelectContent("Button_Gallery", "Open Gallery");
    }

    @OnClick
    public void onCamera() {
        // The camera is told to write the full image into a new app picture file, so the result is
        // read back from cameraImageUri rather than from the returned intent.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFileName = FileUtil.createImageFileName("IMG");
        try {

            File file = FileUtil.getAppPictureFile(this, cameraFileName);

            if (file != null) {
                cameraImageUri = Uri.fromFile(file);
                Log.d("MainActivity", "mImageCaptureUri " + cameraImageUri);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);//Capture Full Image

                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, 2);
                }
            }
        } catch (Exception exception) {
            Log.d("MainActivity", exception.getMessage());
        }
        logSelectContent("Button_Camera", "Open Camera");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            File photoFile = null;
            switch (requestCode) {
                case 1: //Gallery
                    // The picked URI replaces any camera target, so the shared launch code below
                    // sends it on.
                    cameraImageUri = data.getData();
                    if (cameraImageUri != null) {
                        photoFile = new File(FileUtil.getPathFromUri(this, cameraImageUri));
                    }
                    break;
                case 2://Camera
                    // Relies on cameraImageUri having been set in onCamera, or restored in onCreate
                    // when the process was killed while the camera app was in front.
                    photoFile = new File(cameraImageUri.getPath());
                    break;
            }

            if (photoFile != null && photoFile.exists()) {
                try {

                    Intent targetIntent = new Intent(this, EditorActivity.class);
                    targetIntent.putExtra("IMAGE_URI", cameraImageUri.toString());
                    startActivity(targetIntent);
                } catch (Exception exception) { }
            } else {
                Toast.makeText(this, getString(R.string.invalid_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Offers the share description and store link as plain text through a chooser.
     */
    public void shareApp() {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String message = getString(R.string.share_desc) + " " + getString(R.string.share_url);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_app)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = false;
        int id = item.getItemId();
        if (id == R.id.action_rate_me) {
            rateApp();
            consume = true;
        } else if (id == R.id.action_share) {
            shareApp();
            consume = true;
        }
        // Items other than rate and share fall back to the superclass handler.
        if(!consume) {
            consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }

    private void startInitService() {
        startService(AdobeImageIntent.createCdsInitIntent(getBaseContext(), "init"));
    }

    public void rateApp() {
        AppUtils.openStorePage(this, getPackageName());
    }


    private void logSelectContent(String id, String name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
        analytics.logEvent("select_content", params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            handleNotificationIntent(intent);
        }
    }

    /**
     * Any bundle with a non-empty TYPE opens the dialog, and the dialog receives the whole bundle.
     */
    private void handleNotificationIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("MainActivity", "bundle " + bundle);
        if (bundle != null) {
            String type = bundle.getString("TYPE", "");
            if (!TextUtils.isEmpty(type)) {
                notificationDialog = NotificationDialogFragment.newInstance(bundle);
                notificationDialog.show(getSupportFragmentManager(), "NotificationDialogFragment");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfirm(final NotificationData notificationData) {
        switch (notificationData.actionType) {
            case "URL":
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationData.actionValue));
                startActivity(intent);
                break;
            case "MARKET":
                AppUtils.openStorePage(this, notificationData.actionValue);
                break;
            case "NEW_APP":
                AppUtils.openStorePage(this, notificationData.actionValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        FileUtil.deleteAllPictures(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        FileUtil.deleteAllPictures(this);
        super.onDestroy();
    }
}
