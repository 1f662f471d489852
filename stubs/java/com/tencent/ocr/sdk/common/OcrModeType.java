// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk): automatic capture with a manual fallback.
package com.tencent.ocr.sdk.common;

public enum OcrModeType {
    OCR_DETECT_AUTO_MANUAL
}
