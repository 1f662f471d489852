// Stand-in for the app's backend server: the "mine" jobs (profile choices, passwords, bills, bank card). The
// fields live on the user record (whcd, zzmm as HomeRoutes' getAppUser reads them); the bound card and the
// bills come from stubs/data/mine.json (mobile → fields), put on the records with the seed.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.backend.State.str;

final class MineRoutes {

    static final String DATA = "stubs/data/mine.json";

    static void register() {
        Backend.seed(s -> s.addToUsers(State.readJson(DATA).getAsJsonObject()));
        Backend.on("/app/appinfo/updateAppUser", MineRoutes::updateUser);
        Backend.on("/app/appinfo/modify/password", MineRoutes::modifyPassword);
        Backend.on("/app/appinfo/set/password", MineRoutes::setPassword);
        Backend.on("/app/income/getBillDetail", MineRoutes::bills);
        Backend.on("/app/income/getBankInfo", MineRoutes::bankInfo);
        Backend.on("/app/appinfo/changeYgBankCard", MineRoutes::changeCard);
    }


    /** {whcd} or {zzmm}: an id of culture.json / face.json. */
    static JsonObject updateUser(Call c) {
        JsonObject u = c.user();
        if (c.param("whcd") == null && c.param("zzmm") == null) c.need("whcd");
        for (String k : new String[]{"whcd", "zzmm"}) {
            if (c.param(k) != null) u.addProperty(k, c.param(k));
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
        JsonObject u = c.user();
        String time = c.need("time");
        JsonArray month = new JsonArray();
        double sum = 0;
        if (u.has("bills")) {
            for (JsonElement e : u.getAsJsonArray("bills")) {
                if (str(e.getAsJsonObject(), "yjzfSj").startsWith(time + "-")) {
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
        JsonObject u = c.user();
        if (!u.has("card")) throw new Backend.Failure("未绑定银行卡");
        JsonObject o = Backend.ok();
        o.add("result", u.getAsJsonObject("card").deepCopy());
        return o;
    }

    /** {sfzjhm, yhzh, issuing_bank_name, sjhm, smsCode}: binds the new card when the SMS code is right. */
    static JsonObject changeCard(Call c) {
        String mobile = c.need("sjhm");
        JsonObject u = c.user();
        if (!str(u, "mobile").equals(mobile)) throw new Backend.Failure("手机号与登录账号不一致");
        if (!str(u, "sfzjhm").equals(c.need("sfzjhm"))) throw new Backend.Failure("身份证号码与账户不符");
        String yhzh = c.need("yhzh");
        String bank = c.need("issuing_bank_name");
        if (!c.state.useCode(mobile, c.need("smsCode"))) throw new Backend.Failure("验证码错误");
        JsonObject card = new JsonObject();
        card.addProperty("yhzh", yhzh);
        card.addProperty("yhhbDm", bank);
        card.addProperty("khyhhb", bank);
        u.add("card", card);
        JsonObject o = Backend.ok();
        o.addProperty("msg", "银行卡变更成功");
        return o;
    }
}
