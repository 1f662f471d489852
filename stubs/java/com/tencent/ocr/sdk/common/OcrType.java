// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk): what kind of document is recognised.
package com.tencent.ocr.sdk.common;

public enum OcrType {
    BankCardOCR
}
