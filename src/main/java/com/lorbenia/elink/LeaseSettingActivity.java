/*
 * Shows three stored codes from the "datas" entry and three expiry dates, one each for center,
 * left and right. Each date can be changed with a wheel date picker that opens as a bottom dialog.
 * All values live in the SharedPreferences file "carmatrix". onCreate seeds "datas" with
 * "00,00,00" when it is missing and shows or hides the left and right rows from their codes. Each
 * confirmed pick updates one date label and its key. The back button finishes with result code 1.
 */
package com.lorbenia.elink;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.itheima.wheelpicker.widgets.WheelDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LeaseSettingActivity extends AppCompatActivity {

    /**
     * Formats picked dates as four-digit year, two-digit month and two-digit day joined by
     * hyphens. The same text is both shown and stored.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");

    @BindView(R.id.leftExpiredView)
    View leftExpiredView;
    @BindView(R.id.rightExpiredView)
    View rightExpiredView;
    @BindView(R.id.centerExpiredAt)
    TextView centerExpiredAt;
    @BindView(R.id.leftExpiredAt)
    TextView leftExpiredAt;
    @BindView(R.id.rightExpiredAt)
    TextView rightExpiredAt;
    @BindView(R.id.centerExpiredTxt)
    TextView centerExpiredTxt;
    @BindView(R.id.leftExpiredTxt)
    TextView leftExpiredTxt;
    @BindView(R.id.rightExpiredTxt)
    TextView rightExpiredTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lease_setting);
        ButterKnife.bind(this);
        //之前配置好的可以用时间
        SharedPreferences sp = getApplicationContext().getSharedPreferences("carmatrix", 0);
        String datasStr = sp.getString("datas", "");
        // A blank stored value counts as missing. The default is written back so later reads find
        // it too.
        if (datasStr == null || datasStr.trim().length() == 0) {
            datasStr = "00,00,00";
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("datas", datasStr);
            editor.commit();
        }
        // The fields are read by position: the first is the center code, the second the left and
        // the third the right.
        String[] datas = datasStr.split(",");
        centerExpiredTxt.setText(datas[0]);
        leftExpiredTxt.setText(datas[1]);
        rightExpiredTxt.setText(datas[2]);

        //之前配置好的时间日期
        centerExpiredAt.setText(sp.getString("centerExpiredAt", "None"));
        leftExpiredAt.setText(sp.getString("leftExpiredAt", "None"));
        rightExpiredAt.setText(sp.getString("rightExpiredAt", "None"));

        //左右按钮
        if ("00".equals(datas[1])) {
            leftExpiredView.setVisibility(View.GONE);
        } else {
            leftExpiredView.setVisibility(View.VISIBLE);
        }
        if ("00".equals(datas[2])) {
            rightExpiredView.setVisibility(View.GONE);
        } else {
            rightExpiredView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.leaseBackBtn})
    public void onBackClick(View v) {
        Intent homeIntent = new Intent();
        setResult(1, homeIntent);
        finish();
    }

    @OnClick(R.id.centerExpiredBtn)
    public void onCenterClick(View v) {
        // btnPos picks the slot that the confirm button writes: 1 is center, 2 is left, 3 is
        // right.
        this.showDateWheelPicker(1);
    }

    @OnClick(R.id.leftExpiredBtn)
    public void onLeftClick(View v) {
        this.showDateWheelPicker(2);
    }

    @OnClick(R.id.rightExpiredBtn)
    public void onRightClick(View v) {
        this.showDateWheelPicker(3);
    }


    public void showDateWheelPicker(final int btnPos) {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.date_picker, null);
        final WheelDatePicker inlineDialogPicker = (WheelDatePicker) view.findViewById(R.id.yearWheelPicker);
        final Button cancelBtn = (Button) view.findViewById(R.id.dateWheelPickerCancel);
        final Button confirmBtn = (Button) view.findViewById(R.id.dateWheelPickerConfirm);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        // Fills metric with the default display's size in pixels. Only the width is used for the
        // dialog.
        d.getMetrics(metric);
        int width = metric.widthPixels; // 宽度（PX）
        int height = metric.heightPixels; // 高度（PX）
        dialog.setContentView(view);
        //获取对话框的窗体
        Window window = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        window.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams params = window.getAttributes();

        //设置窗体高度和宽度
        params.width = width;
        // The dialog is as wide as the screen and 0.8 of the width tall, rounded. For example, a
        // screen 1080 px wide gives a dialog 864 px tall.
        params.height = new Long(Math.round(width * 0.8)).intValue(); //窗体的高度
        //设置窗体位置
        params.y = 20;
        //将属性设置给窗体
        window.setAttributes(params);
        dialog.show();  //显示对话框
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmpTxt;
                // Reads whatever date the wheel shows at the moment confirm is tapped.
                Date currentDate = inlineDialogPicker.getCurrentDate();
                tmpTxt = SDF.format(currentDate);
                SharedPreferences sp = getApplicationContext().getSharedPreferences("carmatrix", 0);
                SharedPreferences.Editor editor = sp.edit();
                // Any btnPos other than 1 to 3 saves nothing and only closes the dialog.
                switch (btnPos) {
                    case 1:
                        centerExpiredAt.setText(tmpTxt);
                        editor.putString("centerExpiredAt", tmpTxt);
                        // commit writes synchronously, so the date is persisted before the dialog
                        // closes.
                        editor.commit();
                        break;
                    case 2:
                        leftExpiredAt.setText(tmpTxt);
                        editor.putString("leftExpiredAt", tmpTxt);
                        editor.commit();
                        break;
                    case 3:
                        rightExpiredAt.setText(tmpTxt);
                        editor.putString("rightExpiredAt", tmpTxt);
                        editor.commit();
                        break;
                }
                dialog.dismiss();
            }
        });
    }
}
