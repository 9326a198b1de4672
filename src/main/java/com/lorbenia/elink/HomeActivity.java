/*
 * Runs the main switch-panel screen: it loads the last used page and its buttons through
 * BleItemBiz, shows them in a grid, and turns button taps into BLE writes to the page's bound
 * device. Bluetooth state lives in bleState and bleConnectState, which the broadcast receiver, the
 * shared BleGattCallback and the EventBus handlers update, and which changeState() turns into the
 * banner, the background and a DeviceStateMessage. After a connection succeeds, the GATT services
 * are searched for the configured short ids to fill readAttr, writeAttr and notifyAttr, and then
 * the page password is written. Incoming read or notify text either updates button states or is
 * shown for three seconds. A timer and onResume both call reconnect(), which reconnects to the
 * bound MAC only while auto-connect is on and the link is down and idle.
 */
package com.lorbenia.elink;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.lorbenia.elink.utils.AnimationUtil;
import com.lorbenia.elink.utils.ButtonCodeUtil;
import com.lorbenia.elink.utils.DialogUtil;
import com.lorbenia.elink.utils.Hex;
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

public class HomeActivity extends AppCompatActivity {
    /**
     * Shared BleManager singleton. It is initialised in onCreate with the application context and
     * destroyed one second after onDestroy.
     */
    private BleManager bleManager;
    /**
     * Drives the periodic reconnect check. initBle schedules connectTask on it, and onDestroy
     * cancels it so no tick runs during teardown.
     */
    private final Timer connectTimer = new Timer();
    private TimerTask connectTask;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * (scan restart, text clearing, password write, page switch) runs on the UI thread.
     */
    private Handler handler = new Handler();

    @BindView(R.id.tipsMsg)
    TextView tipsMsg;
    @BindView(R.id.tipsView)
    LinearLayout tipsView;
    @BindView(R.id.add_page_btn)
    Button addPageBtn;
    @BindView(R.id.hm_all_close)
    FlexboxLayout hmAllClose;
    @BindView(R.id.hm_all_close_img)
    ImageView hmAllCloseImg;
    @BindView(R.id.hm_all_open)
    FlexboxLayout hmAllOpen;
    @BindView(R.id.hm_all_open_img)
    ImageView hmAllOpenImg;
    @BindView(R.id.hm_bottom)
    FlexboxLayout hmBottom;
    @BindView(R.id.hm_device_list)
    FlexboxLayout hmDeviceList;
    @BindView(R.id.hm_more_about)
    TextView hmMoreAbout;
    @BindView(R.id.hm_setting)
    FlexboxLayout hmSetting;
    @BindView(R.id.hm_title)
    TextView hmTitle;
    @BindView(R.id.hm_txt_read)
    TextView hmTxtRead;
    @BindView(R.id.switch_bottom_toolbar)
    FlexboxLayout switchBottomToolbar;
    @BindView(R.id.main_view)
    LinearLayout mainView;
    @BindView(R.id.settingButton)
    ImageView settingButton;
    @BindView(R.id.switch_btns_container)
    RecyclerView switchBtnsContainer;

    /**
     * Starts with 3 columns in initView; updateBtnsAdapter changes the span to suit the number of
     * buttons.
     */
    GridLayoutManager layoutManager;
    SwitchBeanAdatper switchBeanAdatper;
    /**
     * After initData this is a subList view of the page's stored buttons, cut to the page's button
     * count, so an index here is also the adapter position.
     */
    private List<SwitchButtonBean> btnList = new ArrayList<>();

    BlePageBean pageBean;

    private BroadcastReceiver mReceive;
    /**
     * Both states start as INIT. reconnect() acts only once bleConnectState is DISCONNECTED, so
     * nothing reconnects until a connect failure, a disconnect or an ACL disconnect of the bound
     * device has been seen.
     */
    private BLE_STATE bleState = BLE_STATE.INIT;
    private BLE_CONNECT_STATE bleConnectState = BLE_CONNECT_STATE.INIT;
    /**
     * True from onStartConnect, or from a ConnectDeviceMessage, until the callback reports
     * success, failure or disconnect; reconnect() skips while it is set.
     */
    private boolean connecting = false;
    /**
     * Devices seen by a non-connecting scan, keyed by upper-case MAC with separators removed. Each
     * scan clears it, and onConnectDeviceMessage reads it.
     */
    private Map<String, BleDevice> deviceMap = new HashMap<>();

    private RxPermissions rxPermissions;

    private KProgressHUD hud;

