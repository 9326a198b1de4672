/*
 * Builds a two-wheel picker for whole seconds (0 to 24) and milliseconds (0 to 900 in steps of
 * 100), either bound into a caller's view or shown as a bottom dialog. operateSecondWheelPicker
 * wires the wheels and buttons inside a given view, and showSecondWheelPicker inflates a layout,
 * calls it in toolbar mode and wraps the listener so the dialog closes. Wheels and callbacks deal
 * in list positions, not values. The static lists are shared by every picker.
 */
package com.lorbenia.elink.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.lorbenia.elink.R;
import com.itheima.wheelpicker.WheelPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SecondPickerUtil {
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Filled once in the static block; a position on this wheel equals the second itself.
     */
    private static List<Integer> secondList = new ArrayList<>();
    private static List<Integer> millsecondList = new ArrayList<>();
    static {
        // Wheel data: seconds 0-24, milliseconds in steps of 100
        for (int i = 0; i < 25; i++) {
            secondList.add(i);
        }

        for (int i = 0; i < 10; i++) {
            // Position n holds n*100, so position 3 means 300 ms.
            millsecondList.add(i*100);
        }
    }

    /**
     * With toolbar true, wheel changes only move the selection and the confirm button reports;
     * with it false, every wheel selection reports at once and confirm does nothing. second and
     * millsecond are positions, so 5 for millsecond selects 500.
     */
    public static void operateSecondWheelPicker(Activity context, View view, final OnSecondPickedListener onSecondPickedListener, int second, int millsecond, boolean toolbar) {
        final WheelPicker secondWheelPicker = (WheelPicker) view.findViewById(R.id.second_picker);
        final WheelPicker millsecondWheelPicker = (WheelPicker) view.findViewById(R.id.millsecond_picker);
        TextView cancelBtn = (TextView) view.findViewById(R.id.numberWheelPickerCancel);
        TextView confirmBtn = (TextView) view.findViewById(R.id.numberWheelPickerConfirm);
        FlexboxLayout pickerToolbar = (FlexboxLayout) view.findViewById(R.id.time_picker_toolbar);

        // In live mode no confirm step is needed, so the toolbar is hidden.
        pickerToolbar.setVisibility(toolbar ? View.VISIBLE : View.GONE);

        secondWheelPicker.setData(secondList);
        millsecondWheelPicker.setData(millsecondList);
        // The arguments index into the lists just set: second from 0 to 24, millsecond from 0 to
        // 9.
        secondWheelPicker.setSelectedItemPosition(second);
        millsecondWheelPicker.setSelectedItemPosition(millsecond);

        secondWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                secondWheelPicker.setSelectedItemPosition(position);
                if(toolbar) {
                    return;
                }

                // Both wheels are read so the report carries the other wheel's current position
                // too.
                int secondPos = secondWheelPicker.getSelectedItemPosition();
                int milsPos = millsecondWheelPicker.getSelectedItemPosition();

                if (onSecondPickedListener != null) {
                    onSecondPickedListener.onPicked(secondPos, milsPos);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        millsecondWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                millsecondWheelPicker.setSelectedItemPosition(position);
                if(toolbar) {
                    return;
                }

                // Same reporting as the seconds wheel, so either wheel alone triggers a full
                // report.
                int secondPos = secondWheelPicker.getSelectedItemPosition();
                int milsPos = millsecondWheelPicker.getSelectedItemPosition();

                if (onSecondPickedListener != null) {
                    onSecondPickedListener.onPicked(secondPos, milsPos);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        // Cancel is reported in both modes.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSecondPickedListener != null) {
                    onSecondPickedListener.onCancel();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a toolbar the wheels have already reported, so confirm is ignored.
                if(!toolbar) {
                    return;
                }

                int secondPos = secondWheelPicker.getSelectedItemPosition();
                int milsPos = millsecondWheelPicker.getSelectedItemPosition();

                if (onSecondPickedListener != null) {
                    onSecondPickedListener.onPicked(secondPos, milsPos);
                }
            }
        });
    }

    /**
     * Runs in toolbar mode, so only confirm reports a value; the wrapper forwards it and then
     * dismisses. Cancel only dismisses and never reaches the caller's onCancel.
     */
    public static void showSecondWheelPicker(Activity context, final OnSecondPickedListener onSecondPickedListener, int second, int millsecond) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.second_picker, null);
        operateSecondWheelPicker(context, contentView, new OnSecondPickedListener() {
            @Override
            public void onPicked(int second, int millsecond) {
                if (onSecondPickedListener != null) {
                    onSecondPickedListener.onPicked(second, millsecond);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        }, second, millsecond, true);
        dialog.setContentView(contentView);
        // The screen width sizes the dialog to span the whole display.
        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        int displayWidth = metrics.widthPixels;

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = displayWidth;
        // Height is 80% of the width, so a 1080 px wide screen gives 864 px. With bottom gravity,
        // y lifts the window 20 px off the bottom edge.
        lp.height = new Long(Math.round(displayWidth * 0.8)).intValue();
        lp.y = 20;
        window.setAttributes(lp);

        dialog.show();
    }

    /**
     * Both methods receive wheel positions; the caller multiplies the millisecond position by 100
     * to get a value.
     */
    public interface OnSecondPickedListener {
        void onPicked(int second, int millsecond);
        void onCancel();
    }

    /**
     * Pads a one-character number to two, so 7 becomes "07" while 12 and -5 stay as they are.
     */
    public static String fillZero(int num) {
        String value = String.valueOf(num);
        if (value.length() < 2) {
            value = "0" + value;
        }
        return value;
    }

}
