/*
 * Shows one image, first run through the Adobe image editor, and lets the user restyle it with
 * sketch filters and save the result. The source URI arrives as the "IMAGE_URI" extra.
 * onActivityResult loads the editor output into currentBitmap through Picasso. onOptionSelected
 * then either shows a file cached in savedFiles or sets a filter source that subscribeToPending
 * runs on an IO thread. Filtered files are cached by option position, so picking an option again
 * reuses its file. deleteTempFiles drops the cache when a new edit arrives, on back and on
 * destroy. Saving goes through SaveDialogFragment, a storage permission check and onSaveRequested,
 * which writes the shown bitmap and passes its path to ShareActivity.
 */
package com.pritetro.android.sketchup.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;
import com.pritetro.android.sketchup.adapter.EditorOptionsAdapter;
import com.pritetro.android.sketchup.filter.ImageFilters;
import com.pritetro.android.sketchup.fragment.SaveDialogFragment;
import com.pritetro.android.sketchup.model.EditorOption;
import com.pritetro.android.sketchup.paid.R;
import com.pritetro.android.sketchup.util.AppUtils;
import com.pritetro.android.sketchup.util.BitmapUtil;
import com.pritetro.android.sketchup.util.FileUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EditorActivity extends AppCompatActivity implements SaveDialogFragment.OnSaveListener {

    @BindView(R.id.image_display)
    ImageView imageView;

    @BindView(R.id.editor_options)
    RecyclerView editorOptions;

    /**
     * Only the latest filter subscription is kept. onDestroy unsubscribes it so a late result
     * doesn't reach this activity after it is destroyed.
     */
    private Subscription subscription;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target. A local target
     * could be collected before the bitmap arrives.
     */
    private Target loadTarget;
    /**
     * Position of the last tapped option, or -1 until one is tapped. subscribeToPending files its
     * result under this key.
     */
    private int selectedOption = -1;
    private ProgressDialog progressDialog;
    private EditorOptionsAdapter optionsAdapter;
    private FirebaseAnalytics analytics;
    /**
     * Produced files keyed by option position, plus key -1 for the editor's output file. Emptied
     * by deleteTempFiles.
     */
    private SparseArray<File> savedFiles;
    /**
     * Filter work for the current option, set by onOptionSelected and run by subscribeToPending.
     * It is null for options 0 and 1, which need no background filter.
     */
    private Observable.OnSubscribe<File> pendingSource;

    /**
     * Last bitmap delivered to loadImage's target. Options 2 to 5 filter it, and onOptionSelected
     * skips its whole switch while it is null.
     */
    public static Bitmap currentBitmap;
    /**
     * Chosen for each save request in onSaveRequested and read by its background writer.
     */
    Bitmap.CompressFormat outputFormat = null;

    /**
     * Original image URI string from the launching intent. onEdit reopens the editor on it.
     */
    String sourceUri;
    /**
     * The editor's output file, or the source file when the editor returned no output. Options 0
     * and 1 read it.
     */
    File outputFile;

    static {
        // Loaded once, when the class is initialized, before any instance runs onCreate.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The editor is launched straight away. The image itself appears only when its result
        // returns through onActivityResult.
        if (getIntent() != null) {
            sourceUri = getIntent().getStringExtra("IMAGE_URI");
            if (!TextUtils.isEmpty(sourceUri)) {
                launchImageEditor(Uri.parse(sourceUri));
            }
        }
        setupOptions();

        savedFiles = new SparseArray<>();
        analytics = FirebaseAnalytics.getInstance(this);

        // One dialog is reused for filtering and for saving. It can't be cancelled, so it stays up
        // until a load or save callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.sketching));
        progressDialog.setCancelable(false);
    }

    private void loadImage(final File file) {
        // The target is built once and reused for every later load of new editor output.
        if (loadTarget == null) {
            loadTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    currentBitmap = bitmap;
                    imageView.setImageBitmap(currentBitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    AppUtils.showMessage(EditorActivity.this, R.string.invalid_file);
                    finish();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.d("EditorActivity", "onPrepareLoad");
                }
            };
        }
        Picasso.with(this)
                .load(file)
                .into(loadTarget);
    }

    /**
     * Builds one option for each entry of the image array, pairing image i with title i, so the
     * titles array must be at least as long. A missing image resource gives id -1. List order is
     * the position order that onOptionSelected switches on.
     */
    private void setupOptions() {
        final TypedArray styledAttributes = getResources().obtainTypedArray(R.array.editor_options_image);
        final String[] styledTitles = getResources().getStringArray(R.array.editor_options_title);
        final List<EditorOption> list = new ArrayList<>();
        for (int i = 0; i < styledAttributes.length(); i++) {
            final EditorOption editorOption = new EditorOption();
            editorOption.title = styledTitles[i];
            editorOption.resourceId = styledAttributes.getResourceId(i, -1);
            list.add(editorOption);
        }
        optionsAdapter = new EditorOptionsAdapter(this, list);
        editorOptions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        editorOptions.setAdapter(optionsAdapter);
        // The option list never changes after this, so the RecyclerView can skip resizing itself
        // when items update.
        editorOptions.setHasFixedSize(true);
    }

    /**
     * Handles a tap on an option position. The progress dialog is shown first, and a later
     * callback or branch is relied on to dismiss it.
     */
    public void onOptionSelected(final int position) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        selectedOption = position;
        // A cached file wins over recomputing. For example, the first tap on option 3 runs the
        // curve sketch filter and stores the file under key 3; a second tap just displays that
        // file.
        File file = savedFiles.get(position);
        if (file != null) {
            displayImage(file);
        } else if (currentBitmap != null) {
            switch (position) {
                // Option 0 shows the editor output unfiltered and is never cached. The dialog is
                // dismissed here at once rather than by displayImage's callback.
                case 0:
                    progressDialog.dismiss();
                    pendingSource = null;
                    displayImage(outputFile);
                    break;
                // Option 1 uses a Picasso GPU sketch transformation. loadEditedImage caches that
                // result itself under key 1.
                case 1:
                    pendingSource = null;
                    loadEditedImage();
                    break;
                case 2:
                    pendingSource = ImageFilters.createCrossHatchFilter(this, currentBitmap);
                    break;
                case 3:
                    pendingSource = ImageFilters.createCurveSketchFilter(this, currentBitmap);
                    break;
                case 4:
                    pendingSource = ImageFilters.createHueBrightnessFilter(this, currentBitmap);
                    break;
                case 5:
                    pendingSource = ImageFilters.createToneCurveFilter(this, currentBitmap);
                    break;
                // Unknown positions return before any logging or subscribing.
                default:
                    progressDialog.dismiss();
                    return;
            }
            // Logged after the switch, so only the handled positions 0 to 5 are counted.
            logSelectContent("Editor_Option", position + "");
            // For options 0 and 1 pendingSource is null, so this call does nothing.
            subscribeToPending();
        } else {
            // Without a decoded bitmap there is nothing to filter, so only the dialog is closed.
            progressDialog.dismiss();
        }
    }

    /**
     * Runs pendingSource on the IO scheduler and delivers its file on the main thread, where the
     * views can be touched.
     */
    private void subscribeToPending() {
        if (pendingSource != null) {
            subscription = Observable
                    .create(pendingSource)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<File>() {
                        @Override
                        public void call(File file) {
                            // A null file means the filter produced no output. The dialog is
                            // closed and nothing is cached.
                            if (file != null) {
                                try {
                                    // Filed under the current selectedOption, so a later tap on
                                    // the same position finds it in onOptionSelected.
                                    savedFiles.append(selectedOption, file);
                                    displayImage(file);
                                } catch (Exception exception) {
                                    Log.d("EditorActivity", exception.getMessage());
                                }
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Loads outputFile with a GPU sketch transformation straight into the image view. On success
     * the shown bitmap is written to a cache JPEG under key 1, so option 1 is not recomputed next
     * time. Either outcome closes the dialog if it is still showing.
     */
    private void loadEditedImage() {
        Picasso.with(this)
                .load(outputFile)
                .transform(new jp.wasabeef.picasso.transformations.gpu.SketchFilterTransformation(this))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        File file = BitmapUtil.saveJpeg(
                                EditorActivity.this,
                                ((BitmapDrawable) imageView.getDrawable()).getBitmap(),
                                FileUtil.createCacheName());
                        savedFiles.append(1, file);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Loads the file into the image view. Both outcomes only close the progress dialog, and only
     * if it is still showing.
     */
    private void displayImage(File file) {
        Picasso.with(this).load(file).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens the Adobe image editor on source. It writes to a fresh cache-named file in the app
     * picture folder as a 5 megapixel JPEG at quality 100. Request code 3 is the one matched in
     * onActivityResult.
     */
    private void launchImageEditor(Uri source) {
        File cropFile = FileUtil.getAppPictureFile(this, FileUtil.createImageFileName("CACHE"));
        Intent imageEditorIntent = new AdobeImageIntent.Builder(this)
                .setData(source)
                .withOutput(Uri.parse("file://" + cropFile.getAbsolutePath()))
                .withOutputFormat(Bitmap.CompressFormat.JPEG)
                .withOutputSize(MegaPixels.Mp5)
                .withNoExitConfirmation(true)
                .saveWithNoChanges(true)
                .withAutoColorEnabled(true)
                .withOutputQuality(100)
                .withVibrationEnabled(true)
                .build();
        startActivityForResult(imageEditorIntent, 3);
    }

    /**
     * Reopens the editor on the original source, not on the previous output. A new result then
     * deletes all cached filter files in onActivityResult.
     */
    @OnClick
    public void onEdit() {
        logSelectContent("Button_Edit", "Edit in Editor");
        launchImageEditor(Uri.parse(sourceUri));
    }

    /**
     * Only opens the save dialog; the file is written in onSaveRequested.
     */
    @OnClick
    public void onSave() {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        SaveDialogFragment saveDialogFragment = new SaveDialogFragment();
        saveDialogFragment.show(fm, "SaveDialogFragment");
        logSelectContent("Button_Save", "Save");
    }

    @Override
    public void onSaveRequested(int option, final int quality) {
        if (checkStoragePermission()) {
            if (progressDialog != null) {
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
            }
            if (option == 1) {
                outputFormat = Bitmap.CompressFormat.JPEG;
            } else {
                outputFormat = Bitmap.CompressFormat.PNG;
            }
            Observable
                    .create(new Observable.OnSubscribe<File>() {
                        @Override
                        public void call(Subscriber<? super File> subscriber) {
                            // What gets written is the bitmap currently shown, filtered or not. It
                            // is read from the view's drawable on the IO thread.
                            File mediaFile
                                    = BitmapUtil.saveBitmap(
                                    EditorActivity.this,
                                    outputFormat,
                                    quality,
                                    ((BitmapDrawable) imageView.getDrawable()).getBitmap(),
                                    FileUtil.createImageFileName("IMG"));
                            subscriber.onNext(mediaFile);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<File>() {
                        @Override
                        public void call(File mediaFile) {
                            // On success the new file is announced to the media scanner, its path
                            // goes to ShareActivity as "PATH", and this activity closes. A null
                            // file only closes the dialog.
                            if (mediaFile != null) {
                                try {
                                    FileUtil.notifyMediaScanner(EditorActivity.this, Uri.fromFile(mediaFile));
                                    Intent targetIntent = new Intent(EditorActivity.this, ShareActivity.class);
                                    targetIntent.putExtra("PATH", mediaFile.getPath());
                                    startActivity(targetIntent);
                                    progressDialog.dismiss();
                                    finish();
                                } catch (Exception exception) {
                                    Log.d("EditorActivity", exception.getMessage());
                                }
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 3) {
            final Uri editedImageUri = data.getParcelableExtra(AdobeImageIntent.EXTRA_OUTPUT_URI);
            if (editedImageUri != null) {
                deleteTempFiles();
                outputFile = new File(FileUtil.getPathFromUri(this, editedImageUri));
                loadImage(outputFile);
                // Stored after deleteTempFiles, so the new output isn't deleted along with the old
                // files.
                savedFiles.put(-1, outputFile);
            }
        } else {
            if (outputFile == null) {
                if (!TextUtils.isEmpty(sourceUri)) {
                    outputFile = new File(FileUtil.getPathFromUri(this, Uri.parse(sourceUri)));
                    loadImage(outputFile);
                }else {
                    finish();
                }
            }
        }
    }

    /**
     * Deletes every cached file, including the editor output under key -1. Any exception from the
     * loop is swallowed, and the map is cleared afterwards in any case.
     */
    private void deleteTempFiles() {
        try {
            if (savedFiles != null && savedFiles.size() > 0) {
                for (int inc = 0; inc < savedFiles.size(); inc++) {
                    int key = savedFiles.keyAt(inc);
                    File file = savedFiles.get(key);
                    if (file != null) {
                        String delete = null;
                        // key -1 holds the editor output, which is rescanned after deletion
                        if (key == -1) {
                            delete = file.toString();
                        }
                        file.delete();

                        if (key == -1) {
                            MediaScannerConnection.scanFile(this, new String[]{delete}, null, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        savedFiles.clear();
    }

    /**
     * Records a Firebase select_content event with content type Click. The id and name identify
     * the control, for example Editor_Option with the position number.
     */
    private void logSelectContent(String id, String name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
        analytics.logEvent("select_content", params);
    }

    /**
     * On API 23 and up, a missing WRITE_EXTERNAL_STORAGE grant triggers a request with code 1 and
     * returns false. Below 23 the install-time grant is assumed and true is returned.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("EditorActivity", "Permission is granted");
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not compared; the save path makes the only permission request in this
        // class.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("EditorActivity", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            onSave();
        }
    }

    @Override
    public void onBackPressed() {
        deleteTempFiles();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        deleteTempFiles();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
