/*
 * Renders the camera screen's ScanOverlayView into a bitmap with native graphics and checks its
 * pixels. Outside the frame the mask has alpha 0x80, the centre is clear, edge and corner are
 * white, a scan line shows inside and light text sits above. The frame's width-to-height ratio
 * must be about 1.58, within 0.02.
 */
package com.valmeza.ocr.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.StaticLayout;

import com.valmeza.ocr.lib.OCRManager;
import com.valmeza.ocr.lib.R;
import com.valmeza.ocr.lib.TestSupport;
import com.valmeza.ocr.lib.activity.OCRCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** 相机页的扫描遮罩：暗色蒙层、透明圆角框、框角、扫描线、框上方的提示 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanOverlayViewTest {

    @Test
    public void drawsMaskFrameScanLineAndTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new OCRManager(app).processOcr(0, "t", 0, new TestSupport.Recorder());
        // Only create runs here, so the tip below is set before the view has any size.
        ActivityController<OCRCameraActivity> controller = Robolectric.buildActivity(OCRCameraActivity.class, shadowOf(app).getNextStartedActivity()).create();
        Activity activity = controller.get();
        ScanOverlayView overlay = activity.findViewById(R.id.scanOverlay);
        // 布局完成前设置的提示，在得到宽度后按一行排版
        overlay.setTipText(new SpannableString("未检测到证件"));
        // The remaining lifecycle steps lay out the view, giving it the width the tip is set into.
        controller.start().postCreate(null).resume().visible();
        // cachedLayout is read by reflection to count the tip's lines.
        assertEquals(1, ((StaticLayout) ReflectionHelpers.getField(overlay, "cachedLayout")).getLineCount());

        // The bitmap matches the view's size, so pixel coordinates equal view coordinates.
        Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(bitmap));
        RectF frame = overlay.getScanFrameRect();
        assertTrue(frame.width() > 0 && Math.abs(frame.width() / frame.height() - 1.58f) < 0.02f);

        // 框外是半透明黑色蒙层，框中间透明，框边与框角为白色
        assertEquals(0x80, Color.alpha(bitmap.getPixel(2, 2)));
        assertEquals(0, Color.alpha(bitmap.getPixel((int) frame.centerX(), (int) frame.centerY())));
        assertEquals(Color.WHITE, bitmap.getPixel((int) frame.centerX(), (int) frame.top));
        // 20 px below the top-left corner lies on the white corner mark.
        assertEquals(Color.WHITE, bitmap.getPixel((int) frame.left, (int) frame.top + 20));
        // 框内有一条渐变的白色扫描线
        int line = 0;
        // Skips 3 px at the top and bottom so the white border does not count; the brightest alpha
        // in the centre column must exceed 0x20.
        for (int y = (int) frame.top + 3; y < frame.bottom - 3; y++) {
            line = Math.max(line, Color.alpha(bitmap.getPixel((int) frame.centerX(), y)));
        }
        assertTrue(line > 0x20);
        // 提示文字在框上方
        boolean text = false;
        for (int x = 0; x < bitmap.getWidth() && !text; x++) {
            for (int y = 0; y < (int) frame.top - 10 && !text; y++) {
                // The black mask has red 0, so only light tip text can push red above 0xC0 in the
                // rows more than 10 px above the frame.
                text = Color.red(bitmap.getPixel(x, y)) > 0xC0;
            }
        }
        assertTrue(text);
    }
}
