package com.hjq.permissions;

import android.app.Fragment;

/**
 * 替身：XXPermissions 的 PermissionFragment（仓库中无此包），只是一个 android.app.Fragment。
 */
public class PermissionFragment extends Fragment {
}
