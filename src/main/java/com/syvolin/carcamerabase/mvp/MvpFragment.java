package com.syvolin.carcamerabase.mvp;

import android.os.Bundle;

import com.syvolin.carcamerabase.base.BaseFragment;

/**
 * Fragment holding a presenter. createPresenter is called in onCreate, when the fragment is
 * attached, so the presenter may use getActivity(); the presenter is unsubscribed in onDestroy.
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {
    protected P mvpPresenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvpPresenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.unsubscribe();
        }
    }
}
