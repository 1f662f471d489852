// Stand-in for the app's backend server: the consent video upload (multipart part "upload" of the
// logged-in user); stores the file and puts the user's face-video state to "1" (uploaded, to review).
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stub.backend.State.str;

final class VideoRoutes {

    static void register() {
        Backend.on("/app/video/upload", VideoRoutes::upload);
    }

    static JsonObject upload(Call c) {
        JsonObject user = c.user();
        byte[] video = c.part("upload");
        if (video == null || video.length == 0) throw new Backend.Failure("视频文件为空");
        String name = c.state.putFile("video-" + str(user, "sfzjhm") + "-" + c.state.nextId() + ".mp4", video);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        user.addProperty("rlspUrl", name);
        user.addProperty("rlspZt", "1");
        user.addProperty("uploadDate", date);
        // the company's review list shows the new video, waiting again
        for (JsonElement e : CompanyRoutes.videos(c.state)) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "sfzjhm").equals(str(user, "sfzjhm"))) {
                v.addProperty("rlspUrl", name);
                v.addProperty("rlspZt", "1");
                v.addProperty("uploadDate", date);
            }
        }
        JsonObject o = Backend.ok();
        o.addProperty("msg", "上传成功");
        return o;
    }
}
