/*
 * Exposes a static updateConfig entry point that receives an SdkConfig.
 */
package com.syvolin.snssdk.common;

import com.syvolin.snssdk.SdkConfig;

public class CommonManager {
    public static void updateConfig(SdkConfig config) {
    }
}
