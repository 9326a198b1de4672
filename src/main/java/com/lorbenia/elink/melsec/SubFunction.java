/*
 * Sub-command codes: 1 for bit units and 0 for word units. from searches them in order and returns
 * null for an unknown code.
 */
package com.lorbenia.elink.melsec;

public enum SubFunction {
    BIT_OPERATE (0x01),
    BYTE_OPERATE (0x00);

    private int command;
    SubFunction(int command){
        this.command =command;
    }
    public int getCommand() {
        return command;
    }
    public static SubFunction from(int command){
        for(SubFunction function:SubFunction.values()){
            if(function.command==command){
                return function;
            }
        }
        return null;
    }
}
