/*
 * Converts between byte arrays and upper-case hexadecimal text, with or without spaces between
 * bytes.
 */
package com.lorbenia.elink.melsec;

public class Hex {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    //字节数组转成以空格分隔的十六进制字符串，如 "10 02 12"
    public static String byte2HexStr(byte[] b) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            // Masking after the shift drops the sign bits of negative bytes, e.g. (byte) 0xFD
            // gives 'F' then 'D'.
            builder.append(DIGITS[(b[i] >> 4) & 0x0F]).append(DIGITS[b[i] & 0x0F]);
        }
        return builder.toString();
    }

    //字节数组转成连续的十六进制字符串，如 "100212"
    public static String encodeHexStr(byte[] b) {
        return byte2HexStr(b).replace(" ", "");
    }

    //十六进制字符串转成字节数组，忽略空格，如 "FD01" -> {0xFD, 0x01}
    public static byte[] hexStr2Bytes(String src) {
        String hex = src.replace(" ", "");
        // An odd digit count loses the last digit, since length / 2 rounds down; a pair that is
        // not hex makes parseInt throw NumberFormatException.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
