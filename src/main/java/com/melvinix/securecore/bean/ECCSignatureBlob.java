/*
 * Holds an SM2 signature as separate r and s arrays and joins them on demand into one r‖s buffer.
 */
package com.melvinix.securecore.bean;

import com.melvinix.securecore.utils.HextoString;

/**
 * SM2 签名值：r、s 各 32 字节；toString() 为 r‖s 的十六进制
 */
public class ECCSignatureBlob {
    private byte[] r;
    private byte[] s;

    public void setR(byte[] r) {
        this.r = r;
    }

    public void setS(byte[] s) {
        this.s = s;
    }

    public PKI_DATA getSigndata() {
        // If r or s is missing, the result is an empty PKI_DATA, so toString then converts an
        // empty array.
        if (r == null || s == null) {
            return new PKI_DATA();
        }
        // Lengths are not checked; a 32-byte r and s give the 64-byte r‖s that
        // SM2Sign.verifySignData requires.
        byte[] rs = new byte[r.length + s.length];
        System.arraycopy(r, 0, rs, 0, r.length);
        System.arraycopy(s, 0, rs, r.length, s.length);
        return new PKI_DATA(rs);
    }

    @Override
    public String toString() {
        return HextoString.bytes2string(getSigndata().getValue());
    }
}
