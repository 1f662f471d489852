/*
 * Dialog fragment that shows a CustomProgress built from the shared cancelable flag, adding the
 * shared loading text only when display is true.
 */
package com.mm.ict.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * These are static, so a change affects every instance whose dialog is created afterwards.
     */
    public static Boolean display = false;
    public static Boolean cancelable = false;
    public static String loading = "电子签名进行中，请勿退出...";

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomProgress dialog = new CustomProgress(getActivity(), cancelable);
        if (display)
            dialog.setMessage(loading);
        return dialog.dialog;
    }
}
