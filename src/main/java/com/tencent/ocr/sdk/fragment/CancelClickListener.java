/*
 * Cancel button handler: posts a j task wrapping the object from k.a() onto the main looper, then
 * dismisses the fragment's dialog straight away without waiting for that task to run.
 */
package com.tencent.ocr.sdk.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final OcrDetectFragment fragment;

    public CancelClickListener(OcrDetectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 在主线程执行框架任务
        com.tencent.youtu.sdkkitframework.framework.k manager = com.tencent.youtu.sdkkitframework.framework.k.a();
        new Handler(Looper.getMainLooper()).post(new com.tencent.youtu.sdkkitframework.framework.j(manager));
        fragment.dismissDialog(fragment.dialog);
    }
}
