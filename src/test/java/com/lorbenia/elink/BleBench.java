package com.lorbenia.elink;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lorbenia.elink.config.ConfigInc;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.UUID;

/**
 * Test support: Robolectric's Bluetooth shadows stand in for the phone's radio and for one remote
 * BLE device, whose GATT table has one service with one characteristic (read, write, notify).
 * Every byte the app writes to the device is recorded while the main looper runs here.
 */
class BleBench {

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    BluetoothGatt gatt;
    BluetoothGattCharacteristic characteristic;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] lastWrite;

    /**
     * A phone with Bluetooth LE switched on and the permissions the app asks for allowed. The
     * app's cached database handle is pointed at this test's fresh database.
     */
    BleBench() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
        ConfigInc.getCreateDB(app);
    }

    /** The remote device answers a connect and offers this service and characteristic. */
    void device(String mac, String service, String characteristicUuid) {
        BluetoothGattService gattService = new BluetoothGattService(uuid(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(uuid(characteristicUuid),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(characteristic);
        characteristic.setValue(new byte[0]);
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(g -> {
            gatt = g;
            shadowOf(g).addDiscoverableService(gattService);
            shadowOf(g).allowCharacteristicNotification(characteristic);
            shadowOf(g).notifyConnection(mac);
        });
    }

    /** The running scan sees a device with this name and MAC. */
    void advertise(String name, String mac) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(new byte[62]), -60,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    /** The device sends this notification. */
    void notifyApp(byte[] data) {
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, data);
        idle();
    }

    /** The device drops the link. */
    void dropLink(String mac) {
        shadowOf(gatt).notifyDisconnection(mac);
        idle();
    }

    /** The adapter is switched off (which drops the link) or on, with the system's broadcast. */
    void switchBluetooth(boolean on) {
        if (!on && gatt != null && shadowOf(gatt).isConnected()) {
            dropLink(gatt.getDevice().getAddress());
        }
        shadowOf(adapter).setEnabled(on);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle();
    }

    /**
     * Runs what is due now on the main looper. Every click through a ButterKnife binding must be
     * followed by this: its debounce flag is set again only by a task on the main looper.
     */
    void idle() {
        advance(0);
    }

    /** Lets the given milliseconds pass on the main looper, task by task. */
    void advance(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            record();
            if (!looper.isIdle()) {
                looper.runOneTask();
                continue;
            }
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(next.toMillis() - SystemClock.uptimeMillis()));
        }
        long left = end - SystemClock.uptimeMillis();
        if (left > 0) {
            looper.idleFor(Duration.ofMillis(left));
        }
        record();
    }

    /** The bytes written to the device since the last call, packets joined. */
    byte[] takeWritten() {
        record();
        byte[] bytes = written.toByteArray();
        written.reset();
        return bytes;
    }

    private void record() {
        byte[] latest = gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
        if (latest != null && latest != lastWrite && latest != BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) {
            written.write(latest, 0, latest.length);
        }
        lastWrite = latest;
    }

    /** Types into the latest dialog's text field and confirms. */
    void answer(String value) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs one tick of the activity's timer-driven handler with this field name. */
    void tick(Activity activity, String handlerName) {
        try {
            java.lang.reflect.Field field = activity.getClass().getDeclaredField(handlerName);
            field.setAccessible(true);
            ((Handler) field.get(activity)).sendEmptyMessage(1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The first text field in a view tree, such as a dialog's. */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }
}
