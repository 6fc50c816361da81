/*
 * Wraps business parameters that are already serialized to JSON text, so they are sent as a single
 * string field.
 */
package com.valmeza.ocr.lib.constants;

import com.alibaba.fastjson.JSONObject;

/**
 * 一砂云网关请求：{bizContent: "业务参数 JSON"}
 */
public class EsandCloudOcrRequest {

    private final String bizContent;

    public EsandCloudOcrRequest(String bizContentPlainJson) {
        this.bizContent = bizContentPlainJson;
    }

    public String getBizContent() {
        return bizContent;
    }

    /**
     * Fastjson serializes through the getter, so bizContent comes out as a quoted string, not a
     * nested object.
     */
    public String toJson() {
        return JSONObject.toJSONString(this);
    }
}
