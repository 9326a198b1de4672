// Stand-in for FastBle's BleManager, written for this app: BLE scan, connect, read, write and
// notify over android.bluetooth, with every callback delivered on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Call it from the main thread. GATT requests of one device run one at a time, in the order
 * asked; each one that gets no answer within the operate time-out fails.
 */
public class BleManager {

    /**
     * Singleton run on a main-thread Handler: a scan reports each new MAC once to onScanning and
     * the whole list to onScanFinished, and each MAC gets one Connection that counts as connected
     * only after service discovery. Reads, writes and notify set-ups queue on that Connection,
     * each waiting for the previous answer or the operate time-out. Unlike FastBle, there is no
     * connect limit, reconnect, indicate, stopNotify, MTU or RSSI call.
     */
    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    private Application application;
    private BluetoothAdapter adapter;
    private Handler handler;
    private BleScanRuleConfig scanRule;
    private boolean logEnabled;
    private int splitWriteNum;
    private long connectOverTime;
    private long operateTimeout;
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private Scan scan;
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /** Init with another Application than before (a new process or test) drops all old state. */
    public void init(Application app) {
        if (app == application) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        application = app;
        handler = new Handler(Looper.getMainLooper());
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        scanRule = new BleScanRuleConfig.Builder().build();
        logEnabled = false;
        splitWriteNum = 20;
        connectOverTime = 10000;
        operateTimeout = 5000;
        scanState = BleScanState.STATE_IDLE;
        scan = null;
        connections.clear();
    }

    public boolean isSupportBle() {
        return adapter != null
                && application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the adapter to turn on; the system then broadcasts BluetoothAdapter.ACTION_STATE_CHANGED. */
    public void enableBluetooth() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    /** Writes longer than this many bytes go out in packets of this size. */
    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    /** Milliseconds a connect may take, service discovery included, before it fails. */
    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /** Milliseconds a read, write packet or notify set-up may wait for its answer. */
    public BleManager setOperateTimeout(long time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    // ---- scan ----

    public void scan(final BleScanCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? adapter.getBluetoothLeScanner() : null;
        if (scanState == BleScanState.STATE_SCANNING || scanner == null) {
            log("scan refused");
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        Scan s = new Scan(callback, scanner);
        scan = s;
        scanState = BleScanState.STATE_SCANNING;
        handler.post(() -> callback.onScanStarted(true));
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // Only the rule's time-out and auto-connect flag are used here: no filter is passed, and
        // onScanResult keeps every new address, whereas FastBle drops devices that miss the rule's
        // names, MAC or service UUIDs.
        scanner.startScan(null, settings, s);
        if (scanRule.getScanTimeOut() > 0) {
            handler.postDelayed(s.timeout, scanRule.getScanTimeOut());
        }
        log("scan started");
    }

    /** Stops the running scan; its callback still gets onScanFinished. */
    public void cancelScan() {
        if (scan != null) {
            finishScan(scan);
        }
    }

    private void finishScan(final Scan s) {
        if (s != scan) {
            return;
        }
        scan = null;
        scanState = BleScanState.STATE_IDLE;
        handler.removeCallbacks(s.timeout);
        if (isBlueEnable()) {
            s.scanner.stopScan(s);
        }
        final List<BleDevice> list = new ArrayList<>(s.found);
        handler.post(() -> s.callback.onScanFinished(list));
        log("scan finished, " + list.size() + " devices");
    }

    private void onScanResult(Scan s, ScanResult result) {
        if (s != scan) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        for (BleDevice known : s.found) {
            if (known.getMac().equals(device.getAddress())) {
                return;
            }
        }
        ScanRecord record = result.getScanRecord();
        BleDevice bleDevice = new BleDevice(device, record == null ? null : record.getBytes());
        s.found.add(bleDevice);
        s.callback.onScanning(bleDevice);
    }

    /** One running scan; the stack may call it off the main thread, so results are posted. */
    private class Scan extends ScanCallback {

        final BleScanCallback callback;
        final BluetoothLeScanner scanner;
        final List<BleDevice> found = new ArrayList<>();
        final Runnable timeout = () -> finishScan(this);

        Scan(BleScanCallback callback, BluetoothLeScanner scanner) {
            this.callback = callback;
            this.scanner = scanner;
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(() -> BleManager.this.onScanResult(this, result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            log("scan failed, error " + errorCode);
            handler.post(() -> finishScan(this));
        }
    }

    // ---- connect ----

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        return connect(new BleDevice(adapter.getRemoteDevice(mac), null), callback);
    }

    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (!isBlueEnable()) {
            handler.post(() -> callback.onConnectFail(bleDevice, new BleException("Bluetooth not enable!")));
            return null;
        }
        Connection old = connections.remove(bleDevice.getMac());
        if (old != null) {
            old.close();
        }
        final Connection c = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), c);
        handler.post(callback::onStartConnect);
        BluetoothDevice device = bleDevice.getDevice();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            c.gatt = device.connectGatt(application, scanRule.isAutoConnect(), c, BluetoothDevice.TRANSPORT_LE);
        } else {
            c.gatt = device.connectGatt(application, scanRule.isAutoConnect(), c);
        }
        if (c.gatt == null) {
            handler.post(() -> connectFailed(c, "connectGatt returned null"));
        } else {
            handler.postDelayed(c.connectTimeout, connectOverTime);
        }
        log("connecting " + bleDevice.getMac());
        return c.gatt;
    }

