/*
 * Adds a presenter to the base screen. onCreate gets it from createPresenter, attaches this
 * activity as its view, then runs initData, initView and initListener in that order. onDestroy
 * detaches the presenter.
 */
package com.evrolix.gamesdk.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class AWBaseMvpActivity<V extends AWBaseContract.AWBaseView, T extends AWBasePresenter<V>  > extends AWBaseActivity implements AWBaseContract.AWBaseView {

    protected T mPresenter;

    protected abstract T createPresenter();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The unchecked cast assumes the subclass implements V; if createPresenter returns
            // null, attach and detach are both skipped.
            mPresenter.attachView((V) this);
        }

        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
