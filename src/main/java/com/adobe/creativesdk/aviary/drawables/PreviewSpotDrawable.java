/*
 * Draws a circular preview spot: an optional filled inner disc, then a ring or filled circle
 * centred in the bounds, with colours, stroke width, radius ratio and padding read from a theme
 * style. Bounds changes and setRadiusRatio both lead to updateRadius, which sizes the two circles.
 * setRadiusRatio only marks sizeChanged, so the new radius is computed at the next draw. The state
 * set chooses between the selected and normal colours, and one shared Paint is restyled before
 * each circle.
 */
package com.adobe.creativesdk.aviary.drawables;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;

import com.adobe.creativesdk.aviary.image.library.R;

public class PreviewSpotDrawable extends Drawable {

	protected final Rect bounds = new Rect();
	protected final int backgroundColor;
	protected final int backgroundColorSelected;
	protected final int strokeColor;
	protected int selectedStrokeColor;
	protected final int strokeWidth;
	/**
	 * radius is the outer circle in pixels and is derived from radiusRatio in updateRadius; until
	 * the first update it holds the raw ratio.
	 */
	protected float radius, radiusRatio;
	protected final Paint paint;
	private int fillColor;
	private int padding;
	private Style style;
	/**
	 * True when radius and innerRadius must be recomputed before the next draw.
	 */
	private boolean sizeChanged;
	private int innerRadius;
	protected boolean pressed;
	protected boolean selected;
	/**
	 * When set, radiusRatio is used as an absolute pixel radius instead of a fraction of half the
	 * shorter side.
	 */
	protected boolean fixedRadius;
	
	public PreviewSpotDrawable( Context context ) {
		// Values come only from the default style resource, because no AttributeSet or
		// defStyleAttr is passed; each read has a fallback, such as a 20 px stroke and a 0.5
		// ratio.
		TypedArray a = context.getTheme().obtainStyledAttributes(
				null,
				R.styleable.AdobeImagePreviewSpotDrawable,
				0, // defStyleAttr
				R.style.AdobeImageWidget_StrokePreviewSpotStyle );

		strokeWidth = a.getDimensionPixelSize( R.styleable.AdobeImagePreviewSpotDrawable_adobe_strokeSize, 20 );
		selectedStrokeColor = a.getColor( R.styleable.AdobeImagePreviewSpotDrawable_adobe_strokeColorSelected, 0xffffffff );
		strokeColor = a.getColor( R.styleable.AdobeImagePreviewSpotDrawable_adobe_strokeColor, 0xff000000 );
		backgroundColor = a.getColor( R.styleable.AdobeImagePreviewSpotDrawable_adobe_backgroundColor, 0 );
		backgroundColorSelected = a.getColor( R.styleable.AdobeImagePreviewSpotDrawable_adobe_backgroundColorSelected, 0 );
		radiusRatio = a.getFloat( R.styleable.AdobeImagePreviewSpotDrawable_adobe_radius, 0.5f );
		padding = a.getDimensionPixelSize( R.styleable.AdobeImagePreviewSpotDrawable_android_padding, 2 );

		style = Style.STROKE;

		a.recycle();

		paint = new Paint( Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG );
		paint.setStyle( Style.STROKE );
		paint.setStrokeWidth( strokeWidth );
		radius = radiusRatio;

		// Forces updateRadius on the first draw even if onBoundsChange never ran.
		sizeChanged = true;
	}
	
	@TargetApi ( VERSION_CODES.LOLLIPOP )
	@Override
	public void setTintList( ColorStateList tint ) {
		super.setTintList( tint );
		// The tint's colour for the state set {0} replaces the selected stroke colour; the current
		// value is kept if the list has none or the tint is cleared.
		if ( null != tint ) selectedStrokeColor = tint.getColorForState( new int[]{0}, selectedStrokeColor );
		invalidateSelf();
	}

	public void setSelectedStrokeColor( int color ) {
		selectedStrokeColor = color;
		invalidateSelf();
	}

	public void setStyle( Style style ) {
		if ( this.style != style ) {
			this.style = style;
			invalidateSelf();
		}
	}

	public void setRadiusRatio( float ratio ) {
		if ( radiusRatio != ratio ) {
			radiusRatio = ratio;
			sizeChanged = true;
			invalidateSelf();
		}
	}

	public void setFillColor( int color ) {
		if ( fillColor != color ) {
			fillColor = color;
			invalidateSelf();
		}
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
	protected void onBoundsChange( Rect bounds ) {
		super.onBoundsChange( bounds );
		updateRadius( bounds );
	}

	private void updateRadius( Rect rect ) {
		// For 100x80 bounds, ratio 0.5 and padding 2: size is 80, radius is (80/2)*0.5 = 20 and
		// innerRadius is (int)(40 - 3.5) = 36. size / 2 is integer division, so a size of 81 also
		// gives 40.
		int size = Math.min( rect.width(), rect.height() );
		if ( !fixedRadius )
			radius = ( size / 2 ) * radiusRatio;
		else
			radius = radiusRatio;
		innerRadius = (int) ( size / 2 - ( padding * 1.75 ) );
		sizeChanged = false;
	}

	@Override
	public void draw( Canvas canvas ) {

		// Fills the shared bounds field whose centre both circles use.
		copyBounds( bounds );

		if ( sizeChanged ) {
			updateRadius( bounds );
		}

		// The background is drawn first so the ring paints over the disc.
		drawBackground( canvas );
		drawRing( canvas );
	}

	protected void drawRing( Canvas canvas ) {
		// The style is set again here because drawBackground leaves the shared paint in FILL.
		paint.setStyle( style );

		if ( style == Style.FILL ) {
			paint.setColor( fillColor );
		} else {
			paint.setColor( selected ? selectedStrokeColor : strokeColor );
		}

		canvas.drawCircle( bounds.centerX(), bounds.centerY(), radius, paint );
	}

	protected void drawBackground( Canvas canvas ) {
		int color = selected ? backgroundColorSelected : backgroundColor;
		// A colour of 0, which is fully transparent, skips the disc; the disc uses innerRadius,
		// not radius.
		if ( 0 != color ) {
			paint.setStyle( Style.FILL );
			paint.setColor( color );
			canvas.drawCircle( bounds.centerX(), bounds.centerY(), innerRadius, paint );
		}
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange( int[] stateSet ) {
		boolean oldSelected = selected;
		boolean oldPressed = pressed;
		// Flags are rebuilt from scratch on each call, and both state_selected and state_checked
		// count as selected.
		selected = pressed = false;
		for ( int i = 0; i < stateSet.length; i++ ) {
			if ( stateSet[i] == android.R.attr.state_pressed ) {
				pressed = true;
			}
			if ( stateSet[i] == android.R.attr.state_selected
					|| stateSet[i] == android.R.attr.state_checked ) {
				selected = true;
			}
		}

		// Reports a change only when a tracked flag flips, which tells the caller whether a redraw
		// is needed.
		return ( oldSelected != selected ) || ( oldPressed != pressed );
	}
}
