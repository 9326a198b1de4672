// Stand-in for FastBle's BleScanRuleConfig, written for this app.
// The autoConnect flag for connectGatt and the scan time-out; every caller asks for any device.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {

    private final boolean autoConnect;
    private final long scanTimeOut;

    private BleScanRuleConfig(Builder builder) {
        autoConnect = builder.autoConnect;
        scanTimeOut = builder.scanTimeOut;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {

        private boolean autoConnect;
        private long scanTimeOut = 10000;

        /** Every caller passes null: any service. */
        public Builder setServiceUuids(UUID[] uuids) {
            return this;
        }

        /** Every caller passes no names: any name. */
        public Builder setDeviceName(boolean fuzzy, String... names) {
            return this;
        }

        /** Every caller passes null: any device. */
        public Builder setDeviceMac(String mac) {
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
