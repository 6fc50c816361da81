/*
 * Handles a tap by passing the negated f_3 flag to a static activity helper, then applying f_3 to
 * the activity's a object and an icon.
 */
package elnedor;

import android.view.View;
import android.widget.ImageView;

import com.dtf.face.ocr.R;
import com.dtf.face.ocr.ui.OcrTakePhotoActivity;

public class FlashToggleClickListener implements View.OnClickListener
{
    public final OcrTakePhotoActivity activity;

    @Override
    public void onClick(View view)
    {
        // Flip the activity's flash state, apply it to the camera and update the flash icon
        OcrTakePhotoActivity.a(this.activity, !this.activity.f_3);
        // f_3 is read after the helper call, so camera and icon use whatever value that call left.
        this.activity.a.enableTakePhotoFlash(this.activity.f_3);
        final ImageView imageView = this.activity.findViewById(R.id.ocr_close_shark_img);
        // findViewById returns null when no view has this id; the icon update is then skipped.
        if (imageView != null) {
            imageView.setImageResource(this.activity.f_3 ? R.mipmap.dtf_ocr_open_shark : R.mipmap.dtf_ocr_close_shark);
        }
    }

    public FlashToggleClickListener(final OcrTakePhotoActivity activity) {
        this.activity = activity;
    }
}
