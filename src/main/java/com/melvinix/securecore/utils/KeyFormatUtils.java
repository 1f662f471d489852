/*
 * Converts between hex strings and SM2 key structures and reads a container's key files. setXandY
 * turns a hex point into an ECCPublicKeyBlob. SKF_ECCVerify rebuilds the 04-prefixed point from a
 * blob's toString to check a signature over a digest. The two getters read LocalPrivateKey and
 * ServerPubkey through the container's SKF_ReadFile.
 */
package com.melvinix.securecore.utils;

import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM2;
import com.melvinix.securecore.interfaces.interfaceimp.ILocalContainerimp;

import java.io.File;
import java.math.BigInteger;

/**
 * 密钥格式转换与读取
 */
public class KeyFormatUtils {

    /** 04‖X‖Y（或 X‖Y）的十六进制转为公钥 */
    public ECCPublicKeyBlob setXandY(String hexXY) {
        // 130 hex characters are a 65-byte point, and its first byte is dropped. 128 characters
        // are taken directly as X followed by Y.
        if (hexXY.length() == 130) {
            hexXY = hexXY.substring(2);
        }
        ECCPublicKeyBlob blob = new ECCPublicKeyBlob();
        blob.setXCoordinate(HextoString.string2bytes(hexXY.substring(0, 64)));
        blob.setYCoordinate(HextoString.string2bytes(hexXY.substring(64, 128)));
        return blob;
    }

    /** 对摘要 e 验签 */
    public ResultCode SKF_ECCVerify(ECCPublicKeyBlob pubKey, byte[] e, ECCSignatureBlob signature) {
        try {
            int r = SM2.Instance().sm2Sign.verifySignData(new PKI_DATA(e),
                    new PKI_DATA(HextoString.string2bytes("04" + pubKey.toString())), signature.getSigndata());
            // Any non-zero result or any exception is reported as SAR_FAIL.
            return r == 0 ? ResultCode.SAR_OK : ResultCode.SAR_FAIL;
        } catch (Exception ex) {
            return ResultCode.SAR_FAIL;
        }
    }

    /** 本地签名私钥分量 d1，64 位十六进制 */
    public String getSignPriKey(ILocalContainerimp container) throws SecureCoreException {
        // The number of bytes to read comes from the file's size on disk.
        int size = (int) new File(container.containerDir, "LocalPrivateKey").length();
        byte[] d1 = container.SKF_ReadFile("", "LocalPrivateKey", 0, size);
        // new BigInteger(1, d1) reads the bytes as unsigned, so a first byte above 0x7f is not
        // taken as a sign.
        return HextoString.bytes2string(SM2.toBytes32(new BigInteger(1, d1)));
    }

    /** 签名公钥（协同生成的联合公钥）04‖X‖Y 的十六进制 */
    public String getSignPubKey(ILocalContainerimp container) throws SecureCoreException {
        return HextoString.bytes2string(container.SKF_ReadFile("", "ServerPubkey", 0, 65));
    }
}
