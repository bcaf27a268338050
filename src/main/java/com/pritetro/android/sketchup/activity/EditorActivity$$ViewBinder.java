/*
 * Binds EditorActivity's image view and option list, and wires the edit and save buttons to onEdit
 * and onSave. bind returns an unbinder whose constructor does every lookup at once. Each lookup is
 * required, so a layout missing one of these four ids fails when bind runs. unbind clears both
 * fields and both listeners, then drops its target, so a second call throws IllegalStateException.
 */
package com.pritetro.android.sketchup.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.pritetro.android.sketchup.paid.R;

public class EditorActivity$$ViewBinder<T extends EditorActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new EditorUnbinder<>(target, finder, source);
  }

  protected static class EditorUnbinder<T extends EditorActivity> implements Unbinder {
    protected T target;

    /**
     * The button views are kept only so unbind can detach their click listeners.
     */
    private View editButton;
    private View saveButton;

    protected EditorUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.imageView = finder.findRequiredViewAsType(source, R.id.image_display, "field 'imageView'", ImageView.class);
      target.editorOptions = finder.findRequiredViewAsType(source, R.id.editor_options, "field 'editorOptions'", RecyclerView.class);
      View view;
      view = finder.findRequiredView(source, R.id.button_edit, "method 'onEdit'");
      editButton = view;
      // Debounced, so repeated taps arriving before the next frame don't start the editor twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onEdit();
        }
      });
      view = finder.findRequiredView(source, R.id.button_save, "method 'onSave'");
      saveButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onSave();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks bindings that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imageView = null;
      target.editorOptions = null;

      editButton.setOnClickListener(null);
      editButton = null;
      saveButton.setOnClickListener(null);
      saveButton = null;

      this.target = null;
    }
  }
}
