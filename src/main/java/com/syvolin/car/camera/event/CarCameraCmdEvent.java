/*
 * Mutable holder for a CmdResult; the no-argument constructor leaves it null until setCmdResult is
 * called.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.CmdResult;

public class CarCameraCmdEvent {

    private CmdResult cmdResult;

    public CmdResult getCmdResult() {
        return cmdResult;
    }

    public void setCmdResult(CmdResult cmdResult) {
        this.cmdResult = cmdResult;
    }
}
