/*
 * Callback pair for a delete request: success hands over the parsed CmdResult, failure only a
 * string.
 */
package com.syvolin.car.camera.listener;

import com.syvolin.car.camera.model.CmdResult;

public interface DeleteListener {
    /**
     * 删除成功的回调
     */
    void onDeleteSuccess(CmdResult mCmdResult);

    /**
     * 删除失败的回调
     */
    void onDeleteFailure(String result);
}
