/*
 * Loads a bitmap file with density scaling. It can resize the bitmap to a requested size, and for
 * the "effect" type it keeps only the top 86.5%. The same steps run either directly through load
 * or call, or as a Picasso Transformation whose cache key is the file path.
 */
package com.adobe.creativesdk.aviary.drawables;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Transformation;

import com.adobe.creativesdk.aviary.internal.utils.ImageUtils;

import java.util.concurrent.Callable;

public class ScaledBitmapLoader implements Transformation, Callable<Bitmap>
{
	int targetDensity;
	int density;
	/**
	 * A value of -1 in either dimension skips scaling.
	 */
	int requestedWidth = -1;
	int requestedHeight = -1;

	final String path;
	final String tag, type;

	@Override
	public Bitmap call () throws Exception
	{
		return load();
	}

	public ScaledBitmapLoader ( final String path, final String tag, final String type )
	{
		this.tag = tag;
		this.type = type;
		this.path = path;
	}

	@Override
	public Bitmap transform ( Bitmap source )
	{
		if (null != source && requestedWidth > 0 && requestedHeight > 0)
		{
			Bitmap result = ImageUtils.scaleBitmap ( source, requestedWidth, requestedHeight );
			// The source is recycled only when scaling produced a new bitmap.
			if (!result.equals ( source ))
			{
				source.recycle ();
				source = result;
			}
		}

		if ( "effect".equals( this.type ) )
		{
			if ( source != null )
			{
				// effect previews keep only the top part of the image
				final float factor = 0.865f;
				// For example, a height of 200 is cut to 173.
				int cropHeight = (int) ( source.getHeight() * factor );
				Bitmap result = Bitmap.createBitmap( source, 0, 0, source.getWidth(), cropHeight );
				// createBitmap may return the source itself, and in that case the source must not
				// be recycled.
				if ( result != source )
				{
					source.recycle();
					source = result;
				}
			}
		}

		return source;
	}

	@Override
	public String key ()
	{
		// The key is only the path, so the requested size and the type play no part in it.
		return path;
	}

	public Bitmap load ()
	{
		return transform ( decode () );
	}

	private Bitmap decode ()
	{
		BitmapFactory.Options options = new BitmapFactory.Options ();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inTargetDensity = targetDensity;
		options.inDensity = density;
		// decodeFile returns null on failure, and transform passes that null through.
		return BitmapFactory.decodeFile ( path, options );
	}
}
