/*
 * Edits one BLE page's settings in a form and keeps a BlePageBean in step with it. initView fills
 * the bean from defaults or from storage, text, switch and dialog callbacks write each change
 * straight into the bean, and onSave validates and stores it. The bind button opens
 * ConnectActivity, and the returned MAC and device name are copied into both bean and form. The
 * two send buttons go through sendHandler, which checks the password or device name and posts a
 * command on EventBus; replies come back through onReceiveMessage. The activity stays registered
 * with EventBus from onCreate until onDestroy.
 */
package com.lorbenia.elink;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lorbenia.elink.bean.BlePageBean;
import com.lorbenia.elink.bean.SwitchButtonBean;
import com.lorbenia.elink.biz.BleItemBiz;
import com.lorbenia.elink.config.BleSendType;
import com.lorbenia.elink.msg.ReceiveDataMessage;
import com.lorbenia.elink.msg.SendDataMessage;
import com.lorbenia.elink.utils.AnimationUtil;
import com.lorbenia.elink.utils.NumberUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Creates or edits one BlePageBean. A pageId extra below 1 means a new page. On save it returns
 * result SAVE_PAGE_INFO for a new page and UPDATE_PAGE_INFO for an edit.
 */
public class PageEditActivity extends AppCompatActivity {
    /**
     * Set by initView; in onSave it decides between a plain store and a store that also creates
     * the page's switch buttons.
     */
    private boolean isEdit=true;
    private BlePageBean pageBean;
    /**
     * Index i labels a page with i+1 buttons, so btns must lie in 1..12 or initView's lookup at
     * btns-1 throws; for example btns 5 reads index 4, "5按键".
     */
    public static final String[] TYPE_ARR={"1按键","2按键","3按键","4按键","5按键","6按键"
    ,"7按键","8按键","9按键","10按键","11按键","12按键"};
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.lpe_et_pass)
    EditText lpeEtPass;
    @BindView(R.id.lpe_et_name)
    EditText lpeEtName;
    @BindView(R.id.lpe_tv_btn_num)
    TextView lpeTvBtnNum;
    @BindView(R.id.lpe_tv_bind_mac)
    TextView lpeTvBindMac;
    @BindView(R.id.lpe_sw_autoconnect)
    Switch lpeAutoconnect;
    @BindView(R.id.lpe_cb_pass_show)
    CheckBox lpeCbPassShow;
    @BindView(R.id.lpe_receive_msg)
    TextView lpeReceiveMsg;
    @BindView(R.id.lpe_et_ble_name)
    EditText lpeEtBleName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_page_edit);
        ButterKnife.bind(this);
        // Registered after binding, so a delivered message always finds lpeReceiveMsg already
        // bound.
        EventBus.getDefault().register(this);
        // Must follow bind because it writes bound views, and it creates pageBean, which every
        // later callback uses.
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        // Checked maps to plain text in onPassShowChange, so the password starts visible.
        lpeCbPassShow.setChecked(true);
        // A missing extra yields -1, which the check below treats as a new page.
        int pageId=getIntent().getIntExtra("pageId",-1);
        if (pageId<1){
            isEdit=false;
            headerTitle.setText("新增界面");
            pageBean=new BlePageBean();
            pageBean.setPass("151811");
            pageBean.setName("蓝牙开关");
            pageBean.setBleName("FYYB1");
            pageBean.setBtns(5);
            pageBean.setAutoConnect(1);

        }else {
            isEdit=true;
            headerTitle.setText("编辑界面");
            // The loaded bean is edited in place, and this same object is later passed to
            // savePage.
            pageBean=BleItemBiz.findPage(this,pageId);

        }

        // These setText calls fire the after-text-changed callbacks, which write the same values
        // back into pageBean and leave it unchanged.
        lpeEtPass.setText(pageBean.getPass());
        lpeEtName.setText(pageBean.getName());
        lpeEtBleName.setText(pageBean.getBleName());
        lpeTvBtnNum.setText(TYPE_ARR[pageBean.getBtns()-1]);
        lpeTvBindMac.setText(pageBean.getBindedMac());
        // The switch shows on only for the stored value 1.
        lpeAutoconnect.setChecked(pageBean.getAutoConnect()==1);
    }

    /**
     * 展示按键数量对话框
     */
    private void showTypeActionSheet(){
        AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this);
        alertBuilder.setTitle("选择按键数量");
        alertBuilder.setItems(TYPE_ARR, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dialog positions are zero-based, so picking "3按键" at i=2 stores 3 buttons.
                pageBean.setBtns(i+1);
                lpeTvBtnNum.setText(TYPE_ARR[i]);
                dialogInterface.dismiss();
            }
        });
        alertBuilder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BIND_DEVICE_MAC matches the request made in onBindClick. A null intent leaves the page
        // unchanged.
        if (requestCode==AppConstants.BIND_DEVICE_MAC&&data!=null){
            String mac=data.getStringExtra("mac");
            String bleName=data.getStringExtra("bleName");
            pageBean.setBleName(bleName);
            pageBean.setBindedMac(mac);
            lpeTvBindMac.setText(mac);
            // Setting the field also fires onBleNameChange, which writes the same name into the
            // bean again.
            lpeEtBleName.setText(bleName);
        }
    }

    @OnClick(2131230951)
    public void onBtnNumClick(View view){
        showTypeActionSheet();
    }



    @OnClick(2131230950)
    public void onBindClick(View view){
        Intent intent=new Intent(this,ConnectActivity.class);
        startActivityForResult(intent,AppConstants.BIND_DEVICE_MAC);
    }

    @OnTextChanged(value = R.id.lpe_et_pass,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onPasswordChange(Editable editable){
        // Every edit updates the bean at once, but nothing reaches storage until onSave.
        pageBean.setPass(editable.toString());
    }

    @OnTextChanged(value = R.id.lpe_et_name,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onNameChange(Editable editable){
        pageBean.setName(editable.toString());
    }

    @OnTextChanged(value = R.id.lpe_et_ble_name,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onBleNameChange(Editable editable){
        pageBean.setBleName(editable.toString());
    }

    @OnCheckedChanged(R.id.lpe_cb_pass_show)
    public void onPassShowChange(CompoundButton button,boolean isChecked){
        // The negation matters: checked gives HideReturnsTransformationMethod (plain text),
        // unchecked gives PasswordTransformationMethod (masked).
        lpeEtPass.setTransformationMethod(!isChecked?
                HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
    }

    @OnCheckedChanged(R.id.lpe_sw_autoconnect)
    public void onAutoConnectChange(CompoundButton button,boolean isChecked){
        // Stores 1 or 0, the same encoding initView reads back.
        pageBean.setAutoConnect(isChecked?1:0);
    }

    @OnClick(2131230896)
    public void onSave(View view){
        // These checks match the ones in sendHandler: the password has at most 6 characters, all
        // digits, and the name has at most 10 characters, letters and digits only. Saving and
        // sending reject the same input.
        if (pageBean.getPass()!=null&&pageBean.getPass().length()>6){
            Toast.makeText(this,"密码不能多于6个数字",Toast.LENGTH_LONG).show();
            return;
        }
        // A null password skips the length test and is left to isNumeric; the length test runs
        // first, so overlong input gets the more specific message.
        if (!NumberUtil.isNumeric(pageBean.getPass())){
            Toast.makeText(this,"密码必须为纯数字",Toast.LENGTH_LONG).show();
            return;
        }
        if (pageBean.getBleName()!=null&&pageBean.getBleName().length()>10){
            Toast.makeText(this,"蓝牙名称最多可输入10个字符",Toast.LENGTH_LONG).show();
            return;
        }
        if (!NumberUtil.isLetterDigit(pageBean.getBleName())){
            Toast.makeText(this,"蓝牙名称仅能包含字母和数字",Toast.LENGTH_LONG).show();
            return;
        }
        // Storage assigns a new page its id, so the new page is read back through getLastSavePage
        // before its buttons are created.
        BleItemBiz.savePage(this,pageBean);
        if (isEdit){
            Intent intent=new Intent();
            setResult(AppConstants.UPDATE_PAGE_INFO,intent);
        }else {
            BlePageBean savedPage=BleItemBiz.getLastSavePage(this);
            // Creates 18 switch buttons whatever btns says (at most 12), with ids "<pageId>_<i>";
            // page 7 gets "7_0" to "7_17", labelled "开关1" to "开关18", each with the AUTO_LOCK send
            // type.
            for (int i=0;i<18;i++){
                BleItemBiz.saveSwitchButtonBean(this,new SwitchButtonBean(savedPage.getId()+
                        "_"+i,i,savedPage.getId(),"开关"+(i+1),"", BleSendType.AUTO_LOCK.getValue(),1));
            }
            Intent intent=new Intent();
            Toast.makeText(this,"保存界面信息成功",Toast.LENGTH_SHORT).show();
            setResult(AppConstants.SAVE_PAGE_INFO,intent);
        }
        // setResult runs before finish, so the chosen code reaches the calling activity.
        finish();
    }

    /**
     * Created without an explicit Looper while the activity is being built, so messages run on the
     * main thread, and each runOnUiThread call here runs its Runnable at once.
     */
    private Handler sendHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // What 1 is posted by onSendPass; what 2 is posted by onSendName.
                case 1:
                    if (pageBean.getPass()!=null&&pageBean.getPass().length()>6){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PageEditActivity.this,"密码不能多于6个数字",Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                    if (!NumberUtil.isNumeric(pageBean.getPass())){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PageEditActivity.this,"密码必须为纯数字",Toast.LENGTH_LONG).show();
                            }
                        });

                        return;
                    }
                    // String.replace swaps every occurrence of the REHOLDER token in the command
                    // template for the current password before the message goes out.
                    EventBus.getDefault().post(SendDataMessage.getInstance(
                            AppConstants.SEND_MODIFY_PASS.replace(AppConstants.REHOLDER,pageBean.getPass()),
                            1));
                    break;
                case 2:

                    if (pageBean.getBleName()!=null&&pageBean.getBleName().length()>10){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PageEditActivity.this,"蓝牙名称最多可输入10个字符",Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                    if (!NumberUtil.isLetterDigit(pageBean.getBleName())){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PageEditActivity.this,"蓝牙名称仅能包含字母和数字",Toast.LENGTH_LONG).show();
                            }
                        });

                        return;
                    }
                    EventBus.getDefault().post(SendDataMessage.getInstance(AppConstants.SEND_MODIFY_BLE_NAME
                            .replace(AppConstants.REHOLDER,pageBean.getBleName()),1));
                    break;
            }
        }
    };

    @OnClick(2131230957)
    public void onSendPass(View view){
        AnimationUtil.bounce(view);
        // A null or blank password sends nothing and shows no message, though the bounce animation
        // still plays.
        if (pageBean.getPass()!=null&&!pageBean.getPass().trim().isEmpty()) {
            sendHandler.sendEmptyMessage(1);
        }
    }

    @OnClick(2131230956)
    public void onSendName(View view){
        AnimationUtil.bounce(view);
        if (pageBean.getBleName()!=null&&!pageBean.getBleName().trim().isEmpty()){
            sendHandler.sendEmptyMessage(2);
        }
    }

    @OnClick(2131230917)
    public void goBack(View view){
        // Finishes without savePage or setResult, so edits made on this screen are not stored here
        // and the caller gets RESULT_CANCELED.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ReceiveDataMessage message){
        lpeReceiveMsg.setText(message.getMessage());
    }

}
