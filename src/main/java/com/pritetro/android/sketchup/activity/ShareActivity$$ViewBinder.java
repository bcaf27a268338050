/*
 * Binds and clears the two view fields of a ShareActivity. bind creates a ShareActivityBinding,
 * whose constructor looks up the image and progress-bar views in source and assigns them to the
 * target. unbind sets both fields back to null and drops its own target reference.
 */
package com.pritetro.android.sketchup.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.pritetro.android.sketchup.paid.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ShareActivityBinding<>(target, finder, source);
  }

  protected static class ShareActivityBinding<T extends ShareActivity> implements Unbinder {
    protected T target;

    protected ShareActivityBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.imageView = finder.findRequiredViewAsType(source, R.id.image_display, "field 'imageView'", ImageView.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // The target reference is cleared at the end of the first unbind, so a second call on the
      // same binding throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imageView = null;
      target.progressBar = null;

      this.target = null;
    }
  }
}
