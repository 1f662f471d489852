/*
 * Checks application names and PINs, derives PIN hashes, keeps PIN state in a properties file
 * named PINInfo under an application directory, and posts JSON messages to a co-signing server.
 * The SM3 hash of a PIN is split in two. The first half is stored by storePIN_ID and compared by
 * AuthPIN. The second half, from getServerPIN, is the part meant for the server. Every read goes
 * through load and every write through save, and each getter reloads the file, so it reflects the
 * last save. File and network errors are logged and reported as "", "1" or empty properties.
 */
package com.melvinix.securecore.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.melvinix.securecore.bean.Message;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.interfaces.interfaceimp.ILocalApplicationimp;
import com.google.gson.Gson;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 应用与容器的公用操作：名称与 PIN 校验、PIN 信息文件（应用目录下的 PINInfo）、与协同签名服务通信
 */
public class ApplicationAndContainerUtils {
    private static final String PIN_FILE = "PINInfo";

    /** 终端标识 */
    public String getImie(Context context) {
        if (context == null) {
            return null;
        }
        // Build.SERIAL is used only when the secure ANDROID_ID lookup returns null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : Build.SERIAL;
    }

    /** 应用名：非空，至多 64 字符，不能含路径 */
    public Boolean parseApplicationName(String name) {
        // Separators and "." or ".." are rejected so the name stays one path element, e.g. "app1"
        // passes while "a/b" and ".." fail.
        return name != null && name.length() > 0 && name.length() <= 64
                && !name.contains("/") && !name.contains("\\") && !name.equals(".") && !name.equals("..");
    }

    /** PIN：6 至 16 位 */
    public boolean parsePINFarmat(String pin) {
        // Only the length is checked, counted in chars: "12345" fails and "123456" passes,
        // whatever the characters are.
        return pin != null && pin.length() >= 6 && pin.length() <= 16;
    }

    /** PIN 的 SM3 杂凑（十六进制）；前一半存本地，后一半交服务端 */
    public String HashDataWithnotPubKey(String pin) {
        byte[] data = pin.getBytes(StandardCharsets.UTF_8);
        SM3Digest sm3 = new SM3Digest();
        sm3.update(data, 0, data.length);
        // SM3 output is 32 bytes, so the returned hex string is always 64 lowercase characters.
        byte[] hash = new byte[32];
        sm3.doFinal(hash, 0);
        return HextoString.bytes2string(hash);
    }

    /** 交服务端核对的 PIN */
    public String getServerPIN(String pin) {
        String hash = HashDataWithnotPubKey(pin);
        // For the 64-character hash, substring(32) keeps characters 32 to 63, the half that is
        // never stored locally.
        return hash.substring(hash.length() / 2);
    }

    /** POST 报文到协同签名服务，返回应答；失败返回 "" */
    public String sendMessageToServerInfo(ServerInfo serverInfo, Message message) {
        try {
            URL url = new URL("http://" + serverInfo.getIP() + ":" + serverInfo.getPort() + "/");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A connect or read that takes more than 30 seconds throws into the catch, so the
            // caller gets "".
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(new Gson().toJson(message).getBytes(StandardCharsets.UTF_8));
            out.close();
            // HttpURLConnection throws here for error statuses, so those replies also end up as
            // "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Reads 4096-byte chunks until end of stream, so the whole reply is collected before
            // it is decoded as UTF-8.
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            PHlog.d("Constraints", "sendMessageToServerInfo: " + e);
            return "";
        }
    }

    /** 保存 PIN_ID、本地 PIN 杂凑与重试计数；"0" 为成功 */
    public String storePIN_ID(String PIN_ID, String appDir, String localPIN, int failed, int remaining) {
        // A missing id or hash returns "1" without touching the file.
        if (PIN_ID == null || localPIN == null) {
            return "1";
        }
        // A fresh Properties object is saved, so any other keys that were in PINInfo are dropped.
        Properties p = new Properties();
        p.setProperty("PIN_ID", PIN_ID);
        p.setProperty("localPIN", localPIN);
        p.setProperty("failed", String.valueOf(failed));
        p.setProperty("remaining", String.valueOf(remaining));
        return save(appDir, p) ? "0" : "1";
    }

    public String getPIN_ID(String appDir) {
        return load(appDir).getProperty("PIN_ID");
    }

    public String getLocalPIN(String appDir) {
        return load(appDir).getProperty("localPIN");
    }

    /** {已错次数, 剩余次数} */
    public int[] RetryCount(String appDir) {
        Properties p = load(appDir);
        // Missing counters default to 0 failed and ILocalApplicationimp.RetryTime remaining, so a
        // directory with no PINInfo yields {0, RetryTime}.
        return new int[]{Integer.parseInt(p.getProperty("failed", "0")),
                Integer.parseInt(p.getProperty("remaining", String.valueOf(ILocalApplicationimp.RetryTime)))};
    }

    public void storeretryCount(String appDir, int failed, int remaining) {
        // Loading first keeps PIN_ID and localPIN. Only the two counters are replaced.
        Properties p = load(appDir);
        p.setProperty("failed", String.valueOf(failed));
        p.setProperty("remaining", String.valueOf(remaining));
        save(appDir, p);
    }

    /** 本地核对 PIN */
    public boolean AuthPIN(ServerInfo serverInfo, String PIN_ID, String pin, String appDir) {
        if (PIN_ID == null || pin == null) {
            return false;
        }
        String hash = HashDataWithnotPubKey(pin);
        // Compares the first 32 hex characters of the hash with the stored localPIN; with no file
        // the stored value is null, so the result is false.
        return hash.substring(0, hash.length() / 2).equals(getLocalPIN(appDir));
    }

    private Properties load(String appDir) {
        Properties p = new Properties();
        File f = new File(appDir, PIN_FILE);
        // A missing file and a read error both give empty Properties, so callers see null or
        // defaults instead of an exception.
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (Exception e) {
                PHlog.d("Constraints", "load PINInfo: " + e);
            }
        }
        return p;
    }

    private boolean save(String appDir, Properties p) {
        // FileOutputStream truncates the file, so afterwards it holds exactly the entries of p.
        try (OutputStream out = new FileOutputStream(new File(appDir, PIN_FILE))) {
            p.store(out, null);
            return true;
        } catch (Exception e) {
            PHlog.d("Constraints", "save PINInfo: " + e);
            return false;
        }
    }
}
