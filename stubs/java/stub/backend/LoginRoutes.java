// Stand-in for the app's backend server: the login jobs (SMS code, login, logout, reset password, update check).
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static stub.backend.State.str;

final class LoginRoutes {

    /** Fields of a personal account's login result (with logId: not 6 keys). */
    private static final String[] PERSONAL = {"xm", "mobile", "sfzjhm", "smrzZt", "orderNo", "rlspZt", "sxqmUrl",
            "wtdlrXm", "wtdlrZjhm", "sourceType", "yyspLanguage", "yyspPattern", "ifNeedTips", "address", "sxqmZt"};
    /** Fields of a company account's login result: with logId exactly 6 keys (the app tells the two apart by that). */
    private static final String[] COMPANY = {"roleType", "qyId", "qyName", "accountName", "mobile"};
    /** Top-level fields of the login answer, taken from the user record as they are (djxxSourceType is a number). */
    private static final String[] TOP = {"djxxSourceType", "ifGsRegister", "ifUserRegister"};

    static void register() {
        Backend.on("/app/client/judgecaptcha", LoginRoutes::sendCode);
        Backend.on("/app/client/loginOn", LoginRoutes::login);
        Backend.on("/app/client/loginOut", LoginRoutes::logout);
        Backend.on("/app/appinfo/resetting/password", LoginRoutes::resetPassword);
        Backend.on("/app/manage/query", LoginRoutes::latestVersion);
    }

    /** {mobile, sign}: sign must be the DES signature of mobile; the code goes to the log. */
    static JsonObject sendCode(Call c) {
        String mobile = c.need("mobile");
        if (!c.state.signed(mobile, c.param("sign"))) throw new Backend.Failure("签名校验失败");
        if (c.state.user(mobile) == null) throw new Backend.Failure("该手机号未注册");
        c.state.sendCode(mobile);
        JsonObject o = Backend.ok();
        o.addProperty("msg", "验证码已发送");
        return o;
    }

    /** {mobile, loginType "1" + code | "2" + appPassword, mobileBrand, mobileModel} */
    static JsonObject login(Call c) {
        String mobile = c.need("mobile");
        JsonObject user = c.state.user(mobile);
        if (user == null) throw new Backend.Failure("用户不存在");
        String type = c.need("loginType");
        if ("1".equals(type)) {
            if (!c.state.useCode(mobile, c.need("code"))) throw new Backend.Failure("验证码错误");
        } else if ("2".equals(type)) {
            if (!str(user, "password").equals(c.need("appPassword"))) throw new Backend.Failure("密码错误");
        } else {
            throw new Backend.Failure("不支持的登录方式");
        }
        boolean company = "company".equals(str(user, "type"));
        JsonObject result = new JsonObject();
        result.addProperty("logId", String.valueOf(c.state.nextId()));
        for (String k : company ? COMPANY : PERSONAL) result.add(k, field(user, k));
        JsonObject o = Backend.ok();
        o.addProperty("msg", "登录成功");
        o.addProperty("token", c.state.newToken(mobile));
        if (!company) {
            for (String k : TOP) o.add(k, field(user, k));
        }
        o.add("result", result);
        return o;
    }

    /** {token}: ends the session (an unknown token is already ended). */
    static JsonObject logout(Call c) {
        c.state.tokens.remove(c.param("token"));
        c.state.tokens.remove(c.token());
        return Backend.ok();
    }

    /** {mobile, code, appPassword} */
    static JsonObject resetPassword(Call c) {
        String mobile = c.need("mobile");
        JsonObject user = c.state.user(mobile);
        if (user == null) throw new Backend.Failure("用户不存在");
        if (!c.state.useCode(mobile, c.need("code"))) throw new Backend.Failure("验证码错误");
        user.addProperty("password", c.need("appPassword"));
        JsonObject o = Backend.ok();
        o.addProperty("msg", "密码重置成功");
        return o;
    }

    /** ?type=0: the newest version of that type (seed "versions", files under /files/), or result null. */
    static JsonObject latestVersion(Call c) {
        String type = c.need("type");
        JsonElement latest = JsonNull.INSTANCE;
        for (JsonElement e : c.state.list("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (type.equals(str(v, "type")) && (latest.isJsonNull()
                    || newer(str(v, "versionNum"), str(latest.getAsJsonObject(), "versionNum")))) {
                latest = v;
            }
        }
        JsonObject o = Backend.ok();
        if (latest.isJsonNull()) {
            o.add("result", latest);
        } else {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"versionNum", "uploadUrl", "remark"}) r.add(k, field(latest.getAsJsonObject(), k));
            o.add("result", r);
        }
        return o;
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static JsonElement field(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null ? JsonNull.INSTANCE : e;
    }
}
