/*
 * Edits one stored switch button: its name, its mode, its jog duration and, for the delayed on/off
 * modes, a time picked on a wheel. onCreate binds the views first. Then initData fills the two
 * type maps, loads the button named by the btnId extra and builds the rows, initAdapter shows
 * them, and initView prepares the time wheel. Every edit changes only the in-memory buttonBean.
 * onSave persists it with BleItemBiz.updateSwitchButtonBean and returns btnId and btnPosition
 * under result code UPDATE_BUTTON_INFO, while the back button closes without saving.
 */
package com.lorbenia.elink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.lorbenia.elink.adapter.SettingItemAdatper;
import com.lorbenia.elink.bean.SwitchButtonBean;
import com.lorbenia.elink.biz.BleItemBiz;
import com.lorbenia.elink.config.BleSendType;
import com.lorbenia.elink.items.SettingItem;
import com.lorbenia.elink.utils.DialogUtil;
import com.lorbenia.elink.utils.SecondPickerUtil;
import com.lorbenia.elink.utils.TimePickerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ButtonEditActivity extends AppCompatActivity {

    /**
     * Order must match the keys 0 to 4 of indexToType, because the index picked in the type dialog
     * is translated through it.
     */
    public final static String[] BTN_TYPE = {"自锁", "点动", "延时开", "延时关", "互锁"};
    SettingItemAdatper settingItemAdatper;
    @BindView(R.id.switch_btns_container)
    RecyclerView switchBtnsContainer;
    @BindView(R.id.tv_title)
    TextView headerTitle;
    @BindView(R.id.time_wheel_picker_box)
    FlexboxLayout timeWheelPickerBox;
    @BindView(R.id.tv_right)
    TextView tvSave;
    private List<SettingItem> list = new ArrayList<>();

    /**
     * Maps a stored type value to its display label; it is filled in initData before the first
     * buildDataList reads it.
     */
    private Map<Integer, String> typeMap = new HashMap<>();
    private Map<Integer, Integer> indexToType = new HashMap<>();
    private SwitchButtonBean buttonBean;
    /**
     * The jog period is held in tenths of a second; mSecond and mMillsecond are its whole seconds
     * and its tenths digit, kept in step with buttonBean by buildDataList and by the jog picker.
     */
    private int mSecond;
    private int mMillsecond;
    /**
     * List position of the button in the caller, echoed back on save; -1 when the extra is absent.
     */
    private int btnPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_button_edit);
        ButterKnife.bind(this);
        headerTitle.setText("按钮功能编辑");
        tvSave.setVisibility(View.VISIBLE);
        // initData must follow bind because buildDataList sets the visibility of
        // timeWheelPickerBox, and it must precede initAdapter so the adapter starts with the built
        // rows.
        initData();
        initAdapter();
        initView();
    }

    public void initView() {
        // Missing time fields default to 0 hours, 0 minutes and 10 seconds, so the formatted start
        // time never holds a null part.
        if(buttonBean.getHour()==null)
            buttonBean.setHour(0);
        if(buttonBean.getMinute()==null)
            buttonBean.setMinute(0);

        if(buttonBean.getSecond()==null)
            buttonBean.setSecond(10);

        String time = TimePickerUtil.fillZero(buttonBean.getHour())+":"+TimePickerUtil.fillZero(buttonBean.getMinute())+":"
                +TimePickerUtil.fillZero(buttonBean.getSecond());
        // The picker's callback writes the picked hour, minute and second straight into
        // buttonBean; they reach storage only through onSave.
        TimePickerUtil.operateTimeWheelPicker(this, findViewById(R.id.time_picker_box),
                new TimePickerUtil.OnDatePickedListener() {
                    @Override
                    public void onPicked(String date, int hour, int minute, int second) {
                            buttonBean.setHour(hour);
                            buttonBean.setMinute(minute);
                            buttonBean.setSecond(second);
                    }

                    @Override
                    public void onCancel() {
                    }
                },
                time,false);

    }

    private void buildDataList() {
        list.clear();
        // Example: a jogPeriod of 25 gives mSecond 2 and mMillsecond 5, which is shown as 2.5 秒.
        mSecond = buttonBean.getJogPeriod() / 10;
        mMillsecond = buttonBean.getJogPeriod() % 10;
        list.add(new SettingItem(1, "按键名称", null, buttonBean.getName(), true, false));
        list.add(new SettingItem(2, "按键模式", null, typeMap.get(buttonBean.getType()), true, false));
        // The jog row appears only in JOG mode, so row positions shift between modes and
        // processItem dispatches on the row id instead.
        if (buttonBean.getType() == BleSendType.JOG.getValue())
            list.add(new SettingItem(3, "点动时间", null, buildSecondTips(), true, false));
        // bindex is zero-based and is shown one-based; this row's id 4 has no case in processItem.
        list.add(new SettingItem(4, "按键序号", null, String.valueOf(buttonBean.getBindex() + 1), false, false));
        // The time wheel is shown only in the two delayed modes, SCH_ON and SCH_OFF.
        timeWheelPickerBox.setVisibility(buttonBean.getType() == BleSendType.SCH_ON.getValue() || buttonBean.getType() == BleSendType.SCH_OFF.getValue() ? View.VISIBLE : View.GONE);
    }

    private String buildSecondTips() {
        // There are three forms. Under one second it shows milliseconds, so 0 and 7 give 700 毫秒.
        // Whole seconds show no decimal, so 3 and 0 give 3 秒. Otherwise it shows seconds and
        // tenths, so 2 and 5 give 2.5 秒.
        if (mSecond == 0) {
            return mMillsecond * 100 + " 毫秒";
        }
        if (mSecond != 0 && mMillsecond == 0) {
            return mSecond + " 秒";
        }
        return mSecond + "." + mMillsecond + " 秒";
    }

    private void initData() {

        typeMap.put(BleSendType.AUTO_LOCK.getValue(), "自锁");
        typeMap.put(BleSendType.JOG.getValue(), "点动");
        typeMap.put(BleSendType.SCH_ON.getValue(), "延时开");
        typeMap.put(BleSendType.SCH_OFF.getValue(), "延时关");
        typeMap.put(BleSendType.INTER_LOCK.getValue(), "互锁");
        indexToType.put(0, BleSendType.AUTO_LOCK.getValue());
        indexToType.put(1, BleSendType.JOG.getValue());
        indexToType.put(2, BleSendType.SCH_ON.getValue());
        indexToType.put(3, BleSendType.SCH_OFF.getValue());
        indexToType.put(4, BleSendType.INTER_LOCK.getValue());
        String btnId = getIntent().getStringExtra("btnId");
        btnPosition = getIntent().getIntExtra("btnPosition", -1);
        buttonBean = BleItemBiz.findBtn(this, btnId);
        buildDataList();
    }

    public void processItem(int position, SettingItem item) {
        switch (item.getId()) {
            case 1:
                DialogUtil.showTextInputDialog(this, "请输入按键名称", buttonBean.getName(),
                        new DialogUtil.OnAfterTextChangeListener() {

                            @Override
                            public void onChange(String val) {
                                buttonBean.setName(val);
                                item.setTailLabel(val);
                                settingItemAdatper.setData(position, item);
                                settingItemAdatper.notifyDataSetChanged();
                            }
                        });
                break;
            case 2:
                DialogUtil.showSingleOptionDialog(this, "请选择按键类型", BTN_TYPE,
                        new DialogUtil.OnSingleOptionSelectListener() {

                            @Override
                            public void onSelected(int index) {
                                // The dialog index is turned into a type value through
                                // indexToType, and the whole list is rebuilt because changing the
                                // mode adds or removes the jog row and toggles the time wheel.
                                buttonBean.setType(indexToType.get(index));
                                item.setTailLabel(typeMap.get(indexToType.get(index)));
                                buildDataList();
                                settingItemAdatper.replaceData(list);
                                settingItemAdatper.notifyDataSetChanged();
                            }
                        });
                break;
            case 3:
                SecondPickerUtil.showSecondWheelPicker(this, new SecondPickerUtil.OnSecondPickedListener() {
                    @Override
                    public void onPicked(int second, int millsecond) {
                        // Stores tenths of a second, so 1 second and 5 tenths give 15, the same
                        // encoding that buildDataList splits back apart.
                        buttonBean.setJogPeriod(second * 10 + millsecond);
                        mSecond = second;
                        mMillsecond = millsecond;
                        item.setTailLabel(buildSecondTips());
                        settingItemAdatper.setData(position, item);
                        settingItemAdatper.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, mSecond, mMillsecond);

            default:
        }
    }

    private void initAdapter() {
        settingItemAdatper = new SettingItemAdatper(R.layout.setting_item, list);
        settingItemAdatper.setOnItemClickListener((adapter, view, position) -> {
            SettingItem bean = list.get(position);
            if (bean.hasArrow()) {
                processItem(position, bean);
            }
        });

        settingItemAdatper.setOnItemChildClickListener((adapter, view, position) -> {
        });
        switchBtnsContainer.setAdapter(settingItemAdatper);
    }

    @OnClick(R.id.ib_title_back)
    public void goBack(View v) {
        this.finish();
    }

    @OnClick(R.id.tv_right)
    public void onSave(View v) {
        // A jog button with a zero period is refused and nothing is saved.
        if (buttonBean.getType() == BleSendType.JOG.getValue() && buttonBean.getJogPeriod() == 0) {
            Toast.makeText(this, "点动时间不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        BleItemBiz.updateSwitchButtonBean(this, buttonBean);
        Toast.makeText(this, "保存按键信息成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("btnId", buttonBean.getId());
        intent.putExtra("btnPosition", btnPosition);
        setResult(AppConstants.UPDATE_BUTTON_INFO, intent);
        finish();
    }
}
