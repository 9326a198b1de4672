/*
 * Builds one fixed 26-byte frame from fields set one by one, without the address and request
 * classes. build writes DLE STX, then the body through buildDataLen, then DLE ETX and a checksum
 * from makeCheckSum. makeCheckSum reads the same 20 body bytes in the same order. The array
 * setters copy their input, and the int setters keep only the low 8 bits. Every array field must
 * be set before build.
 */
package com.lorbenia.elink.melsec;

import java.nio.ByteBuffer;

public class MelsecC4Protocal {

    /**
     * Mask that keeps the checksum to one byte.
     */
    public static final int MAX = 0xFF;

    /**
     * 数据长度
     */
    private byte[] dataLen;

    private byte DLE = 0x10;
    private byte STX = 0x02;
    private byte ETX = 0x03;
    private byte REC_FRAME_NO = (byte)(0xF8&0xFF);


    /**
     * Same routing defaults as the address class.
     */
    private byte stationNo = 0;
    private byte networkNo = 0;
    private byte plcNo =(byte)0xFF;
    private byte[] targetModuleIONo={(byte)0xFF,(byte)0x03};
    private byte targetModuleNo=0;
    private byte selfStationNo =0;



    //请求方告知接收方需要进行怎样的处理，其长度2个字节
    private byte[] command;
    //请求方使用的Command的细分类功能的代码，长度2个字节
    private byte[] subCommand;
    //保存读写数据最开头的软元件的软元件编号，长度3个字节
    private byte[] softComp;
    private byte softCompCode;
    /**
     * Read as exactly two bytes by the checksum.
     */
    private byte[] softCompPoint;

    private ByteBuffer buffer;
    /**
     * The order here must match the indexes in makeCheckSum, or the checksum covers different
     * bytes from the frame.
     */
    private void buildDataLen(){
        //数据长度
        buffer.put(dataLen);
        //F8
        buffer.put(REC_FRAME_NO);
        buffer.put(stationNo);
        buffer.put(networkNo);
        buffer.put(plcNo);
        buffer.put(targetModuleIONo);
        buffer.put(targetModuleNo);
        buffer.put(selfStationNo);
        //命令
        buffer.put(command);
        buffer.put(subCommand);
        //软元件
        buffer.put(softComp);
        buffer.put(softCompCode);
        buffer.put(softCompPoint);
    }

    public ByteBuffer build(){
        // The 26 bytes are DLE STX (2), the length (2), the frame number (1), the address (7),
        // command (2), sub-command (2), component (3), code (1), the two-byte field (2), DLE ETX
        // (2) and the checksum (2). This holds only if each array has that length.
        buffer = ByteBuffer.allocate(26);
        //0x10
        buffer.put(DLE);
        buffer.put(STX);
        //组织数据
        buildDataLen();

        buffer.put(DLE);
        buffer.put(ETX);

        //检验码
        byte[] checkSum= makeCheckSum();
        buffer.put(checkSum);
        return buffer;
    }

    /**
     * Copies the 20 body bytes, sums them and returns the sum as two uppercase ASCII hex
     * characters. Each array must be at least as long as the indexes read here, or
     * ArrayIndexOutOfBoundsException is thrown. It also prints both characters to stdout.
     */
    public byte[] makeCheckSum(){
        byte[] nb =new byte[20];
        nb[0] = dataLen[0];
        nb[1] = dataLen[1];
        nb[2] = REC_FRAME_NO;
        nb[3] = stationNo;
        nb[4] = networkNo;
        nb[5] = plcNo;
        nb[6] = targetModuleIONo[0];
        nb[7] = targetModuleIONo[1];
        nb[8] = targetModuleNo;
        nb[9] = selfStationNo;
        nb[10] = command[0];
        nb[11] = command[1];
        nb[12] = subCommand[0];
        nb[13] = subCommand[1];
        nb[14] = softComp[0];
        nb[15] = softComp[1];
        nb[16] = softComp[2];
        nb[17] = softCompCode;
        nb[18] = softCompPoint[0];
        nb[19] = softCompPoint[1];
        byte result = sumCheck(nb,nb.length);
        // The byte is widened with its sign, so 0xA8 gives "ffffffa8". Taking the last two
        // characters still yields "A8", which becomes the bytes 0x41 and 0x38.
        String r =Integer.toHexString(result);
        r =r.toUpperCase();
        if( r.length() < 2 ){
            r ="0"+r;
        }
        String ascii1 =(r.substring(r.length()-2,r.length()-1));
        String ascii2 =(r.substring(r.length()-1,r.length()));
        System.out.println(ascii1);
        System.out.println(ascii2);
        int b1 =ascii1.charAt(0);
        int b2 =ascii2.charAt(0);
        byte[] bb =new byte[2];
        bb[0] = (byte)(b1&0xFF);
        bb[1] = (byte)(b2&0xFF);

        return bb;
    }

    /**
     * Adds the bytes signed. The low 8 bits of the int are the sum mod 256 either way, and the
     * cast keeps just those.
     */
    private byte sumCheck(byte[] b,int len ){
        int sum =0;
        for(int i=0;i<len;i++){
            sum += b[i];

        }
        if( sum > MelsecC4Protocal.MAX )
            sum = sum & MelsecC4Protocal.MAX;
        return (byte)(sum&0xFF);

    }


    public byte[] getDataLen() {
        return dataLen;
    }

