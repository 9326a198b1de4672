/*
 * Shows the pages read through BleItemBiz as a deletable list, and adds a new page by opening
 * PageEditActivity. onCreate binds the views, initAdapter creates the adapter over the shared
 * list, and updateAdapter reloads the pages and rebuilds that list. Both listeners turn a row
 * position straight into an index into pages, so they depend on updateAdapter keeping the two
 * lists aligned. Deleting a page also posts a disconnect command on the EventBus and picks another
 * page to report back.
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

import com.lorbenia.elink.adapter.SettingItemDelableAdatper;
import com.lorbenia.elink.bean.BlePageBean;
import com.lorbenia.elink.bean.LastUsePage;
import com.lorbenia.elink.biz.BleItemBiz;
import com.lorbenia.elink.items.SettingItem;
import com.lorbenia.elink.msg.SendDataMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the stored pages. Choosing or deleting one saves it as the last used page and returns its
 * id to the caller with result code PAGE_CHANGE.
 */
public class DeviceActivity extends AppCompatActivity {

    @BindView(R.id.switch_btns_container)
    RecyclerView switchBtnsContainer;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * pages and list are parallel, so index i of list describes index i of pages. buildDataList
     * replaces pages and refills list together to keep them that way.
     */
    private List<BlePageBean> pages = new ArrayList<>();
    private List<SettingItem> list = new ArrayList<>();

    SettingItemDelableAdatper settingItemAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_device);
        ButterKnife.bind(this);
        tvTitle.setText("界面列表");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("添加");
        initAdapter();
        updateAdapter();
    }


    /***
     * 记录选中的页面并返回
     */
    private void processItem(int position, SettingItem item) {
        // position indexes pages directly. This holds because buildDataList creates one item per
        // page, in the same order.
        BlePageBean pageBean = pages.get(position);
        LastUsePage lastUsePage = BleItemBiz.getLastUsePage(this);
        lastUsePage.setPageId(pageBean.getId());
        BleItemBiz.saveLastUsePage(this, lastUsePage);
        Intent intent = new Intent();
        intent.putExtra("pageId", pageBean.getId());
        setResult(AppConstants.PAGE_CHANGE, intent);
        finish(); //返回首页
    }

    private void buildDataList(){
        // Reading from storage replaces the pages reference, so it must happen before list is
        // refilled from it.
        pages = BleItemBiz.findPages(this);
        list.clear();
        for (int i = 0; i < pages.size(); i++) {
            BlePageBean page = pages.get(i);
            // A page with no bound MAC gets the 未绑定 subtitle. The item id is the loop index i, not
            // the page's own id.
            SettingItem item = new SettingItem(i, page.getName(), page.getBindedMac() == null ? "未绑定" : null, page.getBindedMac(), true, false, true);
            list.add(item);
        }
    }

    private void updateAdapter(){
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
                // Clicks on items whose hasArrow is false do nothing.
                if (bean.hasArrow()) {
                    processItem(position, bean);
                }
            }



        });
        settingItemAdatper.setOnDelItemClickListener(new SettingItemDelableAdatper.OnDelItemClickListener() {
            @Override
            public void onItemDelClick(View view, int position) {
                // Refusing to delete the last page also guarantees that index 1 exists below when
                // position 0 is the one removed.
                if (pages.size() == 1) {
                    Toast.makeText(DeviceActivity.this, "请保留至少一个页面", Toast.LENGTH_SHORT).show();
                    return;
                }
                EventBus.getDefault().post(SendDataMessage.getInstance(AppConstants.DISCONNECT_COMMAND, 1));
                BleItemBiz.delPage(DeviceActivity.this, pages.get(position));
                LastUsePage lastUsePage = BleItemBiz.getLastUsePage(DeviceActivity.this);
                // pages still holds the list read before the deletion, so index 0 is the first
                // remaining page unless it was the one deleted, in which case index 1 is taken.
                // With pages A, B, C: deleting A (position 0) selects B, and deleting C (position
                // 2) selects A.
                int pageIdx = 0;
                if (position == 0) {
                    pageIdx++;
                }
                BlePageBean nextPage = pages.get(pageIdx);
                lastUsePage.setPageId(nextPage.getId());
                BleItemBiz.saveLastUsePage(DeviceActivity.this, lastUsePage);
                Toast.makeText(DeviceActivity.this, "删除页面成功", Toast.LENGTH_SHORT).show();
                // The result sent back uses nextPage, captured from the old list, not anything
                // from the reloaded pages.
                updateAdapter();
                //返回首页
                Intent intent = new Intent();
                intent.putExtra("pageId", nextPage.getId());
                setResult(AppConstants.PAGE_CHANGE, intent);
                finish();
            }
        });
        switchBtnsContainer.setAdapter(settingItemAdatper);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SAVE_PAGE_INFO matches the request code in onAddPage. The list reloads whatever result
        // code the editor returned.
        if (requestCode == AppConstants.SAVE_PAGE_INFO) { //更新数据
            updateAdapter();
        }
    }

    @OnClick(R.id.tv_right)
    public void onAddPage(View view) {
        //添加页面
        Intent pageIntent = new Intent(this, PageEditActivity.class);
        startActivityForResult(pageIntent, AppConstants.SAVE_PAGE_INFO);
    }

    @OnClick(R.id.ib_title_back)
    public void goBack(View view){
        //退出activity
        finish();
    }

}
