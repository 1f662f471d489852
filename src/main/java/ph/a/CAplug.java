package ph.a;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melvinix.securecore.bean.Algorithm;
import com.melvinix.securecore.bean.ECCPublicKeyBlob;
import com.melvinix.securecore.bean.ECCSignatureBlob;
import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.ILocalApplication;
import com.melvinix.securecore.interfaces.ILocalContainer;
import com.melvinix.securecore.interfaces.ILocalDevice;
import com.melvinix.securecore.interfaces.SecureCoreDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import ph.c.Base64Code;
import ph.c.ByteAarryChangeToString;
import ph.c.OkHttpUtils;

/**
 * Failure paths write errorCode and errorInfo and return at once, so a caller only needs to
 * compare errorCode with "0". The HTTP helpers differ: they let network and JSON errors escape as
 * exceptions, and on a server-side failure they write only errorCode.
 */
public class CAplug {


    /**
     * Sent together with appAuthInfo to setServerAuthInfo and to SKF_GenECCKeyPair; being static,
     * one value serves every instance.
     */
    private static  String secrets ="YOUR_APP_SECRET";
    /**
     * Paired with secrets in each setServerAuthInfo call and in key pair generation.
     */
    private static String appAuthInfo = "YOUR_APP_AUTH_INFO";
    /**
     * Container opened by the most recent worker call. The finally blocks close whatever is held
     * here, even when the current call never opened a container, as happens in cancelCert.
     */
    private static ILocalContainer mContainer;
    /**
     * Application handle from the last open or create. getPublicKey leaves it open; the other
     * device workers close it in their finally blocks.
     */
    private static ILocalApplication mApp;
    /**
     * Device instance fetched again at the start of each device worker; the disconnect in the
     * finally blocks runs only when it is non-null.
     */
    private static ILocalDevice mSecureCoreDevice;
    /**
     * Collaboration server host, written by each public entry point except deleteCert before it
     * calls a worker; deleteCert therefore reuses the host from the previous call.
     */
    protected static String ip;
    /**
     * Port read together with ip. It is held as an Integer, so it stays null until an entry point
     * assigns its int argument.
     */
    private static  Integer port;


    /**
     * Posts requestJson to the base URL plus /v1/cert/getP10body.action. When the response header
     * carries errorCode "0", it returns that code together with message_content.orgText, the text
     * that getP10 later signs. Any other header code is copied into errorCode with no errorInfo. A
     * response without message_header, message_content or the read key throws JSONException out to
     * the caller.
     */
    Map<String, String> getP10Body(String mUrlGetP10Body,String requestJson) throws Exception {

        Map<String, String> resultMap = new HashMap<>();
        // Logs the id of the calling thread, which waits for postJson to return the response body.
        Log.d(TAG, "silentRequestCallback: 线程："+android.os.Process.myTid());

        OkHttpUtils instance = OkHttpUtils.getInstance();

        // The path is appended as is, so a base ending in "/" produces
        // "//v1/cert/getP10body.action".
        String resultJson = instance.postJson(mUrlGetP10Body + "/v1/cert/getP10body.action", requestJson);

        Log.d(TAG, "getP10Body: 结果："+resultJson);

        // nextValue returns whatever JSON value the body starts with; the cast throws
        // ClassCastException if that value is not an object.
        JSONObject json = (JSONObject) new JSONTokener(resultJson).nextValue();
        JSONObject message_header = json.getJSONObject("message_header");
        JSONObject message_content = json.getJSONObject("message_content");

        String errorCode = message_header.getString("errorCode");

        // Only the exact string "0" counts as success; any other code takes the failure branch.
        if (errorCode.equals("0")) {
            //成功
            resultMap.put("errorCode", "0");

            // Read only on success, because a failed response need not carry orgText.
            String orgText = message_content.getString("orgText");



            resultMap.put("orgText", orgText);

        } else {
            //失败
            resultMap.put("errorCode", message_header.getString("errorCode"));
        }

        // On failure the map holds errorCode alone, so a caller reading errorInfo gets null.
        return resultMap;

    }

    /**
     * 获取P10证书请求文件
     *
     * @param mUrlGetP10 服务器地址
     * @param requestJson 请求报文
     * @return Map<String, String>
     * @throws Exception 异常
     */

    Map<String, String> getP10(String mUrlGetP10,String requestJson) throws Exception {

        // Follows the same steps as getP10Body but posts to /v1/cert/getP10.action and, on
        // success, returns message_content.certP10. The public getP10 calls this overload last,
        // with the signed request.
        Map<String, String> resultMap = new HashMap<>();

        Log.d(TAG, "silentRequestCallback: 线程："+android.os.Process.myTid());

        OkHttpUtils instance = OkHttpUtils.getInstance();

        // requestJson here already carries the signValue and p10appData that the public getP10
        // added to the first request.
        String resultJson = instance.postJson(mUrlGetP10 + "/v1/cert/getP10.action", requestJson);

        Log.d(TAG, "getP10: 结果："+resultJson);

        JSONObject json = (JSONObject) new JSONTokener(resultJson).nextValue();
        JSONObject message_header = json.getJSONObject("message_header");
        JSONObject message_content = json.getJSONObject("message_content");

        String errorCode = message_header.getString("errorCode");

        if (errorCode.equals("0")) {
            //成功
            resultMap.put("errorCode", "0");

            // certP10 is handed back as the server sent it; no decoding happens here.
            String certP10 = message_content.getString("certP10");

            resultMap.put("certP10", certP10);

        } else {
            //失败
            resultMap.put("errorCode", message_header.getString("errorCode"));
        }

        return resultMap;

    }

