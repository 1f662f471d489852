// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk): account keys and recognition settings.
package com.tencent.ocr.sdk.common;

public class OcrSDKConfig {
    final String secretId;
    final String secretKey;
    final String tempToken;
    OcrType ocrType;
    OcrModeType modeType;

    private OcrSDKConfig(String secretId, String secretKey, String tempToken) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.tempToken = tempToken;
    }

    public static Builder newBuilder(String secretId, String secretKey, String tempToken) {
        return new Builder(new OcrSDKConfig(secretId, secretKey, tempToken));
    }

    public static class Builder {
        private final OcrSDKConfig config;

        private Builder(OcrSDKConfig config) {
            this.config = config;
        }

        public Builder ocrType(OcrType ocrType) {
            config.ocrType = ocrType;
            return this;
        }

        public Builder setModeType(OcrModeType modeType) {
            config.modeType = modeType;
            return this;
        }

        public OcrSDKConfig build() {
            return config;
        }
    }
}
