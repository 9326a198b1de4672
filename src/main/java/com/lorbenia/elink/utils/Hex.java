/*
 * Hands hex-to-bytes conversion to the melsec Hex converter, which skips spaces.
 */
package com.lorbenia.elink.utils;

public class Hex {

    //十六进制字符串转成字节数组，如 "FDF1F10000000000DF"
    public static byte[] hexStr2Bytes(String src) {
        return com.lorbenia.elink.melsec.Hex.hexStr2Bytes(src);
    }
}
