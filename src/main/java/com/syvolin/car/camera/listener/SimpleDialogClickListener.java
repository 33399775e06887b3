/*
 * Button callbacks for a SimpleDialogFragment, plus an adapter class so that implementers can skip
 * the left button.
 */
package com.syvolin.car.camera.listener;

import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;

/**
 * Describe: 简单对话框按钮点击监听器
 */

public interface SimpleDialogClickListener {

    void onDialogLeftBtnClick(SimpleDialogFragment dialog);

    void onDialogRightBtnClick(SimpleDialogFragment dialog);

    /**
     * Supplies an empty left-button handler, so a subclass need only implement
     * onDialogRightBtnClick.
     */
    abstract class SimpleListener implements SimpleDialogClickListener {

        @Override
        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
        }

    }

}
