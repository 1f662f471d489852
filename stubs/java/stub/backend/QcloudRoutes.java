// Stand-in for the app's backend server: real-name verification (ID-card OCR sign, OCR result, faceId, face result).
package stub.backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import static stub.backend.State.str;

final class QcloudRoutes {

    static void register() {
        Backend.on("/app/qcloud/sign", QcloudRoutes::ocrSign);
        Backend.on("/app/qcloud/ocrResult", QcloudRoutes::ocrResult);
        Backend.on("/app/qcloud/faceId", QcloudRoutes::faceId);
        Backend.on("/app/qcloud/faceResult", QcloudRoutes::faceResult);
    }

    /** {outTradeNo, flag}: a fresh nonce and sign for the user's order (seed section "qcloud": orderNo → order). */
    static JsonObject ocrSign(Call c) {
        JsonObject user = c.user();
        String userId = tradeNo(c, user);
        String orderNo = str(user, "orderNo");
        if (orderNo.isEmpty()) {
            orderNo = "ICT" + System.currentTimeMillis() + c.state.nextId();
            user.addProperty("orderNo", orderNo);
        }
        JsonObject order = new JsonObject();
        order.addProperty("mobile", str(user, "mobile"));
        order.addProperty("flag", c.need("flag"));
        c.state.section("qcloud").add(orderNo, order);
        return signed(order, orderNo, userId);
    }

    /** {outTradeNo, orderNo, name, idcard}: the card must be the registered one; the user is then "2". */
    static JsonObject ocrResult(Call c) {
        JsonObject user = c.user();
        tradeNo(c, user);
        String orderNo = c.need("orderNo");
        JsonObject order = order(c, user, orderNo);
        String name = c.need("name"), idcard = c.need("idcard");
        order.addProperty("name", name);
        order.addProperty("idcard", idcard);
        if (!name.equals(str(user, "xm")) || !idcard.equalsIgnoreCase(str(user, "sfzjhm"))) {
            throw new Backend.Failure("身份证信息与注册信息不一致");
        }
        user.addProperty("smrzZt", "2");
        JsonObject o = Backend.ok();
        o.addProperty("msg", "身份证识别成功");
        o.addProperty("orderNo", orderNo);
        o.addProperty("smrzZt", "2");
        return o;
    }

    /** {orderNo, outTradeNo}: only after the ID card is done (state "2"); a new faceId with its nonce and sign. */
    static JsonObject faceId(Call c) {
        JsonObject user = c.user();
        String userId = tradeNo(c, user);
        String orderNo = c.need("orderNo");
        if (!"2".equals(str(user, "smrzZt"))) throw new Backend.Failure("请先完成身份证识别");
        if (!orderNo.equals(str(user, "orderNo"))) throw new Backend.Failure("订单号不存在");
        JsonObject order = c.state.section("qcloud").getAsJsonObject(orderNo);
        if (order == null) {
            order = new JsonObject();
            order.addProperty("mobile", str(user, "mobile"));
            c.state.section("qcloud").add(orderNo, order);
        }
        order.addProperty("faceId", UUID.randomUUID().toString().replace("-", ""));
        order.remove("faceCode");
        JsonObject o = signed(order, orderNo, userId);
        o.addProperty("faceId", str(order, "faceId"));
        return o;
    }

    /** {outTradeNo, orderNo, faceId, code, msg}: recorded; code "0" makes the user verified ("1"). */
    static JsonObject faceResult(Call c) {
        JsonObject user = c.user();
        tradeNo(c, user);
        JsonObject order = order(c, user, c.need("orderNo"));
        if (!c.need("faceId").equals(str(order, "faceId")) || order.has("faceCode")) {
            throw new Backend.Failure("faceId无效");
        }
        String code = c.need("code");
        order.addProperty("faceCode", code);
        order.addProperty("faceMsg", String.valueOf(c.param("msg")));
        if (!"0".equals(code)) throw new Backend.Failure("人脸核身未通过：" + c.param("msg"));
        user.addProperty("smrzZt", "1");
        JsonObject o = Backend.ok();
        o.addProperty("msg", "实名认证成功");
        o.addProperty("smrzZt", "1");
        return o;
    }

    /** outTradeNo must be "ICT" + the user's mobile; it is the userId the SDKs get. */
    private static String tradeNo(Call c, JsonObject user) {
        String outTradeNo = c.need("outTradeNo");
        if (!outTradeNo.equals("ICT" + str(user, "mobile"))) throw new Backend.Failure("用户编号不符");
        return outTradeNo;
    }

    private static JsonObject order(Call c, JsonObject user, String orderNo) {
        JsonObject order = c.state.section("qcloud").getAsJsonObject(orderNo);
        if (order == null || !str(order, "mobile").equals(str(user, "mobile"))) {
            throw new Backend.Failure("订单号不存在");
        }
        return order;
    }

    /** New nonce; sign = SHA-1 of the sorted order number, user id, nonce and SDK version. */
    private static JsonObject signed(JsonObject order, String orderNo, String userId) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String[] parts = {orderNo, userId, nonce, "1.0.0"};
        Arrays.sort(parts);
        String sign;
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
            sign = String.format("%040x", new BigInteger(1, d)).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        order.addProperty("nonce", nonce);
        order.addProperty("sign", sign);
        JsonObject o = Backend.ok();
        o.addProperty("orderNo", orderNo);
        o.addProperty("userId", userId);
        o.addProperty("nonce", nonce);
        o.addProperty("sign", sign);
        return o;
    }
}
