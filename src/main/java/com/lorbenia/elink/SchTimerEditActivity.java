/*
 * Edits one scheduled timer for a page, either a new one or one loaded by id from BleItemBiz, and
 * keeps it in a single SchTimerBean that every handler changes in place. The time picker writes
 * day, hour, minute and second into the bean, the on/off rows set its state, and the channel row
 * opens BtnListActivity, whose result fills in the button fields. Nothing is stored until save or
 * delete. Save validates the bean, gives a new timer a free channel, works out the send time,
 * persists it and posts a SendDataMessage on EventBus. Delete posts a cancel message and removes
 * the stored timer, and both return the same result code.
 */
package com.lorbenia.elink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorbenia.elink.bean.SchTimerBean;
import com.lorbenia.elink.biz.BleItemBiz;
import com.lorbenia.elink.msg.SendDataMessage;
import com.lorbenia.elink.utils.ButtonCodeUtil;
import com.lorbenia.elink.utils.DialogUtil;
import com.lorbenia.elink.utils.TimePickerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SchTimerEditActivity extends AppCompatActivity {

    @BindView(R.id.ste_on_icon)
    ImageView steOnIcon;
    @BindView(R.id.ste_off_icon)
    ImageView steOffIcon;
    @BindView(R.id.ste_on_text)
    TextView steOnText;
    @BindView(R.id.ste_off_text)
    TextView steOffText;
    @BindView(R.id.ste_channel_text)
    TextView steChannelText;
    @BindView(R.id.ste_delete)
    ImageView steDelete;
    /**
     * The timer under edit; it is created or loaded in onCreate and read by every later handler,
     * so it must be set before initView and updateState run.
     */
    private SchTimerBean timerBean;
    /**
     * Taken from the launching intent; it is copied onto new timers, passed on to BtnListActivity
     * and limits the channel search in onSave to this page's timers.
     */
    private String pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sch_timer_edit);
        ButterKnife.bind(this);

        // The default of -1 marks a new timer, which starts switched on (state 1) with the delete
        // button hidden because nothing is stored yet.
        Integer timerId = getIntent().getIntExtra("timerId",-1);
        pageId = getIntent().getStringExtra("pageId");
        if(timerId==-1){
            timerBean = new SchTimerBean();
            timerBean.setPageId(pageId);
            timerBean.setState(1);
            steDelete.setVisibility(View.INVISIBLE);
        }else{
            steDelete.setVisibility(View.VISIBLE);
            timerBean = BleItemBiz.findTimer(this,timerId);
        }
        initView();
        this.updateState();
    }

    /**
     * Fills any missing time field from the current clock, so a new timer opens at the present
     * moment. It joins the four fields with colons as the picker's starting value, and each pick
     * writes them back to the bean.
     */
    public void initView() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if(timerBean.getDay()==null) timerBean.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        if(timerBean.getHour()==null) timerBean.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        if(timerBean.getMinute()==null) timerBean.setMinute(calendar.get(Calendar.MINUTE));
        if(timerBean.getSecond()==null) timerBean.setSecond(calendar.get(Calendar.SECOND));
        String time = TimePickerUtil.fillZero(timerBean.getDay())+":"
                +TimePickerUtil.fillZero(timerBean.getHour())+":"
                +TimePickerUtil.fillZero(timerBean.getMinute())+":"
                +TimePickerUtil.fillZero(timerBean.getSecond());

        TimePickerUtil.operateDateTimeWheelPicker(this, findViewById(R.id.time_picker_box), new TimePickerUtil.OnDateTimePickedListener() {
            @Override
            public void onPicked(String time, int day, int hour, int minute, int second) {
                timerBean.setDay(day);
                timerBean.setHour(hour);
                timerBean.setMinute(minute);
                timerBean.setSecond(second);
            }
            @Override
            public void onCancel() { }
        },time, false);
    }

    /**
     * Refreshes the channel label and highlights the on row when state is 1; any other state
     * highlights the off row.
     */
    private void updateState(){
        steChannelText.setText(timerBean.getBtnName());
        if(timerBean!=null&&timerBean.getState()==1){
            steOnIcon.setVisibility(View.VISIBLE);
            steOnText.setTextColor(ContextCompat.getColor(this, R.color.darkBlue));
            steOffIcon.setVisibility(View.GONE);
            steOffText.setTextColor(ContextCompat.getColor(this, R.color.lightBlack));
            return;
        }else{
            steOffIcon.setVisibility(View.VISIBLE);
            steOffText.setTextColor(ContextCompat.getColor(this, R.color.darkBlue));
            steOnIcon.setVisibility(View.GONE);
            steOnText.setTextColor(ContextCompat.getColor(this, R.color.lightBlack));
        }
    }

    @OnClick(R.id.ste_on)
    public void onOnSet(View view) {
        timerBean.setState(1);
        updateState();
    }

    @OnClick(R.id.ste_off)
    public void onOffSet(View view) {
        timerBean.setState(0);
        updateState();
    }

    @OnClick(R.id.ste_channel)
    public void onSteChannelSelect(View view) {
        Intent intent = new Intent(this, BtnListActivity.class);
        intent.putExtra("pageId",pageId);
        // Request code SCH_BTN_SELECT must match the check in onActivityResult.
        startActivityForResult(intent,AppConstants.SCH_BTN_SELECT);
    }

    @OnClick(R.id.ste_cancel)
    public void onCancel(View view) {
        finish();
    }

    @OnClick(R.id.ste_save)
    public void onSave(View view) {
        // A button must be chosen first: a null or whitespace-only name shows a toast and stops
        // the save.
        if(timerBean.getBtnName()==null||timerBean.getBtnName().trim().length()==0){
            Toast.makeText(this,"请先选择通道",Toast.LENGTH_LONG).show();
            return;
        }
        // Only a timer without an id, which is one not yet stored, gets a channel here; an
        // existing timer keeps its own.
        if(timerBean.getId()==null){
            //为计时器分配一个通道
            List<SchTimerBean> list = BleItemBiz.findTimerList(this,pageId);
            List<Integer> usedChannels = new ArrayList<>();
            for(int i=0;i<list.size();i++){
                usedChannels.add(list.get(i).getChannel());
            }
            Integer freeChannel = null;
            // Takes the lowest channel from 1 to 12 not used by another timer on this page. For
            // example, used {1,2,4} gives 3. If all twelve are taken, freeChannel stays null and the
            // channel is set to null.
            for(int i=0;i<12;i++){
                if(!usedChannels.contains(i + 1)){
                    freeChannel=i+1;
                    break;
                }
            }
            timerBean.setChannel(freeChannel);
        }

        //根据现在时间计算出定时时间
        Calendar calendar = Calendar.getInstance();
        // The target starts from the current date with only the day of month and the time
        // replaced, so year and month stay current unless moved below.
        int day = timerBean.getDay();
        calendar.set(Calendar.DAY_OF_MONTH,day);
        calendar.set(Calendar.HOUR_OF_DAY, timerBean.getHour());
        calendar.set(Calendar.MINUTE, timerBean.getMinute());
        calendar.set(Calendar.SECOND, timerBean.getSecond());

        Calendar cal = Calendar.getInstance();
        int cd = cal.get(Calendar.DAY_OF_MONTH);
        int ch = cal.get(Calendar.HOUR_OF_DAY);
        int cm = cal.get(Calendar.MINUTE);
        int cs = cal.get(Calendar.SECOND);

        // On the same day, both times are compared as HHmmss integers. For example, now 09:30:00
        // gives 93000 and a picked 09:15:00 gives 91500, so the save is rejected; an equal time
        // passes.
        if(day==cd){ //同一天
            StringBuilder sb = new StringBuilder();
            sb.append(ch<10?"0"+ch:ch).append(cm<10?"0"+cm:cm).append(cs<10?"0"+cs:cs);
            String nowTime = sb.toString();
            sb.delete(0,sb.length());
            sb.append(timerBean.getHour()<10?"0"+timerBean.getHour():timerBean.getHour()).
                    append(timerBean.getMinute()<10?"0"+timerBean.getMinute():timerBean.getMinute()).
                    append(timerBean.getSecond()<10?"0"+timerBean.getSecond():timerBean.getSecond());
            String pickedTime = sb.toString();
            int nowValue = Integer.parseInt(nowTime);
            int pickedValue = Integer.parseInt(pickedTime);
            if(nowValue>pickedValue){
                Toast.makeText(this,"所选择时间不能小于当前时间",Toast.LENGTH_LONG).show();
                return;
            }
        }else if(day<cd){   //比当前天数小，则加1个月
            // A day earlier than today is read as next month. For example, today the 20th and
            // picked the 5th gives the 5th of next month, while a later day stays in this month.
            calendar.add(Calendar.MONTH,1);
        }
        // The send time is stored with the bean before saving, and the message for the device is
        // then built from the saved bean.
        timerBean.setSendTime(calendar.getTime());
        BleItemBiz.saveSchTimer(this,timerBean);

        EventBus.getDefault().post(SendDataMessage.getInstance(ButtonCodeUtil.build(timerBean), 0));

        Intent intent = new Intent();
        // Save and delete both return result SCH_TIMER_SAVE.
        setResult(AppConstants.SCH_TIMER_SAVE,intent);
        finish();
    }

    @OnClick(R.id.ste_delete)
    public void onDelete(View view) {
        // Asks for confirmation first. Confirming posts the cancel code built from the bean,
        // deletes the stored timer by id and returns the same result as save; dismissing leaves
        // the screen open.
        DialogUtil.showSimpleDialog(this, "是否删除该定时?", new DialogUtil.OnClickListener(){
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(SendDataMessage.getInstance(ButtonCodeUtil.buildCancel(timerBean), 0));
                BleItemBiz.deleteTimer(SchTimerEditActivity.this,timerBean.getId());
                Intent intent = new Intent();
                setResult(AppConstants.SCH_TIMER_SAVE,intent);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for the channel request that carries data is used, and the result code is
        // not checked. The button index defaults to 0 when the extra is absent, and the label is
        // refreshed afterwards.
        if(requestCode==AppConstants.SCH_BTN_SELECT&&data!=null){
            String btnId = data.getStringExtra("btnId");
            String btnName = data.getStringExtra("btnName");
            Integer btnIdx = data.getIntExtra("btnIdx",0);
            timerBean.setBtnId(btnId);
            timerBean.setBtnName(btnName);
            timerBean.setBtnIdx(btnIdx);
            updateState();
        }
    }

    @OnClick(R.id.img_title_back)
    public void goBack(View view){
        this.finish();
    }
}
