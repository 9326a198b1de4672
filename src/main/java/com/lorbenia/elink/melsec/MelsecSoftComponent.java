/*
 * Parses a device name into a Device and a number, then stores the encoded component bytes. These
 * are the number in three bytes, the device's binary code, and for a write one value byte for bits
 * or two for other types. size holds the byte count, which the request adds up to size its buffer.
 */
package com.lorbenia.elink.melsec;

//软元件
public class MelsecSoftComponent {
    private Device device;

    private byte[] softComp;

    private int size;

    /**
     * If the second character is a letter, the prefix is two letters. Otherwise it is one letter
     * plus "*" for the lookup: "D100" gives "D*" and 100, and "TN5" gives "TN" and 5. Names
     * shorter than two characters throw. A non-numeric rest throws NumberFormatException from
     * Integer.valueOf.
     */
    private int parseDevice(String name){
        name = name.toUpperCase();
        int pos =1;
        String subfix ="";
        if( Character.isLetter(name.charAt(1)))
        {
            pos =2;
        }else{
            subfix ="*";
        }
        device =Device.from(name.substring(0,pos)+subfix);
        String softNoStr =name.substring(pos,name.length());
        return Integer.valueOf(softNoStr);
    }

    //写请求
    public MelsecSoftComponent(String softCompName,byte[] data){

        int softNo = parseDevice(softCompName);
        // 4 bytes of number and code, plus 1 value byte for bits or 2 otherwise.
        size = device.getType()==UnitType.BIT?5:6;


        softComp =new byte[size];
        byte[] b3 =ByteUtil.intTo3BytesReverse(softNo);
        softComp[0] = b3[0];
        softComp[1] = b3[1];
        softComp[2] = b3[2];
        softComp[3] = (byte)device.getBinaryCode();
        //值列表
        softComp[4] = data[0];
        if( device.getType()!=UnitType.BIT){
            softComp[5] = data[1];
        }
    }
    //读请求
    public MelsecSoftComponent(String softCompName){

        int softNo = parseDevice(softCompName);
        byte[] b3 =ByteUtil.intTo3BytesReverse(softNo);
         // Reads carry no value bytes, only the number and the code.
         size = 4;
        softComp = new byte[size];
        softComp[0] = b3[0];
        softComp[1] = b3[1];
        softComp[2] = b3[2];
        softComp[3] = (byte)device.getBinaryCode();

    }

    public byte[] getSoftComp() {
        return softComp;
    }

    public void setSoftComp(byte[] softComp) {
        this.softComp = softComp;
    }


    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] encode(){
        return softComp;
    }

    public MelsecSoftComponent decode(byte[] data){

        return null;
    }


    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
