/*
 * Holds a 16-byte symmetric key, filled from SecureRandom at construction; getKey gives it as
 * lowercase hex.
 */
package com.melvinix.securecore.interfaces.interfaceimp;

import com.melvinix.securecore.interfaces.ISessionKey;
import com.melvinix.securecore.utils.HextoString;

import java.security.SecureRandom;

/**
 * 对称会话密钥（16 字节，新建时随机生成）
 */
public class ISessionKeyimp implements ISessionKey {
    private byte[] key = new byte[16];

    public ISessionKeyimp(String algName) {
        new SecureRandom().nextBytes(key);
    }

    public String getKey() {
        return HextoString.bytes2string(key);
    }

    public void setSymmeKey(String hex) {
        // This replaces the whole array, so the key length follows the input: 32 hex characters
        // give 16 bytes.
        key = HextoString.string2bytes(hex);
    }
}
