// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk): there is no camera or recognition
// service here, so the "scanned" card is what the one running the app gives: the system property
// "ocr.bankcard" holds "cardNo|bankInfo", or names a file that holds it. Without it the scan ends as if
// the user had backed out of the capture screen. Results arrive on the main thread.
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ocr.sdk.entity.BankCardOcrResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OcrSDKKit {
    private static final OcrSDKKit INSTANCE = new OcrSDKKit();
    private OcrSDKConfig config;

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.config = config;
    }

    public <T> void startProcessOcrResultEntity(Activity activity, OcrType ocrType, CustomConfigUi ui,
                                                Class<T> resultClass, ISdkOcrEntityResultListener<T> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (config == null) {
            main.post(() -> listener.onProcessFailed("OcrSdk.NotInit", "initWithConfig was not called", null));
            return;
        }
        if (ocrType != OcrType.BankCardOCR || !resultClass.isAssignableFrom(BankCardOcrResult.class)) {
            main.post(() -> listener.onProcessFailed("OcrSdk.TypeError", "unsupported type " + ocrType, null));
            return;
        }
        String input = System.getProperty("ocr.bankcard");
        if (input != null && new File(input).isFile()) {
            try {
                input = new String(Files.readAllBytes(new File(input).toPath()), StandardCharsets.UTF_8).trim();
            } catch (IOException e) {
                input = null;
            }
        }
        if (input == null || input.isEmpty()) {
            main.post(() -> listener.onProcessFailed("OcrSdk.UserCancelOcr", "user cancelled", null));
            return;
        }
        String[] parts = input.split("\\|", 2);
        T result = resultClass.cast(new BankCardOcrResult(parts[0], parts.length > 1 ? parts[1] : ""));
        String response = input;
        main.post(() -> listener.onProcessSucceed(result, response));
    }
}
