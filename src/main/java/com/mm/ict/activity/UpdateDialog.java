/*
 * Dialog using the given theme, whose content is the layout resource set in the constructor.
 */
package com.mm.ict.activity;

import android.app.Dialog;
import android.content.Context;

/**
 * 版本更新对话框，内容为传入的布局
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
