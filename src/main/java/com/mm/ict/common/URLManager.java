/*
 * Collects the app's network endpoints and a few settings as public static final fields, with no
 * methods. The values taken from app.properties are each read once through PropertyUtil when the
 * class is initialised, and DOWNLOAD_DIR is taken from the public Downloads directory at the same
 * time, so none of them changes while the process runs. handSign is derived by appending a fixed
 * page name to handSignURL. The other constants are literals: most are paths starting with "/" and
 * carry no scheme or host, while the rest are full https or http addresses.
 */
package com.mm.ict.common;

import android.os.Environment;

import com.mm.ict.utils.PropertyUtil;

import okhttp3.MediaType;

/**
 * Every member is static, so code reads each one as URLManager.name; no constructor is declared,
 * so Java supplies a public no-argument one.
 */
public class URLManager {
    /**
     * Each property-backed field calls PropertyUtil.getPropertyValue with the file name
     * "app.properties", its own key, and "" as the last argument; PropertyUtil decides what comes
     * back when a key is absent.
     */
    public static final String picturePrefix = PropertyUtil.getPropertyValue("app.properties", "picturePrefix", "");
    /**
     * In OkHttp, MediaType.parse returns null for text it cannot parse; this literal names JSON
     * with a UTF-8 charset, the form OkHttp request bodies take as their content type.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    //连接
    public static final String appRemoteUrl = PropertyUtil.getPropertyValue("app.properties", "appRemoteUrl", "");
    /**
     * The field name and the properties key differ (APP_ID versus appId), so a search of
     * app.properties must use the key spelling.
     */
    public static final String APP_ID = PropertyUtil.getPropertyValue("app.properties", "appId", "");
    /**
     * Same pattern as APP_ID: the key is sdkUrl, not SDK_URL.
     */
    public static final String SDK_URL = PropertyUtil.getPropertyValue("app.properties", "sdkUrl", "");
    /**
     * This is read from the key handSign, which is also the name of the derived field below; that
     * field is built in code and is not itself read from the file.
     */
    public static final String handSignURL = PropertyUtil.getPropertyValue("app.properties", "handSign", "");
    /**
     * Here the field name and the key match exactly.
     */
    public static final String keyLicence = PropertyUtil.getPropertyValue("app.properties", "keyLicence", "");
    // 公共下载目录
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getPath();
    public static final String handSign = handSignURL + "agree.html?sign=";// 手写签名;

    // 登录
    public static final String login = "/app/client/loginOn";

    // 获取图形验证码
    public static final String getImgCode = "/captcha.jpg";

    // 获取验证码
    public static final String getCode = "/app/client/judgecaptcha";

    // 注销
    public static final String loginOut = "/app/client/loginOut";

    // 手写签名
    public static final String Hand_Sign = "/app/appinfo/getUserWrite";

    // 初始化sdk
    public static final String init = "https://sign-sdk.example:8343/Lis/init";
    //判断证书是否存在
    public static final String isExit = "https://sign-sdk.example:8343/Lis/cert/SelectCert";
    //异步下载证书
    public static final String download = "https://sign-sdk.example:8343/Lis/cert/downCert";
    //异步签名
    public static final String sign = "https://sign-sdk.example:8343/Lis/cert/certSign";

    // 获取商户信息
    public static final String getGsInfo = "/app/jsgs/baseInfo";

    // 获取用户信息
    public static final String getUserInfo = "/app/appinfo/getAppUser";

    // 更新用户信息
    public static final String updateUser = "/app/appinfo/updateAppUser";

    // 获取余额
    public static final String getBalance = "/app/income/getBalance";

    // 获取收益明细（新）
    public static final String getIncomeDetailNew = "/app/income/getBillDetail";

    // 获取收益
    public static final String getIncomeDetail = "/app/income/getIncome";

    // 获取银行信息
    public static final String getBankInfo = "/app/income/getBankInfo";

