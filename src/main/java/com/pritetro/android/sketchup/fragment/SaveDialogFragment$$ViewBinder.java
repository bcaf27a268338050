/*
 * Connects SaveDialogFragment's layout to its fields and click handlers. The quality label and
 * seek bar become fields, and save and cancel get both a field and a handler. The two format radio
 * buttons get only a listener, which passes the tapped view to onTypeClicked. The binder built in
 * bind does every lookup and listener setup at once. Its unbind, allowed once, reverses them.
 */
package com.pritetro.android.sketchup.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.pritetro.android.sketchup.paid.R;

public class SaveDialogFragment$$ViewBinder<T extends SaveDialogFragment> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        return new SaveDialogFragmentBinder<>(target, finder, source);
    }

    /**
     * Keeps its own references to the four clickable views. The two radio buttons have no field on
     * the target, so their listeners can only be cleared through this binder.
     */
    protected static class SaveDialogFragmentBinder<T extends com.pritetro.android.sketchup.fragment.SaveDialogFragment> implements Unbinder {
        protected T target;

        private View viewTextSave;

        private View viewTextCancel;

        private View viewRadioJpeg;

        private View viewRadioPng;

        protected SaveDialogFragmentBinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.textQuality = finder.findRequiredViewAsType(source, R.id.text_quality, "field 'textQuality'", TextView.class);
            target.seekBarQuality = finder.findRequiredViewAsType(source, R.id.seekbar_quality, "field 'seekBarQuality'", SeekBar.class);
            // findRequiredView fails with an error naming the field and method when the id is
            // absent. castView then casts the view to the field's type.
            view = finder.findRequiredView(source, R.id.text_save, "field 'textSave' and method 'onSave'");
            target.textSave = finder.castView(view, R.id.text_save, "field 'textSave'");
            viewTextSave = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onSave();
                }
            });
            view = finder.findRequiredView(source, R.id.text_cancel, "field 'textCancel' and method 'onCancel'");
            target.textCancel = finder.castView(view, R.id.text_cancel, "field 'textCancel'");
            viewTextCancel = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onCancel();
                }
            });
            view = finder.findRequiredView(source, R.id.radio_jpeg, "method 'onTypeClicked'");
            viewRadioJpeg = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    // The tapped view is passed on so that onTypeClicked can tell JPEG from PNG by
                    // its id.
                    target.onTypeClicked(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.radio_png, "method 'onTypeClicked'");
            viewRadioPng = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onTypeClicked(p0);
                }
            });
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind throws IllegalStateException, because target is null after the
            // first.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Only the four field-backed views are nulled on the target. The radio buttons are
            // released below through the binder's own references.
            target.textQuality = null;
            target.seekBarQuality = null;
            target.textSave = null;
            target.textCancel = null;

            viewTextSave.setOnClickListener(null);
            viewTextSave = null;
            viewTextCancel.setOnClickListener(null);
            viewTextCancel = null;
            viewRadioJpeg.setOnClickListener(null);
            viewRadioJpeg = null;
            viewRadioPng.setOnClickListener(null);
            viewRadioPng = null;

            this.target = null;
        }
    }
}
