/*
 * Wraps one SM2 ciphertext array; the setter stores the caller's array itself, not a copy.
 */
package com.melvinix.securecore.bean;

/**
 * SM2 密文 C1‖C2‖C3（C1 为 04‖X‖Y）
 */
public class ECCCipherBlob {
    private byte[] cipher;

    public byte[] getCipher() {
        return cipher;
    }

    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
    }
}
