/*
 * Test helpers: Recorder captures whichever OCRCallback method fires and lets a test wait for it,
 * and jpeg builds an in-memory JPEG of a given size.
 */
package com.valmeza.ocr.lib;

import static org.junit.Assert.assertTrue;

import com.valmeza.ocr.lib.callback.OCRCallback;
import com.valmeza.ocr.lib.constants.OcrResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** 测试用：记录回调结果，生成 JPEG */
public class TestSupport {

    public static class Recorder implements OCRCallback {
        public OcrResult success;
        public OcrResult error;
        /**
         * Count of one: the first callback, success or error, releases await; later calls still
         * overwrite the fields.
         */
        private final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSuccess(OcrResult ocrRes) {
            success = ocrRes;
            done.countDown();
        }

        @Override
        public void onError(OcrResult ocrRes) {
            error = ocrRes;
            done.countDown();
        }

        public Recorder await() throws InterruptedException {
            // Fails the test after 10 seconds without a callback; returns this so calls chain, as
            // in cb.await().success.
            assertTrue("回调超时", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    public static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Fills the middle half so the image is not uniform, e.g. 320x200 gets a 160x100 block at
        // (80, 50).
        image.getGraphics().fillRect(width / 4, height / 4, width / 2, height / 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
