/*
 * A SurfaceView that holds at most one open camera: created opens it, shows the preview on this
 * surface and passes each preview frame to the registered callback. Focus, photo and pause or
 * resume calls do nothing while no camera is open. Release stops and frees the camera, so created
 * can open it again.
 */
package com.valmeza.ocr.lib.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.valmeza.ocr.lib.camera.FrameDataCallback;
import com.valmeza.ocr.lib.utils.MyLog;

/**
 * 相机预览
 */
public class CustomCameraPreview extends SurfaceView {

    private Camera camera;
    /**
     * Read on every frame, so it can be set or replaced before or after created.
     */
    private FrameDataCallback frameDataCallback;

    public CustomCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameDataCallback(FrameDataCallback frameDataCallback) {
        this.frameDataCallback = frameDataCallback;
    }

    /**
     * 打开相机并开始预览，每一帧交给 FrameDataCallback
     */
    public void created() {
        // Prevents opening a second camera if created runs again while one is already open.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(getHolder());
            // Size is read once, so every frame reports the preview size in effect when the
            // preview started.
            final Camera.Size size = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    // Checked for each frame, so frames are dropped while no callback is set.
                    if (frameDataCallback != null) {
                        frameDataCallback.onFrameData(data, size.width, size.height);
                    }
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            MyLog.error("打开相机失败：" + e.getMessage());
            // Any failure while opening, binding the surface or starting the preview releases the
            // camera, so a later call to created can try again.
            release();
        }
    }

    public void focus() {
        if (camera != null) {
            // With a null callback, focusing starts but no result is reported back.
            camera.autoFocus(null);
        }
    }

    public void takePhoto(Camera.PictureCallback callback) {
        if (camera != null) {
            // Only the JPEG callback is passed; the shutter and raw callbacks are left out.
            camera.takePicture(null, null, callback);
        }
    }

    public void Pause() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void Continue() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void release() {
        if (camera != null) {
            // Detaching the callback first stops frames from reaching frameDataCallback during
            // teardown.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting the field to null lets created open a camera again.
            camera = null;
        }
    }
}
