/*
 * Stores, as one row of the "ble_gatt_attr" table, three pairs of service and characteristic
 * strings (read, write and notify) under an int id, plus a jdy flag. Only getJdy adds logic: it
 * turns an unset flag into 0.
 */
package com.lorbenia.elink.bean;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "ble_gatt_attr")
public class BleGattAttrBean {
    /**
     * Primitive int, so a bean built with the no-argument constructor has id 0 until setId or the
     * one-argument constructor sets it.
     */
    private int id;
    private String readService;
    private String readCharacter;

    private String writeService;
    private String writeCharacter;

    private String notifyService;
    private String notifyCharacter;

    /**JDY设备标记，未设置时为0*/
    private Integer jdy;

    public BleGattAttrBean(int id) {
        this.id = id;
    }
    public BleGattAttrBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReadService() {
        return readService;
    }

    public void setReadService(String readService) {
        this.readService = readService;
    }

    public String getReadCharacter() {
        return readCharacter;
    }

    public void setReadCharacter(String readCharacter) {
        this.readCharacter = readCharacter;
    }

    public String getWriteService() {
        return writeService;
    }

    public void setWriteService(String writeService) {
        this.writeService = writeService;
    }

    public String getWriteCharacter() {
        return writeCharacter;
    }

    public void setWriteCharacter(String writeCharacter) {
        this.writeCharacter = writeCharacter;
    }

    public String getNotifyService() {
        return notifyService;
    }

    public void setNotifyService(String notifyService) {
        this.notifyService = notifyService;
    }

    public String getNotifyCharacter() {
        return notifyCharacter;
    }

    public void setNotifyCharacter(String notifyCharacter) {
        this.notifyCharacter = notifyCharacter;
    }

    /**
     * A null flag reads as 0, so callers can unbox and compare the result without a null check;
     * setJdy(null) also reads back as 0.
     */
    public Integer getJdy() {
        if(jdy==null)
            return 0;
        return jdy;
    }

    public void setJdy(Integer jdy) {
        this.jdy = jdy;
    }
}
