/*
 * Decrypts SM2 ciphertext as a stream. Init_dec multiplies C1 by the private key to get x2 and y2
 * and starts the C3 hash with x2. Decrypt then XORs C2 chunks in place with KDF output and feeds
 * each plaintext byte into that hash. Dofinal appends y2 and writes C3 for the caller to compare.
 * Call Init_dec first, then Decrypt as often as needed, then Dofinal.
 */
package com.melvinix.securecore.utils;

import com.melvinix.securecore.interfaces.OriginInterfaces.SM2;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * SM2 解密（GM/T 0003.4）：由 d·C1 得 (x2,y2)，KDF 流异或 C2，C3 = SM3(x2‖M‖y2)
 */
public class Cipher {
    private byte[] x2;
    private byte[] y2;
    private SM3Digest c3;
    private final byte[] key = new byte[32];
    private int keyOff;
    private int ct;

    public void Init_dec(BigInteger userD, ECPoint c1) {
        ECPoint p2 = c1.multiply(userD).normalize();
        x2 = SM2.toBytes32(p2.getAffineXCoord().toBigInteger());
        y2 = SM2.toBytes32(p2.getAffineYCoord().toBigInteger());
        c3 = new SM3Digest();
        c3.update(x2, 0, x2.length);
        ct = 1;
        // Setting the offset to the buffer end makes the first decrypted byte trigger nextKey.
        keyOff = key.length;
    }

    public void Decrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (keyOff == key.length) {
                nextKey();
            }
            data[i] ^= key[keyOff++];
            c3.update(data[i]);
        }
    }

    public void Dofinal(byte[] c3Out) {
        c3.update(y2, 0, y2.length);
        c3.doFinal(c3Out, 0);
    }

    private void nextKey() {
        SM3Digest kdf = new SM3Digest();
        kdf.update(x2, 0, x2.length);
        kdf.update(y2, 0, y2.length);
        // The counter is appended big-endian and starts at 1, so the first block hashes x2‖y2‖00
        // 00 00 01.
        kdf.update((byte) (ct >>> 24));
        kdf.update((byte) (ct >>> 16));
        kdf.update((byte) (ct >>> 8));
        kdf.update((byte) ct);
        kdf.doFinal(key, 0);
        ct++;
        keyOff = 0;
    }
}
