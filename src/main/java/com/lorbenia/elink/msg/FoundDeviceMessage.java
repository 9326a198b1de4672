/*
 * Wraps one BleSearchedDevice as a found-device message; the private constructor leaves
 * getInstance as the only way to build one, and no setter exists.
 */
package com.lorbenia.elink.msg;

import com.lorbenia.elink.bean.BleSearchedDevice;

public class FoundDeviceMessage {

    private BleSearchedDevice device;

    public static FoundDeviceMessage getInstance(BleSearchedDevice device) {
        return new FoundDeviceMessage(device);
    }

    private FoundDeviceMessage(BleSearchedDevice device) {
        this.device = device;
    }

    public BleSearchedDevice getDevice() {
        return device;
    }
}
