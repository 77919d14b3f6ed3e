/*
 * Lets the user pick a start and end time for one lock, checks the range, requests that lock's
 * open log, and then lists the returned entries with their count. A single time picker serves both
 * fields. onClick sets isPickStartTime and the picker title before showing it, and the selection
 * callback writes the chosen time in seconds to useStartTime or useEndTime. The confirm control is
 * enabled once both times are nonzero, and its click validates the range before calling
 * reqLockOpenLog. Results arrive as DeviceEvent messages on the main thread, where the success
 * case replaces currentLockOpenList and refreshes the adapter and the count label.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.tordafen.DB.entity.LockOpenLogEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.LockUsageRecordAdapter;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.utils.RecycleViewDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowLockUsageRecordActivity extends BaseActivity {
    private TextView mTvUsageStartTime;

    private TextView mTvUsageEndTime;

    private TextView mTvConfirm;

    private TextView mTvUsageRecordCount;

    private RecyclerView mRvUsageRecord;

    private LockUsageRecordAdapter lockUsageRecordAdapter;

    private TimePickerView pvTime;

    private TextView tvPvTimeTitle;

    /**
     * Selected start time in seconds since the epoch; 0 means not picked yet, which keeps the
     * confirm control disabled.
     */
    private long useStartTime;

    private long useEndTime;

    /**
     * Lock whose log is requested; it stays 0 if the launching Intent carried no extras.
     */
    private long mLockId;

    private List<LockOpenLogEntity> currentLockOpenList;

    private static final String LOCK_ID = "lock_id";

    /**
     * Routes the shared picker's result: true writes the start field and label, false writes the
     * end field and label.
     */
    private boolean isPickStartTime;

    private SimpleDateFormat sdf;

    /**
     * The lock id travels under LOCK_ID and is read back in getIntentExtra.
     */
    public static void startActivity(Context contex, long lockId) {
        Intent intent = new Intent();
        intent.setClass(contex, ShowLockUsageRecordActivity.class);
        intent.putExtra(LOCK_ID, lockId);
        contex.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_show_lock_usage_record;
    }

    @Override
    protected void init() {
        // initData runs first so that sdf and the list exist before any picker callback or update
        // uses them.
        initData();
        initView();
        initTimePicker();
    }

    private void initData() {
        getIntentExtra();
        // Pattern of year, month and day, each followed by a localized unit string, then hours and
        // minutes; both time labels use it.
        sdf = new SimpleDateFormat("yyyy" + this.getString(R.string.general_deadline_year) + "MM" + this.getString(R.string.general_deadline_month) + "dd" + this.getString(R.string.general_deadline_day) + "HH:mm");
        currentLockOpenList = new ArrayList<>();
    }

    private void getIntentExtra() {
        Intent intent = this.getIntent();
        if (intent.getExtras() != null) {
            this.mLockId = intent.getExtras().getLong(LOCK_ID);
        }
    }

    private void initView() {
        TextView mTvTitleName = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvTitleName.setText(R.string.device_control_lock_usage_record_label);
        this.mTvUsageStartTime = (TextView) findViewById(R.id.tv_lock_usage_start_time_picker);
        this.mTvUsageEndTime = (TextView) findViewById(R.id.tv_lock_usage_end_time_picker);
        this.mTvConfirm = (TextView) findViewById(R.id.tv_lock_usage_time_period_confirm);
        this.mTvUsageRecordCount = (TextView) findViewById(R.id.tv_lock_usage_list_count);
        this.mRvUsageRecord = (RecyclerView) findViewById(R.id.rv_lock_usage_list);
        this.initUsageRcordList();
    }

    private void initUsageRcordList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvUsageRecord.setLayoutManager(layoutManager);
        mRvUsageRecord.addItemDecoration(new RecycleViewDivider(this, 0, 1, 0));
        lockUsageRecordAdapter = new LockUsageRecordAdapter(this);
        mRvUsageRecord.setAdapter(lockUsageRecordAdapter);
    }

    private void updateUsageRecord() {
        if (this.currentLockOpenList != null) {
            this.lockUsageRecordAdapter.updateLockUsageRecord(this.currentLockOpenList);
            // The count label shows the list size, so an empty result shows 0.
            this.mTvUsageRecordCount.setText(this.currentLockOpenList.size() + "");
        }
    }

    private void initTimePicker() {
        // 默认选中三天前的时间
        Calendar selectedDate = Calendar.getInstance();
        // Default picker position is now minus 259,200,000 ms (3 × 24 × 60 × 60 × 1000); this
        // still fits in an int, so the product does not overflow.
        selectedDate.setTime(new Date(System.currentTimeMillis() - 3*24*60*60*1000));
        // 只包括年月日时分秒
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 here and month 11 below are the first and
        // last months of the year.
        startDate.set(2010, 0, 1, 0, 0, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31, 23, 59, 59);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        if (isPickStartTime) {
                            mTvUsageStartTime.setText(getTime(date));
                            // Stored in whole seconds, so a Date of 1,700,000,000,123 ms becomes
                            // 1,700,000,000.
                            useStartTime = date.getTime()/1000;
                        } else {
                            mTvUsageEndTime.setText(getTime(date));
                            useEndTime = date.getTime()/1000;
                        }
                        // 当用户完整设置使用记录查询时间段后，才可提交查询
                        if (useStartTime != 0 && useEndTime != 0) {
                            mTvConfirm.setEnabled(true);
                        } else {
                            mTvConfirm.setEnabled(false);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText(getString(R.string.general_cancel))
                .setSubmitText(getString(R.string.general_confirm))
                .setContentSize(14)
                .setOutSideCancelable(true)
                .setDividerColor(0xffb4b4b4)
                .isCyclic(false)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)// 如果不设置，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel(getString(R.string.general_year),
                        getString(R.string.general_month),
                        getString(R.string.general_day),
                        getString(R.string.general_hour),
                        getString(R.string.general_min), "")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label
                .isDialog(false)
                .build();
        // The picker's own title view is kept so onClick can retitle it for start or end
        // selection; this relies on the id tvTitle existing in the picker layout.
        this.tvPvTimeTitle = (TextView) this.pvTime.findViewById(R.id.tvTitle);
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        return this.sdf.format(date);
    }

    /**
     * Every picker path reuses the single pvTime instance, so the mode flag and title must be set
     * before each show.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lock_usage_start_time_picker:
                this.isPickStartTime = true;
                this.tvPvTimeTitle.setText(R.string.device_control_select_lock_usage_start_time);
                this.pvTime.show();
                break;
            case R.id.tv_lock_usage_end_time_picker:
                this.isPickStartTime = false;
                this.tvPvTimeTitle.setText(R.string.device_control_select_lock_usage_end_time);
                this.pvTime.show();
                break;
            case R.id.tv_lock_usage_time_period_confirm:
                this.doLockUsageRecordReq();
                break;
            case R.id.tv_general_title_left:
                finish();

                break;
        }
    }

    // 业务查询条件检查
    private void doLockUsageRecordReq() {
        // Rejects an end at or before the start, including when both are equal.
        if (this.useEndTime <= this.useStartTime) {
            MyToast.showLong(this, getString(R.string.device_control_lock_usage_period_error));
        } else if (this.useEndTime - this.useStartTime > 7*24*60*60) {
            MyToast.showLong(this, getString(R.string.device_control_lock_usage_period_max));
        } else {
            // Both bounds are sent in seconds with the login id and lock id; the outcome comes
            // back later through onUnlockLogMsg.
            SHDeviceManager.instance().reqLockOpenLog(SHLoginManager.instance().getLoginId(), this.mLockId, this.useStartTime, this.useEndTime);
        }
    }

    /**
     * Runs on the main thread, so views and the list can be touched directly; the three cases
     * follow one log request from in-progress to failure or success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockLogMsg(DeviceEvent event) {
        switch (event.getEvent()) {
            case REQ_UNLOCK_LOG_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;

            case REQ_UNLOCK_LOG_FAIL:
                X2ProgressHUD.showError(getString(R.string.device_control_get_unlock_log_fail));
                break;

            case REQ_UNLOCK_LOG_SUCCESS:
                X2ProgressHUD.dismiss();
                List<LockOpenLogEntity> lockOpenLogEntityList = event.getLockOpenLogEntityList();
                if (this.currentLockOpenList != null) {
                    // The old list is emptied before the field points at the event's list, and
                    // updateUsageRecord then hands that new list to the adapter.
                    this.currentLockOpenList.clear();
                    this.currentLockOpenList = lockOpenLogEntityList;
                }

                // An empty result still reaches updateUsageRecord after the toast, so the list is
                // cleared and the count reads 0.
                if (lockOpenLogEntityList.size() == 0) {
                    MyToast.showLong(this, getString(R.string.device_control_lock_usage_record_null));
                }
                updateUsageRecord();
                break;

            default:
                break;
        }
    }

}
