/*
 * Parsed reply from the cooperative signing service: a header carrying an error code and a content
 * object with the values a reply may return. Gson sets the private fields by name, so there are no
 * setters. Keys absent from the reply leave their fields null.
 */
package com.melvinix.securecore.bean;

/**
 * 协同签名服务的应答（Gson 按字段名解析）
 */
public class returnData {
    private Header message_header;
    private Content message_content;

    /**
     * Null when the reply has no message_header key, so callers must check it before reading the
     * error code.
     */
    public Header getMessage_header() {
        return message_header;
    }

    public Content getMessage_content() {
        return message_content;
    }

    public static class Header {
        private String errorCode;

        public String getErrorCode() {
            return errorCode;
        }
    }

    /**
     * One class covers every reply kind; any field whose key a given reply lacks reads as null.
     */
    public static class Content {
        private String PIN_ID;
        private String pubKey;
        private String ID;
        private String R;
        private String S2;
        private String S3;

        public String getPIN_ID() {
            return PIN_ID;
        }

        public String getPubKey() {
            return pubKey;
        }

        public String getID() {
            return ID;
        }

        public String getR() {
            return R;
        }

        public String getS2() {
            return S2;
        }

        public String getS3() {
            return S3;
        }
    }
}
