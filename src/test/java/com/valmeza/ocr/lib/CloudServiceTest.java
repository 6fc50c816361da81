/*
 * End-to-end Robolectric tests of the gallery path. OCRManager.processOcr starts
 * OCRPickPictureActivity, which is built by hand from the recorded intent and fed a registered
 * 320x200 JPEG. Recognition then goes to a local OcrCloudServer whose addresses are published in
 * system properties once for the class. Expected success messages include the image size and app
 * label, while a wrong token, an unreachable address or a cancelled pick must reach onError.
 */
package com.valmeza.ocr.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.valmeza.ocr.lib.activity.OCRPickPictureActivity;
import com.valmeza.ocr.lib.constants.OCRErrorCode;
import com.valmeza.ocr.lib.constants.ServiceType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;

import stubs.OcrCloudServer;

/** 图库选图经阿里云 / 一砂云替身服务识别 */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

    /**
     * Must equal the token the server was started with; any other token is refused, as
     * refusedRequestGivesServerError shows.
     */
    private static final String TOKEN = "token-1";
    private static OcrCloudServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new OcrCloudServer(0, "YOUR_APPCODE", TOKEN);
        server.start();
        System.setProperty("ocr.ali.url", server.url("/ocr/verification"));
        System.setProperty("ocr.esand.url", server.url("/esand/ocr"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** 在图库页选一张 320x200 的图片（resultCode 为 RESULT_CANCELED 时为取消） */
    private TestSupport.Recorder pick(OCRManager manager, int ocrType, String token, int resultCode) throws Exception {
        TestSupport.Recorder cb = new TestSupport.Recorder();
        // from=1 selects the gallery screen; Robolectric only records the started intent, so the
        // screen is built from it here.
        manager.processOcr(ocrType, token, 1, cb);
        Activity gallery = Robolectric.buildActivity(OCRPickPictureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent pickIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The stream is registered before the result is delivered, so reading the URI while the
        // result is handled finds data.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(TestSupport.jpeg(320, 200)));
        // With RESULT_CANCELED no data intent is passed, like a user backing out of the picker.
        shadowOf(gallery).receiveResult(pickIntent, resultCode, resultCode == Activity.RESULT_OK ? new Intent().setData(uri) : null);
        // The gallery screen must finish after any result, picked or cancelled.
        assertTrue(gallery.isFinishing());
        // Waits up to 10 seconds, since the answer can arrive from another thread after the HTTP
        // call.
        return cb.await();
    }

    @Test
    public void galleryPictureRecognisedByAliService() throws Exception {
        // 320x200 in the message is the picked image's size, and the label is the default app
        // name.
        TestSupport.Recorder cb = pick(new OCRManager(app), 1, TOKEN, Activity.RESULT_OK);
        assertEquals("0000", cb.success.getCode());
        assertEquals("识别成功：320x200，来自 身份证识别(com.valmeza.ocr.lib)", cb.success.getMsg());
        assertNotNull(cb.success.getImage());
    }

    @Test
    public void refusedRequestGivesServerError() throws Exception {
        TestSupport.Recorder cb = pick(new OCRManager(app), 0, "other-token", Activity.RESULT_OK);
        assertNull(cb.success);
        assertEquals(OCRErrorCode.SERVER_ERROR.getValue(), cb.error.getCode());
        // The expected msg is the refusal as a raw JSON string, quotes included.
        assertEquals("\"token 无效：other-token\"", cb.error.getMsg());
        // The picked image is still handed back on an error.
        assertNotNull(cb.error.getImage());
    }

    @Test
    public void esandServiceGetsBizContent() throws Exception {
        // The gateway service must produce the same success text as the Ali service for the same
        // picture.
        TestSupport.Recorder cb = pick(new OCRManager(app, ServiceType.ESAND_CLOUD), 0, TOKEN, Activity.RESULT_OK);
        assertEquals("识别成功：320x200，来自 身份证识别(com.valmeza.ocr.lib)", cb.success.getMsg());
    }

    @Test
    public void literalAppLabelIsSent() throws Exception {
        // With labelRes cleared the label comes from nonLocalizedLabel, so the literal 宿主应用 must
        // be sent.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.labelRes = 0;
        info.nonLocalizedLabel = "宿主应用";
        TestSupport.Recorder cb = pick(new OCRManager(app), 1, TOKEN, Activity.RESULT_OK);
        assertEquals("识别成功：320x200，来自 宿主应用(com.valmeza.ocr.lib)", cb.success.getMsg());
    }

    /** 服务无法访问时两种服务都回调 SERVER_ERROR */
    @Test
    public void unreachableServiceGivesServerError() throws Exception {
        String dead;
        // Binding port 0 gets a free port, and closing the socket at once leaves an address with
        // nothing listening, so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        // The Ali address is swapped through OCRManager's static field URL; it and the property
        // are restored in finally so later tests still reach the live server.
        String aliUrl = ReflectionHelpers.getStaticField(OCRManager.class, "URL");
        String esandUrl = System.getProperty("ocr.esand.url");
        ReflectionHelpers.setStaticField(OCRManager.class, "URL", dead);
        System.setProperty("ocr.esand.url", dead);
        try {
            assertEquals(OCRErrorCode.SERVER_ERROR.getValue(), pick(new OCRManager(app), 1, TOKEN, Activity.RESULT_OK).error.getCode());
            assertEquals(OCRErrorCode.SERVER_ERROR.getValue(), pick(new OCRManager(app, ServiceType.ESAND_CLOUD), 1, TOKEN, Activity.RESULT_OK).error.getCode());
        } finally {
            ReflectionHelpers.setStaticField(OCRManager.class, "URL", aliUrl);
            System.setProperty("ocr.esand.url", esandUrl);
        }
    }

    @Test
    public void imageOnlySkipsTheService() throws Exception {
        // ocrType 666 with an empty token only fetches the picture and never calls a service.
        TestSupport.Recorder cb = pick(new OCRManager(app), 666, "", Activity.RESULT_OK);
        assertEquals("获取照片成功", cb.success.getMsg());
        assertTrue(cb.success.getImage().length() > 0);
    }

    @Test
    public void cancelledGalleryGivesCancel() throws Exception {
        TestSupport.Recorder cb = pick(new OCRManager(app), 1, TOKEN, Activity.RESULT_CANCELED);
        assertEquals(OCRErrorCode.CANCEL.getValue(), cb.error.getCode());
    }
}
