/*
 * Receives each raw camera preview frame with its pixel width and height.
 */
package com.valmeza.ocr.lib.camera;

/**
 * 相机预览帧回调（NV21 数据）
 */
public interface FrameDataCallback {

    void onFrameData(byte[] data, int width, int height);
}
