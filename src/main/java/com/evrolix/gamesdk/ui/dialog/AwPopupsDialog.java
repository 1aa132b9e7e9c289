package com.evrolix.gamesdk.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 首次启动的用户协议弹窗：同意后关闭并回调 onSubmitClick；不同意只回调 onCancelClick，弹窗保留。
 */
public class AwPopupsDialog extends DialogFragment implements View.OnClickListener {

    private awPopClickLister mListener;
    private View mSubmit;
    private View mCancel;

    public static AwPopupsDialog Builder() {
        return new AwPopupsDialog();
    }

    public AwPopupsDialog setAwPopClickLister(awPopClickLister listener) {
        mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(resourceId("cysdk_popups_dialog", "layout"), container, false);
        mSubmit = view.findViewById(resourceId("cysdk_popups_submit", "id"));
        mCancel = view.findViewById(resourceId("cysdk_popups_cancel", "id"));
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit) {
            dismiss();
            if (mListener != null) {
                mListener.onSubmitClick();
            }
        } else if (v == mCancel) {
            if (mListener != null) {
                mListener.onCancelClick();
            }
        }
    }

    private int resourceId(String name, String type) {
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    public interface awPopClickLister {
        void onSubmitClick();

        void onCancelClick();
    }
}
