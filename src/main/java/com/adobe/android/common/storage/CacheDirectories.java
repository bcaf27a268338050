/*
 * Resolves named cache subdirectories under one root directory, which is picked once and then
 * remembered. getCacheDir asks getCacheRoot for the root and creates the child folder under it.
 * The root is kept in a static field and stored in shared preferences under "cache.file.root", so
 * it survives restarts. selectCacheDir is called again only when no stored root exists or the
 * stored one has vanished. The fallback order runs from the external cache volume with the most
 * free space, to the primary external cache, to the internal cache, and finally to files/cache.
 */
package com.adobe.android.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public final class CacheDirectories {

	private final static String tag = CacheDirectories.class.getSimpleName();

	private static File cacheRoot;
	private static SharedPreferences preferences;

	private CacheDirectories () {
		throw new IllegalArgumentException( "no instance" );
	}

	public static File getCacheDir( final Context context, final String node, final boolean mediaScan ) {
		Log.i( tag, "getCacheDir: " + node );
		File root = getCacheRoot( context );
		File result = new File( root, node );
		// The result of mkdirs is not checked here; the existence test below decides the outcome.
		// The .nomedia file is written only when the folder is first created.
		if ( !result.exists() ) {
			result.mkdirs();
			if ( mediaScan ) {
				StorageUtils.createNoMediaFile( result );
			}
		}

		// A folder that could not be created makes the method return null rather than a path that
		// does not exist.
		if ( result != null && result.exists() ) {
			Log.v( tag, "result: " + result.getAbsolutePath() );
		} else {
			Log.w( tag, "result: null" );
			result = null;
		}
		return result;
	}

	/**
	 * Returns the absolute cache root dir
	 */
	private static File getCacheRoot( final Context context ) {
		// Preferences are read only while the static field is still empty.
		if ( cacheRoot == null ) {
			final SharedPreferences preference = getPreferences( context );
			final String value = preference.getString( "cache.file.root", null );

			if ( !TextUtils.isEmpty( value ) ) {
				Log.v( tag, "cache dir from preference: " + value );
				cacheRoot = new File( value );
			}
		}

		// A stored path whose directory has since been deleted, such as after a card is removed,
		// forces a new selection.
		if ( cacheRoot == null || !cacheRoot.exists() ) {
			cacheRoot = selectCacheDir( context );
			if ( cacheRoot != null && cacheRoot.exists() ) {
				// Only a root that exists is stored.
				getPreferences( context ).edit().putString( "cache.file.root", cacheRoot.getAbsolutePath() ).apply();
			}
		}

		if ( cacheRoot == null || !cacheRoot.exists() ) {
			// This last fallback is neither created nor stored here; mkdirs in getCacheDir creates
			// it along with the child folder.
			cacheRoot = new File( context.getFilesDir(), "cache" );
		}
		return cacheRoot;
	}

	static private SharedPreferences getPreferences( final Context context ) {
		if ( preferences == null ) {
			// Mode 0 gives a private file named from the package plus the class name plus ".1".
			preferences = context.getSharedPreferences( context.getPackageName() + "." + CacheDirectories.class.getSimpleName() + ".1", 0 );
		}
		return preferences;
	}

	public static File selectCacheDir( final Context context ) {
		boolean externalAvailable = isExternalAvailable();
		Log.d( tag, "externalAvailable: " + externalAvailable );

		File selectedFile = null;

		// getExternalCacheDirs needs API 19 or higher.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			if ( externalAvailable ) {

				final File[] files = context.getExternalCacheDirs();
				long bytes = 0;

				// pick the external cache dir with the most available space
				for ( final File file : files ) {
					if ( file != null && file.exists() ) {

						final long b = StorageUtils.getAvailableBytes( file );
						// The strict comparison keeps the first volume when two are tied, and
						// never picks a volume that reports 0 free bytes.
						if ( b > bytes ) {
							bytes = b;
							selectedFile = file;
						}
					}
				}
			}
		}

		// just to be sure
		Log.v( tag, "selectedFile: " + selectedFile );
		if ( selectedFile == null || !selectedFile.exists() ) {
			if ( externalAvailable ) {
				selectedFile = context.getExternalCacheDir();
			}
		}

		// check again
		if ( selectedFile == null || !selectedFile.exists() ) {
			selectedFile = context.getCacheDir();
		}
		return selectedFile;
	}

	static boolean isExternalAvailable() {
		boolean avail;
		String state = Environment.getExternalStorageState();
		// Storage also counts as available when the primary external storage is not removable,
		// whatever its state.
		avail = "mounted".equals( state ) || "checking".equals( state ) || !Environment.isExternalStorageRemovable();
		return avail;
	}
}
