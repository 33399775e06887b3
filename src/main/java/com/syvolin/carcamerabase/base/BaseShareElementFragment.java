package com.syvolin.carcamerabase.base;

import android.view.View;

/**
 * @functional 带有共享元素的fragment
 */

public abstract class BaseShareElementFragment extends BaseFragment {
    /**
     * 获取共享元素
     *
     * @return 共享元素
     */
    public abstract View getShareElement();

    /**
     * 显示共享元素
     */
    public void showShareElement() {
    }

    /**
     * 开始切换动画
     *
     * @param enter true表示进入
     */
    public void onTransitionStart(boolean enter) {
    }

    /**
     * 切换动画结束
     *
     * @param enter true表示进入
     */
    public void onTransitionEnd(boolean enter) {
    }
}
