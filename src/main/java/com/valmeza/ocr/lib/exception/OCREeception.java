/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.valmeza.ocr.lib.exception;

/**
 * OCR 参数异常
 */
public class OCREeception extends Exception {

    public OCREeception(String message) {
        super(message);
    }
}
