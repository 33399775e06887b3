package com.syvolin.snssdk.event;

/**
 * Server answer to a finished upload: its code and the result (the media id).
 */
public class UploadSuccessEvent {
    public final String code;
    private final String result;

    public UploadSuccessEvent(String code, String result) {
        this.code = code;
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
