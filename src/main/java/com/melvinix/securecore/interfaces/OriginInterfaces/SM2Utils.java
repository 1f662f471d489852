package com.melvinix.securecore.interfaces.OriginInterfaces;

import com.melvinix.securecore.bean.PKI_DATA;

import java.math.BigInteger;

/**
 * 完整 SM2 密钥对（非协同）
 */
public class SM2Utils {

    /**
     * @param pub  输出 04‖X‖Y
     * @param priv 输出私钥 d（32 字节）
     * @param k    未使用
     */
    public void generateKeyPair(PKI_DATA pub, PKI_DATA priv, PKI_DATA k) {
        SM2 sm2 = SM2.Instance();
        BigInteger d = sm2.randomScalar();
        pub.setValue(SM2.encode(sm2.ecc_point_g.multiply(d)));
        priv.setValue(SM2.toBytes32(d));
    }
}
