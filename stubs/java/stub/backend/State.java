// Stand-in for the app's backend server: its data, in memory, seeded from a JSON file.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Routes run one at a time while holding this object's lock; code outside a route (tests)
 * takes the same lock (synchronized (Backend.state()) {...}) when it changes state.
 */
public final class State {

    /** The whole seed; areas keep their own sections in it (see list / section). */
    public final JsonObject seed;
    /** mobile → user record (seed "users"); fields as the app reads them, plus type and password. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** mobile → the last SMS code sent to it, until used. */
    public final Map<String, String> codes = new HashMap<>();
    /** token → mobile. */
    public final Map<String, String> tokens = new HashMap<>();
    /** name → content, served at /files/name (picturePrefix + name). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    private State(JsonObject seed) {
        this.seed = seed;
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("mobile").getAsString(), u.getAsJsonObject());
        }
    }

    static State load(String seedFile, String filesDir) {
        try {
            State s = new State(readJson(seedFile).getAsJsonObject());
            File[] list = new File(filesDir).listFiles();
            if (list != null) {
                for (File f : list) s.files.put(f.getName(), Files.readAllBytes(f.toPath()));
            }
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON content of a file under the project folder (stubs/data/...). */
    public static JsonElement readJson(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds data's fields (mobile → fields) to those users' records, keeping the fields a record already has. */
    public synchronized void addToUsers(JsonObject data) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            JsonObject u = users.get(e.getKey());
            if (u == null) continue;
            for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                if (!u.has(f.getKey())) u.add(f.getKey(), f.getValue());
            }
        }
    }

    /** A seed section that is an array (created empty when missing). */
    public synchronized JsonArray list(String key) {
        if (!seed.has(key)) seed.add(key, new JsonArray());
        return seed.getAsJsonArray(key);
    }

    /** A seed section that is an object (created empty when missing). */
    public synchronized JsonObject section(String key) {
        if (!seed.has(key)) seed.add(key, new JsonObject());
        return seed.getAsJsonObject(key);
    }

    public synchronized JsonObject user(String mobile) {
        return mobile == null ? null : users.get(mobile);
    }

    public synchronized JsonObject userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    /** A string field of a record ("" when absent or null). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Issues a new SMS code for the mobile and "sends" it: the log is the phone. */
    public synchronized String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code);
        return code;
    }

    /** True when code is the last one sent to the mobile; a right code is used up. */
    public synchronized boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    /** A new session token for the mobile. */
    public synchronized String newToken(String mobile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        return token;
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    /** True when sign is the app's DES signature (DesUtil.encodeDes) of text, with the seed's signKey. */
    public synchronized boolean signed(String text, String sign) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
                    new DESKeySpec(str(seed, "signKey").getBytes(StandardCharsets.UTF_8))));
            String expected = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(sign);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a file to serve at /files/name; returns name (what the app prefixes with picturePrefix). */
    public synchronized String putFile(String name, byte[] data) {
        files.put(name, data);
        return name;
    }
}
