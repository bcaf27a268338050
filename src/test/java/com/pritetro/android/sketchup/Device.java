/*
 * A test ContentProvider registered under the media authority that acts as a small MediaStore.
 * Static helpers mount external storage, make intents resolve to fake apps and pump the main
 * looper. Rows are numbered from 1 in insertion order. insert appends a path and returns its id,
 * and query and openFile map an id back to that path.
 */
package com.pritetro.android.sketchup;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part that the tests set: mounted storage, apps that answer intents, and a small
 * MediaStore (content://media rows holding a DATA path, opened from that path; an unknown row
 * gives an empty cursor).
 */
public class Device extends ContentProvider {

    /**
     * Index i holds the path of row id i + 1. Entries are never removed.
     */
    private final List<String> paths = new ArrayList<>();

    public static Device mountWithMediaStore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.setupContentProvider(Device.class, "media");
    }

    /** Lets an app answer the intent, as an installed app of that package would. */
    public static void answer(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // Without this entry, resolveActivity in the test package manager finds nothing for the
        // intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Runs the main looper, letting background work (Picasso, Rx) come back, until done. */
    public static void waitFor(BooleanSupplier done) {
        // Runs at most 300 rounds. Each round advances looper time by 100 ms and sleeps 20 ms of
        // real time for other threads, so the wait gives up after about 30 s of looper time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the last round, so success on the final idle
        // still passes.
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    public Uri add(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // For example, after two adds, ids 1 and 2 return their paths and id 9 returns a cursor
        // with no rows.
        if (ContentUris.parseId(uri) <= paths.size()) cursor.addRow(new Object[]{path(uri)});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The id is the new list size, so the first insert yields id 1.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is always opened read-only, whatever mode is asked for.
        return ParcelFileDescriptor.open(new File(path(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private String path(Uri uri) {
        return paths.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
