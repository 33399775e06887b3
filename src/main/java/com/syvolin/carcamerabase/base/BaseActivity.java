package com.syvolin.carcamerabase.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvolin.carcamerabase.utils.UmengStatistic;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: a lazily created {@link ActivityHelper} for dialogs, toasts and the
 * loading overlay, a destroyed flag, and Rx subscriptions that are unsubscribed on destroy.
 */
public class BaseActivity extends AppCompatActivity {

    private ActivityHelper mHelper;
    private boolean isDestroyed = false;
    private CompositeSubscription mCompositeSubscription;

    public ActivityHelper getHelper() {
        if (mHelper == null) {
            mHelper = new ActivityHelper(this);
        }
        return mHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengStatistic.UmengOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStatistic.UmengOnPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    public boolean isActivityDestroyed() {
        return isDestroyed;
    }

    /**
     * Every subscription added here is unsubscribed together in onDestroy.
     */
    public void addSubscription(Subscription s) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }
}
