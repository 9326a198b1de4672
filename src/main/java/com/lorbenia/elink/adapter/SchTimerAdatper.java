/*
 * Binds one scheduled-timer entry per list row: the send time formatted as the title, the button
 * name, and an on/off label taken from the state. It also registers the delete view so the
 * adapter's child-click callback fires for it.
 */
package com.lorbenia.elink.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbenia.elink.R;
import com.lorbenia.elink.bean.SchTimerBean;
import com.lorbenia.elink.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class SchTimerAdatper extends BaseQuickAdapter<SchTimerBean, BaseViewHolder> {

    public SchTimerAdatper(int layoutResId, List<SchTimerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchTimerBean item) {
        //设置删除点击事件
        helper.addOnClickListener(R.id.sti_delete);
        //设置定时器标题
        Date sendTime = item.getSendTime();
        // A null send time skips the title, leaving whatever text the row's view already holds.
        if(sendTime != null){
            helper.setText(R.id.sti_title, DateUtil.formatDate(sendTime));
        }
        helper.setText(R.id.sti_swtich_name, item.getBtnName());//设置定时器事件
        // Only state 1 shows the on label; 0 or any other value shows off.
        helper.setText(R.id.sti_swtich_state, item.getState() == 1 ? "开启" : "关闭");//设置事件状态
    }
}
