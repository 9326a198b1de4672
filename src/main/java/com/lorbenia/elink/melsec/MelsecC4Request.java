/*
 * Holds a request's function, sub-function, unit type, bit count and soft components, and encodes
 * them in order. The order is command (2 bytes), sub-command (2 bytes), a count field, then each
 * component's bytes. The count is the number of components in two bytes for WORD, or the bit count
 * in one byte for BIT. The write flag is kept but not used in encoding.
 */
package com.lorbenia.elink.melsec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MelsecC4Request {

    //1、功能代码 2、子功能代码 3、软元件个数
    //1、元件名 2、起始地址 3、设备代码 4、数据
    //按照顺序写入

    private Function command;//功能代码
    private SubFunction subCommand;//子功能代码

    private boolean write =false;
    private List<MelsecSoftComponent> softComponentList;//软元件列表

    private UnitType unitType;
    /**
     * Encoded as a single byte, so only its low 8 bits are sent.
     */
    private int bitCount =1;//bit个数




    /**
     * Returns the full backing array, sized exactly by encodeBuffer.
     */
    public byte[] encode(){
        ByteBuffer buf= encodeBuffer();
        byte[] result = buf.array();
        buf.clear();
        return result;
    }


   public ByteBuffer encodeBuffer(){
        // command and subCommand must be set, since both are read here.
        byte[] cmdData = ByteUtil.intTo2BytesReverse(command.getCommand());
        byte[] subCmdData = ByteUtil.intTo2BytesReverse(subCommand.getCommand());
        // softComponentSize is how many components there are. softComponentCount is the total of
        // their encoded byte sizes.
        int softComponentSize= softComponentList==null?0:softComponentList.size();
       int softComponentCount=0;
       if( softComponentList!=null){
           for(MelsecSoftComponent msc:softComponentList){
               softComponentCount += msc.getSize();
           }
       }

       // 4 bytes of command and sub-command, plus 1 count byte for BIT or 2 otherwise, plus the
       // component bytes. For example, one WORD write component of 6 bytes gives 12.
       int cap =((unitType==UnitType.BIT)?5:6)+softComponentCount;

        ByteBuffer buf = ByteBuffer.allocate(cap);
        buf.put(cmdData);
        buf.put(subCmdData);
       if(unitType==UnitType.WORD){
           buf.put(ByteUtil.intTo2BytesReverse(softComponentSize));
       }else if(unitType==UnitType.BIT){
           buf.put((byte)(bitCount&0xFF));
       }
       if( softComponentList!=null){
           for(MelsecSoftComponent msc:softComponentList){
               buf.put(msc.encode());
           }
       }

       return buf;
    }




    public Function getCommand() {
        return command;
    }

    public void setCommand(Function command) {
        this.command = command;
    }

    public SubFunction getSubCommand() {
        return subCommand;
    }

    public void setSubCommand(SubFunction subCommand) {
        this.subCommand = subCommand;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public List<MelsecSoftComponent> getSoftComponentList() {
        return softComponentList;
    }

    public void setSoftComponentList(List<MelsecSoftComponent> softComponentList) {
        this.softComponentList = softComponentList;
    }

    /**
     * Creates the list on first use.
     */
    public void addSoftComponent(MelsecSoftComponent softComponent){
        if( softComponentList == null ){
            softComponentList =new ArrayList<>();
        }
        softComponentList.add(softComponent);
    }

    public UnitType getUnitType() {
        return unitType;
    }

    public void setUnitType(UnitType unitType) {
        this.unitType = unitType;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }
}
