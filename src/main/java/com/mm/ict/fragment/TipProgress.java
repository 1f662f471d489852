/*
 * Dialog wrapper whose two-argument constructor builds a second TipProgress with the
 * Custom_Progress style and the progress_tip layout and keeps it in dialog. setMessage, show and
 * dismissProgress act on that inner instance, which is the one returned to callers and shown. The
 * inner instance starts its spinner animation whenever its window focus changes.
 */
package com.mm.ict.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.ict.R;

public class TipProgress extends Dialog {
    public TipProgress dialog;
    private boolean cancelable;

    public TipProgress(Context context, boolean cancelable) {

        super(context);
        this.cancelable = cancelable;

        // The inner instance comes from the style constructor, which leaves its own dialog field
        // null, so the message and show methods must be called on the outer instance.
        dialog = new TipProgress(context, R.style.Custom_Progress);
        dialog.setCancelable(cancelable);
        dialog.setContentView(R.layout.progress_tip);
    }

    public TipProgress(Context context, int progressStyle) {
        super(context, progressStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on any focus change, whether gained or lost; the spinnerImageView background must
        // be an AnimationDrawable, or the cast fails.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // A null or empty message leaves the message view as it was, whereas show hides it in that
        // case.
        if (message != null && message.length() > 0) {
            dialog.findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public TipProgress show(Context context, CharSequence message, OnCancelListener listener) {

        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        // Centers the window and sets the dim behind it to 0.2 before showing it.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
        return dialog;
    }

    public void dismissProgress() {
        // Dismisses only when the inner dialog exists and is showing, so repeated calls do
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
