/*
 * Supplies fixed version, auth_Code and app_id strings for the message header fields of the same
 * names; they are constants with no setters.
 */
package com.melvinix.securecore.bean;

/**
 * 协同签名报文头的固定字段
 */
public class HttpCode {
    private static final String version = "1.0";
    private static final String auth_Code = "";
    private static final String app_id = "";

    public static String getVersion() {
        return version;
    }

    public static String getAuth_Code() {
        return auth_Code;
    }

    public static String getApp_id() {
        return app_id;
    }
}
