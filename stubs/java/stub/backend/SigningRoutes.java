// Stand-in for the app's backend server: the e-signature paths (/app/jsgs/...): signing tasks and their
// documents per user (seeded from stubs/data/signing.json into the state's "signing" section), the
// documents' PDFs (made from the task data into the file store on first download), the operate log and
// the signed state the merge calls record.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The routes other than insertOperateLog work on the caller's own tasks, which tasks() picks by
 * the logged-in user's mobile and by the signed and to-do flags. Document sizes and downloads both
 * go through pdf(), which makes the page with onePagePdf once and keeps it in the state's file
 * store under <uuid>.pdf, so the reported size matches the later download. Signing needs an order
 * of calls: insertOperateLog stores the request body under a new operateId. mergeSignStatus then
 * accepts only a logged operateId and an originalText whose uuids match a task's documents in the
 * same order, and marks that task signed with its completion time, which moves it to the signType
 * 1 listing. onePagePdf counts xref offsets in chars, which equal bytes because everything it
 * writes is ASCII.
 */
final class SigningRoutes {

    static final String DATA = "stubs/data/signing.json";

    static void register() {
        Backend.seed(s -> {
            JsonObject section = s.section("signing");
            section.add("tasks", State.readJson(DATA).getAsJsonObject().get("tasks"));
            section.add("operateLogs", new JsonArray());
        });
        Backend.on("/app/jsgs/noSignedDocInfo", SigningRoutes::noSignedDocInfo);
        Backend.on("/app/jsgs/getSignGthList", SigningRoutes::signGthList);
        Backend.on("/app/jsgs/downloadnoSignedPdf/", SigningRoutes::downloadPdf);
        Backend.on("/app/jsgs/insertOperateLog", SigningRoutes::insertOperateLog);
        Backend.on("/app/jsgs/mergeSignStatus", SigningRoutes::mergeSignStatus);
        Backend.on("/app/jsgs/dlrMergeSignStatus", SigningRoutes::mergeSignStatus);
    }

    /** The caller's first unsigned task (of entityName when given; to-do ones only with type=0). */
    private static JsonObject noSignedDocInfo(Call call) {
        String entityName = call.param("entityName");
        for (JsonObject task : tasks(call, "0", call.param("type"))) {
            if (entityName != null && !entityName.equals(State.str(task, "entityName"))) continue;
            JsonObject data = new JsonObject();
            data.addProperty("entityName", State.str(task, "entityName"));
            data.addProperty("businessName", State.str(task, "businessName"));
            data.addProperty("createDate", State.str(task, "createDate"));
            data.addProperty("needSign", "true");
            data.add("signer", task.get("signer"));
            JsonArray documents = new JsonArray();
            for (JsonElement d : task.getAsJsonArray("documents")) {
                JsonObject doc = d.getAsJsonObject().deepCopy();
                doc.addProperty("size", String.valueOf(pdf(call.state, task, doc).length));
                documents.add(doc);
            }
            data.add("documents", documents);
            JsonObject answer = Backend.ok();
            answer.addProperty("lrSj", State.str(task, "lrSj"));
            answer.add("data", data);
            return answer;
        }
        throw new Backend.Failure("暂无待签署的文书");
    }

