/*
 * Stand-in for the WeBank cloud OCR SDK (com.webank.mbank.ocr): the recognised front side of an ID card.
 */
package com.webank.mbank.ocr.net;

public class EXIDCardResult {
    public String orderNo;
    public String name;
    public String cardNum;
}
