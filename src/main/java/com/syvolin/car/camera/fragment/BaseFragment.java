/*
 * Provides shared behavior for the app's fragments. It lazily borrows the ActivityHelper from the
 * host activity and reports page start and end to statistics on resume and pause, using the
 * subclass's simple name. It also collects Rx subscriptions and cancels them all when the fragment
 * is destroyed.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.syvolin.car.camera.activity.BaseActivity;
import com.syvolin.car.camera.base.ActivityHelper;
import com.syvolin.car.camera.utils.UmengStatistic;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {
    private ActivityHelper helper;

    /**
     * The first call casts the host to BaseActivity, so the host must be one and the fragment must
     * be attached; the helper is cached after that.
     */
    public ActivityHelper getHelper() {
        if (helper == null) {
            BaseActivity activity = (BaseActivity) getActivity();
            helper = activity.getHelper();
        }
        return helper;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate while the fragment is attached, so later calls reuse the cached
        // helper.
        helper = getHelper();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengStatistic.UmengOnPageEnd(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengStatistic.UmengOnPageStart(getActivity(), this.getClass().getSimpleName());
    }

    protected CompositeSubscription mCompositeSubscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An unsubscribed CompositeSubscription also unsubscribes anything added later.
        if (mCompositeSubscription != null) mCompositeSubscription.unsubscribe();
    }

    /**
     * The composite is created lazily on the first subscription.
     */
    public void addSubscription(Subscription s) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }
}
