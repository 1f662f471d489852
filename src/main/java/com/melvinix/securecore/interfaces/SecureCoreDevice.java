/*
 * Manages a local, file-backed security device: each application is a directory under a root path,
 * and PIN registration and deletion go through a configured server. Callers must run Initialize
 * first, which fixes the root directory, device identity and package name; setServerAuthInfo
 * supplies the server used by create and delete and handed to each application object. Created and
 * opened applications are tracked in a shared open list that blocks deleting an open application.
 * The class also offers stateless SM2 operations: verification, hash-then-verify, external-key
 * encryption, key-pair generation and decryption, built on SM2, SignJni, CoreLib and Cipher.
 */
package com.melvinix.securecore.interfaces;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import org.bouncycastle.math.ec.ECPoint;
import com.melvinix.securecore.CoreLib;
import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.DeviceInfo;
import com.melvinix.securecore.bean.ECCCipherBlob;
import com.melvinix.securecore.bean.ECCKeyPairBlob;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.HttpCode;
import com.melvinix.securecore.bean.Message;
import com.melvinix.securecore.bean.PKI_DATA;
import com.melvinix.securecore.bean.RSAPublicKeyBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.bean.returnData;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM2;
import com.melvinix.securecore.interfaces.OriginInterfaces.SM2Utils;
import com.melvinix.securecore.interfaces.OriginInterfaces.SignJni;
import com.melvinix.securecore.interfaces.interfaceimp.IHashImp;
import com.melvinix.securecore.interfaces.interfaceimp.ILocalApplicationimp;
import com.melvinix.securecore.utils.ApplicationAndContainerUtils;
import com.melvinix.securecore.utils.Cipher;
import com.melvinix.securecore.utils.HextoString;
import com.melvinix.securecore.utils.KeyFormatUtils;
import com.melvinix.securecore.utils.PHlog;
import com.melvinix.securecore.utils.Util;
import com.melvinix.securecore.utils.fileService;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地设备实现类
 */
public class SecureCoreDevice implements ILocalDevice {
    /**
     * Single shared instance; it is created lazily by getInstance and cleared by
     * SKF_DisconnectDev, so the next getInstance after a disconnect returns a fresh, uninitialized
     * object.
     */
    private static SecureCoreDevice instance;
    /**
     * Gate checked by most operations; once true, further Initialize calls return SAR_OK without
     * changing the root path or context.
     */
    private boolean initFlag = false;
    KeyFormatUtils keyFormatUtils = new KeyFormatUtils();
    ApplicationAndContainerUtils applicationAndContainerUtils = new ApplicationAndContainerUtils();
    private String packageName = "";
    private String deviceIdentity = "";
    /**
     * Root directory under which every application directory is created, listed, opened and
     * deleted.
     */
    private String filePath = "";
    private Context context = null;
    /**
     * Server target for create and delete messages; it stays null until setServerAuthInfo
     * succeeds.
     */
    private ServerInfo serverInfo = null;
    /**
     * Application objects currently handed out; entries whose applicationDir is null are treated
     * as stale and pruned during create, open and delete.
     */
    private List<ILocalApplicationimp> openList = new ArrayList<>(16);
    /**
     * Holds the most recently created or opened application object.
     */
    ILocalApplication application = null;

    public static ILocalDevice getInstance() {
        if (instance == null) {
            instance = new SecureCoreDevice();
        }
        return instance;
    }

    @Override
    public ResultCode Initialize(Context context) {
        // Repeat calls are no-ops, and a null context is rejected before any state is touched.
        if (initFlag) {
            return ResultCode.SAR_OK;
        } else if (context == null) {
            return ResultCode.SAR_OBJERR;
        } else {
            String internalPath = context.getFilesDir().getPath();
            Log.d("Constraints", "Initialize: internalPath:" + internalPath);
            // The external path is only logged; the root actually used is the app's internal files
            // directory.
            String externalPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS;
            Log.d("Constraints", "Initialize: externalPath:" + externalPath);

            filePath = internalPath;

            // Identity is the ANDROID_ID and the build serial joined by a colon.
            this.deviceIdentity = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + ":" + Build.SERIAL;
            this.packageName = context.getApplicationInfo().packageName;
            // Only the last 64 characters are kept, so a 70-character package name keeps
            // characters 6 through 69.
            if (this.packageName.length() > 64) {
                this.packageName = this.packageName.substring(this.packageName.length() - 64);
            }

            synchronized (this) {
                this.initFlag = true;
            }
            this.context = context;
            return ResultCode.SAR_OK;

        }
    }

