package com.syvolin.carcamerabase.mvp;

import android.os.Bundle;

import com.syvolin.carcamerabase.base.BaseActivity;

/**
 * Activity holding a presenter. createPresenter is called in onCreate, before the subclass's own
 * onCreate code after super.onCreate; the presenter is unsubscribed in onDestroy.
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {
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
