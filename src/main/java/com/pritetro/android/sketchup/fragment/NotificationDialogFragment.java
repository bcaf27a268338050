/*
 * Shows a notification in a dialog with no title bar and reports a yes answer to the host
 * activity. onCreate parses the arguments into a NotificationData, and onCreateView inflates and
 * binds the views. onViewCreated then copies the parsed text into those views and, for NEW_APP,
 * loads an image. Both buttons dismiss the dialog, and yes also hands the notification to the
 * activity.
 */
package com.pritetro.android.sketchup.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pritetro.android.sketchup.model.NotificationData;
import com.pritetro.android.sketchup.util.NotificationUtil;
import com.pritetro.android.sketchup.paid.R;
import com.squareup.picasso.Picasso;

public class NotificationDialogFragment extends DialogFragment {
    @BindView(R.id.text_title) TextView textTitle;
    @BindView(R.id.text_message) TextView textMessage;
    @BindView(R.id.text_yes) TextView textYes;
    @BindView(R.id.text_no) TextView textNo;
    @BindView(R.id.layout_image) FrameLayout layoutImage;
    @BindView(R.id.image_display) ImageView image;

    private Unbinder unbinder;

    private NotificationData notification;
    private OnNotificationConfirmListener listener;

    public static NotificationDialogFragment newInstance(Bundle arguments) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Parsing here ensures notification is set before onViewCreated fills the views. With
            // no arguments it stays null and the views are left untouched.
            notification = NotificationUtil.parseNotification(arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_notification, container);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog has content, so it is called on the fresh
        // dialog here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (notification != null) {
            // An empty code or title leaves that view's current text in place.
            if (!TextUtils.isEmpty(notification.code)) {
                textTitle.setText(notification.code);
            }
            if (!TextUtils.isEmpty(notification.title)) {
                textMessage.setText(notification.title);
            }

            // Only NEW_APP acts here. A non-empty body is loaded into the now-visible image view
            // by Picasso. URL, MARKET and any other type, including the "" default, leave the
            // image alone.
            switch (notification.actionType) {
                case "NEW_APP":
                    if (!TextUtils.isEmpty(notification.body)) {
                        image.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(notification.body).into(image);
                    }
                    break;
                case "URL":
                case "MARKET":
                default:
                    break;
            }
        }
        // The host activity must implement OnNotificationConfirmListener, or this cast throws
        // ClassCastException.
        listener = (OnNotificationConfirmListener) getActivity();
    }

    @OnClick(R.id.text_yes)
    public void onYes() {
        // If the fragment had no arguments, the listener receives a null notification. The dialog
        // is dismissed whether or not a listener was set.
        if (listener != null) {
            listener.onConfirm(notification);
        }
        getDialog().dismiss();
    }

    @OnClick(R.id.text_no)
    public void onNo() {
        getDialog().dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public interface OnNotificationConfirmListener {
        void onConfirm(NotificationData notification);
    }
}
