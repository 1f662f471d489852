/*
 * Pairs a public key blob, created empty with the object and reachable only through its getter,
 * with raw private key bytes.
 */
package com.melvinix.securecore.bean;

public class ECCKeyPairBlob {
    private final ECCPublicKeyBlob publicKey = new ECCPublicKeyBlob();
    private byte[] privateKey;

    public ECCPublicKeyBlob getPublicKey() {
        return publicKey;
    }

    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = privateKey;
    }
}
