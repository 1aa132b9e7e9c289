/*
 * DialogFragment with two buttons taken from a layout that is looked up by name. It is created
 * through Builder() and given its listener through the chained setter before it is shown. The
 * submit button dismisses the fragment and then notifies the listener. The cancel button only
 * notifies, so the fragment stays on screen.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 首次启动的用户协议弹窗：同意后关闭并回调 onSubmitClick；不同意只回调 onCancelClick，弹窗保留。
 */
public class AwPopupsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Not kept in fragment arguments. A fragment recreated by the system has a null listener, and
     * its clicks then reach no callback.
     */
    private awPopClickLister mListener;
    private View mSubmit;
    private View mCancel;

    /**
     * Plain factory; the listener is attached afterwards with setAwPopClickLister.
     */
    public static AwPopupsDialog Builder() {
        return new AwPopupsDialog();
    }

    public AwPopupsDialog setAwPopClickLister(awPopClickLister listener) {
        mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stops the back key and outside touches, so only the submit button closes the fragment.
        setCancelable(false);
        if (getDialog() != null) {
            // getDialog() is null when the fragment is embedded as a plain view rather than shown
            // as a dialog. The feature request must also come before the dialog's content is set.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(AwUtils.addRInfo(getActivity(), "layout", "cysdk_popups_dialog"), container, false);
        mSubmit = view.findViewById(AwUtils.addRInfo(getActivity(), "id", "cysdk_popups_submit"));
        mCancel = view.findViewById(AwUtils.addRInfo(getActivity(), "id", "cysdk_popups_cancel"));
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit) {
            // Dismissed before the callback, so the listener runs after the fragment is already
            // closing.
            dismiss();
            if (mListener != null) {
                mListener.onSubmitClick();
            }
        } else if (v == mCancel) {
            // No dismiss on this path; the fragment stays until submit is pressed.
            if (mListener != null) {
                mListener.onCancelClick();
            }
        }
    }

    public interface awPopClickLister {
        void onSubmitClick();

        void onCancelClick();
    }
}
