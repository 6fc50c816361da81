package com.dtf.face.ocr.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dtf.face.ocr.R;

import elnedor.FlashToggleClickListener;

/**
 * 替身：阿里 dtf 人脸 SDK 的 OCR 拍照页（SDK 在此无法获取）。
 * 只有 FlashToggleClickListener 用到的成员：闪光灯状态 f_3、相机 a、闪光灯图标 ocr_close_shark_img。
 */
public class OcrTakePhotoActivity extends Activity {

    public boolean f_3; // 闪光灯是否打开
    public TakePhotoCamera a;

    public static void a(OcrTakePhotoActivity activity, boolean flashOn) {
        activity.f_3 = flashOn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a = new TakePhotoCamera(Camera.open());
        ImageView flash = new ImageView(this);
        flash.setId(R.id.ocr_close_shark_img);
        flash.setImageResource(R.mipmap.dtf_ocr_close_shark);
        flash.setOnClickListener(new FlashToggleClickListener(this));
        TextView label = new TextView(this);
        label.setText("闪光灯");
        LinearLayout layout = new LinearLayout(this);
        layout.addView(flash);
        layout.addView(label);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        a.camera.release();
        super.onDestroy();
    }

    /**
     * 拍照页的相机
     */
    public static class TakePhotoCamera {

        final Camera camera;

        TakePhotoCamera(Camera camera) {
            this.camera = camera;
        }

        public void enableTakePhotoFlash(boolean enable) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
