// Stand-in for FastBle's BleScanState, written for this app.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