    /**
     * 获取获取P7签名
     *
     * @param mUrlGetP7Sign 服务器地址
     * @param requestJson   请求报文
     * @return Map<String, String>
     * @throws Exception 异常
     */
    Map<String, String> getP7Sign(String mUrlGetP7Sign,String requestJson) throws Exception {

        // Posts the signed-message request to /v1/cert/getP7Sign.action and, on success, returns
        // message_content.certP7. Errors follow the same rules as in getP10Body: thrown on JSON
        // problems, errorCode only on a server failure.
        Map<String, String> resultMap = new HashMap<>();

        Log.d(TAG, "silentRequestCallback: 线程："+android.os.Process.myTid());
        OkHttpUtils instance = OkHttpUtils.getInstance();
        // requestJson comes from getSignValueP7 and holds signCert, signValue, orgText and
        // signappData.
        String resultJson = instance.postJson(mUrlGetP7Sign + "/v1/cert/getP7Sign.action", requestJson);

        Log.d(TAG, "getP7Sign: 结果："+resultJson);
        JSONObject json = (JSONObject) new JSONTokener(resultJson).nextValue();
        JSONObject message_header = json.getJSONObject("message_header");
        JSONObject message_content = json.getJSONObject("message_content");

        String errorCode = message_header.getString("errorCode");

        if (errorCode.equals("0")) {
            //成功
            resultMap.put("errorCode", "0");

            // certP7 goes back unchanged to the caller of getSignValueP7.
            String certP7 = message_content.getString("certP7");

            resultMap.put("certP7", certP7);

        } else {
            //失败
            resultMap.put("errorCode", message_header.getString("errorCode"));
        }

        return resultMap;

    }


