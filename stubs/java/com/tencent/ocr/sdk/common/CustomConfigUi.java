// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk): look of the capture screen.
package com.tencent.ocr.sdk.common;

public class CustomConfigUi {
    public int titleColor;
}
