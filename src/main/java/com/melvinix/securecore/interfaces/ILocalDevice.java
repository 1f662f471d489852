/*
 * Device-level entry points: initialization with an Android Context and optionally a file path,
 * application management, random bytes, SM2 and RSA verification, encryption, digests, device
 * locking and authentication, and server credentials. Applications come back as ILocalApplication
 * objects and digests as IHash objects; those factory calls throw SecureCoreException on failure.
 */
package com.melvinix.securecore.interfaces;

import android.content.Context;

import com.melvinix.securecore.bean.DeviceInfo;
import com.melvinix.securecore.bean.ECCCipherBlob;
import com.melvinix.securecore.bean.ECCKeyPairBlob;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.RSAPublicKeyBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.exception.SecureCoreException;

import java.util.List;

/**
 * 本地设备
 */
public interface ILocalDevice {
    ResultCode Initialize(Context context);

    ResultCode Initialize(String filePath, Context context);

    ResultCode SKF_DisconnectDev();

    boolean setAdminPublicKey(ECCPublicKeyBlob verifyKey);

    DeviceInfo SKF_GetDevInfo();

    ILocalApplication SKF_CreateApplication(String appName, String userPin, String adminPin) throws SecureCoreException;

    ResultCode SKF_EnumApplication(List<String> list);

    ResultCode SKF_DeleteApplication(String appName, String adminPIN);

    ILocalApplication SKF_OpenApplication(String appName) throws SecureCoreException;

    byte[] SKF_GenRandom(int bufferLength);

    ResultCode SKF_ECCVerify(ECCPublicKeyBlob pubKey, byte[] data, ECCSignatureBlob signature);

    ResultCode SKF_RSAVerify(RSAPublicKeyBlob pubKey, byte[] data, byte[] signature);

    ResultCode SKF_ECCHashAndVerify(ECCPublicKeyBlob pubKey, byte[] data, ECCSignatureBlob signature);

    ResultCode SKF_ExtECCEncrypt(ECCPublicKeyBlob pubKey, byte[] plainTextData, ECCCipherBlob cipherData);

    /**
     * Takes an algorithm id plus a public key and ID, the same pair that IHashImp's constructor
     * keeps.
     */
    IHash SKF_DigestInit(long ulAlgID, ECCPublicKeyBlob pubKey, byte[] pucID) throws SecureCoreException;

    /**
     * generateECCKeyPair returns a whole key pair in one ECCKeyPairBlob, while SM2Decrypt takes
     * raw private key bytes together with the ciphertext.
     */
    ECCKeyPairBlob generateECCKeyPair() throws SecureCoreException;

    byte[] SM2Decrypt(byte[] privateKey, byte[] data) throws SecureCoreException;

    ResultCode SKF_SetLabel(String label);

    ResultCode SKF_LockDev(long i);

    ResultCode SKF_UnlockDev();

    ResultCode SKF_DevAuth(String authKey, String type);

    ResultCode SKF_ChangeDevAuthKey(byte[] bytes);

    byte[] SKF_Transmit(byte[] transmits);

    ResultCode setServerAuthInfo(String key, String secret, List<ServerInfo> serverInfoList);
}