    /** Drops the link; the device's callback gets onDisConnected with isActiveDisConnected true. */
    public void disconnect(BleDevice bleDevice) {
        final Connection c = connections.remove(bleDevice.getMac());
        if (c == null) {
            return;
        }
        c.close();
        handler.post(() -> c.callback.onDisConnected(true, c.bleDevice, c.gatt, BluetoothGatt.GATT_SUCCESS));
        log("disconnected " + c.bleDevice.getMac());
    }

    public void disconnectAllDevice() {
        for (Connection c : new ArrayList<>(connections.values())) {
            disconnect(c.bleDevice);
        }
    }

    /** Stops the scan, closes every link and drops every callback not yet delivered. */
    public void destroy() {
        cancelScan();
        disconnectAllDevice();
        handler.removeCallbacksAndMessages(null);
    }

    private void onConnectionStateChange(Connection c, int status, int newState) {
        if (c.closed) {
            return;
        }
        log("connection state " + newState + ", status " + status + ", " + c.bleDevice.getMac());
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            if (!c.connected && !c.gatt.discoverServices()) {
                connectFailed(c, "discoverServices failed");
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (c.connected) {
                connections.remove(c.bleDevice.getMac());
                c.close();
                c.callback.onDisConnected(false, c.bleDevice, c.gatt, status);
            } else {
                connectFailed(c, "connect failed, gatt status " + status);
            }
        }
    }

