/*
 * Small file-system helpers that the cache code uses to measure free space on a volume and to
 * place .nomedia marker files.
 */
package com.adobe.android.common.storage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils {

	/**
	 * Returns the number of available bytes for the passed {@link File}
	 */
	@TargetApi ( Build.VERSION_CODES.JELLY_BEAN_MR2 )
	public static long getAvailableBytes( final File file ) {

		final StatFs stat = new StatFs( file.getAbsolutePath() );

		long result;
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
			result = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} else {
			// Casting before the multiply avoids int overflow: 1,000,000 blocks × 4096 bytes is
			// 4,096,000,000, which is more than Integer.MAX_VALUE.
			result = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		}
		return result;
	}

	/**
	 * Creates a .nomedia file in the selected folder
	 */
	public static void createNoMediaFile( final File dir ) {
		// A null argument or a path that is not a directory is ignored without any error.
		if ( dir == null || !dir.isDirectory() ) {
			return;
		}
		final File nomedia = new File( dir, ".nomedia" );
		if ( !nomedia.exists() ) {
			try {
				// A failure to create the file is printed, not thrown, so callers cannot tell it
				// happened.
				nomedia.createNewFile();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
}
