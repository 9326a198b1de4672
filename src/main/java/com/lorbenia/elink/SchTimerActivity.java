/*
 * Lists the scheduled timers of one page, named by the "pageId" intent extra, and lets the user
 * delete, edit or add them. Each refresh reloads timers through BleItemBiz, keeps those whose send
 * time is now or later, deletes the rest from storage and hands the result to the adapter.
 * Deleting posts a cancel message on EventBus before removing the stored timer. Adding and editing
 * both open SchTimerEditActivity for a result, and a result that carries data triggers a refresh.
 */
package com.lorbenia.elink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbenia.elink.adapter.SchTimerAdatper;
import com.lorbenia.elink.bean.SchTimerBean;
import com.lorbenia.elink.biz.BleItemBiz;
import com.lorbenia.elink.msg.SendDataMessage;
import com.lorbenia.elink.utils.ButtonCodeUtil;
import com.lorbenia.elink.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SchTimerActivity extends AppCompatActivity
{
  /**
   * Shared with the adapter; click positions index into it, so it must match what is shown.
   */
  private List<SchTimerBean> list = new ArrayList<>();
  private String pageId;
  SchTimerAdatper schTimerAdatper;
  @BindView(R.id.switch_btns_container)
  RecyclerView switchBtnsContainer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_sch_timer);
    ButterKnife.bind(this);
    // getStringExtra returns null if the extra is absent; the value is passed on unchanged to
    // lookups and to the edit screen.
    pageId = getIntent().getStringExtra("pageId");
    // The adapter has to exist before updateAdapter calls replaceData on it.
    initAdapter();
    buildDataList();
    updateAdapter();
  }

  // Keeps timers that are still due and deletes the expired ones
  private void buildDataList() {
    list.clear();
    List<SchTimerBean> templist = BleItemBiz.findTimerList(this, pageId);
    // Example: with now at 10:05, a timer due at 10:00 has a smaller getTime() and is deleted, one
    // due at 10:05 is kept, and one with no send time is deleted.
    long now = new Date().getTime();
    for (int i = 0; i < templist.size(); i++) {
      if (templist.get(i).getSendTime() != null && now <= templist.get(i).getSendTime().getTime()) {
        list.add(templist.get(i));
      } else {
        BleItemBiz.deleteTimer(this, templist.get(i).getId());
      }
    }
  }

  private void updateAdapter() {
    // Rebuilds from storage on each refresh, which also purges timers that have expired since the
    // last one.
    buildDataList();
    schTimerAdatper.replaceData(list);
    schTimerAdatper.notifyDataSetChanged();
  }

  private void initAdapter() {
    schTimerAdatper = new SchTimerAdatper(R.layout.sch_timer_item, list);
    schTimerAdatper.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Only the delete view inside an item reacts; other child clicks do nothing.
        if (view.getId() == R.id.sti_delete) {
          DialogUtil.showSimpleDialog(SchTimerActivity.this, "是否删除该定时?", new DialogUtil.OnClickListener() {

            @Override
            public void onConfirm() {
              // Uses the position captured at click time and reads the list when the user
              // confirms.
              SchTimerBean bean = list.get(position);
              // The cancel message is posted before the stored timer is removed; building it needs
              // the bean, which is still in the list at this point.
              EventBus.getDefault().post(SendDataMessage.getInstance(ButtonCodeUtil.buildCancel(bean), 0));
              BleItemBiz.deleteTimer(SchTimerActivity.this, bean.getId());
              updateAdapter();
            }

            @Override
            public void onCancel() {
              //取消
            }
          });
        }
      }
    });
    schTimerAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final SchTimerBean bean = list.get(position);
        Intent intent = new Intent(SchTimerActivity.this, SchTimerEditActivity.class);
        // timerId selects the timer to edit; the add path sends no timerId.
        intent.putExtra("timerId", bean.getId());
        intent.putExtra("pageId", pageId);
        // Add and edit share request code SCH_TIMER_SAVE, so one result branch refreshes the list for both.
        startActivityForResult(intent, AppConstants.SCH_TIMER_SAVE);
      }
    });
    switchBtnsContainer.setAdapter(schTimerAdatper);
  }

  @OnClick(R.id.lst_add)
  public void onAdd(View view) {
    // Caps the list at 12 timers: with 12 shown, a toast says no more can be added and no screen
    // opens.
    if (list.size() >= 12) {
      Toast.makeText(this, "最多只能添加12个定时", Toast.LENGTH_LONG).show();
    } else {
      Intent intent = new Intent(this, SchTimerEditActivity.class);
      intent.putExtra("pageId", pageId);
      startActivityForResult(intent, AppConstants.SCH_TIMER_SAVE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Refreshes only when data came back; resultCode is not checked.
    if (requestCode == AppConstants.SCH_TIMER_SAVE && data != null) {
      updateAdapter();
    }
  }


  @OnClick(R.id.img_title_back)
  public void goBack(View view) {
    this.finish();
  }
}
