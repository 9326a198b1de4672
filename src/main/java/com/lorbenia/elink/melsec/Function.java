/*
 * Maps each read or write function to its command code, e.g. BATCH_READ to 0x0401.
 */
package com.lorbenia.elink.melsec;

//功能代码
public enum Function {
    BATCH_READ (0x0401),
    BATCH_WRITE (0x1401),
    RANDOM_READ (0x0403),
    RANDOM_WRITE (0x1402);

    private int command;
    Function(int command){
        this.command =command;
    }
    public int getCommand() {
        return command;
    }
}
