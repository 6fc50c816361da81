/*
 * Drives three calls of f$$ExternalSyntheticApiModelOutline0.m with different arguments (a started
 * activity, a JPEG stream and a hosted PermissionFragment) and checks each outcome against state
 * Robolectric controls, so the results must come from the objects passed in.
 */
package com.getui.gtc.compat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.ExifInterface;

import com.dtf.face.ui.FaceBaseActivity;
import com.hjq.permissions.PermissionFragment;
import com.valmeza.ocr.lib.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class OutlineHelpersTest {

    @Test
    public void helpersCallThePlatformOnTheGivenObject() throws Exception {
        FaceBaseActivity face = Robolectric.buildActivity(FaceBaseActivity.class).setup().get();
        // The same call is expected to move from PERMISSION_DENIED to PERMISSION_GRANTED once the
        // shadow application grants CAMERA.
        assertEquals(PackageManager.PERMISSION_DENIED, f$$ExternalSyntheticApiModelOutline0.m(face, Manifest.permission.CAMERA));
        shadowOf(face.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, f$$ExternalSyntheticApiModelOutline0.m(face, Manifest.permission.CAMERA));

        // TestSupport.jpeg(64, 48) makes a 64-pixel-wide image, so the width tag must read 64; 0
        // is only the fallback for a missing tag.
        ExifInterface exif = f$$ExternalSyntheticApiModelOutline0.m(new ByteArrayInputStream(TestSupport.jpeg(64, 48)));
        assertEquals(64, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionFragment fragment = new PermissionFragment();
        // commitNow attaches the fragment at once, so it has a host activity before m is called
        // and the host's shadow records the started request.
        host.getFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
        f$$ExternalSyntheticApiModelOutline0.m(fragment, new String[]{ Manifest.permission.CAMERA }, 7);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Request code 7 and the CAMERA name must arrive unchanged in the permission-request
        // intent.
        assertEquals(7, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
    }
}