    // 修改银行卡信息
    public static final String Modify_Card = "/app/appinfo/changeYgBankCard";

    // 获取门包税信息
    public static final String getTaxInfo = "/app/jssw/info";

    // 获取签约列表
    public static final String dlrAll = "/app/jsgs/getSignGthList";

    //获取是否有代办信息
    public static final String getTask = "/app/appinfo/mytask";

    //电子签章，获取文件信息，并下载文件
    public static final String downSignInfo = "/app/jsgs/downloadnoSignedPdf/";
    //电子签章，查看还有哪些文件为签章
    public static final String noSignInfo = "/app/jsgs/noSignedDocInfo";
    //修改企业和企业的法人，签章完成
    public static final String updateSignInfo = "/app/jsgs/mergeSignStatus";
    //修改合作商和合作商法人，签章完成
    public static final String updateDlrSignInfo = "/app/jsgs/dlrMergeSignStatus";
    //下载许可证
    public static final String downLicense = "/app/jsgs/downloadLicensePdf";
    //电子签章，查看具体签章状态
    public static final String queryStatus = "/app/jsgs/esignSignStatus";
    //协议展示
    public static final String agreement = "https://portal.example/app-ui/ssb/xyzs.html";
    // 隐私政策 注册界面
    public static final String registerAgree = "https://portal.example/app-ui/ssb/yszc.html";
    // 用户协议 注册界面
    public static final String privateAgree = "https://portal.example/app-ui/ssb/ptzcxy.html";
    // 用户协议 通知界面
    public static final String notice = "https://portal.example/app-ui/ssb/ssbxz.html";
    // 获取全部状态
    public static final String allStates = "/app/jsgs/getBusinessStatus";
    //修改用户密码
    public static final String ModifyPassword = "/app/appinfo/modify/password";
    //忘记密码
    public static final String ResetPassword = "/app/appinfo/resetting/password";
    //设置密码
    public static final String SettingPassword = "/app/appinfo/set/password";
    //注销账户
    public static final String unRegister = "/app/appinfo/accountDelete";
    //查看版本更新
    public static final String checkUpdate = "/app/manage/query";
    // 商户信息
    public static final String bussniessInfo = "http://203.0.113.10:8080/tax/app/businessinfo?token=";
    // 税务信息
    public static final String taxInfo = "http://203.0.113.10:8080/tax/app/taxinfo?token=";
    // 财务信息
    public static final String incomeInfo = "http://203.0.113.10:8080/tax/app/incomeinfo?token=";
    // 获取ocr签名
    public static final String getOcrSign = "/app/qcloud/sign";
    // 上传认证结果 ocr返回的数据进行上传
    public static final String ocrResult = "/app/qcloud/ocrResult";
    // 上传认证结果 人脸返回的数据进行上传
    public static final String faceResult = "/app/qcloud/faceResult";
    // 获取人脸的faceId
    public static final String getFaceId = "/app/qcloud/faceId";
    // 上传文件
    public static final String uploadFile = "/app/video/upload";
    // 获取新的状态
    public static final String NEW_STATUS = "/app/appinfo/getBusinessStatus";
    // 生成电子合同
    public static final String generateContract = "/app/contract/selfTriggerSign";
    // 视频、受益人列表
    public static final String VIDEO_LIST = "/app/video/listWillingVideo";
    // 审核意愿视频
    public static final String VIDEO_UPDATE = "/app/video/auditWillingVideo";
    // 受益人、手写签名、视频认证 照片 资质文件
    public static final String contractList = "/app/contract/listContract";
    // 获取受益人、手写签名、视频认证 照片 资质文件
    public static final String contractFile = "/app/contract/getFile";
    // 重新签名
    public static final String repeatSign = "/app/contract/repeatSign";
    // 上传手写签名
    public static final String updateContract = "/app/contract/handSign";
    // 记录操作日志：sdk调用
    public static final String PH_SDK = "/app/jsgs/insertOperateLog";
}
