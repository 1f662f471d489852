/*
 * Measures a file or a whole directory tree in bytes and converts the total to B, KB, MB or GB,
 * rounded to two decimals.
 */
package com.mm.ict.utils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 文件大小工具。单位：1 B，2 KB，3 MB，4 GB
 */
public class FileSizeUtil {

    /**
     * 获取文件或文件夹的大小
     * @param filePath 路径
     * @param sizeType 单位
     * @return 该单位下的大小，保留两位小数；文件不存在时为 0
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        // A missing path is not a directory and its length() is 0, which gives the documented 0.
        long blockSize = file.isDirectory() ? getFilesSize(file) : file.length();
        return toUnit(blockSize, sizeType);
    }

    /**
     * 字节数换算为指定单位的文字，保留两位小数，如 FormetFileSize(2048, 2) 为 "2.00"
     */
    public static String FormetFileSize(long fileS, int sizeType) {
        return String.format(Locale.US, "%.2f", toUnit(fileS, sizeType));
    }

    private static long getFilesSize(File dir) {
        long size = 0;
        // listFiles() returns null for an unreadable directory, which then counts as 0.
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                size += f.isDirectory() ? getFilesSize(f) : f.length();
            }
        }
        return size;
    }

    private static double toUnit(long fileS, int sizeType) {
        double divisor;
        switch (sizeType) {
            case 2:
                divisor = 1024;
                break;
            case 3:
                divisor = 1024 * 1024;
                break;
            case 4:
                // 1024 * 1024 * 1024 is 1073741824, which still fits in an int.
                divisor = 1024 * 1024 * 1024;
                break;
            // Any sizeType other than 2, 3 or 4 falls back to plain bytes.
            default:
                divisor = 1;
                break;
        }
        // Rounds half up to two places: 1536 bytes with type 2 gives 1.5, which FormetFileSize
        // prints as "1.50".
        return new BigDecimal(fileS / divisor).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
