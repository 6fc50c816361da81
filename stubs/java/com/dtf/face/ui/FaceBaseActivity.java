package com.dtf.face.ui;

import android.app.Activity;

/**
 * 替身：阿里 dtf 人脸 SDK 的 FaceBaseActivity（SDK 在此无法获取），只是一个 Activity。
 */
public class FaceBaseActivity extends Activity {
}
