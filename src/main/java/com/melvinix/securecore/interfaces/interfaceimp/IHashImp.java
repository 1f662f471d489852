/*
 * Adapts an ECCPublicKeyBlob and an optional user ID to CoreLib.SDF_Hash: the key is rebuilt as a
 * 132-byte ECCref array, the data is hashed, and a nonzero status becomes a SecureCoreException.
 */
package com.melvinix.securecore.interfaces.interfaceimp;

import com.melvinix.securecore.CoreLib;
import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.IHash;
import com.melvinix.securecore.utils.HextoString;

/**
 * SM3 杂凑；给了公钥时带 SM2 的 Z 值（ID 缺省为 1234567812345678）
 */
public class IHashImp implements IHash {
    private final ECCPublicKeyBlob pubKey;
    private final byte[] pucID;

    public IHashImp(ECCPublicKeyBlob pubKey, byte[] pucID) {
        this.pubKey = pubKey;
        this.pucID = pucID;
    }

    @Override
    public byte[] SKF_Digest(byte[] data) throws SecureCoreException {
        PKI_DATA keyBits = null;
        if (pubKey != null) {
            // The hex pieces put zero padding before X and before Y so that they land at offsets
            // 36 and 100, matching eccRefPublic; this holds only for 32-byte coordinates.
            keyBits = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000"
                    + HextoString.bytes2string(pubKey.getXCoordinate())
                    + "0000000000000000000000000000000000000000000000000000000000000000"
                    + HextoString.bytes2string(pubKey.getYCoordinate())));
        }
        PKI_DATA hash = new PKI_DATA();
        // A null pucID is passed as null, so SDF_Hash falls back to its default ID.
        long rc = new CoreLib().SDF_Hash(0, Algorithm.SGD_SM3.value(), keyBits,
                pucID == null ? null : new PKI_DATA(pucID), new PKI_DATA(data), hash);
        if (rc != 0) {
            throw new SecureCoreException((int) rc);
        }
        return hash.getValue();
    }
}
