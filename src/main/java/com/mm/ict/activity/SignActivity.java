/*
 * Runs an electronic-signing flow inside a BridgeWebView through the loadPage component, then
 * reports the outcome to the server. afterViews calls beginCert, which initialises the component
 * with a chrome client, a ListenCallImp and the web view, then loads the init page. Each reply
 * reaches ListenCallImp.received as JSON whose businessID chooses the next step: select a
 * certificate, download one, or sign. A signing reply is posted to one of two server endpoints
 * depending on the user's source type. A successful reply sets result 1 and finishes; the loading
 * dialog closes on the third finished page load.
 */
package com.mm.ict.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;
import melvinix.com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.ict.R;
import com.mm.ict.bean.UserBean;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ph.a.loadPage;
import ph.b.SafeCoreListen;

@EActivity(R.layout.activity_sign)
public class SignActivity extends BaseActivity {

    @ViewById
    BridgeWebView webView;
    /**
     * Number of finished page loads since creation; it is never reset and is only read by
     * MyWebViewClient.
     */
    private int count = 0;
    /**
     * Every certificate page goes through this instance, and replies come back through the
     * ListenCallImp given to its init.
     */
    loadPage loadPages = new loadPage();
    /**
     * Base address for the certificate pages; beginCert sets it from URLManager.SDK_URL before
     * init() builds the first address.
     */
    String url = "";
    String cardId = "";
    String name = "";
    String mobile = "";
    /**
     * hashtex is sent as the text to sign and as originalText; signName goes out as businessType
     * and entityName.
     */
    String hashtex;
    String signName;

