/*
 * Stand-in for the signing portal's page newPage/newCertSign.html (a remote web page; no JavaScript
 * engine here): a Java page registered with the X5 stand-in for the portal URL SignListActivity loads,
 * so nothing is requested from the portal's address. It reads the appData (Base64 JSON) from the
 * URL, asks the app through the bridge for the certificate work as the real page would
 * (exportCert; without a certificate getP10 then importCertSign; then getSignValueP7 over the
 * SHA-256 of hashtex) and reports through toNative {businessID "103", errorCode, cert, signValue}
 * or {businessID "103", errorCode, errorInfo}. Messages: stubs/signing-page.md.
 */
package stub.signpage;

import com.tencent.smtt.sdk.WebView;

import melvinix.com.github.lzyzsd.jsbridge.BridgeEnd;
import melvinix.com.github.lzyzsd.jsbridge.BridgeHandler;
import melvinix.com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public class SignPage extends BridgeEnd {
    /** The page's address as SignListActivity has it. */
    public static final String URL = "http://sign-portal.example:60107/newPage/newCertSign.html";
    /** Key application, PIN and message mark the page uses (mark 11: signMsg is Base64 of the bytes signed). */
    static final String APPLICATION = "ict";
    static final String PIN = "123456";
    static final String MARK = "11";

    public static void register() {
        WebView.registerPage(URL, new WebView.PageFactory() {
            @Override
            public Object create(WebView view, String url, byte[] postData) {
                return new SignPage(url);
            }
        });
    }

    private JSONObject appData;

    SignPage(String url) {
        setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("");
            }
        });
        registerHandler("fromNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("");
            }
        });
        try {
            appData = new JSONObject(new String(Base64.getDecoder().decode(param(url, "appData")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            report("1", "appData 无法读取");
            return;
        }
        if (appData.optString("idCard").isEmpty() || appData.optString("personalName").isEmpty()) {
            report("1", "缺少签名人身份信息");
        } else if (appData.optString("hashtex").isEmpty()) {
            report("1", "没有待签署的文书");
        } else {
            call("exportCert", request("container", idCard()), new Step() {
                @Override
                boolean takesFailures() {
                    return true;
                }

                @Override
                void done(JSONObject r) {
                    if (r.optString("errorCode").equals("0")) {
                        sign(r.optString("cert"));
                    } else {
                        applyForCertificate();
                    }
                }
            });
        }
    }

    private void applyForCertificate() {
        JSONObject p = request("deviceID", idCard(), "personalName", appData.optString("personalName"),
                "alias", appData.optString("personalPhone"), "strS", "", "strL", "", "strE", "", "type", "1", "mark", MARK);
        call("getP10", p, new Step() {
            @Override
            void done(JSONObject r) {
                final String cert = r.optString("certP10");
                call("importCertSign", request("cert", cert, "container", idCard()), new Step() {
                    @Override
                    void done(JSONObject r) {
                        sign(cert);
                    }
                });
            }
        });
    }

    private void sign(final String cert) {
        String hash;
        try {
            hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(appData.optString("hashtex").getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            report("1", String.valueOf(e.getMessage()));
            return;
        }
        call("getSignValueP7", request("container", idCard(), "mark", MARK, "signMsg", hash), new Step() {
            @Override
            void done(JSONObject r) {
                callHandler("toNative", json("businessID", "103", "errorCode", "0", "cert", cert,
                        "signValue", r.optString("certP7")).toString(), null);
            }
        });
    }

    private String idCard() {
        return appData.optString("idCard");
    }

    /** One request to the app; an answer without errorCode "0" ends the page with that error. */
    private void call(String handler, JSONObject request, final Step next) {
        callHandler(handler, request.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JSONObject r;
                try {
                    r = new JSONObject(data);
                } catch (JSONException e) {
                    report("1", data);
                    return;
                }
                if (next.takesFailures() || r.optString("errorCode").equals("0")) {
                    next.done(r);
                } else {
                    report(r.optString("errorCode"), r.optString("errorInfo"));
                }
            }
        });
    }

    private void report(String errorCode, String errorInfo) {
        callHandler("toNative", json("businessID", "103", "errorCode", errorCode, "errorInfo", errorInfo).toString(), null);
    }

    /** A request to the app: application and userPin plus keys and values. */
    private static JSONObject request(String... keysAndValues) {
        JSONObject o = json(keysAndValues);
        try {
            o.put("application", APPLICATION);
            o.put("userPin", PIN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject json(String... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The value of name in the URL's query (appData is Base64 text, not URL-encoded). */
    private static String param(String url, String name) {
        int start = url.indexOf(name + "=");
        if (start < 0) return "";
        start += name.length() + 1;
        int end = url.indexOf('&', start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }

    private abstract static class Step {
        /** true: done gets failed answers too. */
        boolean takesFailures() {
            return false;
        }

        abstract void done(JSONObject answer);
    }
}
