// Stand-in for the app's backend server: the "mine" jobs (profile, passwords, bills, bank card). Per-user
// data (whcd, zzmm, card, bills) is the seed section "mine", read from stubs/data/mine.json (mobile → data).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static stub.backend.State.str;

final class MineRoutes {

    static final String DATA = "stubs/data/mine.json";

    static void register() {
        Backend.on("/app/appinfo/getAppUser", MineRoutes::user);
        Backend.on("/app/appinfo/updateAppUser", MineRoutes::updateUser);
        Backend.on("/app/appinfo/modify/password", MineRoutes::modifyPassword);
        Backend.on("/app/appinfo/set/password", MineRoutes::setPassword);
        Backend.on("/app/income/getBillDetail", MineRoutes::bills);
        Backend.on("/app/income/getBankInfo", MineRoutes::bankInfo);
        Backend.on("/app/appinfo/changeYgBankCard", MineRoutes::changeCard);
    }

    /** The user's own data in the section "mine" (created empty for a user without any). */
    private static JsonObject data(State s, String mobile) {
        if (!s.seed.has("mine")) {
            try {
                s.seed.add("mine", JsonParser.parseString(new String(Files.readAllBytes(new File(DATA).toPath()),
                        StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        JsonObject mine = s.section("mine");
        if (!mine.has(mobile)) mine.add(mobile, new JsonObject());
        return mine.getAsJsonObject(mobile);
    }

    /** ?token: the record without password and type, with sjhm, sex (from the id number), whcd and zzmm. */
    static JsonObject user(Call c) {
        JsonObject u = c.user();
        JsonObject d = data(c.state, str(u, "mobile"));
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("type")) r.add(e.getKey(), e.getValue());
        }
        String id = str(u, "sfzjhm");
        r.addProperty("sjhm", str(u, "mobile"));
        r.addProperty("sex", id.length() == 18 ? ((id.charAt(16) - '0') % 2 == 1 ? "男" : "女") : "");
        r.addProperty("whcd", str(d, "whcd"));
        r.addProperty("zzmm", str(d, "zzmm"));
        JsonObject o = Backend.ok();
        o.add("result", r);
        return o;
    }

    /** {whcd} or {zzmm}: an id of culture.json / face.json. */
    static JsonObject updateUser(Call c) {
        JsonObject d = data(c.state, str(c.user(), "mobile"));
        if (c.param("whcd") == null && c.param("zzmm") == null) c.need("whcd");
        for (String k : new String[]{"whcd", "zzmm"}) {
            if (c.param(k) != null) d.addProperty(k, c.param(k));
        }
        return Backend.ok();
    }

    /** {mobile, originalAppPassword, appPassword} */
    static JsonObject modifyPassword(Call c) {
        JsonObject u = c.state.user(c.need("mobile"));
        if (u == null) throw new Backend.Failure("用户不存在");
        if (!str(u, "password").equals(c.need("originalAppPassword"))) throw new Backend.Failure("原密码错误");
        u.addProperty("password", c.need("appPassword"));
        JsonObject o = Backend.ok();
        o.addProperty("msg", "密码修改成功");
        return o;
    }

    /** {mobile, appPassword}: for the logged-in user (e.g. after an SMS login). */
    static JsonObject setPassword(Call c) {
        JsonObject u = c.user();
        if (!str(u, "mobile").equals(c.need("mobile"))) throw new Backend.Failure("手机号与登录账号不一致");
        u.addProperty("password", c.need("appPassword"));
        JsonObject o = Backend.ok();
        o.addProperty("msg", "密码设置成功");
        return o;
    }

    /** ?time=yyyy-MM: the user's bills paid in that month, each with the month's incomeSum. */
    static JsonObject bills(Call c) {
        JsonObject d = data(c.state, str(c.user(), "mobile"));
        String time = c.need("time");
        JsonArray month = new JsonArray();
        double sum = 0;
        if (d.has("bills")) {
            for (JsonElement e : d.getAsJsonArray("bills")) {
                if (str(e.getAsJsonObject(), "yjzfSj").startsWith(time)) {
                    month.add(e.deepCopy());
                    sum += e.getAsJsonObject().get("dfyjHj").getAsDouble();
                }
            }
        }
        for (JsonElement e : month) e.getAsJsonObject().addProperty("incomeSum", String.format("%.2f", sum));
        JsonObject o = Backend.ok();
        o.add("result", month);
        return o;
    }

    /** The logged-in user's bound card: yhzh, yhhbDm (bank name), khyhhb. */
    static JsonObject bankInfo(Call c) {
        JsonObject d = data(c.state, str(c.user(), "mobile"));
        if (!d.has("card")) throw new Backend.Failure("未绑定银行卡");
        JsonObject o = Backend.ok();
        o.add("result", d.getAsJsonObject("card").deepCopy());
        return o;
    }

    /** {sfzjhm, yhzh, issuing_bank_name, sjhm, smsCode}: binds the new card when the SMS code is right. */
    static JsonObject changeCard(Call c) {
        String mobile = c.need("sjhm");
        JsonObject u = c.state.user(mobile);
        if (u == null) throw new Backend.Failure("用户不存在");
        if (!str(u, "sfzjhm").equals(c.need("sfzjhm"))) throw new Backend.Failure("身份证号码与账户不符");
        String yhzh = c.need("yhzh");
        String bank = c.need("issuing_bank_name");
        if (!c.state.useCode(mobile, c.need("smsCode"))) throw new Backend.Failure("验证码错误");
        JsonObject card = new JsonObject();
        card.addProperty("yhzh", yhzh);
        card.addProperty("yhhbDm", bank);
        card.addProperty("khyhhb", bank);
        data(c.state, mobile).add("card", card);
        JsonObject o = Backend.ok();
        o.addProperty("msg", "银行卡变更成功");
        return o;
    }
}
