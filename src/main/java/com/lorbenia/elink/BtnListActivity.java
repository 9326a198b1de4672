/*
 * Lets the user pick one button of a page and hands it back to the calling screen. onCreate reads
 * the pageId extra and looks up the page to get its button count. It then loads that page's
 * buttons and shows one row per button, up to that count. Tapping a row whose hasArrow() is true
 * returns the button's id, name and bindex under result code SCH_BTN_SELECT and closes the screen.
 * The buttons list and the rows list are rebuilt together, so a row's position is also its
 * button's index.
 */
package com.lorbenia.elink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorbenia.elink.adapter.SettingItemDelableAdatper;
import com.lorbenia.elink.bean.BlePageBean;
import com.lorbenia.elink.bean.SwitchButtonBean;
import com.lorbenia.elink.biz.BleItemBiz;
import com.lorbenia.elink.items.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class BtnListActivity extends AppCompatActivity {
    /**
     * Page id parsed from the extra; buildDataList loads the buttons that belong to it.
     */
    Integer parentId;
    SettingItemDelableAdatper settingItemAdatper;
    /**
     * Number of rows to show, taken from the page's btns value; zero shows an empty list.
     */
    int maxBtnNum = 0;
    @BindView(R.id.switch_btns_container)
    RecyclerView switchBtnsContainer;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private List<SwitchButtonBean> buttons = new ArrayList<>();
    private List<SettingItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_btn_select);
        ButterKnife.bind(this);
        String pageId = getIntent().getStringExtra("pageId");
        // Integer.valueOf throws NumberFormatException when the extra is missing or not numeric,
        // so the caller must pass pageId as a numeric string.
        BlePageBean page = BleItemBiz.findPage(this, Integer.valueOf(pageId));
        maxBtnNum = page.getBtns();
        parentId = Integer.valueOf(pageId);
        tvTitle.setText("选择通道");
        initAdapter();
        updateAdapter();
    }

    /**
     * Position indexes buttons directly, which holds because list item i is built from
     * buttons.get(i).
     */
    private void processItem(int position, SettingItem item) {
        SwitchButtonBean button = buttons.get(position);
        Intent intent = new Intent();
        intent.putExtra("btnId", button.getId());
        intent.putExtra("btnName", button.getName());
        intent.putExtra("btnIdx", button.getBindex());
        setResult(AppConstants.SCH_BTN_SELECT, intent);
        finish();
    }

    private void buildDataList() {
        buttons = BleItemBiz.findBtnList(this, parentId);
        list.clear();
        // Iterates up to maxBtnNum rather than buttons.size(), so the stored button list must hold
        // at least that many entries; the row id i equals the button index.
        for (int i = 0; i < maxBtnNum; i++) {
            SwitchButtonBean button = buttons.get(i);
            list.add(new SettingItem(i, button.getName(), null, null,  true, false, false));
        }
    }

    private void updateAdapter() {
        buildDataList();
        settingItemAdatper.replaceData(list);
        settingItemAdatper.notifyDataSetChanged();
    }

    private void initAdapter() {
        settingItemAdatper = new SettingItemDelableAdatper(R.layout.setting_item_delable, list);
        settingItemAdatper.setOnMainItemClickListener(new SettingItemDelableAdatper.OnMainItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SettingItem bean = list.get(position);
                if (bean.hasArrow()) {
                    processItem(position, bean);
                }
            }
        });

        switchBtnsContainer.setAdapter(settingItemAdatper);
    }

    @OnClick(R.id.ib_title_back)
    public void goBack(View v) {
        finish();
    }

}
