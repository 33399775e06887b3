/*
 * Event carrying an edit state (EXIT_EDIT is 1, ENTRY_EDIT is 2) plus either a MediaInfo or an
 * edited video path; whichever constructor is used leaves the other field null.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.MediaInfo;

public class VideoEditEvent {
    public static int EXIT_EDIT = 1;
    public static int ENTRY_EDIT = 2;

    public int currentState = 0;
    public MediaInfo mediaInfo;
    public String editVideoPath;
    public VideoEditEvent(int state, MediaInfo info){
        this.currentState = state;
        this.mediaInfo = info;
    }

    public VideoEditEvent(int state, String filePath) {
        this.currentState = state;
        this.editVideoPath = filePath;
    }
}
