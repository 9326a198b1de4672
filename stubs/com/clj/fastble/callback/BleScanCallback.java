// Stand-in for FastBle's BleScanCallback, written for this app.
// BleManager calls these on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Called once for each new device that passes the scan rule. */
    public abstract void onScanning(BleDevice bleDevice);

    /** Called when the scan times out or is cancelled, with every device reported by onScanning. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
