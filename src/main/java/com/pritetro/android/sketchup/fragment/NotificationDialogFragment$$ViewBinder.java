/*
 * Attaches the views of NotificationDialogFragment's layout to its fields and sends taps on the
 * yes and no views to its onYes and onNo methods. bind creates a NotificationDialogFragmentBinder.
 * Its constructor looks up every view in source and sets the fields and click listeners in one
 * pass. Its unbind undoes all of this and may run only once.
 */
package com.pritetro.android.sketchup.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.pritetro.android.sketchup.paid.R;

public class NotificationDialogFragment$$ViewBinder<T extends NotificationDialogFragment> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        return new NotificationDialogFragmentBinder<>(target, finder, source);
    }

    /**
     * Holds the target plus its own references to the two clickable views. unbind nulls the
     * target's fields before it clears the listeners, so it still needs these references.
     */
    protected static class NotificationDialogFragmentBinder<T extends com.pritetro.android.sketchup.fragment.NotificationDialogFragment> implements Unbinder {
        protected T target;

        private View viewTextYes;

        private View viewTextNo;

        protected NotificationDialogFragmentBinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredViewAsType fails if the id is absent or the view is not a TextView, and
            // the quoted text names the field in that error.
            target.textTitle = finder.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
            target.textMessage = finder.findRequiredViewAsType(source, R.id.text_message, "field 'textMessage'", TextView.class);
            view = finder.findRequiredView(source, R.id.text_yes, "field 'textYes' and method 'onYes'");
            target.textYes = finder.castView(view, R.id.text_yes, "field 'textYes'");
            viewTextYes = view;
            // The debouncing listener ignores a tap that arrives while an earlier tap is still
            // pending, so a fast double tap calls onYes once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onYes();
                }
            });
            view = finder.findRequiredView(source, R.id.text_no, "field 'textNo' and method 'onNo'");
            target.textNo = finder.castView(view, R.id.text_no, "field 'textNo'");
            viewTextNo = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View p0) {
                    target.onNo();
                }
            });
            target.layoutImage = finder.findRequiredViewAsType(source, R.id.layout_image, "field 'layoutImage'", FrameLayout.class);
            target.image = finder.findRequiredViewAsType(source, R.id.image_display, "field 'image'", ImageView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A second call throws IllegalStateException, because the first call sets target to
            // null at its end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.textTitle = null;
            target.textMessage = null;
            target.textYes = null;
            target.textNo = null;
            target.layoutImage = null;
            target.image = null;

            viewTextYes.setOnClickListener(null);
            viewTextYes = null;
            viewTextNo.setOnClickListener(null);
            viewTextNo = null;

            this.target = null;
        }
    }
}
