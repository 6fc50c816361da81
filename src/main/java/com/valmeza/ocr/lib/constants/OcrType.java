/*
 * Defines integer codes for the supported capture modes and checks a given code against them.
 */
package com.valmeza.ocr.lib.constants;

/**
 * 认证类型
 */
public class OcrType {

    public static final int ID_CARD_EMBLEM = 0;   // 身份证国徽面
    public static final int ID_CARD_PORTRAIT = 1; // 身份证人像面
    public static final int IMAGE_ONLY = 666;     // 只获取图片，不做识别

    /**
     * Any other value, such as 2, returns false.
     */
    public static boolean checkOcrType(int ocrType) {
        return ocrType == ID_CARD_EMBLEM || ocrType == ID_CARD_PORTRAIT || ocrType == IMAGE_ONLY;
    }
}
