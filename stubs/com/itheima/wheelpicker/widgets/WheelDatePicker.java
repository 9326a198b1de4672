// Stand-in for the WheelPicker library's WheelDatePicker, written for this app: a platform
// DatePicker in spinner mode whose picked day is read with getCurrentDate().
package com.itheima.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class WheelDatePicker extends DatePicker {

    public WheelDatePicker(Context context, AttributeSet attrs) {
        // No default style: the platform then builds the spinner (wheel) form, not the calendar.
        super(context, attrs, 0, 0);
        setCalendarViewShown(false);
    }

    /** The picked day at 00:00 local time. */
    public Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), getMonth(), getDayOfMonth());
        return calendar.getTime();
    }
}
