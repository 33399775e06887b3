/*
 * Adds a presenter and view binding to the base activity. onCreate has the subclass build the
 * presenter, attaches it and then calls initView, while setContentView binds views with
 * ButterKnife. It keeps its own progress dialog and showing flag, and its showDialog, disDialog
 * and isOnShowing act on those fields.
 */
package com.syvolin.snssdk.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvolin.snssdk.fragment.ProgressDialogFragment;

public abstract class BaseCompatPresentActivity<P extends IBasePresenter> extends BaseActivity {
    private ProgressDialogFragment mProgressDialog;
    protected P presenter;
    protected Unbinder unbinder;
    private Boolean isOnShowing = false;

    public boolean isOnShowing() {
        return isOnShowing;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (presenter == null) {
            // initPresenter must assign the presenter field, because the next line uses it.
            initPresenter();
            presenter.onViewAttached(this);
        }
        mProgressDialog = new ProgressDialogFragment();

        initView();
    }

    @Override public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens after the layout is set so the views exist. onDestroy calls
        // unbinder.unbind(), so this overload must have run before the activity is destroyed.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, and through the overridden disDialog it dismisses this
        // class's dialog before the presenter is detached.
        super.onDestroy();
        presenter.onViewDetached();
        unbinder.unbind();
    }

    protected void onResume() {
        super.onResume();
        isOnShowing = true;
    }

    protected void onPause() {
        super.onPause();
        isOnShowing = false;
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && !mProgressDialog.isShowIng()) {
                    if (!TextUtils.isEmpty(content))
                        mProgressDialog.setText(content);
                    mProgressDialog.show(BaseCompatPresentActivity.this);
                }
            }
        });

    }

    public void disDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    protected P getPresenter() {
        return presenter;
    }


    protected abstract void initView();

    protected abstract void initPresenter();
}
