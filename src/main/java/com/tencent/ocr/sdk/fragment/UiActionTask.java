/*
 * Runnable that applies one event map to the fragment's UI and state. Three keys are checked
 * independently, so a single map can trigger several effects. "ui_tips" names a string resource
 * that becomes the overlay tip text. "ui_action" changes colours, focus, manual mode, or the
 * timeout and capturing flags, or fetches the best frame. "process_action" equal to "failed"
 * resets the fragment and reports an inner OCR error.
 */
package com.tencent.ocr.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.AppContext;
import com.tencent.ocr.sdk.holder.CameraHolder;
import com.tencent.ocr.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Objects;

public class UiActionTask implements Runnable {

    public final OcrDetectFragment fragment;

    /**
     * Raw map of event keys to values; values are cast by key below, so a value of the wrong type
     * fails with ClassCastException.
     */
    public final HashMap params;

    public UiActionTask(OcrDetectFragment fragment, HashMap params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (params.containsKey("ui_tips")) {
            // The switch-to-manual tip causes no text change here.
            if (!Objects.equals(params.get("ui_tips"), "ocr_switch_to_manual")) {
                String packageName;
                Activity activity = fragment.getActivity();
                // The activity's package name is used first; the app context supplies it once the
                // fragment is detached.
                if (activity != null) {
                    packageName = activity.getPackageName();
                } else {
                    packageName = AppContext.Holder.INSTANCE.getContext().getPackageName();
                }
                // The tip value is treated as a string resource name, so "ocr_no_card" resolves to
                // R.string.ocr_no_card; an unknown name gives 0, and getString then throws.
                int tipId = fragment.getResources().getIdentifier((String) params.get("ui_tips"),
                        "string", packageName);
                // 自动模式下才更新提示文案
                if (!fragment.manualMode) {
                    String tips = fragment.getResources().getString(tipId);
                    // For the no-card tip, the value c.a returns for the fragment's card type is
                    // appended to the text, with a fixed fallback string when there is no context
                    // or the result is null or empty.
                    if (tipId == R.string.ocr_no_card) {
                        String cardName = null;
                        Context context = AppContext.Holder.INSTANCE.getContext();
                        if (context != null) {
                            cardName = com.tencent.could.component.common.eventreport.utils.c.a(context,
                                    fragment.cardType);
                        }
                        if (TextUtils.isEmpty(cardName)) {
                            cardName = "\u8bc1\u4ef6";
                        }
                        tips += cardName;
                    }
                    fragment.overlay.setMaskTips(tips);
                }
            }
        }
        if (params.containsKey("ui_action")) {
            // Each action value matches at most one branch, and unknown values change nothing.
            if (Objects.equals(params.get("ui_action"), "need_focus")) {
                Logger.Holder.INSTANCE.debug("OcrDetectFragment", "action:" + params.get("ui_action"));
                CameraHolder holder = fragment.cameraHolder;
                if (holder != null) {
                    holder.autoFocus();
                }
            } else if (Objects.equals(params.get("ui_action"), "not_pass")) {
                // 证件检测未通过，界面显示红色
                fragment.overlay.setMaskTipsColor(Color.parseColor("#e94b2c"));
                fragment.overlay.setLinePaintColor(fragment.getResources().getColor(R.color.txy_red));
            } else if (Objects.equals(params.get("ui_action"), "pass")) {
                // 证件检测通过，界面恢复成主题色
                if (!fragment.manualMode) {
                    fragment.overlay.setMaskTipsColor(fragment.maskTipsColor);
                    fragment.overlay.setLinePaintColor(fragment.linePaintColor);
                }
            } else if (Objects.equals(params.get("ui_action"), "card_not_found")) {
                // 无证件，显示白色
                fragment.overlay.setMaskTipsColor(fragment.getResources().getColor(R.color.txy_white));
                fragment.overlay.setLinePaintColor(Color.WHITE);
            } else if (Objects.equals(params.get("ui_action"), "ocr_start_manual_mode")) {
                Logger.Holder.INSTANCE.info("OcrDetectFragment", "OCR_MANUAL_ON");
                // Once this is set, PreviewFrameCallback skips every frame and the tip text above
                // stops updating.
                fragment.manualMode = true;
                // 进入手动模式时关闭当前弹窗
                if (fragment.state == 2 && fragment.getActivity() != null) {
                    if (fragment.dialog != null) {
                        fragment.hideDialog(fragment.dialog);
                    }
                }
            } else if (Objects.equals(params.get("ui_action"), "timeout_count_begin")) {
                Logger.Holder.INSTANCE.debug("OcrDetectFragment", "timeout_count_begin");
                // This action clears both the timeout and the capturing flags.
                OcrDetectFragment.setTimeoutCounting(fragment, false);
                OcrDetectFragment.setCapturing(fragment, false);
            } else if (Objects.equals(params.get("ui_action"), "network_request")) {
                Logger.Holder.INSTANCE.info("OcrDetectFragment", "NET_REQ");
                if (!fragment.manualMode) {
                    // The best frame is read from the auto-detect state first, then from the
                    // manual-detect state; if neither has one, a BestFrameCallback is passed to
                    // b.b().a instead of calling onBestFrame directly.
                    YuvImage bestFrameImage = (YuvImage) com.tencent.youtu.sdkkitframework.framework.b.b()
                            .a(com.tencent.youtu.sdkkitframework.framework.c.a(
                                    com.tencent.youtu.sdkkitframework.framework.c.b.OCR_AUTO_DETECT_STATE))
                            .getStateDataBy("best_frame");
                    if (bestFrameImage == null) {
                        bestFrameImage = (YuvImage) com.tencent.youtu.sdkkitframework.framework.b.b()
                                .a(com.tencent.youtu.sdkkitframework.framework.c.a(
                                        com.tencent.youtu.sdkkitframework.framework.c.b.OCR_MANUAL_DETECT_STATE))
                                .getStateDataBy("best_frame");
                    }
                    if (bestFrameImage == null) {
                        com.tencent.youtu.sdkkitframework.framework.b.b().a(new BestFrameCallback(fragment));
                    } else {
                        fragment.onBestFrame(bestFrameImage);
                    }

                }
            }
        }
        if (params.containsKey("process_action")) {
            if (Objects.equals(params.get("process_action"), "failed")) {
                // Unboxing error_code throws if the value is missing or not an Integer, before any
                // logging or reporting.
                int errorCode = (Integer) params.get("error_code");
                String message = (String) params.get("message");
                Logger.Holder.INSTANCE.info("OcrDetectFragment",
                        "youtu inner error code: " + errorCode + " message:" + message);
                com.tencent.could.component.common.eventreport.utils.c.a("do_ocr_youtu_error",
                        "code : " + errorCode + " message: " + message, "");
                // State is reset before reportError is called with the localised inner-error
                // message.
                OcrDetectFragment.resetState(fragment);
                String msg = fragment.getString(R.string.txt_inner_sdk_ocr);
                OcrDetectFragment.reportError(fragment, "OcrSdk.InnerOcrError", msg, "");
            }
        }
    }
}
