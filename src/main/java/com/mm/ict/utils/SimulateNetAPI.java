/*
 * Loads a whole assets file into a String, decoding it as UTF-8, and returns null when opening or
 * reading fails.
 */
package com.mm.ict.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的本地数据
 */
public class SimulateNetAPI {

    /**
     * 以 UTF-8 读出 assets 里的文件内容
     * @param context
     * @param fileName assets 中的文件名，如 culture.json
     * @return 文件内容，读取失败返回 null
     */
    public static String getOriginalFundData(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are gathered first and decoded once, so a multibyte UTF-8 character split
            // across two 1024-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                // A failed close is only logged and does not change the result already returned.
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
