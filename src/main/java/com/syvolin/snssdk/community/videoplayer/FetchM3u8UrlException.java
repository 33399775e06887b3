/*
 * Unchecked error raised when no m3u8 address is found, which triggers the mp4 fallback.
 */
package com.syvolin.snssdk.community.videoplayer;

public class FetchM3u8UrlException extends RuntimeException {
    public FetchM3u8UrlException(String detailMessage) {
        super(detailMessage);
    }
}
