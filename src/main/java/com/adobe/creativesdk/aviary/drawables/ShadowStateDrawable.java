/*
 * Draws a bitmap that switches to a tinted, optionally blurred copy when pressed, checked or
 * selected. A state's bit in stateMask enables a copy for that state, and the same bit in
 * blurFlags adds a blur halo. createGlowBitmap builds each copy lazily the first time its state
 * appears, and the copy is then cached. onStateChange picks the bitmap that draw paints, while
 * setBitmap and setParameters discard the cached copies so they are rebuilt from the current
 * bitmap and colours.
 */
package com.adobe.creativesdk.aviary.drawables;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.adobe.android.ui.utils.TintUtils;

public class ShadowStateDrawable extends it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable {
	private int pressedColor;
	private int selectedColor;
	private int checkedColor;
	private int blurRadius;
	private int stateMask;
	private int blurFlags;
	private Bitmap pressedBitmap;
	private Bitmap checkedBitmap;
	private Bitmap selectedBitmap;
	/**
	 * This is the bitmap draw paints: either the base bitmap or one of the cached state copies.
	 */
	private Bitmap currentBitmap;
	private boolean checked;
	private boolean pressed;
	private boolean selected;
	private Rect bounds = new Rect();

	public ShadowStateDrawable( Bitmap bitmap, int pressedColor, int checkedColor, int selectedColor, int blurRadius, int stateMask,
			int blurFlags ) {
		super( bitmap );
		initParameters( pressedColor, checkedColor, selectedColor, blurRadius, stateMask, blurFlags );
	}

	private void initParameters( int pressedColor, int checkedColor, int selectedColor, int blurRadius, int stateMask, int blurFlags ) {
		this.checkedColor = checkedColor;
		this.pressedColor = pressedColor;
		this.selectedColor = selectedColor;
		this.blurRadius = blurRadius;
		this.blurFlags = blurFlags;
		this.stateMask = stateMask;
		// Falls back to the base bitmap, because the cached copies were built with the old colours
		// and are released below.
		currentBitmap = getBitmap();

		recycleBitmaps();
	}

	@Override
	public void setBitmap( Bitmap bitmap ) {
		super.setBitmap( bitmap );
		currentBitmap = bitmap;
		recycleBitmaps();
	}

	/**
	 * Only the three derived copies are recycled here; the base bitmap is not touched.
	 */
	private void recycleBitmaps() {
		if ( null != checkedBitmap ) {
			checkedBitmap.recycle();
			checkedBitmap = null;
		}
		if ( null != pressedBitmap ) {
			pressedBitmap.recycle();
			pressedBitmap = null;
		}
		if ( null != selectedBitmap ) {
			selectedBitmap.recycle();
			selectedBitmap = null;
		}
	}

	public void setParameters( int pressedColor, int checkedColor, int selectedColor, int blurRadius, int stateMask, int blurFlags ) {
		initParameters( pressedColor, checkedColor, selectedColor, blurRadius, stateMask, blurFlags );
		// Re-applying the current state rebuilds and selects the glow bitmap for the new
		// parameters; setState would skip onStateChange for the same state.
		onStateChange( getState() );
		invalidateSelf();
	}

	public static Bitmap createGlowBitmap( Bitmap drawable, int blurRadius, int backgroundColor, PorterDuff.Mode mode, boolean blur, Paint paint ) {
		int width = drawable.getWidth();
		int height = drawable.getHeight();
		// The output matches the source's size and config, using ARGB_8888 when the source reports
		// no config.
		Bitmap.Config config = drawable.getConfig();
		if ( null == config )
			config = Bitmap.Config.ARGB_8888;
		Bitmap output = Bitmap.createBitmap( width, height, config );

		Canvas canvas = new Canvas( output );

		// extractAlpha gives a mask of the source's coverage, so the colour lands only where the
		// source has pixels.
		Bitmap temp = drawable.extractAlpha();
		canvas.drawBitmap( drawable, 0, 0, paint );

		Paint glowPaint = new Paint();
		glowPaint.setXfermode( new PorterDuffXfermode( mode ) );
		glowPaint.setColor( backgroundColor );
		// With the DARKEN mode the callers pass, each opaque covered pixel keeps the darker of
		// itself and backgroundColor in each channel.
		canvas.drawBitmap( temp, 0, 0, glowPaint );

		if ( blur ) {
			// The blur pass draws the mask again at alpha 100 of 255 with a NORMAL blur of
			// blurRadius, adding a soft halo around the shape.
			glowPaint.setMaskFilter( new BlurMaskFilter( blurRadius, BlurMaskFilter.Blur.NORMAL ) );
			glowPaint.setAlpha( 100 );
			canvas.drawBitmap( temp, 0, 0, glowPaint );
		}
		return output;
	}

	public boolean isStateful() {
		return true;
	}

	@Override
	public void draw( Canvas canvas ) {
		copyBounds( bounds );
		// The chosen bitmap is stretched to fill the bounds using the superclass paint.
		canvas.drawBitmap( currentBitmap, null, bounds, getPaint() );
	}

	@Override
	protected boolean onStateChange( int[] stateSet ) {
		boolean oldChecked = checked;
		boolean oldPressed = pressed;
		boolean oldSelected = selected;
		// Flags are rebuilt from the full state set on each call.
		checked = pressed = selected = false;
		for ( int i = 0; i < stateSet.length; i++ ) {
			switch ( stateSet[i] ) {
				case android.R.attr.state_checked:
					checked = true;
					break;
				case android.R.attr.state_pressed:
					pressed = true;
					break;
				case android.R.attr.state_selected:
					selected = true;
					break;
			}
		}
		// This order gives pressed priority over checked, then selected; a state whose bit is
		// missing from stateMask falls through to the next branch, and the base bitmap comes last.
		if ( pressed && TintUtils.hasFlags( stateMask, 2 ) ) {
			if ( null == pressedBitmap ) {
				pressedBitmap = createGlowBitmap(
						getBitmap(), blurRadius, pressedColor, PorterDuff.Mode.DARKEN,
						TintUtils.hasFlags( blurFlags, 2 ), getPaint() );
			}
			currentBitmap = pressedBitmap;

		} else if ( checked && TintUtils.hasFlags( stateMask, 4 ) ) {
			if ( null == checkedBitmap ) {
				checkedBitmap = createGlowBitmap(
						getBitmap(), blurRadius, checkedColor, PorterDuff.Mode.DARKEN,
						TintUtils.hasFlags( blurFlags, 4 ), getPaint() );
			}
			currentBitmap = checkedBitmap;

		} else if ( selected && TintUtils.hasFlags( stateMask, 8 ) ) {
			if ( null == selectedBitmap ) {
				selectedBitmap = createGlowBitmap(
						getBitmap(), blurRadius, selectedColor, PorterDuff.Mode.DARKEN,
						TintUtils.hasFlags( blurFlags, 8 ), getPaint() );
			}
			currentBitmap = selectedBitmap;

		} else {
			currentBitmap = getBitmap();
		}
		// The return value reflects only flag changes, but currentBitmap is reassigned on every
		// call, which setParameters relies on.
		return ( oldChecked != checked ) || ( oldPressed != pressed ) || ( oldSelected != selected );
	}
}
