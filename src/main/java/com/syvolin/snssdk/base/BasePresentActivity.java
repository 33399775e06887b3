/*
 * Activity base that builds its presenter through createPresenter and attaches it in onCreate,
 * after the base activity's window setup, and then calls the initView hook; onDestroy detaches the
 * presenter.
 */
package com.syvolin.snssdk.base;

import android.os.Bundle;

public abstract class BasePresentActivity<P extends IBasePresenter> extends BaseActivity {
    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (presenter == null) {
            presenter = createPresenter();
            presenter.onViewAttached(this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onViewDetached();
    }

    /**
     * Runs after the presenter is attached, so overrides can use getPresenter.
     */
    protected void initView() {

    }

    public P getPresenter() {
        return presenter;
    }

    protected abstract P createPresenter();

}
