/*
 * Reads the image a picker returned and encodes its bytes as single-line Base64, returning an
 * empty string when nothing was picked or reading fails.
 */
package ph.c;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImgUtil {
    private static ImgUtil instance;

    public static ImgUtil getInstance() {
        // Created lazily on first call; the object keeps no state of its own.
        if (instance == null) {
            instance = new ImgUtil();
        }
        return instance;
    }

    /**
     * 读取选图返回的图片（intent 的 data Uri），转为 Base64；没有选图或读取失败时返回 ""
     */
    public String getImageBase64(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return "";
        }
        // The stream is closed by try-with-resources, and a null stream from the resolver fails
        // inside the try, so it also yields an empty string.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KB at a time until -1, so the whole file sits in memory before encoding.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
