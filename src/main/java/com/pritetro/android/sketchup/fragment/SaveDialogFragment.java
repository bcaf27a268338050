/*
 * Asks the user for an image format and a quality percentage and hands both to the host activity.
 * onCreateView inflates and binds the layout. onViewCreated ties the seek bar to the quality field
 * and its label, then looks up the host listener. The radio buttons set usePng, and onSave
 * dismisses the dialog and passes the choice to OnSaveListener.
 */
package com.pritetro.android.sketchup.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pritetro.android.sketchup.paid.R;

public class SaveDialogFragment extends DialogFragment {
    @BindView(R.id.text_quality) TextView textQuality;
    @BindView(R.id.seekbar_quality) SeekBar seekBarQuality;
    @BindView(R.id.text_save) TextView textSave;
    @BindView(R.id.text_cancel) TextView textCancel;

    private Unbinder unbinder;
    /**
     * Stays 100 until the seek bar reports a change. usePng starts false, so an untouched dialog
     * requests JPEG at quality 100.
     */
    private int quality = 100;
    private boolean usePng;

    OnSaveListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_save, container);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        seekBarQuality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for programmatic changes as well as drags, since fromUser is not
                // checked. Progress 75 shows "75%" and sets quality to 75.
                textQuality.setText(progress + "%");
                quality = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The host activity must implement OnSaveListener, or this cast throws ClassCastException.
        listener = (OnSaveListener) getActivity();
    }

    @OnClick({R.id.radio_jpeg, R.id.radio_png})
    public void onTypeClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_jpeg:
                // The flag changes only when the tapped button reports checked, so a tap that
                // leaves a button unchecked keeps the previous format.
                if (checked) {
                    usePng = false;
                }
                break;
            case R.id.radio_png:
                if (checked) {
                    usePng = true;
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.text_cancel)
    public void onCancel() {
        getDialog().dismiss();
    }

    @OnClick(R.id.text_save)
    public void onSave() {
        getDialog().dismiss();
        if (usePng) {
            // Type 2 is sent when PNG was last checked and 1 otherwise, and quality is passed
            // unchanged in both cases.
            listener.onSaveRequested(2, quality);
        } else {
            listener.onSaveRequested(1, quality);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public interface OnSaveListener {
        void onSaveRequested(int type, int quality);
    }
}
