package com.syvolin.carcamerabase.mvp;

import android.os.Bundle;

import com.syvolin.carcamerabase.base.BaseToolbarActivity;

/**
 * Toolbar screen holding a presenter. createPresenter is called in onCreate; the presenter is
 * unsubscribed in onDestroy.
 */
public abstract class MvpToolbarActivity<P extends BasePresenter> extends BaseToolbarActivity {
    protected P mvpPresenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvpPresenter = createPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.unsubscribe();
        }
    }
}
