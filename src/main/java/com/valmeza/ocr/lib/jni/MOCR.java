/*
 * Wraps the native detector: a static initializer loads libmocr once, and startDetect passes an
 * NV21 frame to native detect and unpacks its six-float box into a DetectResult. When loading
 * failed or nothing was found, only msg and frame size are filled.
 */
package com.valmeza.ocr.lib.jni;

import android.content.Context;

import com.valmeza.ocr.lib.utils.MyLog;

/**
 * 证件检测（native 库 libmocr）
 */
public class MOCR {

    /**
     * Stays false after a failed load, so startDetect returns before touching native code.
     */
    public static boolean loadLibrarySuccess = false;

    static {
        // Throwable rather than Exception, because a missing library raises UnsatisfiedLinkError,
        // which is an Error.
        try {
            System.loadLibrary("mocr");
            loadLibrarySuccess = true;
        } catch (Throwable e) {
            MyLog.error("MOCR 库加载失败：" + e.getMessage());
        }
    }

    /**
     * @return {confidence, class_id, x, y, width, height}，未检测到证件时为 null
     */
    private static native float[] detect(byte[] nv21, int width, int height);

    public static DetectResult startDetect(Context context, byte[] nv21, int width, int height) {
        DetectResult result = new DetectResult();
        result.frameWidth = width;
        result.frameHeight = height;
        if (!loadLibrarySuccess) {
            result.msg = "检测库未加载";
            return result;
        }
        float[] box = detect(nv21, width, height);
        if (box == null) {
            result.msg = "未检测到证件";
            return result;
        }
        result.msg = "成功";
        result.confidence = box[0];
        result.class_id = (int) box[1];
        result.x = (int) box[2];
        result.y = (int) box[3];
        result.width = (int) box[4];
        result.height = (int) box[5];
        return result;
    }
}
