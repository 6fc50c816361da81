/*
 * Checks OCRManager's request validation and which screen a valid request starts. Rejected
 * requests must answer through onError with EXCEPTION before processOcr returns, since rejected
 * reads cb without awaiting; valid ones start OCRCameraActivity for from=0 and
 * OCRPickPictureActivity for from=1.
 */
package com.valmeza.ocr.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valmeza.ocr.lib.activity.OCRCameraActivity;
import com.valmeza.ocr.lib.activity.OCRPickPictureActivity;
import com.valmeza.ocr.lib.constants.OCRErrorCode;
import com.valmeza.ocr.lib.exception.OCREeception;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OCRManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String rejected(int ocrType, String token, int from) throws OCREeception {
        TestSupport.Recorder cb = new TestSupport.Recorder();
        new OCRManager(app).processOcr(ocrType, token, from, cb);
        assertNull(cb.success);
        assertEquals(OCRErrorCode.EXCEPTION.getValue(), cb.error.getCode());
        return cb.error.getMsg();
    }

    @Test
    public void requestChecks() throws OCREeception {
        // Types 0, 1 and 666 pass in these tests; 2 is refused, an empty or null token gives the
        // same message, and from must be 0 or 1.
        assertEquals("不支持类型，ocrType=2", rejected(2, "t", 0));
        assertEquals("token is null", rejected(0, "", 0));
        assertEquals("token is null", rejected(1, null, 1));
        assertEquals("from=2 it must be 0 or 1", rejected(1, "t", 2));

        // A null callback with otherwise valid arguments must not start any screen.
        new OCRManager(app).processOcr(1, "t", 0, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        try {
            // A null context fails in the constructor with an exception, not through a callback.
            new OCRManager(null);
            fail();
        } catch (OCREeception e) {
            assertEquals("参数异常，context 字段为空", e.getMessage());
        }
    }

    @Test
    public void validRequestOpensCameraOrGallery() throws OCREeception {
        new OCRManager(app).processOcr(1, "t", 0, new TestSupport.Recorder());
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(OCRCameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera intent carries ocrType under the extra "type".
        assertEquals(1, camera.getIntExtra("type", -1));

        // 只获取图片时不需要 token
        new OCRManager(app).processOcr(666, "", 1, new TestSupport.Recorder());
        assertEquals(OCRPickPictureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
