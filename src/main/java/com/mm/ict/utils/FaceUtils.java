/*
 * Runs real-name verification as a chain of server calls and SDK screens, each step starting the
 * next from its success callback. getOcrSign fetches signing data and starts the ID-card scan.
 * ocrResult uploads the scan and stores the returned status and order. getFaceId fetches
 * face-check data and starts the face check, and faceResult uploads the outcome and moves to the
 * main screen. Every server step goes through post, and the activity given to the constructor
 * hosts the SDK screens, toasts and final navigation.
 */
package com.mm.ict.utils;

import android.app.Activity;
import android.os.Bundle;

import com.mm.ict.activity.BaseActivityFit;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.common.URLManager;
import com.mm.ict.data.Constant;
import com.mm.ict.db.dbUtils;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 实名认证：身份证OCR（腾讯云/微众）→ 上传结果 → 获取faceId → 人脸核身 → 上传结果。
 * 本地用户的认证状态以后台返回的 smrzZt 为准。
 */
public class FaceUtils {

    /**
     * Passed as the version argument in both SDK input objects.
     */
    private static final String VERSION = "1.0.0";

    private Activity activity;

    public FaceUtils(Activity activity) {
        this.activity = activity;
    }

    //获取ocr签名，然后进行身份证识别
    public void getOcrSign(final String outTradeNo, String flag) {
        Map<String, String> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);
        params.put("flag", flag);
        // The signing fields come back as JsonElements, so str strips their quotes before they go
        // to the OCR SDK. outTradeNo is carried through every later step.
        post("getOcrSign", URLManager.getOcrSign, params, t -> {
            startOcr(outTradeNo, new WbCloudOcrSDK.InputData(str(t, "orderNo"), URLManager.APP_ID,
                    VERSION, str(t, "nonce"), str(t, "userId"), str(t, "sign")));
        });
    }

    private void startOcr(final String outTradeNo, WbCloudOcrSDK.InputData inputData) {
        Bundle data = new Bundle();
        data.putSerializable(WbCloudOcrSDK.INPUT_DATA, inputData);
        WbCloudOcrSDK.getInstance().init(activity, data, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudOcrSDK.getInstance().startActivityForOcr(activity, new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String resultCode, String resultMsg) {
                        // Only result code "0" continues. Any other code shows a toast and ends
                        // the chain without calling the server.
                        if ("0".equals(resultCode)) {
                            ocrResult(outTradeNo, WbCloudOcrSDK.getInstance().getResultReturn());
                        } else {
                            ToastUtils.showShortToast(activity, "身份证识别失败：" + resultMsg);
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                // A failed SDK login also ends the chain after a toast.
                ToastUtils.showShortToast(activity, "身份证识别启动失败：" + errorMsg);
            }
        });
    }

    //上传ocr识别结果，成功后进入人脸核身
    private void ocrResult(final String outTradeNo, EXIDCardResult result) {
        Map<String, String> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);
        params.put("orderNo", result.orderNo);
        params.put("name", result.name);
        params.put("idcard", result.cardNum);
        post("ocrResult", URLManager.ocrResult, params, t -> {
            // The status is saved to Constant.aus and through dbUtils before the face step starts,
            // so it persists even if the face check is never finished.
            String mobile = AppUtils.getUser(activity).getMobile();
            String orderNo = str(t, "orderNo");
            Constant.aus = str(t, "smrzZt");
            dbUtils.update(mobile, Constant.aus);
            dbUtils.updateOrder(mobile, orderNo);
            // The order number returned by the server, not the one from the scan, is passed on to
            // the faceId request.
            getFaceId(orderNo, outTradeNo);
        });
    }

    //获取faceId，然后进行人脸核身
    public void getFaceId(String outerOrderNo, final String outTradeNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", outerOrderNo);
        params.put("outTradeNo", outTradeNo);
        post("getFaceId", URLManager.getFaceId, params, t -> {
            startFace(outTradeNo, new WbCloudFaceVerifySdk.InputData(str(t, "faceId"), str(t, "orderNo"),
                    URLManager.APP_ID, VERSION, str(t, "nonce"), str(t, "userId"), str(t, "sign"),
                    URLManager.keyLicence));
        });
    }

    private void startFace(final String outTradeNo, final WbCloudFaceVerifySdk.InputData inputData) {
        Bundle data = new Bundle();
        data.putSerializable(WbCloudFaceVerifySdk.INPUT_DATA, inputData);
        WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, new WbCloudFaceVerifySdk.WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, new WbCloudFaceVerifySdk.WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // inputData is passed along so the upload can report the faceId and order
                        // number the check ran with.
                        faceResult(outTradeNo, inputData, result);
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                ToastUtils.showShortToast(activity, "人脸核身启动失败：" + error.getDesc());
            }
        });
    }

    //上传人脸核身结果，认证状态以后台返回为准
    private void faceResult(String outTradeNo, WbCloudFaceVerifySdk.InputData inputData, WbFaceVerifyResult result) {
        Map<String, String> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo);
        params.put("orderNo", inputData.agreementNo);
        params.put("faceId", inputData.faceId);
        // On success the server gets code "0" and an empty msg. On failure it gets the SDK's error
        // code and description.
        params.put("code", result.isSuccess() ? "0" : result.getError().getCode());
        params.put("msg", result.isSuccess() ? "" : result.getError().getDesc());
        post("faceResult", URLManager.faceResult, params, t -> {
            ToastUtils.showShortToast(activity, str(t, "msg"));
            Constant.aus = str(t, "smrzZt");
            dbUtils.update(AppUtils.getUser(activity).getMobile(), Constant.aus);
            // Navigation happens only after a code-0 reply. A failed upload leaves the user on the
            // current screen with a toast.
            MainActivity_.intent(activity).start();
            activity.finish();
        });
    }

    /** 请求后台：code 为 0 时交给 next，否则（或网络出错）提示 msg */
    private void post(String tag, String path, Map<String, String> params, final Next next) {
        showLoading();
        // RequestManager.get already turns network errors and non-zero codes into onFailure, so
        // next only ever receives a code-0 envelope. Its fields are read at the top level.
        RequestManager.get(tag, path, RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map t) {
                cancelLoading();
                next.onSuccess(t);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoading();
                ToastUtils.showShortToast(activity, msg);
            }
        });
    }

    private interface Next {
        void onSuccess(Map t);
    }

    /**
     * Map values are JsonElements whose text keeps the quotes, so a string "abc" prints as
     * "\"abc\"" and becomes abc. The number 1 becomes "1", and a missing key becomes "null".
     * Quotes inside the value are removed too.
     */
    private static String str(Map t, String key) {
        return ("" + t.get(key)).replace("\"", "");
    }

    private void showLoading() {
        // Only BaseActivityFit hosts show a loading indicator; other activities run the requests
        // without one.
        if (activity instanceof BaseActivityFit) {
            ((BaseActivityFit) activity).showLoading(false);
        }
    }

    private void cancelLoading() {
        if (activity instanceof BaseActivityFit) {
            ((BaseActivityFit) activity).cancelLoading();
        }
    }
}
