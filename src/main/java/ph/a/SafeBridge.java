package ph.a;

import android.app.Activity;
import android.content.Intent;

import melvinix.com.github.lzyzsd.jsbridge.BridgeHandler;
import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;
import melvinix.com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.mm.ict.utils.PropertyUtil;

import ph.b.SafeCoreListen;

/**
 * 签名页面与 App 之间的桥：jsInit 在 BridgeWebView 上注册页面调用的处理器。
 *
 * 页面 -> App（页面 callHandler(名称, 数据, 回调)；数据和答复都是 JSON 对象文本）
 *
 * 证书操作，交给 CAplug，在后台线程依次执行，在主线程答复。答复是 CAplug 返回的 Map：
 * 总有 errorCode（"0" 成功），失败时有 errorInfo；请求缺字段或出异常时
 * {"errorCode":"-1","errorInfo":"<异常信息>"}。CA 地址和协作端地址取自设置
 * （app.properties caUrl、coSignHost、coSignPort），页面不必给出。
 *   getP10         {application, userPin, deviceID, personalName, alias,
 *                   strS, strL, strE, type, mark}                       -> {errorCode, certP10}
 *                  CA：<caUrl>/v1/cert/getP10body.action、getP10.action；
 *                  deviceID: 密钥容器名（也作 idCard 发给 CA）
 *   getSignValueP7 {application, userPin, container, mark, signMsg}     -> {errorCode, certP7}
 *                  CA：<caUrl>/v1/cert/getP7Sign.action；signMsg: 待签原文
 *   exportCert     {application, container, userPin}                    -> {errorCode, cert}
 *                  cert: Base64 证书
 *   importCertSign {cert, application, container}                       -> {errorCode, errorInfo}
 *   importCertECC  {cert, application, container2, container}           -> {errorCode, errorInfo}
 *   deleteCert     {application, container}                             -> {errorCode, errorInfo}
 *
 * 其它
 *   toNative       页面的结果，原样交给 SafeCoreListen.received(data)，答复 ""。
 *                  签名流程：{businessID: "105"|"106"|"101"|"103", errorCode, signValue, cert}；
 *                  webActivity：{businesstype: "201", rank, title} 等。
 *   pickImage      打开系统选图（startActivityForResult，请求码 REQUEST_IMAGE），答复 ""。
 *                  选好的图由 webActivity 以 {businesstype: "203", errorCode, errorInfo, imgBase64}
 *                  经 "fromNative" 发回页面。
 *
 * App -> 页面：SafeCoreListen.callSafe / callWeb 调页面的 "fromNative" 处理器；
 * loadPage 的 send("") 发给页面的默认处理器。
 */
public class SafeBridge {
    public static final int REQUEST_IMAGE = 1001;

    /** CAplug keeps its device, application and container in static fields: one call at a time. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** CA and co-signing addresses come from the settings, not from the page. */
    private static final String CA_URL = PropertyUtil.getPropertyValue("app.properties", "caUrl", "");
    private static final String CO_SIGN_HOST = PropertyUtil.getPropertyValue("app.properties", "coSignHost", "");
    private static final int CO_SIGN_PORT = Integer.parseInt(PropertyUtil.getPropertyValue("app.properties", "coSignPort", "0"));

    public static void jsInit(final Activity activity, BridgeWebView webView, final SafeCoreListen listener) {
        listener.setWebView(webView);
        final CAplug caPlug = new CAplug();

        webView.registerHandler("toNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                listener.received(data);
                function.onCallBack("");
            }
        });
        webView.registerHandler("pickImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_IMAGE);
                function.onCallBack("");
            }
        });
        webView.registerHandler("getP10", new CaHandler(activity) {
            @Override
            Map<String, String> call(JSONObject p) throws Exception {
                return caPlug.getP10(activity, CA_URL, CO_SIGN_HOST, CO_SIGN_PORT,
                        p.getString("application"), p.getString("userPin"), p.getString("deviceID"),
                        p.getString("personalName"), p.getString("alias"), p.getString("strS"),
                        p.getString("strL"), p.getString("strE"), p.getString("type"), p.getString("mark"));
            }
        });
        webView.registerHandler("getSignValueP7", new CaHandler(activity) {
            @Override
            Map<String, String> call(JSONObject p) throws Exception {
                return caPlug.getSignValueP7(activity, CA_URL, CO_SIGN_HOST, CO_SIGN_PORT,
                        p.getString("application"), p.getString("userPin"), p.getString("container"),
                        p.getString("mark"), p.getString("signMsg"));
            }
        });
        webView.registerHandler("exportCert", new CaHandler(activity) {
            @Override
            Map<String, String> call(JSONObject p) throws Exception {
                return caPlug.exportCert(activity, CO_SIGN_HOST, CO_SIGN_PORT,
                        p.getString("application"), p.getString("container"), p.getString("userPin"));
            }
        });
        webView.registerHandler("importCertSign", new CaHandler(activity) {
            @Override
            Map<String, String> call(JSONObject p) throws Exception {
                return caPlug.importCertSign(activity, p.getString("cert"), CO_SIGN_HOST, CO_SIGN_PORT,
                        p.getString("application"), p.getString("container"));
            }
        });
        webView.registerHandler("importCertECC", new CaHandler(activity) {
            @Override
            Map<String, String> call(JSONObject p) throws Exception {
                return caPlug.importCertECC(activity, p.getString("cert"), CO_SIGN_HOST, CO_SIGN_PORT,
                        p.getString("application"), p.getString("container2"), p.getString("container"));
            }
        });
        webView.registerHandler("deleteCert", new CaHandler(activity) {
            @Override
            Map<String, String> call(JSONObject p) throws Exception {
                return caPlug.deleteCert(activity, p.getString("application"), p.getString("container"));
            }
        });
    }

    /** Runs one CAplug call on the worker thread and answers the page on the main thread. */
    private abstract static class CaHandler implements BridgeHandler {
        private final Activity activity;

        CaHandler(Activity activity) {
            this.activity = activity;
        }

        abstract Map<String, String> call(JSONObject request) throws Exception;

        @Override
        public void handler(final String data, final CallBackFunction function) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result;
                    try {
                        result = call(new JSONObject(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = new HashMap<>();
                        result.put("errorCode", "-1");
                        result.put("errorInfo", String.valueOf(e.getMessage()));
                    }
                    final String answer = new JSONObject(result).toString();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(answer);
                        }
                    });
                }
            });
        }
    }
}
