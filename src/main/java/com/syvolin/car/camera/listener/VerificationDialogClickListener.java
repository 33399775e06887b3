/*
 * Passes the verification dialog and the text entered in it.
 */
package com.syvolin.car.camera.listener;

import com.syvolin.car.camera.fragment.VerificationDialogFragment;

/**
 * 验证码DialogFragment点击事件回调接口
 */
public interface VerificationDialogClickListener {
    void onGetResult(VerificationDialogFragment dialog, String text);
}
