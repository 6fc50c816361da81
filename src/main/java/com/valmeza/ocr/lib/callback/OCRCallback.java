/*
 * Receives an OCR outcome through either a success or an error method.
 */
package com.valmeza.ocr.lib.callback;

import com.valmeza.ocr.lib.constants.OcrResult;

/**
 * OCR 结果回调
 */
public interface OCRCallback {

    void onSuccess(OcrResult ocrRes);

    void onError(OcrResult ocrRes);
}
