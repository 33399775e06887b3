/*
 * Contract every view implements so that callers can ask whether it is still active.
 */
package com.syvolin.carcamerabase.mvp;

public interface BaseView {
    /**
     * 返回view是否还处于活跃状态，如onActivityResult中 mActivity.isFinishing()
     */
    boolean isActive();
}
