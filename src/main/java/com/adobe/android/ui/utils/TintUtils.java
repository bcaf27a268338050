/*
 * Provides theme and dimension lookups plus colour tinting for seek bars, progress bars, views and
 * drawables. Each tint method picks its technique from the API level. On Lollipop and later it
 * uses tint lists or setTint. On older versions it uses a SRC_ATOP colour filter, which fills the
 * opaque pixels of the drawable with the colour. The boolean results report whether anything was
 * applied. tintSeekBar chains tintLayer, tintDrawable and applySeekBarThumbTint.
 */
package com.adobe.android.ui.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.adobe.android.ui.ResourceIds;

/**
 * Utilities to do tinting.
 */
public final class TintUtils {

	/**
	 * Both flags are computed once when the class loads.
	 */
	public final static boolean hasLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	public final static boolean hasJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

	public static boolean hasFlags( int value, int flags ) {
		// Every bit in flags must be set: value 6 (0110) with flags 2 (0010) gives true, and flags
		// 0 always gives true.
		return ( value & flags ) == flags;
	}

	public static float dpToPx( final Context context, int dp ) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// For example, a density of 2.0 turns 16 dp into 32.0 px.
		return displayMetrics.density * dp;
	}

	public static int getActionBarSize( final Context context ) {
		final int[] attrs = new int[] { ResourceIds.attr.actionBarSize };
		final TypedArray array = context.getTheme().obtainStyledAttributes( attrs );
		// An attribute that cannot be resolved gives 0, and any fraction is dropped by the cast.
		final int retval = (int) array.getDimension( 0, 0 );
		array.recycle();
		return retval;
	}

	public static int getThemeColor( final Context context, final int id ) {
		final int[] attrs = new int[] { id };
		final TypedArray array = context.getTheme().obtainStyledAttributes( attrs );
		// Gives 0 (transparent) when the attribute does not resolve to a colour.
		final int result = array.getColor( 0, 0 );
		array.recycle();
		return result;
	}

	public static int getStatusBarHeight( final Context context ) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier( "status_bar_height", "dimen", "android" );
		// getIdentifier returns 0 when the system has no such dimension, so the height stays 0.
		if ( resourceId > 0 ) {
			result = context.getResources().getDimensionPixelSize( resourceId );
		}
		return result;
	}

	/**
	 * Tints the seekbar progress
	 * 
	 * @param seekBar
	 *            The seekbar
	 * @param color
	 *            The color to apply
	 * @return boolean - true if done
	 */
	@TargetApi ( Build.VERSION_CODES.LOLLIPOP )
	public static boolean tintSeekBar( final SeekBar seekBar, final int color ) {
		boolean result = false;
		// Below Jelly Bean nothing is changed and false is returned.
		if ( hasJellyBean ) {
			Drawable drawable = seekBar.getProgressDrawable();
			if ( drawable instanceof StateListDrawable ) {
				StateListDrawable stateDrawable = (StateListDrawable) drawable;
				// Forcing the enabled state makes getCurrent return the child drawable for the
				// enabled state.
				stateDrawable.setState( new int[] { android.R.attr.state_enabled } );
				drawable = stateDrawable.getCurrent();
				if ( drawable instanceof LayerDrawable ) {
					// The thumb is tinted only after the progress layer has been found and tinted.
					if ( tintLayer( (LayerDrawable) drawable, android.R.id.progress, color ) ) {
						result = applySeekBarThumbTint( seekBar, color );
					}
				}
			} else if ( drawable instanceof BitmapDrawable ) {
				if ( tintDrawable( drawable, color ) ) {
					result = applySeekBarThumbTint( seekBar, color );
				}
			} else if ( drawable instanceof LayerDrawable ) {
				if ( tintLayer( (LayerDrawable) drawable, android.R.id.progress, color ) ) {
					result = applySeekBarThumbTint( seekBar, color );
				}
			}
		}
		return result;
	}

	public static boolean tintLayer( final LayerDrawable layersDrawable, final int index, final int color ) {
		boolean result = false;
		// The index argument is a layer id, such as android.R.id.progress, not a position in the
		// layer list; a missing id gives false.
		Drawable layerDrawable = layersDrawable.findDrawableByLayerId( index );
		if ( layerDrawable != null ) {
			result = tintDrawable( layerDrawable, color );
		}
		return result;
	}

	@TargetApi ( Build.VERSION_CODES.LOLLIPOP )
	public static boolean applySeekBarThumbTint( final SeekBar seekBar, final int color ) {

		if ( hasLollipop ) {
			seekBar.setThumbTintList( ColorStateList.valueOf( color ) );
		} else if ( hasJellyBean ) {
			seekBar.getThumb().setColorFilter( color, PorterDuff.Mode.SRC_ATOP );
		}
		// The result is false only below Jelly Bean, where nothing was done.
		return hasLollipop || hasJellyBean;
	}

	@TargetApi ( Build.VERSION_CODES.LOLLIPOP )
	public static boolean tintDrawable( final Drawable layerDrawable, final int color ) {
		if ( hasLollipop ) {
			layerDrawable.setTint( color );
		} else {
			layerDrawable.setColorFilter( new PorterDuffColorFilter( color, PorterDuff.Mode.SRC_ATOP ) );
		}
		return true;
	}

	@TargetApi ( Build.VERSION_CODES.LOLLIPOP )
	public static boolean clearTint( final Drawable layerDrawable ) {
		if ( hasLollipop ) {
			// Passing a null tint list removes the tint that setTint applied.
			layerDrawable.setTintList( null );
		} else {
			layerDrawable.clearColorFilter();
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	@TargetApi ( Build.VERSION_CODES.LOLLIPOP )
	public static boolean tintProgressBar( ProgressBar progressBar, final int color ) {
		if ( hasLollipop ) {
			progressBar.setIndeterminateTintList( ColorStateList.valueOf( color ) );
		} else {
			// Before Lollipop the colour filter goes straight onto the indeterminate drawable.
			progressBar.getIndeterminateDrawable().setColorFilter( new PorterDuffColorFilter( color, PorterDuff.Mode.SRC_ATOP ) );
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	@TargetApi ( Build.VERSION_CODES.LOLLIPOP )
	public static boolean tintView( View view, final int color ) {
		boolean result = false;

		if ( hasLollipop ) {
			view.setBackgroundTintList( ColorStateList.valueOf( color ) );
			result = true;
		} else {
			Drawable drawable = view.getBackground();
			// A view with no background returns false on older versions.
			if ( drawable != null ) {
				result = tintDrawable( drawable, color );
			}
		}

		return result;
	}
}
