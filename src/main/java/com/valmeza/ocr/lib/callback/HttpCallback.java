package com.valmeza.ocr.lib.callback;

/**
 * HTTP 请求完成回调
 */
public interface HttpCallback {

    /**
     * @param status HTTP 状态码，网络失败时为 -1
     * @param repStr 响应内容
     */
    void onCompeleted(int status, String repStr);
}
