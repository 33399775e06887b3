/*
 * Contract for entering, querying and leaving a delete mode, with an option to go back on exit.
 */
package com.syvolin.car.camera.base;

public interface IDeleteMode {
    boolean isDeleteMode();

    void exitDeleteMode(boolean needGoBack);

    void gotoDeleteMode();
}
