/*
 * Holds a global, mutable debug switch that starts as true.
 */
package com.syvolin.snssdk.common;

public class CommonConfig {
    public static boolean isDebug = true;
}
