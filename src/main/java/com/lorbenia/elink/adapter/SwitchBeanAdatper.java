/*
 * Shows each switch button as an icon and a name inside a box, with the icon reflecting the on/off
 * state. Icon clicks and name long-presses are reported through the adapter's child listeners.
 * Icon, box and text sizes are picked from the total item count on every bind, so fewer switches
 * get larger tiles. Rows use SwitchBeanViewHolder, which also binds its icon and title fields by
 * view id.
 */
package com.lorbenia.elink.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.lorbenia.elink.R;
import com.lorbenia.elink.bean.SwitchButtonBean;

import java.util.List;

public class SwitchBeanAdatper extends BaseQuickAdapter<SwitchButtonBean, SwitchBeanAdatper.SwitchBeanViewHolder>{

    public SwitchBeanAdatper(int layoutResId, List<SwitchButtonBean> data) {
        super(layoutResId, data);
    }

    /**
     * dp转px
     */
    public int dip2Px(int dip) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.0, 135 dp
        // gives 270.5, truncated to 270, and at density 1.5, 165 dp gives 248.
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5F);
    }

    @Override
    protected void convert(SwitchBeanViewHolder helper, SwitchButtonBean item) {
        helper.addOnClickListener(R.id.switch_img);//开关点击事件
        helper.addOnLongClickListener(R.id.switch_name);//开关长按事件
        helper.setText(R.id.switch_name, item.getName());//开关名字
        // State 0 shows the off image; any other value shows the on image.
        helper.setImageResource(R.id.switch_img, (item.getState() == 0) ? R.mipmap.icons8_switch_off : R.mipmap.icons8_switch_on);//开关背景图片
        // The whole adapter count, not this row's position, drives the size choice, so every row
        // gets the same size for a given count.
        int itemCount = getItemCount();
        ImageView imageView = helper.getView(R.id.switch_img);
        FlexboxLayout itemView = helper.getView(R.id.switch_box);
        TextView textView = helper.getView(R.id.switch_name);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        ViewGroup.LayoutParams boxParams = itemView.getLayoutParams();
        //根据开关数量，动态设置开关图标与字体大小
        if(itemCount == 1){
            boxParams.height = dip2Px(165);
            boxParams.width = dip2Px(145);
            layoutParams.height = dip2Px(135);
            layoutParams.width = dip2Px(135);
            textView.setTextSize(dip2Px(6));
        } else if(itemCount  == 2){
            boxParams.height = dip2Px(140);
            boxParams.width = dip2Px(120);
            layoutParams.height = dip2Px(110);
            layoutParams.width = dip2Px(110);
            textView.setTextSize(dip2Px(6));
        } else if(itemCount == 3){
            boxParams.height = dip2Px(120);
            boxParams.width = dip2Px(100);
            layoutParams.height = dip2Px(90);
            layoutParams.width = dip2Px(90);
            textView.setTextSize(dip2Px(4));
        } else if(itemCount == 4){
            boxParams.height = dip2Px(130);
            boxParams.width = dip2Px(110);
            layoutParams.height = dip2Px(100);
            layoutParams.width = dip2Px(100);
            textView.setTextSize(dip2Px(6));
        } else if(itemCount > 4 && itemCount < 7){
            boxParams.height = dip2Px(120);
            boxParams.width = dip2Px(100);
            layoutParams.height = dip2Px(90);
            layoutParams.width = dip2Px(90);
            textView.setTextSize(dip2Px(4));
        } else if(itemCount > 6 && itemCount < 10){
            boxParams.height = dip2Px(110);
            boxParams.width = dip2Px(90);
            layoutParams.height = dip2Px(80);
            layoutParams.width = dip2Px(80);
            textView.setTextSize(dip2Px(4));
        } else if(itemCount > 9){
            boxParams.height = dip2Px(110);
            boxParams.width = dip2Px(90);
            layoutParams.height = dip2Px(80);
            layoutParams.width = dip2Px(80);
            textView.setTextSize(dip2Px(4));
        }
        // The modified params are set back on the views so the new sizes take effect in layout.
        imageView.setLayoutParams(layoutParams);
        itemView.setLayoutParams(boxParams);
        // Marks the holder as not recyclable, so RecyclerView does not place it in its recycled
        // view pool for reuse by other rows.
        helper.setIsRecyclable(false);//禁止复用
    }


    /**
     * 开关实体类ViewHolder
     */
    public class SwitchBeanViewHolder extends BaseViewHolder{

        @BindView(R.id.switch_img)
        ImageView mImgIcon;//开关图标

        @BindView(R.id.switch_name)
        TextView mTextTitle;//开关标题



        public SwitchBeanViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);//绑定
        }

    }
}
