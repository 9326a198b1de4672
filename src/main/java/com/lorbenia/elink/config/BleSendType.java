/*
 * Lists the send modes, each with a fixed integer code in steps of ten, from AUTO_LOCK 10 to
 * INTER_LOCK 70, read through getValue.
 */
package com.lorbenia.elink.config;

public enum BleSendType {

    AUTO_LOCK(10),      //自锁
    JOG(20),            //寸动
    SCH_ON(30),         //定时开
    SCH_OFF(40),        //定时关
    PERIOD_ON(50),      //周期开
    PERIOD_OFF(60),     //周期关
    INTER_LOCK(70);     //互锁

    private int value = 0;

    private BleSendType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