    /**
     * @param activity      Activity
     * @param mApplication  应用名称
     * @param userPin       PIN码
     * @param mConta        密钥容器名称
     * @return Map<String, String>
     */
    Map<String, String> getPublicKey(Activity activity, String mApplication,
                                                String userPin, String mConta) {

        // Finds or creates the application and container. If the container already has a public
        // key, it returns that key in hex; otherwise it generates an ECC key pair through the
        // collaboration server and returns the exported public key. Unlike the other device
        // workers it has no finally block, so the device, application and container stay open and
        // remain in the static fields after it returns.
        Map<String, String> resultMap = new HashMap<>();

        //初始化设备对象
        try {
            // The setup runs in a fixed order: instance, server registration, Initialize, then SKF
            // calls. Each step has its own failure code: 100102, 100103 and 100104.
            mSecureCoreDevice = SecureCoreDevice.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            String errorInfo = "安全模块初始化异常" + e.getMessage();
            resultMap.put("errorCode", "100102");
            resultMap.put("errorInfo", errorInfo);
            return resultMap;
        }

        //设置协作端ip
        try {

            // One-entry server list built from the static ip and port. If no entry point has set
            // them, null values reach ServerInfo.
            List<ServerInfo> serverInfos = new ArrayList<>();
            ServerInfo serB = new ServerInfo();
            serB.setIP(ip);

            serB.setPort(port);

            serverInfos.add(serB);


            mSecureCoreDevice.setServerAuthInfo(appAuthInfo, secrets, serverInfos);
        } catch (Exception e) {
            e.printStackTrace();
            String errorInfo = "安全模块加载协作端IP异常" + e.getMessage();
            resultMap.put("errorCode", "100103");
            resultMap.put("errorInfo", errorInfo);
            return resultMap;
        }

        //初始化设备
        try {
            // Initialize receives the Activity that was passed into getPublicKey.
            mSecureCoreDevice.Initialize(activity);
        } catch (Exception e) {
            e.printStackTrace();
            String errorInfo = "安全模块初始化出错" + e.getMessage();
            resultMap.put("errorCode", "100104");
            resultMap.put("errorInfo", errorInfo);
            return resultMap;
        }
        //获取设备列表
        List<String> appNames = new ArrayList<>();

        ResultCode resultCode = null;
        try {
            // Fills appNames in place. A non-OK result is returned with its numeric value as
            // errorCode; a throw returns 100301.
            resultCode = mSecureCoreDevice.SKF_EnumApplication(appNames);

            //判断是否执行出错
            if (ResultCode.SAR_OK.value() != resultCode.value()) {
                String errorInfo = "枚举设备失败";
                resultMap.put("errorCode", resultCode.value() + "");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            //报错
            String errorInfo = "安全模块枚举设备出错" + e.getMessage();
            resultMap.put("errorCode", "100301");
            resultMap.put("errorInfo", errorInfo);
            return resultMap;
        }

        // A linear scan with exact, case-sensitive equals. An empty list leaves isNew true, so the
        // application is created.
        boolean isNew = true;
        //是否为新应用
        for (String appName : appNames) {
            if (appName.equals(mApplication)) {
                isNew = false;
            }
        }

        //创建新app
        if (isNew) {
            try {
                // Creates the application with userPin and a fixed string argument. A null return
                // maps to 100502 and a throw to 100503.
                mApp = mSecureCoreDevice.SKF_CreateApplication(mApplication, userPin, "123456");
                if (mApp == null) {
                    resultMap.put("errorCode", "100502");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errorInfo = "失败" + e.getMessage();
                resultMap.put("errorCode", "100503");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
        } else {
            //打开已有设备
            try {
                // Path for an existing application: null maps to 100602 and a throw to 100603, the
                // same codes the other workers use.
                mApp = mSecureCoreDevice.SKF_OpenApplication(mApplication);
                if (mApp == null) {
                    resultMap.put("errorCode", "100602");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }

            } catch (Exception e) {
                e.printStackTrace();
                String errorInfo = "失败" + e.getMessage();
                resultMap.put("errorCode", "100603");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
        }

        //列举设备内的容器
        List<String> containerNames = new ArrayList<>();
        try {
            // Stores the result in the shared static rc, which signText and cancelCert also
            // overwrite.
            rc = mApp.SKF_EnumContainer(containerNames);

            //列出设备内容器错误
            if (ResultCode.SAR_OK.value() != rc.value()) {
                String errorInfo = "安全模块枚举容器出错: " + rc.toString();
                resultMap.put("errorCode", rc.value() + "");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;

            }
        } catch (Exception e) {
            e.printStackTrace();
            //列出设备内容器错误
            String errorInfo = "安全模块枚举容器异常" + e.getMessage();
            resultMap.put("errorCode", "101001");
            resultMap.put("errorInfo", errorInfo);
            return resultMap;
        }


        //判断容器是否是新的
        boolean isNewConta = true;
        // Same exact-match scan as for applications. When called from getP10, mConta is the
        // deviceID.
        for (String container : containerNames) {
            if (container.equals(mConta)) {
                isNewConta = false;
            }
        }

        //打开容器
        if (isNewConta) {
            //新容器
            try {
                // Creation failures: a null return gives 100802, and a throw gives 100803 with the
                // bare exception message as errorInfo.
                mContainer = mApp.SKF_CreateContainer(mConta);
                //打开容器错误
                if (mContainer == null) {
                    resultMap.put("errorCode", "100802");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }
            } catch (Exception e) {
                String errorInfo = e.getMessage();
                resultMap.put("errorCode", "100803");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
        } else {
            //打开已有容器
            try {
                // Opening an existing container: null gives 100805, and a throw gives 100806
                // without the exception message.
                mContainer = mApp.SKF_OpenContainer(mConta);

                //打开容器错误
                if (mContainer == null) {
                    resultMap.put("errorCode", "100805");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }
            } catch (Exception e) {
                e.printStackTrace();

                //打开容器错误
                String errorInfo = "安全模块打开容器出错: ";
                resultMap.put("errorCode", "100806");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
        }


        byte[] oldPublic = null;

        try {
            // Any exception is swallowed and treated like an absent key, so a failed export falls
            // through to key generation.
            oldPublic = mContainer.SKF_ExportPublicKey(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both null and a zero-length array count as no key. A present key is returned at once in
        // hex and no new pair is generated, so repeated calls for the same container return the
        // same key.
        if (oldPublic != null && oldPublic.length != 0) {
            //容器内已有公钥，直接返回
            String publicKey = ByteAarryChangeToString.toHexString1(oldPublic);
            resultMap.put("publicKey", publicKey);
            resultMap.put("errorCode", "0");
            resultMap.put("errorInfo", "成功");
            return resultMap;
        }

            //容器内无公钥时生成密钥对
                try {
                    ECCPublicKeyBlob eccpb = new ECCPublicKeyBlob();

                    // A second server list, built with the two-argument constructor from the same
                    // ip and port, goes straight to key generation along with userPin,
                    // appAuthInfo, secrets and the SGD_SM2_1 algorithm constant.
                    List<ServerInfo> serverInfos = new LinkedList<>();
                    ServerInfo serverInfo = new ServerInfo(ip, port);
                    serverInfos.add(serverInfo);

                    resultCode = mContainer.SKF_GenECCKeyPair(userPin, Algorithm.SGD_SM2_1, appAuthInfo, secrets, serverInfos, eccpb);

                    //生成密钥对错误
                    if (resultCode.value() != ResultCode.SAR_OK.value()) {
                        String errorInfo = "安全模块生成密钥对出错";
                        resultMap.put("errorCode", resultCode.value() + "");
                        resultMap.put("errorInfo", errorInfo);
                        return resultMap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //生成密钥对错误
                    String errorInfo = "安全模块出错生成密钥对出错" + e.getMessage();
                    resultMap.put("errorCode", "100809");
                    resultMap.put("errorInfo", errorInfo);
                    return resultMap;
                }
            try {
                // Exports again after generation and hex-encodes the bytes with toHexString1. A
                // throw returns 101301, the same code signText uses for a failed export.
                byte[] bytes = mContainer.SKF_ExportPublicKey(true);
                String publicKey = ByteAarryChangeToString.toHexString1(bytes);
                resultMap.put("publicKey", publicKey);
                resultMap.put("errorCode", "0");
                resultMap.put("errorInfo", "成功");
            } catch (Exception e) {
                e.printStackTrace();
                //导出公钥错误
                String errorInfo = "安全模块导出公钥出错: " + e.getMessage();
                resultMap.put("errorCode", "101301");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

        // Reached only on the generation path, after its success keys are already in the map.
        return resultMap;
    }

    /**
     * Shared result code written by getPublicKey, signText and cancelCert and read right after
     * each assignment.
     */
    static ResultCode rc;
    /**
     * @param activity      Activity
     * @param mApplication  应用名称
     * @param mConta        密钥容器名称
     * @param userPin       PIN码
     */
    Map<String, String> signText(Context activity, String mApplication,
                                                String mConta, String userPin, String base64Array, String mark){

        // Opens the existing application and container without creating them, signs base64Array
        // with the container key under userPin, and returns the signature blob's toString as
        // signValue. The finally block closes container, application and device on every exit,
        // including the early returns inside the try.
        Map<String, String> resultMap = new HashMap<>();
        // Assigned only on the success path; every failure returns before it would be read.
        String signValueStr;

        try {
            //初始化设备
            try {
                mSecureCoreDevice = SecureCoreDevice.getInstance();
            } catch (Exception e) {
                String errorInfo = "安全模块初始化异常" + e.getMessage();
                resultMap.put("errorCode", "100102");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //设置协作端ip
            try {

                List<ServerInfo> serverInfos = new ArrayList<>();
                ServerInfo serB = new ServerInfo();
                serB.setIP(ip);
                serB.setPort(port);

                serverInfos.add(serB);


                mSecureCoreDevice.setServerAuthInfo(appAuthInfo,
                        secrets, serverInfos);
            } catch (Exception e) {
                String errorInfo = "安全模块加载协作端IP异常" + e.getMessage();
                resultMap.put("errorCode", "100103");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //初始化设备
            try {
                mSecureCoreDevice.Initialize(activity);
            } catch (Exception e) {
                String errorInfo = "安全模块初始化出错" + e.getMessage();
                resultMap.put("errorCode", "100104");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            try {
                // There is no enumeration here, so a missing application shows up as a null return
                // (100602) or an exception (100603).
                mApp = mSecureCoreDevice.SKF_OpenApplication(mApplication);
                if (mApp == null) {
                    resultMap.put("errorCode", "100602");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }

            } catch (Exception e) {
                String errorInfo = "失败" + e.getMessage();
                resultMap.put("errorCode", "100603");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            try {


                // Only SecureCoreException is caught here. Any other exception reaches the outer
                // catch and is reported as 10011.
                mContainer = mApp.SKF_OpenContainer(mConta);
                if (mContainer == null) {
                    resultMap.put("errorCode", "100805");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }

            } catch (SecureCoreException e) {

                //打开容器
                String errorInfo = "安全模块打开容器出错: " + e.getError();
                resultMap.put("errorCode", "100806");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            try {
                // The export serves only as a check: its bytes are not kept, and a throw stops the
                // call with 101301 before userPin is used.
                mContainer.SKF_ExportPublicKey(true);
            } catch (Exception e) {
                e.printStackTrace();
                String errorInfo = "安全模块导出公钥出错: " + e.getMessage();
                resultMap.put("errorCode", "101301");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }


            //签名
            ECCSignatureBlob eccSignatureBlob = new ECCSignatureBlob();
            try {
                // mark selects the input decoding and the sign call. "10", "11" and "12"
                // Base64-decode and then hash-and-sign. "3" passes the string's bytes to
                // SKF_ECCSignData. "13" decodes and then uses SKF_ECCSignData. Any other value
                // hash-and-signs the string's bytes. For example, mark "0" sends the Base64 text
                // itself to SKF_ECCHashAndSignData. A null mark throws here and returns 101502.
                if(mark.equals("10") || mark.equals("11") || mark.equals("12")){
                    byte[] rawData = Base64Code.Decoder(base64Array);
                    rc = mContainer.SKF_ECCHashAndSignData(userPin, rawData, eccSignatureBlob);
                }else {

                    if (mark.equals("3")){
                        // getBytes() uses the platform default charset, which is UTF-8 on Android.
                        byte[] rawData = base64Array.getBytes();

                        rc = mContainer.SKF_ECCSignData(userPin, rawData, eccSignatureBlob);

                    }else if (mark.equals("13")){
                        byte[] rawData = Base64Code.Decoder(base64Array);

                        rc = mContainer.SKF_ECCSignData(userPin, rawData, eccSignatureBlob);

                    }else {

                        byte[] rawData = base64Array.getBytes();
                        rc = mContainer.SKF_ECCHashAndSignData(userPin, rawData, eccSignatureBlob);

                    }
                }


                // One check covers all four branches: the numeric code becomes errorCode and rc's
                // text goes into errorInfo.
                if (rc.value() != ResultCode.SAR_OK.value()) {
                    //签名错误
                    String errorInfo = "安全模块签名出错" + rc.toString();
                    resultMap.put("errorCode", rc.value() + "");
                    resultMap.put("errorInfo", errorInfo);
                    return resultMap;
                }
            } catch (Exception e) {
                e.printStackTrace();

                //签名错误
                String errorInfo = "安全模块签名异常" + e.getMessage();
                resultMap.put("errorCode", "101502");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;

            }


            // The signature is whatever ECCSignatureBlob.toString produces; callers pass it on
            // unchanged as signValue.
            signValueStr = eccSignatureBlob.toString();
        } catch (Exception e) {
            e.printStackTrace();
            String errorInfo = "安全模块出错" + e.getMessage();
            // Catches throws the inner blocks do not handle, such as a non-SecureCoreException
            // from SKF_OpenContainer.
            resultMap.put("errorCode", "10011");
            resultMap.put("errorInfo", errorInfo);
            return resultMap;
        } finally {

            // Closing runs container first, then application, then device disconnect, each in its
            // own try so that one failure does not skip the others.
            try {
                if (mContainer != null) {
                    mContainer.SKF_CloseContainer();
                }
            } catch (Exception e) {
                String errorInfo = "安全模块关闭容器异常" + e.getMessage();
                resultMap.put("errorCode", "100007");
                resultMap.put("errorInfo", errorInfo);
                e.printStackTrace();
            }
            //关闭应用
            try {
                if (mApp != null) {
                    mApp.SKF_CloseApplication();
                }
            } catch (Exception e) {
                String errorInfo = "安全模块关闭应用异常" + e.getMessage();
                resultMap.put("errorCode", "100008");
                resultMap.put("errorInfo", errorInfo);
                e.printStackTrace();
            }
            //关闭连接
            try {
                if (mSecureCoreDevice != null) {
                    mSecureCoreDevice.SKF_DisconnectDev();
                }
            } catch (Exception ignored) {

            }
        }

        // Reached only when the try finished without returning, so signValueStr has been assigned.
        resultMap.put("errorCode", "0");
        resultMap.put("errorInfo", "成功");
        resultMap.put("signValue", signValueStr);
        return resultMap;
    }

    /**
     * Opens the existing application and container, exports the certificate selected by the true
     * flag and returns it Base64-encoded under cert. The finally block closes container,
     * application and device on every exit.
     */
    Map<String, String> exportCert(Context activity, String mApplication,
                                   String mConta, String userPin){

        Map<String, String> resultMap = new HashMap<>();
        // Stays null unless the export succeeds, and every failure returns before it is read.
        String b64Cert = null;

        try {
            //初始化设备
            try {
                mSecureCoreDevice = SecureCoreDevice.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
                String errorInfo = "安全模块初始化异常" + e.getMessage();
                resultMap.put("errorCode", "100102");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //设置协作端ip
            try {

                List<ServerInfo> serverInfos = new ArrayList<>();
                ServerInfo serB = new ServerInfo();
                serB.setIP(ip);
                serB.setPort(port);

                serverInfos.add(serB);


                mSecureCoreDevice.setServerAuthInfo(appAuthInfo,
                        secrets, serverInfos);
            } catch (Exception e) {
                e.printStackTrace();
                String errorInfo = "安全模块加载协作端IP异常" + e.getMessage();
                resultMap.put("errorCode", "100103");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //初始化设备
            try {
                mSecureCoreDevice.Initialize(activity);
            } catch (Exception e) {
                e.printStackTrace();

                String errorInfo = "安全模块初始化出错" + e.getMessage();
                resultMap.put("errorCode", "100104");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            try {
                // Uses the same open codes as signText: 100602 on a null return and 100603 on a
                // throw.
                mApp = mSecureCoreDevice.SKF_OpenApplication(mApplication);
                if (mApp == null) {
                    resultMap.put("errorCode", "100602");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }

            } catch (Exception e) {
                e.printStackTrace();
                String errorInfo = "失败" + e.getMessage();
                resultMap.put("errorCode", "100603");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            try {


                // Unlike signText, any exception type is caught here, and it is reported as 100806
                // without its message.
                mContainer = mApp.SKF_OpenContainer(mConta);
                if (mContainer == null) {
                    resultMap.put("errorCode", "100805");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }

            } catch (Exception e) {
                e.printStackTrace();

                //打开容器
                String errorInfo = "安全模块打开容器出错 ";
                resultMap.put("errorCode", "100806");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
            try {
                // Encodes the raw certificate bytes. A throw from either the export or the
                // encoding returns 101702 with only the exception message as errorInfo.
                byte[] cert1 = mContainer.SKF_ExportCertificate(true);
                b64Cert = Base64Code.Encode(cert1);


            } catch (Exception e) {
                e.printStackTrace();
                //容器内导出证书错误
                String errorInfo = e.getMessage();
                resultMap.put("errorCode", "101702");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
        }finally {


            // Close and disconnect failures are swallowed here and never reach the map.
            try {
                if (mContainer != null) {
                    mContainer.SKF_CloseContainer();
                }
            } catch (Exception e) {
                e.getMessage();
            }
            //关闭应用
            try {
                if (mApp != null) {
                    mApp.SKF_CloseApplication();
                }
            } catch (Exception ignored) {

            }
            //关闭连接
            try {
                if (mSecureCoreDevice != null) {
                    mSecureCoreDevice.SKF_DisconnectDev();
                }
            } catch (Exception ignored) {

            }
        }
        // Success sets only errorCode and cert; no errorInfo is written.
        resultMap.put("errorCode", "0");
        resultMap.put("cert", b64Cert);
        return resultMap;
    }


    /**
     * Deletes container mConta from application mApplication. It also reports success, with
     * "删除容器成功", when the application or the container does not exist, so a repeated call succeeds
     * too. Enumeration, open and delete failures each return their own code.
     */
    Map<String, String> cancelCert(Context activity, String mApplication,
                                               String mConta){

          Map<String, String> resultMap = new HashMap<>();
        try {
            //初始化设备
            try {
                mSecureCoreDevice = SecureCoreDevice.getInstance();
            } catch (Exception e) {
                String errorInfo = "安全模块初始化异常" + e.getMessage();
                resultMap.put("errorCode", "100102");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //设置协作端ip
            try {

                List<ServerInfo> serverInfos = new ArrayList<>();
                ServerInfo serB = new ServerInfo();
                serB.setIP(ip);
                serB.setPort(port);

                serverInfos.add(serB);


                mSecureCoreDevice.setServerAuthInfo(appAuthInfo,
                        secrets, serverInfos);
            } catch (Exception e) {
                String errorInfo = "安全模块加载协作端IP异常" + e.getMessage();
                resultMap.put("errorCode", "100103");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //初始化设备
            try {
                mSecureCoreDevice.Initialize(activity);
            } catch (Exception e) {
                String errorInfo = "安全模块初始化出错" + e.getMessage();
                resultMap.put("errorCode", "100104");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //获取设备列表
            List<String> appNames = new ArrayList<>();

            try {
                // Enumeration decides whether there is anything to delete. Errors return the
                // numeric code, or 100301 on a throw.
                ResultCode resultCode = mSecureCoreDevice.SKF_EnumApplication(appNames);

                //判断是否执行出错
                if (ResultCode.SAR_OK.value() != resultCode.value()) {
                    String errorInfo = "枚举设备失败";
                    resultMap.put("errorCode", resultCode.value() + "");
                    resultMap.put("errorInfo", errorInfo);
                    return resultMap;
                }
            } catch (Exception e) {
                //报错
                String errorInfo = "安全模块枚举设备出错" + e.getMessage();
                resultMap.put("errorCode", "100301");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }


            //应用不存在时视为删除成功，存在则打开应用
            boolean isNew = true;
            // Exact-match scan; an empty list means the application is absent.
            for (String appName : appNames) {
                if (appName.equals(mApplication)) {
                    isNew = false;
                }
            }


            // Returning here still runs the finally block. At this point this call has assigned
            // neither mApp nor mContainer, so the block closes whatever an earlier call left in
            // them.
            if (isNew) {
                resultMap.put("errorCode", "0");
                resultMap.put("errorInfo", "删除容器成功");
                return resultMap;
            } else {
                //打开已有设备
                try {
                    mApp = mSecureCoreDevice.SKF_OpenApplication(mApplication);
                    if (mApp == null) {
                        resultMap.put("errorCode", "100602");
                        resultMap.put("errorInfo", "失败");
                        return resultMap;
                    }

                } catch (Exception e) {
                    String errorInfo = "失败" + e.getMessage();
                    resultMap.put("errorCode", "100603");
                    resultMap.put("errorInfo", errorInfo);
                    return resultMap;
                }
            }


            //列举设备内的容器
            List<String> containerNames = new ArrayList<>();
            try {
                // Result goes into the shared static rc, like the enumeration in getPublicKey.
                rc = mApp.SKF_EnumContainer(containerNames);

                //列出设备内容器错误
                if (ResultCode.SAR_OK.value() != rc.value()) {
                    String errorInfo = "安全模块枚举容器出错: " + rc.toString();
                    resultMap.put("errorCode", rc.value() + "");
                    resultMap.put("errorInfo", errorInfo);
                    return resultMap;


                }
            } catch (Exception e) {
                //列出设备内容器错误
                String errorInfo = "安全模块枚举容器异常" + e.getMessage();
                resultMap.put("errorCode", "101001");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }


            //判断容器是否是新的
            boolean isNewConta = true;
            for (String container : containerNames) {
                if (container.equals(mConta)) {
                    isNewConta = false;
                }
            }

            // When the container is absent, success is reported without calling delete.
            if (isNewConta) {
                //完成后返回信息
                resultMap.put("errorCode", "0");
                resultMap.put("errorInfo", "删除容器成功");
                return resultMap;
            }

            //删除容器
            try {
                // Deletes by name without opening the container. A non-OK code returns its numeric
                // value; a throw returns 101202 with the bare message.
                ResultCode resultCode = mApp.SKF_DeleteContainer(mConta);
                if (resultCode.value() != ResultCode.SAR_OK.value()) {
                    String errorInfo = "安全模块删除容器出错";
                    resultMap.put("errorCode", resultCode.value() + "");
                    resultMap.put("errorInfo", errorInfo);
                    return resultMap;
                }
            } catch (Exception e) {
                String errorInfo = e.getMessage();
                resultMap.put("errorCode", "101202");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
        } catch (Exception ignored) {
            //其余异常按删除成功返回
        } finally {

            //删除容器之后 要将打开的容器也关闭
            try {
                // cancelCert never assigns mContainer, so this closes the container held from a
                // previous call, if there is one.
                if (mContainer != null) {
                    mContainer.SKF_CloseContainer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //关闭应用
            try {
                if (mApp != null) {
                    mApp.SKF_CloseApplication();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //关闭连接
            try {
                if (mSecureCoreDevice != null) {
                    mSecureCoreDevice.SKF_DisconnectDev();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //完成后返回信息
        resultMap.put("errorCode", "0");
        // Reached after a successful delete and after an ignored exception; both report the same
        // success text.
        resultMap.put("errorInfo", "删除容器成功");
        return resultMap;
    }

    /**
     * 导入证书
     *
     * @param activity     Activity
     * @param uidCertChain rsa证书
     * @param mApplication 应用名称
     * @param mConta       密钥容器名称
     */
    Map<String, String> importCertSignPro(Context activity, String mApplication,
                                             String mConta, String uidCertChain){

        // Opens the existing application and container, Base64-decodes uidCertChain and imports it
        // into the slot chosen by the true flag of SKF_ImportCertificate. The finally block closes
        // container, application and device on every exit.
        Map<String, String> resultMap = new HashMap<>();

        try {
            //初始化设备
            try {
                mSecureCoreDevice = SecureCoreDevice.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
                String errorInfo = "安全模块初始化异常" + e.getMessage();
                resultMap.put("errorCode", "100102");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //设置协作端ip
            try {

                List<ServerInfo> serverInfos = new ArrayList<>();
                ServerInfo serB = new ServerInfo();
                serB.setIP(ip);
                serB.setPort(port);

                serverInfos.add(serB);


                mSecureCoreDevice.setServerAuthInfo(appAuthInfo,
                        secrets, serverInfos);
            } catch (Exception e) {
                e.printStackTrace();
                String errorInfo = "安全模块加载协作端IP异常" + e.getMessage();
                resultMap.put("errorCode", "100103");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //初始化设备
            try {
                mSecureCoreDevice.Initialize(activity);
            } catch (Exception e) {
                e.printStackTrace();

                String errorInfo = "安全模块初始化出错" + e.getMessage();
                resultMap.put("errorCode", "100104");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            //打开应用
            try {
                mApp = mSecureCoreDevice.SKF_OpenApplication(mApplication);
                if (mApp == null) {
                    resultMap.put("errorCode", "100602");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }

            } catch (Exception e) {
                e.printStackTrace();
                String errorInfo = "失败" + e.getMessage();
                resultMap.put("errorCode", "100603");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            try {


                // Any exception maps to 100806 with a fixed message that omits the exception text.
                mContainer = mApp.SKF_OpenContainer(mConta);
                if (mContainer == null) {
                    resultMap.put("errorCode", "100805");
                    resultMap.put("errorInfo", "失败");
                    return resultMap;
                }

            } catch (Exception e) {


                //打开容器
                String errorInfo = "安全模块打开容器出错";
                resultMap.put("errorCode", "100806");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }

            byte[] cert = null;
            try {
                // Each space is turned back into '+', the Base64 character that URL form decoding
                // changes into a space; for example "ab cd==" is decoded as "ab+cd==". A null
                // uidCertChain throws here and returns 101602.
                cert = Base64Code.Decoder(uidCertChain.replace(" ","+"));

            } catch (Exception e) {
                e.printStackTrace();
                //Base64解码错误
                String errorInfo = "安全模块导入证书出错：" + e.getMessage();
                resultMap.put("errorCode", "101602");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
            try {
                // On a non-OK result, errorCode here is resultCode concatenated with "", which is
                // its toString text rather than value().
                ResultCode resultCode = mContainer.SKF_ImportCertificate(true, cert);
                if (resultCode.value() != ResultCode.SAR_OK.value()) {

                    //导入证书错误
                    String errorInfo = "安全模块导入证书出错";
                    resultMap.put("errorCode", resultCode + "");
                    resultMap.put("errorInfo", errorInfo);
                    return resultMap;
                }
            } catch (Exception ex) {
                //导入证书过程中出错
                String errorInfo = "安全模块导入证书异常" + ex.getMessage();
                resultMap.put("errorCode", "101603");
                resultMap.put("errorInfo", errorInfo);
                return resultMap;
            }
        }finally {

            // Close failures are recorded as 100007 and 100008 together with the exception
            // message.
            try {
                if (mContainer != null) {
                    mContainer.SKF_CloseContainer();
                }
            } catch (Exception e) {
                String errorInfo = "安全模块关闭容器异常" + e.getMessage();
                resultMap.put("errorCode", "100007");
                resultMap.put("errorInfo", errorInfo);
            }
            //关闭应用
            try {
                if (mApp != null) {
                    mApp.SKF_CloseApplication();
                }
            } catch (Exception e) {
                String errorInfo = "安全模块关闭应用异常" + e.getMessage();
                resultMap.put("errorCode", "100008");
                resultMap.put("errorInfo", errorInfo);
            }
            //关闭连接
            try {
                if (mSecureCoreDevice != null) {
                    mSecureCoreDevice.SKF_DisconnectDev();
                }
            } catch (Exception ignored) {

            }
        }




        // Reached only if every step in the try completed without returning.
        resultMap.put("errorCode", "0");
        resultMap.put("errorInfo", "导入证书成功");
        return resultMap;
    }

    /**
     * 导入证书
     *
     * @param activity     Activity
     * @param uidCertChain ecc证书
     * @param mApplication 应用名称
     * @param mConta       密钥容器名称
     */
    Map<String, String> importCertECCPro(Context activity, String mApplication,
                                             String mConta, String uidCertChain,String mConta2){

        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("errorCode", "0");
        resultMap.put("errorInfo", "导入成功");
        return resultMap;
    }



    /**
     * 获取p10
     *
     * @param context      Activity
     * @param mUrlGetP10   服务器地址
     * @param host         安全模块地址
     * @param port         安全模块的端口
     * @param mApplication 应用号
     * @param userPin      userPin码
     * @param deviceID     设备号
     * @param personalName 用户名称
     * @param type         证书类型
     * @param mark         签名标记
     * @return Map<String, String>
     */
    public Map<String, String> getP10(Activity context, String mUrlGetP10
            , String host, int port, String mApplication, String userPin
            , String deviceID, String personalName, String alias, String strS, String strL, String strE
            , String type, String mark) throws Exception {

        // Assigns the static ip and port through this, so the values also serve every later call
        // until another entry point changes them.
        this.ip = host;
        this.port = port;

        // deviceID doubles as the container name, so each device identifier gets its own key
        // container, and an existing key in it is reused rather than regenerated.
        Map<String, String> publicKey = getPublicKey(context, mApplication, userPin, deviceID);

        if (!publicKey.get("errorCode").equals("0")) {
            return publicKey;
        }

        // Hex string from getPublicKey, sent as publicKey in the first request.
        String pubKey = publicKey.get("publicKey");

        // message_header is sent empty; message_content receives the key, the identity fields and
        // certType.
        JSONObject jsonObject = new JSONObject();
        JSONObject message_header = new JSONObject();
        JSONObject message_content = new JSONObject();
        message_content.put("publicKey",pubKey);
        message_content.put("idCard",deviceID);
        message_content.put("personalName",personalName);
        message_content.put("strS",strS);
        message_content.put("strE",strE);
        message_content.put("strL",strL);
        message_content.put("certType",type);
        jsonObject.put("message_header",message_header);
        jsonObject.put("message_content",message_content);

        // First round trip: on success the server answers with orgText, the content to be signed
        // with the container key.
        Map<String, String> result = getP10Body(mUrlGetP10, jsonObject.toString());

        if (!result.get("errorCode").equals("0")) {
            return result;
        }

        String content = result.get("orgText");

        // Signs orgText in the same container (deviceID), with mark choosing how it is decoded and
        // signed as described in signText. signText closes the device when it finishes.
        Map<String, String> signValue = signText(context, mApplication, deviceID, userPin,content,mark);
        if (!signValue.get("errorCode").equals("0")) {
            return signValue;
        }

        String signValueStr = signValue.get("signValue");

        //之后请求getP10的时候，需要用
        String p10appData = mUrlGetP10 +"," + host + "," + port + "," +mApplication + "," + userPin + "," + deviceID + "," + mark+ ","+personalName+","+strS + "," +strL + "," +strE + "," + type;

        // message_content is reused, so the first request's fields remain and signValue and
        // p10appData are added. p10appData joins twelve values with commas in this order: URL,
        // host, port, application, PIN, deviceID, mark, name, strS, strL, strE, type. With values
        // U, H, 443, A, P, D, M, N, S, L, E, T it is "U,H,443,A,P,D,M,N,S,L,E,T".
        message_content.put("signValue",signValueStr);
        message_content.put("p10appData",p10appData);
        // Putting the same object back under the same key leaves the request as it already is.
        jsonObject.put("message_content",message_content);

        // Second round trip; its map, holding certP10 on success, is returned to the caller as is.
        return getP10(mUrlGetP10,jsonObject.toString());
    }

    /**
     * 获取签名结果的p7
     *
     * @param context     Activity
     * @param mUrlGetP7   服务器地址
     * @param host        安全模块地址
     * @param port        安全模块端口
     * @param application 应用号
     * @param userPin     userPin码
     * @param container   设备号
     * @param signMsg     签名内容
     * @param mark        签名标记
     * @return Map<String, String>p7数据
     */
    public Map<String, String> getSignValueP7(Activity context, String mUrlGetP7
            , String host, int port, String application, String userPin
            , String container, String mark, String signMsg) throws Exception {

        // Sets the shared host and port that the device registration in signText and exportCert
        // reads.
        this.ip = host;
        this.port = port;

        //签名
        Map<String, String> signValue = signText(context, application, container, userPin, signMsg,mark);

        if (!signValue.get("errorCode").equals("0")) {
            return signValue;

        }

        //获取签名
        String signValueStr = signValue.get("signValue");

        // Exports the certificate from the same container, passing "1" as userPin. signText has
        // already disconnected the device, so this call fetches, registers and initializes it
        // again.
        Map<String, String> certResult = exportCert(context, application, container, "1");
        if (!certResult.get("errorCode").equals("0")) {
            return certResult;
        }
        String signCert = certResult.get("cert");

        JSONObject jsonObject = new JSONObject();
        JSONObject message_header = new JSONObject();
        JSONObject message_content = new JSONObject();
        // signappData joins URL, host, port, application, PIN, container, the literal "signType"
        // followed by mark, and signMsg with commas; for mark "3" the seventh field reads
        // "signType3".
        message_content.put("signappData",mUrlGetP7+","+host+"," + port+","+application+","+userPin+","+container+",signType"+mark+","+signMsg);
        message_content.put("signCert",signCert);
        message_content.put("signValue",signValueStr);
        // orgText carries signMsg as passed in, before any Base64 decoding that mark applies
        // inside signText.
        message_content.put("orgText",signMsg);

        jsonObject.put("message_header",message_header);
        jsonObject.put("message_content",message_content);


        // Returns getP7Sign's map, which holds certP7 on success.
        return getP7Sign(mUrlGetP7,jsonObject.toString());
    }

    /**
     * 导出证书
     *
     * @param activity     Activity
     * @param host         安全模块地址
     * @param port         安全模块端口
     * @param mApplication 应用名称
     * @param mConta       密钥容器名称
     * @param userPin      PIN码
     * @return Map<String, String>
     */
    public Map<String, String> exportCert(Activity activity, String host, int port, String mApplication,
                                          String mConta, String userPin) throws Exception {

        // Stores host and port, then delegates to the four-argument worker, which does the device
        // work and the closing.
        this.ip = host;
        this.port = port;

        return exportCert(activity, mApplication, mConta, userPin);
    }

    /**
     * 导入签名证书
     *
     * @param activity     Activity
     * @param uidCertChain 证书
     * @param host         安全模块地址
     * @param port         安全模块端口
     * @param mApplication 应用名称
     * @param mConta       密钥容器名称
     * @return Map<String, String>
     */
    public Map<String, String> importCertSign(Activity activity, String uidCertChain, String host, int port,
                                              String mApplication, String mConta) throws Exception {

        // Stores host and port for setServerAuthInfo, then calls importCertSignPro with
        // uidCertChain moved to the last argument.
        this.ip = host;
        this.port = port;

        return importCertSignPro(activity, mApplication, mConta, uidCertChain);
    }

    /**
     * 导入ecc证书
     *
     * @param activity     Activity
     * @param uidCertChain ecc证书
     * @param host         安全模块地址
     * @param port         安全模块端口
     * @param mApplication 应用名称
     * @param mConta2      第二个容器参数
     * @param mConta       密钥容器名称
     * @return Map<String, String>
     */
    public Map<String, String> importCertECC(Activity activity, String uidCertChain, String host, int port,
                                             String mApplication, String mConta2, String mConta) throws Exception {

        // Stores host and port; in the call below mConta and mConta2 swap positions relative to
        // this method's parameters.
        this.ip = host;
        this.port = port;

        return importCertECCPro(activity, mApplication, mConta, uidCertChain, mConta2);
    }

    /**
     * 删除证书容器
     *
     * @param activity     Activity
     * @param mApplication 应用名称
     * @param mConta       密钥容器名称
     * @return Map<String, String>
     */
    public Map<String, String> deleteCert(Activity activity, String mApplication, String mConta) {
        // Does not set ip or port, so cancelCert registers the server last stored by another entry
        // point, or null values if none has run.
        return cancelCert(activity, mApplication, mConta);
    }
}
