// Stand-in for the WheelPicker library's WheelPicker, written for this app: a platform
// NumberPicker showing a list of items; user changes are reported as the selected position.
package com.itheima.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class WheelPicker extends NumberPicker {

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private OnWheelChangeListener listener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private int positionAtScrollStart;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items are picked by scrolling only, not typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The platform calls these for user changes only, never for setValue(). A drag or fling
        // is reported once, when the wheel comes to rest.
        super.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && listener != null) {
                    listener.onWheelSelected(newVal);
                }
            }
        });
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    positionAtScrollStart = getValue();
                }
                scrollState = state;
                if (listener != null) {
                    listener.onWheelScrollStateChanged(state);
                    if (state == SCROLL_STATE_IDLE && getValue() != positionAtScrollStart) {
                        listener.onWheelSelected(getValue());
                    }
                }
            }
        });
    }

    /** Shows each item's toString(); positions are indices into data. */
    public void setData(List<?> data) {
        String[] values = new String[Math.max(1, data.size())];
        values[0] = "";
        for (int i = 0; i < data.size(); i++) {
            values[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(false);
    }

    /** Moves the wheel without telling the listener. */
    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }
}
