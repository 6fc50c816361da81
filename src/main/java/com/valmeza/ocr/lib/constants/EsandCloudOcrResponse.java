/*
 * Holds a gateway reply whose business result stays an unparsed JSON string.
 */
package com.valmeza.ocr.lib.constants;

/**
 * 一砂云网关响应：{code, msg, bizContent: "业务结果 JSON"}
 */
public class EsandCloudOcrResponse {

    private String code;
    private String msg;
    /**
     * Kept as a String, so any nested result needs a second parse into its own type.
     */
    private String bizContent;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBizContent() {
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }
}
