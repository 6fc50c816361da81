package io.dcloud.common.core.ui.keyboard;

import android.content.Context;
import android.widget.EditText;

/**
 * 替身：DCloud SDK 的 DCEditText（SDK 在此无法获取），只是一个 EditText。
 */
public class DCEditText extends EditText {

    public DCEditText(Context context) {
        super(context);
    }
}
