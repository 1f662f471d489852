/*
 * Implements the detection listener by moving its work onto the UI thread of the fragment's
 * activity. Messages become a ShowMessageRunnable posted to the main looper. SDK initialisation
 * runs on the UI thread, or directly on the calling thread when the activity is gone. A preview
 * start request is dropped when there is no activity. Starting the preview sizes the overlay from
 * the camera size, stores the preview and detect rectangles on k.a(), starts the timeout count in
 * state 0, and then wires a buffered frame callback before showing the preview.
 */
package com.tencent.ocr.sdk.fragment;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.tencent.ocr.sdk.holder.DetectListener;
import com.tencent.ocr.sdk.utils.Logger;

public class OcrDetectCallback implements DetectListener {

    public final OcrDetectFragment fragment;

    public OcrDetectCallback(OcrDetectFragment fragment) {
        this.fragment = fragment;
    }

    private void postMessage(String title, String message) {
        new Handler(Looper.getMainLooper()).post(new ShowMessageRunnable(fragment, title, message, null));
    }

    @Override
    public void showMessage(String title, String message) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // runOnUiThread runs inline when already on the UI thread; the extra post to the main
            // looper still queues the message behind pending UI work.
            activity.runOnUiThread(() -> postMessage(title, message));
        }
    }

    @Override
    public void initSdkAsync() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::initSdk);
        } else {
            Logger.Holder.INSTANCE.info("OcrDetectFragment",
                    "get activity is null And try init youtu in current thread!");
            OcrDetectFragment.initYoutu(fragment);
        }
    }

    @Override
    public void startPreviewAsync() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::startPreview);
        }
    }

    private void initSdk() {
        OcrDetectFragment.initYoutu(fragment);
    }

    private void startPreview() {
        // 根据预览尺寸更新遮罩和检测区域
        if (fragment.cameraHolder == null) {
            Logger.Holder.INSTANCE.info("OcrDetectFragment", "setCurrentSize cameraHolder is null!");
        } else {
            Camera.Size size = fragment.cameraHolder.size;
            fragment.overlay.setCurrentCamera(size);
            fragment.overlay.setTitleSize(fragment.getActivity().getActionBar().getHeight());
            Rect previewRect = fragment.overlay.getPreViewRect();
            // The OCR rectangle is the preview area moved to the origin: a preview rect (40, 100,
            // 1040, 700) gives (0, 0, 1000, 600), the same width and height PreviewFrameCallback
            // sends with each frame.
            Rect ocrPreviewRect = new Rect(0, 0, previewRect.width(), previewRect.height());
            com.tencent.youtu.sdkkitframework.framework.k.a().a = ocrPreviewRect;
            Rect guideRect = fragment.overlay.getDetectRect();
            com.tencent.youtu.sdkkitframework.framework.k.a().b = guideRect;
        }

        // 初始状态下开始超时计时
        if (fragment.state == 0) {
            OcrDetectFragment.setTimeoutCounting(fragment, true);
        }

        // 预览SurfaceView
        SurfaceHolder surfaceHolder = fragment.surfaceHolder;
        if (surfaceHolder != null) {
            try {
                if (fragment.cameraHolder == null) {
                    Logger.Holder.INSTANCE.info("OcrDetectFragment", "startPreview, cameraHolder is null!");
                    return;
                }
                Camera camera = fragment.cameraHolder.camera;
                if (camera != null) {
                    Logger.Holder.INSTANCE.debug("OcrDetectFragment", "start preview, is previewing");
                    // With buffered callbacks the camera only fills buffers queued by
                    // addCallbackBuffer, and PreviewFrameCallback re-queues each one after use, so
                    // this single buffer is reused for every frame.
                    camera.setPreviewCallbackWithBuffer(new PreviewFrameCallback(fragment, camera));
                    Camera.Size previewSize = fragment.cameraHolder.size;
                    // NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280 * 720 * 12 / 8
                    // = 1382400 bytes; if the size is null no buffer is queued and the callback
                    // gets no frames.
                    if (previewSize != null) {
                        // And we create a byte buffer that we give to the camera to use into its PreviewCallback callback
                        // buffer size = 宽 * 高 * 每个像素占用bit / 8
                        camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height *
                                ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
                    }
                    // The display and start come after the callback and buffer are set up, so the
                    // first frames already reach the callback.
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
