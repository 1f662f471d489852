/*
 * Manual capture button handler that asks the camera for a single preview frame and processes it
 * inside that one-shot callback. The frame is converted through the fragment and wrapped as an
 * NV21 YuvImage sized to the overlay's preview rectangle. It is then reported to b.b() as a manual
 * pass and handed to the fragment as the best frame. Last, it is stored in the FrameBuffer
 * singleton, the same field the continuous preview callback writes.
 */
package com.tencent.ocr.sdk.fragment;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;

import com.tencent.ocr.sdk.holder.CameraHolder;
import com.tencent.ocr.sdk.utils.FrameBuffer;
import com.tencent.ocr.sdk.utils.Logger;

import java.util.HashMap;

public class CaptureClickListener implements View.OnClickListener {

    public final OcrDetectFragment fragment;

    public CaptureClickListener(OcrDetectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CameraHolder holder = fragment.cameraHolder;
        // Without a camera holder there is no camera to capture from, so the click is ignored.
        if (holder == null) {
            return;
        }
        Camera camera = holder.camera;
        if (camera != null) {
            // A one-shot callback receives only the next preview frame and is then cleared by the
            // camera, so each click yields at most one capture.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The capturing flag is cleared before the null check below, so it is reset
                    // even when the frame is dropped.
                    OcrDetectFragment.setCapturing(fragment, false);

                    // 处理帧数据
                    if (fragment.cameraHolder == null) {
                        Logger.Holder.INSTANCE.info("OcrDetectFragment", "take one shot for cameraHolder is null!");
                        return;
                    }
                    final byte[] frameData = OcrDetectFragment.convertFrame(fragment, data,
                            fragment.cameraHolder.size);
                    // 获取预览区域大小
                    Rect ocrRect = fragment.overlay.getPreViewRect();
                    YuvImage yuvImage = new YuvImage(frameData, ImageFormat.NV21, ocrRect.width(),
                            ocrRect.height(), null);

                    // 通知框架手动拍照成功
                    HashMap<String, Object> report = new HashMap<String, Object>() {{
                        put("ui_action", "pass");
                        put("ui_tips", "ocr_manual_succeed");
                    }};
                    com.tencent.youtu.sdkkitframework.framework.b.b().a(report);

                    fragment.onBestFrame(yuvImage);

                    // 加锁保存最新帧数据
                    FrameBuffer frameBuffer = FrameBuffer.Holder.INSTANCE;
                    // PreviewFrameCallback writes this field under the same class lock, so both
                    // writers go through one monitor.
                    synchronized (FrameBuffer.class) {
                        frameBuffer.data = frameData;
                    }
                }
            });
        }
    }
}
