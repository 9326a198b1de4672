/*
 * Holds one timer row: the page and button it belongs to, the on/off state, a device channel, a
 * day-hour-minute-second delay and the resulting fire time. Every field is boxed or a reference,
 * so unset values stay null rather than zero.
 */
package com.lorbenia.elink.bean;

import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 * One scheduled timer of a page. A null id means not yet stored; day to second stay null until
 * set, and sendTime is when the timer fires.
 */
@Table(name = "sch_timer_bean")
public class SchTimerBean {

    private Integer id;

    /**
     * Page id is kept as text here, unlike the int parent of a switch button.
     */
    private String pageId;

    /** 1 switches on, 0 off. */
    private Integer state;

    private String btnId;

    private String btnName;

    private Integer btnIdx;

    /** Timer channel of the device, 1 to 12. */
    private Integer channel;

    /**
     * Each of day, hour, minute and second is boxed, so its getter returns null until set, and
     * unboxing that null throws a NullPointerException.
     */
    private Integer day;

    private Integer hour;

    private Integer minute;

    private Integer second;

    /**
     * sendTime is an absolute Date, while day to second are separate parts; nothing in this class
     * keeps the two in step.
     */
    private Date sendTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setBtnId(String btnId) {
        this.btnId = btnId;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public Integer getBtnIdx() {
        return btnIdx;
    }

    public void setBtnIdx(Integer btnIdx) {
        this.btnIdx = btnIdx;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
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

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }
}
