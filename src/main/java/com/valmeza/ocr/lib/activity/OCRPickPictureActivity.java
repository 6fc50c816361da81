/*
 * Lets the caller pick one image from the gallery and returns it Base64-encoded through an
 * OCRCallback. navToActivity puts the context and callback in static fields and starts this
 * activity. onCreate opens an ACTION_PICK chooser with request code 1001, and onActivityResult
 * decodes the chosen image, reports success or error, and finishes. onDestroy clears the statics
 * only when they still belong to this instance and no rebuild is under way.
 */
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

import java.io.InputStream;

/**
 * <p>从相册获取图片</p>
 */
public class OCRPickPictureActivity extends Activity {

    private static Context        mcontext;
    /**
     * Shared by all instances and replaced on each navToActivity call; ownCallback lets onDestroy
     * tell whose it is.
     */
    private static OCRCallback mOCRCallback;
    private        OCRCallback ownCallback; //本页面打开时的回调，销毁时只清除自己的

    /**
     * 跳转到相册
     *
     * @param context  上下文对象
     * @param callback 回调函数
     */
    public static void navToActivity(Context context, OCRCallback callback) {
        // An Intent cannot carry the callback, so both values go through static fields; NEW_TASK
        // allows a non-Activity context.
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
        // Records the callback this launch was given, for the check in onDestroy.
        ownCallback = mOCRCallback;
        // A rebuilt instance must not open a second picker, because the first one's result will
        // still arrive here.
        if (savedInstanceState != null) {
            return; // 重建时相册已打开，等待其结果
        }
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
        // Cancellation or a missing Intent is checked before the request code and is reported as
        // CANCEL.
        if (resultCode == RESULT_CANCELED || data == null) {
            // 用户取消操作
            ocrResult.init(OCRErrorCode.CANCEL, "用户取消操作");
        } else if (requestCode == 1001) {
            Uri uri = data.getData();
            // try-with-resources closes the stream, and any exception, including failure to open
            // the Uri, becomes EXCEPTION with its message.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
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
        // isSuccess() decides whether the result goes to onSuccess or onError.
        if (ocrResult.isSuccess()) {
            mOCRCallback.onSuccess(ocrResult);
        } else {
            mOCRCallback.onError(ocrResult);
        }
        this.finish();

    }

    @Override
    protected void onDestroy() {
        // Leaves the callback alone if a newer launch replaced it or a configuration change is
        // rebuilding the activity.
        if (mOCRCallback == ownCallback && !isChangingConfigurations()) {   //配置变化重建或已打开新页面时，回调仍需保留
            mOCRCallback = null;
        }
        if (mcontext != null && !isChangingConfigurations()) {
            mcontext = null;
        }
        super.onDestroy();
    }
}
