// Stand-in for the app's backend server: business registration, business licence and tax information.
package stub.backend;

import com.google.gson.JsonObject;

import java.util.Base64;

import static stub.backend.State.str;

/** Per user (mobile), from stubs/data/gongshang.json: baseInfo, taxInfo, and whether a licence is issued. */
final class GongShangRoutes {

    static final String DATA = "stubs/data/gongshang.json";
    private static JsonObject data;

    static void register() {
        data = State.readJson(DATA).getAsJsonObject();
        Backend.on("/app/jsgs/baseInfo", GongShangRoutes::baseInfo);
        Backend.on("/app/jsgs/downloadLicensePdf", GongShangRoutes::licence);
        Backend.on("/app/jssw/info", GongShangRoutes::taxInfo);
    }

    private static JsonObject of(Call c) {
        JsonObject own = data.getAsJsonObject(str(c.user(), "mobile"));
        if (own == null) throw new Backend.Failure("暂无登记信息");
        return own;
    }

    static JsonObject baseInfo(Call c) {
        JsonObject o = Backend.ok();
        o.add("result", of(c).getAsJsonObject("baseInfo"));
        return o;
    }

    static JsonObject taxInfo(Call c) {
        JsonObject o = Backend.ok();
        o.add("result", of(c).getAsJsonObject("taxInfo"));
        return o;
    }

    /** {token}: the business licence as a Base64 PDF in "file", made from the registration data. */
    static JsonObject licence(Call c) {
        JsonObject own = of(c);
        if (!own.get("licence").getAsBoolean()) throw new Backend.Failure("暂无营业执照信息");
        JsonObject info = own.getAsJsonObject("baseInfo");
        byte[] pdf = Pdf.make("Business licence", "Credit code: " + str(info, "shxydm"),
                "Holder ID: " + str(info, "fddbrsfzjhm"));
        JsonObject o = Backend.ok();
        o.addProperty("file", Base64.getEncoder().encodeToString(pdf));
        return o;
    }
}
