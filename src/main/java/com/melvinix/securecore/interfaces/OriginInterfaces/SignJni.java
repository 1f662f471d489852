/*
 * Encrypts with a full SM2 public key through the Bouncy Castle SM2Engine and finishes two-party
 * decryption on the local side. The decrypt methods build the shared point d·C1 from a
 * server-supplied point and a local key share. finish() then splits the ciphertext, hands the
 * point to Cipher to recover C2, and checks the 32-byte C3 before writing any output. Each method
 * catches runtime failures such as bad encodings or short arrays and returns ERR instead.
 */
package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.utils.Cipher;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * SM2 加密与协同解密。密文一律为 C1‖C2‖C3（C1 为 04‖X‖Y，C3 为 32 字节）。
 * 签名密钥 d 满足 (1+d)^-1 = d1·d2（d1 本地，d2 在服务端），故 d·C1 = (d1·d2)^-1·C1 − C1；
 * 加密密钥 de = de1 + de2（de1 本地，de2 在服务端），故 de·C1 = de1·C1 + de2·C1。
 * 返回 0 为成功。
 */
public class SignJni {
    private static final int ERR = 1;

    /** 用公钥 pub（04‖X‖Y）加密 */
    public int SDF_ExternalEncrypt_ECC(long hSession, int alg, PKI_DATA pub, PKI_DATA plain, PKI_DATA out) {
        try {
            SM2 sm2 = SM2.Instance();
            ECDomainParameters domain = new ECDomainParameters(sm2.ecc_curve, sm2.ecc_point_g, sm2.ecc_n);
            // C1C2C3 mode produces the layout the decrypt methods split: a 65-byte C1, then C2,
            // then a 32-byte C3.
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(sm2.point(pub.getValue()), domain), new SecureRandom()));
            out.setValue(engine.processBlock(plain.getValue(), 0, plain.getSize()));
            return 0;
        } catch (RuntimeException | InvalidCipherTextException e) {
            return ERR;
        }
    }

    /**
     * 签名密钥协同解密的本地一步：out = d1^-1·R（R = d2^-1·C1，由服务端算出），04‖X‖Y
     */
    public int SDF_ExternalDecrypt_ECC_PartTwo(long hSession, int alg, PKI_DATA priKey, PKI_DATA serverR, PKI_DATA out) {
        try {
            SM2 sm2 = SM2.Instance();
            // priKey is read whole as an unsigned big-endian number, not as a 68-byte ECCref
            // value; a d1 of zero makes modInverse throw, which is returned as ERR.
            BigInteger d1 = new BigInteger(1, priKey.getValue());
            out.setValue(SM2.encode(sm2.point(serverR.getValue()).multiply(d1.modInverse(sm2.ecc_n))));
            return 0;
        } catch (RuntimeException e) {
            return ERR;
        }
    }

    /**
     * 签名密钥协同解密的最后一步：T = (d1·d2)^-1·C1，d·C1 = T − C1，再解出明文
     */
    public int SDF_ExternalDecrypt_ECC_PartOne_2(long hSession, int alg, PKI_DATA t, PKI_DATA cipher, PKI_DATA out) {
        try {
            SM2 sm2 = SM2.Instance();
            ECPoint c1 = sm2.point(part(cipher.getValue(), 0, 65));
            // Since (d1·d2)^-1 = 1 + d, T − C1 = (1 + d)·C1 − C1 = d·C1.
            return finish(sm2.point(t.getValue()).subtract(c1), cipher.getValue(), out);
        } catch (RuntimeException e) {
            return ERR;
        }
    }

    /**
     * 加密密钥协同解密：de·C1 = de1·C1 + R（R = de2·C1，由服务端算出），再解出明文
     */
    public int SDF_ExternalDecrypt_ECC_ph_byKMC_PartOne(long hSession, int alg, PKI_DATA priv1, PKI_DATA cipher, PKI_DATA serverR, PKI_DATA out) {
        try {
            SM2 sm2 = SM2.Instance();
            ECPoint c1 = sm2.point(part(cipher.getValue(), 0, 65));
            BigInteger de1 = new BigInteger(1, priv1.getValue());
            return finish(c1.multiply(de1).add(sm2.point(serverR.getValue())), cipher.getValue(), out);
        } catch (RuntimeException e) {
            return ERR;
        }
    }

    /** 由 (x2,y2) 解 C2 并核对 C3 */
    private static int finish(ECPoint p2, byte[] cipher, PKI_DATA out) {
        // C1 and C3 take 97 bytes, so C2 needs at least one; for example, a 100-byte cipher gives
        // C2 at 65-67 and C3 at 68-99.
        if (cipher.length <= 65 + 32 || p2.isInfinity()) {
            return ERR;
        }
        byte[] c2 = part(cipher, 65, cipher.length - 65 - 32);
        byte[] c3 = part(cipher, cipher.length - 32, 32);
        Cipher dec = new Cipher();
        // p2 is already the finished point d·C1, so the scalar passed with it is one.
        dec.Init_dec(BigInteger.ONE, p2);
        dec.Decrypt(c2);
        byte[] computed = new byte[32];
        dec.Dofinal(computed);
        // On a C3 mismatch, out keeps its old value and ERR is returned.
        if (!MessageDigest.isEqual(computed, c3)) {
            return ERR;
        }
        out.setValue(c2);
        return 0;
    }

    /**
     * Out-of-range arguments throw; the public methods turn that into ERR.
     */
    private static byte[] part(byte[] src, int off, int len) {
        byte[] b = new byte[len];
        System.arraycopy(src, off, b, 0, len);
        return b;
    }
}
