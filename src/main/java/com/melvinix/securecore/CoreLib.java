/*
 * Computes SM3 digests, optionally prefixed with a public key's SM2 Z value, and does the local
 * arithmetic of two-party SM2 key generation and signing. Scalars and points go in and out as
 * ECCref arrays that SM2 builds and parses. Results go into caller-supplied PKI_DATA holders, and
 * each method returns a status code. Signing first calls SDF_ExternalSign_ECC_PartOne_1, then
 * SDF_ExternalSign_ECC_PartOne_2 with three inputs: d1 from SDF_GenerateKeyPair_ECC_PartOne, the
 * k1 from step one, and the service's r, s2 and s3.
 */
package com.melvinix.securecore;

import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM2;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * 杂凑与两方协同 SM2 的本地一方。公钥、数值按 GM/T 0018 ECCref 排布（见 SM2.eccRefPublic / eccRefValue）。
 * 签名私钥 d 满足 (1+d)^-1 = d1·d2：本地持 d1，协同签名服务持 d2；
 * 本地公钥 P1 = d1^-1·G，服务端据此算出联合公钥 P = d2^-1·P1 − G。
 * 返回 0 为成功。
 */
public class CoreLib {
    /**
     * Used for Z whenever id is null or empty.
     */
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    /**
     * SM3 杂凑；pubKey 非空时按 SM2 先算 Z = SM3(ENTL‖ID‖a‖b‖xG‖yG‖xA‖yA)，结果为 SM3(Z‖data)
     */
    public long SDF_Hash(long hSession, int alg, PKI_DATA pubKey, PKI_DATA id, PKI_DATA data, PKI_DATA outHash) {
        // Any algorithm other than SM3, or a missing data or output holder, fails before any
        // hashing.
        if (alg != Algorithm.SGD_SM3.value() || data == null || outHash == null) {
            return ResultCode.SAR_INVALIDPARAMERR.value();
        }
        SM3Digest sm3 = new SM3Digest();
        // A pubKey shorter than 132 bytes is ignored, so the result is plain SM3(data) with no Z.
        if (pubKey != null && pubKey.getSize() >= 132) {
            SM2 sm2 = SM2.Instance();
            byte[] userId = id == null || id.getSize() == 0 ? DEFAULT_ID : id.getValue();
            ECPoint pA;
            try {
                // A malformed point makes decoding throw, and that is reported as a parameter
                // error instead of escaping to the caller.
                pA = sm2.fromEccRefPublic(pubKey.getValue()).normalize();
            } catch (RuntimeException e) {
                return ResultCode.SAR_INVALIDPARAMERR.value();
            }
            SM3Digest z = new SM3Digest();
            // ENTL is the ID length in bits as two big-endian bytes: a 16-byte ID gives 128 =
            // 0x0080, written as 0x00 then 0x80.
            int entl = userId.length * 8;
            z.update((byte) (entl >> 8));
            z.update((byte) entl);
            z.update(userId, 0, userId.length);
            update(z, sm2.ecc_curve.getA().getEncoded());
            update(z, sm2.ecc_curve.getB().getEncoded());
            update(z, sm2.ecc_point_g.getAffineXCoord().getEncoded());
            update(z, sm2.ecc_point_g.getAffineYCoord().getEncoded());
            update(z, pA.getAffineXCoord().getEncoded());
            update(z, pA.getAffineYCoord().getEncoded());
            byte[] zValue = new byte[32];
            z.doFinal(zValue, 0);
            update(sm3, zValue);
        }
        update(sm3, data.getValue());
        byte[] hash = new byte[32];
        sm3.doFinal(hash, 0);
        // outHash gets a new 32-byte array; its previous value is replaced, not filled.
        outHash.setValue(hash);
        return 0;
    }

    /** 本地私钥分量 d1 及 P1 = d1^-1·G */
    public long SDF_GenerateKeyPair_ECC_PartOne(long hSession, int alg, int bits, PKI_DATA pubOut, PKI_DATA priOut) {
        // Any length other than 256 bits is rejected before a scalar is drawn.
        if (bits != 256) {
            return ResultCode.SAR_INVALIDPARAMERR.value();
        }
        SM2 sm2 = SM2.Instance();
        // d1 lies in [1, n-1] and n is prime, so modInverse always succeeds.
        BigInteger d1 = sm2.randomScalar();
        // pubOut gets P1 as a 132-byte ECCref key, and priOut gets d1 as a 68-byte ECCref value,
        // the form SDF_ExternalSign_ECC_PartOne_2 reads as priKey.
        pubOut.setValue(SM2.eccRefPublic(sm2.ecc_point_g.multiply(d1.modInverse(sm2.ecc_n))));
        priOut.setValue(SM2.eccRefValue(d1));
        return 0;
    }

    /** 签名第一步：随机 k1 及 Q1 = k1·G */
    public long SDF_ExternalSign_ECC_PartOne_1(long hSession, int alg, PKI_DATA q1Out, PKI_DATA kOut) {
        SM2 sm2 = SM2.Instance();
        BigInteger k1 = sm2.randomScalar();
        q1Out.setValue(SM2.eccRefPublic(sm2.ecc_point_g.multiply(k1)));
        // kOut holds k1 as a 68-byte ECCref value and must come back as k in
        // SDF_ExternalSign_ECC_PartOne_2.
        kOut.setValue(SM2.eccRefValue(k1));
        return 0;
    }

    /**
     * 签名最后一步：服务端给出 r、s2 = d2·k3、s3 = d2·(r + k2)，
     * s = d1·k1·s2 + d1·s3 − r (mod n)；输出 ECCref 签名 r(64)‖s(64)
     */
    public long SDF_ExternalSign_ECC_PartOne_2(long hSession, int alg, PKI_DATA priKey, PKI_DATA k, PKI_DATA r, PKI_DATA s2, PKI_DATA s3, PKI_DATA sigOut) {
        // 68 bytes is the size eccRefValue writes; only bytes 36-67 of each input are read.
        if (priKey.getSize() < 68 || k.getSize() < 68 || r.getSize() < 68 || s2.getSize() < 68 || s3.getSize() < 68) {
            return ResultCode.SAR_INVALIDPARAMERR.value();
        }
        BigInteger n = SM2.Instance().ecc_n;
        BigInteger d1 = SM2.fromEccRefValue(priKey.getValue());
        BigInteger k1 = SM2.fromEccRefValue(k.getValue());
        BigInteger rv = SM2.fromEccRefValue(r.getValue());
        // With d1·d2 = (1+d)^-1 this is (1+d)^-1·(k + r) − r = (1+d)^-1·(k − r·d) for k = k1·k3 +
        // k2; mod(n) folds a negative result back into [0, n-1].
        BigInteger s = d1.multiply(k1).multiply(SM2.fromEccRefValue(s2.getValue()))
                .add(d1.multiply(SM2.fromEccRefValue(s3.getValue())))
                .subtract(rv).mod(n);
        // A zero r or s is not a valid SM2 signature, so nothing is written to sigOut.
        if (s.signum() == 0 || rv.signum() == 0) {
            return ResultCode.SAR_FAIL.value();
        }
        // r and s are right-aligned in 64-byte fields at bytes 32-63 and 96-127; the other bytes
        // stay zero.
        byte[] sig = new byte[128];
        System.arraycopy(SM2.toBytes32(rv), 0, sig, 32, 32);
        System.arraycopy(SM2.toBytes32(s), 0, sig, 96, 32);
        sigOut.setValue(sig);
        return 0;
    }

    private static void update(SM3Digest d, byte[] b) {
        d.update(b, 0, b.length);
    }
}
