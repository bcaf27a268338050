/*
 * Binds MainActivity's toolbar and wires the gallery and camera buttons to onGallery and onCamera
 * through debounced click listeners. The unbinder's constructor performs every required lookup at
 * once, so a layout lacking one of the three ids fails when bind runs. unbind nulls the toolbar,
 * detaches both listeners and clears its target, so a second unbind throws IllegalStateException.
 */
package com.pritetro.android.sketchup.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.pritetro.android.sketchup.paid.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new MainUnbinder<>(target, finder, source);
  }

  protected static class MainUnbinder<T extends MainActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View galleryButton;
    private View cameraButton;

    protected MainUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      View view;
      view = finder.findRequiredView(source, R.id.button_gallery, "method 'onGallery'");
      galleryButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onGallery();
        }
      });
      view = finder.findRequiredView(source, R.id.button_camera, "method 'onCamera'");
      cameraButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onCamera();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target field doubles as the flag that bindings are still live.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;

      galleryButton.setOnClickListener(null);
      galleryButton = null;
      cameraButton.setOnClickListener(null);
      cameraButton = null;

      this.target = null;
    }
  }
}
