/*
 * Carries a result code, a message and an optional base64 image, and decides success by comparing
 * the code with the SUCCESS code's value.
 */
package com.valmeza.ocr.lib.constants;

/**
 * OCR 结果
 */
public class OcrResult {

    private String code;
    private String msg;
    private String image; // base64 图片

    public OcrResult() {
    }

    public OcrResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public OcrResult(String code, String msg, String image) {
        this(code, msg);
        this.image = image;
    }

    /**
     * Stores the code's string value, so isSuccess later compares like with like.
     */
    public void init(OCRErrorCode errorCode, String msg) {
        this.code = errorCode.getValue();
        this.msg = msg;
    }

    /**
     * Calls equals on the constant, so a null code gives false instead of throwing.
     */
    public boolean isSuccess() {
        return OCRErrorCode.SUCCESS.getValue().equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
