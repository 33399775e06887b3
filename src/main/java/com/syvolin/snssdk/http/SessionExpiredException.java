package com.syvolin.snssdk.http;

/**
 * The server rejected the login token (codes 50104/50105). Unchecked, so it can be thrown from
 * Func1.call; HttpResultSubscriber routes it to onSessionExpired.
 */
public class SessionExpiredException extends RuntimeException {
    public SessionExpiredException(String message) {
        super(message);
    }
}
