// Stand-in for the app's backend server: the company's review of consent videos (list, approve / reject).
// The videos to review are seeded from stubs/data/company.json (files in stubs/data/files).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.State.str;

final class CompanyRoutes {

    static final String SEED = "stubs/data/company.json";
    /** Fields of a list row, as VideoList reads them. */
    private static final String[] ROW = {"rlspUrl", "sjhm", "sfzjhm", "synsrmc", "uploadDate", "xm", "zjzmUrl",
            "rlspZt", "sxqmUrl", "sxqmZt"};

    static void register() {
        Backend.seed(s -> s.seed.add("willingVideos", State.readJson(SEED).getAsJsonObject().get("willingVideos")));
        Backend.on("/app/video/listWillingVideo", CompanyRoutes::list);
        Backend.on("/app/video/auditWillingVideo", CompanyRoutes::audit);
    }

    /** The videos of every company (seeded from SEED). */
    static JsonArray videos(State s) {
        return s.list("willingVideos");
    }

    /** "1" waiting for review, "2" both video and signature passed, "3" either rejected (the list's icons). */
    static String state(JsonObject v) {
        String video = str(v, "rlspZt"), sign = str(v, "sxqmZt");
        if ("3".equals(video) || "3".equals(sign)) return "3";
        if ("2".equals(video) && "2".equals(sign)) return "2";
        return "1";
    }

    /** {qyId, rlspZt (the state above), page (from 1), limit}: the company's videos in that state, newest first. */
    static JsonObject list(Call c) {
        String qyId = c.need("qyId");
        if (!qyId.equals(str(c.user(), "qyId"))) throw new Backend.Failure("无权查看该企业的视频");
        String wanted = c.need("rlspZt");
        int page = Integer.parseInt(c.need("page")), limit = Integer.parseInt(c.need("limit"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : videos(c.state)) {
            JsonObject v = e.getAsJsonObject();
            if (qyId.equals(str(v, "qyId")) && wanted.equals(state(v))) found.add(v);
        }
        found.sort((a, b) -> str(b, "uploadDate").compareTo(str(a, "uploadDate")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            JsonObject row = new JsonObject();
            for (String k : ROW) row.addProperty(k, str(found.get(i), k));
            rows.add(row);
        }
        JsonObject p = new JsonObject();
        p.addProperty("totalCount", found.size());
        p.addProperty("currPage", page);
        p.add("list", rows);
        JsonObject o = Backend.ok();
        o.add("page", p);
        return o;
    }

    /** {idCard, refuseReason, rlspZt, sxqmZt} ("2" passed, "3" rejected): records the review of the company's video. */
    static JsonObject audit(Call c) {
        String qyId = str(c.user(), "qyId");
        String idCard = c.need("idCard");
        String video = c.need("rlspZt"), sign = c.need("sxqmZt");
        for (String z : new String[]{video, sign}) {
            if (!"2".equals(z) && !"3".equals(z)) throw new Backend.Failure("审核状态错误");
        }
        JsonObject found = null;
        for (JsonElement e : videos(c.state)) {
            JsonObject v = e.getAsJsonObject();
            if (qyId.equals(str(v, "qyId")) && idCard.equals(str(v, "sfzjhm"))) found = v;
        }
        if (found == null) throw new Backend.Failure("未找到该人员的意愿视频");
        String reason = c.param("refuseReason");
        found.addProperty("rlspZt", video);
        found.addProperty("sxqmZt", sign);
        found.addProperty("refuseReason", reason == null ? "" : reason);
        // the person's own statuses (personal home) follow the review
        for (JsonObject u : c.state.users.values()) {
            if (idCard.equals(str(u, "sfzjhm"))) {
                u.addProperty("rlspZt", video);
                u.addProperty("sxqmZt", sign);
            }
        }
        JsonObject o = Backend.ok();
        o.addProperty("msg", "审核完成");
        return o;
    }
}
