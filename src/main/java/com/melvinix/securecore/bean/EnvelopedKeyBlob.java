/*
 * Read-only view of an enveloped key pair: symmetric algorithm id, public key, encrypted private
 * key and SM2 ciphertext blob, as taken by ILocalContainer.SKF_ImportECCKeyPair.
 */
package com.melvinix.securecore.bean;

/**
 * 数字信封保护的加密密钥对
 */
public class EnvelopedKeyBlob {
    private int symmAlg;
    private ECCPublicKeyBlob pubKey;
    private byte[] encryptedPrikey;
    private ECCCipherBlob eccCipherBlob;

    public int getSymmAlg() {
        return symmAlg;
    }

    public ECCPublicKeyBlob getPubKey() {
        return pubKey;
    }

    public byte[] getEncryptedPrikey() {
        return encryptedPrikey;
    }

    public ECCCipherBlob getECCCipherBlob() {
        return eccCipherBlob;
    }
}
