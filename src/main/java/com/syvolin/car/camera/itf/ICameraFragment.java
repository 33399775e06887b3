package com.syvolin.car.camera.itf;

public interface ICameraFragment {

    /**
     * Serial of the device this fragment works with.
     */
    String getDeviceSn();

    void setDeviceSn(String deviceSn);


    /**
     * when bound device changed
     */
    void onChangeDevice();


    /**
     * when bound success
     */
    void onConnectDevice();
}
