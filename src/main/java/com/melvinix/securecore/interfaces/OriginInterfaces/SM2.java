/*
 * Holds the sm2p256v1 curve, base point and order in one lazily built shared instance, and
 * supplies the conversions the cooperative code uses: random scalars, point decoding, 32-byte
 * big-endian integers and the ECCref layouts. Arrays written by eccRefPublic and eccRefValue are
 * read back by fromEccRefPublic and fromEccRefValue at the same offsets.
 */
package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.bean.PKI_DATA;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 曲线 sm2p256v1 及公用运算
 */
public class SM2 {
    private static SM2 instance;
    private static final SecureRandom random = new SecureRandom();

    public final ECCurve ecc_curve;
    public final ECPoint ecc_point_g;
    public final BigInteger ecc_n;
    public final SM2Sign sm2Sign = new SM2Sign();

    private SM2() {
        X9ECParameters params = GMNamedCurves.getByName("sm2p256v1");
        ecc_curve = params.getCurve();
        ecc_point_g = params.getG();
        ecc_n = params.getN();
    }

    /**
     * synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized SM2 Instance() {
        if (instance == null) {
            instance = new SM2();
        }
        return instance;
    }

    /** [1, n-1] 内的随机数 */
    public BigInteger randomScalar() {
        BigInteger k;
        do {
            // Draws bitLength(n) random bits and retries on zero or on values ≥ n, keeping the
            // result in [1, n-1].
            k = new BigInteger(ecc_n.bitLength(), random);
        } while (k.signum() == 0 || k.compareTo(ecc_n) >= 0);
        return k;
    }

    /** 04‖X‖Y（65 字节）或 X‖Y（64 字节）转为点 */
    public ECPoint point(byte[] xy) {
        // Only 64-byte input gets the 0x04 prefix; other lengths go to decodePoint unchanged,
        // which throws on encodings it cannot decode.
        if (xy.length == 64) {
            byte[] p = new byte[65];
            p[0] = 0x04;
            System.arraycopy(xy, 0, p, 1, 64);
            xy = p;
        }
        return ecc_curve.decodePoint(xy);
    }

    /** 点转为 04‖X‖Y */
    public static byte[] encode(ECPoint p) {
        return p.normalize().getEncoded(false);
    }

    /** 32 字节大端 */
    public static byte[] toBytes32(BigInteger v) {
        // toByteArray is signed: a value with its top bit set gives 33 bytes led by 0x00, so the
        // low 32 are kept; the value 1 gives [0x01], copied to out[31].
        byte[] b = v.toByteArray();
        byte[] out = new byte[32];
        if (b.length > 32) {
            System.arraycopy(b, b.length - 32, out, 0, 32);
        } else {
            System.arraycopy(b, 0, out, 32 - b.length, b.length);
        }
        return out;
    }

    /** GM/T 0018 ECCref 公钥：bits(4, 小端) + X(64) + Y(64)，坐标右对齐 */
    public static byte[] eccRefPublic(ECPoint p) {
        // getAffineXCoord requires a normalized point.
        p = p.normalize();
        byte[] out = new byte[132];
        // Bytes 0-3 read little-endian as 0x100 = 256; X and Y fill the low halves of the 64-byte
        // fields at 4-67 and 68-131.
        out[1] = 0x01;
        System.arraycopy(toBytes32(p.getAffineXCoord().toBigInteger()), 0, out, 36, 32);
        System.arraycopy(toBytes32(p.getAffineYCoord().toBigInteger()), 0, out, 100, 32);
        return out;
    }

    /** GM/T 0018 ECCref 私钥/数值：bits(4, 小端) + K(64)，数值右对齐 */
    public static byte[] eccRefValue(BigInteger v) {
        byte[] out = new byte[68];
        out[1] = 0x01;
        System.arraycopy(toBytes32(v), 0, out, 36, 32);
        return out;
    }

    /** ECCref 公钥转为点 */
    public ECPoint fromEccRefPublic(byte[] ref) {
        byte[] xy = new byte[64];
        // Only the low 32 bytes of each coordinate field are read; a ref shorter than 132 bytes
        // throws.
        System.arraycopy(ref, 36, xy, 0, 32);
        System.arraycopy(ref, 100, xy, 32, 32);
        return point(xy);
    }

    /** ECCref 数值（偏移 36 处 32 字节） */
    public static BigInteger fromEccRefValue(byte[] ref) {
        byte[] v = new byte[32];
        System.arraycopy(ref, 36, v, 0, 32);
        // Signum 1 reads the bytes as unsigned, so a first byte ≥ 0x80 still gives a positive
        // value.
        return new BigInteger(1, v);
    }

    /**
     * Inner, non-static class: it uses ecc_n, ecc_point_g and point() of the enclosing SM2
     * instance.
     */
    public class SM2Sign {

        /**
         * 对摘要 e 验签
         *
         * @param e   32 字节摘要
         * @param pub 04‖X‖Y
         * @param sig r‖s
         * @return 0 验签通过，1 不通过
         */
        public int verifySignData(PKI_DATA e, PKI_DATA pub, PKI_DATA sig) throws IOException {
            // Malformed input throws IOException, while a well-formed signature that does not
            // match returns 1.
            if (e.getSize() == 0 || sig.getSize() != 64) {
                throw new IOException("bad input");
            }
            ECPoint pA;
            try {
                pA = point(pub.getValue());
            } catch (RuntimeException ex) {
                throw new IOException(ex.getMessage());
            }
            byte[] rs = sig.getValue();
            byte[] rb = new byte[32];
            byte[] sb = new byte[32];
            System.arraycopy(rs, 0, rb, 0, 32);
            System.arraycopy(rs, 32, sb, 0, 32);
            BigInteger r = new BigInteger(1, rb);
            BigInteger s = new BigInteger(1, sb);
            if (r.signum() == 0 || r.compareTo(ecc_n) >= 0 || s.signum() == 0 || s.compareTo(ecc_n) >= 0) {
                return 1;
            }
            // t = 0 would drop the public key term, so it is rejected.
            BigInteger t = r.add(s).mod(ecc_n);
            if (t.signum() == 0) {
                return 1;
            }
            // A valid signature gives (e + x1) mod n = r; e is read as an unsigned big-endian
            // integer of any length and reduced only by this mod.
            ECPoint p = ecc_point_g.multiply(s).add(pA.multiply(t)).normalize();
            BigInteger x1 = p.getAffineXCoord().toBigInteger();
            BigInteger rr = new BigInteger(1, e.getValue()).add(x1).mod(ecc_n);
            return rr.equals(r) ? 0 : 1;
        }
    }
}
