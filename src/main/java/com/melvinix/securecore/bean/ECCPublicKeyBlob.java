/*
 * Holds an SM2 public key as separate X and Y arrays and renders it as one hex string.
 */
package com.melvinix.securecore.bean;

import com.melvinix.securecore.utils.HextoString;

/**
 * SM2 公钥：X、Y 各 32 字节；toString() 为 X‖Y 的十六进制
 */
public class ECCPublicKeyBlob {
    private byte[] XCoordinate;
    private byte[] YCoordinate;

    public byte[] getXCoordinate() {
        return XCoordinate;
    }

    /**
     * Lengths are not checked here. IHashImp places X and Y at fixed ECCref offsets, which line up
     * only when each is 32 bytes.
     */
    public void setXCoordinate(byte[] XCoordinate) {
        this.XCoordinate = XCoordinate;
    }

    public byte[] getYCoordinate() {
        return YCoordinate;
    }

    public void setYCoordinate(byte[] YCoordinate) {
        this.YCoordinate = YCoordinate;
    }

    @Override
    public String toString() {
        // If either coordinate is missing, the result is an empty string rather than half a key.
        if (XCoordinate == null || YCoordinate == null) {
            return "";
        }
        return HextoString.bytes2string(XCoordinate) + HextoString.bytes2string(YCoordinate);
    }
}
