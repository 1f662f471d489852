/*
 * Static helpers for reading the app's version name, comparing dotted version strings, testing
 * strings for emptiness, and converting files to and from Base64. The file helpers print I/O
 * errors instead of throwing them.
 */
package com.mm.ict.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidUtils {

    /** 应用的版本名 (versionName) */
    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string on failure means callers never get null from this method.
            return "";
        }
    }

    /** 版本号逐段按数字比较 ("1.10" 新于 "1.9")：a 较新时大于 0，相同为 0，较旧时小于 0 */
    public static int compareVersion(String a, String b) {
        // Missing segments count as 0, so "1.0" and "1" are equal, and "2.1" vs "2.0.9" stops at 1
        // > 0. A segment that is not a number makes Integer.parseInt throw NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** base64 字符串写成 pdf 文件 */
    public static void base64StringToPdf(String base64, String filePath) {
        try {
            File file = new File(filePath);
            // Missing parent directories are created first, otherwise FileOutputStream would fail
            // on a new path.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(Base64.decode(base64, Base64.DEFAULT));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Any failure, including bad Base64 or an unwritable path, is only printed, so the
            // caller cannot tell it from success.
            e.printStackTrace();
        }
    }

    /** 图片文件转 base64 */
    public static String imageToBase64(String filePath) {
        try {
            InputStream in = new FileInputStream(filePath);
            try {
                // The buffer is sized from available(), and the loop reads until it is full or the
                // stream ends early.
                byte[] data = new byte[in.available()];
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) break;
                    off += n;
                }
                // NO_WRAP keeps the result on one line with no inserted line breaks.
                return Base64.encodeToString(data, Base64.NO_WRAP);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
