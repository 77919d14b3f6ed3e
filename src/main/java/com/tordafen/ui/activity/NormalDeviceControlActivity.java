/*
 * Shows one device's details, lets the user switch it, and charts its electricity use over a time
 * range the user picks. The launching Intent carries the device entity; init() builds the date
 * format, then computes the default range (today from midnight), then binds the views and fires a
 * first statistics request. Requests go out through the device manager, and their results come
 * back as DeviceEvent messages in onMessageEvent, which fills mEnergyUsedList and redraws the
 * chart. Range and period state is shared in fields (mStartTime, mEndTime, currentPeriodType) that
 * the time picker, the period buttons and the event handler all read.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.tordafen.DB.entity.DeviceEnergyUsedEntity;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.chartCustom.MyMarkerView;
import com.tordafen.ui.widget.chartCustom.MyXAxisValueFormatter;
import com.tordafen.ui.widget.chartCustom.MyYAxisValueFormatter;
import com.zhy.autolayout.AutoFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Times in this class are Unix seconds; they are multiplied by 1000 whenever a Date or Calendar is
 * built and divided by 1000 when read back.
 */
public class NormalDeviceControlActivity extends BaseActivity {

    /**
     * Intent extra key under which startActivity stores the serialized DeviceEntity and
     * getIntentExtra reads it back.
     */
    private static final String DEVICE_INFO = "device_info";

    private LineChart chart;
    private ImageView mIvDeviceWorkStatus;
    private TextView mTvToggle;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvEnergyusedHour;
    private TextView mTvEnergyusedDay;
    private TextView mTvEnergyusedMonth;
    private TextView mTvEnergyusedYear;
    private AutoFrameLayout mFlChartContainer;


    private DeviceEntity mDeviceInfo;
    private String mCategoryName;
    private TimePickerView pvTime;
    private SimpleDateFormat sdf;
    private TextView tvPvTimeTitle;
    /**
     * Start of the user-picked range in seconds, written by initData and by the picker; the period
     * buttons snap it but never write the snapped value back.
     */
    private long mStartTime;
    /**
     * Inclusive end of the picked range in seconds; initData sets it to one second before the next
     * midnight, so a day spans 86399 seconds.
     */
    private long mEndTime;
    /**
     * Tells the shared picker's callback which bound to overwrite, since one TimePickerView serves
     * both start and end.
     */
    private boolean isPickStartTime;
    /**
     * Entries of the latest statistics reply, in server order; the chart uses each entry's list
     * index as its x position.
     */
    private List<DeviceEnergyUsedEntity> mEnergyUsedList;
    private String mChartDataSetLabel;
    private String mXvalueDesc;
    private String mYvalueDesc;
    /**
     * Period of the most recent request, kept so the reply handler can label the x axis, because
     * the reply event itself is not read for a period.
     */
    private int currentPeriodType;// 0:hour 1:day 2:month 3:year
    /**
     * True between onResume and onPause; used only to suppress the progress HUD while the screen
     * is not in front.
     */
    private boolean isVisiable;

    public NormalDeviceControlActivity() {
    }

