/*
 * Keeps one shared OkHttp client with 30 s connect and 60 s read timeouts and posts JSON bodies
 * through it, blocking the calling thread until the answer arrives.
 */
package ph.c;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Synchronized so that concurrent first callers get the same instance and therefore share one
     * client.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** 同步 POST JSON，返回应答正文 */
    public String postJson(String url, String json) throws Exception {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        try (Response response = client.newCall(request).execute()) {
            // Any status outside 200 to 299 becomes an IOException carrying the code, and the try
            // closes the response in both cases.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
