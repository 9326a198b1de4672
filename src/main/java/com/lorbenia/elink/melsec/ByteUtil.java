package com.lorbenia.elink.melsec;

public class ByteUtil {

    //高位在前: 0x1234 -> {0x12, 0x34}
    public static byte[] intTo2Bytes(int value) {
        return new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    //低位在前: 0x1234 -> {0x34, 0x12}
    public static byte[] intTo2BytesReverse(int value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    //低位在前的3个字节: 2530 -> {0xE2, 0x09, 0x00}
    public static byte[] intTo3BytesReverse(int value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF), (byte) ((value >> 16) & 0xFF)};
    }
}
