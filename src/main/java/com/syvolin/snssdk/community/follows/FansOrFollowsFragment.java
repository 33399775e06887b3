package com.syvolin.snssdk.community.follows;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.base.IBasePresenter;

/**
 * Implements both factory hooks of BasePresentFragment, returning null for the presenter and for
 * the view.
 */
public class FansOrFollowsFragment extends BasePresentFragment{
    @Override
    protected IBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }
}
