/*
 * Formats a millisecond timestamp as a year-month-day string in the default time zone; zero or
 * negative gives an empty string.
 */
package com.belvivio.dogoodsoftjiami.directory.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CLongtoDate {

    public static String transitionDate(long date){
        String result;
        if (date <= 0){
            result = "";
        }else{
            Date all_date = new Date(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd");
            result = simpleDateFormat.format(all_date);
        }
        return result;
    }
}
