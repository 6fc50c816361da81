/*
 * Plain holder filled by MOCR.startDetect: frame size and msg are always set, while the box fields
 * stay zero unless a card was found.
 */
package com.valmeza.ocr.lib.jni;

/**
 * 证件检测结果（坐标为预览帧像素）
 */
public class DetectResult {

    public String msg;
    public float confidence;
    public int class_id; // 0: 国徽面 1: 人像面
    public int x;
    public int y;
    public int width;
    public int height;
    public int frameWidth;  // 预览帧宽
    public int frameHeight; // 预览帧高

    @Override
    public String toString() {
        return "DetectResult{msg=" + msg + ", confidence=" + confidence + ", class_id=" + class_id
                + ", x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "}";
    }
}
