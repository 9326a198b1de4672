/*
 * Asks for a device search through EventBus and lists each device found by name and MAC address.
 * onCreate registers for events, reads the isBind extra and starts a search. Found devices arrive
 * as FoundDeviceMessage on the main thread and are kept once per MAC in deviceMap, and each new
 * one rebuilds the rows. Choosing a row either returns its MAC and name under result code
 * BIND_DEVICE_MAC or posts a ConnectDeviceMessage for that device, then closes the screen.
 * onDestroy unregisters, drops pending delayed tasks and dismisses the spinner.
 */
package com.lorbenia.elink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorbenia.elink.adapter.SettingItemAdatper;
import com.lorbenia.elink.bean.BleSearchedDevice;
import com.lorbenia.elink.items.SettingItem;
import com.lorbenia.elink.msg.ConnectDeviceMessage;
import com.lorbenia.elink.msg.FoundDeviceMessage;
import com.lorbenia.elink.msg.SearchDeviceMessage;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectActivity extends AppCompatActivity {
    SettingItemAdatper settingItemAdatper;
    @BindView(R.id.switch_btns_container)
    RecyclerView switchBtnsContainer;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvSearch;
    private List<SettingItem> list = new ArrayList<>();
    /**
     * Keyed by MAC, so each device is listed once; rows follow HashMap iteration order, not
     * discovery order.
     */
    private Map<String, BleSearchedDevice> deviceMap = new HashMap<>();
    //默认为绑定模式，否则直接连接所选设备
    private boolean isBind = true;
    /**
     * Created on the main thread, so its delayed tasks already run there; onDestroy removes them
     * all.
     */
    private Handler handler = new Handler();
    /**
     * Only the latest spinner is kept here; each search creates a new one, and onDestroy dismisses
     * this one.
     */
    private KProgressHUD searchHud;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_connect);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        tvTitle.setText("搜索设备");
        tvSearch.setText("搜索");
        tvSearch.setVisibility(View.VISIBLE);
        isBind = getIntent().getBooleanExtra("isBind", true);

        initAdapter();
        searchDevices();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        searchHud.dismiss();
        super.onDestroy();
    }

    private void processItem(SettingItem item) {
        // buildItemList puts the device's MAC in the row's subtitle, so the subtitle serves as the
        // key back into deviceMap.
        String mac = item.getSubTitle();
        if (isBind) {
            String bleName = item.getTitle();
            Intent data = new Intent();
            data.putExtra("mac", mac);
            data.putExtra("bleName", bleName);
            setResult(AppConstants.BIND_DEVICE_MAC, data);

        } else {
            // Posts the full device record found under that MAC for the subscriber that handles
            // connecting.
            EventBus.getDefault().post(ConnectDeviceMessage.getInstance(deviceMap.get(mac)));
        }
        // finish runs in both modes; in bind mode the result was set just above.
        finish();

    }
    private void searchDevices() {
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍等")
                .setDetailsLabel("正在搜索设备...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        hud.show();
        searchHud = hud;
        // The search message is posted after one second and the spinner closes at seven seconds,
        // whether or not devices were found. Closing the screen cancels both and the spinner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(SearchDeviceMessage.getInstance("search"));
                    }
                });

            }
        }, 1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                    }
                });

            }
        }, 7000);
    }

    public void buildItemList() {
        list.clear();
        Set<String> deviceKeySet = deviceMap.keySet();
        // Row ids count up from 0 in iteration order; processItem uses the row contents, not the
        // id.
        int i = 0;
        for(String mac:deviceKeySet) {
            BleSearchedDevice device = deviceMap.get(mac);
            list.add(new SettingItem(i++, device.getName(), device.getMac(), null, true, false));
        }
    }

    public void updateAdapter() {
        buildItemList();
        settingItemAdatper.replaceData(list);
        settingItemAdatper.notifyDataSetChanged();
    }

    private void initAdapter() {

        // deviceMap is still empty here, so the adapter starts with no rows.
        buildItemList();
        settingItemAdatper = new SettingItemAdatper(R.layout.setting_item, list);
        settingItemAdatper.setOnItemClickListener((adapter, view, position) -> {
            SettingItem bean = list.get(position);
            if (bean.hasArrow()) {
                processItem(bean);
            }
        });

        settingItemAdatper.setOnItemChildClickListener((adapter, view, position) -> {
        });
        switchBtnsContainer.setAdapter(settingItemAdatper);
    }


    @OnClick(R.id.ib_title_back)
    public void onBackClick(View v) {
        finish();
    }

    /**
     * A repeat search keeps the devices already in deviceMap; only new MACs add rows.
     */
    @OnClick(R.id.tv_right)
    public void onSearchDevices() {
        searchDevices();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFoundDevice(FoundDeviceMessage message) {

        BleSearchedDevice device = message.getDevice();
        // Reports for a MAC that is already listed are dropped, so the list only grows and a
        // device keeps the name from its first report.
        if(!this.deviceMap.containsKey(device.getMac())){
            this.deviceMap.put(device.getMac(), device);
            this.updateAdapter();

        }

    }

}
