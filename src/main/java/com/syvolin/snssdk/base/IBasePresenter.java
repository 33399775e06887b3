/*
 * Lifecycle contract that hosts use to hand a presenter a context and later release it.
 */
package com.syvolin.snssdk.base;

import android.content.Context;

public interface IBasePresenter {
    void onViewAttached(Context context);
    void onViewDetached();
}
