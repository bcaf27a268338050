/*
 * Draws a text label turned a quarter turn counter-clockwise so it reads bottom-to-top inside
 * tall, narrow bounds. Colours, stroke, font and a text-size fraction come from the style resource
 * passed in. onBoundsChange records width and height, updateLayout derives the text size, baseline
 * and width limit from them, and draw uses those values. An optional outline pass is drawn beneath
 * the filled text.
 */
package com.adobe.creativesdk.aviary.drawables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.adobe.android.ui.utils.TypefaceCache;
import com.adobe.creativesdk.aviary.image.library.R;

public class SectionHeaderDrawable extends Drawable {
	private int height, width;
	private int maxTextWidth;
	private int textColor, strokeColor, strokeWidth;
	private float textSize = 10;
	private float textSizePercent;
	private int textY = 0;
	private String text;
	private Paint textPaint;
	private Paint strokePaint;
	private Rect textBounds;
	private Paint.FontMetrics fontMetrics;

	public SectionHeaderDrawable( Context context, int resId, int textId ) {
		this ( context, resId, context.getString( textId ) );
	}

	public SectionHeaderDrawable( Context context, int resId, String text ) {

		// resId is passed as the default style resource, so it alone supplies the attribute
		// values.
		TypedArray a = context.obtainStyledAttributes(
				null,
				R.styleable.ContentSectionHeaderDrawable,
				0, // default attr style
				resId );

		textColor = a.getColor( R.styleable.ContentSectionHeaderDrawable_android_textColor, 0 );
		strokeWidth = a.getDimensionPixelSize( R.styleable.ContentSectionHeaderDrawable_adobe_strokeSize, 0 );
		strokeColor = a.getColor( R.styleable.ContentSectionHeaderDrawable_adobe_strokeColor, 0 );
		textSizePercent = a.getFloat( R.styleable.ContentSectionHeaderDrawable_adobe_textPerc, 0.9f );
		String fontFamily = a.getString( R.styleable.ContentSectionHeaderDrawable_adobe_fontFamily );
		Typeface typeface = null;
		Log.v( "Drawable", "fontname: " + fontFamily );
		// Any Throwable from the font lookup falls back to Typeface.DEFAULT; a null result leaves
		// the paint's own typeface in place.
		try {
			typeface = TypefaceCache.getTypeface( context.getAssets(), fontFamily );
		} catch ( Throwable t ) {
			typeface = Typeface.DEFAULT;
			t.printStackTrace();
		}
		a.recycle();

		this.text = text;
		textPaint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG );
		textPaint.setColor( textColor );
		textPaint.setStyle( Paint.Style.FILL );
		if ( null != typeface ) textPaint.setTypeface( typeface );
		// Copying textPaint carries over its flags and typeface, so only colour, style and stroke
		// width differ.
		strokePaint = new Paint( textPaint );
		strokePaint.setColor( strokeColor );
		strokePaint.setStyle( Paint.Style.STROKE );
		strokePaint.setStrokeWidth( strokeWidth );
		textBounds = new Rect();
		fontMetrics = new Paint.FontMetrics();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha( int alpha ) {
	}

	@Override
	public void setColorFilter( ColorFilter cf ) {
	}

	@Override
	public void clearColorFilter() {
	}

	@Override
	public int getIntrinsicHeight() {
		return super.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return super.getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		return super.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return super.getMinimumWidth();
	}

	@Override
	protected void onBoundsChange( Rect bounds ) {
		super.onBoundsChange( bounds );
		width = bounds.width();
		height = bounds.height();
		updateLayout();
	}

	protected final void updateLayout() {

		// Text size follows the width because, after rotation, the width is the line height: a
		// width of 40 at 0.9 gives 36 px.
		textSize = width * textSizePercent;
		textPaint.setTextSize( textSize );
		strokePaint.setTextSize( textSize );

		textPaint.getTextBounds( text, 0, text.length(), textBounds );
		textPaint.getFontMetrics( fontMetrics );
		// The baseline offset across the width is half the width plus half the text size, pulled
		// back by half the font's bottom, e.g. 20 + 18 - bottom/2.
		textY = (int) ( ( width / 2f ) + ( textSize / 2 ) - ( fontMetrics.bottom / 2 ) );
		// Text may fill at most 90% of the length, e.g. 180 px of a 200 px height.
		maxTextWidth = (int) ( height * .9 );
	}

	@Override
	public void draw( Canvas canvas ) {

		// The matrix is saved so that restoreToCount undoes the rotate, translate and scale below.
		final int count = canvas.save( Canvas.MATRIX_SAVE_FLAG );
		canvas.rotate( -90 );

		// After rotate(-90), rotated x maps to minus the original y, so this centres the text
		// along the height: height 200 and text width 120 give x = -160, placing the text between
		// y 160 and 40.
		int x = -height + ( ( height - textBounds.width() ) / 2 );
		int y = textY;
		canvas.translate( x, y );
		// Text longer than the limit is shrunk around its bounds centre, e.g. 240 px into 180 px
		// scales by 0.75.
		if ( textBounds.width() > maxTextWidth ) {
			float scale = (float) maxTextWidth / textBounds.width();
			canvas.scale( scale, scale, textBounds.centerX(), textBounds.centerY() );
		}

		// The outline goes down before the fill so the fill stays on top.
		if ( strokeWidth > 0 ) {
			canvas.drawText( text, 0, 0, strokePaint );
		}

		canvas.drawText( text, 0, 0, textPaint );

		canvas.restoreToCount( count );
	}
}
