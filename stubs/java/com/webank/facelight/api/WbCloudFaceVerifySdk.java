/*
 * Stand-in for the WeBank face verification SDK (com.webank.facelight): liveness and face compare.
 * Instead of the camera it takes the outcome from the system property standin.face ("pass" or "fail").
 * Without that input it ends as the SDK does when the user leaves the check.
 */
package com.webank.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    public static final String INPUT_DATA = "inputData";

    public interface WbCloudFaceVerifyLoginListener {
        void onLoginSuccess();

        void onLoginFailed(WbFaceError error);
    }

    public interface WbCloudFaceVerifyResultListener {
        void onFinish(WbFaceVerifyResult result);
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.keyLicence = keyLicence;
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** Checks the start parameters; the listener is called on the main thread. */
    public void initSdk(Context context, Bundle data, final WbCloudFaceVerifyLoginListener listener) {
        // The real SDK's initSdk logs in to the verification server with these parameters. This
        // stub makes no request and only checks that five fields are non-empty, so a wrong sign or
        // nonce still reaches onLoginSuccess here.
        inputData = (InputData) data.getSerializable(INPUT_DATA);
        final boolean ok = inputData != null && notEmpty(inputData.faceId) && notEmpty(inputData.agreementNo)
                && notEmpty(inputData.openApiNonce) && notEmpty(inputData.openApiUserId)
                && notEmpty(inputData.openApiSign);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(new WbFaceError("11000", "传入参数有误"));
                }
            }
        });
    }

    public void startWbFaceVerifySdk(Context context, final WbCloudFaceVerifyResultListener listener) {
        final InputData input = inputData;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String face = System.getProperty("standin.face");
                if (input == null || face == null) {
                    listener.onFinish(new WbFaceVerifyResult(false,
                            new WbFaceError("41000", "用户取消")));
                } else if ("pass".equals(face)) {
                    listener.onFinish(new WbFaceVerifyResult(true, null));
                } else {
                    listener.onFinish(new WbFaceVerifyResult(false,
                            new WbFaceError("66660011", "人脸比对未通过")));
                }
            }
        });
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
