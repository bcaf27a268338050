/*
 * Binds and clears the icon and title views of an EditorOptionsAdapter.ViewHolder. bind creates a
 * ViewHolderBinding, whose constructor finds both views in source and stores them on the holder.
 * unbind nulls them and forgets the holder.
 */
package com.pritetro.android.sketchup.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.pritetro.android.sketchup.paid.R;

public class EditorOptionsAdapter$ViewHolder$$ViewBinder<T extends EditorOptionsAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewHolderBinding<>(target, finder, source);
  }

  protected static class ViewHolderBinding<T extends EditorOptionsAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected ViewHolderBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.optionImage = finder.findRequiredViewAsType(source, R.id.option_image, "field 'optionImage'", ImageView.class);
      target.optionTitle = finder.findRequiredViewAsType(source, R.id.option_title, "field 'optionTitle'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A binding can be cleared once only; after the first unbind the stored holder is null and
      // this throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.optionImage = null;
      target.optionTitle = null;

      this.target = null;
    }
  }
}