    /**
     * Copies the array, so later changes to the caller's array do not reach the frame. Masking
     * with 0xFF and casting back leaves each byte as it was.
     */
    public void setDataLen(byte[] dataLen) {
        this.dataLen = new byte[dataLen.length];
        for(int i=0;i<dataLen.length;i++){
            this.dataLen[i] =(byte)(dataLen[i]&0xFF);
        }
    }

    public byte getStationNo() {
        return stationNo;
    }

    /**
     * Keeps the low byte, so 0x1FF is stored as 0xFF.
     */
    public void setStationNo(int stationNo) {
        this.stationNo = (byte)(stationNo&0xFF);
    }

    public void setStationNo(byte stationNo) {
        this.stationNo = (byte)(stationNo&0xFF);
    }

    public byte getNetworkNo() {
        return networkNo;
    }

    public void setNetworkNo(int networkNo) {
        this.networkNo = (byte)(networkNo&0xFF);
    }

    public void setNetworkNo(byte networkNo) {
        this.networkNo =(byte)(networkNo&0xFF);
    }

    public byte getPlcNo() {
        return plcNo;
    }

    public void setPlcNo(int plcNo) {
        this.plcNo = (byte)(plcNo&0xFF);
    }

    public void setPlcNo(byte plcNo) {
        this.plcNo = (byte)(plcNo&0xFF);
    }



    public byte getTargetModuleNo() {
        return targetModuleNo;
    }

    public void setTargetModuleNo(int targetModuleNo) {
        this.targetModuleNo = (byte)(targetModuleNo&0xFF);
    }

    public void setTargetModuleNo(byte targetModuleNo) {
        this.targetModuleNo = (byte)(targetModuleNo&0xFF);
    }

    public byte getSelfStationNo() {
        return selfStationNo;
    }

    public void setSelfStationNo(int selfStationNo) {
        this.selfStationNo = (byte)(selfStationNo&0xFF);
    }

    public void setSelfStationNo(byte selfStationNo) {
        this.selfStationNo = (byte)(selfStationNo&0xFF);
    }

    public byte[] getCommand() {
        return command;
    }

    public void setCommand(byte[] command) {
        this.command =new byte[command.length];
        for(int i=0;i< command.length;i++){
            this.command[i] = (byte)(command[i]&0xFF);
        }

    }

    public byte[] getSubCommand() {
        return subCommand;
    }

    public void setSubCommand(byte[] subCommand) {
        this.subCommand = new byte[subCommand.length];
        for(int i=0;i<subCommand.length;i++){
            this.subCommand[i] = (byte)(subCommand[i]&0xFF);
        }
    }

    public byte[] getSoftComp() {
        return softComp;
    }

    public void setSoftComp(byte[] softComp) {
        this.softComp = new byte[softComp.length];
        for(int i=0;i<softComp.length;i++){
            this.softComp[i] = (byte)(softComp[i]&0xFF);
        }
    }

    public byte getSoftCompCode() {
        return softCompCode;
    }

    public void setSoftCompCode(int softCompCode) {
        this.softCompCode = (byte)(softCompCode&0xFF);
    }

    public void setSoftCompCode(byte softCompCode) {
        this.softCompCode = (byte)(softCompCode&0xFF);
    }

    public byte[] getSoftCompPoint() {
        return softCompPoint;
    }

    public void setSoftCompPoint(byte[] softCompPoint) {
        this.softCompPoint = new byte[softCompPoint.length];
        for(int i=0;i<softCompPoint.length;i++){
            this.softCompPoint[i] = (byte)(softCompPoint[i]&0xFF);
        }
    }

    public byte[] getTargetModuleIONo() {
        return targetModuleIONo;
    }

    public void setTargetModuleIONo(byte[] targetModuleIONo) {
        this.targetModuleIONo=new byte[targetModuleIONo.length];
        for(int i=0;i<targetModuleIONo.length;i++){
            this.targetModuleIONo[i] = (byte)(targetModuleIONo[i]&0xFF);
        }
    }

    /**
     * Demo that builds a one-point read frame and prints it as hex.
     */
    public static void main(String[] args) {
        int d2530 =2530;
        byte b1 =(byte)(d2530&0xFF)  ;
        // 2530 is 0x09E2, so this gives a low byte of 0xE2 and a high byte of 0x09.
        byte b2 =(byte)(d2530/256)  ;
        byte[] b2b =new byte[]{b1,b2};
        System.out.println(Hex.byte2HexStr(b2b));
        byte bb =(byte)0xA8;
        System.out.println(Integer.toHexString(bb&0xFF));

        MelsecC4Protocal mc4 = new MelsecC4Protocal();

        mc4.setStationNo(0);
        mc4.setCommand(new byte[]{0x03,0x04});
        mc4.setSubCommand(new byte[]{(byte)0x80,(byte)0x00});
        mc4.setSoftComp(new byte[]{b1,b2,0x00});
        mc4.setSoftCompCode(0xA8);
        mc4.setSoftCompPoint(new byte[]{0x01,0x00});
        // 18 is the body after the length field: frame number 1, address 7, command 2, sub-command
        // 2, component 3, code 1 and the two-byte field 2.
        byte[] dataLen = ByteUtil.intTo2Bytes(18);

        mc4.setDataLen(new byte[]{dataLen[1],dataLen[0]});
        ByteBuffer bb2 =mc4.build();
        byte[] b =new byte[bb2.capacity()];
        for(int i=0;i<bb2.capacity();i++){
            b[i] = bb2.get(i);
        }
        String result =Hex.byte2HexStr(b);
        System.out.println(result);
    }




}
