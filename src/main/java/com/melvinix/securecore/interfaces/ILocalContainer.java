/*
 * Operations on one key container: certificates, SM2 and RSA key pairs, signing, decryption,
 * session keys, files, key agreement, and backup, restore and PIN handling of the signing key.
 * Methods that produce data return it and report failure by throwing SecureCoreException, while
 * the rest return a ResultCode. decryptBySignKey returns bytes and declares no exception. Server
 * addresses come in as ServerInfo lists.
 */
package com.melvinix.securecore.interfaces;

import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.ContainerType;
import com.melvinix.securecore.bean.ECCCipherBlob;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.EnvelopedKeyBlob;
import com.melvinix.securecore.bean.FileAttribute;
import com.melvinix.securecore.bean.RSAPublicKeyBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.exception.SecureCoreException;

import java.util.List;

/**
 * 密钥容器（签名密钥由本地与协同签名服务各持一份）
 */
public interface ILocalContainer {
    ResultCode SKF_CloseContainer();

    ContainerType SKF_GetContainerType();

    /**
     * The same bSignFlag parameter also appears on SKF_ExportCertificate, SKF_ExportPublicKey and
     * SKF_CheckKeyPairExistence.
     */
    ResultCode SKF_ImportCertificate(boolean bSignFlag, byte[] pbCert);

    byte[] SKF_ExportCertificate(boolean bSignFlag) throws SecureCoreException;

    /**
     * Takes the PIN, algorithm, app and client ids, the server list and a caller-supplied
     * ECCPublicKeyBlob, whose setters let it serve as an output.
     */
    ResultCode SKF_GenECCKeyPair(String strPin, Algorithm enumAlgorithm, String appId, String clientId, List<ServerInfo> serverInfoList, ECCPublicKeyBlob signPubKeyBlob);

    ResultCode SKF_ImportECCKeyPair(String strPin, EnvelopedKeyBlob publicKeyBlob);

    ResultCode SKF_GenEncECCKeyPair(String strPin);

    ResultCode SKF_ECCSignData(String strPin, byte[] bsData, ECCSignatureBlob eccSignBlob);

    /**
     * There are two overloads. One takes raw bytes; the other takes the public key and data as
     * strings. Both receive a caller-supplied ECCSignatureBlob, whose setters let it hold r and s.
     */
    ResultCode SKF_ECCHashAndSignData(String strPIN, byte[] bsData, ECCSignatureBlob eccSignedBlob);

    ResultCode SKF_ECCHashAndSignData(String strPin, String strPubKey, String pucData, ECCSignatureBlob eccSignedBlob);

    /**
     * The ciphertext comes as an ECCCipherBlob in the C1‖C2‖C3 layout that class describes.
     */
    byte[] SKF_ECCDecrypt(String strPIN, ECCCipherBlob pucEncDate) throws SecureCoreException;

    ISessionKey SKF_ECCExportSessionKey(Algorithm enumSymmAlg, ECCPublicKeyBlob eccPublicKeyBlob, ECCCipherBlob pucData) throws SecureCoreException;

    byte[] SKF_ExportPublicKey(boolean bSignFlag) throws SecureCoreException;

    ResultCode SKF_CheckKeyPairExistence(boolean bSignFlag);

    ISessionKey SKF_ImportSessionKey(String strPIN, Algorithm enumSymmAlg, byte[] pucEncryptedData) throws SecureCoreException;

    ResultCode SKF_CreateFile(String strFileName, int nLength);

    ResultCode SKF_DeleteFile(String strFileName);

    ResultCode SKF_EnumFiles(List<String> list);

    ResultCode SKF_GetFileInfo(String strFileName, FileAttribute fileInfo);

    /**
     * Reads and writes address a range by nOffset and nSize and take a PIN, unlike the create,
     * delete, enumerate and info calls.
     */
    byte[] SKF_ReadFile(String strPin, String strFileName, int nOffset, int nSize) throws SecureCoreException;

    ResultCode SKF_WriteFile(String strPin, String strFileName, int nOffset, byte[] bData, int nSize);

    String getSignKeyID();

    byte[] backupSignKey() throws SecureCoreException;

    /**
     * There are two restore forms: one from a byte array, the type backupSignKey returns, and one
     * from a PIN info cipher string.
     */
    ResultCode restoreSignKey(String password, byte[] signKey);

    ResultCode restoreSignKey(String password, String pinInfoCipher);

    ResultCode setServerAuthInfo(String strAppID, String strSessionID, List<ServerInfo> severList);

    String getName();

    ResultCode SKF_GenRSAKeyPair(long ulAlgId, RSAPublicKeyBlob blob);

    ResultCode SKF_ImportRSAKeyPair(Algorithm alg, byte[] pucEncPriKey, byte[] pucDerPublicKey);

    ISessionKey SKF_RSAExportSessionKey(Algorithm alg, RSAPublicKeyBlob publicKeyBlob, byte[] encryptedData) throws SecureCoreException;

    byte[] SKF_RSASignData(byte[] bsData) throws SecureCoreException;

    byte[] decryptBySignKey(String password, ECCCipherBlob encryptedData);

    byte[] getSignKeyPINInfoCipher() throws SecureCoreException;

    /**
     * A PIN change takes the old PIN; a reset instead takes a PIN info cipher in the byte form
     * getSignKeyPINInfoCipher returns.
     */
    ResultCode changeSignKeyPIN(String oldPIN, String newPIN);

    ResultCode resetSignKeyPIN(byte[] pinInfoCipher, String newPIN);

    /**
     * The agreement pair: this call returns an ISessionKey directly, the next returns an
     * ILocalAgreement, and both throw SecureCoreException on failure.
     */
    ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(String password, Algorithm algID, ECCPublicKeyBlob senderSignPublicKey, ECCPublicKeyBlob senderTemPublicKey, ECCPublicKeyBlob receiverSignPublicKeyBlob, byte[] senderId, byte[] receiverId) throws SecureCoreException;

    ILocalAgreement SKF_GenerateAgreementDataWithECC(Algorithm alg, ECCPublicKeyBlob receiverTemPublicKeyBlob, byte[] receiverId) throws SecureCoreException;
}