    /**
     * Holds the short service and characteristic ids, set in initData, that onConnectSuccess looks
     * for. Its jdy value decides whether scans keep only devices that GetJDYType recognises.
     */
    private BleGattAttrBean bleGattAttr = new BleGattAttrBean();
    /**
     * Full service/characteristic UUID pairs found on the connected device. Each stays null until
     * a matching characteristic is found, and writeData sends nothing while writeAttr is null.
     */
    private BluetoothGattAttBean readAttr = null;
    private BluetoothGattAttBean writeAttr = null;
    private BluetoothGattAttBean notifyAttr = null;
    /**
     * Set on connect success and cleared on disconnect. writeData, reconnect and onSendDataMessage
     * treat it as the current link.
     */
    private BleDevice connectedBleDevice;

    /**
     * Captures each pair of characters; connectBleWithMac uses it to put colons into a bare MAC.
     */
    public static final String REGEX = "(.{2})";

    /**
     * Must be true for reconnect() to act; onResume sets it back to true.
     */
    private boolean canReconnect = true;

    @SuppressLint("HandlerLeak")
    private Handler connectHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) reconnect();
        }
    };

    /**
     * One callback object is shared by every connect call, so whichever connection reports back
     * updates the same state fields.
     */
    private BleGattCallback bleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            connecting = true;
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            // Clears the connecting flag and marks the link down before refreshing the banner,
            // which makes the next timer tick eligible to reconnect. Two seconds later a scan that
            // only collects devices refreshes the device list.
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
            },2000);
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            connecting = false;
            bleConnectState = BLE_CONNECT_STATE.CONNECTED;
            connectedBleDevice = bleDevice;
            changeState();
            dismissLoadingDialog();

            // JELLY_BEAN_MR2 is API 18, the level that added BLE GATT. Each characteristic of each
            // service is tested against all three configured id pairs. When several
            // characteristics match, the last one found wins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                List<BluetoothGattService> serviceList = gatt.getServices();
                for (BluetoothGattService service : serviceList) {
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        buildBleGattAttrBean(BuildBleAttrType.READ, bleGattAttr.getReadService(), bleGattAttr.getReadCharacter(), characteristic);
                        buildBleGattAttrBean(BuildBleAttrType.WRITE, bleGattAttr.getWriteService(), bleGattAttr.getWriteCharacter(), characteristic);
                        buildBleGattAttrBean(BuildBleAttrType.NOTIFY, bleGattAttr.getNotifyService(), bleGattAttr.getNotifyCharacter(), characteristic);
                    }
                }
            }

            // A single read is made right after connecting. Text in START…@ form updates button
            // states; any other text is shown under the buttons and broadcast. Both are cleared
            // after 3 s.
            if (readAttr != null) {
                bleManager.read(bleDevice, readAttr.getService().toString(), readAttr.getCharacter().toString(), new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        String readData = new String(data);
                        Log.i("carmatrix", "read bluetooth data: " + readData);

                        if (!processButtonStateChange(readData)) {
                            hmTxtRead.setText(readData);
                        }

                        EventBus.getDefault().post(ReceiveDataMessage.getInstance(readData));

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hmTxtRead.setText("");
                                        EventBus.getDefault().post(ReceiveDataMessage.getInstance(""));
                                    }
                                });
                            }
                        }, 3000);
                    }

                    // Read failures are ignored, and the text view is left unchanged.
                    @Override
                    public void onReadFailure(BleException exception) {

                    }
                });
            }

            // Subscribes to notifications. Each change is handled the same way as the read result
            // above, including the 3 s clear.
            if (notifyAttr != null) {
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
                        if (!processButtonStateChange(notifyData)) {
                            hmTxtRead.setText(notifyData);
                        }

                        EventBus.getDefault().post(ReceiveDataMessage.getInstance(notifyData));

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hmTxtRead.setText("");
                                        EventBus.getDefault().post(ReceiveDataMessage.getInstance(""));
                                    }
                                });
                            }
                        }, 3000);
                    }
                });
            }

            Log.i("carmatrix", String.format("%s %s connect success ", bleDevice.getName(), bleDevice.getMac()));

            // 50 ms after connecting, the page password is written into SEND_PASS in place of
            // REHOLDER. writeData drops the call if no write characteristic was found.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pass = AppConstants.SEND_PASS.replace(AppConstants.REHOLDER, pageBean.getPass());
                    writeData(pass.getBytes(), new OnSendDataListener() {
                        @Override
                        public void onSendSuccess() {

                        }
                    });
                }
            },50);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // Clears the device so writeData stops sending, and marks the link DISCONNECTED so the
            // timer can reconnect. Unlike onConnectFail, no scan is started here.
            connecting = false;
            bleConnectState = BLE_CONNECT_STATE.DISCONNECTED;
            connectedBleDevice = null;
            changeState();

            Log.i("carmatrix", String.format("%s %s connect disconnect ", bleDevice.getName(), bleDevice.getMac()));
        }
    };

    /**
     * Set by onSearchDeviceMessage before a user-requested scan and cleared when any scan
     * finishes. While it is true, reconnect() does nothing, so the user's scan is not cancelled.
     */
    private boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views are bound before the adapter uses them, the adapter exists
        // before initData and updateBtnsAdapter fill it, and initBle runs last because its
        // callbacks read pageBean and call changeState().
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_main);

        ButterKnife.bind(this);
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
    protected void onDestroy() {
        // Cancelling the timer first stops reconnect attempts during teardown. If connected, the
        // disconnect command is written and all devices are disconnected; then the receiver and
        // the EventBus subscription are removed.
        connectTimer.cancel();

        if (bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
            writeData(AppConstants.DISCONNECT_COMMAND.getBytes(), null);
            bleManager.disconnectAllDevice();
        }

        unregisterReceiver(mReceive);

        EventBus.getDefault().unregister(this);

        super.onDestroy();

        // BleManager is destroyed one second later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.destroy();
            }
        }, 1000);
    }

    /**
     * Builds and saves a default page with 5 visible buttons and auto-connect. It then reloads it
     * through getLastSavePage so that page carries the id assigned on save.
     */
    private BlePageBean initPageBean() {
        BlePageBean page = new BlePageBean();
        page.setPass("151811");
        page.setName("蓝牙开关");
        page.setBtns(5);
        page.setAutoConnect(1);
        BleItemBiz.savePage(this, page);

        page = BleItemBiz.getLastSavePage(this);

        // Creates 18 button records with ids "<pageId>_<index>" and positions 0 to 17, all using
        // the AUTO_LOCK send type. initData shows only the first getBtns() of them, here 5.
        for (int i=0;i<18;i++) {
            SwitchButtonBean switchButtonBean = new SwitchButtonBean(page.getId() + "_" + i, i, page.getId(), "开关" + (i + 1), "", BleSendType.AUTO_LOCK.getValue(), 1);
            BleItemBiz.saveSwitchButtonBean(this, switchButtonBean);
        }

        Toast.makeText(this,"初始化界面信息成功", Toast.LENGTH_SHORT).show();

        return page;
    }

    private void initData() {
        // Reloads the page recorded as last used. If that page is missing, a default page is
        // created and recorded. It then rebuilds btnList, the title, the visibility and the GATT
        // ids.
        this.btnList.clear();

        //改变初始化加载信息，使用最后一次加载的页面信息
        LastUsePage lastUsePage = BleItemBiz.getLastUsePage(this);
        pageBean = BleItemBiz.findPage(this, lastUsePage.getPageId());

        if (pageBean == null) {
            //初始化条目信息
            this.pageBean = initPageBean();
            //设置最后一次加载的页面到表中
            lastUsePage.setPageId(pageBean.getId());
            BleItemBiz.saveLastUsePage(this, lastUsePage);
        }

        addPageBtn.setVisibility(View.GONE);
        switchBtnsContainer.setVisibility(View.VISIBLE);
        switchBottomToolbar.setVisibility(View.VISIBLE);
        hmBottom.setVisibility(View.VISIBLE);

        hmTitle.setText(pageBean.getName());

        List<SwitchButtonBean> list = BleItemBiz.findBtnList(this, pageBean.getId());
        // getBtns() must not exceed the number of stored buttons, or subList throws
        // IndexOutOfBoundsException. Example: with 18 stored and btns 5, btnList holds positions 0
        // to 4. It is a view, so edits through btnList reach the list that findBtnList returned.
        btnList = list.subList(0, pageBean.getBtns());

        // A dark background marks a page with a bound MAC and grey marks an unbound one.
        // changeState() sets the background again later.
        if (pageBean != null && pageBean.getBindedMac() != null && pageBean.getBindedMac().trim().length() != 0)
        {
            mainView.setBackground(getDrawable(R.drawable.background_main_dark));
        }
        else {
            mainView.setBackground(getDrawable(R.drawable.background_main_grey));
        }

        // Overrides the VISIBLE set above: the all-open/all-close toolbar appears only with two or
        // more buttons.
        switchBottomToolbar.setVisibility(btnList.size() > 1 ? View.VISIBLE : View.GONE);

        // jdy 0 turns off the JDY filter in startScan. Service ff26 and characteristic ff69 are
        // used for read, write and notify alike, so one characteristic can fill all three fields
        // in onConnectSuccess.
        bleGattAttr.setJdy(0);
        bleGattAttr.setReadService("ff26");
        bleGattAttr.setReadCharacter("ff69");
        bleGattAttr.setWriteService("ff26");
        bleGattAttr.setWriteCharacter("ff69");
        bleGattAttr.setNotifyService("ff26");
        bleGattAttr.setNotifyCharacter("ff69");
    }

    private void initView() {
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.offsetChildrenHorizontal(10);
        layoutManager.offsetChildrenVertical(10);
        switchBtnsContainer.setLayoutManager(layoutManager);

        // Spinner shown while connectBle waits for the callback. The user can cancel it, and it
        // dims the screen by half.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);
    }

    private void initBtnsAdapter() {
        // The adapter is given btnList before initData replaces that field, so updateBtnsAdapter
        // must call replaceData to hand it the current list.
        switchBeanAdatper = new SwitchBeanAdatper(R.layout.switch_item, btnList);
        switchBeanAdatper.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap writes ButtonCodeUtil's bytes for the tapped button; the code string is
                // only logged. When not connected, writeData returns without sending and no
                // message is shown.
                AnimationUtil.bounce(view);
                SwitchButtonBean item = btnList.get(position);
                String code = ButtonCodeUtil.build(item);

                byte[] data = ButtonCodeUtil.buildData(item);

                writeData(data, new OnSendDataListener() {
                    @Override
                    public void onSendSuccess() {

                    }
                });

                Log.i("carmatrix", code);
            }
        });
        switchBeanAdatper.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                SwitchButtonBean item = btnList.get(position);
                Intent intent = new Intent(HomeActivity.this, ButtonEditActivity.class);
                intent.putExtra("btnId", item.getId());
                // The position travels with the id so onActivityResult can replace the same row.
                intent.putExtra("btnPosition", position);
                // Request UPDATE_BUTTON_INFO expects "btnId" and "btnPosition" back so the edited
                // row can be replaced in place.
                startActivityForResult(intent, AppConstants.UPDATE_BUTTON_INFO);
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        switchBtnsContainer.setAdapter(switchBeanAdatper);
    }

    private void updateBtnsAdapter() {
        //根据btnList元素个数调整布局
        if (btnList.size() == 1) {
            layoutManager.setSpanCount(1);
        } else if (btnList.size() == 2) {
            layoutManager.setSpanCount(2);
        } else if (btnList.size() == 3) {
            layoutManager.setSpanCount(3);
        } else if (btnList.size() == 4) {
            layoutManager.setSpanCount(2);
        } else if (btnList.size() == 5) {
            layoutManager.setSpanCount(3);
        } else if (btnList.size() == 6) {
            layoutManager.setSpanCount(3);
        } else if (btnList.size() == 7) {
            layoutManager.setSpanCount(2);
        } else if (btnList.size() == 8) {
            layoutManager.setSpanCount(3);
        } else if (btnList.size() == 9) {
            layoutManager.setSpanCount(3);
        } else if (btnList.size() == 10) {
            layoutManager.setSpanCount(3);
        } else if (btnList.size() == 11) {
            layoutManager.setSpanCount(3);
        } else if (btnList.size() == 12) {
            layoutManager.setSpanCount(3);
        }

        // replaceData gives the adapter the list that initData built before the refresh.
        switchBeanAdatper.replaceData(btnList);
        switchBeanAdatper.notifyDataSetChanged();
    }

    private void registerBluetoothReceiver() {
        // The receiver is created only once and then reused, but every call registers it again.
        if (mReceive == null) {
            mReceive = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // getParcelableExtra returns null for adapter state broadcasts, which makes
                    // isBound false. The MAC is stripped of separators, so "AA:BB:CC:DD:EE:FF"
                    // becomes "AABBCCDDEEFF" before the case-insensitive compare with the bound
                    // MAC.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only the bound device's ACL events set its link state.
                    boolean isBound = device != null && device.getAddress().replaceAll("[^(0-9A-Za-z)]", "").equalsIgnoreCase(pageBean.getBindedMac());
                    switch (action) {
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            // Defaults to 0 when the extra is missing, which matches no case
                            // below.
                            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                            switch (blueState) {
                                case BluetoothAdapter.STATE_TURNING_ON:
                                    break;
                                // Once Bluetooth is on, the banner is refreshed and a scan starts
                                // that only collects devices; it does not connect.
                                case BluetoothAdapter.STATE_ON:
                                    bleState = BLE_STATE.ON;
                                    changeState();
                                    Log.i("carmatrix", "蓝牙已开启");

                                    startScan(false);
                                    break;
                                case BluetoothAdapter.STATE_TURNING_OFF:
                                    break;
                                // NOT_ON blocks writeData, reconnect and the scan-on-search until
                                // STATE_ON arrives.
                                case BluetoothAdapter.STATE_OFF:
                                    bleState = BLE_STATE.NOT_ON;
                                    changeState();
                                    Log.i("carmatrix", "蓝牙已关闭");
                                    break;
                            }
                            break;
                        case BluetoothDevice.ACTION_ACL_CONNECTED:
                            Log.i("carmatrix", "蓝牙设备:" + device.getName() + "已链接");
                            // ACL events of the bound device update the state without calling
                            // changeState(), so the banner only changes on the next call.
                            if (isBound) {
                                bleConnectState = BLE_CONNECT_STATE.CONNECTED;
                            }
                            break;
                        case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                            Log.i("carmatrix", "蓝牙设备:" + device.getName() + "已断开");
                            if (isBound) {
                                bleConnectState = BLE_CONNECT_STATE.DISCONNECTED;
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

    public void initBle() {
        registerBluetoothReceiver();

        // requestEachCombined emits one result for both permissions, granted only if both are, so
        // this body, including the auto-connect, runs once. A denial with "don't ask again"
        // leaves bleState unchanged.
        rxPermissions.requestEachCombined(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(permission -> {
            if (permission.granted) {
                // On a device without BLE, the state becomes NOT_SUPPORT and the manager is left
                // unconfigured.
                if (!bleManager.isSupportBle()) {
                    bleState = BLE_STATE.NOT_SUPPORT;
                    changeState();

                    return;
                }

                // Writes are split into 20-byte pieces, connecting times out after 3 s and other
                // operations after 5 s.
                bleManager.enableLog(true)
                        .setSplitWriteNum(20)
                        .setConnectOverTime(3000)
                        .setOperateTimeout(5000);

                // If Bluetooth is off, the app asks to enable it and returns. The STATE_ON
                // broadcast then continues in the receiver, which scans but does not auto-connect.
                if (!bleManager.isBlueEnable()) {
                    bleState = BLE_STATE.NOT_ON;
                    changeState();

                    bleManager.enableBluetooth();

                    return;
                }

                // With Bluetooth on and auto-connect set, the app connects straight to the bound
                // MAC without scanning; connectBleWithMac returns early if no MAC is bound.
                bleState = BLE_STATE.ON;
                changeState();

                if (pageBean != null && pageBean.getAutoConnect() == 1) {
                    connectBleWithMac(pageBean.getBindedMac());
                }

            } else if (permission.shouldShowRequestPermissionRationale) {
                bleState = BLE_STATE.NOT_AUTH;
                changeState();
            }
        });

        // The task only posts a message. It is scheduled whatever the permission result, because
        // reconnect() checks every condition itself.
        connectTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                connectHandler.sendMessage(message);
            }
        };
        // First tick after 4 s, then one every 5 s.
        connectTimer.schedule(connectTask, 4000, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a searching flag that a scan may have left set, and allows reconnecting again,
        // then tries once after 2 s.
        searching = false;
        canReconnect = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnect();
            }
        }, 2000);
    }

    private void reconnect()  {
        // All must hold: page with auto-connect 1, Bluetooth ON, link DISCONNECTED (INIT does not
        // count), reconnect allowed, and no connect or user scan in progress. For example, right
        // after a user search sets searching, every tick returns here until the scan finishes.
        if (!(pageBean != null && pageBean.getAutoConnect() == 1 && bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.DISCONNECTED && canReconnect && !connecting && !searching)) return ;

        // A running scan is cancelled and any stale device is disconnected before connecting by
        // MAC.
        if (BleScanState.STATE_SCANNING == bleManager.getScanSate()) {
            bleManager.cancelScan();
        }

        if (connectedBleDevice != null) {
            bleManager.disconnect(connectedBleDevice);
        }

        connectBleWithMac(pageBean.getBindedMac());
    }

    public void startScan(boolean willConnect) {
        // Clearing first makes deviceMap reflect only this scan.
        deviceMap.clear();

        if (bleManager.getScanSate() == BleScanState.STATE_SCANNING) {
            bleManager.cancelScan();
        }

        GetJDYType getJDYType = new GetJDYType();
        // No service, name or MAC filter and no auto-connect. Scanning stops after 7 s, and
        // onScanFinished then clears searching.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setServiceUuids(null).setDeviceName(true).setDeviceMac(null).setAutoConnect(false).setScanTimeOut(7000).build();
        // Read once per scan and captured by the callback, so changing jdy mid-scan has no effect
        // on that scan.
        final boolean onlyJdy = bleGattAttr.getJdy().intValue() == 1;

        bleManager.initScanRule(scanRuleConfig);
        bleManager.scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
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
                if (onlyJdy) {
                    JDYType type = getJDYType.dv_type(bleDevice.getScanRecord());
                    if (type == null || type == JDYType.UNKW) canSendDevice = false;
                }
                if (canSendDevice)
                {
                    // For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", the form used as
                    // the deviceMap key and compared with the bound MAC.
                    String mac = bleDevice.getMac().replaceAll("[^(0-9A-Za-z)]", "").toUpperCase();
                    // With willConnect, the first result matching the bound MAC (auto-connect on)
                    // cancels the scan and is connected; other results are dropped and nothing is
                    // posted.
                    if (willConnect)
                    {
                        if (pageBean.getAutoConnect() == 1 && mac.equalsIgnoreCase(pageBean.getBindedMac()))
                        {
                            if (BleScanState.STATE_SCANNING == bleManager.getScanSate())
                            {
                                bleManager.cancelScan();
                            }

                            connectBle(bleDevice);
                        }
                    } else {
                        // The first device object per MAC is kept, but FoundDeviceMessage is
                        // posted for every advertisement, so listeners can receive the same MAC
                        // many times.
                        if (!deviceMap.containsKey(mac)) {
                            deviceMap.put(mac, bleDevice);
                        }

                        EventBus.getDefault().post(FoundDeviceMessage.getInstance(new BleSearchedDevice(bleDevice.getName(), mac)));
                    }
                }
            }
        });
    }

    public void connectBleWithMac(String mac) {
        // Returns when the page has no bound MAC. Note that the guard checks the page, while the
        // argument is what gets formatted.
        if (pageBean == null || pageBean.getBindedMac() == null || pageBean.getBindedMac().trim().length() <= 0) return;

        // For example, "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6:", and the substring then drops
        // the trailing colon.
        String nMac = mac.replaceAll(REGEX, "$1:");
        nMac = nMac.substring(0, nMac.length()-1);

        // Connects by MAC string without showing the loading dialog, unlike connectBle.
        bleManager.connect(nMac, bleGattCallback);
    }

    public void connectBle(BleDevice bleDevice) {
        // The HUD stays up until onConnectFail or onConnectSuccess dismisses it.
        showLoadingDialog();

        String mac = bleDevice.getMac();
        if (mac != null) {
            bleManager.connect(bleDevice, bleGattCallback);
        }
    }

    private void buildBleGattAttrBean(BuildBleAttrType attrType, String serviceSUID, String characterSUID, BluetoothGattCharacteristic characteristic) {
        // Matches 16-bit ids in the Bluetooth base UUID form. For example, "ff26" matches a
        // service "0000ff26-0000-1000-8000-00805f9b34fb".
        if (characteristic.getService().getUuid().toString().startsWith("0000" + serviceSUID) && characteristic.getUuid().toString().startsWith("0000" + characterSUID)) {
            switch (attrType) {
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

    public void writeData(byte[] data, OnSendDataListener listener) {
        // Returns silently unless Bluetooth is on, the link is connected, a device is held and a
        // write characteristic is known.
        if (bleState != BLE_STATE.ON || bleConnectState != BLE_CONNECT_STATE.CONNECTED || connectedBleDevice == null || writeAttr == null) return;

        // The success callback carries current and total piece counts, and the listener is called
        // each time it fires.
        bleManager.write(connectedBleDevice, writeAttr.getService().toString(), writeAttr.getCharacter().toString(), data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.i("carmatrix", "write success");

                if (listener != null) {
                    listener.onSendSuccess();
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                // Failures are only logged; the listener is not told.
                Log.i("carmatrix", "write fail:" + exception.getDescription());
            }
        });
    }

    private void changeState () {
        // Other screens get the state first, then the banner and background are updated.
        EventBus.getDefault().post(DeviceStateMessage.getInstance(bleState, bleConnectState));

        // The banner is hidden only when Bluetooth is on and connected.
        if (bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }

        // Adapter problems take priority over link state. Any state not listed, such as INIT,
        // falls through to the yellow "not connected" text.
        if (bleState == BLE_STATE.NOT_SUPPORT) {
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateRed));
            tipsMsg.setText("该移动设备不支持蓝牙");
        } else if (bleState == BLE_STATE.NOT_ON) {
            tipsView.setBackgroundColor(getResources().getColor(R.color.stateRed));
            tipsMsg.setText("蓝牙未打开");
        } else if (bleState == BLE_STATE.NOT_AUTH)  {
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

        // Bright background when connected, dark otherwise.
        if (bleConnectState == BLE_CONNECT_STATE.CONNECTED)
        {
            mainView.setBackground(getDrawable(R.drawable.background_main));
        } else {
            mainView.setBackground(getDrawable(R.drawable.background_main_dark));
        }


        // A missing bound MAC overrides both the background and the banner text set above. The
        // banner stays hidden, though, if the link is connected.
        if (pageBean == null || pageBean.getBindedMac() == null || pageBean.getBindedMac().trim().length() == 0)
        {
            mainView.setBackground(getDrawable(R.drawable.background_main_grey));

            tipsView.setBackgroundColor(getResources().getColor(R.color.stateRed));
            tipsMsg.setText("未绑定蓝牙设备");
        }
    }

    public void showLoadingDialog() {
        // Both checks keep show and dismiss idempotent, so repeated connect callbacks are
        // harmless.
        if (!hud.isShowing())
        {
            hud.show();
        }
    }

    public void dismissLoadingDialog() {
        if (hud.isShowing()) {
            hud.dismiss();
        }
    }

    private void initPopWindow(View v) {//初始化气泡
        View view = LayoutInflater.from(this).inflate(R.layout.item_popup, null, false);

        TextView helpBtn = view.findViewById(R.id.btn_xixi);
        TextView exitBtn = view.findViewById(R.id.btn_hehe);
        TextView timerBtn = view.findViewById(R.id.btn_timer);
        TextView aboutBtn = view.findViewById(R.id.btn_about);

        // The last argument makes the popup focusable, so a touch outside dismisses it together
        // with the transparent background set below.
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setAnimationStyle(R.anim.anim_pop);  //设置加载动画
        popWindow.setTouchable(true); //设置popupwindow可点击
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopuWindow的onTounchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   //要为popWindow设置一个背景才有效
        popWindow.showAsDropDown(v,0,0);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();

                Intent intent = new Intent(HomeActivity.this, HelpActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();

                // Finishing the activity runs onDestroy, which disconnects and cancels the timer.
                finish();
            }
        });
        timerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer screen opens only while connected, with the page id passed as a
                // String. Otherwise the popup stays open and a toast is shown.
                if (bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
                    Intent intent = new Intent(HomeActivity.this, SchTimerActivity.class);
                    intent.putExtra("pageId", String.valueOf(pageBean.getId()));
                    HomeActivity.this.startActivity(intent);

                    popWindow.dismiss();
                } else {
                    Toast.makeText(HomeActivity.this, "请先连接设备", Toast.LENGTH_LONG).show();
                }
            }
        });
        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();

                Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });
    }

    private boolean processButtonStateChange(String readData) {
        // Example: "START101@" gives states "101". With 5 buttons, buttons 0 and 2 get state 1,
        // button 1 gets state 0, and buttons 3 and 4 are unchanged.
        if (readData.startsWith("START") && readData.endsWith("@")) {
            String states = readData.substring(5, readData.length() - 1);
            // maxSize becomes the smaller of the digit count and the button count. For example, 7
            // digits with 5 buttons updates only 5, and the extra digits are ignored.
            int maxSize = btnList.size();
            if (states.length() > btnList.size()) maxSize = btnList.size();
            else { maxSize = states.length(); }

            for (int i=0;i<maxSize;i++) {
                SwitchButtonBean item = btnList.get(i);
                // Each character must be a digit 0 to 9; any other character makes Integer.valueOf
                // throw NumberFormatException.
                item.setState(Integer.valueOf(states.substring(i, i+1)));
                switchBeanAdatper.setData(i, item);
            }
            switchBeanAdatper.notifyDataSetChanged();

            // Returns true even when no buttons changed, as with "START@", so such text is never
            // shown in the read view.
            return true;
        }

        return false;
    }

    @OnClick(R.id.hm_more_about)
    public void onMoreClick(View view) {
        initPopWindow(view);
    }

    @OnClick(R.id.hm_setting)
    public void onHomeSettingClick(View view) {
        Intent intent = new Intent(this, PageEditActivity.class);
        // The page id is sent as an int extra, whereas the timer screen receives a String.
        intent.putExtra("pageId", pageBean.getId());

        startActivityForResult(intent, AppConstants.UPDATE_PAGE_INFO);
    }

    @OnClick(R.id.add_page_btn)
    public void onAddPageClick(View view) {
        // With no pageId the editor has no page to edit. Its result goes through the
        // UPDATE_PAGE_INFO branch, which reloads whichever page is recorded as last used.
        Intent intent = new Intent(this, PageEditActivity.class);
        startActivityForResult(intent, AppConstants.UPDATE_PAGE_INFO);
    }

    @OnClick(R.id.hm_all_close)
    public void onAllClose(View view) {
        // Writes a fixed all-close payload and does nothing when not connected.
        AnimationUtil.bounce(view.findViewById(R.id.hm_all_close_img));

        byte[] data = ButtonCodeUtil.allCloseData();

        writeData(data, null);
    }

    @OnClick(R.id.hm_all_open)
    public void onAllOpen(View view) {
        AnimationUtil.bounce(view.findViewById(R.id.hm_all_open_img));

        byte[] data = ButtonCodeUtil.allOpenData();

        writeData(data, null);
    }

    @OnClick(R.id.hm_device_list)
    public void onHmDeviceList(View view) {
        Intent intent = new Intent(this, DeviceActivity.class);
        // The result returns through PAGE_CHANGE with the chosen page id.
        startActivityForResult(intent, AppConstants.PAGE_CHANGE);
    }

    @OnLongClick(R.id.hm_title)
    public void onHmTitleLongClick(View view) {
        // The new name is saved and shown at once; the dialog supplies the current name as its
        // starting text.
        DialogUtil.showTextInputDialog(this, "请输入页面名称", pageBean.getName(), new DialogUtil.OnAfterTextChangeListener() {
            @Override
            public void onChange(String val) {
                pageBean.setName(val);
                BleItemBiz.updatePage(HomeActivity.this, pageBean);

                hmTitle.setText(val);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode is not checked; a non-null data intent alone triggers each branch.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case AppConstants.SAVE_PAGE_INFO:
                // Makes the most recently saved page the last used one, then reloads it.
                // connectBleWithMac checks only for a bound MAC, so this branch and
                // UPDATE_PAGE_INFO connect even when auto-connect is off.
                if (data != null) {
                    //设置最后一次加载的页面到表中
                    LastUsePage lastUsePage = BleItemBiz.getLastUsePage(this);

                    BlePageBean lastSavedPage = BleItemBiz.getLastSavePage(HomeActivity.this);
                    if (lastSavedPage != null) {
                        lastUsePage.setPageId(lastSavedPage.getId());

                        BleItemBiz.saveLastUsePage(this, lastUsePage);

                        initData();
                        updateBtnsAdapter();
                        changeState();

                        connectBleWithMac(pageBean.getBindedMac());
                    }
                }
                break;

            case AppConstants.UPDATE_PAGE_INFO:
                if (data != null) {
                    initData();
                    updateBtnsAdapter();
                    changeState();
                    connectBleWithMac(pageBean.getBindedMac());
                }
                break;

            case AppConstants.UPDATE_BUTTON_INFO:
                if (data != null) {
                    String btnId = data.getStringExtra("btnId");
                    // If the extra is missing, the position is -1 and remove throws
                    // IndexOutOfBoundsException.
                    int btnPosition = data.getIntExtra("btnPosition", -1);

                    SwitchButtonBean switchButtonBean = BleItemBiz.findBtn(this, btnId);

                    // Replacing through the btnList view also updates the list that findBtnList
                    // returned; setData then updates the adapter's row.
                    btnList.remove(btnPosition);
                    btnList.add(btnPosition, switchButtonBean);

                    switchBeanAdatper.setData(btnPosition, switchButtonBean);
                    switchBeanAdatper.notifyDataSetChanged();
                }
                break;

            case AppConstants.PAGE_CHANGE:
                if (data != null) {
                    // The returned id only decides whether to reload. initData then loads
                    // whichever page is recorded as last used.
                    Integer pageId = data.getIntExtra("pageId", -1);
                    if (!pageId.equals(pageBean.getId()))
                    {
                        if (bleConnectState == BLE_CONNECT_STATE.CONNECTED) {
                            // The disconnect command is written first. The link is torn down only
                            // 200 ms later, inside the posted runnable.
                            writeData(AppConstants.DISCONNECT_COMMAND.getBytes(), null);
                        }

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

                                // Unlike the edit branches, this branch reconnects only when the
                                // new page also has auto-connect on.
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

            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchDeviceMessage(SearchDeviceMessage message) {
        // Drops the current link, then scans 1 s later, but only if by then the state no longer
        // reads CONNECTED. If onDisConnected has not arrived yet, no scan is started.
        if (bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED) bleManager.disconnectAllDevice();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bleState == BLE_STATE.ON && bleConnectState != BLE_CONNECT_STATE.CONNECTED) {
                    if (BleScanState.STATE_SCANNING == bleManager.getScanSate()) {
                        bleManager.cancelScan();
                    }

                    // Setting searching keeps reconnect() from cancelling this scan until
                    // onScanFinished clears the flag.
                    searching = true;
                    startScan(false);
                }
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectDeviceMessage(ConnectDeviceMessage message) {
        String mac = message.getDevice().getMac();
        // The lookup succeeds only if the message carries the same upper-case, separator-free MAC
        // that was posted in FoundDeviceMessage.
        if (deviceMap.get(mac) != null) {
            if (BleScanState.STATE_SCANNING == bleManager.getScanSate()) {
                bleManager.cancelScan();
            }

            connectBle(deviceMap.get(mac));

            // Marks the connect as running so timer ticks skip reconnecting; the callback clears
            // the flag.
            connecting = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendDataMessage(SendDataMessage message) {
        if (bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED && connectedBleDevice != null) {
            // Type 0 means a hex string decoded to bytes. Any other type sends the string's own
            // bytes in the platform default charset.
            if (message.getType() == 0) {
                byte[] data = Hex.hexStr2Bytes(message.getMessage());
                writeData(data, null);
            } else {
                writeData(message.getMessage().getBytes(), null);
            }
        } else {
            Toast.makeText(this, "蓝牙尚未连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectMessage(DisconnectMessage message) {
        if (bleState == BLE_STATE.ON && bleConnectState == BLE_CONNECT_STATE.CONNECTED && connectedBleDevice != null) {
            // The state fields are updated later, by onDisConnected.
            bleManager.disconnectAllDevice();
        }
    }

    /**
     * Called from writeData's success callback; failures never reach it.
     */
    public interface OnSendDataListener {
        public void onSendSuccess();
    }

    /**
     * Selects which of readAttr, writeAttr or notifyAttr buildBleGattAttrBean fills.
     */
    enum BuildBleAttrType {
        READ,
        WRITE,
        NOTIFY
    }
}
