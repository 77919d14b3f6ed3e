/*
 * Edits one scene time period: a start and end time, each held as seconds since midnight, plus a
 * repeat rate. initData copies the TimePeriodEntity from the launching intent into fields, and
 * initView then shows those fields in four hour/minute wheels and three labels. The wheel
 * listeners keep the hour/minute fields and startTime/endTime in step. The repeat rate is picked
 * in SceneRepeatTypeActivity and comes back as a SceneTimePeriodEvent handled by onMessageEvent.
 * Confirm writes the times into the entity, posts it on EventBus and finishes; backing out of a
 * new period posts a failure event instead.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.tordafen.DB.entity.TimePeriodEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.SceneTimePeriodEvent;
import com.tordafen.ui.widget.periodPicker.NumWheelAdapter;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneTimePeriodActivity extends BaseActivity {
    private TimePeriodEntity mTimePeriodInfo;
    private TextView mTvRepeatRate;
    private TextView mTvPeriodStart;
    private TextView mTvPeriodEnd;
    /**
     * Seconds since midnight. For example, 08:30 is 8*3600 + 30*60 = 30600. Confirm refuses to
     * save when this equals endTime.
     */
    private long startTime;
    private long endTime;
    private static final String TIME_PERIOD_INFO = "time_period_info";
    private static final String IS_NEW_PERIOD = "is_new_period";
    /**
     * Set from the intent; only onBackPressed reads it, to decide whether to post
     * ADD_SCENE_TIME_PERIOD_FAILED.
     */
    private boolean isNewPeriod;
    private String[] repeatTypes;
    /**
     * Holds one of the DBConstant.REPEAT_RATE_* values and picks the label in
     * updateRepeatTypeContent; it stays 0 when the intent carries no entity.
     */
    private int mRepeatType;
    /**
     * These cached parts mirror the wheel positions: each listener rebuilds the total seconds from
     * its own index plus the other part's cached field, so they must be updated whenever a wheel
     * is moved in code.
     */
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private WheelView wvStartHour;
    private WheelView wvStartMin;
    private WheelView wvEndHour;
    private WheelView wvEndMin;
    /**
     * Raw comma-separated day numbers as stored in the entity; showCustomRepeatContent holds the
     * display text built from it by handleCustomRepeatContent.
     */
    private String customRepeatContent;
    private String showCustomRepeatContent;
    private String[] customRepeatRates;

    /**
     * The entity goes in as a Serializable extra, and initData reads it back with
     * getSerializableExtra under the same key.
     */
    public static void startActivity(Context context, TimePeriodEntity mTimePeriodInfo, boolean isNewPeriod) {
        Intent intent = new Intent();
        intent.putExtra(TIME_PERIOD_INFO, mTimePeriodInfo);
        intent.putExtra(IS_NEW_PERIOD, isNewPeriod);
        intent.setClass(context, SceneTimePeriodActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_scene_time_period;
    }

    @Override
    protected void init() {
        // initData must run first, because initView reads the parsed times, repeat type and string
        // arrays.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.scene_time_period_title);
        ((TextView) findViewById(R.id.tv_general_title_right)).setText(R.string.general_confirm);
        mTvRepeatRate = (TextView) findViewById(R.id.tv_scene_time_period_repeat_content);
        mTvPeriodStart = (TextView) findViewById(R.id.tv_scene_trigger_time_start);
        mTvPeriodEnd = (TextView) findViewById(R.id.tv_scene_trigger_time_end);
        wvStartHour = (WheelView) findViewById(R.id.start_hour);
        wvStartMin = (WheelView) findViewById(R.id.start_min);
        wvEndHour = (WheelView) findViewById(R.id.end_hour);
        wvEndMin = (WheelView) findViewById(R.id.end_min);
        initTimePicker();
        // initTimePicker has just set every wheel to 0; this call moves them and the labels to the
        // loaded times.
        updateRepeatTypeContent(startTime, endTime);


    }

    private void initTimePicker() {
        wvStartHour.setLabel(":");
        wvStartHour.isCenterLabel(true);
        wvStartHour.setCyclic(true);
        // The listeners use the selected index directly as the hour or minute, so each range
        // starts at 0.
        wvStartHour.setAdapter(new NumWheelAdapter(0, 23));
        wvStartHour.setCurrentItem(0);

        wvStartMin.setLabel("");
        wvStartMin.isCenterLabel(true);
        wvStartMin.setCyclic(true);
        wvStartMin.setAdapter(new NumWheelAdapter(0, 59));
        wvStartMin.setCurrentItem(0);

        wvEndHour.setLabel(":");
        wvEndHour.isCenterLabel(true);
        wvEndHour.setCyclic(true);
        wvEndHour.setAdapter(new NumWheelAdapter(0, 23));
        wvEndHour.setCurrentItem(0);

        wvEndMin.setLabel("");
        wvEndMin.isCenterLabel(true);
        wvEndMin.setCyclic(true);
        wvEndMin.setAdapter(new NumWheelAdapter(0, 59));
        wvEndMin.setCurrentItem(0);

        // Listeners are attached after setCurrentItem(0), and later positions are set in
        // updateTimePeriod, which also updates the cached fields itself.
        setHourListener(wvStartHour, true);
        setMinListener(wvStartMin, true);
        setHourListener(wvEndHour, false);
        setMinListener(wvEndMin, false);
    }

    private void setMinListener(WheelView wv, final boolean isStart) {
        wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (isStart) {
                    startMin = index;
                    // Uses the cached startHour with the new minute. For example, hour 8 with
                    // index 15 gives 28800 + 900 = 29700, shown as 08:15.
                    startTime = startHour * 60 * 60 + index * 60;
                    mTvPeriodStart.setText(getTime(startTime));
                } else {
                    endMin = index;
                    endTime = endHour * 60 * 60 + index * 60;
                    mTvPeriodEnd.setText(getTime(endTime));
                }
            }
        });
    }

    private void setHourListener(WheelView wv, final boolean isStart) {
        wv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (isStart) {
                    startHour = index;
                    // Uses the cached startMin with the new hour. For example, index 21 with
                    // minute 30 gives 75600 + 1800 = 77400, shown as 21:30.
                    startTime = index * 60 * 60 + startMin * 60;
                    mTvPeriodStart.setText(getTime(startTime));
                } else {
                    endHour = index;
                    endTime = index * 60 * 60 + endMin * 60;
                    mTvPeriodEnd.setText(getTime(endTime));
                }
            }
        });
    }

    private void updateRepeatTypeContent(long startTime, long endTime) {
        switch (mRepeatType) {
            case DBConstant.REPEAT_RATE_NOREPEAT:
                mTvRepeatRate.setText(repeatTypes[0]);
                updateTimePeriod(startTime, endTime);
                break;
            case DBConstant.REPEAT_RATE_REPEAT_DAILY:
                mTvRepeatRate.setText(repeatTypes[1]);
                updateTimePeriod(startTime, endTime);
                break;
            case DBConstant.REPEAT_RATE_REPEAT_WORKWEEK:
                mTvRepeatRate.setText(repeatTypes[2]);
                updateTimePeriod(startTime, endTime);
                break;
            case DBConstant.REPEAT_RATE_REPEAT_WEEKEND:
                mTvRepeatRate.setText(repeatTypes[3]);
                updateTimePeriod(startTime, endTime);
                break;
            case DBConstant.REPEAT_RATE_REPEAT_CUSTOMIZE:
                // Relies on showCustomRepeatContent having been built first, either in initData or
                // in onMessageEvent.
                mTvRepeatRate.setText(showCustomRepeatContent);
                updateTimePeriod(startTime, endTime);
                break;
            default:
                // An unrecognised repeat type shows the first label and sets both times to 0,
                // which leaves start equal to end, so confirm rejects it until a wheel is moved.
                mTvRepeatRate.setText(repeatTypes[0]);
                updateTimePeriod(0, 0);
                break;
        }
    }

    private void updateTimePeriod(long startTime, long endTime) {
        mTvPeriodStart.setText(getTime(startTime));
        mTvPeriodEnd.setText(getTime(endTime));
        // Splits seconds back into wheel indexes. For example, 30600 gives startHour 8 and
        // startMin (30600 - 28800) / 60 = 30.
        startHour = (int) (startTime / 3600);
        startMin = (int) ((startTime - (startHour * 3600)) / 60);
        endHour = (int) (endTime / 3600);
        endMin = (int) ((endTime - (endHour * 3600)) / 60);
        wvStartHour.setCurrentItem(startHour);
        wvStartMin.setCurrentItem(startMin);
        wvEndHour.setCurrentItem(endHour);
        wvEndMin.setCurrentItem(endMin);
    }

    /**
     * Formats seconds as zero-padded HH:mm. Hours above 24 lose 24 once, so 90000 s (25 h) gives
     * 01:00, while exactly 86400 gives 24:00.
     */
    public String getTime(long longtime) {
        StringBuilder timeBuilder = new StringBuilder();
        int hour = (int) (longtime / 3600);
        int min = (int) ((longtime - hour * 3600) / 60);
        if (hour > 24) {
            hour = hour - 24;
        }
        if (hour < 10) {
            timeBuilder.append("0").append(hour);
        } else {
            timeBuilder.append(hour);
        }

        timeBuilder.append(":");

        if (min < 10) {
            timeBuilder.append("0").append(min);
        } else {
            timeBuilder.append(min);
        }
        return timeBuilder.toString();
    }

    private void initData() {
        // Both arrays are loaded before the entity is parsed, because handleCustomRepeatContent
        // calls switchToText, which indexes them.
        repeatTypes = getResources().getStringArray(R.array.scene_repeat_type);
        customRepeatRates = getResources().getStringArray(R.array.scene_custom_repeat_rate);
        Intent intent = getIntent();
        // Without extras, the times stay 0 and the repeat type stays 0, and mTimePeriodInfo stays
        // null.
        if (intent.getExtras() != null) {
            mTimePeriodInfo = (TimePeriodEntity) intent.getSerializableExtra(TIME_PERIOD_INFO);
            Log.e("customrepeat",""+(mTimePeriodInfo != null ? mTimePeriodInfo.getCustomRepeatRate() : null));
            isNewPeriod = intent.getBooleanExtra(IS_NEW_PERIOD, false);
            if (mTimePeriodInfo != null) {
                startTime = mTimePeriodInfo.getStartTime();
                endTime = mTimePeriodInfo.getEndTime();
                mRepeatType = mTimePeriodInfo.getRepeatRate();
                if (mRepeatType == DBConstant.REPEAT_RATE_REPEAT_CUSTOMIZE){
                    customRepeatContent = mTimePeriodInfo.getCustomRepeatRate();
                    handleCustomRepeatContent(customRepeatContent);
                }
            }
        }
    }

    /**
     * Turns a string such as "3,1,5" into sorted day labels joined with commas. The sort is by
     * string, which matches numeric order for the single digits 1 to 7. trim affects only the ends
     * of the whole string, so an element with spaces around a comma falls to switchToText's
     * default.
     */
    private void handleCustomRepeatContent(String customRepeatContent) {
        StringBuilder builder = new StringBuilder();
        String[] customRepeatArray = customRepeatContent.trim().split(",");
        Arrays.sort(customRepeatArray);
        for (int i = 0; i < customRepeatArray.length; i++) {
            if (i == customRepeatArray.length-1){
                builder.append(switchToText(customRepeatArray[i]));
            }else {
                builder.append(switchToText(customRepeatArray[i])).append(",");
            }
        }
        showCustomRepeatContent = builder.toString();
    }

    /**
     * Maps day numbers "1" to "7" onto customRepeatRates[0] to [6]; any other text maps to the
     * first repeat-type label.
     */
    private String switchToText(String customRepeatNo) {
        String repeatRateText = "";
        switch (customRepeatNo) {
            case "1":
                repeatRateText = customRepeatRates[0];
                break;
            case "2":
                repeatRateText = customRepeatRates[1];
                break;
            case "3":
                repeatRateText = customRepeatRates[2];
                break;
            case "4":
                repeatRateText = customRepeatRates[3];
                break;
            case "5":
                repeatRateText = customRepeatRates[4];
                break;
            case "6":
                repeatRateText = customRepeatRates[5];
                break;
            case "7":
                repeatRateText = customRepeatRates[6];
                break;
            default:
                repeatRateText = repeatTypes[0];
                break;
        }
        return repeatRateText;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_scene_time_period_repeat_container:
                // Passes the same entity; the chosen rate comes back through onMessageEvent rather
                // than as an activity result.
                SceneRepeatTypeActivity.startActivity(this, mTimePeriodInfo);
                break;
            case R.id.tv_general_title_left:
                onBackPressed();
                break;
            case R.id.tv_general_title_right:
                // Only equal times are rejected; an end earlier than the start is accepted as is.
                if (startTime == endTime) {
                    X2ProgressHUD.showError(getString(R.string.scene_time_period_set_error));
                } else {
                    SceneTimePeriodEvent timePeriodEvent = new SceneTimePeriodEvent(SceneTimePeriodEvent.Event.SET_SCENE_TIME_PERIOD_SUCCESS);
                    // The times are written into the shared entity just before posting, so
                    // subscribers receive the values from the wheels.
                    mTimePeriodInfo.setStartTime(startTime);
                    mTimePeriodInfo.setEndTime(endTime);
                    timePeriodEvent.setTimePeriodEntity(mTimePeriodInfo);
                    EventBus.getDefault().post(timePeriodEvent);
                    finish();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SceneTimePeriodEvent timePeriodEvent) {
        switch (timePeriodEvent.getEvent()) {
            case CHOOSE_REPEATE_RATE_NORMAL_TYPE_SUCCESS:
                // A normal type is stored on both the field and the entity, and then the label is
                // refreshed, keeping the current times.
                mRepeatType = timePeriodEvent.getRepeateRateType();
                mTimePeriodInfo.setRepeatRate(mRepeatType);
                updateRepeatTypeContent(startTime, endTime);
                break;
            case CHOOSE_CUSTOM_REPEATE_RATE_SUCCESS:
                String customContent = timePeriodEvent.getCustomRepeateContent();
                    // Null or empty custom content is ignored, so the previous repeat type
                    // remains.
                    if (customContent != null && !customContent.equals("")){
                        mRepeatType = DBConstant.REPEAT_RATE_REPEAT_CUSTOMIZE;
                        customRepeatContent = customContent;
                        // The display text must be rebuilt before updateRepeatTypeContent, which
                        // reads showCustomRepeatContent for the custom case.
                        handleCustomRepeatContent(customRepeatContent);
                        updateRepeatTypeContent(startTime, endTime);
                        mTimePeriodInfo.setRepeatRate(mRepeatType);
                        mTimePeriodInfo.setCustomRepeatRate(customRepeatContent);
                    }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only a new period signals failure on back; leaving an existing period posts nothing, and
        // its entity keeps any repeat-rate change already written by onMessageEvent.
        if (isNewPeriod) {
            EventBus.getDefault().post(new SceneTimePeriodEvent(SceneTimePeriodEvent.Event.ADD_SCENE_TIME_PERIOD_FAILED));
        }
        super.onBackPressed();
    }
}
