/*
 * Stand-in for the WeBank cloud OCR SDK (com.webank.mbank.ocr): ID-card recognition. Instead of the
 * camera it reads the card from the file named by the system property standin.idcard, one line
 * "name|id number". Without that input it ends as the SDK does when the user cancels the scan.
 */
package com.webank.mbank.ocr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WbCloudOcrSDK {

    public static final String INPUT_DATA = "inputData";

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg);
    }

    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputData inputData;
    private EXIDCardResult result;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    /** Checks the start parameters; the listener is called on the main thread. */
    public void init(Context context, Bundle data, final OcrLoginListener listener) {
        // Like the face SDK, the real init logs in to the server with these parameters. Here there
        // is no request: init only checks that four fields are non-empty, so a wrong sign or nonce
        // still succeeds.
        inputData = (InputData) data.getSerializable(INPUT_DATA);
        final boolean ok = inputData != null && notEmpty(inputData.orderNo) && notEmpty(inputData.openApiNonce)
                && notEmpty(inputData.openApiUserId) && notEmpty(inputData.openApiSign);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed("-20000", "传入参数有误");
                }
            }
        });
    }

    /** "Scans" the front of the ID card; the result is then in getResultReturn(). */
    public void startActivityForOcr(Context context, final IDCardScanResultListener listener) {
        result = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String path = System.getProperty("standin.idcard");
                if (inputData == null || path == null || !new File(path).isFile()) {
                    listener.onFinish("200101", "用户取消操作");
                    return;
                }
                String line;
                try {
                    line = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
                } catch (Exception e) {
                    listener.onFinish("200102", "相机打开失败");
                    return;
                }
                String[] parts = line.split("\\|");
                if (parts.length != 2 || parts[0].trim().isEmpty() || parts[1].trim().isEmpty()) {
                    listener.onFinish("200103", "未识别到身份证");
                    return;
                }
                // Only orderNo, name and cardNum are filled. The real SDK's result also carries
                // other data read from the card, such as the address, which this stub's result
                // type does not have.
                EXIDCardResult r = new EXIDCardResult();
                r.orderNo = inputData.orderNo;
                r.name = parts[0].trim();
                r.cardNum = parts[1].trim().toUpperCase();
                result = r;
                listener.onFinish("0", "识别成功");
            }
        });
    }

    public EXIDCardResult getResultReturn() {
        return result;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
