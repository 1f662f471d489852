/*
 * Dialog fragment that shows a TipProgress, which by default is cancelable and displays the tip
 * text.
 */
package com.mm.ict.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class TipDialogFragment extends DialogFragment {
    /**
     * Static and shared; onCreateDialog reads the current values, so changes apply to dialogs
     * built later.
     */
    public static Boolean display = true;
    public static Boolean cancelable = true;
    public static String loading = "您正在进行工商营业执照代理注册申请流程。如您属于下列人员，我公司不建议您继续本流程";

    public static TipDialogFragment newInstance() {
        return new TipDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TipProgress dialog = new TipProgress(getActivity(), cancelable);
        if (display)
            dialog.setMessage(loading);
        return dialog.dialog;
    }
}
