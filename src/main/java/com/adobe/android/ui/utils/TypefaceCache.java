package com.adobe.android.ui.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * The <code>TypefaceCache</code> class caches font asset files. Operations in
 * this class are thread safe.
 */
public final class TypefaceCache {
	private final static HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	/**
	 * Gets a cached typeface or caches the typeface and then gets it.
	 * 
	 * @param assetManager
	 *            The asset manager the typeface belongs to
	 * @param path
	 *            The path of the typeface
	 * @return The typeface
	 */
	public static Typeface getTypeface(AssetManager assetManager, String path) {
		Typeface result = null;

		if (!TextUtils.isEmpty(path) && assetManager != null) {
			result = getCached(path);

			if (result == null) {
				result = Typeface.createFromAsset(assetManager, path);
				putCached(path, result);
			}
		}

		return result;
	}

	private static Typeface getCached(String path) {
		synchronized (cache) {
			return cache.get(path);
		}
	}

	private static void putCached(String path, Typeface typeface) {
		synchronized (cache) {
			cache.put(path, typeface);
		}
	}
}
