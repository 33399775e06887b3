/*
 * Event carrying a file path and a file name; the constructor takes the path first.
 */
package com.syvolin.car.camera.event;

public class TransCodingEvent {
    public String fileName;
    public String filePath;
    public TransCodingEvent(String filePath, String fileName){
        this.filePath = filePath;
        this.fileName = fileName;
    }
}
