/*
 * Renders the same settings rows as the plain settings adapter, but inside a swipe-reveal layout,
 * and adds a delete button and a main-area click. Switch taps go to a listener with the
 * SettingItem, while delete and main clicks go to their own listeners with an index into the data
 * list. Swiping is enabled only for items marked deletable. The switch listener is checked when a
 * row is bound, whereas the delete and main listeners are looked up when the click happens, so
 * those two can be set at any time.
 */
package com.lorbenia.elink.adapter;

import android.view.View;
import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.lorbenia.elink.R;
import com.lorbenia.elink.items.SettingItem;

import java.util.List;

public class SettingItemDelableAdatper extends BaseQuickAdapter<SettingItem, BaseViewHolder> {

    private OnSettingItemClickListener settingItemClickListener;

    private OnDelItemClickListener onDelItemClickListener;

    private OnMainItemClickListener onMainItemClickListener;

    public SettingItemDelableAdatper(int layoutResId, List<SettingItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SettingItem item) {
        helper.setText(R.id.si_title, item.getTitle());//设置标题
        // Blank or whitespace-only subtitles and tail labels are hidden, and both branches set
        // visibility because the row view can be rebound to another item.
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
                    settingItemClickListener.onClick(view, item);
                }
            });
        }

        //设置侧滑锁定
        SwipeRevealLayout si_swipe = helper.getView(R.id.si_swipe);
        // Drag is locked when isDel() is false, so only deletable items can be swiped open to
        // reveal the delete button.
        si_swipe.setLockDrag(!item.isDel());

        //设置删除按钮点击事件
        helper.getView(R.id.si_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onDelItemClickListener != null){
                    // The position is read from the holder at click time and the header row count
                    // is subtracted, giving an index into the data list; for example, with one
                    // header, the row at layout position 3 reports 2.
                    onDelItemClickListener.onItemDelClick(view, helper.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });

        //设置item点击事件
        helper.getView(R.id.si_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onMainItemClickListener != null){
                    // Uses the same header-adjusted position as the delete click, so callers can
                    // index getData() directly.
                    onMainItemClickListener.onItemClick(view, helper.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    public void setSettingItemClickListener(OnSettingItemClickListener settingItemClickListener){
        this.settingItemClickListener = settingItemClickListener;
    }

    public OnMainItemClickListener getOnMainItemClickListener() {
        return onMainItemClickListener;
    }

    public void setOnMainItemClickListener(OnMainItemClickListener onMainItemClickListener) {
        this.onMainItemClickListener = onMainItemClickListener;
    }

    public OnDelItemClickListener getOnDelItemClickListener() {
        return onDelItemClickListener;
    }

    public void setOnDelItemClickListener(OnDelItemClickListener onDelItemClickListener) {
        this.onDelItemClickListener = onDelItemClickListener;
    }

    public interface OnSettingItemClickListener{
        void onClick(View view, SettingItem item);
    }

    public interface OnMainItemClickListener{
        void onItemClick(View view, int position);
    }

    public interface OnDelItemClickListener{
        void onItemDelClick(View view, int position);
    }
}
