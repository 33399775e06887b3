package com.syvolin.carcamerabase.listener;

/**
 * 回退事件接口
 **/

public interface IBackListener {

    /**
     * 响应回退事件
     **/
    void onBackPressed();

    /**
     * 是否响应回退事件
     **/
    boolean canGoBack();
}
