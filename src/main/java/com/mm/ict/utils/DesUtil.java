/*
 * Encrypts a string with DES in ECB mode under a fixed built-in key and returns Base64 without
 * line breaks. Any cryptographic error is rethrown as an IllegalStateException.
 */
package com.mm.ict.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（ECB/PKCS5Padding，结果 Base64），用于请求中的 sign 字段；后台用同一密钥校验。
 */
public class DesUtil {

    private static final String KEY = "mmict@18";

    public static String encodeDes(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec uses the first 8 bytes of the key's UTF-8 encoding.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
