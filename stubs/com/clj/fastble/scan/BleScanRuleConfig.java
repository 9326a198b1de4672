// Stand-in for FastBle's BleScanRuleConfig, written for this app.
// Which devices a scan reports, the autoConnect flag for connectGatt, and the scan time-out.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {

    private final UUID[] serviceUuids;
    private final String[] deviceNames;
    private final boolean fuzzy;
    private final String deviceMac;
    private final boolean autoConnect;
    private final long scanTimeOut;

    private BleScanRuleConfig(Builder builder) {
        serviceUuids = builder.serviceUuids;
        deviceNames = builder.deviceNames;
        fuzzy = builder.fuzzy;
        deviceMac = builder.deviceMac;
        autoConnect = builder.autoConnect;
        scanTimeOut = builder.scanTimeOut;
    }

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {

        private UUID[] serviceUuids;
        private String[] deviceNames;
        private boolean fuzzy;
        private String deviceMac;
        private boolean autoConnect;
        private long scanTimeOut = 10000;

        /** Only devices advertising one of these services; null or empty for any. */
        public Builder setServiceUuids(UUID[] uuids) {
            serviceUuids = uuids;
            return this;
        }

        /** Only devices with one of these names (fuzzy: name contains it); no names for any. */
        public Builder setDeviceName(boolean fuzzy, String... names) {
            this.fuzzy = fuzzy;
            deviceNames = names;
            return this;
        }

        /** Only the device with this MAC; null for any. */
        public Builder setDeviceMac(String mac) {
            deviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        /** Milliseconds until the scan stops by itself; 0 or less scans until cancelScan. */
        public Builder setScanTimeOut(long timeOut) {
            scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(this);
        }
    }
}
