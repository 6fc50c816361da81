/*
 * Static one-line forwarders, each handing its arguments unchanged to a single Android or library
 * call and returning that call's result. The calls are a permission check, two ExifInterface
 * constructors, a KeyGenParameterSpec.Builder constructor, two registerReceiver variants that take
 * a flags argument, a permission request, an insertion action-mode callback setter and a bitmap
 * decode colour-space option. The class holds no state, so the methods can be called in any order,
 * and the overloads differ only by parameter types.
 */
package com.getui.gtc.compat;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.ExifInterface;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;

import com.dtf.face.ui.FaceBaseActivity;
import com.hjq.permissions.PermissionFragment;

import io.dcloud.common.core.ui.keyboard.DCEditText;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public final class f$$ExternalSyntheticApiModelOutline0 {
    public static int m(FaceBaseActivity faceBaseActivity, String permission) {
        return faceBaseActivity.checkSelfPermission(permission);
    }

    /**
     * Both ExifInterface overloads pass on the IOException from the constructor instead of
     * catching it, so callers must handle read failures.
     */
    public static ExifInterface m(FileDescriptor fileDescriptor) throws IOException {
        return new ExifInterface(fileDescriptor);
    }

    public static ExifInterface m(InputStream inputStream) throws IOException {
        return new ExifInterface(inputStream);
    }

    public static KeyGenParameterSpec.Builder m(String keystoreAlias, int purposes) {
        return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
    }

    public static void m() {
    }

    public static void m$1() {
    }

    public static Intent m(AppCompatActivity appCompatActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return appCompatActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    /**
     * Unlike the four-argument overload, this one also passes a permission the sender must hold
     * and a Handler on which the receiver runs, along with the flags.
     */
    public static Intent m(AppCompatActivity appCompatActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String broadcastPermission, Handler handler, int flags) {
        return appCompatActivity.registerReceiver(broadcastReceiver, intentFilter, broadcastPermission, handler, flags);
    }

    public static void m(PermissionFragment permissionFragment, String[] permissions, int requestCode) {
        permissionFragment.requestPermissions(permissions, requestCode);
    }

    public static void m(DCEditText dCEditText, ActionMode.Callback callback) {
        dCEditText.setCustomInsertionActionModeCallback(callback);
    }

    public static void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }
}
