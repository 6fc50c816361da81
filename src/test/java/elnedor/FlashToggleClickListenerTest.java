/*
 * Taps the flash icon of OcrTakePhotoActivity twice and checks after each tap that f_3, the
 * camera's flash mode and the icon's resource all change together, first to torch and then back to
 * off.
 */
package elnedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.ImageView;

import com.dtf.face.ocr.R;
import com.dtf.face.ocr.ui.OcrTakePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashToggleClickListenerTest {

    @Test
    public void eachTapFlipsFlashStateCameraAndIcon() {
        OcrTakePhotoActivity activity = Robolectric.buildActivity(OcrTakePhotoActivity.class).setup().get();
        // The camera comes from activity.a's field camera, so the parameters read back are the
        // ones actually set on that instance.
        Camera camera = ReflectionHelpers.getField(activity.a, "camera");
        ImageView icon = activity.findViewById(R.id.ocr_close_shark_img);

        icon.performClick();
        assertEquals(true, activity.f_3);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The icon is identified by the resource id its drawable was created from.
        assertEquals(R.mipmap.dtf_ocr_open_shark, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        assertEquals(false, activity.f_3);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.mipmap.dtf_ocr_close_shark, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
