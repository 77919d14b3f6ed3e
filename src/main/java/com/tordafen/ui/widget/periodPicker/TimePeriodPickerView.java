/*
 * Builder collects the settings, and build() runs the private constructor. The constructor calls
 * initView, which reads mBuilder, and then setPeriod, which needs the wheels that initView finds.
 * The four int fields hold the current selection: wheel listeners overwrite them as the user
 * scrolls, setPeriod sets them together with the wheels, and returnData reads them on confirm.
 * Cancel and, when allowed, a touch outside only close the dialog; only confirm reaches the
 * listener.
 */
package com.tordafen.ui.widget.periodPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.tordafen.R;

/**
 * Picker for a daily time period at the bottom of the screen, with four wheels: start hour, start
 * minute, end hour, end minute. Times are seconds from midnight. On confirm the listener gets
 * hour * 3600 + minute * 60 for both ends; an end that is not after the start lies on the next
 * day and comes back with 24 hours added, so 22:00 to 06:00 gives 79200 and 108000, and 00:00 to
 * 00:00 gives 0 and 86400 (a whole day).
 */
public class TimePeriodPickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(long startTime, long endTime);
    }

    /**
     * 86400 seconds.
     */
    private static final long SECONDS_OF_DAY = 24 * 60 * 60;

    private Builder mBuilder;
    private Dialog mDialog;
    private WheelView wvStartHour;
    private WheelView wvStartMin;
    private WheelView wvEndHour;
    private WheelView wvEndMin;
    /**
     * These equal the wheel indexes, because every adapter starts at 0.
     */
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;

    private TimePeriodPickerView(Builder builder) {
        // Must be assigned before initView, which reads the labels, type, colour and cancel flag
        // from it.
        mBuilder = builder;
        initView(builder.context);
        // With no start or end time set, both are 0, so every wheel starts on 00.
        setPeriod(builder.startTime, builder.endTime);
    }

    public static class Builder {
        private Context context;
        private OnTimeSelectListener timeSelectListener;
        /**
         * All four wheels are visible by default. A replacement array needs at least four entries,
         * since initWheel reads positions 0 to 3.
         */
        private boolean[] type = new boolean[]{true, true, true, true};
        /**
         * A null entry leaves that wheel without a label.
         */
        private String[] labels = new String[4];
        private boolean isCenterLabel;
        /**
         * An opaque grey ARGB colour.
         */
        private int dividerColor = 0xFFD5D5D5;
        private long startTime;
        private long endTime;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /**
         * Which wheels show, in the order start hour, start minute, end hour, end minute.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String labelStartHour, String labelStartMin, String labelEndHour, String labelEndMin) {
            this.labels = new String[]{labelStartHour, labelStartMin, labelEndHour, labelEndMin};
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.isCenterLabel = isCenterLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public TimePeriodPickerView build() {
            return new TimePeriodPickerView(this);
        }
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_period_picker, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_time_period_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_time_period_confirm);
        tvCancel.setText(R.string.general_cancel);
        tvConfirm.setText(R.string.general_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the selection before dismissing, so the listener runs while the dialog
                // is still open.
                returnData();
                mDialog.dismiss();
            }
        });

        wvStartHour = (WheelView) view.findViewById(R.id.wv_period_start_hour);
        wvStartMin = (WheelView) view.findViewById(R.id.wv_period_start_min);
        wvEndHour = (WheelView) view.findViewById(R.id.wv_period_end_hour);
        wvEndMin = (WheelView) view.findViewById(R.id.wv_period_end_min);

        // Positions 0 to 3 pick the type and label entries in the Builder's order: start hour,
        // start minute, end hour, end minute.
        initWheel(wvStartHour, 23, 0);
        initWheel(wvStartMin, 59, 1);
        initWheel(wvEndHour, 23, 2);
        initWheel(wvEndMin, 59, 3);

        wvStartHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index is the hour itself, because the adapter starts at 0.
                startHour = index;
            }
        });
        wvStartMin.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                startMin = index;
            }
        });
        wvEndHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                endHour = index;
            }
        });
        wvEndMin.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                endMin = index;
            }
        });

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        // Taken from the Builder, where the default lets a touch outside close the picker.
        mDialog.setCanceledOnTouchOutside(mBuilder.outSideCancelable);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The wheel's index is the value itself, since the numbers start at 0.
     */
    private void initWheel(WheelView wheel, int maxValue, int position) {
        wheel.setAdapter(new NumWheelAdapter(0, maxValue));
        // Cyclic wheels wrap around, so scrolling past 23 comes back to 0.
        wheel.setCyclic(true);
        if (mBuilder.labels[position] != null) {
            wheel.setLabel(mBuilder.labels[position]);
        }
        wheel.isCenterLabel(mBuilder.isCenterLabel);
        wheel.setDividerColor(mBuilder.dividerColor);
        // A hidden wheel keeps the value from setPeriod, and returnData still uses it.
        wheel.setVisibility(mBuilder.type[position] ? View.VISIBLE : View.GONE);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Puts the wheels on the given period; an end past midnight (24 hours or more) is shown as
     * its time of day.
     */
    public void setPeriod(long startTime, long endTime) {
        // The modulo brings an end past midnight back to a time of day, and seconds under a minute
        // are dropped. For example, 108000 gives 21600, shown as 06:00, and 3725 shows as 01:02.
        long start = startTime % SECONDS_OF_DAY;
        long end = endTime % SECONDS_OF_DAY;
        startHour = (int) (start / 3600);
        startMin = (int) (start % 3600 / 60);
        endHour = (int) (end / 3600);
        endMin = (int) (end % 3600 / 60);
        // The fields were set above, so the selection is right even if setCurrentItem does not
        // fire the wheel listeners.
        wvStartHour.setCurrentItem(startHour);
        wvStartMin.setCurrentItem(startMin);
        wvEndHour.setCurrentItem(endHour);
        wvEndMin.setCurrentItem(endMin);
    }

    private void returnData() {
        // Long arithmetic; the largest value is 23 * 3600 + 59 * 60 = 86340.
        long startTime = startHour * 3600L + startMin * 60L;
        long endTime = endHour * 3600L + endMin * 60L;
        // Equal times count as a whole day. For example, 08:30 to 08:30 gives 30600 and 117000.
        if (endTime <= startTime) {
            endTime += SECONDS_OF_DAY;
        }
        // With a null listener, confirm only closes the picker.
        if (mBuilder.timeSelectListener != null) {
            mBuilder.timeSelectListener.onTimeSelect(startTime, endTime);
        }
    }
}
