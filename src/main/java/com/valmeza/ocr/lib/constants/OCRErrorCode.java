/*
 * Enumerates result codes as four-digit strings; getValue supplies the code text, e.g.
 * SERVER_ERROR gives "1003" in HTTPUtil's network-failure reply.
 */
package com.valmeza.ocr.lib.constants;

/**
 * 结果码
 */
public enum OCRErrorCode {
    SUCCESS("0000"),                    // 成功
    CANCEL("1001"),                     // 用户取消
    EXCEPTION("1002"),                  // 参数或处理异常
    SERVER_ERROR("1003"),               // 服务端返回失败或网络失败
    CAMERA_PERMISSION_EXCEPTION("1004"); // 相机权限被拒绝

    private final String value;

    OCRErrorCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
