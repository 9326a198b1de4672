/*
 * Sets up scroll-wheel pickers for hour/minute/second, or day/hour/minute/second, inside an
 * already inflated view and reports the chosen values through listener callbacks. The starting
 * wheel positions come from a string parsed into a Calendar; if the string is null or does not
 * parse, the current time is used. The toolbar flag picks how results are reported: with the
 * toolbar shown, only the confirm button reports; without it, every wheel selection reports at
 * once. showTimeWheelPicker wraps the time variant in a bottom-aligned dialog that closes after a
 * pick or a cancel. The four static lists serve both as wheel data and as the lookup that turns
 * wheel positions back into values.
 */
package com.lorbenia.elink.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.lorbenia.elink.R;
import com.itheima.wheelpicker.WheelPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerUtil {

    //时间格式
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd:HH:mm:ss");
    /**
     * Used only to read hour, minute and second; the date part of the parsed Date is ignored.
     * Leniency means "25:00:00" rolls into the next day and reads back as hour 1.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Days 1 to 31, so a day value sits at index day - 1.
     */
    private static List<Integer> dayList = new ArrayList<>();
    /**
     * Hours 0 to 23. The list starts at 0, so each index equals its hour value.
     */
    private static List<Integer> hourList = new ArrayList<>();
    /**
     * Minutes 0 to 59, where index equals value.
     */
    private static List<Integer> minuteList = new ArrayList<>();
    /**
     * Seconds 0 to 59, where index equals value.
     */
    private static List<Integer> secondList = new ArrayList<>();

    static {
        // Fills the lists once at class load. No method in this class adds to or removes from them
        // afterwards.
        for (int i = 0; i < 31; i++) {
            dayList.add(i + 1);
        }
        for (int i = 0; i < 24; i++) {
            hourList.add(i);
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(i);
        }
        for (int i = 0; i < 60; i++) {
            secondList.add(i);
        }
    }

    /**
     * Binds three wheels and the cancel/confirm buttons inside the given view. The view must hold
     * the ids hour_picker, minute_picker, second_picker, numberWheelPickerCancel,
     * numberWheelPickerConfirm and time_picker_toolbar; if one is missing, findViewById returns
     * null and the first call on it throws.
     */
    public static void operateTimeWheelPicker(final Activity context, View view, final OnDatePickedListener onDatePickedListener, String currentDate, boolean toolbar) {
        Date date = null;
        try {
            // A null string skips parsing and falls through to the current-time fallback below.
            if (currentDate != null) {
                date = dateFormat.parse(currentDate);
            }
        } catch (ParseException e) {
            // A parse failure is only printed; date stays null, so the fallback below still
            // supplies a time.
            e.printStackTrace();
        }
        if (date == null) {
            date = new Date(System.currentTimeMillis());
        }
        // Calendar uses the default time zone, the same one the formatter parsed in. For example,
        // "08:05:30" reads back as hour 8, minute 5 and second 30.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Subtracting 0 maps a value to its list index, because these lists start at 0. The day
        // list starts at 1 and needs - 1 instead.
        int currentMinuteIndex = minute - 0;
        int currentSecondIndex = second - 0;
        int currentHourIndex = hour - 0;

        WheelPicker hourWheelPicker = (WheelPicker) view.findViewById(R.id.hour_picker);
        WheelPicker minuteWheelPicker = (WheelPicker) view.findViewById(R.id.minute_picker);
        WheelPicker secondWheelPicker = (WheelPicker) view.findViewById(R.id.second_picker);

        TextView cancel = (TextView) view.findViewById(R.id.numberWheelPickerCancel);
        TextView confirm = (TextView) view.findViewById(R.id.numberWheelPickerConfirm);
        FlexboxLayout timePickerToolbar = (FlexboxLayout) view.findViewById(R.id.time_picker_toolbar);
        // With the toolbar hidden, the confirm button cannot be reached, which is why the wheel
        // handlers report directly in that mode.
        timePickerToolbar.setVisibility(toolbar?View.VISIBLE:View.GONE);

        // setData must come before setSelectedItemPosition so that the positions refer to the
        // filled lists.
        hourWheelPicker.setData(hourList);
        minuteWheelPicker.setData(minuteList);
        secondWheelPicker.setData(secondList);

        hourWheelPicker.setSelectedItemPosition(currentHourIndex);
        minuteWheelPicker.setSelectedItemPosition(currentMinuteIndex);
        secondWheelPicker.setSelectedItemPosition(currentSecondIndex);

        hourWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int px) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Writes the reported position back, so that the getSelectedItemPosition reads
                // below and in the confirm handler return it.
                hourWheelPicker.setSelectedItemPosition(position);
                // In toolbar mode a scroll only moves the wheel; the value is reported when
                // confirm is pressed.
                if(toolbar){
                    return;
                }
                // Reads all three wheels, not just this one, so the callback always carries the
                // full current time.
                int hourSelectedPosition = hourWheelPicker.getSelectedItemPosition();
                int minuteSelectedPosition = minuteWheelPicker.getSelectedItemPosition();
                int secondSelectedPosition = secondWheelPicker.getSelectedItemPosition();
                // The hour is left unpadded while minute and second go through fillZero. Positions
                // 7, 5 and 0 give "7:05:00", which dateFormat can parse back when passed as
                // currentDate.
                String time = hourList.get(hourSelectedPosition) + ":" + fillZero(minuteList.get(minuteSelectedPosition)) + ":" + fillZero(secondList.get(secondSelectedPosition));
                if (onDatePickedListener != null) {
                    onDatePickedListener.onPicked(time, hourList.get(hourSelectedPosition), minuteList.get(minuteSelectedPosition), secondList.get(secondSelectedPosition));
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        // Same as the hour handler: any wheel change reports the combined time when there is no
        // toolbar.
        minuteWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int px) {

            }

            @Override
            public void onWheelSelected(int position) {
                minuteWheelPicker.setSelectedItemPosition(position);
                if(toolbar){
                    return;
                }
                int hourSelectedPosition = hourWheelPicker.getSelectedItemPosition();
                int minuteSelectedPosition = minuteWheelPicker.getSelectedItemPosition();
                int secondSelectedPosition = secondWheelPicker.getSelectedItemPosition();

                String time = hourList.get(hourSelectedPosition) + ":" + fillZero(minuteList.get(minuteSelectedPosition)) + ":" + fillZero(secondList.get(secondSelectedPosition));
                if (onDatePickedListener != null) {
                    onDatePickedListener.onPicked(time, hourList.get(hourSelectedPosition), minuteList.get(minuteSelectedPosition), secondList.get(secondSelectedPosition));
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        // Same as the other two wheel handlers, so a scroll on any wheel gives the same combined
        // callback.
        secondWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int px) {

            }

            @Override
            public void onWheelSelected(int position) {
                secondWheelPicker.setSelectedItemPosition(position);
                if(toolbar){
                    return;
                }
                int hourSelectedPosition = hourWheelPicker.getSelectedItemPosition();
                int minuteSelectedPosition = minuteWheelPicker.getSelectedItemPosition();
                int secondSelectedPosition = secondWheelPicker.getSelectedItemPosition();

                String time = hourList.get(hourSelectedPosition) + ":" + fillZero(minuteList.get(minuteSelectedPosition)) + ":" + fillZero(secondList.get(secondSelectedPosition));
                if (onDatePickedListener != null) {
                    onDatePickedListener.onPicked(time, hourList.get(hourSelectedPosition), minuteList.get(minuteSelectedPosition), secondList.get(secondSelectedPosition));
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        // Cancel forwards to onCancel in both modes; the toolbar flag is not checked here.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDatePickedListener != null) {
                    onDatePickedListener.onCancel();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports only in toolbar mode. Without a toolbar the wheel handlers have
                // already reported each change.
                if(!toolbar){
                    return;
                }
                int hourSelectedPosition = hourWheelPicker.getSelectedItemPosition();
                int minuteSelectedPosition = minuteWheelPicker.getSelectedItemPosition();
                int secondSelectedPosition = secondWheelPicker.getSelectedItemPosition();
                String time = hourList.get(hourSelectedPosition) + ":" + fillZero(minuteList.get(minuteSelectedPosition)) + ":" + fillZero(secondList.get(secondSelectedPosition));
                if (onDatePickedListener != null) {
                    onDatePickedListener.onPicked(time, hourList.get(hourSelectedPosition), minuteList.get(minuteSelectedPosition), secondList.get(secondSelectedPosition));
                }
            }
        });

    }

    /**
     * Inflates R.layout.time_picker and binds it with toolbar set to true, so results arrive only
     * on confirm. The wrapping listener forwards the pick to the caller and then closes the
     * dialog. On cancel it closes the dialog without calling the caller's onCancel.
     */
    public static void showTimeWheelPicker(final Activity context,final OnDatePickedListener onDatePickedListener,String currentDate) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.time_picker, null);
        // The wrapper owns the dialog reference so either button closes it. It is passed as the
        // listener, so dismissal happens after the caller's onPicked returns.
        operateTimeWheelPicker(context,view, new OnDatePickedListener() {
            @Override
            public void onPicked(String time, int hour, int minute, int second) {
                if (onDatePickedListener != null) {
                    onDatePickedListener.onPicked(time, hour, minute, second);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        },currentDate,true);
        // The content view is set before the window size so the layout params below apply to the
        // inflated picker.
        dialog.setContentView(view);
        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the full display width in pixels; the dialog spans it.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = width;
        // Math.round on a double returns a long, so it is narrowed through Long to an int. For a
        // width of 1080 pixels this gives 864.
        lp.height = new Long(Math.round(width * .8)).intValue();
        // With BOTTOM gravity, y is the offset up from the bottom edge, lifting the dialog 20
        // pixels.
        lp.y = 20;
        win.setAttributes(lp);
        dialog.show();
    }


    /**
     * Left-pads single-character results to two characters: 5 gives "05" and 12 stays "12". A
     * negative such as -5 is already two characters and is returned unchanged.
     */
    public static String fillZero(int number) {
        String result = String.valueOf(number);
        if (result.length() < 2) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Receives the formatted "H:mm:ss" string together with the hour, minute and second as
     * integers.
     */
    public interface OnDatePickedListener {
        void onPicked(String time, int hour, int minute, int second);

        void onCancel();
    }

    /**
     * Adds the day value. The time string still carries no day, so callers needing the day must
     * use the day argument.
     */
    public interface OnDateTimePickedListener {
        void onPicked(String time, int day, int hour, int minute, int second);

        void onCancel();
    }

    /**
     * Works like operateTimeWheelPicker with an extra day wheel (day_picker) and dateTimeFormat
     * for parsing. The same view ids are required, plus day_picker.
     */
    public static void operateDateTimeWheelPicker(final Activity context, View view, final OnDateTimePickedListener onDateTimePickedListener, String currentDate, boolean toolbar) {
        Date date = null;
        try {
            if (currentDate != null) {
                // "15:08:00:00" parses to the 15th of January 1970 at 08:00:00. Because parsing is
                // lenient, "32:00:00:00" rolls over to the 1st of February and reads back as day
                // 1.
                date = dateTimeFormat.parse(currentDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            // When falling back to now, the day comes from the current month, so it stays within 1
            // to 31.
            date = new Date(System.currentTimeMillis());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The parsed Date is in January, so DAY_OF_MONTH returns the "dd" field as given, up to
        // 31.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        int currentMinuteIndex = minute - 0;
        int currentSecondIndex = second - 0;
        int currentHourIndex = hour - 0;
        // Day 31 maps to index 30, the last entry of dayList; day 1 maps to index 0.
        int currentDayIndex = day - 1;

        WheelPicker dayWheelPicker = (WheelPicker) view.findViewById(R.id.day_picker);
        WheelPicker hourWheelPicker = (WheelPicker) view.findViewById(R.id.hour_picker);
        WheelPicker minuteWheelPicker = (WheelPicker) view.findViewById(R.id.minute_picker);
        WheelPicker secondWheelPicker = (WheelPicker) view.findViewById(R.id.second_picker);

        TextView cancel = (TextView) view.findViewById(R.id.numberWheelPickerCancel);
        TextView confirm = (TextView) view.findViewById(R.id.numberWheelPickerConfirm);
        FlexboxLayout pickerToolbar = (FlexboxLayout) view.findViewById(R.id.time_picker_toolbar);
        pickerToolbar.setVisibility(toolbar?View.VISIBLE:View.GONE);

        dayWheelPicker.setData(dayList);
        hourWheelPicker.setData(hourList);
        minuteWheelPicker.setData(minuteList);
        secondWheelPicker.setData(secondList);

        // All four selections are applied after setData so each index falls within its list.
        dayWheelPicker.setSelectedItemPosition(currentDayIndex);
        hourWheelPicker.setSelectedItemPosition(currentHourIndex);
        minuteWheelPicker.setSelectedItemPosition(currentMinuteIndex);
        secondWheelPicker.setSelectedItemPosition(currentSecondIndex);

        dayWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int px) {

            }

            @Override
            public void onWheelSelected(int position) {
                // The write-back keeps the day position readable by the other handlers and by
                // confirm.
                dayWheelPicker.setSelectedItemPosition(position);
                // In toolbar mode the day value waits for confirm, like the time wheels.
                if(toolbar){
                    return;
                }
                int dayPosition = dayWheelPicker.getSelectedItemPosition();
                int hourSelectedPosition = hourWheelPicker.getSelectedItemPosition();
                int minuteSelectedPosition = minuteWheelPicker.getSelectedItemPosition();
                int secondSelectedPosition = secondWheelPicker.getSelectedItemPosition();
                // The string is built exactly as in the time-only variant and leaves out the day;
                // the day is passed separately, looked up through dayList.
                String time = hourList.get(hourSelectedPosition) + ":" + fillZero(minuteList.get(minuteSelectedPosition)) + ":" + fillZero(secondList.get(secondSelectedPosition));
                if (onDateTimePickedListener != null) {
                    onDateTimePickedListener.onPicked(time, dayList.get(dayPosition), hourList.get(hourSelectedPosition), minuteList.get(minuteSelectedPosition), secondList.get(secondSelectedPosition));
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        hourWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int px) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Identical in effect to the day handler; each wheel reports all four values.
                hourWheelPicker.setSelectedItemPosition(position);
                if(toolbar){
                    return;
                }
                int dayPosition = dayWheelPicker.getSelectedItemPosition();
                int hourSelectedPosition = hourWheelPicker.getSelectedItemPosition();
                int minuteSelectedPosition = minuteWheelPicker.getSelectedItemPosition();
                int secondSelectedPosition = secondWheelPicker.getSelectedItemPosition();
                String time = hourList.get(hourSelectedPosition) + ":" + fillZero(minuteList.get(minuteSelectedPosition)) + ":" + fillZero(secondList.get(secondSelectedPosition));
                if (onDateTimePickedListener != null) {
                    onDateTimePickedListener.onPicked(time, dayList.get(dayPosition), hourList.get(hourSelectedPosition), minuteList.get(minuteSelectedPosition), secondList.get(secondSelectedPosition));
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        minuteWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int px) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Same combined report as the other wheels.
                minuteWheelPicker.setSelectedItemPosition(position);
                if(toolbar){
                    return;
                }
                int dayPosition = dayWheelPicker.getSelectedItemPosition();
                int hourSelectedPosition = hourWheelPicker.getSelectedItemPosition();
                int minuteSelectedPosition = minuteWheelPicker.getSelectedItemPosition();
                int secondSelectedPosition = secondWheelPicker.getSelectedItemPosition();
                String time = hourList.get(hourSelectedPosition) + ":" + fillZero(minuteList.get(minuteSelectedPosition)) + ":" + fillZero(secondList.get(secondSelectedPosition));
                if (onDateTimePickedListener != null) {
                    onDateTimePickedListener.onPicked(time, dayList.get(dayPosition), hourList.get(hourSelectedPosition), minuteList.get(minuteSelectedPosition), secondList.get(secondSelectedPosition));
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        secondWheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int px) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Same combined report as the other wheels.
                secondWheelPicker.setSelectedItemPosition(position);
                if(toolbar){
                    return;
                }
                int dayPosition = dayWheelPicker.getSelectedItemPosition();
                int hourSelectedPosition = hourWheelPicker.getSelectedItemPosition();
                int minuteSelectedPosition = minuteWheelPicker.getSelectedItemPosition();
                int secondSelectedPosition = secondWheelPicker.getSelectedItemPosition();
                String time = hourList.get(hourSelectedPosition) + ":" + fillZero(minuteList.get(minuteSelectedPosition)) + ":" + fillZero(secondList.get(secondSelectedPosition));
                if (onDateTimePickedListener != null) {
                    onDateTimePickedListener.onPicked(time, dayList.get(dayPosition), hourList.get(hourSelectedPosition), minuteList.get(minuteSelectedPosition), secondList.get(secondSelectedPosition));
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });

        // As in the time variant, cancel ignores the toolbar flag.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateTimePickedListener != null) {
                    onDateTimePickedListener.onCancel();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only in toolbar mode; otherwise the wheel handlers have already sent
                // each change.
                if(!toolbar){
                    return;
                }
                int dayPosition = dayWheelPicker.getSelectedItemPosition();
                int hourSelectedPosition = hourWheelPicker.getSelectedItemPosition();
                int minuteSelectedPosition = minuteWheelPicker.getSelectedItemPosition();
                int secondSelectedPosition = secondWheelPicker.getSelectedItemPosition();
                // Reads every wheel at the moment of the click, so the values sent are those
                // showing, not the last ones reported.
                String time = hourList.get(hourSelectedPosition) + ":" + fillZero(minuteList.get(minuteSelectedPosition)) + ":" + fillZero(secondList.get(secondSelectedPosition));
                if (onDateTimePickedListener != null) {
                    onDateTimePickedListener.onPicked(time, dayList.get(dayPosition), hourList.get(hourSelectedPosition), minuteList.get(minuteSelectedPosition), secondList.get(secondSelectedPosition));
                }
            }
        });

    }

}
