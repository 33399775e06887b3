/*
 * Unchecked exception with no message, thrown when a response cannot be used.
 */
package com.syvolin.snssdk.http;

public class HttpException extends RuntimeException {
}
