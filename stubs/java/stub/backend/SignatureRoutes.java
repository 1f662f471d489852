// Stand-in for the app's backend server: the handwritten signature {sign, key, sfzjhm, file (Base64
// JPEG)}; stores the image and puts the holder's signature state to "1" (signed, to review).
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

import static stub.backend.State.str;

final class SignatureRoutes {

    static void register() {
        Backend.on("/app/appinfo/getUserWrite", SignatureRoutes::write);
    }

    static JsonObject write(Call c) {
        String sfzjhm = c.need("sfzjhm");
        if (!c.state.signed(sfzjhm, c.param("sign"))) throw new Backend.Failure("签名校验失败");
        if (sfzjhm.length() < 4 || !sfzjhm.substring(sfzjhm.length() - 4).equals(c.param("key"))) {
            throw new Backend.Failure("校验码错误");
        }
        JsonObject user = null;
        for (JsonObject u : c.state.users.values()) {
            if (sfzjhm.equals(str(u, "sfzjhm"))) user = u;
        }
        if (user == null) throw new Backend.Failure("用户不存在");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(c.need("file"));
        } catch (IllegalArgumentException e) {
            throw new Backend.Failure("签名图片格式错误");
        }
        if (image.length == 0) throw new Backend.Failure("签名图片为空");
        String name = c.state.putFile("sign-" + sfzjhm + "-" + c.state.nextId() + ".jpg", image);
        user.addProperty("sxqmUrl", name);
        user.addProperty("sxqmZt", "1");
        // the company's review list shows the new signature, waiting again
        for (JsonElement e : CompanyRoutes.videos(c.state)) {
            JsonObject v = e.getAsJsonObject();
            if (sfzjhm.equals(str(v, "sfzjhm"))) {
                v.addProperty("sxqmUrl", name);
                v.addProperty("sxqmZt", "1");
            }
        }
        JsonObject o = Backend.ok();
        o.addProperty("msg", "手写签名上传成功");
        return o;
    }
}
