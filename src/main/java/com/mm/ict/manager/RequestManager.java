/*
 * Builds okhttp requests against one base URL and runs them asynchronously on one shared client.
 * Each public method only chooses the request shape and two flags for send: whether a non-zero
 * code becomes a failure, and whether to unwrap result. send reads the body, rejects non-2xx
 * statuses, parses the envelope, applies the flags and posts the outcome to the main thread
 * through the CallBack. A stored token is read from preferences on every request, so logging in or
 * out affects the next call without any reset.
 */
package com.mm.ict.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.ict.App;
import com.mm.ict.common.URLManager;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 后台接口请求（okhttp）。路径相对 URLManager.appRemoteUrl；登录后的 token（pref "token"）
 * 放在请求头 "token" 中。应答是 JSON 信封 {code, msg, ...}，交给回调的 Map 见 JsonUtils.fromJson(String)：
 * <ul>
 * <li>get / uploadFile：信封；code 不是 0 时走 onFailure(msg)</li>
 * <li>get2 / getAsyNHttp2：信封，不论 code（调用方自己判断）</li>
 * <li>getAsyNHttp：信封里 result 对象的字段（业务数据）；code 不是 0 时走 onFailure(msg)</li>
 * </ul>
 * 回调都在主线程执行。
 */
public class RequestManager {

    /**
     * One client is shared by every request, so the 15 s connect and 30 s read limits apply to all
     * of them.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** POST（body 为 JSON）；code 不是 0 时回调 onFailure */
    public static void get(String tag, String path, RequestBody body, CallBack<Map> callBack) {
        send(request(path).tag(tag).post(body).build(), true, false, callBack);
    }

    /** body 为 null 时 GET（参数在 path 的查询串里），否则 POST；回调整个应答 */
    public static void get2(String tag, String path, RequestBody body, CallBack<Map> callBack) {
        // When body is null no method is set on the builder, and okhttp sends a GET.
        Request.Builder builder = request(path).tag(tag);
        if (body != null) {
            builder.post(body);
        }
        send(builder.build(), false, false, callBack);
    }

    /** GET，回调应答中 result 的字段 */
    public static void getAsyNHttp(String path, CallBack<Map> callBack) {
        send(request(path).build(), true, true, callBack);
    }

    /** GET，回调整个应答 */
    public static void getAsyNHttp2(String path, CallBack<Map> callBack) {
        send(request(path).build(), false, false, callBack);
    }

    /** path?k1=v1&k2=v2（值 URL 编码） */
    public static String attachHttpGetParams(String path, LinkedHashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder(path);
        String sep = "?";
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Keys are appended as given and values are URL-encoded, so {id: 5, q: "a b"} on
            // "list" gives "list?id=5&q=a+b". A null value becomes the text "null", and an empty
            // map returns path unchanged.
            sb.append(sep).append(e.getKey()).append('=').append(encode(String.valueOf(e.getValue())));
            sep = "&";
        }
        return sb.toString();
    }

    /** multipart 上传本地文件，表单字段名为 name */
    public static void uploadFile(String path, String localFilePath, String name, CallBack<Map> callBack) {
        File file = new File(localFilePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        send(request(path).post(body).build(), true, false, callBack);
    }

    private static Request.Builder request(String path) {
        Request.Builder builder = new Request.Builder().url(URLManager.appRemoteUrl + path);
        String token = PreferencesUtils.getString(App.getContext(), "token", "");
        // The header is sent only when a non-empty token is stored, so requests made before login
        // go without it.
        if (token != null && token.length() > 0) {
            builder.header("token", token);
        }
        return builder;
    }

    /**
     * checkCode and payload are the two flags behind the differences between the public methods.
     * Every outcome, including network errors, reaches callBack on the main thread.
     */
    private static void send(Request request, final boolean checkCode, final boolean payload, final CallBack<Map> callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, "网络连接失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    // The body is read in full before the finally block closes the response. The
                    // close also runs when string() throws.
                    text = response.body().string();
                } catch (IOException e) {
                    fail(callBack, "网络连接失败，请稍后重试");
                    return;
                } finally {
                    response.close();
                }
                // The status is checked after the body is read, so an error body is discarded and
                // only the code is shown, for example "服务器错误(500)".
                if (!response.isSuccessful()) {
                    fail(callBack, "服务器错误(" + response.code() + ")");
                    return;
                }
                JsonObject answer;
                try {
                    // Text that is not JSON throws JsonSyntaxException, and valid JSON that is not
                    // an object, such as an array, throws IllegalStateException from
                    // getAsJsonObject. Both are RuntimeExceptions and end here.
                    answer = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    fail(callBack, "数据解析失败");
                    return;
                }
                JsonElement code = answer.get("code");
                // getAsString yields "0" for both the string "0" and the number 0. A missing code,
                // an object code, 0.0 or "00" all fail. msg is used only when it is a primitive;
                // otherwise "请求失败" is shown.
                if (checkCode && (code == null || !code.isJsonPrimitive() || !"0".equals(code.getAsString()))) {
                    JsonElement msg = answer.get("msg");
                    fail(callBack, msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "请求失败");
                    return;
                }
                final Map map;
                if (payload) {
                    JsonElement result = answer.get("result");
                    // A missing result, or one that is null or an array, gives an empty map, so
                    // onSuccess still runs with no fields.
                    map = JsonUtils.fromJson(result != null && result.isJsonObject() ? result.getAsJsonObject() : new JsonObject());
                } else {
                    map = JsonUtils.fromJson(answer);
                }
                // okhttp runs onResponse on its own dispatcher thread, so the success call is
                // handed to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.onSuccess(map);
                        } catch (JSONException e) {
                            callBack.onFailure(e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Also used from okhttp's threads, so failures are posted to the main looper like successes.
     */
    private static void fail(final CallBack<Map> callBack, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(msg);
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