    /**
     * Posts the user's token and reports success only when code is "0" and result.success is true.
     * On success it sets result 1 and finishes.
     */
    private void queryStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppUtils.getUser(context).getToken());
        String url = "/app/jsgs/esignSignStatus";

        RequestManager.get2("queryStatus", url, RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map response) {
                String code = response.get("code") + "";
                // Stripping quotes lets a quoted "0" and a bare 0 compare the same way.
                code = code.replaceAll("\"", "");
                if (code.equals("0")) {
                    // The response map is converted back to a string and re-parsed with Gson to
                    // read the nested result.success.
                    JsonObject jsonObject = (JsonObject) new JsonParser().parse(response.toString());
                    JsonObject json = (JsonObject) jsonObject.get("result");
                    String success = "" + json.get("success");
                    success = success.replaceAll("\"", "");
                    if (success.equals("true")) {
                        ToastUtils.showShortToast(context, "签名成功");
                        SignActivity.this.setResult(1);
                        SignActivity.this.finish();
                    } else {
                        ToastUtils.showShortToast(context, "签名失败");
                    }
                } else {
                    ToastUtils.showShortToast(context, "签名失败");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.showShortToast(context, errMsg);
            }
        });
    }

    /**
     * Posts the signing outcome with the hashed text to mergeSignStatus. Only code "0" with
     * result.success true closes the screen with result 1; other codes show the server message.
     */
    private void updateSign(String errorCode, String signValue, String cert) {
        Map<String, String> params = new HashMap<>();
        params.put("originalText", hashtex);
        params.put("signResult", errorCode);
        params.put("signature", signValue);
        params.put("certificate", cert);

        String url = "/app/jsgs/mergeSignStatus";

        RequestManager.get2("updateSignInfo", url, RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map response) {
                String code = response.get("code") + "";
                String msg = response.get("msg") + "";
                code = code.replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code)) {
                    if (code.equals("0")) {
                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(response.toString());
                        JsonObject json = (JsonObject) jsonObject.get("result");
                        // Concatenating and stripping quotes makes both a boolean true and a
                        // string "true" match.
                        String success = "" + json.get("success");
                        success = success.replaceAll("\"", "");
                        if (success.equals("true")) {
                            ToastUtils.showLongToast(context, "电子签名完成，办理将于一个工作日左右完成");
                            SignActivity.this.setResult(1);
                            SignActivity.this.finish();
                        } else {
                            ToastUtils.showShortToast(context, "签名失败");
                        }
                    } else {
                        ToastUtils.showShortToast(context, msg);
                    }
                } else {
                    ToastUtils.showShortToast(context, msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.showShortToast(context, errMsg);
            }
        });
    }


    /**
     * Same as updateSign but posts to the dlr endpoint and adds entityName. The if guards only the
     * next statement, so type "0" is added only when daiban is true.
     */
    private void updateDlrSign(String errorCode, String signValue, String cert) {
        Map<String, String> params = new HashMap<>();
        params.put("originalText", hashtex);
        params.put("signResult", errorCode);
        params.put("signature", signValue);
        params.put("certificate", cert);
        if (daiban)
        params.put("type", 0 + "");
        params.put("entityName", signName);

        String url = "/app/jsgs/dlrMergeSignStatus";

        RequestManager.get2("updateSignInfo", url, RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map response) {
                String code = response.get("code") + "";
                String msg = response.get("msg") + "";
                code = code.replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code)) {
                    if (code.equals("0")) {
                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(response.toString());
                        JsonObject json = (JsonObject) jsonObject.get("result");
                        String success = "" + json.get("success");
                        success = success.replaceAll("\"", "");
                        if (success.equals("true")) {
                            ToastUtils.showShortToast(context, "签名成功");
                            SignActivity.this.setResult(1);
                            SignActivity.this.finish();
                        } else {
                            ToastUtils.showShortToast(context, "签名失败");
                        }
                    } else {
                        ToastUtils.showShortToast(context, msg);
                    }
                } else {
                    ToastUtils.showShortToast(context, msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.showShortToast(context, errMsg);
            }
        });
    }

    /**
     * Fills the user's id card, name and mobile, keeping the empty defaults when no user is
     * stored. It posts them as one JSON "data=" form field to /Lis/init; a reply with businessID
     * 105 is routed to isExit.
     */
    public void init() {
        JSONObject data = new JSONObject();
        UserBean userBean = AppUtils.getUser(this);
        if (userBean != null) {
            cardId = userBean.getCardId();
            name = userBean.getName();
            mobile = userBean.getMobile();
        }
        try {
            data.put("idCard", cardId);
            data.put("localBackUrl", "ph://bumu");
            data.put("businessID", "105");
            data.put("appAuth", "YOUR_APP_AUTH");
            data.put("secret", "YOUR_APP_SECRET");
            data.put("personalName", name);
            data.put("personalPhone", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = "data=" + data.toString();
        loadPages.loadUrlOfCert(url + "/Lis/init", params);
    }

    public void downLoad() {
        // Requests a certificate download for the user's name, id card and mobile; a reply with
        // businessID 101 and errorCode "0" leads to sign.
        String params = "strCN=" + name + "&strOU=" + cardId + "&phoneNum=" + mobile + "&appAuth=YOUR_APP_AUTH&pin=123456";
        loadPages.loadUrlOfCert(url + "/Lis/cert/downCert", params);

    }

    /**
     * Looks up an existing certificate for the id card; the 106 reply signs when errorCode is "0"
     * and downloads otherwise.
     */
    public void isExit() {
        String params = "idCard=" + cardId + "&type=cerall&backUrl=ph://bumu&appAuth=YOUR_APP_AUTH&pin=123456";
        loadPages.loadUrlOfCert(url + "/Lis/cert/SelectCert", params);
    }

    /**
     * Sends hashtex and signName for signing; the 103 reply carries the signature and certificate
     * to the server.
     */
    public void sign() {
        String params = "strCN=" + name + "&strOU=" + cardId + "&phoneNum=" + mobile + "&appAuth=YOUR_APP_AUTH&hashtex=" + hashtex + "&businessType=" + signName + "&pin=123456&content=说明&appName=签名系统";
        loadPages.loadUrlOfCert(url + "/Lis/cert/certSign", params);
    }

    /**
     * The loading dialog is shown after the flow starts and is closed by MyWebViewClient on the
     * third page finish.
     */
    @AfterViews
    @Override
    protected void afterViews() {
        setTitle("电子签名");
        beginCert();
        showLoadingtext(false);
    }

    private void beginCert() {
        WebSettings paramWebSettings = webView.getSettings();
        // Fixed zoom keeps the system font-size setting from rescaling the certificate pages.
        paramWebSettings.setTextZoom(100);

        // 初始化证书组件，结果回调到 ListenCallImp
        boolean init = loadPages.init(this.context, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles containing "error" or the cannot-open text are shown to the user in lower
                // case; other titles are ignored.
                if (!TextUtils.isEmpty(title)) {
                    if (title.toLowerCase().contains("error") || title.toLowerCase().contains("无法打开")) {
                        ToastUtils.showLongToast(context, title.toLowerCase());
                    }
                }
            }
        }, "0", new ListenCallImp(), webView);
        // Set after the component's init call but before init() concatenates it, so the first page
        // address is complete.
        url = URLManager.SDK_URL;
        webView.setWebViewClient(new MyWebViewClient(webView));
        // When initialisation fails, only a toast is shown and no certificate page is loaded.
        if (init) {
            init();
        } else {
            ToastUtils.showShortToast(context, "初始化失败");
        }

    }

    /**
     * Receives each reply from the certificate component and advances the flow, turning businessID
     * into a step number.
     */
    class ListenCallImp extends SafeCoreListen {

        @Override
        public void received(String data) {
            // getString throws JSONException when businessID or errorCode is missing; the catch
            // below then prints it and the flow stops at that step.
            JSONTokener jsonParser = new JSONTokener(data);
            try {
                JSONObject content = (JSONObject) jsonParser.nextValue();
                String businessID = content.getString("businessID");
                String errorCode = content.getString("errorCode");

                // Mapping: 105→0, 101→1, 103→2, 106→3; any other id stays -1 and matches no case,
                // so nothing happens. The resulting order is init, select, then sign directly or
                // after a download, then the server.
                int result = -1;
                switch (businessID) {
                    case "105":
                        result = 0;
                        break;
                    case "103":
                        result = 2;
                        break;
                    case "101":
                        result = 1;
                        break;
                    case "106":
                        result = 3;
                        break;
                }
                switch (result) {
                    case 0:
                        // A non-zero errorCode in step 0 or 1 ends the flow silently, with no
                        // toast.
                        if (errorCode.equals("0")) {
                            isExit();
                        }
                        break;
                    case 1:
                        if (errorCode.equals("0")) {
                            sign();
                        }
                        break;
                    case 2:
                        // Step 2 runs whatever its errorCode is; that code is forwarded to the
                        // server as signResult. The values are re-read through JsonUtils with
                        // quotes stripped, so a missing key becomes "null".
                        Map map = JsonUtils.fromJson(data);
                        String signErrorCode = map.get("errorCode") + "";
                        String signValue = map.get("signValue") + "";
                        String cert = map.get("cert") + "";
                        signErrorCode = signErrorCode.replaceAll("\"", "");
                        signValue = signValue.replaceAll("\"", "");
                        cert = cert.replaceAll("\"", "");
                        // Users whose source type is "2" are sent to the dlr endpoint; all others
                        // use the standard one.
                        if (AppUtils.getUser(SignActivity.this.context).getSourceType().equals("2"))
                            updateDlrSign(signErrorCode, signValue, cert);
                        else
                            updateSign(signErrorCode, signValue, cert);
                        break;
                    case 3:
                        // A found certificate (errorCode "0") is used at once; otherwise one is
                        // downloaded, and its 101 reply leads to sign.
                        if (errorCode.equals("0")) {
                            sign();
                        } else {
                            downLoad();
                        }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void callSafe(final String css) {
            // Only delegates to the base behaviour.
            super.callSafe(css);
        }
    }

    /**
     * Keeps the bridge's URL handling by delegating to BridgeWebViewClient, and counts finished
     * loads.
     */
    private class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView paramWebView) {
            super(paramWebView);
        }

        public boolean shouldOverrideUrlLoading(WebView paramWebView,
                                                String paramString) {
            return super.shouldOverrideUrlLoading(paramWebView, paramString);
        }

        public void onPageStarted(WebView paramWebView, String paramString,
                                  Bitmap paramBitmap) {
            super.onPageStarted(paramWebView, paramString, paramBitmap);

        }

        public void onPageFinished(WebView paramWebView, String paramString) {
            super.onPageFinished(paramWebView, paramString);
            // 第三次页面加载完成后关闭加载框
            count++;
            // The dialog closes exactly once, when count reaches 3. Later loads push count past 3
            // and do nothing, and with fewer than three loads the dialog stays open.
            if (count == 3) {
                SignActivity.this.context.cancelLoading();
            }

        }
    }

    /**
     * Read only by updateDlrSign; when true, the request also carries type "0".
     */
    boolean daiban=false;
}
