package com.lorbenia.elink.bean;

/**
 * A device found by a scan: its advertised name and its MAC in compact upper-case form.
 */
public class BleSearchedDevice {

    private String name;

    private String mac;

    public BleSearchedDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
