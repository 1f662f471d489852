/*
 * Reads one key from a properties file in the app's assets, or from the classpath under assets/
 * while App has no Context yet, and returns defaultValue when the key is absent.
 */
package com.mm.ict.utils;

import com.mm.ict.App;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的配置文件（app.properties）。URLManager 在类初始化时调用，此时可能还没有
 * Context，这时从类路径读取同名文件。
 */
public class PropertyUtil {

    public static String getPropertyValue(String file, String key, String defaultValue) {
        Properties properties = new Properties();
        try {
            InputStream in = App.getContext() != null
                    ? App.getContext().getAssets().open(file)
                    : PropertyUtil.class.getClassLoader().getResourceAsStream("assets/" + file);
            // A missing classpath resource gives null, so nothing loads; any exception is only
            // logged, and both cases end with defaultValue.
            if (in != null) {
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties.getProperty(key, defaultValue);
    }
}
