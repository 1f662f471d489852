/*
 * Keeps one key container as a directory of named files and runs SM2 key generation, signing and
 * decryption with a remote server. Each private-key operation is split between native library
 * calls and a server request. Key generation must run first: it writes LocalPrivateKey,
 * LocalPubKey, ServerPubkey and ServerPubkeyID, which signing and signing-key decryption read
 * back. SKF_ImportECCKeyPair or SKF_GenEncECCKeyPair fill EncPubKeyID, EncPubKey and EncPrivKey1
 * for SKF_ECCDecrypt and SKF_ExportPublicKey. A PIN failure counter looked up by the container's
 * parent path is shared by the methods that check it, and they refuse work once no tries are left.
 */
package com.melvinix.securecore.interfaces.interfaceimp;

import android.content.Context;
import android.util.Log;

import com.melvinix.securecore.CoreLib;
import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.ContainerType;
import com.melvinix.securecore.bean.ECCCipherBlob;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.EnvelopedKeyBlob;
import com.melvinix.securecore.bean.FileAttribute;
import com.melvinix.securecore.bean.HttpCode;
import com.melvinix.securecore.bean.Message;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.bean.RSAPublicKeyBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.bean.returnData;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.IHash;
import com.melvinix.securecore.interfaces.ILocalAgreement;
import com.melvinix.securecore.interfaces.ILocalContainer;
import com.melvinix.securecore.interfaces.ISessionKey;
import com.melvinix.securecore.interfaces.OriginInterfaces.SignJni;
import com.melvinix.securecore.utils.ApplicationAndContainerUtils;
import com.melvinix.securecore.utils.HextoString;
import com.melvinix.securecore.utils.HttpInfo;
import com.melvinix.securecore.utils.KeyFormatUtils;
import com.melvinix.securecore.utils.PHlog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.util.List;

/**
 * Every instance is tied to one container directory for its lifetime. After SKF_CloseContainer the
 * directory reference is null, and the methods that test it report SAR_ALREADYCLOSED instead of
 * touching disk.
 */
public class ILocalContainerimp implements ILocalContainer {

    /**
     * Container directory whose files hold keys and certificates. Its parent path is what the PIN
     * hash, PIN_ID and retry-counter helpers of applicationAndContainerUtils are given.
     */
    public File containerDir = null;
    public String TAG = "ILocalContainerimp";
    public ApplicationAndContainerUtils applicationAndContainerUtils = new ApplicationAndContainerUtils();
    public KeyFormatUtils formatUtils = new KeyFormatUtils();
    /**
     * Number of tries restored after a correct PIN or a verified key generation. Being static and
     * public, a change applies to every container object at once.
     */
    public static int RetryTime = 6;
    private Context context = null;
    private String ip = "";
    private String port = "";

    /**
     * 服务器信息
     */
    private ServerInfo serverInfo = null;
    /**
     * Last path element of the container directory, returned by getName.
     */
    public String containerName = "";

    /**
     * Hidden so callers go through the constructor that takes a directory.
     */
    private ILocalContainerimp() {
    }

    /**
     * Resolves appPath/containerName and requires it to be an existing directory: a missing path
     * or a plain file fails isDirectory and throws SAR_CONTAINERNOTEXIST. The name is re-read from
     * the File, so a containerName of a/b keeps only b. No files are created here.
     */
    ILocalContainerimp(String containerName, String appPath, Context oContext, ServerInfo serverInfo) throws SecureCoreException {
        containerDir = new File(appPath, containerName);
        PHlog.d(TAG, "ILocalContainerimp: 文件路径：" + containerDir.getAbsolutePath());
        if (containerDir.exists()) {
            PHlog.d(TAG, "ILocalContainerimp: 文件名：" + containerName);
        }
        if (!containerDir.isDirectory()) {
            throw new SecureCoreException(ResultCode.SAR_CONTAINERNOTEXIST.value());
        }

        this.containerName = containerDir.getName();
        context = oContext;
        this.serverInfo = serverInfo;
    }

    /**
     * Closing only drops the directory reference and the files stay on disk. Only the constructor
     * sets the reference again, so a new instance must be built to use the container again.
     */
    @Override
    public ResultCode SKF_CloseContainer() {
        PHlog.d(TAG, "SKF_CloseContainer: ........" + Thread.currentThread().getName());
        containerDir = null;
        return ResultCode.SAR_OK;
    }

    /**
     * Reported type is fixed and does not depend on which key files exist.
     */
    @Override
    public ContainerType SKF_GetContainerType() {
        return ContainerType.SM2_COOP;
    }

