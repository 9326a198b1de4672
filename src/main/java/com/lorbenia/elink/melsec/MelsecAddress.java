/*
 * Holds the seven routing bytes that go in front of a request and writes them in a fixed order:
 * station, network, PLC, the two-byte target module I/O number, target module and self station.
 * encodeBuffer fills a 7-byte buffer. encode hands back that buffer's backing array. Defaults are
 * 0xFF for the PLC, FF 03 for the I/O number and zero for the rest.
 */
package com.lorbenia.elink.melsec;

import java.nio.ByteBuffer;

/**
 * 包含了请求的目标信息，其长度7个字节
 **/
public class MelsecAddress {


    //请求方，通过这个字节，接收方回复的报文中可以知道是哪个从站的回复
    private byte stationNo =0;
    private byte networkNo =0;
    private byte plcNo =(byte)0xFF;

    /**
     * Written as-is in array order. Only a 2-byte array keeps the total at 7. A longer one
     * overflows the buffer, and a shorter one leaves zero bytes at the end.
     */
    private byte[] targetModuleIONo={(byte)0xFF,(byte)0x03};

    private byte targetModuleNo=0;

    private byte selfStationNo =0;

    public ByteBuffer encodeBuffer(){
        ByteBuffer buf = ByteBuffer.allocate(7);
        buf.put(stationNo);
        buf.put(networkNo);
        buf.put(plcNo);
        buf.put(targetModuleIONo);
        buf.put(targetModuleNo);
        buf.put(selfStationNo);
        return buf;
    }

    public byte[] encode(){
        ByteBuffer buf = encodeBuffer();
        // array() returns the whole backing array whatever the position, so all 7 bytes come back.
        // clear() only resets the position.
        byte[] result = buf.array();
        buf.clear();
        return result;
    }

    public byte getStationNo() {
        return stationNo;
    }

    public void setStationNo(byte stationNo) {
        this.stationNo = stationNo;
    }

    public byte getNetworkNo() {
        return networkNo;
    }

    public void setNetworkNo(byte networkNo) {
        this.networkNo = networkNo;
    }

    public byte getPlcNo() {
        return plcNo;
    }

    public void setPlcNo(byte plcNo) {
        this.plcNo = plcNo;
    }

    public byte[] getTargetModuleIONo() {
        return targetModuleIONo;
    }

    public void setTargetModuleIONo(byte[] targetModuleIONo) {
        // The caller's array is kept by reference, so later changes to it show up in the next
        // encode.
        this.targetModuleIONo = targetModuleIONo;
    }

    public byte getTargetModuleNo() {
        return targetModuleNo;
    }

    public void setTargetModuleNo(byte targetModuleNo) {
        this.targetModuleNo = targetModuleNo;
    }

    public byte getSelfStationNo() {
        return selfStationNo;
    }

    public void setSelfStationNo(byte selfStationNo) {
        this.selfStationNo = selfStationNo;
    }
}
