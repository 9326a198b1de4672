package com.lorbenia.elink.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * One switch button of a page. The id is "<pageId>_<index>" and parent holds the page id, so a
 * page's buttons are found by parent.
 */
@Table(name = "switch_button_bean")
public class SwitchButtonBean {

    private String id;

    private int parent;

    private int bindex;

    private String name;

    private String remark;

    /** A BleSendType value. */
    private int type;

    /** 0 off, any other value on. */
    private int state;

    /** Jog time in tenths of a second. */
    private int jogPeriod;

    /** Delay time; null until set. */
    private Integer hour;

    private Integer minute;

    private Integer second;

    public SwitchButtonBean() {
    }

    public SwitchButtonBean(String id, int bindex, int parent, String name, String remark, int type, int state) {
        this.id = id;
        this.bindex = bindex;
        this.parent = parent;
        this.name = name;
        this.remark = remark;
        this.type = type;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public int getBindex() {
        return bindex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getJogPeriod() {
        return jogPeriod;
    }

    public void setJogPeriod(int jogPeriod) {
        this.jogPeriod = jogPeriod;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public Integer getSecond() {
        return second;
    }

    public void setSecond(Integer second) {
        this.second = second;
    }
}
