/*
 * Describes one stored page as a row of the "ble_page_bean" table: a name, a button count, a bound
 * MAC, a BLE name, a pass string and an auto-connect flag. BleItemBiz saves and loads it, and
 * picks insert or update from whether the id is null.
 */
package com.lorbenia.elink.bean;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "ble_page_bean")
public class BlePageBean {

    /**
     * Integer rather than int because null means "not stored yet"; BleItemBiz.savePage inserts
     * when this is null and updates otherwise.
     */
    private Integer id;

    private String pass;

    private String name;

    private Integer btns;

    private String bindedMac;

    private String bleName;

    /**是否打开自动连接*/
    private int autoConnect;

    public BlePageBean() {
    }

    /**
     * The int btns is boxed into the Integer field; pass, bleName and bindedMac stay null and
     * autoConnect stays 0.
     */
    public BlePageBean(Integer id, String name, int btns) {
        this.id = id;
        this.name = name;
        this.btns = btns;
    }

    public BlePageBean(Integer id, String name, int btns, String bindedMac) {
        this.id = id;
        this.name = name;
        this.btns = btns;
        this.bindedMac = bindedMac;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getBtns() {
        return btns;
    }

    public String getBindedMac() {
        return bindedMac;
    }

    public void setBindedMac(String bindedMac) {
        this.bindedMac = bindedMac;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setBtns(Integer btns) {
        this.btns = btns;
    }

    public int getAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(int autoConnect) {
        this.autoConnect = autoConnect;
    }
}
