/*
 * Album page that reports its orientation and whether it is shown or hidden.
 */
package com.syvolin.car.camera.itf;

public interface IAlbumPage {
    int STATE_SHOW = 0;
    int STATE_HIDE = 1;

    int getOrientation();

    int getPageStatus();
}
