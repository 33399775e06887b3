package com.syvolin.car.camera.utils;

import android.os.Process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Keeps the last MAX_LINES log lines of this process for the feedback upload. LogInfo is a ring:
 * Index is the slot the next line goes to, so once the ring is full the oldest line is at Index.
 */
public class LogcatUtil {
    public static final int MAX_LINES = 1000;

    public static final String[] LogInfo = new String[MAX_LINES];
    public static int Index = 0;

    private static LogcatUtil instance;

    private LogReader reader;

    private LogcatUtil() {
    }

    public static synchronized LogcatUtil getInstance() {
        if (instance == null) {
            instance = new LogcatUtil();
        }
        return instance;
    }

    public synchronized void start() {
        if (reader == null || !reader.isAlive()) {
            reader = new LogReader(String.valueOf(Process.myPid()));
            reader.start();
        }
    }

    public synchronized void stop() {
        if (reader != null) {
            reader.stopReading();
            reader = null;
        }
    }

    private static synchronized void addLine(String line) {
        LogInfo[Index] = line;
        Index = (Index + 1) % MAX_LINES;
    }

    private static class LogReader extends Thread {
        private final String pid;
        private volatile boolean running = true;
        private java.lang.Process process;

        LogReader(String pid) {
            super("LogcatUtil");
            this.pid = pid;
        }

        void stopReading() {
            running = false;
            if (process != null) {
                process.destroy();
            }
            interrupt();
        }

        @Override
        public void run() {
            BufferedReader in = null;
            try {
                process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                in = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line;
                while (running && (line = in.readLine()) != null) {
                    // "-v time" lines carry the pid as "(  1234)"; keep only this process.
                    if (line.contains("(" + pid + ")") || line.contains(" " + pid + ")")) {
                        addLine(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // closing anyway
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
        }
    }
}
