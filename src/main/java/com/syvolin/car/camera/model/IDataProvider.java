/*
 * Contract for a byte source: supply data, check a reply, report whether more remains.
 */
package com.syvolin.car.camera.model;

public interface IDataProvider {
    byte[] getData();
    boolean checkResponseData(byte[] data);
    boolean hasMoreData();
}
