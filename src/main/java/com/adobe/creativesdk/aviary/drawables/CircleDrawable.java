/*
 * Draws a circle centred in its bounds, stroked, filled or both, depending on the Paint.Style
 * passed in. The shorter side of the bounds, minus the stroke width, sets the diameter. A single
 * Paint is reused, and its style and colour are switched for each drawing pass.
 */
package com.adobe.creativesdk.aviary.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable
{
	final Paint paint;
	private final int strokeColor;
	private final Paint.Style style;
	private final int fillColor;

	public CircleDrawable ( Style style, int strokeColor, int fillColor, final float strokeWidth )
	{
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.style = style;
		paint = new Paint ();
		paint.setAntiAlias ( true );
		paint.setStrokeWidth ( strokeWidth );
		paint.setStyle ( style );
	}

	@Override
	public void draw ( Canvas canvas )
	{
		Rect bounds = getBounds ();
		if ( bounds.width () > 0 && bounds.height () > 0 )
		{
			// r holds the shorter side and is used as a diameter: 100×60 bounds with a stroke of 4
			// give a radius of (60−4)/2 = 28.
			int r = Math.min ( bounds.width (), bounds.height () );

			if ( style == Style.STROKE || style == Style.FILL_AND_STROKE )
			{
				paint.setStyle ( Style.STROKE );
				paint.setColor ( strokeColor );
				canvas.drawCircle ( bounds.centerX(), bounds.centerY(), ( r - paint.getStrokeWidth () ) / 2.0f, paint );
			}

			// The fill is drawn after the stroke with the same radius, so it covers the inner half
			// of the stroke.
			if ( style == Style.FILL || style == Style.FILL_AND_STROKE )
			{
				paint.setStyle ( Style.FILL );
				paint.setColor ( fillColor );
				canvas.drawCircle ( bounds.centerX(), bounds.centerY(), ( r - paint.getStrokeWidth () ) / 2.0f, paint );
			}
		}
	}

	@Override
	public int getOpacity ()
	{
		// UNKNOWN is returned because the result depends on the colours and the style.
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha ( int alpha )
	{
		paint.setAlpha ( alpha );
		invalidateSelf ();
	}

	@Override
	public void setColorFilter ( ColorFilter cf )
	{
		paint.setColorFilter ( cf );
		invalidateSelf ();
	}
}