    @Override
    public ResultCode Initialize(String filePath, Context context) {
        if (initFlag) {
            return ResultCode.SAR_OK;
        } else if (context == null) {
            return ResultCode.SAR_OBJERR;
        } else {
            String internalPath = context.getFilesDir().getPath();
            Log.d("Constraints", "Initialize: internalPath:" + internalPath);
            String externalPath = Environment.getExternalStorageDirectory() + "/" + filePath;
            Log.d("Constraints", "Initialize: externalPath:" + externalPath);

            this.filePath = filePath;

            this.deviceIdentity = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + ":" + Build.SERIAL;
            this.packageName = context.getApplicationInfo().packageName;
            if (this.packageName.length() > 64) {
                this.packageName = this.packageName.substring(this.packageName.length() - 64);
            }

            synchronized (this) {
                this.initFlag = true;
            }
            this.context = context;
            return ResultCode.SAR_OK;

        }
    }

    @Override
    public ResultCode SKF_DisconnectDev() {
        // Dropping the singleton means every later getInstance call starts uninitialized, and the
        // open list goes with the old object.
        instance = null;
        return ResultCode.SAR_OK;
    }

    @Override
    public boolean setAdminPublicKey(ECCPublicKeyBlob verifyKey) {

        return false;
    }

    @Override
    public DeviceInfo SKF_GetDevInfo() throws UnsupportedOperationException {
        DeviceInfo deviceInfo = new DeviceInfo();
        // The device id comes from the utility's getImie with the stored context, which is null
        // until Initialize has run.
        deviceInfo.setDeviceId(new ApplicationAndContainerUtils().getImie(context));
        return deviceInfo;
    }

    @Override
    public ILocalApplication SKF_CreateApplication(String appName, String userPin, String adminPin) throws SecureCoreException {

        Boolean nameFlag = applicationAndContainerUtils.parseApplicationName(appName);

        if (!initFlag) {
            throw new SecureCoreException(ResultCode.SAR_NOTINITIALIZEERR.value());
        } else if (appName == null || !nameFlag) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        }
        File outputFile = new File(filePath, appName);//文件夹为该应用名字
        PHlog.d("Constraints", "SKF_CreateApplication: filePath：" + outputFile.getPath() + outputFile.getName());
        // An existing directory of the same name means the application already exists, so nothing
        // is created or sent.
        if (outputFile.exists()) {
            //文件夹已存在，不能创建同名文件夹
            throw new SecureCoreException(ResultCode.SAR_APPLICATIONEXISTS.value());
        } else {
            //创建本地文件夹
            try {
                outputFile.mkdir();
            } catch (Throwable t) {
                throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
            }

            //创建sdk的对应类
            application = new ILocalApplicationimp(appName, filePath, context, serverInfo);
            //打开数量超过16个
            if (openList.size() > 16) {
                for (ILocalApplicationimp openApp : new ArrayList<>(openList)) {
                    if (openApp.applicationDir == null) {
                        openList.remove(openApp);
                    }
                }
                if (openList.size() > 16) {
                    throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
                }

            }
            //加入到打开列表中
            openList.add((ILocalApplicationimp) application);
            //判断用户密码是否为空
            if (userPin == null || userPin.length() == 0) {
                userPin = "12345678";
            }
            //判断管理员密码是否为空
            if (adminPin == null || adminPin.length() == 0) {
                adminPin = "123456789";
            }

            String hashUserPin = applicationAndContainerUtils.HashDataWithnotPubKey(userPin);

            //对管理员密码和用户密码做运算
            Message message = new Message();
            message.getHeader().setBuss_id("14");
            message.getHeader().setVersion(HttpCode.getVersion());
            message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
            message.getHeader().setApp_id(HttpCode.getApp_id());
            message.getContent().setAdminPIN(applicationAndContainerUtils.HashDataWithnotPubKey(adminPin));
            // The hashed user PIN is split in two: the server gets the second half and the local
            // PIN_ID file gets the first, so a 64-character hex hash sends characters 32–63 and
            // stores 0–31.
            int PinLength = hashUserPin.length() / 2;
            message.getContent().setUserPIN(hashUserPin.substring(PinLength));

            String result = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);
            // No reply means the PIN was never registered, so the directory and its open-list
            // entry are rolled back.
            if (result == null || result.isEmpty()) {
                openList.remove(application);
                outputFile.delete();
                throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
            }

