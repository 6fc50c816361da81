package com.valmeza.ocr.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.valmeza.ocr.lib.callback.OCRCallback;
import com.valmeza.ocr.lib.constants.OCRErrorCode;
import com.valmeza.ocr.lib.constants.OcrResult;
import com.valmeza.ocr.lib.utils.ImageUtil;

/**
 * <p>从相册获取图片</p>
 */
public class OCRPickPictureActivity extends Activity {

    private static Context        mcontext;
    private static OCRCallback mOCRCallback;

    /**
     * 跳转到相册
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public static void navToActivity(Context context, OCRCallback callback) {
        mcontext = context;
        mOCRCallback = callback;
        Intent intent = new Intent(mcontext, OCRPickPictureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(intent);
    }

    /**
     * 打开相册选图
     *
     * @param savedInstanceState: instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent photoPickerIntent =
                new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 1001);
    }

    /**
     * 选图回调
     *
     * @param requestCode: CODE
     * @param resultCode:  CODE
     * @param data:        DATA
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OcrResult ocrResult = new OcrResult();
        if (requestCode == 0 || data == null) {
            // 用户取消操作
            ocrResult.init(OCRErrorCode.CANCEL, "用户取消操作");
        } else if (requestCode == 1001) {
            Uri uri = data.getData();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                ocrResult.init(OCRErrorCode.SUCCESS, "获取照片成功");
                String imageBase64 = ImageUtil.bitmapToBase64(bitmap);
                ocrResult.setImage(imageBase64);
            } catch (Exception e) {
                ocrResult.init(OCRErrorCode.EXCEPTION, e.getMessage());
                e.printStackTrace();
            }
        } else {
            ocrResult.init(OCRErrorCode.EXCEPTION, "INVALID requestCode : " + requestCode);
        }
        if (ocrResult.isSuccess()) {
            mOCRCallback.onSuccess(ocrResult);
        } else {
            mOCRCallback.onError(ocrResult);
        }
        this.finish();

    }

    @Override
    protected void onDestroy() {
        if (mOCRCallback != null) {
            mOCRCallback = null;
        }
        if (mcontext != null) {
            mcontext = null;
        }
        super.onDestroy();
    }
}
