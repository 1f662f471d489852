// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk): the result of one recognition.
package com.tencent.ocr.sdk.common;

public interface ISdkOcrEntityResultListener<T> {
    void onProcessSucceed(T result, String response);

    void onProcessFailed(String errorCode, String message, String response);
}
