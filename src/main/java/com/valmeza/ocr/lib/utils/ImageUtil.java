/*
 * Compresses a bitmap to JPEG at quality 90 and returns the bytes as single-line base64 text.
 */
package com.valmeza.ocr.lib.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 位图转 JPEG 的 base64（不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out line breaks, so the result fits as one JSON string value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