    private void onServicesDiscovered(Connection c, int status) {
        if (c.closed || c.connected) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            connectFailed(c, "service discovery failed, gatt status " + status);
            return;
        }
        c.connected = true;
        handler.removeCallbacks(c.connectTimeout);
        c.callback.onConnectSuccess(c.bleDevice, c.gatt, status);
    }

    private void connectFailed(Connection c, String description) {
        if (c.closed) {
            return;
        }
        if (connections.get(c.bleDevice.getMac()) == c) {
            connections.remove(c.bleDevice.getMac());
        }
        c.close();
        log(description + ", " + c.bleDevice.getMac());
        c.callback.onConnectFail(c.bleDevice, new BleException(description));
    }

    // ---- read, write, notify ----

    public void read(BleDevice bleDevice, String serviceUuid, String characteristicUuid,
                     final BleReadCallback callback) {
        Connection c = connections.get(bleDevice.getMac());
        final String problem = findProblem(c, serviceUuid, characteristicUuid);
        if (problem != null) {
            handler.post(() -> callback.onReadFailure(new BleException(problem)));
            return;
        }
        c.enqueue(new Operation(c.characteristic(serviceUuid, characteristicUuid)) {
            @Override
            boolean start(BluetoothGatt gatt) {
                return gatt.readCharacteristic(characteristic);
            }

            @Override
            void done(byte[] value) {
                callback.onReadSuccess(value);
            }

            @Override
            void fail(String description) {
                callback.onReadFailure(new BleException(description));
            }
        });
    }

    /** Sends data in packets of the split size; onWriteSuccess comes once per packet. */
    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data,
                      final BleWriteCallback callback) {
        Connection c = connections.get(bleDevice.getMac());
        String problem = findProblem(c, serviceUuid, characteristicUuid);
        if (problem == null && (data == null || data.length == 0)) {
            problem = "data is empty";
        }
        if (problem != null) {
            final BleException exception = new BleException(problem);
            handler.post(() -> callback.onWriteFailure(exception));
            return;
        }
        BluetoothGattCharacteristic characteristic = c.characteristic(serviceUuid, characteristicUuid);
        // Data is always split, with the packet count rounded up (45 bytes at 20 per packet gives
        // 20, 20 and 5); FastBle also has write overloads that turn splitting off or pause between
        // packets.
        final int total = (data.length + splitWriteNum - 1) / splitWriteNum;
        for (int i = 0; i < total; i++) {
            final int current = i + 1;
            final byte[] packet = Arrays.copyOfRange(data, i * splitWriteNum,
                    Math.min(data.length, (i + 1) * splitWriteNum));
            final Connection connection = c;
            c.enqueue(new Operation(characteristic) {
                @Override
                boolean start(BluetoothGatt gatt) {
                    characteristic.setValue(packet);
                    return gatt.writeCharacteristic(characteristic);
                }

                @Override
                void done(byte[] value) {
                    callback.onWriteSuccess(current, total, packet);
                }

                @Override
                void fail(String description) {
                    connection.dropWrites(callback);
                    callback.onWriteFailure(new BleException(description));
                }

                @Override
                BleWriteCallback writeCallback() {
                    return callback;
                }
            });
        }
    }

    /** Turns notifications on; the data then reaches callback.onCharacteristicChanged. */
    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid,
                       final BleNotifyCallback callback) {
        final Connection c = connections.get(bleDevice.getMac());
        final String problem = findProblem(c, serviceUuid, characteristicUuid);
        if (problem != null) {
            handler.post(() -> callback.onNotifyFailure(new BleException(problem)));
            return;
        }
        c.enqueue(new Operation(c.characteristic(serviceUuid, characteristicUuid)) {
            @Override
            boolean start(BluetoothGatt gatt) {
                if (!gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                c.notifyCallbacks.put(characteristic.getUuid(), callback);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    c.answer(characteristic, BluetoothGatt.GATT_SUCCESS, null);
                    return true;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }

            @Override
            void done(byte[] value) {
                callback.onNotifySuccess();
            }

            @Override
            void fail(String description) {
                c.notifyCallbacks.remove(characteristic.getUuid());
                callback.onNotifyFailure(new BleException(description));
            }
        });
    }

    private static String findProblem(Connection c, String serviceUuid, String characteristicUuid) {
        if (c == null || !c.connected) {
            return "This device is not connected";
        }
        if (c.characteristic(serviceUuid, characteristicUuid) == null) {
            return "Characteristic " + characteristicUuid + " of service " + serviceUuid + " not found";
        }
        return null;
    }

    private void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }

    /** One GATT request; done and fail run on the main thread. */
    private abstract static class Operation {

        final BluetoothGattCharacteristic characteristic;

        Operation(BluetoothGattCharacteristic characteristic) {
            this.characteristic = characteristic;
        }

        /** Sends the request; false when the stack refused it. */
        abstract boolean start(BluetoothGatt gatt);

        abstract void done(byte[] value);

        abstract void fail(String description);

        BleWriteCallback writeCallback() {
            return null;
        }
    }

    /** The GATT link to one device, and its callback from the stack (called off the main thread). */
    private class Connection extends BluetoothGattCallback {

        final BleDevice bleDevice;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final LinkedList<Operation> queue = new LinkedList<>();
        final Runnable connectTimeout = () -> connectFailed(this, "connect time out");
        final Runnable operateTimeoutTask = () -> failCurrent("operate time out");
        BluetoothGatt gatt;
        Operation current;
        boolean connected;
        boolean closed;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void enqueue(Operation operation) {
            queue.add(operation);
            if (current == null) {
                startNext();
            }
        }

        void startNext() {
            while (current == null && !queue.isEmpty() && !closed) {
                final Operation operation = queue.poll();
                current = operation;
                if (operation.start(gatt)) {
                    handler.postDelayed(operateTimeoutTask, operateTimeout);
                } else {
                    current = null;
                    handler.post(() -> operation.fail("gatt refused the request"));
                }
            }
        }

        /** The stack answered the request on this characteristic; may be called off the main thread. */
        void answer(final BluetoothGattCharacteristic characteristic, final int status, final byte[] value) {
            handler.post(() -> {
                Operation operation = current;
                if (closed || operation == null || operation.characteristic != characteristic) {
                    return;
                }
                current = null;
                handler.removeCallbacks(operateTimeoutTask);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    operation.done(value);
                } else {
                    operation.fail("gatt status " + status);
                }
                startNext();
            });
        }

        void failCurrent(String description) {
            Operation operation = current;
            if (operation == null) {
                return;
            }
            current = null;
            operation.fail(description);
            startNext();
        }

        /** Drops the packets still queued for a write whose packet failed. */
        void dropWrites(BleWriteCallback writeCallback) {
            Iterator<Operation> it = queue.iterator();
            while (it.hasNext()) {
                if (it.next().writeCallback() == writeCallback) {
                    it.remove();
                }
            }
        }

        /** Ends the link; requests not yet answered fail. */
        void close() {
            closed = true;
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(operateTimeoutTask);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            final List<Operation> pending = new ArrayList<>(queue);
            if (current != null) {
                pending.add(0, current);
            }
            current = null;
            queue.clear();
            for (final Operation operation : pending) {
                handler.post(() -> operation.fail("device disconnected"));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> BleManager.this.onConnectionStateChange(this, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, final int status) {
            handler.post(() -> BleManager.this.onServicesDiscovered(this, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            answer(characteristic, status, value == null ? new byte[0] : value.clone());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            answer(characteristic, status, value.clone());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            answer(characteristic, status, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            answer(descriptor.getCharacteristic(), status, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            changed(characteristic.getUuid(), value == null ? new byte[0] : value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            changed(characteristic.getUuid(), value.clone());
        }

        private void changed(final UUID uuid, final byte[] value) {
            handler.post(() -> {
                BleNotifyCallback notifyCallback = notifyCallbacks.get(uuid);
                if (!closed && notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }
    }
}
