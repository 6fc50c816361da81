/*
 * Single-method callback that hands over one photo as a Base64 string.
 */
package com.valmeza.ocr.lib.callback;

/**
 * 拍照裁剪完成回调
 */
public interface PhotoCallback {

    void onPhotoProcessed(String base64Image);
}
