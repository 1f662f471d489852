/*
 * Handles each frame of the buffered camera preview. A frame is converted by the fragment, passed
 * to b.b().a with the overlay's preview width and height, and stored as the latest frame in
 * FrameBuffer. Frames are skipped after detection is done, in manual mode, or when there is no
 * camera holder.
 */
package com.tencent.ocr.sdk.fragment;

import android.graphics.Rect;
import android.hardware.Camera;

import com.tencent.ocr.sdk.utils.FrameBuffer;
import com.tencent.ocr.sdk.utils.Logger;

public class PreviewFrameCallback implements Camera.PreviewCallback {

    public final OcrDetectFragment fragment;
    public final Camera camera;

    public PreviewFrameCallback(OcrDetectFragment fragment, Camera camera) {
        this.fragment = fragment;
        this.camera = camera;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            // camera预览被关闭，丢弃数据
            if (this.camera == null) {
                return;
            }
            // 检测完成、手动模式或cameraHolder为空时丢弃数据
            if (fragment.detectionDone || fragment.manualMode || fragment.cameraHolder == null) {
                return;
            }
            // 处理帧数据
            final byte[] frameData = OcrDetectFragment.convertFrame(fragment, data, fragment.cameraHolder.size);

            Rect previewRect = fragment.overlay.getPreViewRect();
            // 送入检测框架
            com.tencent.youtu.sdkkitframework.framework.b.b()
                    .a(frameData, previewRect.width(), previewRect.height(), 1);

            // 加锁保存最新帧数据
            FrameBuffer frameBuffer = FrameBuffer.Holder.INSTANCE;
            synchronized (FrameBuffer.class) {
                frameBuffer.data = frameData;
            }
        } catch (Exception e) {
            Logger.Holder.INSTANCE.info("OcrDetectFragment", "sdk inner running exception: " + e.getMessage());
        } finally {
            // The buffer is returned to the camera on every path, including skips and errors;
            // otherwise the buffered preview runs out of buffers and stops delivering frames.
            this.camera.addCallbackBuffer(data);
        }
    }
}