    /** The caller's tasks, unsigned (signType 0) or signed (1), as DlrBean rows. */
    private static JsonObject signGthList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject task : tasks(call, call.need("signType"), call.param("type"))) {
            JsonObject row = new JsonObject();
            for (String key : Arrays.asList("djId", "shxydm", "fddbrxm", "zcdz", "lrSj", "blwcsj")) {
                if (task.has(key)) row.add(key, task.get(key));
            }
            row.addProperty("nsrmc", State.str(task, "entityName"));
            list.add(row);
        }
        JsonObject answer = Backend.ok();
        answer.add("list", list);
        return answer;
    }

    /** {file: Base64 PDF} of one of the caller's documents. */
    private static JsonObject downloadPdf(Call call) {
        String uuid = call.path.substring(call.path.lastIndexOf('/') + 1);
        for (JsonObject task : tasks(call, null, null)) {
            for (JsonElement d : task.getAsJsonArray("documents")) {
                if (uuid.equals(State.str(d.getAsJsonObject(), "uuid"))) {
                    JsonObject answer = Backend.ok();
                    answer.addProperty("file", Base64.getEncoder().encodeToString(pdf(call.state, task, d.getAsJsonObject())));
                    return answer;
                }
            }
        }
        throw new Backend.Failure("文书不存在");
    }

    private static JsonObject insertOperateLog(Call call) {
        call.user();
        JsonObject log = call.body.deepCopy();
        log.addProperty("operateId", call.state.nextId());
        section(call.state).getAsJsonArray("operateLogs").add(log);
        JsonObject answer = Backend.ok();
        answer.add("operateId", log.get("operateId"));
        return answer;
    }

    /** Marks signed the caller's unsigned tasks whose documents are those of originalText (uuids). */
    private static JsonObject mergeSignStatus(Call call) {
        List<String> uuids = Arrays.asList(call.need("originalText").split(","));
        String entityName = call.param("entityName");
        String operateId = call.need("operateId");
        boolean logged = false;
        for (JsonElement l : section(call.state).getAsJsonArray("operateLogs")) {
            logged |= operateId.equals(State.str(l.getAsJsonObject(), "operateId"));
        }
        if (!logged) throw new Backend.Failure("操作记录不存在");
        int merged = 0;
        for (JsonObject task : tasks(call, "0", call.param("type"))) {
            if (entityName != null && !entityName.equals(State.str(task, "entityName"))) continue;
            List<String> docs = new ArrayList<>();
            for (JsonElement d : task.getAsJsonArray("documents")) docs.add(State.str(d.getAsJsonObject(), "uuid"));
            if (!docs.equals(uuids)) continue;
            task.addProperty("signed", true);
            task.addProperty("blwcsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            for (String key : Arrays.asList("originalText", "signResult", "signature", "certificate", "operateId")) {
                task.addProperty(key, call.param(key));
            }
            merged++;
        }
        if (merged == 0) throw new Backend.Failure("没有对应的待签署文书");
        JsonObject result = new JsonObject();
        result.addProperty("success", "true");
        JsonObject answer = Backend.ok();
        answer.add("result", result);
        return answer;
    }

    /** The state's "signing" section {tasks, operateLogs} (seeded from DATA). */
    static JsonObject section(State state) {
        return state.section("signing");
    }

    /** The caller's tasks: signType "0" unsigned, "1" signed, null both; type "0" to-do ones only. */
    private static List<JsonObject> tasks(Call call, String signType, String type) {
        String mobile = State.str(call.user(), "mobile");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement t : section(call.state).getAsJsonArray("tasks")) {
            JsonObject task = t.getAsJsonObject();
            boolean signed = task.has("signed") && task.get("signed").getAsBoolean();
            if (!mobile.equals(State.str(task, "mobile"))) continue;
            if (signType != null && signed != signType.equals("1")) continue;
            if ("0".equals(type) && !(task.has("todo") && task.get("todo").getAsBoolean())) continue;
            found.add(task);
        }
        return found;
    }

    /** The document's PDF from the file store (<uuid>.pdf), made from the task's data on first use. */
    private static byte[] pdf(State state, JsonObject task, JsonObject doc) {
        String name = State.str(doc, "uuid") + ".pdf";
        byte[] file = state.files.get(name);
        if (file == null) {
            String date = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(Long.parseLong(State.str(task, "createDate"))));
            file = onePagePdf(State.str(doc, "name"), "企业名称：" + State.str(task, "entityName"),
                    "业务：" + State.str(task, "businessName"), "签署人：" + task.getAsJsonObject("signer").get("name").getAsString(),
                    "日期：" + date, "文书编号：" + State.str(doc, "uuid"));
            state.putFile(name, file);
        }
        return file;
    }

    /** An A4 page with the lines in the Adobe-GB1 font STSong-Light (text as UCS-2 hex strings). */
    static byte[] onePagePdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 18 TL 60 780 Td\n");
        for (String line : lines) {
            text.append('<');
            for (char c : line.toCharArray()) text.append(String.format("%04X", (int) c));
            text.append("> Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                        + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                        + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
