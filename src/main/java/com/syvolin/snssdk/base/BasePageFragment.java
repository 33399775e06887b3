package com.syvolin.snssdk.base;

import android.os.Bundle;

/**
 * Page of a ViewPager that loads its data lazily: fetchData runs once the view exists and the page
 * becomes visible to the user, and only the first time unless forced.
 */
public abstract class BasePageFragment extends BaseFragment {

    protected boolean isViewInitiated;
    protected boolean isVisibleToUser;
    /**
     * True once data has been requested (or bound, for pages that set it themselves).
     */
    public boolean isDataInitiated;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onActivityCreated marks the new view as ready again.
        isViewInitiated = false;
    }

    public abstract void fetchData();

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Loads when the page is visible and its view is ready, and either nothing was loaded yet or
     * forceUpdate is set. Returns whether fetchData ran.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }
}
