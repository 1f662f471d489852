// Stand-in for the app's backend server: the contract jobs (list, PDF of a contract, sign, re-sign).
// Contracts per user (mobile) are seeded from stubs/data/contract.json into the state's "contracts" section;
// the PDF handed out is made (Pdf) on each request from the contract's current data.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import static stub.backend.State.str;

final class ContractRoutes {

    static final String SEED = "stubs/data/contract.json";

    static void register() {
        Backend.seed(s -> s.seed.add("contracts", State.readJson(SEED)));
        Backend.on("/app/contract/listContract", ContractRoutes::list);
        Backend.on("/app/contract/getFile", ContractRoutes::file);
        Backend.on("/app/contract/handSign", ContractRoutes::sign);
        Backend.on("/app/contract/repeatSign", ContractRoutes::repeatSign);
    }

    /** ?token: {data: {data: [the user's contracts]}} */
    static JsonObject list(Call c) {
        JsonObject page = new JsonObject();
        page.add("data", mine(c).deepCopy());
        JsonObject o = Backend.ok();
        o.add("data", page);
        return o;
    }

    /** ?token&fileId: {data: the contract's PDF in Base64} */
    static JsonObject file(Call c) {
        String fileId = c.need("fileId");
        JsonObject contract = find(mine(c), "fileId", fileId);
        if (contract == null) throw new Backend.Failure("合同文件不存在");
        JsonObject o = Backend.ok();
        o.addProperty("data", Base64.getEncoder().encodeToString(Pdf.make(
                "Contract " + fileId + " (record " + str(contract, "recordId") + ")",
                "Type " + str(contract, "contractType") + ", created " + str(contract, "createTime"),
                "1".equals(str(contract, "signStatus")) ? "Signed " + str(contract, "signDate") : "Not signed")));
        return o;
    }

    /** ?token&recordId: the user signs the contract. */
    static JsonObject sign(Call c) {
        JsonObject contract = find(mine(c), "recordId", c.need("recordId"));
        if (contract == null) throw new Backend.Failure("合同不存在");
        if ("1".equals(str(contract, "signStatus"))) throw new Backend.Failure("合同已签署");
        signed(contract);
        return Backend.ok();
    }

    /** ?recordId: signs again a contract whose signing stopped at errStep. */
    static JsonObject repeatSign(Call c) {
        String recordId = c.need("recordId");
        JsonObject contract = null;
        for (Map.Entry<String, JsonElement> e : c.state.section("contracts").entrySet()) {
            contract = find(e.getValue().getAsJsonArray(), "recordId", recordId);
            if (contract != null) break;
        }
        if (contract == null) throw new Backend.Failure("合同不存在");
        if (str(contract, "errStep").isEmpty()) throw new Backend.Failure("该合同无需重新签署");
        contract.remove("errStep");
        signed(contract);
        return Backend.ok();
    }

    private static void signed(JsonObject contract) {
        contract.addProperty("signStatus", "1");
        contract.addProperty("signDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** The contracts of the token's user (an empty list is kept for a user without any). */
    private static JsonArray mine(Call c) {
        String mobile = str(c.user(), "mobile");
        JsonObject all = c.state.section("contracts");
        if (!all.has(mobile)) all.add(mobile, new JsonArray());
        return all.getAsJsonArray(mobile);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }
}
