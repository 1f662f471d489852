/*
 * Builds the request sent to the cooperative signing service as a header object and a content
 * object, both created with the message and filled through setters. Gson turns each Java field
 * name into a JSON key, so names such as message_header, P1 and PIN_ID are the wire format.
 * Renaming a field changes what the service receives.
 */
package com.melvinix.securecore.bean;

/**
 * 发往协同签名服务的报文（Gson 按字段名序列化）
 */
public class Message {
    /**
     * Final and created eagerly, so getHeader and getContent never return null and callers always
     * fill these same two objects.
     */
    private final Header message_header = new Header();
    private final Content message_content = new Content();

    public Header getHeader() {
        return message_header;
    }

    public Content getContent() {
        return message_content;
    }

    /**
     * Setters only assign; the fixed version, auth_Code and app_id values are available from
     * HttpCode.
     */
    public static class Header {
        private String buss_id;
        private String version;
        private String auth_Code;
        private String app_id;

        public void setBuss_id(String buss_id) {
            this.buss_id = buss_id;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setAuth_Code(String auth_Code) {
            this.auth_Code = auth_Code;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }
    }

    /**
     * Setters only assign; no value is checked or encoded here, so any hex or other conversion
     * must happen before the call.
     */
    public static class Content {
        private String adminPIN;
        private String userPIN;
        private String PIN_ID;
        private String PIN;
        private String asyAlgo;
        private String P1;
        private String Q1;
        private String phoneCode;
        private String ID;
        private String indataData;

        public void setAdminPIN(String adminPIN) {
            this.adminPIN = adminPIN;
        }

        public void setUserPIN(String userPIN) {
            this.userPIN = userPIN;
        }

        public void setPIN_ID(String PIN_ID) {
            this.PIN_ID = PIN_ID;
        }

        public void setPIN(String PIN) {
            this.PIN = PIN;
        }

        public void setAsyAlgo(String asyAlgo) {
            this.asyAlgo = asyAlgo;
        }

        public void setP1(String p1) {
            P1 = p1;
        }

        public void setQ1(String q1) {
            Q1 = q1;
        }

        public void setPhoneCode(String phoneCode) {
            this.phoneCode = phoneCode;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setIndataData(String indataData) {
            this.indataData = indataData;
        }
    }
}
