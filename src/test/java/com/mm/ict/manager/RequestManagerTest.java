/*
 * Calls RequestManager directly against the backend from Net.backend, with no activity involved.
 * The into helper builds a callback that stores either the response map or a failure string under
 * a key in got. The call helper then waits until that key appears, so each request is issued and
 * awaited before the next one starts. The tests check the envelope of an SMS login, including how
 * quoted and absent fields come back, and the size of the result for a company password login.
 */
package com.mm.ict.manager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.ict.common.URLManager;
import com.mm.ict.testutil.Net;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Written by the callbacks and read by the waiting test, keyed by the label given to into.
     */
    private final Map<String, Object> got = new HashMap<>();

    private CallBack<Map> into(String key) {
        return new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) {
                got.put(key, map);
            }

            @Override
            public void onFailure(String msg) {
                // A failure is stored as a string, so the test's cast to Map throws instead of
                // passing quietly.
                got.put(key, "failure: " + msg);
            }
        };
    }

    private Object call(String key) {
        // Blocks until the callback has written this key.
        Net.waitFor(() -> got.containsKey(key));
        return got.get(key);
    }

    private static RequestBody json(Map<String, String> map) {
        // Serialises the map into a body carrying URLManager's JSON media type.
        return RequestBody.create(URLManager.JSON, JsonUtils.toJson(map));
    }

    @Test
    public void smsLoginGivesTheEnvelopeAndAWrongCodeIsRefused() throws Exception {
        State state = Net.backend();
        String mobile = "13800000001";
        Map<String, String> send = new HashMap<>();
        send.put("mobile", mobile);
        // The code request sends the mobile together with its DesUtil encoding as sign.
        send.put("sign", DesUtil.encodeDes(mobile));
        RequestManager.get("getCode", "/app/client/judgecaptcha", json(send), into("send"));
        assertTrue(call("send") instanceof Map);
        // The code that the backend recorded for this mobile.
        String sms = state.codes.get(mobile);

        Map<String, String> login = new HashMap<>();
        login.put("mobile", mobile);
        login.put("loginType", "1");
        // A code that is guaranteed to differ from the one that was sent.
        login.put("code", sms.equals("000000") ? "111111" : "000000");
        RequestManager.get2("login", "/app/client/loginOn", json(login), into("wrong"));
        Map wrong = (Map) call("wrong");
        // Field values print with JSON quotes, which are stripped before the message is compared.
        assertEquals("验证码错误", ("" + wrong.get("msg")).replaceAll("\"", ""));
        assertTrue(!"0".equals("" + wrong.get("code")));

        login.put("code", sms);
        RequestManager.get2("login", "/app/client/loginOn", json(login), into("ok"));
        Map map = (Map) call("ok");
        assertEquals("0", "" + map.get("code"));
        // Envelope fields such as djxxSourceType are read at the top level of the map.
        assertEquals("0", "" + map.get("djxxSourceType"));
        // A missing key yields null, which concatenation turns into the text "null".
        assertEquals("null", "" + map.get("absent"));
        String token = ("" + map.get("token")).replaceAll("\"", "");
        assertEquals(mobile, state.tokens.get(token));
        // The map's toString is valid JSON, so it can be parsed again to reach the nested result
        // object.
        JSONObject result = new JSONObject(map.toString()).getJSONObject("result");
        assertEquals("张三", result.getString("xm"));
        // A personal result has some size other than six, unlike the company result checked below.
        assertTrue(result.length() != 6);
    }

    @Test
    public void companyPasswordLoginHasSixResultKeys() {
        Net.backend();
        Map<String, String> login = new HashMap<>();
        login.put("mobile", "13900000002");
        login.put("loginType", "2");
        login.put("appPassword", "qy2024");
        RequestManager.get2("login", "/app/client/loginOn", json(login), into("ok"));
        Map map = (Map) call("ok");
        JsonObject result = (JsonObject) ((JsonObject) JsonParser.parseString(map.toString())).get("result");
        // A company password login returns exactly six keys in result, including qyId.
        assertEquals(6, result.size());
        assertEquals("QY1001", ("" + result.get("qyId")).replaceAll("\"", ""));
        assertNotNull(map.get("token"));
    }
}
