/*
 * Robolectric tests of OCRCameraActivity, using a shadow Camera that hands over a 640x480 JPEG on
 * takePicture and a local OcrCloudServer for the Ali service. Each test starts from a camera
 * request with ocrType 1 and from=0 and a running preview. Synthetic NV21 frames drive the
 * detector through the preview callback, and the overlay's tipText shows its guidance. A stopped
 * preview marks a captured photo, so waitForPause polls the main looper until then. Shutter,
 * confirm, retake, close, back, recreation and permission answers are each checked against the
 * callback and the camera's release.
 */
package com.valmeza.ocr.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valmeza.ocr.lib.OCRManager;
import com.valmeza.ocr.lib.R;
import com.valmeza.ocr.lib.TestSupport;
import com.valmeza.ocr.lib.constants.OCRErrorCode;
import com.valmeza.ocr.lib.jni.MOCR;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubs.OcrCloudServer;

/** 相机页：拍照确认、MOCR 引导与自动拍摄、按钮与权限 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OCRCameraActivityTest.JpegCamera.class)
public class OCRCameraActivityTest {

    /** 设备替身：拍照时交出一张 640x480 的 JPEG */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                jpeg.onPictureTaken(TestSupport.jpeg(640, 480), null);
            } catch (IOException e) {
                // Rethrown unchecked because the overridden takePicture cannot declare
                // IOException.
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    private static OcrCloudServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private TestSupport.Recorder cb;
    private ActivityController<OCRCameraActivity> controller;
    private OCRCameraActivity activity;
    /**
     * Taken by reflection from the surface view's field camera, so it is the instance the screen
     * really opened.
     */
    private Camera camera;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new OcrCloudServer(0, "YOUR_APPCODE", "token-1");
        server.start();
        System.setProperty("ocr.ali.url", server.url("/ocr/verification"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** 宿主请求人像面拍照，相机页打开并授权 */
    @Before
    public void openCameraScreen() throws Exception {
        cb = new TestSupport.Recorder();
        new OCRManager(app).processOcr(1, "token-1", 0, cb);
        controller = Robolectric.buildActivity(OCRCameraActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        // Reading the screen's own Camera lets the tests inspect preview, focus and release
        // through its shadow.
        camera = ReflectionHelpers.getField(activity.findViewById(R.id.ocr_camera_surface), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
    }

    private void grant(int result) {
        // Answers the permission request directly with request code 1 and
        // OCRCameraActivity.permissions, bypassing any system dialog.
        activity.onRequestPermissionsResult(1, OCRCameraActivity.permissions, new int[]{ result });
    }

    private void waitForPause() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds, running main-looper work each time because
        // the preview can stop in posted work.
        for (int i = 0; i < 500 && shadowOf(camera).isPreviewing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(shadowOf(camera).isPreviewing());
    }

    private void assertConfirmView() {
        assertEquals("请确认是否使用当前照片", ((TextView) activity.findViewById(R.id.tip_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_cancel_buttons).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scanOverlay).getVisibility());
    }

    /** NV21 帧：暗背景上一张亮色证件，人像面在右侧三分之一有暗块 */
    private SpannableString frame(int x, int y, int w, int h, boolean portrait) {
        int width = 640, height = 480;
        // NV21 is a full Y plane plus half as many chroma bytes, so 640x480 needs 460800 bytes;
        // only Y is written and chroma stays zero.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                boolean card = c >= x && c < x + w && r >= y && r < y + h;
                // The dark block spans the right part of the card, middle third in height, e.g.
                // w=440 gives columns x+330 to x+402.
                boolean photo = portrait && c >= x + w * 3 / 4 && c < x + w * 11 / 12 && r >= y + h / 3 && r < y + h * 2 / 3;
                // 235 and 16 are the video-range white and black luma levels, giving a bright card
                // on a dark background.
                nv21[r * width + c] = (byte) (card && !photo ? 235 : 16);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        // Returns the tip the overlay shows after this frame, read from its field tipText.
        return ReflectionHelpers.getField(activity.findViewById(R.id.scanOverlay), "tipText");
    }

    @Test
    public void shutterThenConfirmSendsCroppedPhotoToService() throws Exception {
        grant(PackageManager.PERMISSION_GRANTED);
        activity.findViewById(R.id.camera_take).performClick();
        // 照片处理完成前不能确认
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
        waitForPause();
        assertConfirmView();
        assertTrue(activity.findViewById(R.id.btn_confirm).isEnabled());

        activity.findViewById(R.id.btn_confirm).performClick();
        // 640x480 is the size of the shadow camera's JPEG as the server reports it.
        assertEquals("识别成功：640x480，来自 身份证识别(com.valmeza.ocr.lib)", cb.await().success.getMsg());
        assertTrue(activity.isFinishing());
        // Confirming must both finish the screen and release the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void retakeReturnsToPreview() throws Exception {
        // Permission is never granted here, yet the shutter and retake still work.
        activity.findViewById(R.id.camera_take).performClick();
        waitForPause();
        activity.findViewById(R.id.btn_cancel).performClick();
        // Retake must restart the preview and restore the scanning layout.
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.GONE, activity.findViewById(R.id.confirm_cancel_buttons).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scanOverlay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_take).getVisibility());
    }

    @Test
    public void detectorGuidesAndCapturesByItself() throws Exception {
        // Without the native library startDetect returns 检测库未加载 and none of the guidance below
        // could appear.
        assertTrue(MOCR.loadLibrarySuccess);

        // A zero-size card leaves an all-dark frame.
        assertEquals("未检测到证件", frame(0, 0, 0, 0, false).toString());

        // A bright card with no dark block, low in the frame, draws the prompt for the portrait
        // side.
        SpannableString otherSide = frame(100, 400, 440, 72, false);
        assertEquals("请将身份证人像面放入框内", otherSide.toString());
        ForegroundColorSpan[] spans = otherSide.getSpans(0, otherSide.length(), ForegroundColorSpan.class);
        // Characters 5 to 8 of the tip, 人像面, are coloured #32CD32.
        assertEquals(Color.parseColor("#32CD32"), spans[0].getForegroundColor());
        assertEquals(5, otherSide.getSpanStart(spans[0]));
        assertEquals(8, otherSide.getSpanEnd(spans[0]));

        // A portrait card high in the frame (rows 100 to 171) asks to move to the centre and keeps
        // the overlay shown.
        assertEquals("请将身份证移动到屏幕中间", frame(100, 100, 440, 72, true).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scanOverlay).getVisibility());

        // 证件位于扫描框内，自动拍摄
        frame(100, 150, 440, 150, true);
        // Automatic capture pauses the preview just as the shutter does.
        waitForPause();
        assertConfirmView();
    }

    @Test
    public void focusAndCancelByCloseOrBack() throws Exception {
        activity.findViewById(R.id.ocr_camera_surface).performClick();
        // Tapping the preview surface must ask the camera for auto-focus.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        activity.findViewById(R.id.camera_close).performClick();
        assertEquals(OCRErrorCode.CANCEL.getValue(), cb.await().error.getCode());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());

        // Rebuilding gives a fresh Recorder and screen, so the next await sees only the back key's
        // answer.
        openCameraScreen();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(OCRErrorCode.CANCEL.getValue(), cb.await().error.getCode());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void recreatedScreenStillAnswers() throws Exception {
        Camera old = camera;
        // Recreation must release the old camera, and the new screen must still answer the
        // callback given to OCRManager.
        activity = controller.recreate().get();
        assertTrue(shadowOf(old).isReleased());
        activity.findViewById(R.id.camera_close).performClick();
        assertEquals(OCRErrorCode.CANCEL.getValue(), cb.await().error.getCode());
    }

    @Test
    public void refusedPermissionClosesScreen() throws Exception {
        // A denied camera permission must end with CAMERA_PERMISSION_EXCEPTION, no success, a
        // released camera and a finishing screen.
        grant(PackageManager.PERMISSION_DENIED);
        assertNull(cb.success);
        assertEquals(OCRErrorCode.CAMERA_PERMISSION_EXCEPTION.getValue(), cb.await().error.getCode());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
    }
}
