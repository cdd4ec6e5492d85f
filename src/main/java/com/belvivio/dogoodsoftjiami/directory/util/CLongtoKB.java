/*
 * Turns a byte count into a two-decimal size string, choosing the largest unit that keeps the
 * number under 1024; for example, 1536 gives "1.50KB".
 */
package com.belvivio.dogoodsoftjiami.directory.util;

import java.text.DecimalFormat;

public class CLongtoKB {

    public static String transitionSize(long length) {
        String result;
        // Only negative lengths are blank; zero prints "0.00B".
        if (length < 0) {
            result = "";
        } else {
            // "0.00" keeps one integer digit, so 512 bytes prints "512.00B" and zero "0.00B".
            DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 格式化小数
            long b_fenmu = 1;
            long kb_fenmu = 1024L * b_fenmu;
            long mb_fenmu = 1024L * kb_fenmu;
            long gb_fenmu = 1024L * mb_fenmu;
            if (length < kb_fenmu) {
                result = decimalFormat.format((double) length / b_fenmu) + "B";
            } else if (length < mb_fenmu) { // KB
                result = decimalFormat.format((double) length / kb_fenmu) + "KB";
            } else if (length < gb_fenmu) { // MB
                result = decimalFormat.format((double) length / mb_fenmu) + "MB";
            } else if (length < gb_fenmu * 1024L) { // GB < 1024
                result = decimalFormat.format((double) length / gb_fenmu) + "GB";
            } else {
                // Reached from 1024 GB up; this fixed text replaces any number.
                result = "太大了";
            }
        }
        return result;
    }
}
