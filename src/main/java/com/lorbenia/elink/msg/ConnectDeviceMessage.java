/*
 * Wraps one BleSearchedDevice as a message object; instances come only from getInstance because
 * the constructor is private, and no setter exists.
 */
package com.lorbenia.elink.msg;

import com.lorbenia.elink.bean.BleSearchedDevice;

public class ConnectDeviceMessage {

    private BleSearchedDevice device;

    public static ConnectDeviceMessage getInstance(BleSearchedDevice device) {
        return new ConnectDeviceMessage(device);
    }

    private ConnectDeviceMessage(BleSearchedDevice device) {
        this.device = device;
    }

    public BleSearchedDevice getDevice() {
        return device;
    }
}
