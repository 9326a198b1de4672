/*
 * Checks whether text consists only of ASCII digits, or only of ASCII letters and digits.
 */
package com.lorbenia.elink.utils;

public class NumberUtil {

    //是否为纯数字，空串不算
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    //是否只含字母和数字，未填写的名称也算
    public static boolean isLetterDigit(String str) {
        return str == null || str.matches("[a-zA-Z0-9]*");
    }
}
