/*
 * Bundles a BLE_STATE and a BLE_CONNECT_STATE into one message object built through getInstance,
 * with getters and no setters.
 */
package com.lorbenia.elink.msg;

import com.lorbenia.elink.config.BLE_CONNECT_STATE;
import com.lorbenia.elink.config.BLE_STATE;

public class DeviceStateMessage {

    private BLE_CONNECT_STATE bleConnectState;
    private BLE_STATE bleState;
    /**
     * Argument order is bleState then bleConnectState, the reverse of the field order; the two
     * enum types differ, so a swap fails to compile.
     */
    public static DeviceStateMessage getInstance(BLE_STATE bleState,BLE_CONNECT_STATE bleConnectState) {
        return new DeviceStateMessage(bleState,bleConnectState);
    }

    private DeviceStateMessage(BLE_STATE bleState, BLE_CONNECT_STATE bleConnectState) {
        this.bleConnectState = bleConnectState;
        this.bleState = bleState;
    }

    public BLE_CONNECT_STATE getBleConnectState() {
        return bleConnectState;
    }

    public BLE_STATE getBleState() {
        return bleState;
    }
}
