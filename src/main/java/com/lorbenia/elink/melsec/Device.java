/*
 * Lists the device types, each with its name prefix, word or bit unit type and binary code, and
 * finds one by its prefix.
 */
package com.lorbenia.elink.melsec;

//软元件类型，名称为软元件前缀，单字母的前缀后加 "*"
public enum Device {
    D ("D*", UnitType.WORD, 0xA8),
    M ("M*", UnitType.BIT, 0x90);

    private String name;
    private UnitType type;
    private int binaryCode;
    Device(String name, UnitType type, int binaryCode){
        this.name =name;
        this.type =type;
        this.binaryCode =binaryCode;
    }
    public UnitType getType() {
        return type;
    }
    public int getBinaryCode() {
        return binaryCode;
    }
    /**
     * Matches the exact prefix including the asterisk, e.g. "D*" gives D. An unknown name returns
     * null, so callers must check.
     */
    public static Device from(String name){
        for(Device device:Device.values()){
            if(device.name.equals(name)){
                return device;
            }
        }
        return null;
    }
}
