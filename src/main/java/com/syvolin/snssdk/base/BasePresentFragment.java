/*
 * Fragment base that owns a presenter from view creation to view destruction. onCreateView creates
 * and attaches it and inflates through the initView hook, and onDestroyView detaches and drops it.
 * The presenter is attached again on every onResume, so onViewAttached must cope with repeated
 * calls.
 */
package com.syvolin.snssdk.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.utils.L;

@SuppressLint("unchecked")
public abstract class BasePresentFragment<P extends IBasePresenter> extends BasePageFragment {
    private static final String TAG = "base present fragment";
    private P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d("onResume");
        presenter.onViewAttached(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Creates the presenter here if onCreateView has not already done so.
        if (presenter == null) {
            presenter = createPresenter();
            presenter.onViewAttached(getContext());
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = createPresenter();
            presenter.onViewAttached(getContext());
        }
        // Attaches again even right after creation; BasePresenter keeps its existing subscriptions
        // and only refreshes the context.
        presenter.onViewAttached(getContext());
        return initView(inflater, container);

    }

    @Override
    public void onPause() {
        super.onPause();
        L.d("onPause-");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onViewDetached();
        // Detaching clears the presenter's view, so the reference is dropped and the next
        // onCreateView builds a fresh presenter.
        presenter = null;
        L.d("onDestroy-");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Returning null gives a fragment with no view.
        return null;
    }

    @Override
    public void fetchData() {

    }

    protected P getPresenter() {
        return presenter;
    }

    protected abstract P createPresenter();
}
