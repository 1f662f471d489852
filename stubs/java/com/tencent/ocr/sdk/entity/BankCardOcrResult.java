// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk): a recognised bank card; bankInfo reads
// like "<bank name>(<bank code>)".
package com.tencent.ocr.sdk.entity;

public class BankCardOcrResult {
    public String cardNo;
    public String bankInfo;

    public BankCardOcrResult(String cardNo, String bankInfo) {
        this.cardNo = cardNo;
        this.bankInfo = bankInfo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBankInfo() {
        return bankInfo;
    }
}
