package com.lorbenia.elink;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.google.android.flexbox.FlexboxLayout;
import com.lorbenia.elink.config.BLE_CONNECT_STATE;
import com.lorbenia.elink.config.BLE_STATE;
import com.lorbenia.elink.melsec.Hex;
import com.lorbenia.elink.melsec.MelsecC4Message;
import com.lorbenia.elink.melsec.MelsecC4Request;
import com.lorbenia.elink.utils.DESUtil;
import com.lorbenia.elink.utils.SysUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Preference keys for the lease end date of the platform on the center, left and right button,
     * stored in the yyyy-MM-dd form of SDF. The dates move with their platform numbers when a side
     * button is swapped into the center.
     */
    public static final String CENTER_EXPIREDAT = "centerExpiredAt";
    public static final String LEFT_EXPIREDAT = "leftExpiredAt";
    public static final String RIGHT_EXPIREDAT = "rightExpiredAt";
    /**
     * Name of the SharedPreferences file that holds every stored value of this screen, under the
     * keys here and under "datas".
     */
    public static final String APP_NAME = "carmatrix";
    public static final String LOG_TAG = "carmatrix";

    /**
     * Keys of the stored serial number and manager password; the serial is written only by
     * onFinishButtonClick after its checks pass.
     */
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String MANAGER_PASSWORD = "managerPassword";

    // 打开GPS设置与定位权限请求码
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Request code passed to requestPermissions by checkPermissions.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;

    /**
     * REQUESTCODE and RESULTCODE pair the LeaseSettingActivity launch with the result that makes
     * onActivityResult redraw through changeState.
     */
    public static final int REQUESTCODE = 0x002;
    /**
     * Request code of the QR capture screen; its result fills the serial field.
     */
    public static final int QR_REQUESTCODE = 0x066;
    public static final int RESULTCODE = 1;

    /**
     * Machine states as reported in byte 16 of an accepted notification frame.
     * onCharacteristicChanged passes on only values below 5, and changeState picks the texts,
     * button opacity and spinner from them.
     */
    public static final int EQUIPMENT_INIT = 0x000;
    public static final int EQUIPMENT_READY = 0x001;
    public static final int EQUIPMENT_IN_OPRATE = 0x002;
    public static final int EQUIPMENT_GATES_OPENING = 0x003;
    public static final int EQUIPMENT_FAULT = 0x004;

    /**
     * Lease dates are compared at day granularity through this one format, which both parses
     * stored dates and strips the time from today's date.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");

    @BindView(R.id.sampleGif)
    ImageView sampleGif;

    /**
     * Shows the freeze countdown, written once a second by the freeze task.
     */
    @BindView(R.id.countdownTxt)
    TextView countdownTxt;

    @BindView(R.id.mainTopView)
    View mainTopView;

    /**
     * Shown only while isFreezing holds, and hidden again when the freeze ends.
     */
    @BindView(R.id.mainBottomView)
    View mainBottomView;

    /**
     * Used both for Bluetooth problems and for a lost connection, with errorMsg giving the reason.
     */
    @BindView(R.id.errorView)
    View errorView;
    /**
     * Loading spinner, visible only while the machine reports that it is running.
     */
    @BindView(R.id.avi)
    AVLoadingIndicatorView avi;
    @BindView(R.id.errorMsg)
    TextView errorMsg;

    /**
     * Holds tipsMsg, the text for the current machine state, while connected in work mode.
     */
    @BindView(R.id.tipsView)
    View tipsView;

    @BindView(R.id.errorTipsMsg)
    TextView errorTipsMsg;

    @BindView(R.id.erorTipsView)
    View errorTipsView;


    @BindView(R.id.tipsMsg)
    TextView tipsMsg;

    /**
     * Container of the three platform buttons; hidden whenever an error, the setup prompt or the
     * freeze takes the screen.
     */
    @BindView(R.id.center)
    View centerView;

    @BindView(R.id.leftBtn)
    View leftBtn;

    @BindView(R.id.rightBtn)
    View rightBtn;

    /**
     * These three show datas[0], datas[1] and datas[2] and are the click targets for using or
     * editing each platform.
     */
    @BindView(R.id.centerParking)
    TextView centerParking;

    @BindView(R.id.leftParking)
    TextView leftParking;

    @BindView(R.id.rightParking)
    TextView rightParking;

    /**
     * Button backgrounds are drawn at full opacity only while the machine is ready, and at half
     * opacity otherwise.
     */
    @BindView(R.id.centerBtn)
    View centerBtn;

    /**
     * Row under the center button; hidden when both side platforms are unset.
     */
    @BindView(R.id.centerBottom)
    View centerBottom;

    /**
     * Platform numbers as two-digit strings: index 0 is center, 1 is left and 2 is right, and "00"
     * means the slot is unset. They are stored comma-joined under "datas", and initData and
     * saveDatas keep three entries.
     */
    private String[] datas;


    /**
     * 系统蓝牙状态
     */
    private BLE_STATE bleState = BLE_STATE.INIT;
    /**
     * 连接状态
     */
    private BLE_CONNECT_STATE bleConnectState = BLE_CONNECT_STATE.INIT;

    /**
     * 工作中状态还是管理员高级设置状态
     */
    private boolean workMode = true;

    /**
     * 设备状态
     */
    private int equipmentState = EQUIPMENT_INIT;

    /**
     * 动画状况
     */
    boolean animating;

    /**
     * Setup prompt shown instead of the buttons while no serial is stored or the center platform
     * is unset.
     */
    @BindView(R.id.centerSetting)
    FlexboxLayout centerSetting;

    @BindView(R.id.centerSettingIcon)
    View centerSettingIcon;

    @BindView(R.id.leftSettingIcon)
    View leftSettingIcon;

    @BindView(R.id.rightSettingIcon)
    View rightSettingIcon;

    @BindView(R.id.settingButton)
    ImageView settingButton;

    @BindView(R.id.otherSetting)
    View otherSetting;

    @BindView(R.id.finishButton)
    Button finishButton;

    @BindView(R.id.initSettingBtn)
    Button initSettingBtn;

    /**
     * Holds the serial typed by the manager or filled in from a scanned code; it is read when
     * finish is pressed.
     */
    @BindView(R.id.serialNumberEdit)
    EditText serialNumberEdit;

    private RxPermissions rxPermissions;


    /**
     * Created with the activity on the main thread, so the delayed steps posted to it run on that
     * thread: scan retries, the second center write, the swap after the animation and the end of a
     * freeze.
     */
    private Handler handler = new Handler();

    private static final int MSG_SHOW_KEYBOARD = 1;

    /**
     * True from the moment a matching device is found until the connect succeeds, fails or drops.
     * While it is set, further scan matches are ignored, and neither onResume nor connectHandler
     * starts a new scan.
     */
    private boolean connecting = false;

    /**
     * Copies of the stored lease dates, refreshed by changeState and by the swap steps.
     */
    private String centerExpiredAt;
    private String leftExpiredAt;
    private String rightExpiredAt;

    /**
     * Set by changeState from the dates; a slot whose lease has expired ignores taps in work mode.
     */
    private boolean isCenterExpired = false;
    private boolean isLeftExpired = false;
    private boolean isRightExpired = false;

    /**
     * timer drives the 3-second poll through readTaskHandler, and connectTimer drives the 4-second
     * reconnect check through connectHandler. Both are cancelled in onDestroy, and a cancelled
     * Timer cannot take new tasks, so initData must run only once per activity.
     */
    private final Timer timer = new Timer();
    private final Timer connectTimer = new Timer();

    private TimerTask task;


    /**
     * Set only in onConnectSuccess and cleared at each scan start and at the start of a freeze.
     * writeData needs it, so writes are dropped until a connect has succeeded.
     */
    private BleDevice connectedBleDevice;
    /**
     * Raised by inDisconnectAction once a center run reaches gates opening, and consumed by
     * changeState when the machine next reports ready.
     */
    private boolean willDisconnect = false;

    /**
     * True during the 60-second pause after a run. While it is set, the scan, disconnect and poll
     * callbacks leave the state alone; onPause clears it.
     */
    private boolean isFreezing = false;

    /**
     * Created anew for each freeze and dropped when the freeze ends.
     */
    private Timer freezeTimer;
    private TimerTask freezeTask;

    /**
     * Value on the countdown. The freeze task shows it and then lowers it, so it reads 10 down to
     * 0 over ten seconds and then stays at 0.
     */
    private int countdownNumber = 10;
    /**
     * Progress of a center run: -1 when idle, 0 after the center commands are written, 1 once the
     * machine reports running and 2 once it reports gates opening. At 2, inDisconnectAction sets
     * willDisconnect and returns it to -1. Polling counters and reconnect scans wait while it is 0
     * or more.
     */
    private int inDisconnectProcess = -1;

    // 自增标记
    private int addUp = 0;
    /**
     * stopped is 0 during normal polling. readTaskHandler sets it to 1 after five idle polls and
     * then counts polls, dropping the link once it passes 3 and allowing reconnects again once it
     * passes 5.
     */
    private int stopped = 0;
    /**
     * Highest platform number the dialog accepts, taken from characters 4 and 5 of the serial; a
     * serial with "12" there allows 0 to 12.
     */
    private int maxParkingNo = 0;

    /**
     * Encoded read request for d14, built once in initData and written one second after each
     * connect and on every poll tick.
     */
    private byte[] readData;

    private TimerTask connectTask;
    /**
     * deviceName is the first eight characters of the serial, and macAddress comes from characters
     * 8 to 19 through DESUtil. onScanning compares them with a scanned device's name and with its
     * MAC, separators removed and upper-cased.
     */
    private String deviceName;
    private String macAddress;

    private String serialNumber;
    private String managerPassword;

    /**
     * Allows scan retries after a failed scan and allows the reconnect checks. It is cleared by
     * onPause and by the idle disconnect in readTaskHandler, and set again by onResume and when
     * that idle wait ends.
     */
    private boolean canReconnect = true;
    /**
     * Loading dialog shown during a connect; showLoadingDialog replaces the reference each time,
     * and dismissLoadingDialog closes the current one.
     */
    private AlertDialog alertDialog;

    /**
     * Views are bound before initData because initData writes platform numbers and the serial into
     * them, and BleManager is initialised before any scan can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        hideStatusBarNavigationBar();

        rxPermissions = new RxPermissions(this);
        BleManager.getInstance().init(getApplication());
        initData();

        // Characters 4 and 5 of the stored serial give the highest platform number; a serial with
        // "08" there yields 8. Saved serials have 20 characters with digits there, so substring
        // and valueOf succeed. Without a serial, Bluetooth is not started until one is entered in
        // advanced mode.
        if (serialNumber != null && serialNumber.trim().length() > 0) {
            String maxNoStr = serialNumber.substring(4,6);
            maxParkingNo = Integer.valueOf(maxNoStr);
            initBle();
        }

        // Plays the bundled animated sample in sampleGif, caching the source on disk.
        Glide.with(this).load(R.mipmap.demo1).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(sampleGif);
    }



    /**
     * Joins the three slots with commas, so ["05","00","12"] is stored as "05,00,12". The trailing
     * comma the loop leaves is removed before the synchronous commit.
     */
    public void saveDatas() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        StringBuilder builder = new StringBuilder();
        for (String v : datas) {
            builder.append(v);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("datas", builder.toString());
        editor.commit();
    }

    /**
     * Loads the stored settings into fields and views, redraws once and starts both timers; called
     * only from onCreate.
     */
    public void initData() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        String dataStr = sp.getString("datas", "");
        // On first run all three slots are unset and "00,00,00" is stored, so the split below
        // yields three parts.
        if (dataStr == null || dataStr.trim().length() == 0) {
            dataStr = "00,00,00";
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("datas", dataStr);
            editor.commit();
        }
        datas = dataStr.split(",");
        centerParking.setText(datas[0]);
        leftParking.setText(datas[1]);
        rightParking.setText(datas[2]);

        // A stored serial has 20 characters, so both substrings fit. Without one, fixed
        // placeholders are used and no scan runs.
        serialNumber = sp.getString(SERIAL_NUMBER, "");
        if (serialNumber != null && serialNumber.trim().length() != 0) {
            deviceName = serialNumber.substring(0,8);
            macAddress = DESUtil.dvaluate(DESUtil.exchangePos(serialNumber.substring(8,20)));
        } else {
            deviceName = "HC-08";
            macAddress = "";
        }
        serialNumberEdit.setText(serialNumber);
        // A missing or blank stored password falls back to a fixed default, so advanced mode can
        // still be opened.
        managerPassword = sp.getString(MANAGER_PASSWORD, "");
        if (managerPassword == null || managerPassword.trim().length() == 0) {
            managerPassword = "88888888";
        }

        // changeState reads the lease dates.
        changeState();

        MelsecC4Request request = MelsecC4Message.buildReadRequest("d14");
        readData = new MelsecC4Message(request).encodeToByte();
        Log.i(LOG_TAG, Hex.byte2HexStr(readData));
        // A TimerTask runs on the timer's own thread, so each tick only posts a message. The poll
        // itself runs in readTaskHandler on the main thread, first after 5 s and then every 3 s.
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                readTaskHandler.sendMessage(message);
            }
        };
        timer.schedule(task, 5000, 3000);


        // 定时检查连接状态，断开时重新扫描连接
        connectTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                connectHandler.sendMessage(message);
            }
        };
        // The first reconnect check comes after 5 s, then one every 4 s, handled in
        // connectHandler.
        connectTimer.schedule(connectTask, 5000, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timers stop first so no tick posts work against a destroyed BleManager.
        connectTimer.cancel();
        timer.cancel();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        // The receiver exists only once initBle ran, which needs a stored serial.
        if (mReceive != null) unregisterReceiver(mReceive);
    }



    /**
     * Writes a request to the machine's characteristic. It does nothing unless Bluetooth is on,
     * the state is connected and a device is held. BleManager splits the data into packets of the
     * size set in initBle.
     */
    public void writeData(byte [] data) {
        if (bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
            if(connectedBleDevice != null) {
                BleManager.getInstance().write(
                        connectedBleDevice,
                        "0000ffe0-0000-1000-8000-00805f9b34fb",
                        "0000ffe1-0000-1000-8000-00805f9b34fb",
                        data,
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                // A fetch whose command was not written never reaches states 2
                                // and 3, so its sequence ends here.
                                if (inDisconnectProcess > -1) {
                                    inDisconnectProcess = -1;
                                    Toast.makeText(MainActivity.this, "The request failed, please try again", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Scans for up to 10 s. When a scan ends with no connection and no freeze running, the state
     * goes to disconnected and, while reconnects are allowed, a new scan starts after 2 s, so
     * scanning repeats until the device is found.
     */
    public void startScan() {
        // No service or MAC filter is given, so found devices reach onScanning, which does the
        // matching. The scan stops by itself after 10 s, and then onScanFinished runs.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(null)
                .setDeviceName(true)
                .setDeviceMac(null)
                .setAutoConnect(false)      // 连接时的autoConnect参数
                .setScanTimeOut(10000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // 开始扫描（主线程）
                Log.i(LOG_TAG, "ble scannstart:" + success);
                // Cleared at scan start so onScanFinished can tell whether this scan led to a
                // connection.
                connectedBleDevice = null;
            }

            @Override
            public void onScanning(BleDevice result) {
                // 扫描到一个符合扫描规则的BLE设备（主线程）
                String macAddr = result.getMac().replaceAll("[^(0-9A-Za-z)]", "").toUpperCase();
                // connecting is set right away, before onStartConnect, so later results for the
                // same device in this scan do not start a second connect.
                if (deviceName.equals(result.getName()) && macAddress.equals(macAddr) && !connecting) {
                    connectBle(result);
                    connecting = true;
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // A frozen screen skips this, because the freeze cancelled the scan itself and
                // restarts Bluetooth when it ends.
                if(connectedBleDevice == null && !isFreezing) {
                    bleConnectState  = BLE_CONNECT_STATE.DISCONNECTED;
                    changeState();
                    dismissLoadingDialog();
                    // While paused or blocked, onResume or connectHandler scans again instead.
                    if (canReconnect) handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startScan();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Connects to a matched device behind a loading dialog that each outcome dismisses. Success
     * stores the device, starts a one-off read, subscribes to notifications and sends the first
     * poll; a failure or a drop marks the state disconnected.
     */
    public void connectBle(BleDevice bleDevice) {
        showLoadingDialog();
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

            @Override
            public void onStartConnect() {
                connecting = true;
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                dismissLoadingDialog();
                connecting = false;
                bleConnectState  = BLE_CONNECT_STATE.DISCONNECTED;
                changeState();
                Log.i(LOG_TAG, String.format("%s %s connect fail ", bleDevice.getName(), bleDevice.getMac()));
                // After a failed connect, a new scan starts 2 s later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScan();
                    }
                }, 2000);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                dismissLoadingDialog();
                connecting = false;
                // The state and device are set before changeState, so the tips view replaces the
                // error view right away.
                bleConnectState  = BLE_CONNECT_STATE.CONNECTED;
                connectedBleDevice = bleDevice;
                changeState();
                // One read of the characteristic; its result is only logged.
                BleManager.getInstance().read(
                        bleDevice,
                        "0000ffe0-0000-1000-8000-00805f9b34fb",
                        "0000ffe1-0000-1000-8000-00805f9b34fb",
                        new BleReadCallback() {

                            @Override
                            public void onReadSuccess(byte[] data) {
                                String str = Hex.encodeHexStr(data);
                                String msg = "read bluetooth data: " + str;
                                Log.i(LOG_TAG, msg);
                            }

                            @Override
                            public void onReadFailure(BleException exception) {
                            }
                        });

                // Notifications on the same characteristic carry the machine state; this
                // subscription is where equipmentState is taken from the device.
                BleManager.getInstance().notify(
                        bleDevice,
                        "0000ffe0-0000-1000-8000-00805f9b34fb",
                        "0000ffe1-0000-1000-8000-00805f9b34fb",
                        new BleNotifyCallback() {

                            @Override
                            public void onNotifySuccess() {
                            }

                            @Override
                            public void onNotifyFailure(BleException exception) {
                            }

                            @Override
                            public void onCharacteristicChanged(byte[] data) {
                                // A frame is accepted only if it has more than 16 bytes, byte 2 is
                                // above 12, byte 14 is 0 and byte 16 is below 5. A 17-byte frame
                                // with byte 2 at 20, byte 14 at 0 and byte 16 at 1 sets
                                // EQUIPMENT_READY; other frames are ignored.
                                if (data.length > 16 && data[2] > 12 && data[14] == 0 && data[16] < 5) {
                                    equipmentState = data[16];
                                    changeState();

                                    String hexStr = Hex.byte2HexStr(data);
                                    Log.i(LOG_TAG, hexStr);
                                }

                            }
                        });


                // The first poll is sent 1 s after connecting, once the subscription has been
                // requested.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeData(readData);
                    }
                }, 1000);

                Log.i(LOG_TAG, String.format("%s %s connect success ", bleDevice.getName(), bleDevice.getMac()));
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                dismissLoadingDialog();
                // During a freeze the drop was caused by changeState itself, which already set the
                // state, so nothing changes here.
                if (!isFreezing) {
                    connecting = false;
                    // A fetch in progress cannot finish without the link, and would block reconnects.
                    inDisconnectProcess = -1;
                    bleConnectState  = BLE_CONNECT_STATE.DISCONNECTED;
                    changeState();
                    Log.i(LOG_TAG, String.format("%s %s connect disconnect ", bleDevice.getName(), bleDevice.getMac()));
                }
            }
        });
    }

    /**
     * Asks for Bluetooth and fine-location permissions, with one answer for both, then either
     * starts scanning or asks the system to turn Bluetooth on. The receiver registered here calls
     * startScan once the adapter reports it is on. A denial with "never ask again" matches neither
     * branch, so bleState stays as it was.
     */
    public void initBle() {
        // Each call registers the receiver again; the receiver object is created only on the first
        // call.
        registerBluetoothReceiver();
        rxPermissions
                .requestEachCombined(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted.granted) {
                        if (!BleManager.getInstance().isSupportBle()) {
                            bleState = BLE_STATE.NOT_SUPPORT;
                            changeState();
                        } else {
                            // Writes go out in 20-byte packets, a connect gives up after 10 s and
                            // other operations give up after 5 s.
                            BleManager.getInstance().enableLog(true)
                                    .setSplitWriteNum(20)
                                    .setConnectOverTime(10 * 1000)
                                    .setOperateTimeout(5 * 1000);

                            boolean isBlueEnable = BleManager.getInstance().isBlueEnable();
                            if (!isBlueEnable) {
                                bleState = BLE_STATE.NOT_ON;
                                changeState();
                                // Asks the system to turn Bluetooth on; once it is on, the
                                // receiver's STATE_ON case sets bleState and starts the scan.
                                BleManager.getInstance().enableBluetooth();
                            } else {
                                bleState = BLE_STATE.ON;
                                changeState();
                                startScan();
                            }
                        }

                    } else if (granted.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        bleState = BLE_STATE.NOT_AUTH;
                        changeState();
                    }
                });
    }

    /**
     * Advances the center-run sequence from the current equipmentState; changeState calls it on
     * each work-mode redraw with a serial and a center platform set. From 0, a running report
     * moves it to 1. From 1, gates opening moves it to 2, which sets willDisconnect and ends the
     * sequence. A fault report at any step ends it without a disconnect, and other states leave
     * the step where it is.
     */
    public void inDisconnectAction() {
        if (inDisconnectProcess > -1) {
            if (inDisconnectProcess == 0 && equipmentState == EQUIPMENT_IN_OPRATE) {
                inDisconnectProcess++;
            } else if (inDisconnectProcess == 1 && equipmentState == EQUIPMENT_GATES_OPENING) {
                inDisconnectProcess++;
            } else if (equipmentState == EQUIPMENT_FAULT) {
                inDisconnectProcess = -1;
                willDisconnect = false;
            }
            if (inDisconnectProcess >= 2) {
                inDisconnectProcess = -1;
                willDisconnect = true;
            }
        }
    }

    /**
     * Reads the lease dates again in every mode, then, in work mode only, updates the visible panels
     * from the Bluetooth, connection and machine state; in advanced mode the layout stays as the
     * settings click left it.
     */
    public void changeState() {
        // The lease dates are read again on every call, so dates stored by LeaseSettingActivity or
        // swapped with a platform take effect at once.
        SharedPreferences sp = getApplicationContext().getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        centerExpiredAt = sp.getString(CENTER_EXPIREDAT, "");
        leftExpiredAt = sp.getString(LEFT_EXPIREDAT, "");
        rightExpiredAt = sp.getString(RIGHT_EXPIREDAT, "");
        isCenterExpired = isExpired(centerExpiredAt);
        isLeftExpired = isExpired(leftExpiredAt);
        isRightExpired = isExpired(rightExpiredAt);

        // Advanced mode leaves the layout alone, so only the dates above are refreshed.
        if (workMode) {
            // With no serial, only the setup prompt shows and no state is followed.
            if (serialNumber == null || serialNumber.trim().length() == 0) {
                errorView.setVisibility(View.GONE);
                errorTipsView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                centerView.setVisibility(View.GONE);
                centerSetting.setVisibility(View.VISIBLE);
                return;
            }
            // With the center platform unset, the same setup prompt shows, since there is nothing
            // to run.
            if (datas == null || "00".equals(datas[0])) {
                errorView.setVisibility(View.GONE);
                errorTipsView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                centerView.setVisibility(View.GONE);
                centerSetting.setVisibility(View.VISIBLE);
                return;
            }
            centerSetting.setVisibility(View.GONE);
            // The sequence is advanced before the ready check. Once gates opening has set
            // willDisconnect, the next report of ready starts the freeze in the same call.
            inDisconnectAction();
            if (equipmentState == EQUIPMENT_READY) {
                if (willDisconnect) {

                    // Start of the freeze: the machine state returns to INIT and the link is
                    // dropped, with scanning cancelled first so no reconnect starts. isFreezing is
                    // set before the disconnect so onDisConnected and onScanFinished leave this
                    // state alone.
                    equipmentState = EQUIPMENT_INIT;
                    isFreezing = true;
                    willDisconnect = false;
                    bleConnectState = BLE_CONNECT_STATE.DISCONNECTED;
                    connectedBleDevice = null;
                    if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) BleManager.getInstance().cancelScan();
                    BleManager.getInstance().disconnectAllDevice();
                    countdownNumber = 10;
                    // Countdown ticks start at once and repeat each second on the timer thread, so
                    // each tick posts its view update to the UI thread.
                    freezeTimer = new Timer();
                    freezeTask = new TimerTask() {
                        @Override

                        public void run() {

                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countdownTxt.setText(String.valueOf(countdownNumber));
                                    // Stops at 0 so the counter does not go negative during the
                                    // remaining 50 s.
                                    if (countdownNumber == 0) {
                                        return;
                                    }
                                    countdownNumber--;
                                }
                            });
                        }
                    };
                    freezeTimer.schedule(freezeTask, 0, 1000);
                    // 60 s after the freeze starts, the countdown stops, isFreezing clears and
                    // Bluetooth starts over through initBle. The connect state is INIT, not
                    // DISCONNECTED, so connectHandler waits until a finished scan or a drop sets
                    // it; the tips branch below shows meanwhile.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            freezeTimer.cancel();
                            freezeTask.cancel();
                            freezeTimer = null;
                            freezeTask = null;
                            isFreezing = false;
                            bleConnectState = BLE_CONNECT_STATE.INIT;
                            initBle();
                            centerView.setVisibility(View.VISIBLE);
                            mainBottomView.setVisibility(View.GONE);
                        }
                    }, 60000);
                }
            }
            centerSettingIcon.setVisibility(View.GONE);
            leftSettingIcon.setVisibility(View.GONE);
            rightSettingIcon.setVisibility(View.GONE);
            // While frozen, only the bottom view with the countdown shows.
            if (isFreezing) {
                errorView.setVisibility(View.GONE);
                errorTipsView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                centerView.setVisibility(View.GONE);
                mainBottomView.setVisibility(View.VISIBLE);
                return;
            }
            // Bluetooth being off, missing or not permitted takes precedence over the connection
            // state.
            if (bleState == BLE_STATE.NOT_SUPPORT || bleState == BLE_STATE.NOT_ON || bleState == BLE_STATE.NOT_AUTH) {
                centerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.GONE);
                errorTipsView.setVisibility(View.GONE);

                switch (bleState) {
                    case NOT_SUPPORT:
                        errorMsg.setText("The phone does not support bluetooth");
                        break;
                    case NOT_ON:
                        errorMsg.setText("The phone`s Bluetooth is not on\nPlease turn on bluetooth on your phone setting");
                        break;
                    case NOT_AUTH:
                        errorMsg.setText("The Carmatrix Application needs permission to open Bluetooth\nPlease turn on prtmission on your phone setting");
                        break;
                }
            } else if (bleConnectState == BLE_CONNECT_STATE.DISCONNECTED) {
                // Shown for a lost or failed connection.
                errorView.setVisibility(View.VISIBLE);
                centerView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                errorTipsView.setVisibility(View.GONE);
                errorMsg.setText("Carmatrix cannot connect.  \nMachine is in use or out of range\n\n\n\n");
            } else {
                // Any other connect state, including INIT before the first connect, shows the tips
                // view. At startup both states are INIT, so it reads "Please wait for a minute".
                if (equipmentState == EQUIPMENT_IN_OPRATE) {
                    avi.setVisibility(View.VISIBLE);
                } else {
                    avi.setVisibility(View.GONE);
                }

                // The buttons look active only while the machine is ready; the click handlers
                // check the same state.
                if (equipmentState == EQUIPMENT_READY) {
                    centerBtn.setAlpha(1);
                    leftBtn.setAlpha(1);
                    rightBtn.setAlpha(1);
                } else {
                    centerBtn.setAlpha(0.5f);
                    leftBtn.setAlpha(0.5f);
                    rightBtn.setAlpha(0.5f);
                }

                switch (equipmentState) {
                    case EQUIPMENT_READY:
                        tipsMsg.setText("Machine is ready");
                        break;
                    case EQUIPMENT_IN_OPRATE:
                        tipsMsg.setText("Machine is running");
                        break;
                    case EQUIPMENT_GATES_OPENING:
                        tipsMsg.setText("Gates have been opened");
                        break;
                    case EQUIPMENT_FAULT:
                        tipsMsg.setText("Machine fault");
                        break;
                    case EQUIPMENT_INIT:
                        tipsMsg.setText("Please wait for a minute");
                        break;
                    default:
                        tipsMsg.setText("Unkown state");
                }

                tipsView.setVisibility(View.VISIBLE);
                centerView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // A side button shows only when its slot is set, and the row below the center goes
                // away when neither side slot is set.
                if ("00".equals(datas[1])) {
                    leftBtn.setVisibility(View.GONE);
                } else {
                    leftBtn.setVisibility(View.VISIBLE);
                }
                if ("00".equals(datas[2])) {
                    rightBtn.setVisibility(View.GONE);
                } else {
                    rightBtn.setVisibility(View.VISIBLE);
                }
                if ("00".equals(datas[1]) && "00".equals(datas[2])) {
                    centerBottom.setVisibility(View.GONE);
                } else {
                    centerBottom.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * A lease date before today is expired; an empty or unparseable date is not.
     */
    private boolean isExpired(String expiredAt) {
        try {
            // Today is formatted and parsed back to drop the time of day, so a date equal to today
            // is not before it and still counts as valid.
            return SDF.parse(expiredAt).before(SDF.parse(SDF.format(new Date())));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Opens the lease settings; a RESULTCODE result makes onActivityResult redraw, and changeState
     * rereads the dates.
     */
    @OnClick(R.id.otherSetting)
    public void onSettingLeaseClick (View view) {
        Intent intent = new Intent(this, LeaseSettingActivity.class);
        startActivityForResult(intent, REQUESTCODE);
    }


    /**
     * Lets the manager store a new password; a blank entry is refused with a toast and the old
     * password is kept. The typed text is stored as is, spaces included, since trim is used only
     * for the blank test.
     */
    @OnClick(2131230971)
    public void onModifyPasswordClick (View view) {
        final EditText passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Modify Password")
                .setMessage("please enter new password")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(passwordInput)
                .setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            String pwd = passwordInput.getText().toString();
                            if (pwd != null && pwd.trim().length() > 0) {
                                managerPassword = pwd;
                                SharedPreferences sp = getApplicationContext().getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString(MANAGER_PASSWORD, managerPassword);
                                editor.commit();
                            } else {
                                Toast.makeText(MainActivity.this, "new password can not be empty", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                });
        builder.show();

    }

    /**
     * Enters advanced mode once the manager password is given. It shows every button and the
     * settings icons whatever their stored values are, and changeState stops updating the layout
     * until finish is pressed.
     */
    @OnClick({R.id.initSettingBtn, R.id.settingButton})
    public void onSettingButtonClick (View view) {
        final EditText passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Advanced Mode")
                .setMessage("please enter the manager password")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(passwordInput)
                .setNegativeButton("Cancel", null);

        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            // The password must match exactly; the typed text is not trimmed.
                            if (!managerPassword.equals(passwordInput.getText().toString())) {
                                Toast.makeText(MainActivity.this, "password is not correct", Toast.LENGTH_SHORT).show();
                                return;
                            }
                                // 开始管理模式
                                workMode = false;
                                centerView.setVisibility(View.VISIBLE);
                                settingButton.setVisibility(View.GONE);
                                finishButton.setVisibility(View.VISIBLE);
                                errorView.setVisibility(View.GONE);
                                tipsView.setVisibility(View.GONE);
                                centerBtn.setVisibility(View.VISIBLE);
                                centerBottom.setVisibility(View.VISIBLE);
                                leftBtn.setVisibility(View.VISIBLE);
                                rightBtn.setVisibility(View.VISIBLE);
                                centerSettingIcon.setVisibility(View.VISIBLE);
                                leftSettingIcon.setVisibility(View.VISIBLE);
                                rightSettingIcon.setVisibility(View.VISIBLE);
                                otherSetting.setVisibility(View.VISIBLE);
                                errorTipsView.setVisibility(View.GONE);
                                centerSetting.setVisibility(View.GONE);
                                // Work mode may have left the buttons dimmed, so they are shown at
                                // full opacity for editing.
                                centerBtn.setAlpha(1);
                                leftBtn.setAlpha(1);
                                rightBtn.setAlpha(1);

                        }
                    }
                });

        builder.show();

    }

    /**
     * Checks and stores the serial, derives the name, platform limit and MAC from it, restarts
     * Bluetooth when the serial is new or changed, then returns to work mode.
     */
    @OnClick(R.id.finishButton)
    public void onFinishButtonClick (View view) {
        String tempSerialNumber = serialNumberEdit.getText().toString();
        if (tempSerialNumber == null || tempSerialNumber.trim().length() == 0) {
            Toast.makeText(this, "serial number can not be empty",Toast.LENGTH_LONG).show();
            return;
        }
        // Characters 4 and 5 give the highest platform number, so they must be digits.
        if (tempSerialNumber.length() != 20 || !tempSerialNumber.matches(".{4}\\d\\d.*")) {
            Toast.makeText(this, "serial number is not correct",Toast.LENGTH_LONG).show();
            return;
        }
        // The previous serial decides below whether Bluetooth must be restarted.
        String ts = serialNumber;
        serialNumber = tempSerialNumber;

        // From a 20-character serial, characters 0-7 are the device name, 4-5 are the highest
        // platform number, and 8-19 go through DESUtil to give the MAC.
        deviceName = serialNumber.substring(0,8);
        String maxNoStr = serialNumber.substring(4,6);
        maxParkingNo = Integer.valueOf(maxNoStr);
        macAddress = DESUtil.dvaluate(DESUtil.exchangePos(serialNumber.substring(8,20)));

        SharedPreferences sp = getApplicationContext().getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SERIAL_NUMBER, serialNumber);
        editor.commit();
        // A changed serial drops the old scan and link before initBle looks for the new device. An
        // unchanged one keeps the current link, and a first serial simply starts Bluetooth.
        if (ts != null && ts.trim().length() != 0) {
            if (!serialNumber.equals(ts)) {
                if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) BleManager.getInstance().cancelScan();
                BleManager.getInstance().disconnectAllDevice();
                initBle();
            }
        } else {
            initBle();
        }

        // Back in work mode, changeState redraws and overrides the advanced-mode layout.
        workMode = true;
        settingButton.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);
        centerSettingIcon.setVisibility(View.GONE);
        leftSettingIcon.setVisibility(View.GONE);
        rightSettingIcon.setVisibility(View.GONE);
        otherSetting.setVisibility(View.GONE);
        changeState();
    }

    /**
     * In work mode with the center set, and only if no swap is animating, the machine is ready and
     * the lease is valid, it writes d2530 with the platform number, writes m15 = 1 half a second
     * later and starts the run sequence; for "07" the first request carries 7. An unset center
     * shows the contact-manager dialog. In advanced mode the tap edits slot 0.
     */
    @OnClick(R.id.centerParking)
    public void onCenterParkingClick (View view) {
        if (workMode) {
            if ("00".equals(datas[0])) {
                normal_Dialog();
            } else {
                if (animating || equipmentState != EQUIPMENT_READY || isCenterExpired) {
                    return;
                }
                bounce(centerBtn);
                // writeData drops both requests without notice if the link is not up.
                MelsecC4Request request = MelsecC4Message.buildRandomWriteRequest("d2530", Integer.valueOf(datas[0]));
                writeData(new MelsecC4Message(request).encodeToByte());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MelsecC4Request request = MelsecC4Message.buildRandomWriteRequest("m15", 1);
                        writeData(new MelsecC4Message(request).encodeToByte());
                    }
                }, 500);
                // Set straight after the first write, so polling counters stay reset and reconnect
                // checks do not scan until the run ends or fails.
                inDisconnectProcess = 0;
            }
        } else {
            showParkingNumberDialog(0);
        }
    }

    /**
     * In work mode, swaps the left platform into the center with an animation; the command itself
     * is sent by a later tap on the center. In advanced mode the tap edits slot 1.
     */
    @OnClick(R.id.leftParking)
    public void onLeftParkingClick (View view) {
        if (workMode) {
            // Ignored for an unset slot, during another swap, when the machine is not ready or
            // when the left lease has expired.
            if ("00".equals(datas[1]) || animating || equipmentState != EQUIPMENT_READY || isLeftExpired) {
                return;
            }
            animating = true;
            fadeUp(leftParking);
            fadeDown(centerParking);
            // 400 ms in, while both texts are still fading out, the swap is made: ["03","07","00"]
            // becomes ["07","03","00"] and is saved. The two lease dates are swapped too, so each
            // date stays with its platform number.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tempStr = centerParking.getText().toString();
                    centerParking.setText(leftParking.getText());
                    leftParking.setText(tempStr);
                    String tmp = datas[0];
                    datas[0] = datas[1];
                    datas[1] = tmp;
                    saveDatas();
                    animating = false;

                    SharedPreferences sp = getApplicationContext().getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
                    centerExpiredAt = sp.getString(CENTER_EXPIREDAT, "");
                    leftExpiredAt = sp.getString(LEFT_EXPIREDAT, "");

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(CENTER_EXPIREDAT, leftExpiredAt);
                    editor.putString(LEFT_EXPIREDAT, centerExpiredAt);
                    editor.commit();
                    changeState();
                }
            }, 400);
        } else {
            showParkingNumberDialog(1);
        }

    }

    /**
     * Works like the left swap, using slot 2 and the right lease date.
     */
    @OnClick(R.id.rightParking)
    public void onRightParkingClick (View view) {
        if (workMode) {
            if ("00".equals(datas[2]) || animating || equipmentState != EQUIPMENT_READY || isRightExpired) {
                return;
            }
            animating = true;
            fadeUp(rightParking);
            fadeDown(centerParking);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tempStr = centerParking.getText().toString();
                    centerParking.setText(rightParking.getText());
                    rightParking.setText(tempStr);
                    String tmp = datas[0];
                    datas[0] = datas[2];
                    datas[2] = tmp;
                    saveDatas();
                    animating = false;
                    SharedPreferences sp = getApplicationContext().getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
                    centerExpiredAt = sp.getString(CENTER_EXPIREDAT, "");
                    rightExpiredAt = sp.getString(RIGHT_EXPIREDAT, "");

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(CENTER_EXPIREDAT, rightExpiredAt);
                    editor.putString(RIGHT_EXPIREDAT, centerExpiredAt);
                    editor.commit();
                    changeState();
                }
            }, 400);
        } else {
            showParkingNumberDialog(2);
        }
    }


    /**
     * Edits slot btnPos (0 center, 1 left, 2 right) from a numeric dialog, with the keyboard
     * raised shortly after the dialog opens.
     */
    public void showParkingNumberDialog(final int btnPos) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Modify parking number");
        final EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        et.setHint("input your parking number");
        dialog.setView(et);
        dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String numberStr = et.getText().toString();
                // Only one or two digits make a platform number; the phone keypad also offers symbols.
                Integer num = numberStr.matches("\\d{1,2}") ? Integer.valueOf(numberStr) : null;
                // With maxParkingNo 12, "3" is accepted and "13" or "" is refused. "0" is accepted
                // and padded to "00", which marks the slot unset.
                if (num == null || num > maxParkingNo) {
                    Toast.makeText(MainActivity.this, "Platform number not found",Toast.LENGTH_LONG).show();
                } else {
                    // Padding to two digits, so "5" becomes "05", keeps the format that the "00"
                    // checks and the stored string rely on.
                    if (numberStr.length() < 2) numberStr = "0" + numberStr;
                    datas[btnPos] = numberStr;
                    saveDatas();
                    // Only the text changes here; button visibility is redrawn by changeState when
                    // the manager finishes.
                    switch (btnPos) {
                        case 0:
                            centerParking.setText(numberStr);
                            break;
                        case 1:
                            leftParking.setText(numberStr);
                            break;
                        case 2:
                            rightParking.setText(numberStr);
                            break;
                    }
                }
            }

        });

        // The dialog is created rather than shown directly, so the view can be set without padding
        // and a show listener added.
        AlertDialog tempDialog =  dialog.create();
        tempDialog.setView(et, 0, 0, 0, 0);
        // The keyboard request goes through keyboardHandler 200 ms after the dialog shows,
        // carrying the field in msg.obj.
        tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Message message = new Message();
                message.obj = et;
                message.what = MSG_SHOW_KEYBOARD;
                keyboardHandler.sendMessageDelayed(message, 200);
            }
        });

        tempDialog.show();
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    private void hideStatusBarNavigationBar() {
        SysUtils.hideStatusBarNavigationBar(this);
    }

    /**
     * Quick press feedback: the view drops 10 px while fading to 0.2, then returns and fades back
     * in, each half lasting 100 ms.
     */
    public void bounce(View view) {
        ObjectAnimator outToTop = ObjectAnimator.ofFloat(view, "translationY", 0.f,  10f);
        ObjectAnimator inToBottom = ObjectAnimator.ofFloat(view, "translationY", 10,  0f);

        ObjectAnimator outToTopAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f,  0.7f, 0.5f, 0.2f);
        ObjectAnimator inToBottomAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.2f,  0.5f, 0.7f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(100);
        animatorSet.play(outToTop).with(outToTopAlpha).before(inToBottom).before(inToBottomAlpha);

        animatorSet.start();
    }

    /**
     * Moves the view up by its own height while fading out over 600 ms, then back down while
     * fading in over another 600 ms.
     */
    public void fadeUp(View view) {
        ObjectAnimator outToTop = ObjectAnimator.ofFloat(view, "translationY", 0.f,  - view.getHeight());
        ObjectAnimator inToBottom = ObjectAnimator.ofFloat(view, "translationY",  - view.getHeight(),  0f);

        ObjectAnimator outToTopAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f,  0.5f, 0.2f, 0.f);
        ObjectAnimator inToBottomAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.f,  0.2f, 0.5f, 1.f);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(600);
        animatorSet.play(outToTop).with(outToTopAlpha).before(inToBottom).before(inToBottomAlpha);

        animatorSet.start();
    }

    /**
     * Mirror of fadeUp, moving down by the view's height.
     */
    public void fadeDown(View view) {
        ObjectAnimator outToTop = ObjectAnimator.ofFloat(view, "translationY", 0.f,  view.getHeight());
        ObjectAnimator inToBottom = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(),  0f);

        ObjectAnimator outToTopAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f,  0.5f, 0.2f, 0.f);
        ObjectAnimator inToBottomAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.f,  0.2f, 0.5f, 1.f);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(600);
        animatorSet.play(outToTop).with(outToTopAlpha).before(inToBottom).before(inToBottomAlpha);

        animatorSet.start();
    }


    /**
     * 监听蓝牙开启关闭状态
     */
    private BroadcastReceiver mReceive;

    /**
     * 注册蓝牙开启和关闭的广播监听
     */
    private void registerBluetoothReceiver() {
        // Created once and reused by later initBle calls.
        if (mReceive == null) {
            mReceive = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Adapter state broadcasts carry no device, so isMachine is false for them;
                    // that case does not use it.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Links to other devices, such as a headset, say nothing of the machine's link.
                    boolean isMachine = device != null && macAddress.equals(device.getAddress().replaceAll("[^(0-9A-Za-z)]", "").toUpperCase());
                    switch (action) {
                        // A link to the machine marks the state connected, but writes still wait
                        // for onConnectSuccess to set the device.
                        case BluetoothDevice.ACTION_ACL_CONNECTED://蓝牙连接上设备
                            if (!isMachine) break;
                            Log.i(LOG_TAG, "蓝牙设备:" + device.getName() + "已链接");
                            bleConnectState = BLE_CONNECT_STATE.CONNECTED;
                            changeState();
                            break;
                        case BluetoothDevice.ACTION_ACL_DISCONNECTED://蓝牙与设备断开连接
                            if (!isMachine) break;
                            Log.i(LOG_TAG, "蓝牙设备:" + device.getName() + "已断开");
                            bleConnectState = BLE_CONNECT_STATE.DISCONNECTED;
                            changeState();
                            break;
                        case BluetoothAdapter.ACTION_STATE_CHANGED://系统蓝牙开关触发（10：已关闭；12：已开启）
                            // Only the final on and off states act; the intermediate turning-on
                            // and turning-off states fall through.
                            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                            switch (state) {
                                case BluetoothAdapter.STATE_ON:
                                    bleState = BLE_STATE.ON;
                                    Log.i(LOG_TAG, "蓝牙已开启");
                                    changeState();
                                    // Scanning restarts as soon as Bluetooth is back on.
                                    startScan();
                                    break;
                                case BluetoothAdapter.STATE_OFF:
                                    bleState = BLE_STATE.NOT_ON;
                                    Log.i(LOG_TAG, "蓝牙已关闭");
                                    changeState();
                                    break;
                            }
                            break;
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        registerReceiver(mReceive, intentFilter);
    }

    /**
     * Location-permission path: gives up with a toast if Bluetooth is off, hands each granted
     * permission to onPermissionGranted and requests the rest.
     */
    private void checkPermissions() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "please open bluetooth",Toast.LENGTH_LONG).show();
            return;
        }
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION}; // 首先申请定位权限
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) { // 申请权限
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    /**
     * From Android 6 on, a scan waits until GPS is on. Cancel marks bleState NOT_AUTH so the error
     * view shows; the settings button opens location settings, and on return onActivityResult
     * checks GPS before scanning. On older versions the scan starts at once.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    new AlertDialog.Builder(this)
                            .setTitle("tips")
                            .setMessage("please open setting")
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bleState = BLE_STATE.NOT_AUTH;
                                    changeState();
                                }
                            })
                            .setPositiveButton("setting", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    startScan();
                }
                break;
        }
    }

    /**
     * A missing location service counts as GPS off.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }



    /**
     * Dispatches the three launched screens by request code: location settings, lease settings and
     * QR capture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            if (checkGPSIsOpen()) {
                startScan();
            }
        } else if (requestCode == REQUESTCODE) {
            if (resultCode == RESULTCODE) {
                changeState();
            }
        } else if (requestCode == QR_REQUESTCODE) { //二维码扫描回调
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                //处理扫描结果（在界面上显示）
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // A scanned code needs digits at characters 4-5 and then only fills the serial
                // field and the platform limit. It is fully checked and saved when finish is pressed.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    if (result == null || !result.matches(".{4}\\d\\d.*")) {
                        Toast.makeText(this, "serial number is not correct",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The limit changes at once, even though the serial is stored only on finish;
                    // a code with "06" there limits the dialog to 0-6.
                    String maxNoStr = result.substring(4,6);
                    maxParkingNo = Integer.valueOf(maxNoStr);
                    serialNumberEdit.setText(result);
                }
            }
        }

    }

    /**
     * Shown when a user taps an unset center platform in work mode.
     */
    public void normal_Dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("tips");
        builder.setMessage("Please contact the manager to open the settings");
        builder.setPositiveButton("confirm", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog dialog =builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Modal loading dialog with a transparent window background. Back and search are swallowed and
     * touches outside do nothing, so only dismissLoadingDialog closes it. The layout is set after
     * show so it replaces the built content.
     */
    public void showLoadingDialog() {
        alertDialog  = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }else{
                    return false;
                }
            }
        });
        alertDialog.show();
        alertDialog.setContentView(R.layout.loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Closes the current loading dialog if one is showing, and does nothing otherwise.
     */
    public void dismissLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Asks for the camera, then opens the QR capture screen; the result arrives in
     * onActivityResult under QR_REQUESTCODE.
     */
    @OnClick(R.id.scan_icon)
    public void openCapture (View view) {
        rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted.granted) {
                        Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, QR_REQUESTCODE);
                    }
                });
    }

    /**
     * Leaving the screen stops scanning, drops the link, abandons any run or freeze and blocks
     * scan retries until onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) BleManager.getInstance().cancelScan();
        if(connectedBleDevice != null) {
            BleManager.getInstance().disconnect(connectedBleDevice);
        }
        inDisconnectProcess = -1;
        isFreezing = false;
        canReconnect = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        canReconnect = true;
        // Scans again only when the last state was disconnected and no connect is under way. Any
        // running scan and old link are cleared first so a leftover one cannot remain.
        if (bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.DISCONNECTED && inDisconnectProcess < 0 && !isFreezing && canReconnect && !connecting) {
            if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) BleManager.getInstance().cancelScan();
            if (connectedBleDevice != null) {
                BleManager.getInstance().disconnect(connectedBleDevice);
            }
            startScan();
        }
    }

    /**
     * Raises the soft keyboard for the EditText passed in msg.obj.
     */
    private Handler keyboardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_KEYBOARD) {
                EditText et = (EditText) msg.obj;
                InputMethodManager inputMethodManager= (InputMethodManager) MainActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    };

    /**
     * Every 4 s, it starts a new scan when Bluetooth is on, the link is down, no run or freeze is
     * active, retries are allowed and no connect is in progress. A running scan or old link is
     * cleared first.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bleState == BLE_STATE.ON
                    && bleConnectState == BLE_CONNECT_STATE.DISCONNECTED
                    && inDisconnectProcess < 0
                    && !isFreezing
                    && canReconnect
                    && !connecting
            ) {
                if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) BleManager.getInstance().cancelScan();
                if (connectedBleDevice != null) {
                    BleManager.getInstance().disconnect(connectedBleDevice);
                }
                startScan();
            }
        }
    };

    /**
     * Every 3 s, counts idle polls, drops an idle link and writes the poll request. While
     * connected and idle, each tick adds 1 to addUp; on the fifth tick it passes 4 and stopped
     * goes to 1 and then 2. The third tick after that finds stopped at 4, blocks reconnects and
     * drops the link. The next tick takes it past 5, which allows reconnects again so
     * connectHandler can scan.
     */
    private Handler readTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (inDisconnectProcess < 0 && !isFreezing) {
                if (bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
                    if (stopped == 0) {
                        addUp++;
                    }
                    // A running machine or open gates keeps the link, and the idle count restarts.
                    if (equipmentState == EQUIPMENT_IN_OPRATE || equipmentState == EQUIPMENT_GATES_OPENING) {
                        addUp = 0;
                    }
                    if (addUp > 4) {
                        addUp = 0;
                        stopped = 1;
                    }
                    if (stopped > 3) {
                        canReconnect = false;
                        if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) BleManager.getInstance().cancelScan();
                        if (connectedBleDevice != null) {
                            BleManager.getInstance().disconnect(connectedBleDevice);
                        }
                    }
                }
                // stopped keeps counting after the link is gone, so the reconnect block ends two
                // ticks after the drop.
                if (stopped > 0) {
                    stopped++;
                }
                if (stopped > 5) {
                    canReconnect = true;
                    stopped = 0;
                }
            } else {
                // During a run or freeze the idle counters are reset.
                addUp = 0;
                stopped = 0;
            }
            // The poll request is written on every tick; writeData drops it while not connected.
            writeData(readData);
        }
    };

}
