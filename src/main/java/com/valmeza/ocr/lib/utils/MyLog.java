/*
 * Writes tagged lines to the Android log and keeps a text copy of each in one shared buffer, which
 * init or resetLogBuffer clears.
 */
package com.valmeza.ocr.lib.utils;

import android.content.Context;
import android.util.Log;

/**
 * 日志：统一 tag，并缓存当前请求的日志
 */
public class MyLog {

    private static final String TAG = "OCRLib";
    private static final StringBuffer logBuffer = new StringBuffer();

    public static void init(Context context) {
        resetLogBuffer();
    }

    public static void resetLogBuffer() {
        logBuffer.setLength(0);
    }

    /**
     * Debug lines are neither logged nor buffered unless LogManager.debug is true.
     */
    public static void debug(String msg) {
        if (LogManager.debug) {
            Log.d(TAG, append("D", msg));
        }
    }

    public static void info(String msg) {
        Log.i(TAG, append("I", msg));
    }

    public static void error(String msg) {
        Log.e(TAG, append("E", msg));
    }

    /**
     * Buffers the level letter plus the id-prefixed line but returns the line without the level:
     * with id "42" and msg "x" it buffers "D [42] x" and logs "[42] x".
     */
    private static String append(String level, String msg) {
        String line = "[" + LogManager.businessId + "] " + msg;
        logBuffer.append(level).append(' ').append(line).append('\n');
        return line;
    }
}
