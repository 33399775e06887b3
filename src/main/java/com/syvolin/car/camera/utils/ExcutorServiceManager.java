/*
 * Shares one app-wide cached thread pool that reuses idle threads.
 */
package com.syvolin.car.camera.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExcutorServiceManager {
    public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
}