    /**
     * Writes the certificate to signCert when bSignFlag is true, else to encryptCert.
     * FileOutputStream truncates, so an earlier certificate of the same kind is fully replaced.
     * Null or empty input is refused before any file is opened; an open failure maps to
     * SAR_FILENOTEXISTS and a write failure to SAR_WRITEFILEERR.
     */
    @Override
    public ResultCode SKF_ImportCertificate(boolean bSignFlag, byte[] pbCert) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        if (pbCert == null || pbCert.length == 0) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (bSignFlag) {
            File signFile = new File(containerDir, "signCert");
            FileOutputStream signStream = null;
            try {
                signStream = new FileOutputStream(signFile);
                signStream.write(pbCert);
                signStream.flush();
                signStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return ResultCode.SAR_FILENOTEXISTS;
            } catch (IOException e) {
                e.printStackTrace();
                return ResultCode.SAR_WRITEFILEERR;
            }
        } else {
            File encFile = new File(containerDir, "encryptCert");
            FileOutputStream encStream = null;
            try {
                encStream = new FileOutputStream(encFile);
                encStream.write(pbCert);
                encStream.flush();
                encStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return ResultCode.SAR_FILENOTEXISTS;
            } catch (IOException e) {
                e.printStackTrace();
                return ResultCode.SAR_WRITEFILEERR;
            }
        }
        return ResultCode.SAR_OK;
    }


    /**
     * Reads back the file SKF_ImportCertificate wrote for the same flag. The buffer is sized from
     * File.length(), which is 0 for a missing file, but opening that file then throws, so the
     * caller gets SAR_CERTNOTFOUNDERR rather than an empty array.
     */
    @Override
    public byte[] SKF_ExportCertificate(boolean bSignFlag) throws SecureCoreException {
        if (containerDir == null) {
            throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
        }
        if (bSignFlag) {
            File signCert = new File(containerDir, "signCert");
            // The long file length is narrowed to int to size the array.
            byte[] signData = new byte[Long.valueOf(signCert.length()).intValue()];
            FileInputStream signStream = null;
            try {
                signStream = new FileInputStream(signCert);
                signStream.read(signData);
                signStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new SecureCoreException(ResultCode.SAR_CERTNOTFOUNDERR.value());
            } catch (IOException e) {
                e.printStackTrace();
                throw new SecureCoreException(ResultCode.SAR_READFILEERR.value());
            }
            return signData;
        } else {

            File EncCert = new File(containerDir, "encryptCert");
            FileInputStream encStream = null;
            try {
                encStream = new FileInputStream(EncCert);
                byte[] encData = new byte[Long.valueOf(EncCert.length()).intValue()];
                encStream.read(encData);
                encStream.close();
                return encData;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new SecureCoreException(ResultCode.SAR_CERTNOTFOUNDERR.value());
            } catch (IOException e) {
                e.printStackTrace();
                throw new SecureCoreException(ResultCode.SAR_READFILEERR.value());
            }
        }
    }

    /**
     * Creates the local half of the signing key. The native library generates a 256-bit key pair
     * and its X and Y go into signPubKeyBlob. The private scalar is stored as LocalPrivateKey, and
     * hex 04 plus the blob's string form as LocalPubKey. Only format and null checks apply to the
     * PIN here; the hash check and counter handling happen in the public overload before this is
     * reached.
     */
    private ResultCode SKF_GenECCKeyPair(String strPin, Algorithm enumAlgorithm, ECCPublicKeyBlob signPubKeyBlob) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }

        if (strPin == null || strPin.length() == 0) {
            return ResultCode.SAR_OBJERR;
        }

        if (signPubKeyBlob == null || enumAlgorithm == null) {
            return ResultCode.SAR_OBJERR;
        }

        //PIN码格式校验
        if (!applicationAndContainerUtils.parsePINFarmat(strPin)) {
            return ResultCode.SAR_PININVALID;
        }

        CoreLib coreLib = new CoreLib();


        PKI_DATA pubKey = new PKI_DATA();
        PKI_DATA priKey = new PKI_DATA();
        // Device index 0 and a 256-bit size; any nonzero native result is reported as
        // SAR_GENRANDERR.
        long result = coreLib.SDF_GenerateKeyPair_ECC_PartOne(0, enumAlgorithm.value(), 256, pubKey, priKey);

        if (result != 0) {
            return ResultCode.SAR_GENRANDERR;
        }

        PHlog.d(TAG, "SDF_GenerateKeyPair_ECC_PartOne: 公钥原文：" + pubKey.getSize());
        PHlog.d(TAG, "SDF_GenerateKeyPair_ECC_PartOne: 私钥原文：" + priKey.getSize());

        PHlog.d(TAG, "SDF_GenerateKeyPair_ECC_PartOne: 公钥原文：" + HextoString.Bytes2HexString(pubKey.getValue()));


        // The native buffers hold each 32-byte value at a fixed offset: public X at 36, public Y
        // at 100, and the private scalar at 36. The public buffer must therefore be at least 132
        // bytes long.
        byte[] publicKeyX = new byte[32];
        byte[] publicKeyY = new byte[32];
        System.arraycopy(pubKey.getValue(), 36, publicKeyX, 0, 32);
        System.arraycopy(pubKey.getValue(), 100, publicKeyY, 0, 32);
        byte[] privateKey = new byte[32];
        System.arraycopy(priKey.getValue(), 36, privateKey, 0, 32);
        signPubKeyBlob.setXCoordinate(publicKeyX);
        signPubKeyBlob.setYCoordinate(publicKeyY);
        PKI_DATA publicKey1 = new PKI_DATA(HextoString.string2bytes("04" + signPubKeyBlob.toString()));
        PHlog.d(TAG, "SKF_GenECCKeyPair: 公钥原文：" + HextoString.Bytes2HexString(publicKey1.getValue()));
        PHlog.d(TAG, "SKF_GenECCKeyPair: 公钥原文长度：" + HextoString.Bytes2HexString(publicKey1.getValue()).length());
        // Signum 1 makes BigInteger read the bytes as unsigned. toByteArray then gives 33 bytes
        // with a leading 0x00 when the top bit is set (a first byte 0x9A gives 00 9A ...), and
        // fewer than 32 when leading bytes are zero. Readers of LocalPrivateKey check for a
        // leading 00 and re-read 33 bytes.
        BigInteger biPriKey = new BigInteger(1, privateKey);

        // Each file is sized to its value. SKF_CreateFile refuses a file that already exists and
        // its result is ignored, so on a repeat run the old file keeps its length and the write
        // below overwrites it from offset 0.
        SKF_CreateFile("LocalPrivateKey", biPriKey.toByteArray().length);
        SKF_CreateFile("LocalPubKey", publicKey1.getSize());

        // toByteArray is called again for each argument; every call yields the same bytes, so
        // length and data agree.
        SKF_WriteFile("12345678", "LocalPrivateKey", 0, biPriKey.toByteArray(), biPriKey.toByteArray().length);

        SKF_WriteFile("12345678", "LocalPubKey", 0, publicKey1.getValue(), publicKey1.getSize());


        return ResultCode.SAR_OK;
    }


    /**
     * Entry point for signing key generation. It confirms a device identifier, the lock state and
     * the PIN against the locally stored hash, then runs SKF_GenECCKeyPair1 up to three times.
     * Success and the four PIN result codes end the loop at once; any other result is retried.
     * Three such results turn into SAR_MAX_TIME, hiding the last specific code. A correct PIN does
     * not reset the counter here; the signing step inside SKF_GenECCKeyPair1 does.
     */
    @Override
    public ResultCode SKF_GenECCKeyPair(String strPin, Algorithm enumAlgorithm, String appId, String clientId, List<ServerInfo> serverInfoList, ECCPublicKeyBlob signPubKeyBlob) {

        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        if (strPin == null || enumAlgorithm == null || appId == null || clientId == null || serverInfoList == null || signPubKeyBlob == null) {
            return ResultCode.SAR_OBJERR;
        }

        //检查终端信息
        if (applicationAndContainerUtils.getImie(context) == null) {
            return ResultCode.SAR_HARDWAREERR;
        }

        // ntime[0] is used as the failure count and ntime[1] as the tries left, as the update
        // below shows. Zero tries left returns SAR_PINLOCKED without hashing the PIN.
        int[] ntime = applicationAndContainerUtils.RetryCount(containerDir.getParent());
        if (ntime[1] == 0) {
            return ResultCode.SAR_PINLOCKED;
        }

        //进行本地PIN码校验
        String localHashPIN = applicationAndContainerUtils.getLocalPIN(containerDir.getParent());
        // Only the first half of the hash string is compared with the stored value: with a
        // 64-character hash, characters 0 to 31 must equal the local string.
        String InputHashPIN = applicationAndContainerUtils.HashDataWithnotPubKey(strPin);
        String hashPIN = InputHashPIN.substring(0, InputHashPIN.length() / 2);
        if (!hashPIN.equals(localHashPIN)) {

            //PIN输入错误实现计数
            applicationAndContainerUtils.storeretryCount(containerDir.getParent(), ntime[0] + 1, ntime[1] - 1);

            return ResultCode.SAR_PINERR;

        }


        ResultCode result = null;
        int i;
        for (i = 0; i < 3; i++) {
            result = SKF_GenECCKeyPair1(strPin, enumAlgorithm, appId, clientId, serverInfoList, signPubKeyBlob);
            //若是执行成功或者PIN码错误，则不进行重试，直接返回
            if (result.value == 0 || result.value == ResultCode.SAR_PINERR.value ||
                    result.value == ResultCode.SAR_PININCORRECT.value || result.value == ResultCode.SAR_PINLOCKED.value ||
                    result.value == ResultCode.SAR_PININVALID.value) {
                return result;
            }
        }
        // The loop ends early only by returning, so reaching here means all three attempts failed
        // with a non-PIN code.
        if (i == 3) {
            return ResultCode.SAR_MAX_TIME;
        }
        return result;
    }

    /**
     * One attempt at key generation. It creates the local key pair, sends the local public key to
     * the server with Buss_id 1, and stores the returned server public key and its ID. It then
     * signs a fixed block through SKF_ECCSignData and verifies it with the server key. On return
     * signPubKeyBlob holds the server's X and Y, not the local ones, because they overwrite the
     * local coordinates before the test. SKF_ECCSignData inside does its own PIN hash check.
     */
    public ResultCode SKF_GenECCKeyPair1(String strPin, Algorithm enumAlgorithm, String appId, String clientId, List<ServerInfo> serverInfoList, ECCPublicKeyBlob signPubKeyBlob) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        if (strPin == null || enumAlgorithm == null || appId == null || clientId == null || serverInfoList == null || signPubKeyBlob == null) {
            return ResultCode.SAR_OBJERR;
        }
        // Fills signPubKeyBlob with the local coordinates and writes LocalPrivateKey and
        // LocalPubKey, which the read below depends on.
        ResultCode result = SKF_GenECCKeyPair(strPin, enumAlgorithm, signPubKeyBlob);

        PHlog.d(TAG, "onCreate: 导出的签名公钥  X：" + HextoString.bytes2string(signPubKeyBlob.getXCoordinate()));
        PHlog.d(TAG, "onCreate: 导出的签名公钥  Y：" + HextoString.bytes2string(signPubKeyBlob.getYCoordinate()));

        if (result != ResultCode.SAR_OK) {
            return result;
        }
        // The server address comes from the serverInfo field, set by the constructor or
        // setServerAuthInfo; serverInfoList is only null-checked.
        ip = serverInfo.getIP();
        port = String.valueOf(serverInfo.getPort());

        String pubKey = "";
        byte[] localPubKeyData;
        ECCPublicKeyBlob localPubKeyBlob = new ECCPublicKeyBlob();
        try {

            // 65 bytes are read to cover the leading 04 and the two 32-byte coordinates. If the
            // read throws, the error is only printed and the empty blob created above is what gets
            // sent.
            localPubKeyData = SKF_ReadFile("12345678", "LocalPubKey", 0, 65);
            localPubKeyBlob = formatUtils.setXandY(HextoString.bytes2string(localPubKeyData));
        } catch (SecureCoreException e) {
            e.printStackTrace();
        }


        pubKey = localPubKeyBlob.toString();
        PHlog.d(TAG, "SKF_GenECCKeyPair  pubKey：" + pubKey);
        Message message = new Message();
        message.getHeader().setBuss_id("1");
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        message.getHeader().setVersion(HttpCode.getVersion());
        // The PIN passes through getServerPIN before going into the message. The device identifier
        // and PIN_ID are added below, and a missing one ends the attempt with its own code.
        message.getContent().setPIN(applicationAndContainerUtils.getServerPIN(strPin));
        message.getContent().setAsyAlgo("sm2");
        message.getContent().setP1(pubKey);
        String phoneCode = applicationAndContainerUtils.getImie(context);
        if (phoneCode == null) {
            return ResultCode.SAR_HARDWAREERR;
        } else {
            message.getContent().setPhoneCode(phoneCode);
        }
        // PIN_ID is looked up by the parent directory path; null yields SAR_APPLICATIONNOTEXISTS
        // before any network call.
        String PIN_id = applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath());

        if (PIN_id == null) {
            return ResultCode.SAR_APPLICATIONNOTEXISTS;
        }
        message.getContent().setPIN_ID(PIN_id);


        String receiveMessageJson = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);

        returnData returnData1;
        String pubKey_r = "";
        try {
            // The reply is checked at two levels: parseHttpErrorCode turns a transport failure
            // into its code, then the header error code must be the string 0. Any exception while
            // parsing, such as a null reply making Gson return null, becomes SAR_SERVERCOMMERR.
            returnData1 = new Gson().fromJson(receiveMessageJson, returnData.class);
            PHlog.d(TAG, "SKF_GenECCKeyPair1: 服务端返回值：" + receiveMessageJson);
            ResultCode resultCode = HttpInfo.parseHttpErrorCode(returnData1);
            if (resultCode.value != 0) {
                return resultCode;
            }
            if (!(returnData1.getMessage_header().getErrorCode()).equals("0")) {
                PHlog.d(TAG, "SKF_GenECCKeyPair: 错误码：" + returnData1.getMessage_header().getErrorCode());
                return ResultCode.SAR_OBJERR;
            }
            pubKey_r = returnData1.getMessage_content().getPubKey();
        } catch (Exception e) {
            return ResultCode.SAR_SERVERCOMMERR;
        }
        // The server ID and public key arrive as hex strings. Both files are created 1000 bytes
        // long, much larger than the values, so readers take fixed-length prefixes: 32 bytes of
        // ServerPubkeyID and 65 of ServerPubkey. An existing file is not recreated and is
        // overwritten from offset 0.
        byte[] serverKeyID = HextoString.string2bytes(returnData1.getMessage_content().getID());
        byte[] serverPubKey = HextoString.string2bytes(pubKey_r);
        SKF_CreateFile("ServerPubkey", 1000);
        SKF_WriteFile(strPin, "ServerPubkey", 0, serverPubKey, serverPubKey.length);
        SKF_CreateFile("ServerPubkeyID", 1000);
        SKF_WriteFile(strPin, "ServerPubkeyID", 0, serverKeyID, serverKeyID.length);

        // A fixed 32-byte block serves as the message for the test signature.
        byte[] testData = HextoString.string2bytes("3132333435363738393031323334353637383930313233343536373839303132");
        ECCSignatureBlob signatureBlob = new ECCSignatureBlob();

        byte[] XCoordinate = new byte[32];
        byte[] YCoordinate = new byte[32];
        // The server key is 65 bytes; the first byte is skipped, and X and Y are taken from
        // offsets 1 and 33, 32 bytes each.
        System.arraycopy(serverPubKey, 1, XCoordinate, 0, 32);
        System.arraycopy(serverPubKey, 33, YCoordinate, 0, 32);
        signPubKeyBlob.setXCoordinate(XCoordinate);
        signPubKeyBlob.setYCoordinate(YCoordinate);

        PHlog.d(TAG, "SKF_GenECCKeyPair: 开始测试 签名  。。。。。。。。。。。");

        // Up to three sign-and-verify rounds. A failed signature or failed verification moves to
        // the next round. An exception from verification ends with SAR_GENKEYERR, and three misses
        // end with SAR_GENKEYERR too.
        for (int i = 0; i < 3; i++) {
            ResultCode resCode = SKF_ECCSignData(strPin, testData, signatureBlob);

            if (resCode == ResultCode.SAR_OK) {
                PHlog.d(TAG, "SKF_GenECCKeyPair: signatureBlob：" + signatureBlob.toString());
                ResultCode verifyResult;
                try {
                    verifyResult = formatUtils.SKF_ECCVerify(signPubKeyBlob, testData, signatureBlob);
                } catch (Exception e) {
                    return ResultCode.SAR_GENKEYERR;
                }
                PHlog.d(TAG, "SKF_GenECCKeyPair1: 生成密钥验签结果：" + verifyResult.value);
                if (verifyResult == ResultCode.SAR_OK) {
                    // A verified test signature resets the counter to zero failures and RetryTime
                    // tries.
                    applicationAndContainerUtils.storeretryCount(containerDir.getParent(), 0, RetryTime);
                    return ResultCode.SAR_OK;
                }
            }
        }
        return ResultCode.SAR_GENKEYERR;


    }


    /**
     * Imports an enveloped encryption key pair in two server rounds. Buss_id 17 sends the
     * envelope's ECC cipher with the server key ID, and the reply R is decrypted natively with
     * LocalPrivateKey. Buss_id 16 then sends that plaintext as ID together with the encrypted
     * private key hex and the public key. The reply's R and ID are saved, with the envelope's
     * public key, into EncPrivKey1, EncPubKeyID and EncPubKey. LocalPrivateKey and ServerPubkeyID
     * must already exist.
     */
    @Override
    public ResultCode SKF_ImportECCKeyPair(String strPin, EnvelopedKeyBlob publicKeyBlob) {
        String pubKey = publicKeyBlob.getPubKey().toString();
        byte[] encPriKey = publicKeyBlob.getEncryptedPrikey();
        ECCCipherBlob eccCipherBlob = publicKeyBlob.getECCCipherBlob();
        int alg = publicKeyBlob.getSymmAlg();
        byte[] encPubKeyCipher = eccCipherBlob.getCipher();
        int symAlphType = publicKeyBlob.getSymmAlg();
        String encPriKey1 = HextoString.bytes2string(encPriKey);

        // The PIN is checked by AuthPIN with serverInfo, PIN_ID and the parent path. Unlike
        // SKF_ECCDecrypt, the retry counter is neither checked nor changed here.
        boolean bPIN = applicationAndContainerUtils.AuthPIN(serverInfo, applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath())
                , strPin, containerDir.getParentFile().getAbsolutePath());
        if (!bPIN) {
            return ResultCode.SAR_PINERR;
        }

        PKI_DATA pubKeyCipher = new PKI_DATA(encPubKeyCipher);
        SignJni signJni = new SignJni();

        byte[] priKey;
        try {
            // 32 bytes are read first. A leading 00 means BigInteger.toByteArray stored the scalar
            // as 33 bytes, so the read is repeated with 33 to include the last byte.
            priKey = SKF_ReadFile(strPin, "LocalPrivateKey", 0, 32);
            if (HextoString.bytes2string(priKey).startsWith("00")) {
                priKey = SKF_ReadFile(strPin, "LocalPrivateKey", 0, 33);
            }
        } catch (SecureCoreException e) {
            e.printStackTrace();
            return ResultCode.SAR_FILENOTEXISTS;
        }
        PKI_DATA priKeyData = new PKI_DATA(priKey);

        byte[] serverKeyID;
        try {
            serverKeyID = SKF_ReadFile(strPin, "ServerPubkeyID", 0, 32);
        } catch (SecureCoreException e) {
            e.printStackTrace();
            return ResultCode.SAR_FILENOTEXISTS;
        }
        String serverKeyID_r = HextoString.bytes2string(serverKeyID);
        try {
            Gson gson = new Gson();
            Message message = new Message();
            message.getHeader().setBuss_id("17");
            message.getHeader().setVersion(HttpCode.getVersion());
            message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
            message.getHeader().setApp_id(HttpCode.getApp_id());
            message.getContent().setID(serverKeyID_r);

            message.getContent().setPhoneCode(applicationAndContainerUtils.getImie(context));
            message.getContent().setPIN_ID(applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()));
            message.getContent().setIndataData(HextoString.bytes2string(pubKeyCipher.getValue()));
            String message_r = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);

            returnData reply = gson.fromJson(message_r, returnData.class);
            PHlog.d(TAG, "SKF_ImportECCKeyPair: 返回：" + message_r);
            ResultCode resultCode = HttpInfo.parseHttpErrorCode(reply);
            if (resultCode.value != 0) {
                return resultCode;
            }
            if (!(reply.getMessage_header().getErrorCode()).equals("0")) {

                return ResultCode.SAR_SERVERFAILEDSPECIFIED;
            }

            String dataCipher = reply.getMessage_content().getR();

            PKI_DATA outPlain = new PKI_DATA();
            // Device index 0 and the fixed algorithm value are passed to the native call; a
            // nonzero return is SAR_DECRYPTERR.
            int ret = signJni.SDF_ExternalDecrypt_ECC_PartTwo(0, 131328, priKeyData, new PKI_DATA(HextoString.string2bytes(dataCipher)), outPlain);
            if (ret != 0) {
                Log.e(TAG, "SKF_ImportECCKeyPair: 解密出错");
                return ResultCode.SAR_DECRYPTERR;
            }
            String pucData_1 = HextoString.bytes2string(outPlain.getValue());

            // The same message object is reused, and only ID and IndataData are set again. Fields
            // from the first round that are not overwritten, such as PhoneCode and PIN_ID, are
            // sent again.
            message.getHeader().setBuss_id("16");
            message.getHeader().setVersion(HttpCode.getVersion());
            message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
            message.getHeader().setApp_id(HttpCode.getApp_id());
            message.getContent().setID(pucData_1);
            message.getContent().setIndataData(HextoString.bytes2string(pubKeyCipher.getValue()));


            message.getContent().setP1(encPriKey1);
            message.getContent().setQ1(pubKey);
            PHlog.d(TAG, "SKF_ImportECCKeyPair2 : alg：" + alg);
            // Only SGD_SM4_ECB maps to 104; every other symmetric algorithm value in the envelope
            // maps to 101.
            if (symAlphType == Algorithm.SGD_SM4_ECB.value()) {
                message.getContent().setAsyAlgo("104");
            } else {
                message.getContent().setAsyAlgo("101");
            }
            PHlog.d(TAG, "SKF_ImportECCKeyPair2 : message：" + message);


            message_r = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);
            PHlog.d(TAG, "SKF_ImportECCKeyPair2 : 返回：" + message_r);
            reply = gson.fromJson(message_r, returnData.class);
            if (!(reply.getMessage_header().getErrorCode()).equals("0")) {

                return ResultCode.SAR_SERVERFAILEDSPECIFIED;
            }
            ResultCode resultCode1 = HttpInfo.parseHttpErrorCode(reply);
            if (resultCode1.value != 0) {
                return resultCode1;
            }
            String pucDataB_1Str = reply.getMessage_content().getR();

            String ID = reply.getMessage_content().getID();
            // The stored public key is the envelope's own public key string decoded from hex; only
            // the private part and the ID come from the server.
            PKI_DATA pubKey_r = new PKI_DATA(HextoString.string2bytes(pubKey));
            PKI_DATA priKey_r = new PKI_DATA(HextoString.string2bytes(pucDataB_1Str));
            PHlog.d(TAG, "SKF_ImportECCKeyPair: ID:" + ID);


            // Files are sized by hex-string length, twice the byte count: an ID of A1B2 makes a
            // 4-byte file and writes 2 bytes. Each result is only logged, so an existing file
            // keeps its old size and is overwritten from offset 0.
            ResultCode resultCode2 = SKF_CreateFile("EncPubKeyID", ID.length());
            PHlog.d(TAG, "SKF_ImportECCKeyPair: SKF_CreateFile EncPubKeyID：" + resultCode2.value + resultCode2.toString());

            resultCode2 = SKF_CreateFile("EncPubKey", pubKey.length());

            PHlog.d(TAG, "SKF_ImportECCKeyPair: SKF_CreateFile EncPubKey：" + resultCode2.value + resultCode2.toString());


            resultCode2 = SKF_CreateFile("EncPrivKey1", pucDataB_1Str.length());
            PHlog.d(TAG, "SKF_ImportECCKeyPair: SKF_CreateFile EncPrivKey1：" + resultCode2.value + resultCode2.toString());


            resultCode2 = SKF_WriteFile(strPin, "EncPubKeyID", 0, HextoString.string2bytes(ID), ID.length() / 2);

            PHlog.d(TAG, "SKF_ImportECCKeyPair: SKF_WriteFile EncPubKeyID：" + resultCode2.value + resultCode2.toString());


            PHlog.d(TAG, "SKF_ImportECCKeyPair: 写入的公钥Id：" + ID);
            PHlog.d(TAG, "SKF_ImportECCKeyPair: 写入的公钥：" + HextoString.bytes2string(pubKey_r.getValue()));

            SKF_WriteFile(strPin, "EncPubKey", 0, pubKey_r.getValue(), pubKey_r.getSize());
            SKF_WriteFile(strPin, "EncPrivKey1", 0, priKey_r.getValue(), priKey_r.getSize());
            PHlog.d(TAG, "SKF_ImportECCKeyPair: EncPubKey 写入的本地加密私钥：" + HextoString.bytes2string(pubKey_r.getValue()));

        } catch (Exception e) {
            // Any exception in either round, including a hex decode or JSON parse error, is
            // reported as SAR_SERVERCOMMERR.
            return ResultCode.SAR_SERVERCOMMERR;
        }
        return ResultCode.SAR_OK;
    }

    /**
     * After AuthPIN succeeds, asks the server to generate the encryption key pair with Buss_id 19.
     * The request carries the server key ID, device identifier, PIN_ID and the PIN from
     * getServerPIN. The reply's ID, public key and private part R go into EncPubKeyID, EncPubKey
     * and EncPrivKey1 under the same sizing and overwrite rules as SKF_ImportECCKeyPair, so both
     * methods leave the files SKF_ECCDecrypt reads.
     */
    @Override
    public ResultCode SKF_GenEncECCKeyPair(String strPin) {

        boolean bPIN = applicationAndContainerUtils.AuthPIN(serverInfo, applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath())
                , strPin, containerDir.getParentFile().getAbsolutePath());
        if (!bPIN) {
            return ResultCode.SAR_PINERR;
        }
        SignJni signJni = new SignJni();


        byte[] serverKeyID;
        try {
            // ServerPubkeyID is written during signing key generation; without it this returns
            // SAR_FILENOTEXISTS before contacting the server.
            serverKeyID = SKF_ReadFile(strPin, "ServerPubkeyID", 0, 32);
        } catch (SecureCoreException e) {
            e.printStackTrace();
            return ResultCode.SAR_FILENOTEXISTS;
        }
        String serverKeyID_r = HextoString.bytes2string(serverKeyID);
        try {
            Gson gson = new Gson();
            Message message = new Message();
            message.getHeader().setBuss_id("19");
            message.getHeader().setVersion(HttpCode.getVersion());
            message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
            message.getHeader().setApp_id(HttpCode.getApp_id());
            message.getContent().setID(serverKeyID_r);

            message.getContent().setPhoneCode(applicationAndContainerUtils.getImie(context));
            message.getContent().setPIN_ID(applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()));
            message.getContent().setPIN(applicationAndContainerUtils.getServerPIN(strPin));

            String message_r = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);

            returnData reply = gson.fromJson(message_r, returnData.class);
            PHlog.d(TAG, "SKF_GenEncECCKeyPair: 返回：" + message_r);
            ResultCode resultCode = HttpInfo.parseHttpErrorCode(reply);
            if (resultCode.value != 0) {
                return resultCode;
            }
            if (!(reply.getMessage_header().getErrorCode()).equals("0")) {

                return ResultCode.SAR_SERVERFAILEDSPECIFIED;
            }

            String priKeyCipherStr = reply.getMessage_content().getR();


            String ID = reply.getMessage_content().getID();
            String pubKeyStr = reply.getMessage_content().getPubKey();
            PHlog.d(TAG, "SKF_GenEncECCKeyPair: pubKeyStr：" + pubKeyStr);
            PHlog.d(TAG, "SKF_GenEncECCKeyPair: pubKeyStr：" + pubKeyStr);
            PKI_DATA pubKey = new PKI_DATA(HextoString.string2bytes(pubKeyStr));
            PKI_DATA priKey = new PKI_DATA(HextoString.string2bytes(priKeyCipherStr));

            PHlog.d(TAG, "SKF_GenEncECCKeyPair: ID:" + ID);

            ResultCode resultCode2 = SKF_CreateFile("EncPubKeyID", ID.length());
            PHlog.d(TAG, "SKF_GenEncECCKeyPair: SKF_CreateFile EncPubKeyID：" + resultCode2.value + resultCode2.toString());

            resultCode2 = SKF_CreateFile("EncPubKey", pubKeyStr.length());

            PHlog.d(TAG, "SKF_GenEncECCKeyPair: SKF_CreateFile EncPubKey：" + resultCode2.value + resultCode2.toString());


            resultCode2 = SKF_CreateFile("EncPrivKey1", priKeyCipherStr.length());
            PHlog.d(TAG, "SKF_GenEncECCKeyPair: SKF_CreateFile EncPrivKey1：" + resultCode2.value + resultCode2.toString());


            resultCode2 = SKF_WriteFile(strPin, "EncPubKeyID", 0, HextoString.string2bytes(ID), ID.length() / 2);

            PHlog.d(TAG, "SKF_GenEncECCKeyPair: SKF_WriteFile EncPubKeyID：" + resultCode2.value + resultCode2.toString());


            SKF_WriteFile(strPin, "EncPubKey", 0, pubKey.getValue(), pubKey.getSize());
            SKF_WriteFile(strPin, "EncPrivKey1", 0, priKey.getValue(), priKey.getSize());

            PHlog.d(TAG, "SKF_ImportECCKeyPair: 写入的公钥Id：" + ID);
            PHlog.d(TAG, "SKF_ImportECCKeyPair: 写入的公钥：" + HextoString.bytes2string(pubKey.getValue()));
            PHlog.d(TAG, "SKF_ImportECCKeyPair: EncPubKey 写入的本地加密私钥：" + HextoString.bytes2string(pubKey.getValue()));
        } catch (Exception e) {
            // Reply parsing, hex decoding and the file steps share this catch, so each of their
            // failures reads as SAR_SERVERCOMMERR.
            return ResultCode.SAR_SERVERCOMMERR;
        }
        return ResultCode.SAR_OK;
    }


    /**
     * Produces an SM2 signature over bsData exactly as given, with no hashing, using two native
     * steps around one server request. After the PIN hash check, part one makes a random k and the
     * point Q1. Q1's coordinates go to the server with Buss_id 2, the server key ID and the data,
     * and the server returns r, s2 and s3. Part two combines these with k and the local private
     * key, and the resulting r and s go into eccSignBlob. Both SKF_ECCHashAndSignData overloads
     * hash before calling this.
     */
    @Override
    public ResultCode SKF_ECCSignData(String strPin, byte[] bsData, ECCSignatureBlob eccSignBlob) {

        PKI_DATA Q1 = new PKI_DATA();
        PKI_DATA k = new PKI_DATA();
        CoreLib coreLib = new CoreLib();

        // Same lock check, half-hash comparison and failure counting as in SKF_GenECCKeyPair.
        int[] ntime = applicationAndContainerUtils.RetryCount(containerDir.getParent());
        if (ntime[1] == 0) {
            return ResultCode.SAR_PINLOCKED;
        }

        //进行本地PIN码校验
        String localHashPIN = applicationAndContainerUtils.getLocalPIN(containerDir.getParent());
        String InputHashPIN = applicationAndContainerUtils.HashDataWithnotPubKey(strPin);
        String hashPIN = InputHashPIN.substring(0, InputHashPIN.length() / 2);
        if (!hashPIN.equals(localHashPIN)) {

            //PIN输入错误实现计数
            applicationAndContainerUtils.storeretryCount(containerDir.getParent(), ntime[0] + 1, ntime[1] - 1);

            return ResultCode.SAR_PINERR;

        }
        // The counter is reset as soon as the PIN matches, before any native or server step, so a
        // later failure in this call still leaves it reset.
        applicationAndContainerUtils.storeretryCount(containerDir.getParent(), 0, RetryTime);


        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }

        // 生成随机数k及随机点k*G的坐标（Q1）
        long error_1 = coreLib.SDF_ExternalSign_ECC_PartOne_1(0, Algorithm.SGD_SM2_1.value(), Q1, k);

        PHlog.d(TAG, "SDF_ExternalSign_ECC_PartOne_1: Q1:" + HextoString.bytes2string(Q1.getValue()));


        if (error_1 != 0) {
            return ResultCode.ErrorCode(error_1);
        }

        // If ServerPubkeyID cannot be read, the error is only printed and an empty ID string is
        // sent.
        String serverKeyID_r = "";
        try {
            serverKeyID_r = HextoString.bytes2string(SKF_ReadFile(strPin, "ServerPubkeyID", 0, 32));
        } catch (SecureCoreException e) {
            e.printStackTrace();
        }

        byte[] q1XBytes = new byte[32];
        byte[] q1YBytes = new byte[32];
        // Q1 uses the same layout as generated public keys: X at offset 36 and Y at 100, 32 bytes
        // each. They are sent as one 128-character hex string of X then Y.
        System.arraycopy(Q1.getValue(), 36, q1XBytes, 0, 32);
        System.arraycopy(Q1.getValue(), 100, q1YBytes, 0, 32);

        String q1X = HextoString.bytes2string(q1XBytes);
        String q1Y = HextoString.bytes2string(q1YBytes);

        String q1XY = q1X + q1Y;


        Message message = new Message();
        message.getHeader().setBuss_id("2");
        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        message.getContent().setPIN(applicationAndContainerUtils.getServerPIN(strPin));
        message.getContent().setAsyAlgo("sm2");
        message.getContent().setQ1(q1XY);
        message.getContent().setID(serverKeyID_r);
        message.getContent().setIndataData(HextoString.bytes2string(bsData));

        String phoneCode = applicationAndContainerUtils.getImie(context);
        if (phoneCode == null) {
            return ResultCode.SAR_HARDWAREERR;
        } else {
            message.getContent().setPhoneCode(phoneCode);
        }
        String PIN_id = applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath());

        message.getContent().setPIN_ID(PIN_id);

        // The request is sent before the try, so only parsing and the steps after it are mapped to
        // SAR_SERVERCOMMERR.
        String message_r = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);

        returnData reply = null;
        try {
            Gson gson = new Gson();

            reply = gson.fromJson(message_r, returnData.class);
            ResultCode resultCode = HttpInfo.parseHttpErrorCode(reply);
            if (resultCode.value != 0) {
                return resultCode;
            }
            // A header error code other than 0 is reported as SAR_OBJERR here, not the
            // SAR_SERVERFAILEDSPECIFIED the key import methods use.
            if (!(reply.getMessage_header().getErrorCode()).equals("0")) {

                return ResultCode.SAR_OBJERR;
            }
            String rHex = reply.getMessage_content().getR();
            String s2Hex = reply.getMessage_content().getS2();
            String s3Hex = reply.getMessage_content().getS3();
            // The same constant hex prefix goes before each server value and before the private
            // key, so each reaches the native call after a fixed header rather than as a bare
            // 32-byte number.
            PKI_DATA rData = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + rHex));
            PKI_DATA s2Data = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + s2Hex));
            PKI_DATA s3Data = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + s3Hex));

            // The private key hex is fetched through formatUtils with this container passed in.
            String priKey = formatUtils.getSignPriKey(this);

            PKI_DATA priKey_r = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + priKey));
            PKI_DATA outSignData = new PKI_DATA();
            long error_2 = coreLib.SDF_ExternalSign_ECC_PartOne_2(0, Algorithm.SGD_SM2_1.value(), priKey_r, k, rData, s2Data, s3Data, outSignData);


            PHlog.d(TAG, "SKF_ECCSignData: SDF_ExternalSign_ECC_PartOne_2：" + error_2);
            if (error_2 != 0) {
                return ResultCode.ErrorCode(error_2);
            }

            // The native output holds r at offset 32 and s at offset 96, 32 bytes each. They are
            // packed into a 64-byte r then s array and split again, so bytes 0 to 31 become R and
            // 32 to 63 become S.
            byte[] sig = new byte[64];
            System.arraycopy(outSignData.getValue(), 32, sig, 0, 32);
            System.arraycopy(outSignData.getValue(), 96, sig, 32, 32);
            outSignData = new PKI_DATA(sig);

            PHlog.d(TAG, "SKF_ECCSignData: outSignData：" + HextoString.Bytes2HexString(outSignData.getValue()));

            byte[] outSignData_r = outSignData.getValue();
            byte[] rBytes = new byte[32];
            byte[] sBytes = new byte[32];
            System.arraycopy(outSignData_r, 0, rBytes, 0, 32);
            System.arraycopy(outSignData_r, 32, sBytes, 0, 32);
            eccSignBlob.setS(sBytes);

            eccSignBlob.setR(rBytes);

            PHlog.d(TAG, "SKF_ECCSignData: 最终签名值：" + HextoString.bytes2string(outSignData.getValue()));
        } catch (Exception e) {
            // Exceptions in the try, from parsing, hex decoding or array copies, become
            // SAR_SERVERCOMMERR. A nonzero native result has already returned its own code.
            return ResultCode.SAR_SERVERCOMMERR;
        }

        return ResultCode.SAR_OK;
    }


    /**
     * Hashes bsData with SM3 through SDF_Hash, using the server public key and a fixed user ID,
     * then signs the digest with SKF_ECCSignData. Each round stops on success or a PIN code.
     * Otherwise the signature is verified against the server key, and a verification success also
     * stops the loop. An exception from verification returns SAR_VERIFY_SIGN, and three rounds
     * with no stop return SAR_MAX_TIME.
     */
    @Override
    public ResultCode SKF_ECCHashAndSignData(String strPIN, byte[] bsData, ECCSignatureBlob eccSignedBlob) {

        CoreLib coreLib = new CoreLib();
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        byte[] publicKey = new byte[65];

        try {
            // If ServerPubkey cannot be read, the error is only printed and the 65-byte buffer
            // from above is used as is.
            publicKey = SKF_ReadFile(strPIN, "ServerPubkey", 0, 65);
            PHlog.d(TAG, "SKF_ECCHashAndSignData: 服务端公钥：" + HextoString.bytes2string(publicKey));
        } catch (SecureCoreException e) {
            e.printStackTrace();
        }
        // The first byte (two hex characters) is dropped and the rest split in half. 65 bytes give
        // 130 characters, 128 after the cut, so X is characters 0 to 63 and Y 64 to 127.
        String pubKey = HextoString.bytes2string(publicKey);
        String pubKey_r = pubKey.substring(2);
        byte[] XCoordinate = HextoString.string2bytes(pubKey_r.substring(0, pubKey_r.length() / 2));

        PHlog.d(TAG, "SKF_ECCHashAndSignData: X的值为：" + HextoString.bytes2string(XCoordinate));
        byte[] YCoordinate = HextoString.string2bytes(pubKey_r.substring(pubKey_r.length() / 2));
        PHlog.d(TAG, "SKF_ECCHashAndSignData: Y的值为：" + HextoString.bytes2string(YCoordinate));
        ECCPublicKeyBlob publicKeyBlob = new ECCPublicKeyBlob();
        publicKeyBlob.setXCoordinate(XCoordinate);

        publicKeyBlob.setYCoordinate(YCoordinate);

        PKI_DATA pucID = new PKI_DATA("1234567812345678");
        PKI_DATA pucData = new PKI_DATA(bsData);
        PKI_DATA pucHash = new PKI_DATA();

        // The key passed to the hash is built from the constant prefix, X, a run of zero bytes,
        // then Y.
        PKI_DATA pucPublicKey = new PKI_DATA(HextoString.string2bytes("000100000000000000000000000000000000000000000000000000000000000000000000" + HextoString.bytes2string(XCoordinate)
                + "0000000000000000000000000000000000000000000000000000000000000000" + HextoString.bytes2string(YCoordinate)));
        PHlog.d(TAG, "SKF_ECCHashAndSignData: pucPublicKey：" + HextoString.bytes2string(pucPublicKey.getValue()));

        // A nonzero SDF_Hash result is mapped through ResultCode.ErrorCode and returned before any
        // signing.
        long error = coreLib.SDF_Hash(0, Algorithm.SGD_SM3.value(), pucPublicKey, pucID, pucData, pucHash);
        if (error != 0) {
            PHlog.d(TAG, "SDF_Hash：" + error);
            return ResultCode.ErrorCode(error);
        }

        PHlog.d(TAG, "SKF_ECCHashAndSignData: pucHash：" + HextoString.bytes2string(pucHash.getValue()));


        byte[] hashData = pucHash.getValue();

        PHlog.d(TAG, "SKF_ECCHashAndSignData: hashData：" + HextoString.bytes2string(hashData));

        ResultCode rCode = ResultCode.SAR_FAIL;
        int i;
        for (i = 0; i < 3; i++) {
            rCode = SKF_ECCSignData(strPIN, hashData, eccSignedBlob);
            PHlog.d(TAG, "SKF_ECCHashAndSignData:  rCode.value：" + rCode.value);
            if (rCode.value == 0 || rCode.value == ResultCode.SAR_PINERR.value || rCode.value == ResultCode.SAR_PININCORRECT.value ||
                    rCode.value == ResultCode.SAR_PINLOCKED.value ||
                    rCode.value == ResultCode.SAR_PININVALID.value) {
                break;
            }
            try {
                rCode = formatUtils.SKF_ECCVerify(publicKeyBlob, hashData, eccSignedBlob);
                if (rCode.value == 0) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return ResultCode.SAR_VERIFY_SIGN;
            }
        }
        // i equals 3 only when no round broke out, so the last result is replaced by SAR_MAX_TIME.
        if (i == 3) {
            return ResultCode.SAR_MAX_TIME;
        }
        return rCode;
    }

    /**
     * Decrypts with the encryption key pair. After the lock check and AuthPIN with failure
     * counting, it reads EncPubKeyID, EncPubKey and EncPrivKey1. It sends the ciphertext with the
     * key ID to the server using Buss_id 8. The reply R, the stored private part and the
     * ciphertext then go into SDF_ExternalDecrypt_ECC_ph_byKMC_PartOne, whose output is returned
     * as the plaintext. Failures are thrown as SecureCoreException rather than returned.
     */
    @Override
    public byte[] SKF_ECCDecrypt(String strPIN, ECCCipherBlob pucEncDate) throws SecureCoreException {


        int[] ntime = applicationAndContainerUtils.RetryCount(containerDir.getParent());
        if (ntime[1] == 0) {
            throw new SecureCoreException(ResultCode.SAR_PINLOCKED.value(), ResultCode.SAR_PINLOCKED.toString());
        }


        boolean bPIN = applicationAndContainerUtils.AuthPIN(serverInfo, applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()),
                strPIN, containerDir.getParentFile().getAbsolutePath());
        if (!bPIN) {

            applicationAndContainerUtils.storeretryCount(containerDir.getParent(), ntime[0] + 1, ntime[1] - 1);
            throw new SecureCoreException(ResultCode.SAR_PINERR.value(), ResultCode.SAR_PINERR.toString());
        }

        // A successful AuthPIN resets the counter before any file is read, so missing key files
        // still leave it reset.
        applicationAndContainerUtils.storeretryCount(containerDir.getParent(), 0, RetryTime);


        // Fixed-size reads matching what key import and generation wrote: 32 bytes of ID, 65 of
        // public key, 32 of private part.
        byte[] pucPublicKeyID = SKF_ReadFile(strPIN, "EncPubKeyID", 0, 32);

        byte[] pucPublicKey = SKF_ReadFile(strPIN, "EncPubKey", 0, 64 + 1);
        byte[] pucPrivateKey1 = SKF_ReadFile(strPIN, "EncPrivKey1", 0, 32);


        byte[] signdecCipher = pucEncDate.getCipher();
        String pucPublicKeyStr = HextoString.bytes2string(pucPublicKey);
        // A public key that does not start with 04 but ends with 00 is read again as 64 bytes. A
        // private part whose hex contains 00 anywhere, not only at the start, is read again as 33
        // bytes.
        if (!pucPublicKeyStr.startsWith("04") && pucPublicKeyStr.endsWith("00")) {
            pucPublicKey = SKF_ReadFile(strPIN, "EncPubKey", 0, 64);
        }
        String pucPublicKey_r = HextoString.bytes2string(pucPublicKey);
        PHlog.d(TAG, "SKF_ECCDecrypt: 解密使用的公钥：" + pucPublicKey_r);
        String pucPublicKeyID_r = HextoString.bytes2string(pucPublicKeyID);
        String pucPrivateKey1_r = HextoString.bytes2string(pucPrivateKey1);
        if (pucPrivateKey1_r.contains("00")) {
            pucPrivateKey1 = SKF_ReadFile(strPIN, "EncPrivKey1", 0, 32 + 1);
        }


        SignJni signJni = new SignJni();


        PKI_DATA signdecCipher_r = new PKI_DATA(signdecCipher);

        Message message = new Message();
        message.getContent().setID(pucPublicKeyID_r);
        message.getContent().setIndataData(HextoString.bytes2string(signdecCipher_r.getValue()));
        message.getContent().setPIN_ID(applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()));
        message.getContent().setPhoneCode(applicationAndContainerUtils.getImie(context));
        message.getHeader().setBuss_id("8");
        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        String message_r = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);

        returnData reply;
        String pucDataB_1Str;
        // Every failure inside this block leaves as SAR_SERVERCOMMERR, because the catch rewraps
        // everything, including the SecureCoreExceptions thrown within it for transport or header
        // errors.
        try {
            Gson gson = new Gson();
            reply = gson.fromJson(message_r, returnData.class);
            PHlog.d(TAG, "返回值: 错误码：" + message_r);
            ResultCode resultCode = HttpInfo.parseHttpErrorCode(reply);
            if (resultCode.value != 0) {
                throw new SecureCoreException(resultCode.value);
            }
            if (!(reply.getMessage_header().getErrorCode()).equals("0")) {
                PHlog.d(TAG, "SKF_ECCDecrypt: 错误码：" + reply.getMessage_header().getErrorCode());
                throw new SecureCoreException(ResultCode.SAR_SERVERCOMMERR.value(), ResultCode.SAR_SERVERCOMMERR.toString());
            }
            pucDataB_1Str = reply.getMessage_content().getR();

            PHlog.d(TAG, "pucDataB_1Str：" + pucDataB_1Str);
        } catch (Exception e) {
            throw new SecureCoreException(ResultCode.SAR_SERVERCOMMERR.value);
        }


        PKI_DATA pucDataB_1 = new PKI_DATA(HextoString.string2bytes(pucDataB_1Str));
        PKI_DATA outPlain = new PKI_DATA();

        PKI_DATA pucPrivateKey1Data = new PKI_DATA(pucPrivateKey1);

        PHlog.d(TAG, "SKF_ECCDecrypt: 读取公钥:" + pucPublicKey_r);
        // Device index 0 and the fixed algorithm value are passed as in the other native decrypt
        // calls; a nonzero result throws SAR_DECRYPTERR.
        int ret = signJni.SDF_ExternalDecrypt_ECC_ph_byKMC_PartOne(0, 131328, pucPrivateKey1Data, signdecCipher_r, pucDataB_1, outPlain);
        if (ret != 0) {
            PHlog.d(TAG, "SKF_ECCDecrypt: 解密失败" + ret);
            throw new SecureCoreException(ResultCode.SAR_DECRYPTERR.value(), ResultCode.SAR_DECRYPTERR.toString());
        }
        PHlog.d(TAG, "SKF_ECCDecrypt: pucData_1:" + HextoString.bytes2string(pucDataB_1.getValue()));
        return outPlain.getValue();
    }

    /**
     * Makes a new session key for the named algorithm and returns it. Its key bytes are first
     * encrypted under the given public key with SDF_ExternalEncrypt_ECC, and the cipher is stored
     * in pucData. Hex 04 plus the blob string must be at least 128 characters, otherwise
     * SAR_INVALIDPARAMERR is thrown before any encryption. A nonzero native result throws
     * SAR_ENCRYPTERR.
     */
    @Override
    public ISessionKey SKF_ECCExportSessionKey(Algorithm enumSymmAlg, ECCPublicKeyBlob eccPublicKeyBlob, ECCCipherBlob pucData) throws SecureCoreException {
        SignJni signJni = new SignJni();

        PHlog.d(TAG, "SKF_ECCExportSessionKey: 算法类型：" + enumSymmAlg.name());
        ISessionKeyimp sessionKeyimp = new ISessionKeyimp(enumSymmAlg.name());

        String symmeKey = sessionKeyimp.getKey();
        String publicKeyHex = "04" + eccPublicKeyBlob.toString();
        if (publicKeyHex.length() < 128) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        }
        PKI_DATA pucPublicKey = new PKI_DATA(HextoString.string2bytes(publicKeyHex));

        PKI_DATA keyData = new PKI_DATA(HextoString.string2bytes(symmeKey));

        PKI_DATA cipherOut = new PKI_DATA();


        int ret = signJni.SDF_ExternalEncrypt_ECC(0, 131328, pucPublicKey, keyData, cipherOut);


        if (ret != 0) {
            throw new SecureCoreException(ResultCode.SAR_ENCRYPTERR.value());
        }
        pucData.setCipher(cipherOut.getValue());
        return sessionKeyimp;
    }

    /**
     * For the signing key, returns the hex from formatUtils.getSignPubKey decoded to bytes. For
     * the encryption key, reads EncPubKey with a length that grows from 65 to at most 67 bytes
     * while the hex still contains 00. Every failure on the encryption path becomes
     * SAR_DATAKEYERR.
     */
    @Override
    public byte[] SKF_ExportPublicKey(boolean bSignFlag) throws SecureCoreException {
        byte[] pucPuk = null;
        if (bSignFlag) {
            try {
                String pubKey = formatUtils.getSignPubKey(this);
                pucPuk = HextoString.string2bytes(pubKey);
            } catch (SecureCoreException e) {

                throw e;
            }

        } else {
            try {
                pucPuk = SKF_ReadFile("12345678", "EncPubKey", 0, 64 + 1);
                if (pucPuk == null) {
                    throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value(), ResultCode.SAR_ALREADYCLOSED.toString());
                }

                // The first byte is skipped in the check. If 04 is followed by a body containing a
                // 00 pair, 66 bytes are read. If a 00 pair remains after also dropping a leading
                // 00 of the remainder, 67 are read.
                if (HextoString.bytes2string(pucPuk).substring(2).contains("00")) {
                    pucPuk = SKF_ReadFile("12345678", "EncPubKey", 0, 64 + 2);
                    if (pucPuk == null) {
                        throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value(), ResultCode.SAR_ALREADYCLOSED.toString());
                    }
                    String val = HextoString.bytes2string(pucPuk).substring(2);
                    if (val.startsWith("00")) {
                        val = val.substring(2);
                    }
                    if (val.contains("00")) {
                        pucPuk = SKF_ReadFile("12345678", "EncPubKey", 0, 64 + 3);
                        if (pucPuk == null) {
                            throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value(), ResultCode.SAR_ALREADYCLOSED.toString());
                        }
                    }
                }
            } catch (Exception e) {
                throw new SecureCoreException(ResultCode.SAR_DATAKEYERR.value(), ResultCode.SAR_ALREADYCLOSED.toString());
            }
        }
        return pucPuk;
    }

    /**
     * Only existence is checked, not content. The signing pair needs both LocalPubKey and
     * ServerPubkey, the encryption pair EncPubKey and EncPrivKey1. The first missing file gives
     * SAR_KEYNOTFOUNDERR.
     */
    @Override
    public ResultCode SKF_CheckKeyPairExistence(boolean bSignFlag) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        if (bSignFlag) {
            File pubFile = new File(containerDir, "LocalPubKey");
            if (!pubFile.exists()) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
            pubFile = new File(containerDir, "ServerPubkey");
            if (!pubFile.exists()) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
            return ResultCode.SAR_OK;
        } else {
            File pubFile = new File(containerDir, "EncPubKey");
            if (!pubFile.exists()) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
            File priFile = new File(containerDir, "EncPrivKey1");
            if (!priFile.exists()) {
                return ResultCode.SAR_KEYNOTFOUNDERR;
            }
        }
        return ResultCode.SAR_OK;
    }


    /**
     * Decrypts with the signing key pair; SKF_ImportSessionKey uses it when the signing key files
     * exist. After the lock check and AuthPIN with counting, the ciphertext goes to the server
     * with Buss_id 17 and the server key ID. The reply R is decrypted with LocalPrivateKey by
     * SDF_ExternalDecrypt_ECC_PartTwo. That output and the original ciphertext then pass to
     * SDF_ExternalDecrypt_ECC_PartOne_2 to give the plaintext.
     */
    public byte[] SKF_ECCDecrypt_Sign(String strPIN, ECCCipherBlob pucEncDate) throws SecureCoreException {

        int[] ntime = applicationAndContainerUtils.RetryCount(containerDir.getParent());
        if (ntime[1] == 0) {
            throw new SecureCoreException(ResultCode.SAR_PINLOCKED.value(), ResultCode.SAR_PINLOCKED.toString());
        }


        boolean bPIN = applicationAndContainerUtils.AuthPIN(serverInfo, applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()),
                strPIN, containerDir.getParentFile().getAbsolutePath());
        if (!bPIN) {

            applicationAndContainerUtils.storeretryCount(containerDir.getParent(), ntime[0] + 1, ntime[1] - 1);
            throw new SecureCoreException(ResultCode.SAR_PINERR.value(), ResultCode.SAR_PINERR.toString());
        }

        applicationAndContainerUtils.storeretryCount(containerDir.getParent(), 0, RetryTime);


        SignJni signJni = new SignJni();
        PKI_DATA outPlain;
        byte[] priKey;
        try {
            // Same 32-then-33-byte read as in SKF_ImportECCKeyPair, for scalars stored with a
            // leading 00.
            priKey = SKF_ReadFile(strPIN, "LocalPrivateKey", 0, 32);
            if (HextoString.bytes2string(priKey).startsWith("00")) {
                priKey = SKF_ReadFile(strPIN, "LocalPrivateKey", 0, 33);
            }
        } catch (SecureCoreException e) {
            e.printStackTrace();
            throw new SecureCoreException(ResultCode.SAR_FILENOTEXISTS.value);
        }
        PKI_DATA priKeyData = new PKI_DATA(priKey);
        byte[] serverKeyID;
        try {
            serverKeyID = SKF_ReadFile(strPIN, "ServerPubkeyID", 0, 32);
        } catch (SecureCoreException e) {
            e.printStackTrace();
            throw new SecureCoreException(ResultCode.SAR_FILENOTEXISTS.value);
        }
        String serverKeyID_r = HextoString.bytes2string(serverKeyID);

        // Unlike SKF_ECCDecrypt, sending and parsing are not wrapped in a try. A
        // SecureCoreException here keeps its specific code, and other exceptions propagate as they
        // are.
        Gson gson = new Gson();
        Message message = new Message();
        message.getHeader().setBuss_id("17");
        message.getHeader().setVersion(HttpCode.getVersion());
        message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
        message.getHeader().setApp_id(HttpCode.getApp_id());
        message.getContent().setID(serverKeyID_r);

        message.getContent().setPhoneCode(applicationAndContainerUtils.getImie(context));
        message.getContent().setPIN_ID(applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()));
        message.getContent().setIndataData(HextoString.bytes2string(pucEncDate.getCipher()));
        String message_r = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);

        returnData reply = gson.fromJson(message_r, returnData.class);
        PHlog.d(TAG, "SKF_ECCDecrypt_Sign:::::::: 返回：" + message_r);
        ResultCode resultCode = HttpInfo.parseHttpErrorCode(reply);
        if (resultCode.value != 0) {
            throw new SecureCoreException(resultCode.value);
        }
        if (!(reply.getMessage_header().getErrorCode()).equals("0")) {

            throw new SecureCoreException(ResultCode.SAR_SERVERFAILEDSPECIFIED.value);
        }

        String dataCipher = reply.getMessage_content().getR();

        outPlain = new PKI_DATA();
        int ret = signJni.SDF_ExternalDecrypt_ECC_PartTwo(0, 131328,
                priKeyData, new PKI_DATA(HextoString.string2bytes(dataCipher)), outPlain);
        if (ret != 0) {
            Log.e(TAG, "SKF_ECCDecrypt_Sign: 解密出错");
            throw new SecureCoreException(ResultCode.SAR_DECRYPTERR.value);
        }
        // The second native step takes the first step's output together with the untouched
        // ciphertext.
        PKI_DATA cipherData = new PKI_DATA(pucEncDate.getCipher());
        PKI_DATA plainData = new PKI_DATA();
        ret = signJni.SDF_ExternalDecrypt_ECC_PartOne_2(0,
                131328, outPlain, cipherData, plainData);

        if (ret != 0) {
            Log.e(TAG, "SKF_ECCDecrypt_Sign: 解密出错");
            throw new SecureCoreException(ResultCode.SAR_DECRYPTERR.value);
        }

        PHlog.d(TAG, "SKF_ECCDecrypt: t1:" + HextoString.bytes2string(cipherData.getValue()));
        return plainData.getValue();
    }

    /**
     * Decrypts a wrapped session key and returns it for the given algorithm. When both signing key
     * files exist, SKF_ECCDecrypt_Sign is used, otherwise SKF_ECCDecrypt with the encryption key;
     * with both key pairs present, the signing key wins. The plaintext bytes become the key as a
     * hex string. Any failure, PIN errors included, is rethrown as SAR_DECRYPTERR.
     */
    @Override
    public ISessionKey SKF_ImportSessionKey(String strPIN, Algorithm enumSymmAlg, byte[] pucEncryptedData) throws SecureCoreException {
        try {
            ResultCode resultCode = SKF_CheckKeyPairExistence(true);
            if (resultCode.value == 0) {
                ECCCipherBlob encKey = new ECCCipherBlob();
                encKey.setCipher(pucEncryptedData);
                byte[] decKey = SKF_ECCDecrypt_Sign(strPIN, encKey);
                ISessionKeyimp sessionKeyimp = new ISessionKeyimp(enumSymmAlg.name());
                sessionKeyimp.setSymmeKey(HextoString.bytes2string(decKey));
                return sessionKeyimp;
            } else {
                ECCCipherBlob encKey = new ECCCipherBlob();
                encKey.setCipher(pucEncryptedData);
                byte[] decKey = SKF_ECCDecrypt(strPIN, encKey);
                ISessionKeyimp sessionKeyimp = new ISessionKeyimp(enumSymmAlg.name());
                sessionKeyimp.setSymmeKey(HextoString.bytes2string(decKey));
                return sessionKeyimp;
            }
        } catch (Exception e) {
            throw new SecureCoreException(ResultCode.SAR_DECRYPTERR.value(), ResultCode.SAR_DECRYPTERR.toString());
        }
    }


    /**
     * Turns a file name into a canonical path that must lie strictly inside the container
     * directory, returning null otherwise; callers map null to SAR_INVALIDPARAMERR. A null name,
     * ../x, a symlink leading out, or an empty name that resolves to the directory itself all
     * fail, while a subpath such as sub/x passes. containerDir must be non-null, and callers check
     * that first.
     */
    private File resolveContainerFile(String strFileName) {
        if (strFileName == null) {
            return null;
        }
        try {
            File base = containerDir.getCanonicalFile();
            File file = new File(base, strFileName).getCanonicalFile();
            // Adding the separator keeps a sibling such as container2 from matching container, and
            // rejects the container directory itself.
            if (!file.getPath().startsWith(base.getPath() + File.separator)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates a file of nLength bytes. An existing file is refused with SAR_FILEALREADYEXISTS and
     * left unchanged, so changing its size needs SKF_DeleteFile first. Creation and sizing
     * failures map to SAR_FILEERR.
     */
    @Override
    public ResultCode SKF_CreateFile(String strFileName, int nLength) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        File file = resolveContainerFile(strFileName);
        if (file == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (file.exists()) {
            return ResultCode.SAR_FILEALREADYEXISTS;
        } else {
            try {
                file.createNewFile();
                RandomAccessFile createFile = new RandomAccessFile(file, "rw");
                createFile.setLength(nLength);
                createFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                return ResultCode.SAR_FILEERR;
            }
        }
        return ResultCode.SAR_OK;
    }

    /**
     * A subdirectory path also resolves, but File.delete removes it only when empty. A false
     * return and any Throwable both map to SAR_FILEERR.
     */
    @Override
    public ResultCode SKF_DeleteFile(String strFileName) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        File file = resolveContainerFile(strFileName);
        if (file == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (!file.exists()) {
            return ResultCode.SAR_FILENOTEXISTS;
        }
        try {
            if (file.delete()) {
                return ResultCode.SAR_OK;
            } else {
                return ResultCode.SAR_FILEERR;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return ResultCode.SAR_FILEERR;
        }
    }

    /**
     * Appends the names of plain files directly in the container and skips subdirectories. The
     * list is not cleared first, so a reused list keeps its earlier entries.
     */
    @Override
    public ResultCode SKF_EnumFiles(List<String> list) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        if (list == null) {
            return ResultCode.SAR_OBJERR;
        }
        File[] files = containerDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                list.add(file.getName());
            }
        }
        return ResultCode.SAR_OK;
    }

    /**
     * Fills the caller's attribute object: size is the length cast to int, and each right is 0
     * when allowed and 1 when not. A null fileInfo throws inside the try and is reported as
     * SAR_READFILEERR.
     */
    @Override
    public ResultCode SKF_GetFileInfo(String strFileName, FileAttribute fileInfo) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }

        File file = resolveContainerFile(strFileName);
        if (file == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (!file.exists()) {
            return ResultCode.SAR_FILENOTEXISTS;
        }
        try {
            fileInfo.setFileName(file.getName());
            fileInfo.setFileSize((int) file.length());
            fileInfo.setReadRights(file.canRead() ? 0 : 1);
            fileInfo.setWriteRights(file.canWrite() ? 0 : 1);
            return ResultCode.SAR_OK;
        } catch (Throwable e) {
            e.printStackTrace();
            return ResultCode.SAR_READFILEERR;
        }
    }

    /**
     * When it returns, the array holds exactly nSize bytes starting at nOffset. If fewer bytes
     * remain, the tail stays 0: reading 65 bytes from a 64-byte file returns 65 bytes ending in
     * 00.
     */
    @Override
    public byte[] SKF_ReadFile(String strPin, String strFileName, int nOffset, int nSize) throws SecureCoreException {
        byte[] buffer = new byte[nSize];
        if (containerDir == null) {
            throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value(), ResultCode.SAR_ALREADYCLOSED.toString());
        }

        File file = resolveContainerFile(strFileName);
        if (file == null) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value(), ResultCode.SAR_INVALIDPARAMERR.toString());
        }
        PHlog.d(TAG, "SKF_ReadFile: 读取文件路径：" + file.getAbsolutePath());
        if (!file.exists()) {
            throw new SecureCoreException(ResultCode.SAR_FILENOTEXISTS.value(), ResultCode.SAR_FILENOTEXISTS.toString());
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            raf.seek(nOffset);
            // A read at or past the end of the file returns -1 and is reported as an invalid
            // parameter; a short read is not an error.
            if (raf.read(buffer) == -1) {
                throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value(), ResultCode.SAR_INVALIDPARAMERR.toString());
            }
            raf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new SecureCoreException(ResultCode.SAR_READFILEERR.value(), ResultCode.SAR_READFILEERR.toString());
        } catch (IOException e) {
            e.printStackTrace();
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value(), ResultCode.SAR_INVALIDPARAMERR.toString());
        }
        return buffer;
    }

    /**
     * Writes the first nSize bytes of bData at nOffset into a file that must already exist,
     * extending it when the write runs past its end. An open failure is reported as
     * SAR_READFILEERR and a write failure as SAR_WRITEFILEERR.
     */
    @Override
    public ResultCode SKF_WriteFile(String strPin, String strFileName, int nOffset, byte[] bData, int nSize) {
        if (containerDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        File file = resolveContainerFile(strFileName);
        if (file == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (!file.exists()) {
            return ResultCode.SAR_FILENOTEXISTS;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.seek(nOffset);
            raf.write(bData, 0, nSize);
            raf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return ResultCode.SAR_READFILEERR;
        } catch (IOException e) {
            e.printStackTrace();
            return ResultCode.SAR_WRITEFILEERR;
        }
        return ResultCode.SAR_OK;
    }

    /**
     * Hex of the first 32 bytes of ServerPubkeyID, or null when that file cannot be read.
     */
    @Override
    public String getSignKeyID() {
        String signKeyID = null;
        try {
            signKeyID = HextoString.bytes2string(SKF_ReadFile("", "ServerPubkeyID", 0, 32));
        } catch (SecureCoreException e) {
            e.printStackTrace();
        }
        return signKeyID;
    }


    /**
     * Backup layout: the 32-byte key ID followed by the signing public key. With a 65-byte public
     * key the result is 97 bytes, with the ID at 0 to 31 and the key at 32 to 96. The buffer
     * reserves exactly 32 bytes for the ID, so the stored ID must be that length.
     */
    @Override
    public byte[] backupSignKey() throws SecureCoreException {
        String signKeyID = getSignKeyID();

        byte[] signPublicKey = SKF_ExportPublicKey(true);
        byte[] mergeKeyPair = new byte[signPublicKey.length + 32];
        byte[] keyIDByte = HextoString.string2bytes(signKeyID);

        System.arraycopy(keyIDByte, 0, mergeKeyPair, 0, keyIDByte.length);
        System.arraycopy(signPublicKey, 0, mergeKeyPair, keyIDByte.length, signPublicKey.length);
        return mergeKeyPair;
    }

    /**
     * Reverses backupSignKey after AuthPIN: the first 32 bytes go to ServerPubkeyID and the rest
     * to ServerPubkey, so signKey must be at least 32 bytes long. Files are created 1000 bytes
     * long as in key generation, and existing ones are overwritten from offset 0 only.
     */
    @Override
    public ResultCode restoreSignKey(String password, byte[] signKey) {
        boolean bPIN = applicationAndContainerUtils.AuthPIN(serverInfo, applicationAndContainerUtils.getPIN_ID(containerDir.getParentFile().getAbsolutePath()),
                password, containerDir.getParentFile().getAbsolutePath());
        if (!bPIN) {
            return ResultCode.SAR_PINERR;
        }

        byte[] keyID = new byte[32];
        byte[] keyPublic = new byte[signKey.length - 32];
        System.arraycopy(signKey, 0, keyID, 0, keyID.length);
        System.arraycopy(signKey, 32, keyPublic, 0, signKey.length - 32);


        SKF_CreateFile("ServerPubkey", 1000);
        SKF_WriteFile(password, "ServerPubkey", 0, keyPublic, keyPublic.length);
        SKF_CreateFile("ServerPubkeyID", 1000);
        SKF_WriteFile(password, "ServerPubkeyID", 0, keyID, keyID.length);

        return ResultCode.SAR_OK;
    }

    /**
     * Accepts exactly one server. An empty list or several servers return SAR_INDATALENERR and
     * keep the current serverInfo. The chosen server is used by every later request from this
     * instance.
     */
    @Override
    public ResultCode setServerAuthInfo(String strAppID, String strSessionID, List<ServerInfo> severList) {
        if (severList.size() != 1) {
            Log.e(TAG, "setServerAuthInfo: 目前暂时只支持一个服务器");
            return ResultCode.SAR_INDATALENERR;
        }

        serverInfo = severList.get(0);
        ip = serverInfo.getIP();
        port = String.valueOf(serverInfo.getPort());
        return ResultCode.SAR_OK;
    }

    @Override
    public String getName() {
        return containerName;
    }

    /**
     * Signs hex data with a caller-supplied public key. The first two hex characters of strPubKey
     * are dropped and the rest split into X and Y, IHashImp digests the data with that key, and
     * SKF_ECCSignData signs the digest. A successful signature is verified against the same key,
     * and a verified signature or a PIN code ends the loop. After three rounds the last code is
     * returned, not SAR_MAX_TIME. A SecureCoreException from the digest or verification gives
     * SAR_FAIL.
     */
    @Override
    public ResultCode SKF_ECCHashAndSignData(String strPin, String strPubKey, String pucData, ECCSignatureBlob eccSignedBlob) {
        String pucPublicKey = strPubKey.substring(2);
        byte[] XCoordinate = HextoString.string2bytes(pucPublicKey.substring(0, pucPublicKey.length() / 2));
        byte[] YCoordinate = HextoString.string2bytes(pucPublicKey.substring(pucPublicKey.length() / 2));
        ECCPublicKeyBlob publicKeyBlob = new ECCPublicKeyBlob();
        publicKeyBlob.setXCoordinate(XCoordinate);
        publicKeyBlob.setYCoordinate(YCoordinate);

        IHash iHash = new IHashImp(publicKeyBlob, null);


        byte[] pucHash = null;
        try {
            pucHash = iHash.SKF_Digest(HextoString.string2bytes(pucData));


            ResultCode rCode = ResultCode.SAR_FAIL;

            int i;
            for (i = 0; i < 3; i++) {


                rCode = SKF_ECCSignData(strPin, pucHash, eccSignedBlob);


                if (rCode.value == 0) {
                    rCode = formatUtils.SKF_ECCVerify(publicKeyBlob, pucHash, eccSignedBlob);
                }
                if (rCode.value == 0 || rCode.value == ResultCode.SAR_PINERR.value ||
                        rCode.value == ResultCode.SAR_PININCORRECT.value || rCode.value == ResultCode.SAR_PINLOCKED.value ||
                        rCode.value == ResultCode.SAR_PININVALID.value) {
                    break;
                }
            }
            return rCode;
        } catch (SecureCoreException e) {
            e.printStackTrace();
        }
        return ResultCode.SAR_FAIL;
    }

    @Override
    public ResultCode SKF_GenRSAKeyPair(long ulAlgId, RSAPublicKeyBlob blob) {
        return null;
    }

    @Override
    public ResultCode SKF_ImportRSAKeyPair(Algorithm alg, byte[] pucEncPriKey, byte[] pucDerPublicKey) {
        return null;
    }

    @Override
    public ISessionKey SKF_RSAExportSessionKey(Algorithm alg, RSAPublicKeyBlob publicKeyBlob, byte[] encryptedData) throws SecureCoreException {
        return null;
    }

    @Override
    public byte[] SKF_RSASignData(byte[] bsData) throws SecureCoreException {
        return new byte[0];
    }

    @Override
    public byte[] decryptBySignKey(String password, ECCCipherBlob encryptedData) {
        return new byte[0];
    }

    @Override
    public byte[] getSignKeyPINInfoCipher() throws SecureCoreException {
        return new byte[0];
    }

    @Override
    public ResultCode changeSignKeyPIN(String oldPIN, String newPIN) {
        return null;
    }

    @Override
    public ResultCode restoreSignKey(String password, String pinInfoCipher) {
        return null;
    }

    @Override
    public ResultCode resetSignKeyPIN(byte[] pinInfoCipher, String newPIN) {
        return null;
    }

    @Override
    public ISessionKey SKF_GenerateAgreementDataAndKeyWithECC(String password, Algorithm algID, ECCPublicKeyBlob senderSignPublicKey, ECCPublicKeyBlob senderTemPublicKey, ECCPublicKeyBlob receiverSignPublicKeyBlob, byte[] senderId, byte[] receiverId) throws SecureCoreException {
        return null;
    }

    @Override
    public ILocalAgreement SKF_GenerateAgreementDataWithECC(Algorithm alg, ECCPublicKeyBlob receiverTemPublicKeyBlob, byte[] receiverId) throws SecureCoreException {
        return null;
    }
}
