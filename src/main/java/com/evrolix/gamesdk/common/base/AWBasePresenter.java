/*
 * Base presenter that holds its view only weakly, so an attached view can still be collected;
 * detachView clears the reference and leaves mView null.
 */
package com.evrolix.gamesdk.common.base;

import java.lang.ref.WeakReference;

public abstract class AWBasePresenter<V extends AWBaseContract.AWBaseView> {

    protected WeakReference<V> mView;

    public void attachView(V view) {
        mView = new WeakReference<>(view);
    }

    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }
}
