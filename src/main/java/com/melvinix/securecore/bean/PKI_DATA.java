/*
 * Byte holder passed into and out of the crypto calls; callees hand back results by replacing the
 * array through setValue.
 */
package com.melvinix.securecore.bean;

import java.nio.charset.StandardCharsets;

/**
 * 字节数据，也用作输出参数
 */
public class PKI_DATA {
    /**
     * Starts as an empty array, so a fresh holder reports size 0.
     */
    private byte[] value = new byte[0];

    public PKI_DATA() {
    }

    public PKI_DATA(byte[] value) {
        this.value = value;
    }

    public PKI_DATA(String value) {
        this.value = value.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * Keeps the caller's array itself, not a copy; a null value makes getSize report 0.
     */
    public void setValue(byte[] value) {
        this.value = value;
    }

    public int getSize() {
        return value == null ? 0 : value.length;
    }
}
