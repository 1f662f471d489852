// Stand-in for the app's backend server: the personal home page (user, business statuses, balance, account deletion).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static stub.backend.State.str;

/**
 * A personal user's home fields live on the user record; those the shared seed lacks come from
 * stubs/data/home.json (mobile → fields), put on the records with the seed:
 * sex, whcd, zzmm, zjzmUrl, zjfmUrl, rlspUrl, contractZt/contractNum (e-contracts), licenceZt,
 * gsdjZt, swdjZt (business licence, business and tax registration) and balance. The e-signature
 * step counts the user's unsigned tasks of SigningRoutes.
 */
final class HomeRoutes {

    static final String DATA = "stubs/data/home.json";
    private static final String[] USER = {"xm", "sex", "sfzjhm", "whcd", "zzmm", "smrzZt", "sxqmUrl", "sxqmZt",
            "zjfmUrl", "zjzmUrl", "rlspUrl", "ifNeedTips", "ifGsRegister", "ifUserRegister", "djxxSourceType"};

    static void register() {
        Backend.seed(s -> s.addToUsers(State.readJson(DATA).getAsJsonObject()));
        Backend.on("/app/appinfo/getAppUser", HomeRoutes::appUser);
        Backend.on("/app/appinfo/getBusinessStatus", HomeRoutes::businessStatus);
        Backend.on("/app/income/getBalance", HomeRoutes::balance);
        Backend.on("/app/appinfo/accountDelete", HomeRoutes::accountDelete);
    }

    /** ?token: the user's profile and flags (result). */
    static JsonObject appUser(Call c) {
        JsonObject u = c.user();
        JsonObject r = new JsonObject();
        for (String k : USER) r.add(k, field(u, k));
        r.add("sjhm", field(u, "mobile"));
        JsonObject o = Backend.ok();
        o.add("result", r);
        return o;
    }

    /**
     * {phone}: eight steps {businessStatus "0"/"1", businessNum}: 0 real-name auth, 1 video,
     * 2 handwritten signature, 3 e-contracts, 4 e-signature (done once every signing task is
     * signed), 5 business licence, 6 business registration, 7 tax registration. A phone with no
     * personal record, the empty one included, gets the eight steps not done.
     */
    static JsonObject businessStatus(Call c) {
        JsonObject u = c.state.user(c.param("phone"));
        if (u == null || !"personal".equals(str(u, "type"))) u = new JsonObject();
        JsonArray steps = new JsonArray();
        steps.add(step("1".equals(str(u, "smrzZt")), 0));
        steps.add(step(done(str(u, "rlspZt")), 0));
        steps.add(step(done(str(u, "sxqmZt")), 0));
        steps.add(step("1".equals(str(u, "contractZt")), num(u, "contractNum")));
        int tasks = 0, unsigned = 0;
        for (JsonElement e : SigningRoutes.section(c.state).getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(u, "mobile").equals(str(t, "mobile"))) continue;
            tasks++;
            if (!(t.has("signed") && t.get("signed").getAsBoolean())) unsigned++;
        }
        steps.add(step(tasks > 0 && unsigned == 0, unsigned));
        steps.add(step("1".equals(str(u, "licenceZt")), 0));
        steps.add(step("1".equals(str(u, "gsdjZt")), 0));
        steps.add(step("1".equals(str(u, "swdjZt")), 0));
        JsonObject o = Backend.ok();
        o.add("result", steps);
        return o;
    }

    /** (token) {balance} */
    static JsonObject balance(Call c) {
        JsonObject u = c.user();
        JsonObject r = new JsonObject();
        r.add("balance", field(u, "balance"));
        JsonObject o = Backend.ok();
        o.add("result", r);
        return o;
    }

    /** (token) {sfzjhm}: the logged-in user's own account is removed with its sessions. */
    static JsonObject accountDelete(Call c) {
        JsonObject u = c.user();
        if (!str(u, "sfzjhm").equals(c.need("sfzjhm"))) throw new Backend.Failure("身份证号码与账号不符");
        String mobile = str(u, "mobile");
        c.state.users.remove(mobile);
        c.state.tokens.values().removeIf(mobile::equals);
        JsonObject o = Backend.ok();
        o.addProperty("msg", "账号已注销");
        return o;
    }

    /** Video and signature: "0" not done, "3" rejected (both to do again); other values are done. */
    private static boolean done(String zt) {
        return !zt.isEmpty() && !"0".equals(zt) && !"3".equals(zt);
    }

    private static JsonObject step(boolean done, int num) {
        JsonObject s = new JsonObject();
        s.addProperty("businessStatus", done ? "1" : "0");
        s.addProperty("businessNum", num);
        return s;
    }

    private static int num(JsonObject u, String k) {
        JsonElement e = u.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonElement field(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null ? JsonNull.INSTANCE : e;
    }
}
