/*
 * Deletes a directory tree bottom-up and stops at the first entry that cannot be removed.
 */
package com.melvinix.securecore.utils;

import java.io.File;

public class fileService {

    /**
     * 删除目录及其下所有文件
     */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        // listFiles returns null for a plain file or a missing path, and the path itself is then
        // deleted directly.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() ? !deleteDir(child.getPath()) : !child.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
