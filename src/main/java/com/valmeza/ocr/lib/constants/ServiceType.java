package com.valmeza.ocr.lib.constants;

/**
 * OCR 服务类型
 */
public enum ServiceType {
    /**
     * The esand gateway URL is read from the ocr.esand.url system property.
     */
    ALI_CLOUD,   // 阿里云市场
    ESAND_CLOUD  // 一砂云
}
