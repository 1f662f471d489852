/*
 * Progress dialog that shows a spinner and an optional message. The boolean constructor creates a
 * second, themed CustomProgress holding the progress_custom layout, and show, setMessage and
 * dismissProgress all act on that inner dialog.
 */
package com.mm.ict.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.ict.R;

public class CustomProgress extends Dialog {

    /**
     * Inner dialog that is actually shown; it is null for instances built with the theme
     * constructor.
     */
    public CustomProgress dialog;
    private boolean cancelable;
    public CustomProgress(Context context, int theme) {
        super(context,theme);
    }

    public CustomProgress(Context context,boolean cancelable) {
        super(context);
        this.cancelable=cancelable;
        this.dialog=new CustomProgress(context, R.style.Custom_Progress);
        this.dialog.setCancelable(cancelable);
        this.dialog.setContentView(R.layout.progress_custom);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Starts the spinner's frame animation on each focus change; the background must be an
        // AnimationDrawable or the cast fails.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable animationDrawable=(AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    /**
     * 设置描述内容
     */
    public void setMessage(CharSequence message) {
        // Null or empty messages leave the text view's visibility unchanged.
        if (message != null && message.length() > 0) {
            dialog.findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView)dialog.findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public CustomProgress show(Context context, CharSequence message, DialogInterface.OnCancelListener cancelListener){
        // A null or empty message hides the message row; otherwise the row is shown with the text.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView)dialog.findViewById(R.id.message);
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity= Gravity.CENTER;
        WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
        // Centres the window and sets a light 0.2 dim behind it.
        lp.dimAmount=0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    public void dismissProgress(){
        // Does nothing if the inner dialog is absent or already hidden.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
