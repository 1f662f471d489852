/*
 * Builds AlertDialogs for one Context and keeps at most one open: each show first dismisses the
 * current dialog. Dialogs are not cancelable, so only their buttons close them. Each button
 * dismisses the dialog before calling the caller's listener with the pressed button view, so a
 * listener can open a new dialog without the old one staying up.
 */
package com.mm.ict.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框：一个页面同时只显示一个，按钮点击后先关闭对话框再回调。
 */
public class DialogHelper {

    private final Context context;
    private AlertDialog dialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /** 单按钮对话框 */
    public void showDialog2(String msg, String btnText, View.OnClickListener ok) {
        // This variant has a message and one button, with no title and no left button.
        show(null, msg, null, btnText, null, ok);
    }

    /** 双按钮对话框：左按钮 leftText，右按钮 rightText */
    public void showDialog2(String title, String leftText, String rightText, View.OnClickListener left, View.OnClickListener right) {
        // This variant has a title and two buttons, with no message.
        show(title, null, leftText, rightText, left, right);
    }

    /** 带标题和内容的双按钮对话框，按钮是“取消”和“确定” */
    public void showDialogThree(String title, String msg, View.OnClickListener cancel, View.OnClickListener ok) {
        show(title, msg, "取消", "确定", cancel, ok);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** 关闭当前对话框 */
    public void hideAllDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when already dismissed, so isShowing reports false afterwards.
        dialog = null;
    }

    private void show(String title, String msg, String leftText, String rightText,
                      final View.OnClickListener left, final View.OnClickListener right) {
        // With a null context nothing is shown, and any current dialog stays open.
        if (context == null) {
            return;
        }
        hideAllDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (title != null) builder.setTitle(title);
        if (msg != null) builder.setMessage(msg);
        // leftText decides whether a negative button is added; the positive button is always set.
        if (leftText != null) builder.setNegativeButton(leftText, click(left));
        builder.setPositiveButton(rightText, click(right));
        dialog = builder.show();
    }

    private DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The pressed button is looked up from which and passed on; a null listener only
                // closes the dialog.
                View button = ((AlertDialog) d).getButton(which);
                d.dismiss();
                if (listener != null) {
                    listener.onClick(button);
                }
            }
        };
    }
}
