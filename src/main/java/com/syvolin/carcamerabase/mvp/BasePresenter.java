/*
 * Lifecycle contract for presenters: subscribe starts their work and unsubscribe releases it.
 */
package com.syvolin.carcamerabase.mvp;

public interface BasePresenter {
    void subscribe();
    void unsubscribe();
}
