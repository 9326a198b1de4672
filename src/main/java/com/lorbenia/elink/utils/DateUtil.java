/*
 * Formats a Date in the default time zone as year-month-day and 24-hour time.
 */
package com.lorbenia.elink.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    //如 "2026-12-17 09:30:00"
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
