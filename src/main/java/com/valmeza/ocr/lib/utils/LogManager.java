/*
 * Holds static logging state that MyLog reads: whether debug lines are emitted and the id put in
 * front of each line.
 */
package com.valmeza.ocr.lib.utils;

import android.content.Context;

/**
 * 请求的日志设置：调试开关和业务 id
 */
public class LogManager {

    static boolean debug = false;
    /**
     * Empty by default, so lines start with empty brackets until an id is set.
     */
    static String businessId = "";

    public static void init(Context context, boolean debug) {
        LogManager.debug = debug;
    }

    public static void setBusinessId(String businessId) {
        LogManager.businessId = businessId;
    }
}