            try {
                returnData returnData = new Gson().fromJson(result, returnData.class);
                // The server's error code "0" means success, and its PIN_ID is then saved in the
                // application directory with a zero count and the retry limit from
                // ILocalApplicationimp.
                if (returnData.getMessage_header().getErrorCode().equals("0")) {
                    String PIN_ID = returnData.getMessage_content().getPIN_ID();
                    String storeResult = applicationAndContainerUtils.storePIN_ID(PIN_ID, outputFile.getAbsolutePath(), hashUserPin.substring(0, PinLength), 0, ILocalApplicationimp.RetryTime);
                    if (!storeResult.equals("0")) {
                        outputFile.delete();
                        throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
                    }
                } else {
                    outputFile.delete();
                    throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
                }


            } catch (Exception e) {
                openList.remove(application);
                outputFile.delete();
                throw new SecureCoreException(ResultCode.SAR_SERVERCOMMERR.value());
            }
            return application;
        }
    }

    @Override
    public ResultCode SKF_EnumApplication(List<String> list) {
        if (!initFlag) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        } else if (list == null) {
            return ResultCode.SAR_OBJERR;
        } else {
            synchronized (this) {
                Log.d("Constraints", "SKF_EnumApplication: filePath:" + filePath);
                File file = new File(this.filePath);
                File[] tempList = file.listFiles();
                for (File child : tempList) {
                    if (child.isDirectory()) {
                        list.add(child.getName());
                    }
                }
                return ResultCode.SAR_OK;
            }

        }
    }

    @Override
    public ResultCode SKF_DeleteApplication(String appName, String adminPIN) {
        Boolean nameFlag = applicationAndContainerUtils.parseApplicationName(appName);
        if (!initFlag) {
            return ResultCode.SAR_NOTINITIALIZEERR;

        } else if (appName == null || !nameFlag) {
            return ResultCode.SAR_INVALIDPARAMERR;
        } else {

            //判断列表中是否包含即将删除的文件夹
            for (ILocalApplicationimp openApp : new ArrayList<>(openList)) {
                if (openApp.applicationDir == null) {
                    openList.remove(openApp);
                } else if (openApp.applicationDir.getName().equals(appName)) {
                    //应用已打开，不能删除
                    return ResultCode.SAR_APPLICATIONALREADYOPENED;
                }
            }


            // A missing directory is reported as an invalid name rather than as an absent
            // application.
            File file = new File(this.filePath, appName);//文件夹为该应用名字
            if (!file.exists()) {
                return ResultCode.SAR_APPLICATIONNAMEINVALID;
            } else {

                //通知服务器删除
                Message message = new Message();
                message.getHeader().setBuss_id("15");
                message.getHeader().setVersion(HttpCode.getVersion());
                message.getHeader().setAuth_Code(HttpCode.getAuth_Code());
                message.getHeader().setApp_id(HttpCode.getApp_id());
                message.getContent().setAdminPIN(applicationAndContainerUtils.HashDataWithnotPubKey(adminPIN));
                //从文件获取PIN_ID
                String PIN_ID = applicationAndContainerUtils.getPIN_ID(file.getAbsolutePath());
                // When no PIN_ID is stored, the server step is skipped and the local directory is
                // deleted without any PIN check.
                if (PIN_ID != null) {
                    message.getContent().setPIN_ID(PIN_ID);
                    String result = applicationAndContainerUtils.sendMessageToServerInfo(serverInfo, message);
                    try {
                        returnData returnData = new Gson().fromJson(result, returnData.class);
                        PHlog.d("Constraints", "SKF_DeleteApplication: 服务端返回值：" + result);
                        // Any nonzero server error code is taken as a wrong admin PIN, and the
                        // local files are then left untouched.
                        if (!returnData.getMessage_header().getErrorCode().equals("0")) {
                            return ResultCode.SAR_PININCORRECT;
                        }
                    } catch (Exception e) {
                        return ResultCode.SAR_SERVERCOMMERR;
                    }
                }


                //删除本地文件夹
                for (File child : file.listFiles()) {
                    PHlog.d("Constraints", "SKF_DeleteApplication" + child.getPath());
                    if (child.isDirectory()) {
                        PHlog.d("Constraints", "开始删除目录");
                        if ((fileService.deleteDir(child.getPath())) == false) {
                            PHlog.d("Constraints", child.getPath() + child.getName() + "删除目录失败 ");
                            return ResultCode.SAR_FAIL;
                        }
                    } else if (!child.delete()) {
                        PHlog.d("Constraints", child.getPath() + child.getName() + "删除文件失败 ");
                        return ResultCode.SAR_FAIL;
                    }
                }
                // The application directory itself can only be removed once the loop has emptied
                // it.
                if (file.delete()) {
                    return ResultCode.SAR_OK;
                } else {
                    PHlog.d("Constraints", "删除目录失败 ");
                    return ResultCode.SAR_FAIL;
                }


            }

        }
    }

    @Override
    public ILocalApplication SKF_OpenApplication(String appName) throws SecureCoreException {
        Boolean nameFlag = applicationAndContainerUtils.parseApplicationName(appName);
        if (!initFlag) {
            throw new SecureCoreException(ResultCode.SAR_NOTINITIALIZEERR.value());
        } else if (appName == null || !nameFlag) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR.value());
        } else {
            File outputFile = new File(this.filePath, appName);//文件夹为该应用名字
            if (!outputFile.exists()) {
                //应用文件夹不存在
                throw new SecureCoreException(ResultCode.SAR_APPLICATIONNOTEXISTS.value());
            }
            PHlog.d("Constraints", "SKF_OpenApplication: 文件夹存在");
            //创建sdk的对应类
            application = new ILocalApplicationimp(appName, filePath, context, serverInfo);
            //打开数量超过16个
            if (openList.size() > 16) {
                //移除列表中应用文件夹不存在的对象
                for (ILocalApplicationimp openApp : new ArrayList<>(openList)) {
                    if (openApp.applicationDir == null) {
                        openList.remove(openApp);
                    }
                }

                if (openList.size() > 16) {
                    PHlog.d("Constraints", "SKF_OpenApplication: 打开数量已达到上限");
                    throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
                }

            }
            // Null entries are also pruned here, unlike in the limit check above.
            for (ILocalApplicationimp openApp : new ArrayList<>(openList)) {
                if (openApp == null || openApp.applicationDir == null) {
                    openList.remove(openApp);
                } else if (openApp.applicationDir.getName().equals(appName)) {
                    //应用已打开，返回已有对象
                    return openApp;
                }
            }
            openList.add((ILocalApplicationimp) application);

            return application;
        }
    }

    @Override
    public byte[] SKF_GenRandom(int bufferLength) {
        byte[] random = new byte[bufferLength];
        new SecureRandom().nextBytes(random);
        return random;
    }

    @Override
    public ResultCode SKF_ECCVerify(ECCPublicKeyBlob pubKey, byte[] data, ECCSignatureBlob signature) {
        if (initFlag == false) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        } else if (pubKey.toString() == null || pubKey.toString().length() == 0) {
            return ResultCode.SAR_OBJERR;
        } else if (data == null || data.length == 0) {
            return ResultCode.SAR_OBJERR;
        } else if (signature == null || signature.getSigndata().getSize() == 0) {
            return ResultCode.SAR_OBJERR;
        } else if (pubKey.toString().length() > 130 || pubKey.toString().length() < 128) {
            return ResultCode.SAR_INVALIDPARAMERR;
        } else if (data.length != 32) {
            return ResultCode.SAR_INVALIDPARAMERR;
        } else if (HextoString.bytes2string(signature.getSigndata().getValue()).length() != 128) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        String publicKeyHex = pubKey.toString();
        PKI_DATA signData;
        PKI_DATA plainData;
        // A bare 64-byte X‖Y key gets the 04 uncompressed-point prefix, so both accepted lengths
        // reach the verifier as 65 bytes.
        if (publicKeyHex.length() == 128) {
            publicKeyHex = "04" + publicKeyHex;
        }

        plainData = new PKI_DATA(data);
        PKI_DATA publicKeyData = new PKI_DATA(HextoString.string2bytes(publicKeyHex));
        signData = signature.getSigndata();

        SM2 sm2 = SM2.Instance();

        try {
            int verifyResult = sm2.sm2Sign.verifySignData(plainData, publicKeyData, signData);
            PHlog.d("Constraints", "SKF_ECCVerify: 验签结果：" + verifyResult);
            // The verifier signals success with 0; every other value maps to SAR_FAIL.
            return  (verifyResult == 0 ? ResultCode.SAR_OK : ResultCode.SAR_FAIL);

        } catch (IOException e) {
            e.printStackTrace();
            return ResultCode.SAR_FAIL;
        }


    }

    @Override
    public ResultCode SKF_RSAVerify(RSAPublicKeyBlob pubKey, byte[] data, byte[] signature) {
        return null;
    }

    //主要流程为哈希运算+验签名
    @Override
    public ResultCode SKF_ECCHashAndVerify(ECCPublicKeyBlob pubKey, byte[] data, ECCSignatureBlob signature) {
        CoreLib coreLib = new CoreLib();
        if (!this.initFlag) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        } else if (data != null && data.length != 0) {
            // The key buffer is a fixed leading block, then X, a zero-filled block, then Y, with
            // each coordinate placed after its padding.
            String publicKey = "000100000000000000000000000000000000000000000000000000000000000000000000"
                    + HextoString.bytes2string(pubKey.getXCoordinate())
                    + "0000000000000000000000000000000000000000000000000000000000000000"
                    + HextoString.bytes2string(pubKey.getYCoordinate());

            PKI_DATA userID = new PKI_DATA("1234567812345678");
            PKI_DATA plainData = new PKI_DATA(data);
            PKI_DATA Hash = new PKI_DATA();
            PKI_DATA KeyBits = new PKI_DATA(HextoString.string2bytes(publicKey));
            // SDF_Hash writes its digest into Hash, which supplies the data argument for
            // verification.
            coreLib.SDF_Hash(0, Algorithm.SGD_SM3.value(), KeyBits, userID, plainData, Hash);

            return SKF_ECCVerify(pubKey, Hash.getValue(), signature);

        } else {
            return ResultCode.SAR_OBJERR;
        }
    }

    @Override
    public ResultCode SKF_ExtECCEncrypt(ECCPublicKeyBlob pubKey, byte[] plainTextData, ECCCipherBlob cipherData) {
        String publicKeyHex = pubKey.toString();
        if (initFlag == false) {
            return ResultCode.SAR_NOTINITIALIZEERR;
        } else if (pubKey.toString() == null || pubKey.toString().length() == 0) {
            return ResultCode.SAR_OBJERR;
        } else if (plainTextData == null || plainTextData.length == 0) {
            return ResultCode.SAR_OBJERR;
        } else if (cipherData == null) {
            return ResultCode.SAR_OBJERR;
        } else if (pubKey.toString().length() > 130 || pubKey.toString().length() < 128) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        if (publicKeyHex.length() == 128) {
            publicKeyHex = "04" + publicKeyHex;
        }
        SM2.Instance();
        byte[] publicKeyBytes = HextoString.string2bytes(publicKeyHex);
        PKI_DATA plainData;
        PKI_DATA cipherOut;
        try {
            SignJni sjni = new SignJni();
            plainData = new PKI_DATA(plainTextData);
            cipherOut = new PKI_DATA();
            sjni.SDF_ExternalEncrypt_ECC(0, 131328, new PKI_DATA(publicKeyBytes), plainData, cipherOut);
            cipherData.setCipher(cipherOut.getValue());
            return ResultCode.SAR_OK;
        } catch (Throwable e) {
            e.printStackTrace();
            return ResultCode.SAR_ENCRYPTERR;
        }

    }

    @Override
    public IHash SKF_DigestInit(long ulAlgID, ECCPublicKeyBlob pubKey, byte[] pucID) throws SecureCoreException {
        return new IHashImp(pubKey, pucID);

    }

    @Override
    public ECCKeyPairBlob generateECCKeyPair() throws SecureCoreException {
        PKI_DATA dataBuf_pub = new PKI_DATA();
        PKI_DATA dataBuf_priv = new PKI_DATA();
        PKI_DATA k = new PKI_DATA();
        SM2Utils sm2 = new SM2Utils();
        sm2.generateKeyPair(dataBuf_pub, dataBuf_priv, k);
        ECCKeyPairBlob eccKeyPairBlob = new ECCKeyPairBlob();

        // The leading format byte of the public key is dropped and the rest is split evenly, so a
        // 65-byte key gives a 32-byte X and a 32-byte Y.
        byte[] pubKey_value = dataBuf_pub.getValue();
        byte[] p = new byte[pubKey_value.length - 1];
        System.arraycopy(pubKey_value, 1, p, 0, pubKey_value.length - 1);
        byte[] x = new byte[p.length / 2];
        byte[] y = new byte[p.length / 2];
        System.arraycopy(p, 0, x, 0, x.length);
        System.arraycopy(p, p.length / 2, y, 0, y.length);
        eccKeyPairBlob.getPublicKey().setXCoordinate(x);
        eccKeyPairBlob.getPublicKey().setYCoordinate(y);
        byte[] p_private = dataBuf_priv.getValue();

        if (dataBuf_priv.getValue().length == 33) {
            byte[] p_p = new byte[p_private.length - 1];
            System.arraycopy(p_private, 1, p_p, 0, p_private.length - 1);
        }

        // The private key is stored exactly as the generator returned it, including when it is 33
        // bytes long.
        eccKeyPairBlob.setPrivateKey(dataBuf_priv.getValue());

        return eccKeyPairBlob;
    }

    @Override
    public byte[] SM2Decrypt(byte[] privateKey, byte[] data) throws SecureCoreException {
        if ((privateKey == null) || (privateKey.length == 0) || (data == null) || (data.length == 0)) {
            return null;
        }
        String cipherStr = Util.byteToHex(data);
        // Offsets are in hex characters, so for a 100-byte input C1 is characters 0–129, C2 is
        // 130–135 (3 bytes) and C3 is the last 64; inputs shorter than 97 bytes make substring
        // throw.
        String c1 = cipherStr.substring(0, 65 * 2);// C1点，65字节
        String encryptedData = cipherStr.substring(65 * 2
                ,
                cipherStr.length() - 32 * 2);// 加密的原始数据
        String othersC3 = cipherStr.substring(cipherStr.length()
                -
                32 * 2); // 摘要算法，值为32字节
        byte[] c1Bytes = Util.hexToByte(c1);

        byte[] c2Bytes = Util.hexToByte(encryptedData);
        Cipher cipher = new Cipher();
        byte[] c3Bytes = Util.hexToByte(othersC3);


        SM2 sm2 = SM2.Instance();
        //将私钥转换为BigInteger
        BigInteger prikey = new BigInteger(1, privateKey);

        //解密
        ECPoint c1ECPoint = sm2.ecc_curve.decodePoint(c1Bytes);
        // Init_dec needs the private scalar and the C1 point before Decrypt and Dofinal run;
        // Dofinal then writes the 32-byte check value.
        cipher.Init_dec(prikey, c1ECPoint);
        cipher.Decrypt(c2Bytes);
        byte[] computedC3 = new byte[32];
        cipher.Dofinal(computedC3);
        // The constant-time comparison makes a wrong key or altered ciphertext throw SAR_FAIL
        // instead of returning bytes.
        if (!MessageDigest.isEqual(computedC3, c3Bytes)) {
            throw new SecureCoreException(ResultCode.SAR_FAIL.value());
        }
        // The array returned is the same one passed to Decrypt.
        return c2Bytes;

    }


    @Override
    public ResultCode SKF_SetLabel(String label) throws UnsupportedOperationException {
        return null;
    }

    @Override
    public ResultCode SKF_LockDev(long i) throws UnsupportedOperationException {
        return null;
    }

    @Override
    public ResultCode SKF_UnlockDev() throws UnsupportedOperationException {
        return null;
    }

    @Override
    public ResultCode SKF_DevAuth(String authKey, String type) {
        return null;
    }

    @Override
    public ResultCode SKF_ChangeDevAuthKey(byte[] bytes) {
        return null;
    }

    @Override
    public byte[] SKF_Transmit(byte[] transmits) throws UnsupportedOperationException {
        return new byte[0];
    }

    @Override
    public ResultCode setServerAuthInfo(String key, String secret, List<ServerInfo> serverInfoList) {
        if (serverInfoList.size() != 1) {
            Log.e("Constraints", "setServerAuthInfo: 目前暂时只支持一个服务器");
            return ResultCode.SAR_INDATALENERR;
        }
        // Application objects created after this point receive this server; those created earlier
        // keep the value they were given.
        this.serverInfo = serverInfoList.get(0);
        return ResultCode.SAR_OK;
    }


}
