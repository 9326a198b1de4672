/*
 * Drives a Bluetooth Low Energy switch panel: it loads the last-used page of switch buttons from
 * storage, shows them in a grid, and turns button taps into writes to a connected board. Adapter
 * state and the bound device's link state live in bleState and bleConnectState, which a broadcast
 * receiver and the GATT connect callback update. Changes are pushed through changeState, which
 * repaints the status strip and posts a DeviceStateMessage. After a connect, matching GATT
 * characteristics are picked out, status frames from read and notify update the button states, and
 * a password command is written. A timer retries the bound device every five seconds while it is
 * disconnected, and EventBus messages from other screens request scans, connects, raw sends and
 * disconnects.
 */
package com.lorbenia.elink.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.lorbenia.elink.AboutActivity;
import com.lorbenia.elink.AppConstants;
import com.lorbenia.elink.ButtonEditActivity;
import com.lorbenia.elink.DeviceActivity;
import com.lorbenia.elink.HelpActivity;
import com.lorbenia.elink.PageEditActivity;
import com.lorbenia.elink.R;
import com.lorbenia.elink.SchTimerActivity;
import com.lorbenia.elink.adapter.SwitchBeanAdatper;
import com.lorbenia.elink.bean.BleGattAttrBean;
import com.lorbenia.elink.bean.BlePageBean;
import com.lorbenia.elink.bean.BleSearchedDevice;
import com.lorbenia.elink.bean.BluetoothGattAttBean;
import com.lorbenia.elink.bean.LastUsePage;
import com.lorbenia.elink.bean.SwitchButtonBean;
import com.lorbenia.elink.biz.BleItemBiz;
import com.lorbenia.elink.config.BLE_CONNECT_STATE;
import com.lorbenia.elink.config.BLE_STATE;
import com.lorbenia.elink.config.BleSendType;
import com.lorbenia.elink.jdy.GetJDYType;
import com.lorbenia.elink.jdy.JDYType;
import com.lorbenia.elink.msg.ConnectDeviceMessage;
import com.lorbenia.elink.msg.DeviceStateMessage;
import com.lorbenia.elink.msg.DisconnectMessage;
import com.lorbenia.elink.msg.FoundDeviceMessage;
import com.lorbenia.elink.msg.ReceiveDataMessage;
import com.lorbenia.elink.msg.SearchDeviceMessage;
import com.lorbenia.elink.msg.SendDataMessage;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Home2Activity  extends AppCompatActivity {
    /**
     * Matches two characters at a time; connectBleWithMac uses it to put a colon after every pair
     * of a bare MAC string.
     */
    public static final String REGEX = "(.{2})";
    private RxPermissions rxPermissions;
    private BleManager bleManager;
    private KProgressHUD hud;

    /**
     * Runs connectTask on its own thread; it is cancelled in onDestroy so no reconnect messages
     * arrive after teardown starts.
     */
    private final Timer connectTimer = new Timer();
    private TimerTask connectTask;
    /**
     * Built with the activity on the main thread, so every runnable posted here with a delay runs
     * on the main thread.
     */
    private Handler handler = new Handler();

    @BindView(R.id.main_view) FlexboxLayout mainView;
    @BindView(R.id.hm_bottom) FlexboxLayout hmBottom;
    @BindView(R.id.hm_title) TextView hmTitle;
    @BindView(R.id.add_page_btn) Button addPageBtn;
    @BindView(R.id.hm_txt_read) TextView txtRead;
    @BindView(R.id.switch_btns_container) RecyclerView switchBtnsContainer;
    @BindView(R.id.switch_bottom_toolbar) FlexboxLayout switchBottomToolbar;
    @BindView(R.id.tipsView) FlexboxLayout tipsView;
    @BindView(R.id.tipsMsg) TextView tipsMsg;
    /**
     * Adapter for the switch grid; updateBtnsAdapter hands it btnList again whenever initData
     * replaces that list.
     */
    SwitchBeanAdatper switchBeanAdatper;

    /**
     * Replaced by initData with the first getBtns() entries of the stored page; the click handlers
     * and processButtonStateChange index into it by grid position.
     */
    private List<SwitchButtonBean> btnList = new ArrayList<>();
    /**
     * Page being shown: supplies the name, bound MAC, password, auto-connect flag and button
     * count. initData substitutes a freshly created default page when storage has none.
     */
    BlePageBean pageBean;
    /**
     * Set on connect success and cleared on disconnect; writeData sends nothing while it is null.
     */
    private BleDevice connectedBleDevice;

    /**
     * Both states start at INIT; reconnect only acts once the link state has become DISCONNECTED.
     */
    private BLE_STATE bleState = BLE_STATE.INIT;
    private BLE_CONNECT_STATE bleConnectState = BLE_CONNECT_STATE.INIT;
    /**
     * True from onStartConnect until the connect fails, succeeds or drops; keeps reconnect from
     * starting a second attempt.
     */
    private boolean connecting = false;
    /**
     * Devices seen by the last listing scan, keyed by MAC with separators removed and upper-cased;
     * cleared at the start of each scan and used by onConnectDeviceMessage to find the device to
     * connect.
     */
    private Map<String, BleDevice> deviceMap = new HashMap<>();
    /**
     * Service and characteristic identifiers to look for after connecting, plus the flag that
     * limits scans to JDY-typed devices; initData fills it.
     */
    private BleGattAttrBean bleGattAttr = new BleGattAttrBean();
    /**
     * Resolved on a successful connect; each is set only when a discovered characteristic matches,
     * and nothing in this class clears them.
     */
    private BluetoothGattAttBean readAttr = null;
    private BluetoothGattAttBean writeAttr = null;
    private BluetoothGattAttBean notifyAttr = null;

    private BroadcastReceiver mReceive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData must run before initBle because the receiver and the first
        // auto-connect read pageBean, and updateBtnsAdapter must follow initData to hand the
        // adapter the list initData built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main2);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; the @Subscribe methods at the end receive on
        // the main thread.
        EventBus.getDefault().register(this);

        rxPermissions = new RxPermissions(this);
        bleManager = BleManager.getInstance();
        bleManager.init(getApplication());
        initView();
        initBtnsAdapter();
        initData();
        updateBtnsAdapter();
        initBle();
    }

    @Override
    protected void onDestroy(){
        // Stops the five-second reconnect timer first so no reconnect is queued during teardown.
        connectTimer.cancel();
        //app退出操作
        if(bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
            // Sends the disconnect command to the board before dropping the link, and only while
            // connected, since writeData would drop it otherwise.
            writeData(AppConstants.DISCONNECT_COMMAND.getBytes(), null);
            bleManager.disconnectAllDevice();
        }
        this.unregisterReceiver(mReceive);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The manager is destroyed one second later, after the command write and disconnect above
        // have been handed to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.destroy();
            }
        }, 1000);
    }

    /**
     *  初始化界面信息
     */
    private BlePageBean initPageBean(){
        // Default page: five visible buttons, auto-connect on, and no bound MAC set here.
        BlePageBean page = new BlePageBean();
        page.setPass("151811");
        page.setName("蓝牙开关");
        page.setBtns(5);
        page.setAutoConnect(1);
        BleItemBiz.savePage(this, page);
        // Reloads the page from storage so it carries the id assigned on save; the button ids
        // below are built from it.
        page = BleItemBiz.getLastSavePage(this);

        // Always stores 18 button records, though only the first getBtns() are shown; ids are
        // "<pageId>_<index>", so page 3 gets "3_0" through "3_17", with names numbered from 1 and
        // the AUTO_LOCK send type.
        for(int i = 0; i < 18; i++){
            BleItemBiz.saveSwitchButtonBean(this,
                    new SwitchButtonBean(page.getId() + "_" + i, i, page.getId().intValue(), "开关" + (i + 1), "", BleSendType.AUTO_LOCK.getValue(),1)
            );
        }
        Toast.makeText(Home2Activity.this, "初始化界面信息成功", Toast.LENGTH_SHORT).show();
        return page;
    }

    /**
     * Loads the page named by the stored last-use record, creating and recording a default page
     * when none matches, then rebuilds btnList and the page views. onActivityResult calls it again
     * whenever the page or its settings change.
     */
    private void initData(){
        btnList.clear();
        LastUsePage lastUsePage = BleItemBiz.getLastUsePage(this);
        pageBean = BleItemBiz.findPage(this, lastUsePage.getPageId());
        // 数据库没有符合条件的page，初始化界面信息
        if(pageBean == null){
            pageBean = initPageBean();
            lastUsePage.setPageId(pageBean.getId());
            BleItemBiz.saveLastUsePage(this, lastUsePage);
        }
        addPageBtn.setVisibility(View.GONE);
        switchBtnsContainer.setVisibility(View.VISIBLE);
        switchBottomToolbar.setVisibility(View.VISIBLE);
        hmBottom.setVisibility(View.VISIBLE);
        hmTitle.setText(pageBean.getName());
        List<SwitchButtonBean> tmpList = BleItemBiz.findBtnList(this, pageBean.getId());
        // subList keeps only the page's button count, e.g. 5 of the 18 default records; the stored
        // list must hold at least getBtns() entries.
        btnList = tmpList.subList(0, pageBean.getBtns());

        // Grey background marks a page with no bound device; changeState later repaints the
        // background from the link state.
        if( pageBean==null || pageBean.getBindedMac()==null || pageBean.getBindedMac().trim().length() == 0 )
            mainView.setBackground(getDrawable(R.drawable.background_main_grey));
        else
            mainView.setBackground(getDrawable(R.drawable.background_main_dark));

        // The all-on/all-off toolbar is hidden when the page has at most one button.
        switchBottomToolbar.setVisibility(btnList.size() > 1 ? View.VISIBLE : View.GONE);
        // Fixed lookup: one service and characteristic identifier for read, write and notify
        // alike, matched in buildBleGattAttrBean as prefixes after "0000"; jdy 0 turns off the
        // JDY-type filter in startScan.
        bleGattAttr.setJdy(0);
        bleGattAttr.setReadService("ff26");
        bleGattAttr.setReadCharacter("ff69");
        bleGattAttr.setWriteService("ff26");
        bleGattAttr.setWriteCharacter("ff69");
        bleGattAttr.setNotifyService("ff26");
        bleGattAttr.setNotifyCharacter("ff69");
    }

    private void initView() {
        // Three-column grid for the switch buttons.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.offsetChildrenHorizontal(10);
        layoutManager.offsetChildrenVertical(10);
        switchBtnsContainer.setLayoutManager(layoutManager);
        // One spinner, reused by showLoadingDialog and dismissLoadingDialog; the user can cancel
        // it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    private void initBtnsAdapter() {
        // Both handlers read the btnList field at call time, so they follow the list later swapped
        // in by initData.
        switchBeanAdatper = new SwitchBeanAdatper(R.layout.switch_item, btnList);

        // 绑定点击命令和事件
        switchBeanAdatper.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener(){
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AnimationUtil.bounce(view);
                SwitchButtonBean bean = btnList.get(position);
                // code feeds only the log line; the bytes written come from buildData.
                String code = ButtonCodeUtil.build(bean);
                // writeData drops the tap silently when no device is connected.
                writeData(ButtonCodeUtil.buildData(bean), new OnSendDataListener() {
                    @Override
                    public void onSendSuccess() {
                    }
                });
                Log.i("carmatrix", code);
            }
        });
        // 打开按钮长按事件
        switchBeanAdatper.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener(){
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                SwitchButtonBean bean = btnList.get(position);
                // The editor gets the button id and its grid position; the result comes back as
                // UPDATE_BUTTON_INFO, where that position picks the list slot to replace.
                Intent intent = new Intent(Home2Activity.this, ButtonEditActivity.class);
                intent.putExtra("btnId", bean.getId());
                intent.putExtra("btnPosition", position);
                startActivityForResult(intent, AppConstants.UPDATE_BUTTON_INFO);
                return false;
            }
        });
        switchBtnsContainer.setAdapter(switchBeanAdatper);
    }

    private void updateBtnsAdapter(){
        // Needed after initData replaces the list object, since the adapter would otherwise keep
        // showing the old one.
        switchBeanAdatper.replaceData(btnList);
        switchBeanAdatper.notifyDataSetChanged();
    }

    private void registerBluetoothReceiver() {
        // Creates the receiver once, then registers it; onDestroy unregisters it.
        if(mReceive == null) {
            mReceive = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only the bound device's ACL events set its link state.
                    boolean isBound = device != null && device.getAddress().replaceAll("[^(0-9A-Za-z)]","").equalsIgnoreCase(pageBean.getBindedMac());
                    switch (action) {
                        case BluetoothDevice.ACTION_ACL_CONNECTED:
                            Log.i("carmatrix", "蓝牙设备:" + device.getName() + "已链接");
                            // Only the field changes on ACL events; there is no changeState call
                            // here, so the status strip catches up on its next call.
                            if(isBound)
                                bleConnectState = BLE_CONNECT_STATE.CONNECTED;
                            break;
                        case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                            Log.i("carmatrix", "蓝牙设备:" + device.getName() + "已断开");
                            if(isBound)
                                bleConnectState = BLE_CONNECT_STATE.DISCONNECTED;
                            break;
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            int blueState = intent.getIntExtra(
                                    BluetoothAdapter.EXTRA_STATE, 0);
                            switch (blueState) {
                                case BluetoothAdapter.STATE_TURNING_ON:
                                    break;
                                // Publishes the new state and starts a listing scan; it does not
                                // connect by itself, the timer's reconnect does that once the link
                                // state is DISCONNECTED.
                                case BluetoothAdapter.STATE_ON:
                                    bleState = BLE_STATE.ON;
                                    changeState();
                                    Log.i("carmatrix", "蓝牙已开启" );
                                    startScan(false);
                                    break;
                                case BluetoothAdapter.STATE_TURNING_OFF:
                                    break;
                                case BluetoothAdapter.STATE_OFF:
                                    // Adapter off: changeState shows the red "not on" tip;
                                    // writeData and reconnect stop acting until STATE_ON.
                                    bleState = BLE_STATE.NOT_ON;
                                    changeState();
                                    Log.i("carmatrix", "蓝牙已关闭" );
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
        this.registerReceiver(mReceive, intentFilter);
    }

    /**
     * 初始化检测蓝牙连接和蓝牙状态信息
     */
    public void initBle() {
        registerBluetoothReceiver();
        rxPermissions.requestEachCombined(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(
                        permission -> {
                            // With the combined request, granted is true only when both
                            // permissions are granted.
                            if(permission.granted) {
                                if (!bleManager.isSupportBle()) {
                                    bleState = BLE_STATE.NOT_SUPPORT;
                                    changeState();
                                    return;
                                }
                                // Writes are split into 20-byte packets; connects time out after 3
                                // s and other operations after 5 s.
                                bleManager.enableLog(true)
                                        .setSplitWriteNum(20)
                                        .setConnectOverTime(3 * 1000)
                                        .setOperateTimeout(5 * 1000);

                                // When Bluetooth is off, enabling is requested and this path
                                // stops; the STATE_ON broadcast continues from there.
                                if (!bleManager.isBlueEnable()) {
                                    bleState = BLE_STATE.NOT_ON;
                                    changeState();
                                    bleManager.enableBluetooth();
                                    return;
                                } else {
                                    bleState = BLE_STATE.ON;
                                    changeState();
                                    // The first automatic connection goes straight to the bound
                                    // MAC without scanning.
                                    if(pageBean != null && pageBean.getAutoConnect() == 1)
                                        connectBleWithMac(pageBean.getBindedMac());
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                bleState = BLE_STATE.NOT_AUTH;
                                changeState();
                            }
                        });

        // 自动连接蓝牙定时启动
        connectTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                connectHandler.sendMessage(message);
            }
        };
        // 每5秒自动检测板卡连接状态
        connectTimer.schedule(connectTask, 4000, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a search flag left by a scan that may not have finished while the activity was
        // away, then tries reconnecting 2 s after returning.
        searching = false;
        canReconnect = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnect();
            }
        }, 2000);
    }

    private boolean canReconnect = true;
    /**
     * Acts only when every guard holds: auto-connect page, adapter on, link DISCONNECTED (not
     * INIT), canReconnect set, no connect in progress and no user-started search. A running scan
     * is cancelled and any recorded device dropped before connecting by MAC.
     */
    private void reconnect() {
        if(pageBean != null &&
                pageBean.getAutoConnect() == 1 &&
                bleState == BLE_STATE.ON &&
                bleConnectState == BLE_CONNECT_STATE.DISCONNECTED &&
                canReconnect &&
                !connecting &&
                !searching
        ){
            if (BleScanState.STATE_SCANNING == bleManager.getScanSate()) {
                bleManager.cancelScan();
            }
            if(connectedBleDevice != null) {
                bleManager.disconnect(connectedBleDevice);
            }
            connectBleWithMac(pageBean.getBindedMac());
        }
    }

    /**
     *  开启扫描 设备，过滤设备type类型
     * @param willConnect 是否将连接上符合auto connect 规则的设备
     */
    public void startScan(boolean willConnect) {
        // Each scan starts from an empty device map and cancels a scan still running.
        deviceMap.clear();
        if (bleManager.getScanSate() == BleScanState.STATE_SCANNING) {
            bleManager.cancelScan();
        }
        GetJDYType getJDYType = new GetJDYType();
        // Rule: no service or MAC filter, autoConnect false for later connects, and a 7-second
        // timeout after which onScanFinished runs.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(null)      // 只扫描指定的服务的设备，可选
                .setDeviceName(true)   // 只扫描指定广播名的设备，可选
                .setDeviceMac(null)        // 只扫描指定mac的设备，可选
                .setAutoConnect(false)      // 连接时的autoConnect参数，可选
                .setScanTimeOut(7000)       // 扫描超时时间，可选
                .build();
        // Read once per scan; initData sets the flag to 0, so devices pass unfiltered unless the
        // flag changes.
        boolean onlyJdy = bleGattAttr.getJdy().intValue() == 1;

        bleManager.initScanRule(scanRuleConfig);
        bleManager.scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Clears the flag set by onSearchDeviceMessage, letting reconnect run again.
                searching = false;
                Log.i("carmatrix", "scan finish....");
            }

            @Override
            public void onScanStarted(boolean success) {
                Log.i("carmatrix", "ble scannstart:" + success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                boolean canSendDevice = true;
                // With the JDY filter on, devices whose scan record yields no known type are
                // skipped.
                if(onlyJdy){
                    JDYType jdyType = getJDYType.dv_type(bleDevice.getScanRecord());
                    if(jdyType == null || jdyType == JDYType.UNKW)
                        canSendDevice = false;
                }
                if(canSendDevice){
                    // Same normal form as the bound MAC: separators removed, upper case.
                    String macAddr = bleDevice.getMac().replaceAll("[^(0-9A-Za-z)]","").toUpperCase();
                    // When willConnect is set, scanning stops and the bound MAC is connected as
                    // soon as it appears. Otherwise the first sighting of each MAC is stored, and
                    // every sighting, repeats included, is reported with FoundDeviceMessage.
                    if(willConnect) {
                        if (pageBean.getAutoConnect() == 1 && macAddr.equalsIgnoreCase(pageBean.getBindedMac())) {
                            if (BleScanState.STATE_SCANNING == bleManager.getScanSate()) {
                                bleManager.cancelScan();
                            }
                            connectBle(bleDevice);
                        }
                    } else {
                        if (!deviceMap.containsKey(macAddr)) {
                            deviceMap.put(macAddr, bleDevice);
                        }
                        EventBus.getDefault().post(FoundDeviceMessage.getInstance(new BleSearchedDevice(bleDevice.getName(), macAddr))) ;
                    }
                }
            }
        });
    }

    /**
     * Turns a bare 12-character MAC into colon form for connect-by-address: "AABBCCDDEEFF" becomes
     * "AA:BB:CC:DD:EE:FF:" after the replace, and the substring drops the trailing colon. The
     * guard tests the page's bound MAC; every caller in this class passes that same value.
     */
    public void connectBleWithMac(String mac) {
        if(pageBean != null && pageBean.getBindedMac()!=null && pageBean.getBindedMac().trim().length()>0) {
            // 每两个字符后插入冒号，再去掉末尾多余的冒号
            String nMac = mac.replaceAll(REGEX, "$1:");
            bleManager.connect(nMac.substring(0, nMac.length() - 1), bleGattCallback);
        }
    }

    /**
     * Shows the spinner before connecting; the success and failure callbacks dismiss it.
     */
    public void connectBle(BleDevice bleDevice) {
        showLoadingDialog();
        if(bleDevice.getMac() != null) {
            bleManager.connect(bleDevice, bleGattCallback);
        }
    }

    /**
     * Passed to writeData and run from each write-success callback.
     */
    public interface OnSendDataListener{
        public void onSendSuccess();
    }

    /**
     * Receives the timer's what=1 messages on the main thread and runs the guarded reconnect.
     */
    private Handler connectHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                reconnect();
            }
        }
    };
    /**
     * Shared by connectBle and connectBleWithMac; keeps connecting, bleConnectState and
     * connectedBleDevice in step with the link.
     */
    private BleGattCallback bleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            connecting = true;
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            // Failure marks the link DISCONNECTED, which lets the timer retry on auto-connect
            // pages; a listing scan also starts 2 s later.
            connecting = false;
            bleConnectState = BLE_CONNECT_STATE.DISCONNECTED;
            changeState();
            dismissLoadingDialog();
            Log.i("carmatrix", String.format("%s %s connect fail ", bleDevice.getName(), bleDevice.getMac()));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan(false);
                }
            }, 2000);
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            connecting = false;
            bleConnectState = BLE_CONNECT_STATE.CONNECTED;
            // Records the device, publishes the state and closes the spinner before
            // characteristics are resolved.
            connectedBleDevice = bleDevice;
            changeState();
            dismissLoadingDialog();
            // Tests every characteristic of every service against the read, write and notify
            // identifiers; when several match, the last one visited wins.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                List<BluetoothGattService> gattServices = gatt.getServices();
                for(BluetoothGattService service: gattServices){
                    List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();
                    for(BluetoothGattCharacteristic characteristic : gattCharacteristics){
                        buildBleGattAttrBean(BuildBleAttrType.READ,bleGattAttr.getReadService(), bleGattAttr.getReadCharacter(), characteristic);
                        buildBleGattAttrBean(BuildBleAttrType.WRITE,bleGattAttr.getWriteService(), bleGattAttr.getWriteCharacter(), characteristic);
                        buildBleGattAttrBean(BuildBleAttrType.NOTIFY,bleGattAttr.getNotifyService(), bleGattAttr.getNotifyCharacter(), characteristic);
                    }
                }
            }
            // One read right after connecting: a "START...@" reply sets the button states, and any
            // other text is shown in txtRead.
            if(readAttr != null) {
                bleManager.read(bleDevice, readAttr.getService().toString(), readAttr.getCharacter().toString(), new BleReadCallback() {

                    @Override
                    public void onReadSuccess(byte[] data) {
                        String readData = new String(data);
                        Log.i("carmatrix", "read bluetooth data: " + readData);
                        if(!processButtonStateChange(readData)){
                            txtRead.setText(readData);
                        }
                        EventBus.getDefault().post(ReceiveDataMessage.getInstance(readData));
                        // The shown text is cleared and an empty ReceiveDataMessage posted 3 s
                        // later; each reply schedules its own clear.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtRead.setText("");
                                        EventBus.getDefault().post(ReceiveDataMessage.getInstance(""));
                                    }
                                });
                            }
                        }, 3000);
                    }

                    @Override
                    public void onReadFailure(BleException exception) {

                    }
                });
            }
            // Notify delivers later frames from the board, handled the same way as the read reply.
            if(notifyAttr != null) {
                bleManager.notify(bleDevice, notifyAttr.getService().toString(), notifyAttr.getCharacter().toString(), new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {

                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {

                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        String notifyData = new String(data);
                        if(!processButtonStateChange(notifyData)) {
                            txtRead.setText(notifyData);
                        }
                        EventBus.getDefault().post(ReceiveDataMessage.getInstance(notifyData));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtRead.setText("");
                                        EventBus.getDefault().post(ReceiveDataMessage.getInstance(""));
                                    }
                                });
                            }
                        }, 3000);
                    }
                });
            }

            Log.i("carmatrix", String.format("%s %s connect success ", bleDevice.getName(), bleDevice.getMac()));
            // Runs 50 ms after connecting: the placeholder in SEND_PASS is replaced with the
            // page's password and the result written. writeData drops it if no write
            // characteristic was found.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeData(AppConstants.SEND_PASS.replace(AppConstants.REHOLDER, pageBean.getPass()).getBytes(), new OnSendDataListener() {
                        @Override
                        public void onSendSuccess() {
                        }
                    });
                }
            }, 50);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            connecting = false;
            bleConnectState = BLE_CONNECT_STATE.DISCONNECTED;
            connectedBleDevice = null;
            changeState();
            Log.i("carmatrix", String.format("%s %s connect disconnect ", bleDevice.getName(), bleDevice.getMac() ));
        }
    };

    /**
     * Selects which of readAttr, writeAttr or notifyAttr buildBleGattAttrBean fills.
     */
    enum BuildBleAttrType{
        READ,
        WRITE,
        NOTIFY,
    }
    /**
     * Matches by string prefix on full UUIDs: with identifier "ff26", any service UUID starting
     * "0000ff26" matches, and likewise for the characteristic.
     */
    private void buildBleGattAttrBean(BuildBleAttrType attrType, String serviceSUID, String characterSUID, BluetoothGattCharacteristic characteristic){
        if(characteristic.getService().getUuid().toString().startsWith("0000"+serviceSUID) && characteristic.getUuid().toString().startsWith("0000"+characterSUID)){
            switch (attrType){
                case READ:
                    readAttr = new BluetoothGattAttBean(characteristic.getService().getUuid(), characteristic.getUuid());
                    break;
                case WRITE:
                    writeAttr = new BluetoothGattAttBean(characteristic.getService().getUuid(), characteristic.getUuid());
                    break;
                case NOTIFY:
                    notifyAttr = new BluetoothGattAttBean(characteristic.getService().getUuid(), characteristic.getUuid());
                    break;
            }
        }
    }

    /**
     * Returns silently unless the adapter is on, the link is CONNECTED, a device is recorded and a
     * write characteristic was found; write failures are only logged and the listener is not
     * called.
     */
    public void writeData(byte[] data, OnSendDataListener listener) {
        if(bleState != BLE_STATE.ON ||
                bleConnectState != BLE_CONNECT_STATE.CONNECTED ||
                connectedBleDevice == null ||
                writeAttr == null){
            return;
        }
        bleManager.write(connectedBleDevice,
                writeAttr.getService().toString(),
                writeAttr.getCharacter().toString(),
                data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.i("carmatrix", "write success");
                        // The listener may be null; when given, it runs on every success callback.
                        if(listener != null){
                            listener.onSendSuccess();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.i("carmatrix", "write fail:" + exception.getDescription());
                    }
                });
    }

    /**
     * Set while a user-requested scan runs; keeps reconnect out until the scan finishes or the
     * activity resumes.
     */
    private boolean searching = false;
    /**
     * Publishes the current state pair and repaints the status strip and background. Tip text goes
     * by priority: adapter problems first, then link state; an unbound page overrides both. For
     * example, adapter on and link DISCONNECTED with no bound MAC gives the red unbound tip and
     * grey background instead of the yellow tip and dark background.
     */
    private void changeState(){
        EventBus.getDefault().post(DeviceStateMessage.getInstance(bleState, bleConnectState)) ;
        // The strip is hidden only when the adapter is on and the link is connected.
        if(bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED){
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }
        if ( bleState == BLE_STATE.NOT_SUPPORT ){
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateRed));
            tipsMsg.setText("该移动设备不支持蓝牙");
        } else if(bleState == BLE_STATE.NOT_ON) {
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateRed));
            tipsMsg.setText("蓝牙未打开");
        } else if(bleState == BLE_STATE.NOT_AUTH) {
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateRed));
            tipsMsg.setText("应用尚未获得用户授权");
        } else if (bleConnectState == BLE_CONNECT_STATE.DISCONNECTED) {
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateYellow));
            tipsMsg.setText("蓝牙已打开,未连接设备");
        } else if (bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateGreen));
            tipsMsg.setText("蓝牙已连接");
        } else if (bleConnectState == BLE_CONNECT_STATE.CONNECTING) {
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateBlue));
            tipsMsg.setText("蓝牙正在连接...");
        } else {
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateYellow));
            tipsMsg.setText("蓝牙已打开,未连接设备");
        }

        if(bleConnectState == BLE_CONNECT_STATE.CONNECTED){
            mainView.setBackground(getDrawable(R.drawable.background_main));
        } else {
            mainView.setBackground(getDrawable(R.drawable.background_main_dark));
        }
        if( pageBean==null || pageBean.getBindedMac()==null || pageBean.getBindedMac().trim().length() == 0 ){
            mainView.setBackground(getDrawable(R.drawable.background_main_grey));
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateRed));
            tipsMsg.setText("未绑定蓝牙设备");
        }
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog() {
        // The isShowing checks mean repeated show or dismiss calls do nothing extra.
        if(!hud.isShowing()){
            hud.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void dismissLoadingDialog() {
        if(hud.isShowing()){
            hud.dismiss();
        }
    }

    /**
     * Builds a new dropdown under the tapped view on each call; every item dismisses it before
     * acting, except the timer item while disconnected, which keeps it open and shows a toast.
     */
    private void initPopWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_popup, null, false);
        TextView helpBtn = view.findViewById(R.id.btn_xixi);
        TextView exitBtn = view.findViewById(R.id.btn_hehe);
        TextView timerBtn = view.findViewById(R.id.btn_timer);
        TextView aboutBtn = view.findViewById(R.id.btn_about);

        PopupWindow popWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popWindow.setAnimationStyle(R.anim.anim_pop);

        popWindow.setTouchable(true);

        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//要为popWindow设置一个背景才有效
        //将window视图显示在v下面
        popWindow.showAsDropDown(v, 0, 0);

        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                Intent intent = new Intent(Home2Activity.this,HelpActivity.class);
                startActivity(intent);
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // finish leads to onDestroy, which sends the disconnect command and releases the
                // manager.
                finish();
            }
        });
        timerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule screen opens only with a live link and gets the page id as a
                // string.
                if(bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
                    Intent intent = new Intent(Home2Activity.this,SchTimerActivity.class);
                    intent.putExtra("pageId", String.valueOf(pageBean.getId()));
                    startActivity(intent);
                    popWindow.dismiss();
                } else {
                    Toast.makeText(Home2Activity.this, "请先连接设备", Toast.LENGTH_LONG).show();
                }
            }
        });
        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                Intent intent = new Intent(Home2Activity.this,AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Parses a status frame of "START", one digit per button and "@": "START101@" sets buttons 0,
     * 1 and 2 to 1, 0 and 1. Digits beyond the button count are ignored and a short frame updates
     * only the leading buttons. Other text returns false so callers show it raw. Each character
     * must be a decimal digit for Integer.valueOf.
     */
    private boolean processButtonStateChange(String readData){
        if(readData.startsWith("START") && readData.endsWith("@")) {
            String btnStates = readData.substring(5, readData.length() - 1);
            int count = btnStates.length() > btnList.size() ? btnList.size() : btnStates.length();
            for (int i = 0; i < count; i++) {
                btnList.get(i).setState(Integer.valueOf(btnStates.substring(i, i + 1)));
                switchBeanAdatper.setData(i, btnList.get(i));
            }
            switchBeanAdatper.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.btn_more)
    public void onMoreClick(View view) {
        initPopWindow(view);
    }

    @OnClick(R.id.hm_setting)
    public void onHomeSettingClick(View view){
        // Edits the current page; the UPDATE_PAGE_INFO result reloads it and reconnects.
        Intent intent = new Intent(this, PageEditActivity.class);
        intent.putExtra("pageId", pageBean.getId());
        startActivityForResult(intent, AppConstants.UPDATE_PAGE_INFO);
    }

    @OnClick(R.id.add_page_btn)
    public void onAddPageClick(View view) {
        // Opened without a page id; the result also comes back as UPDATE_PAGE_INFO.
        Intent intent = new Intent(this, PageEditActivity.class);
        startActivityForResult(intent, AppConstants.UPDATE_PAGE_INFO);
    }

    @OnClick(R.id.hm_all_close)
    public void onAllClose(View view) {
        AnimationUtil.bounce(view.findViewById(R.id.hm_all_close_img));
        // The all-close bytes are dropped by writeData when not connected; onAllOpen behaves the
        // same way.
        writeData(ButtonCodeUtil.allCloseData(), null);
    }
    @OnClick(R.id.hm_all_open)
    public void onAllOpen(View view) {
        AnimationUtil.bounce(view.findViewById(R.id.hm_all_open_img));
        writeData(ButtonCodeUtil.allOpenData(), null);
    }

    @OnClick(R.id.hm_device_list)
    public void onHmDeviceList(View view) {
        // Device list screen; its result comes back as PAGE_CHANGE.
        Intent intent = new Intent(this, DeviceActivity.class);
        startActivityForResult(intent, AppConstants.PAGE_CHANGE);
    }

    @OnLongClick(R.id.hm_title)
    public void onHmTitleLongClick(View view) {
        // The new name is stored and shown on the title together.
        DialogUtil.showTextInputDialog(this, "请输入页面名称", pageBean.getName(), new DialogUtil.OnAfterTextChangeListener() {
            @Override
            public void onChange(String val) {
                pageBean.setName(val);
                BleItemBiz.updatePage(Home2Activity.this, pageBean);
                hmTitle.setText(val);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case acts only when the child returned an Intent; a null Intent changes nothing.
        switch(requestCode){

            case AppConstants.SAVE_PAGE_INFO: {
                if (data != null) {
                    // Points the last-use record at the most recently saved page, then reloads as
                    // UPDATE_PAGE_INFO does.
                    LastUsePage lastUsePage = BleItemBiz.getLastUsePage(this);
                    BlePageBean lastSavedPage = BleItemBiz.getLastSavePage(this);
                    if (lastSavedPage != null) {
                        lastUsePage.setPageId(lastSavedPage.getId());
                        BleItemBiz.saveLastUsePage(Home2Activity.this, lastUsePage);
                        initData();
                        updateBtnsAdapter();
                        changeState();
                        connectBleWithMac(pageBean.getBindedMac());
                    }
                }
                break;
            }

            case AppConstants.UPDATE_PAGE_INFO: {
                if (data != null) {
                    // Reloads the page and buttons, repaints the status and connects to the bound
                    // MAC, which may have changed; connectBleWithMac skips an unbound page.
                    initData();
                    updateBtnsAdapter();
                    changeState();
                    connectBleWithMac(pageBean.getBindedMac());
                }
                break;
            }
            case AppConstants.UPDATE_BUTTON_INFO:
                if(data != null) {
                    // Swaps in the freshly stored copy of the edited button at the grid position
                    // sent when the editor was opened.
                    String btnId = data.getStringExtra("btnId");
                    int btnPosition = data.getIntExtra("btnPosition", -1);
                    SwitchButtonBean bean = BleItemBiz.findBtn(this, btnId);
                    btnList.remove(btnPosition);
                    btnList.add(btnPosition, bean);
                    switchBeanAdatper.setData(btnPosition, bean);
                    switchBeanAdatper.notifyDataSetChanged();
                }
                break;
            case AppConstants.PAGE_CHANGE: {
                if (data != null) {
                    // Compared with the current page, and the same page does nothing. initData
                    // then loads the page named by the stored last-use record; it does not use
                    // this extra.
                    Integer pageId = data.getIntExtra("pageId", -1);

                    if (!pageId.equals(pageBean.getId())) {
                        if (bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
                            // The disconnect command goes first, and the link is dropped 200 ms
                            // later so the write is queued ahead of the disconnect.
                            writeData(AppConstants.DISCONNECT_COMMAND.getBytes(), null);
                        }
                        //直接断开，不理会已连接的已连接从机数量
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
                                    bleManager.disconnectAllDevice();
                                    connectedBleDevice = null;
                                }
                                initData();
                                updateBtnsAdapter();
                                changeState();
                                // Auto-connects only to a bound page with auto-connect on.
                                if (pageBean != null && pageBean.getBindedMac() != null && pageBean.getBindedMac().trim().length() > 0) {
                                    if (pageBean.getAutoConnect() == 1) {
                                        connectBleWithMac(pageBean.getBindedMac());
                                    }
                                }
                            }
                        }, 200);
                    }
                }
                break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchDeviceMessage(SearchDeviceMessage message) {
        if(bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
            bleManager.disconnectAllDevice();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(bleState == BLE_STATE.ON && bleConnectState != BLE_CONNECT_STATE.CONNECTED) {
                    if (BleScanState.STATE_SCANNING == bleManager.getScanSate()) {
                        bleManager.cancelScan();
                    }
                    searching = true;
                    startScan(false);
                }
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectDeviceMessage(ConnectDeviceMessage message){
        String mac = message.getDevice().getMac();
        if(deviceMap.get(mac) != null){
            if (BleScanState.STATE_SCANNING == bleManager.getScanSate()) {
                bleManager.cancelScan();
            }
            connectBle(deviceMap.get(mac));
            connecting = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendDataMessage(SendDataMessage message){
        if(bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED && connectedBleDevice != null) {
            if (message.getType() == 0) {
                writeData(Hex.hexStr2Bytes(message.getMessage()), null);
            } else {
                writeData(message.getMessage().getBytes(), null);
            }
        } else {
            Toast.makeText(this, "蓝牙尚未连接", Toast.LENGTH_SHORT).show();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectMessage(DisconnectMessage message){
        if(bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED && connectedBleDevice != null) {
            bleManager.disconnectAllDevice();
        }
    }
}
