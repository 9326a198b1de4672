/*
 * Renders settings rows from SettingItem objects, showing or hiding the subtitle, tail label,
 * arrow and switch per item. Switch taps go to one optional listener together with the row's item.
 * The listener must be set before rows are bound, because convert attaches the switch click
 * handler only when a listener is already present at bind time.
 */
package com.lorbenia.elink.adapter;

import android.view.View;
import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbenia.elink.R;
import com.lorbenia.elink.items.SettingItem;

import java.util.List;

public class SettingItemAdatper extends BaseQuickAdapter<SettingItem, BaseViewHolder> {

    private OnSettingItemClickListener settingItemClickListener;

    public SettingItemAdatper(int layoutResId, List<SettingItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SettingItem item) {
        helper.setText(R.id.si_title, item.getTitle());//设置标题
        // A subtitle that is null, empty or only whitespace hides the view, and the tail label
        // below follows the same rule; each branch sets visibility explicitly because the row view
        // may have shown another item before.
        if(item.getSubTitle() != null && item.getSubTitle().trim().length() > 0){//设置副标题
            helper.getView(R.id.si_sub_title).setVisibility(View.VISIBLE);
            helper.setText(R.id.si_sub_title, item.getSubTitle());
        } else{
            helper.getView(R.id.si_sub_title).setVisibility(View.GONE);
        }
        if(item.getTailLabel() != null && item.getTailLabel().trim().length() > 0){//设置尾部标签
            helper.getView(R.id.si_tail_label_box).setVisibility(View.VISIBLE);
            helper.setText(R.id.si_tail_label, item.getTailLabel());
        } else{
            helper.getView(R.id.si_tail_label_box).setVisibility(View.GONE);
        }
        helper.getView(R.id.si_arrow).setVisibility(item.hasArrow() ? View.VISIBLE : View.GONE);//判断是否显示箭头
        helper.getView(R.id.si_switch).setVisibility(item.hasSwitch() ? View.VISIBLE : View.GONE);//判断是否显示开关

        //设置开关点击事件
        if(settingItemClickListener != null){
            Switch switchView = helper.getView(R.id.si_switch);
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The captured item is the one bound in this call, so the callback receives
                    // the row's SettingItem rather than a position.
                    settingItemClickListener.onClick(view, item);
                }
            });
        }

    }

    public void setSettingItemClickListener(OnSettingItemClickListener settingItemClickListener){
        this.settingItemClickListener = settingItemClickListener;
    }

    public interface OnSettingItemClickListener{
        void onClick(View view, SettingItem item);
    }
}
