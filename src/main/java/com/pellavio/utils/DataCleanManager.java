/*
 * Adds up the byte sizes of all files under the internal cache directory and, if available, the
 * external one, then formats the total with a binary unit.
 */
package com.pellavio.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小（内部与外部缓存目录）。
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += getFolderSize(external);
        }
        return getFormatSize(size);
    }

    private static long getFolderSize(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file (and for a path that doesn't exist), so that
        // file's own length is used; directories add up their children recursively.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 例如 0 得 "0.0Byte"，2048 得 "2.00KB"。
     */
    private static String getFormatSize(double size) {
        if (size < 1024) {
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = -1;
        // Each pass divides by 1024 and moves up one unit, stopping at TB; 3 × 1024 × 1024 bytes
        // ends at 3.0 with i = 1, giving "3.00MB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Rounded half up to two decimals.
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
