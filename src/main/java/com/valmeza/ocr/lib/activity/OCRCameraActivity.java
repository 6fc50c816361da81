/*
 * Runs a camera screen that captures one side of an ID card and hands a Base64 crop of the photo
 * to the caller's OCRCallback. navToCameraActivity stores the context and callback in static
 * fields, then starts the activity with the requested side as the "type" extra. Each preview frame
 * goes through MOCR.startDetect and checkResult. When the detected card is the requested side,
 * lies inside the scan frame and is confident enough, checkResult switches to a confirm view and
 * takes a still photo; the shutter button triggers the same switch by hand. Cancel returns to
 * scanning, confirm delivers the stored crop and finishes, and close, back or a denied camera
 * permission report an error instead.
 */
package com.valmeza.ocr.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.valmeza.ocr.lib.R;
import com.valmeza.ocr.lib.callback.OCRCallback;
import com.valmeza.ocr.lib.callback.PhotoCallback;
import com.valmeza.ocr.lib.camera.FrameDataCallback;
import com.valmeza.ocr.lib.constants.OCRErrorCode;
import com.valmeza.ocr.lib.constants.OcrResult;
import com.valmeza.ocr.lib.jni.DetectResult;
import com.valmeza.ocr.lib.jni.MOCR;
import com.valmeza.ocr.lib.utils.ImageUtil;
import com.valmeza.ocr.lib.utils.MyLog;
import com.valmeza.ocr.lib.view.CustomCameraPreview;
import com.valmeza.ocr.lib.view.ScanOverlayView;

public class OCRCameraActivity extends Activity implements View.OnClickListener {

    /**
     * Request code that onRequestPermissionsResult matches against before it reads the grant
     * results.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1;
    public static String[]  permissions             = new String[]{ "android.permission.CAMERA" };

    /**
     * Static so navToCameraActivity can set it before any instance exists; the frame callback
     * passes it to MOCR.startDetect, and onDestroy clears it unless the activity is being rebuilt
     * for a configuration change.
     */
    public static Context          mcontext;
    private        ScanOverlayView scanOverlay;
    private        Button btnCancel;
    private        Button btnConfirm;
    private        View   containerView;
    private        ImageView cropView;
    private        View      optionView;
    private        ImageView imgTakePhoto;
    private        ImageView imgClose;
    /**
     * Static, so it holds the preview of whichever instance ran onCreate last.
     */
    private static CustomCameraPreview customCameraPreview;
    /**
     * Index into SIDE_NAMES: 0 or 1 selects the card side to look for, and any other value makes
     * checkResult show only a plain shutter hint.
     */
    private        int                 type;

    /**
     * Shared by every instance and replaced on each navToCameraActivity call, which is why
     * onDestroy compares it with ownCallback before clearing it.
     */
    private static OCRCallback mOCRCallback;
    private        OCRCallback ownCallback; //本页面打开时的回调，销毁时只清除自己的

    LinearLayout            confirmCancelButtons;
    private TextView        tipTextView;
    /**
     * The order must match the detector's class_id values, because checkResult treats class_id ==
     * type as the correct side.
     */
    String[]                SIDE_NAMES = { "国徽面", "人像面" };
    /**
     * Full-screen size centred in the parent; onCreate applies it to the camera preview.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * Makes the automatic and manual triggers of changeView fire at most once per scan; only the
     * cancel button resets it.
     */
    private boolean hasChangedView = false; //是否已进入确认视图

    /**
     * 跳转到相机
     *
     * @param context:
     * @param type:     证件面类型
     * @param callback: 回调函数
     */
    public static void navToCameraActivity(Context context, int type, OCRCallback callback) {
        // An Intent cannot carry a callback object, so static fields pass the context and callback
        // to the new instance; a later call overwrites both.
        mcontext = context;
        mOCRCallback = callback;
        Intent intent = new Intent(mcontext, OCRCameraActivity.class);
        // NEW_TASK lets a context that is not an Activity, such as the application, start this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        MyLog.debug("navToCameraActivity : " + type);
        MyLog.debug("InitMOCR lib loaded: " + MOCR.loadLibrarySuccess);

        mcontext.startActivity(intent);
    }

