package com.lorbenia.elink.bean;

import java.util.UUID;

/**
 * The service and characteristic UUIDs of one GATT role (read, write or notify).
 */
public class BluetoothGattAttBean {

    private UUID service;

    private UUID character;

    public BluetoothGattAttBean(UUID service, UUID character) {
        this.service = service;
        this.character = character;
    }

    public UUID getService() {
        return service;
    }

    public UUID getCharacter() {
        return character;
    }
}
