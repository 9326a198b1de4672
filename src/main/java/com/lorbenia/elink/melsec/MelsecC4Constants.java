/*
 * Frame control bytes shared by the message encoder: DLE, STX, ETX and frame number 0xF8.
 */
package com.lorbenia.elink.melsec;

public  interface MelsecC4Constants {
    public static final byte REC_FRAME_NO = (byte)(0xF8&0xFF);
    public static final byte DLE = 0x10;
    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;

}