    /**
     * 相机跳转
     *
     * @param savedInstanceState:
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.debug("OCRCameraActivity.onCreate");
        // A missing extra defaults to 0, the first entry of SIDE_NAMES.
        type = getIntent().getIntExtra("type", 0);
        // Keeps the callback this launch was given, so onDestroy can tell whether a newer launch
        // has replaced the shared one.
        ownCallback = mOCRCallback;
        setContentView(R.layout.activity_ocr_camera);
        // 初始化View
        containerView = findViewById(R.id.camera_crop_container);
        scanOverlay = findViewById(R.id.scanOverlay);
        optionView = findViewById(R.id.camera_option);
        customCameraPreview = findViewById(R.id.ocr_camera_surface);
        imgClose = findViewById(R.id.camera_close);
        imgTakePhoto = findViewById(R.id.camera_take);
        tipTextView = findViewById(R.id.tip_text);
        confirmCancelButtons = findViewById(R.id.confirm_cancel_buttons);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);

        float width = getResources().getDisplayMetrics().widthPixels;
        float height = getResources().getDisplayMetrics().heightPixels;
        // The button size comes from the display: on 1080x2340 pixels it is min(2340/4, 1080/6) =
        // min(585, 180) = 180 px.
        int size = (int) Math.min(height / 4, width / 6);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        imgTakePhoto.setLayoutParams(params);
        // With size 180 on a 1080-wide screen, the shutter sits at x = 540 - 99 = 441 and y = 108.
        imgTakePhoto.setY(size * 0.6f);
        imgTakePhoto.setX(width / 2 - size * 0.55f);
        params = new RelativeLayout.LayoutParams(size, size);
        imgClose.setPadding(size / 3, size / 3, size / 3, size / 3);
        imgClose.setLayoutParams(params);
        imgClose.setY(imgTakePhoto.getY());
        // size * 4 / 3 is integer arithmetic (180 -> 240), so the close button sits 240 px to the
        // right of the shutter, inset by 60 px of padding on each side.
        imgClose.setX(imgTakePhoto.getX() + size * 4 / 3);
        layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        //将布局方向设置为中间
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerView.setLayoutParams(new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.MATCH_PARENT));
        scanOverlay.setLayoutParams(new LinearLayout.LayoutParams((int) width, LinearLayout.LayoutParams.MATCH_PARENT));

        // The confirm/cancel group stays disabled until changeView enables it.
        this.confirmCancelButtons.setEnabled(false);        //未进入第2个view，不可用

        customCameraPreview.setLayoutParams(layoutParams);
        customCameraPreview.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        imgTakePhoto.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // 申请相机权限
        ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST);
        // Only non-null frames reach detection; checkResult decides from each result whether to
        // update the hint or switch views.
        customCameraPreview.setFrameDataCallback(new FrameDataCallback() {
            @Override
            public void onFrameData(byte[] mData, int mWidth, int mHeight) {//数据接收调用接口
                if (mData != null) {
                    DetectResult result = MOCR.startDetect(mcontext, mData, mWidth, mHeight);
                    checkResult(result);  //文档类型检测
                    MyLog.debug("MOCR检测：" + result.toString());
                }
            }
        });
    }

    /**
     * 文档种类检测
     * @param result
     */
    public void checkResult(DetectResult result) {
        // An out-of-range type never triggers the automatic switch; the user must press the
        // shutter.
        if (SIDE_NAMES.length <= type || type < 0) {
            scanOverlay.setTipText(new SpannableString("点击白色按钮进行拍摄"));
        } else {
            if (result != null && scanOverlay != null) {
                // A frame counts only when msg is "成功" and confidence is above 0.85;
                // isDocumentCenteredAndValid then needs more than 0.92, so a result between the
                // two updates the hint but never switches views.
                if ("成功".equals(result.msg) && result.confidence > 0.85F) {

                    // This hint is set on every matching frame, including the one that triggers
                    // the switch.
                    if (type == result.class_id) {

                        //从第一个view到第二个view的转换条件
                        scanOverlay.setTipText(new SpannableString("请将身份证移动到屏幕中间"));
                        //添加card在框的中间且card完全在框中的条件
                        boolean isDocumentCenteredAndValid = isDocumentCenteredAndValid(result);
                        // hasChangedView stops frames that keep arriving after the switch from
                        // taking more photos.
                        if (isDocumentCenteredAndValid && (!hasChangedView)) {
                            hasChangedView = true;    //已点击过拍摄
                            changeView();
                        }

                    } else {
                        // Wrong side detected: the hint names the expected side, taken from
                        // SIDE_NAMES by type.
                        String keyWord = SIDE_NAMES[type];
                        String text = "请将身份证" + keyWord + "放入框内";
                        SpannableString spannableString = new SpannableString(text);
                        // indexOf always finds keyWord because the text is built from it, so both
                        // spans cover exactly the side name.
                        int start = text.indexOf(keyWord);
                        int end = start + keyWord.length();

                        // 设置文本颜色为#32CD32，同时应用到开始索引和结束索引
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#32CD32")),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // getStyle() of DEFAULT_BOLD supplies the bold style constant that
                        // StyleSpan expects.
                        Typeface boldTypeface = Typeface.DEFAULT_BOLD;

                        // 加粗文本，同时应用到开始索引和结束索引
                        spannableString.setSpan(new StyleSpan(boldTypeface.getStyle()),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        scanOverlay.setTipText(spannableString);
                    }
                } else {
                    scanOverlay.setTipText(new SpannableString("未检测到证件"));
                }
            }
        }
    }

    /**
     * 判断检测出的文档是否完全在相机的扫描框中
     *
     * @param result
     * @return 布尔值
     */
    public boolean isDocumentCenteredAndValid(DetectResult result) {
        //文档矩形：预览帧铺满预览视图，按视图与帧的宽高比例换算到屏幕坐标
        float scaleX = customCameraPreview.getWidth() * 1.0f / result.frameWidth;
        // The box is mapped from frame pixels to view pixels on the assumption that the frame is
        // stretched over the whole preview: a 1080x2340 view with a 720x1560 frame gives 1.5 on
        // both axes, so x = 100 and width = 400 become left 150 and right 750.
        float scaleY = customCameraPreview.getHeight() * 1.0f / result.frameHeight;
        RectF documentRect = new RectF(
                result.x * scaleX,//左坐标
                result.y * scaleY,//上坐标
                (result.x + result.width) * scaleX,//右坐标
                (result.y + result.height) * scaleY);//下坐标
        // Adds the preview's own position in its parent, which can be negative while it is
        // centred, before the box is compared with the overlay's scan frame.
        documentRect.offset(customCameraPreview.getLeft(), customCameraPreview.getTop());

        //扫描框矩形
        RectF scanOverlayRect = scanOverlay.getScanFrameRect();

        //检查文档矩形是否完全位于扫描框内
        return scanOverlayRect.contains(documentRect) && result.confidence > 0.92F;
    }

    /**
     * 视图切换
     */
    public void changeView() {
        MyLog.debug("触发change");
        // Hides the scanning controls and shows confirm/cancel before the capture starts.
        this.imgClose.setVisibility(View.GONE);
        this.imgTakePhoto.setVisibility(View.GONE);
        this.scanOverlay.setVisibility(View.GONE);
        this.confirmCancelButtons.setVisibility(View.VISIBLE);
        this.confirmCancelButtons.setEnabled(true);
        // Confirm stays off until the worker thread has stored pauseB64, so confirmbutton cannot
        // deliver before a crop exists; if decoding fails, it never turns on.
        this.btnConfirm.setEnabled(false);   //照片处理完成后才可确认
        this.imgTakePhoto.setEnabled(false);
        this.imgClose.setEnabled(false);
        // The callback arrives on a worker thread, so pausing the preview and enabling confirm are
        // posted to the UI thread.
        this.takepausephoto(new PhotoCallback() {
            @Override
            public void onPhotoProcessed(String base64Image) {
                runOnUiThread(() -> {
                    customCameraPreview.Pause();
                    btnConfirm.setEnabled(true);
                });

            }
        });
        // The confirm prompt goes to tipTextView, while scanning hints go to scanOverlay, which is
        // now hidden.
        tipTextView.setText("请确认是否使用当前照片");

    }

    /**
     * 再次进入activity，相机继续
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyLog.debug("OCRCameraActivity : " + "onResume");
        // Starts the camera again each time the activity returns to the foreground.
        customCameraPreview.created();
    }

    /**
     * 点击事件处理
     *
     * @param v: V
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ocr_camera_surface) {
            // A tap on the preview asks the camera to focus.
            customCameraPreview.focus();

        } else if (v.getId() == R.id.camera_close) {
            // Close reports CANCEL to the caller before it releases the camera and finishes.
            OcrResult ocrResult = new OcrResult(OCRErrorCode.CANCEL.getValue(), "用户取消");
            mOCRCallback.onError(ocrResult);
            customCameraPreview.release();
            this.finish();
        } else if (v.getId() == R.id.camera_take) {
            // The manual shutter shares the once-only guard with the automatic trigger.
            if (!hasChangedView) {
                hasChangedView = true;
                changeView();
            }
        } else if (v.getId() == R.id.btn_confirm) {
            confirmbutton();
        } else if (v.getId() == R.id.btn_cancel) {
            // Cancel resumes the preview, restores the scanning controls and clears the guard, so
            // the next matching frame or shutter press can capture again.
            tipTextView.setText("拍摄时确保证件边框完整、字体清晰、亮度均匀");
            customCameraPreview.Continue();
            this.imgClose.setVisibility(View.VISIBLE);
            this.imgTakePhoto.setVisibility(View.VISIBLE);
            this.imgTakePhoto.setEnabled(true);
            this.imgClose.setEnabled(true);
            this.confirmCancelButtons.setVisibility(View.GONE);
            this.confirmCancelButtons.setEnabled(false);
            this.scanOverlay.setVisibility(View.VISIBLE);
            hasChangedView = false;
        }
    }

    /**
     * 监听返回按钮，回调
     *
     * @param keyCode: key code
     * @param event:   event
     * @return: 父类处理结果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports CANCEL and releases the camera; the default key handling then runs through
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OcrResult ocrResult = new OcrResult(OCRErrorCode.CANCEL.getValue(), "用户取消");
            mOCRCallback.onError(ocrResult);
            customCameraPreview.release();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Base64 crop of the last still photo. takepausephoto's worker thread writes it and
     * confirmbutton reads it, then sets it to "" after delivery.
     */
    private String pauseB64;

    /**
     * Takes a still photo, decodes it on a new thread, and crops it to the strip between
     * containerView's left and right edges and scanOverlay's top and bottom edges, each given as a
     * fraction of the preview size. It then stores the Base64 result and calls back; if the bytes
     * are null or do not decode, nothing is stored and there is no callback.
     */
    private void takepausephoto(PhotoCallback callback) {
        customCameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.debug("onPictureTaken");
                        Bitmap bmp = null;
                        if (null != bytes) {
                            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length); //data是字节数据，将其解析成位图
                        }
                        if (null != bmp) {
                            // 根据视图位置计算裁剪区域的比例
                            float scale = (-customCameraPreview.getLeft() + containerView.getLeft()) * 1.0f / customCameraPreview.getWidth();
                            // !(scale >= 0) also catches NaN from a zero-width preview, and any
                            // negative or NaN value is clamped to 0.
                            if (!(scale >= 0)) {
                                scale = 0;
                            }
                            // Top and bottom are overlay edges over the preview height: an overlay
                            // spanning 0..2340 on a 2340-high preview gives 0 and 1, the full
                            // height.
                            float top = scanOverlay.getTop() * 1.0f / customCameraPreview.getHeight();
                            float right = containerView.getRight() * 1.0f / customCameraPreview.getWidth();
                            float bottom = scanOverlay.getBottom() * 1.0f / customCameraPreview.getHeight();

                            int cropX = (int) (scale * bmp.getWidth());
                            int cropY = (int) (top * bmp.getHeight());
                            // With right = 0.9 and scale = 0.05 on a 4000-wide bitmap, cropWidth =
                            // 0.85 * 4000 = 3400.
                            int cropWidth = (int) ((right - scale) * bmp.getWidth());
                            int cropHeight = (int) ((bottom - top) * bmp.getHeight());

                            // 裁剪图像
                            Bitmap cropped = Bitmap.createBitmap(bmp, cropX, cropY, cropWidth, cropHeight);

                            // 将裁剪后的图像转换为Base64编码字符串
                            pauseB64 = ImageUtil.bitmapToBase64(cropped);

                            // 不要忘记回收Bitmap对象，避免内存泄漏
                            if (bmp != null && !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                            if (cropped != null && !cropped.isRecycled()) {
                                cropped.recycle();
                            }
                            if (callback != null) {
                                // Runs on the worker thread, after pauseB64 has been written.
                                callback.onPhotoProcessed(pauseB64);
                            }

                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Disables the controls, delivers pauseB64 as a success, clears it, releases the camera and
     * closes the screen.
     */
    private void confirmbutton() {
        this.imgTakePhoto.setEnabled(false);
        this.customCameraPreview.setEnabled(false);
        this.imgClose.setEnabled(false);

        OcrResult ocrResult = new OcrResult(OCRErrorCode.SUCCESS.getValue(), "拍照成功");
        ocrResult.setImage(pauseB64);
        pauseB64 = "";
        mOCRCallback.onSuccess(ocrResult);
        customCameraPreview.release();
        finish();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Direct capture without a confirm step; it uses the same crop fractions as takepausephoto
        // and reports success as soon as the crop is encoded.
        MyLog.debug("OCRCameraActivity.takePhoto");
        this.imgTakePhoto.setEnabled(false);
        this.customCameraPreview.setEnabled(false);
        this.imgClose.setEnabled(false);
        // The controls come back on only if the takePhoto call itself throws; failures on the
        // worker thread are not caught here.
        try {
            customCameraPreview.takePhoto(new Camera.PictureCallback() {
                //将结果通过jpeg返回
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MyLog.debug("onPictureTaken");
                            Bitmap bmp = null;
                            if (null != bytes) {
                                bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length); //data是字节数据，将其解析成位图
                            }
                            if (null != bmp) {
                                // 根据视图位置计算裁剪区域的比例
                                float scale = (-customCameraPreview.getLeft() + containerView.getLeft()) * 1.0f / customCameraPreview.getWidth();
                                if (!(scale >= 0)) {
                                    scale = 0;
                                }
                                float top = scanOverlay.getTop() * 1.0f / customCameraPreview.getHeight();
                                float right = containerView.getRight() * 1.0f / customCameraPreview.getWidth();
                                float bottom = scanOverlay.getBottom() * 1.0f / customCameraPreview.getHeight();

                                int cropX = (int) (scale * bmp.getWidth());
                                int cropY = (int) (top * bmp.getHeight());
                                int cropWidth = (int) ((right - scale) * bmp.getWidth());
                                int cropHeight = (int) ((bottom - top) * bmp.getHeight());

                                // 裁剪图像
                                Bitmap cropped = Bitmap.createBitmap(bmp, cropX, cropY, cropWidth, cropHeight);

                                // 将裁剪后的图像转换为Base64编码字符串
                                String base64Image = ImageUtil.bitmapToBase64(cropped);

                                OcrResult ocrResult = new OcrResult(OCRErrorCode.SUCCESS.getValue(), "拍照成功");
                                ocrResult.setImage(base64Image);
                                // The success callback runs on the worker thread, before the
                                // bitmaps are recycled and the screen finishes.
                                mOCRCallback.onSuccess(ocrResult);

                                // 不要忘记回收Bitmap对象，避免内存泄漏
                                if (bmp != null && !bmp.isRecycled()) {
                                    bmp.recycle();
                                }
                                if (cropped != null && !cropped.isRecycled()) {
                                    cropped.recycle();
                                }

                                customCameraPreview.release();
                                finish();
                            }

                        }
                    }).start();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error("异常：" + e.getMessage());
            imgTakePhoto.setEnabled(true);
            customCameraPreview.setEnabled(true);
            imgClose.setEnabled(true);
        }
    }

    /**
     * 权限申请回调
     *
     * @param requestCode:  请求码
     * @param permissions:  权限
     * @param grantResults: 授权结果状态
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MyLog.debug("OCRCameraActivity.onRequestPermissionsResult");

        if (requestCode == MY_PERMISSIONS_REQUEST) {
            // grantResults and permissions are paired by index.
            for (int i = 0; i < grantResults.length; i++) {

                int grantResult = grantResults[i];

                String permission = permissions[i];

                // 权限授权出现发生错误
                // 如果没有授予它们的一些操作可能无法执行
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // A denied camera permission shows a toast, reports
                    // CAMERA_PERMISSION_EXCEPTION, releases the camera and closes the screen.
                    if (permission.equals("android.permission.CAMERA")) {
                        MyLog.info("PERMISSION:" + permission);
                        Toast.makeText(OCRCameraActivity.this, permission + "权限被拒绝了，请手动添加", Toast.LENGTH_SHORT).show();
                        OcrResult ocrResult = new OcrResult(OCRErrorCode.CAMERA_PERMISSION_EXCEPTION.getValue(), "相机权限被拒绝了，请手动添加");
                        mOCRCallback.onError(ocrResult);
                        customCameraPreview.release();
                        this.finish();
                    }
                } else if (permission.equals("android.permission.CAMERA")) {
                    // On grant, the camera starts and the listeners are set again, although
                    // onCreate already set them.
                    customCameraPreview.created();
                    customCameraPreview.setOnClickListener(this);
                    imgClose.setOnClickListener(this);
                    imgTakePhoto.setOnClickListener(this);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        MyLog.debug("OCRCameraActivity.onDestroy");
        ((CustomCameraPreview) findViewById(R.id.ocr_camera_surface)).release();
        // The shared callback is cleared only if it is still the one this instance captured and
        // the activity is not being rebuilt, so a newer launch keeps its callback.
        if (mOCRCallback == ownCallback && !isChangingConfigurations()) {   //配置变化重建或已打开新页面时，回调仍需保留
            mOCRCallback = null;
        }
        // The static context is cleared on any destroy that is not a configuration change.
        if (mcontext != null && !isChangingConfigurations()) {
            mcontext = null;
        }
        super.onDestroy();
    }
}
