/*
 * Decides whether a file name is a picture by its suffix, returning true at the first of four
 * extensions that matches.
 */
package com.belvivio.dogoodsoftjiami.directory.util;

public class CImgFormat {
    public static final String[] IMG_HOUZHUI = new String[]{".png", ".bmp",
            ".jpg", ".jpeg"};

    public static boolean isPicture(String name) {
        int len = IMG_HOUZHUI.length;
        boolean flag = false;
        for (int i = 0; i < len; i++) {
            // Suffix match, ignoring case: "A.PNG" counts, "a.png.txt" does not.
            if (name.toLowerCase().endsWith(IMG_HOUZHUI[i])) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