    /**
     * Entry point for callers; the entity must be Serializable-compatible because it travels as an
     * Intent extra.
     */
    public static void startActivity(Context context, DeviceEntity deviceInfo) {
        Intent intent = new Intent();
        intent.setClass(context, NormalDeviceControlActivity.class);
        intent.putExtra(DEVICE_INFO, deviceInfo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_normal_device_control;
    }

    /**
     * Order matters here: sdf must exist before initView, because initTimePeriod formats the range
     * through getTime, and initData must run first so the device and times are set before views
     * read them.
     */
    @Override
    protected void init() {
        // Pattern mixes localized unit words between the fields, e.g. year digits, the year word,
        // month digits, the month word, day digits, the day word, then hour:minute.
        sdf = new SimpleDateFormat("yyyy"
                + getString(R.string.general_deadline_year) + "MM"
                + getString(R.string.general_deadline_month) + "dd"
                + getString(R.string.general_deadline_day) + "HH:mm");
        initData();
        initView();
    }

    /**
     * Sets the default range to the current local day and the hour period; no request is sent
     * here, that happens at the end of initView.
     */
    private void initData() {
        mEnergyUsedList = new ArrayList<>();
        getIntentExtra();

        currentPeriodType = DBConstant.DATE_PERIOD_HOUR;

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        // Zeroes the clock fields but not milliseconds, so the value can carry leftover
        // milliseconds; the division by 1000 drops them.
        cal.set(y, m, d, 0, 0, 0);
        mStartTime = cal.getTimeInMillis() / 1000;
        // 86400 seconds per day minus one gives an inclusive end, e.g. a midnight of 1,000,000
        // yields an end of 1,086,399.
        mEndTime = mStartTime + 86400 - 1;
    }

    @Override
    protected void onResume() {
        isVisiable = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isVisiable = false;
        super.onPause();
    }

    /**
     * The rest of setup dereferences mDeviceInfo without a check, so callers are expected to go
     * through startActivity so that the extra is present.
     */
    private void getIntentExtra() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mDeviceInfo = (DeviceEntity) intent.getSerializableExtra(DEVICE_INFO);
            mCategoryName = ProtoBuf2JavaBean.getDeviceCategoryLocalName(mDeviceInfo.getDeviceCategory());
        }
    }

    /**
     * Views are looked up in dependency order: the status views before refreshDeviceWorkStatus,
     * the range labels before initTimePeriod, and the chart container before
     * initElectricStaticsChart adds the chart to it.
     */
    private void initView() {
        //初始化标题
        TextView titleRight = (TextView) findViewById(R.id.tv_general_title_right);
        titleRight.setText(R.string.general_help);
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(mCategoryName);
        //初始化设备名称和描述
        TextView mTvDeviceName = (TextView) findViewById(R.id.tv_device_control_normal_name);
        mTvDeviceName.setText(mDeviceInfo.getDeviceName());
        TextView mTvDeviceDesc = (TextView) findViewById(R.id.tv_device_control_normal_desc);
        mTvDeviceDesc.setText(mDeviceInfo.getDescription());
        //初始化设备图片
        ImageView mIvDeviceImg = (ImageView) findViewById(R.id.iv_device_control_normal_img);
        setDeviceImage(mIvDeviceImg);
        //初始化设备工作状态
        mIvDeviceWorkStatus = (ImageView) findViewById(R.id.iv_device_control_normal_workstatus);
        mTvToggle = (TextView) findViewById(R.id.tv_device_control_normal_toggle);
        refreshDeviceWorkStatus();
        //初始化电量统计的时间段
        mTvStartTime = (TextView) findViewById(R.id.tv_electric_statics_start_time_picker);
        mTvEndTime = (TextView) findViewById(R.id.tv_electric_statics_end_time_picker);
        initTimePeriod();

        mTvEnergyusedHour = (TextView) findViewById(R.id.tv_device_control_energy_used_h);
        mTvEnergyusedDay = (TextView) findViewById(R.id.tv_device_control_energy_used_d);
        mTvEnergyusedMonth = (TextView) findViewById(R.id.tv_device_control_energy_used_m);
        mTvEnergyusedYear = (TextView) findViewById(R.id.tv_device_control_energy_used_y);

        mFlChartContainer = (AutoFrameLayout) findViewById(R.id.fl_energy_used_chart);

        //初始化电量统计的图表
        initElectricStaticsChart();

        // First request uses the raw default range with the hour period; the reply arrives later
        // as SEND_ELECTRICITY_STATISTICS_OK.
        changeElectricStaticsType(currentPeriodType, mStartTime, mEndTime);
    }

    /**
     * The chart is created in code rather than inflated, then inserted into mFlChartContainer;
     * horizontal zoom only, so the energy scale stays fixed while the user scrolls through time.
     */
    private void initElectricStaticsChart() {
        chart = new LineChart(this);

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);

        // 设置X坐标轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(5f, 10f, 0f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());
        leftAxis.enableGridDashedLine(5f, 10f, 0f);
        leftAxis.setDrawZeroLine(true); // draw a zero line
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis carries values; hiding the right one avoids a duplicate scale.
        rightAxis.setEnabled(false);

        mFlChartContainer.addView(chart);
    }

    /**
     * Writes the default range into the two labels, then builds the picker, which needs mStartTime
     * for its initial selection.
     */
    private void initTimePeriod() {
        mTvStartTime.setText(getTime(new Date(mStartTime * 1000)));
        mTvEndTime.setText(getTime(new Date(mEndTime * 1000)));

        initTimePicker();
    }

    /**
     * The picker is built once; its initially selected date is mStartTime at build time and does
     * not follow later picks.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(mStartTime * 1000));

        Calendar startDate = Calendar.getInstance();
        startDate.set(2010, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                if (isPickStartTime) {
                    mTvStartTime.setText(getTime(date));
                    mStartTime = date.getTime() / 1000;
                } else {
                    mTvEndTime.setText(getTime(date));
                    mEndTime = date.getTime() / 1000;
                }
                // Picking a time only updates which period buttons are usable; no statistics
                // request is sent until a period button is tapped.
                doubleCheckType();
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText(getString(R.string.general_cancel))
                .setSubmitText(getString(R.string.general_confirm))
                .setContentSize(14).setOutSideCancelable(true)
                .setDividerColor(0xffb4b4b4).isCyclic(false)
                .setSubmitColor(Color.BLACK).setCancelColor(Color.BLACK)
                .setTitleColor(Color.BLACK).setSubCalSize(16)
                .setTitleSize(16).setBgColor(Color.WHITE)
                .setDate(selectedDate).setRangDate(startDate, endDate)
                .setLabel(getString(R.string.general_year), getString(R.string.general_month),
                        getString(R.string.general_day), getString(R.string.general_hour),
                        getString(R.string.general_min), "")
                .isCenterLabel(true).isDialog(false).build();
        // Keeps the picker's title view so onClick can retitle the one shared dialog for start or
        // end picking.
        tvPvTimeTitle = (TextView) pvTime.findViewById(R.id.tvTitle);
    }

    /**
     * Enables all four period buttons, then disables and deselects each whose allowed span the
     * current range falls outside. For the default span of 86399: hour stays on (3540 to 86400),
     * day stays on (86340 to 2678400), month is off (needs at least 2419140), and year is off
     * (needs at least 31535940).
     */
    private void doubleCheckType() {
        mTvEnergyusedHour.setEnabled(true);
        mTvEnergyusedDay.setEnabled(true);
        mTvEnergyusedMonth.setEnabled(true);
        mTvEnergyusedYear.setEnabled(true);

        // 3600 * 24  == 86400  1天
        // 3600 * 24 * 31  == 2678400 31天
        // 3600 * 24 * 366  == 31622400 366天
        // 3600 * 24 * 28  ==  2419200 28天
        // 3600 * 24 * 365  ==  31536000 365天
        if (mEndTime - mStartTime > 86400 || mEndTime - mStartTime < 3540) {
            mTvEnergyusedHour.setSelected(false);
            mTvEnergyusedHour.setEnabled(false);
        }
        if (mEndTime - mStartTime > (3600 * 24 * 31) || mEndTime - mStartTime < (3600 * 24 - 60)) {
            mTvEnergyusedDay.setSelected(false);
            mTvEnergyusedDay.setEnabled(false);
        }
        if (mEndTime - mStartTime > (3600 * 24 * 366) || mEndTime - mStartTime < (3600 * 24 * 28 - 60)) {
            mTvEnergyusedMonth.setSelected(false);
            mTvEnergyusedMonth.setEnabled(false);
        }
        if (mEndTime - mStartTime < (3600 * 24 * 365 - 60) || mEndTime - mStartTime > (3600 * 24 * 30 * 366)) {
            mTvEnergyusedYear.setSelected(false);
            mTvEnergyusedYear.setEnabled(false);
        }
    }

    private String getTime(Date date) {
        return sdf.format(date);
    }

    /**
     * A disconnected device always shows off with the toggle disabled, whatever its history
     * status; any history status other than open or closed leaves the views as they were.
     */
    private void refreshDeviceWorkStatus() {
        int deviceWorkStatusType = mDeviceInfo.getDeviceWorkStatusType();

        if (DBConstant.DEVICE_WORK_STATUS_DISCONNECTED == deviceWorkStatusType) {
            mIvDeviceWorkStatus.setSelected(false);
            mTvToggle.setSelected(false);
            mTvToggle.setEnabled(false);
            mTvToggle.setText(R.string.device_control_open);
        } else {
            switch (mDeviceInfo.getDeviceHistoryStatusType()) {
                case DBConstant.DEVICE_HISTORY_STATUS_CLOSED:
                    mIvDeviceWorkStatus.setSelected(false);
                    mTvToggle.setEnabled(true);
                    mTvToggle.setSelected(false);
                    mTvToggle.setText(R.string.device_control_open);
                    break;
                case DBConstant.DEVICE_HISTORY_STATUS_OPEN:
                    mIvDeviceWorkStatus.setSelected(true);
                    mTvToggle.setEnabled(true);
                    mTvToggle.setSelected(true);
                    mTvToggle.setText(R.string.device_control_close);
                    break;
            }
        }
    }

    /**
     * Device types not matched here keep whatever image the layout defines.
     */
    private void setDeviceImage(ImageView mIvDeviceImg) {
        switch (mDeviceInfo.getDeviceType()) {
            case DBConstant.DEVICE_TYPE_PLUG_GATEWAY:
                mIvDeviceImg.setImageResource(R.drawable.ic_device_control_gateway_drawing);
                break;
            case DBConstant.DEVICE_TYPE_ZB_CURRENT_BOX:
                mIvDeviceImg.setImageResource(R.drawable.ic_device_control_pmb_drawing);
                break;
            case DBConstant.DEVICE_TYPE_SOCKET_GATEWAY:
                mIvDeviceImg.setImageResource(R.drawable.ic_device_control_sms_drawing);
                break;
        }
    }

    /**
     * Handles every clickable view in the screen; the four period cases snap the picked range
     * outward to whole units before requesting.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                // Tells listeners to refresh device info before leaving, whether or not anything
                // was changed here.
                EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.MODIFY_DEVICE_INFO_SUCCESS));
                finish();
                break;
            case R.id.tv_general_title_right:
                HelpInfoActivity.startActivity(NormalDeviceControlActivity.this);
                break;
            case R.id.tv_device_control_normal_toggle:
                List<Long> deviceIds = new ArrayList<>();
                deviceIds.add(mDeviceInfo.getDeviceId());
                // The fourth argument is 0 when the stored history status is open and 1 otherwise;
                // the displayed state changes only when a server update event arrives.
                if (DBConstant.DEVICE_HISTORY_STATUS_OPEN == mDeviceInfo.getDeviceHistoryStatusType()) {
                    SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(),
                            SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceIds, 0, 0);
                } else {
                    SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(),
                            SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceIds, 1, 0);
                }
                break;
            case R.id.tv_electric_statics_start_time_picker:
                isPickStartTime = true;
                tvPvTimeTitle.setText(R.string.device_control_select_lock_usage_start_time);
                pvTime.show();
                break;
            case R.id.tv_electric_statics_end_time_picker:
                isPickStartTime = false;
                tvPvTimeTitle.setText(R.string.device_control_select_lock_usage_end_time);
                pvTime.show();
                break;
            // Hour: the start is floored to the hour and the end is raised to minute 59, second
            // 59, e.g. 09:25 to 17:40 becomes 09:00:00 to 17:59:59.
            case R.id.tv_device_control_energy_used_h:
                Calendar hStart = Calendar.getInstance();
                hStart.setTime(new Date(mStartTime * 1000));
                int hsy = hStart.get(Calendar.YEAR);
                int hsm = hStart.get(Calendar.MONTH);
                int hsd = hStart.get(Calendar.DAY_OF_MONTH);
                int hsh = hStart.get(Calendar.HOUR_OF_DAY);
                hStart.set(hsy, hsm, hsd, hsh, 0, 0);
                Calendar hEnd = Calendar.getInstance();
                hEnd.setTime(new Date(mEndTime * 1000));
                int hey = hEnd.get(Calendar.YEAR);
                int hem = hEnd.get(Calendar.MONTH);
                int hed = hEnd.get(Calendar.DAY_OF_MONTH);
                int heh = hEnd.get(Calendar.HOUR_OF_DAY);
                hEnd.set(hey, hem, hed, heh, 59, 59);
                changeElectricStaticsType(DBConstant.DATE_PERIOD_HOUR, hStart.getTimeInMillis() / 1000, hEnd.getTimeInMillis() / 1000);
                break;
            // Day: the start is moved to 00:00:00 and the end to 23:59:59 of their own days.
            case R.id.tv_device_control_energy_used_d:
                Calendar dStart = Calendar.getInstance();
                dStart.setTime(new Date(mStartTime * 1000));
                int dsy = dStart.get(Calendar.YEAR);
                int dsm = dStart.get(Calendar.MONTH);
                int dsd = dStart.get(Calendar.DAY_OF_MONTH);
                dStart.set(dsy, dsm, dsd, 0, 0, 0);
                Calendar dEnd = Calendar.getInstance();
                dEnd.setTime(new Date(mEndTime * 1000));
                int dey = dEnd.get(Calendar.YEAR);
                int dem = dEnd.get(Calendar.MONTH);
                int ded = dEnd.get(Calendar.DAY_OF_MONTH);
                dEnd.set(dey, dem, ded, 23, 59, 59);
                changeElectricStaticsType(DBConstant.DATE_PERIOD_DAY, dStart.getTimeInMillis() / 1000, dEnd.getTimeInMillis() / 1000);
                break;
            // Month: the start goes to day 1 and the end goes to the last day of its month, taken
            // from the end calendar, e.g. an end in February of a leap year becomes the 29th at
            // 23:59:59.
            case R.id.tv_device_control_energy_used_m:
                Calendar mStart = Calendar.getInstance();
                mStart.setTime(new Date(mStartTime * 1000));
                int msy = mStart.get(Calendar.YEAR);
                int msm = mStart.get(Calendar.MONTH);
                mStart.set(msy, msm, 1, 0, 0, 0);
                Calendar mEnd = Calendar.getInstance();
                mEnd.setTime(new Date(mEndTime * 1000));
                int mey = mEnd.get(Calendar.YEAR);
                int mem = mEnd.get(Calendar.MONTH);
                // getActualMaximum is read before set(), while the calendar still holds the end
                // date, so it reflects the end month's length.
                int MaxDay = mEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
                mEnd.set(mey, mem, MaxDay, 23, 59, 59);
                changeElectricStaticsType(DBConstant.DATE_PERIOD_MONTH, mStart.getTimeInMillis() / 1000, mEnd.getTimeInMillis() / 1000);
                break;
            // Year: the range widens to January 1 of the start year through December 31 of the end
            // year (month 11 is December, since Calendar months count from 0).
            case R.id.tv_device_control_energy_used_y:
                Calendar yStart = Calendar.getInstance();
                yStart.setTime(new Date(mStartTime * 1000));
                int ysy = yStart.get(Calendar.YEAR);
                yStart.set(ysy, 0, 1, 0, 0, 0);
                Calendar yEnd = Calendar.getInstance();
                yEnd.setTime(new Date(mEndTime * 1000));
                int yey = yEnd.get(Calendar.YEAR);
                yEnd.set(yey, 11, 31, 23, 59, 59);
                changeElectricStaticsType(DBConstant.DATE_PERIOD_YEAR, yStart.getTimeInMillis() / 1000, yEnd.getTimeInMillis() / 1000);
                break;
        }
    }

    /**
     * Records the period before the request goes out, so the asynchronous reply is labelled with
     * the period last asked for.
     */
    private void changeElectricStaticsType(int type, long startTime, long endTime) {
        currentPeriodType = type;
        reqElectricStatics(type, startTime, endTime);
    }

    /**
     * The validity check reads the unsnapped fields, while the request carries the snapped bounds
     * passed in.
     */
    private void reqElectricStatics(int type, long startTime, long endTime) {
        if (!checkStartEndTime()) {
            SHDeviceManager.instance().reqElectricityStatistics(SHLoginManager.instance().getLoginId(), SHHotelManager.instance().getInRoomEntity().getRoomId(), mDeviceInfo.getDeviceId(), startTime, endTime, type);
        }
    }

    /**
     * Returns true for an invalid range (end not after start), after showing a toast; callers send
     * nothing in that case.
     */
    private boolean checkStartEndTime() {
        boolean result = false;

        if (mEndTime <= mStartTime) {
            MyToast.showLong(NormalDeviceControlActivity.this, R.string.scene_time_period_set_error);
            result = true;
        }
        return result;
    }

    /**
     * Builds one x-axis label per reply entry, in list order, so label i matches chart entry i;
     * the label is the hour, day of month, month or year of the entry's start time, depending on
     * the period.
     */
    private void refreshElectricStaticUI(int type) {
        List<Integer> xDatas = new ArrayList<>();
        Calendar cal = Calendar.getInstance();

        // Clears all four selections first, so exactly one button is highlighted afterwards if the
        // type matches one of the cases.
        mTvEnergyusedHour.setSelected(false);
        mTvEnergyusedDay.setSelected(false);
        mTvEnergyusedMonth.setSelected(false);
        mTvEnergyusedYear.setSelected(false);
        switch (type) {
            case DBConstant.DATE_PERIOD_HOUR:
                mTvEnergyusedHour.setSelected(true);
                mChartDataSetLabel = getString(R.string.device_control_energy_used_hour)
                        + getString(R.string.device_control_chart_label);
                mXvalueDesc = getString(R.string.device_control_energy_used_hour);
                for (DeviceEnergyUsedEntity entity : mEnergyUsedList) {
                    long startTime = entity.getStartTime();
                    cal.setTimeInMillis(startTime * 1000);
                    int h = cal.get(Calendar.HOUR_OF_DAY);
                    xDatas.add(h);
                }
                break;
            case DBConstant.DATE_PERIOD_DAY:
                mTvEnergyusedDay.setSelected(true);
                mChartDataSetLabel = getString(R.string.device_control_energy_used_day)
                        + getString(R.string.device_control_chart_label);
                mXvalueDesc = getString(R.string.device_control_energy_used_day);
                for (DeviceEnergyUsedEntity entity : mEnergyUsedList) {
                    long startTime = entity.getStartTime();
                    cal.setTimeInMillis(startTime * 1000);
                    int d = cal.get(Calendar.DAY_OF_MONTH);
                    xDatas.add(d);
                }
                break;
            case DBConstant.DATE_PERIOD_MONTH:
                mTvEnergyusedMonth.setSelected(true);
                mChartDataSetLabel = getString(R.string.device_control_energy_used_month)
                        + getString(R.string.device_control_chart_label);
                mXvalueDesc = getString(R.string.device_control_energy_used_month);
                for (DeviceEnergyUsedEntity entity : mEnergyUsedList) {
                    long startTime = entity.getStartTime();
                    cal.setTimeInMillis(startTime * 1000);
                    // Calendar.MONTH is zero-based, so 1 is added to label January as 1 and
                    // December as 12.
                    int m = cal.get(Calendar.MONTH) + 1;
                    xDatas.add(m);
                }
                break;
            case DBConstant.DATE_PERIOD_YEAR:
                mTvEnergyusedYear.setSelected(true);
                mChartDataSetLabel = getString(R.string.device_control_energy_used_year)
                        + getString(R.string.device_control_chart_label);
                mXvalueDesc = getString(R.string.device_control_energy_used_year);
                for (DeviceEnergyUsedEntity entity : mEnergyUsedList) {
                    long startTime = entity.getStartTime();
                    cal.setTimeInMillis(startTime * 1000);
                    int y = cal.get(Calendar.YEAR);
                    xDatas.add(y);
                }
                break;
        }
        // A new formatter is created on every refresh so the labels always match the current list.
        chart.getXAxis().setValueFormatter(new MyXAxisValueFormatter(xDatas));
        refreshChart();
    }

    /**
     * Rebuilds the chart's data from mEnergyUsedList: x is the list index and y is the entry's
     * watt-hours, so an empty list yields a chart with no points.
     */
    private void refreshChart() {
        // Existing values are cleared first, so a previous period's points never linger next to
        // the new ones.
        if (chart.getLineData() != null) {
            chart.clearValues();
        }

        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < mEnergyUsedList.size(); i++) {
            entries.add(new Entry(i, mEnergyUsedList.get(i).getWattHour()));
        }
        LineDataSet dataSet = new LineDataSet(entries, mChartDataSetLabel);
        dataSet.setColor(ContextCompat.getColor(this, R.color.colorItemNameNormal));
        dataSet.setValueTextColor(ContextCompat.getColor(this, R.color.colorItemNameHighlight));
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setDrawFilled(true);

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            dataSet.setFillDrawable(drawable);
        } else {
            dataSet.setFillColor(Color.BLACK);
        }

        dataSet.setFormLineWidth(5f);
        dataSet.setFormSize(5f);

        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);

        // The description shows the unit word chosen in refreshElectricStaticUI, so refreshChart
        // must run after that method has set mXvalueDesc and mChartDataSetLabel.
        chart.getDescription().setText(mXvalueDesc);
        chart.animateXY(1000, 1000);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        chart.invalidate();
    }

    /**
     * Runs on the main thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent deviceEvent) {
        switch (deviceEvent.getEvent()) {
            case UPDATE_DEVICE_HISTORY_BY_APP_FAIL:
                X2ProgressHUD.showError(getString(R.string.device_toggle_failed));
                break;
            case REQ_DELETE_DEVICE_NET_FAIL:
            case UPDATE_DEVICE_HISTORY_BY_APP_NET_FAIL:
                X2ProgressHUD.showError(getString(R.string.general_fail_to_connect_server));
                break;
            case REQ_DELETE_DEVICE_NET_TIMEOUT:
            case UPDATE_DEVICE_HISTORY_BY_APP_NET_TIMEOUT:
                X2ProgressHUD.showError(getString(R.string.general_connect_server_time_out));
                break;
            case UPDATE_DEVICE_HISTORY_BY_SERVER:
                DeviceEntity serverUpdateDevice = deviceEvent.getDeviceEntity();
                // Device events can concern other devices; only an update with this device's id
                // replaces the held entity and redraws the status.
                if (serverUpdateDevice != null && serverUpdateDevice.getDeviceId() == mDeviceInfo.getDeviceId()) {
                    mDeviceInfo = serverUpdateDevice;
                    refreshDeviceWorkStatus();
                }
                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_OK:
                X2ProgressHUD.dismiss();
                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN:
                X2ProgressHUD.showInfo(getString(R.string.device_control_too_often));
                break;
            case UPDATE_DEVICE_HISTORY_OTHERS_USING:
                X2ProgressHUD.showInfo(getString(R.string.device_control_others_using));
                break;
            case SEND_ELECTRICITY_STATISTICS_ING:
                // Progress is shown only while visible, so a backgrounded screen does not pop a
                // HUD.
                if (isVisiable) {
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;
            case SEND_ELECTRICITY_STATISTICS_FAIL:
            case SEND_ELECTRICITY_STATISTICS_NET_FAIL:
            case SEND_ELECTRICITY_STATISTICS_NET_TIMEOUT:
                X2ProgressHUD.dismiss();
                MyToast.showLong(NormalDeviceControlActivity.this, R.string.device_control_req_electric_statics_failed);
                break;
            case SEND_ELECTRICITY_STATISTICS_OK:
                X2ProgressHUD.dismiss();
                List<DeviceEnergyUsedEntity> energyUsedEntityList = deviceEvent.getEnergyUsedEntityList();
                // A null list keeps the previous data on screen; a non-null one, even if empty,
                // replaces it and redraws with the stored period.
                if (energyUsedEntityList != null) {
                    mEnergyUsedList = energyUsedEntityList;
                    refreshElectricStaticUI(currentPeriodType);
                }
                break;
            case UPDATE_GATEWAY_WORKSTATUS_BY_SERVER:
                // A gateway status change from the server closes this screen outright.
                finish();
                break;
        }
    }
}
