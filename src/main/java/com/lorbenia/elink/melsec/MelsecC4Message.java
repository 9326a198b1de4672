/*
 * Wraps a routing address and a request into one framed message. The frame is DLE STX, two length
 * bytes, frame number 0xF8, the address bytes, the request bytes, DLE ETX, then the checksum as
 * two ASCII hex characters. The static builders turn a device name into a request for a bit write,
 * a random write or a read, to be wrapped here. encode keeps its buffer in a field, so each call
 * replaces the previous one.
 */
package com.lorbenia.elink.melsec;

import java.nio.ByteBuffer;

//三菱C4协议
public class MelsecC4Message  {

    private MelsecAddress address;

    private MelsecC4Request request;

    /**
     * Leaves both address and request null. encode needs both set.
     */
    public MelsecC4Message(){

    }

    public MelsecC4Message(MelsecC4Request request){
        this.address = new MelsecAddress();
        this.request =request;
    }

    public MelsecC4Message(MelsecAddress address, MelsecC4Request request){
        this.address =address;
        this.request =request;
    }



    private ByteBuffer buffer;
    public ByteBuffer encode(){
        byte[] addressData = address.encode();
        byte[] requestData =request.encode();
        // The address, the request and the one frame-number byte.
        int dataLength =addressData.length +requestData.length+1;//数据长度
        // Adds the 8 bytes outside the length: DLE, STX, two length bytes, DLE, ETX and two
        // checksum bytes.
        int cap =dataLength+8 ;//总长度
        byte[] dataLen = ByteUtil.intTo2Bytes(dataLength);
        buffer = ByteBuffer.allocate(cap);
        int summ =0;
        for(int i=0;i< dataLen.length;i++){
            summ += dataLen[i];
        }
        // Subtracting 8 is the same as adding the frame number, since 0xF8 as a signed byte is -8.
        summ = summ-8;

        for(int i=0;i< addressData.length;i++){
            summ += addressData[i];
        }

        for(int i=0;i< requestData.length;i++){
            summ += requestData[i];
        }
        // Bytes are summed signed, so the total can be negative and skip this mask. Taking the
        // last two hex digits below still gives the low byte. For example, -3 becomes "fffffffd"
        // and then "FD".
        if( summ > 0xFF )//low byte only
            summ = summ & 0xFF;


        String r =Integer.toHexString(summ);
        r =r.toUpperCase();
        if( r.length() < 2 ){
            r ="0"+r;
        }
        // Each hex digit becomes its ASCII code. For example, a sum of 0x3A yields the bytes 0x33
        // and 0x41.
        String ascii1 =(r.substring(r.length()-2,r.length()-1));
        String ascii2 =(r.substring(r.length()-1,r.length()));
        int b1 =ascii1.charAt(0);
        int b2 =ascii2.charAt(0);
        byte[] summCheck= new byte[2];
        summCheck[0] = (byte)(b1&0xFF);
        summCheck[1] = (byte)(b2&0xFF);

        buffer.put(MelsecC4Constants.DLE);
        buffer.put(MelsecC4Constants.STX);
        buffer.put(dataLen[1]);
        // The length bytes are written index 1 first, then index 0.
        buffer.put(dataLen[0]);
        buffer.put(MelsecC4Constants.REC_FRAME_NO);
        buffer.put(addressData);
        buffer.put(requestData);
        buffer.put(MelsecC4Constants.DLE);
        buffer.put(MelsecC4Constants.ETX);
        buffer.put(summCheck);
        return buffer;
    }

    public byte[] encodeToByte(){
        ByteBuffer buf = encode();
        byte[] result = buf.array();
        buf.clear();
        return result;
    }

    /**
     * Builds a one-bit batch write. The value is 1 or 0 in two bytes, but a bit component stores
     * only the first byte. Throws RuntimeException if the named device is not a bit type.
     */
    public static MelsecC4Request buildBitWriteRequest(String softCompName,boolean onoff){
        byte[] data =ByteUtil.intTo2BytesReverse(onoff==true?1:0);
        MelsecSoftComponent softComp =new MelsecSoftComponent(softCompName,data);

        MelsecC4Request request = new MelsecC4Request();
        request.setWrite(true);

        if(softComp.getDevice().getType()==UnitType.BIT){

        }else{
            throw new RuntimeException("该软元件不是位类型");
        }
        request.setCommand(Function.BATCH_WRITE);
        request.setSubCommand(SubFunction.BIT_OPERATE);
        request.addSoftComponent(softComp);
        request.setUnitType(softComp.getDevice().getType());
        request.setBitCount(1);

        return request;
    }

    //构建随机写请求
    public static MelsecC4Request buildRandomWriteRequest(String softCompName,int value){
        byte[] data =ByteUtil.intTo2BytesReverse(value);
        MelsecSoftComponent softComp =new MelsecSoftComponent(softCompName,data);
        MelsecC4Request request = new MelsecC4Request();
        request.setWrite(true);
        request.setCommand(Function.RANDOM_WRITE);
        if(softComp.getDevice().getType()==UnitType.WORD){
            request.setSubCommand(SubFunction.BYTE_OPERATE);
        }else if(softComp.getDevice().getType()==UnitType.BIT){
            request.setSubCommand(SubFunction.BIT_OPERATE);
        }

        request.addSoftComponent(softComp);
        request.setUnitType(softComp.getDevice().getType());
        request.setBitCount(1);

        return request;
    }
    //构建读请求
    public static MelsecC4Request buildReadRequest(String softCompName){
        MelsecC4Request request = new MelsecC4Request();
        MelsecSoftComponent softComp =new MelsecSoftComponent(softCompName);
        switch(softComp.getDevice().getType()){
            case WORD:
                request.setCommand(Function.RANDOM_READ);
                request.setSubCommand(SubFunction.BYTE_OPERATE);
                request.addSoftComponent(softComp);
                request.setUnitType(softComp.getDevice().getType());
                break;
            case BIT:
                request.setCommand(Function.BATCH_READ);
                request.setSubCommand(SubFunction.BIT_OPERATE);
                request.addSoftComponent(softComp);
                request.setUnitType(softComp.getDevice().getType());
                request.setBitCount(1);
                break;
        }

        return  request;
    }




    /**
     * Encodes a random write of 7 and prints the frame as hex.
     */
    public static void main(String[] args) {
        MelsecC4Request request =buildRandomWriteRequest("",7);
        MelsecC4Message msg =new MelsecC4Message(request);
        byte[] b =msg.encodeToByte();
        String result = Hex.byte2HexStr(b);
        System.out.println(result);
    }



}
