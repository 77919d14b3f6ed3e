/*
 * Lets the user view and change notification settings: three on/off notification kinds and a
 * do-not-disturb switch with a time period. init asks SHMessageManager for the stored config, and
 * the answer comes back as an AppMessageEvent on the main thread. There refreshUI copies it into
 * the status fields, the switches and the period picker. Switch listeners and the picker callback
 * keep the fields current as the user edits. Pressing back packs the fields into an
 * AppMessageConfigEntity and asks the manager to save it. The screen closes only when the save
 * success or failure event arrives, and back does nothing until a config answer has come in.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.tordafen.DB.entity.AppMessageConfigEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.AppMessageEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHMessageManager;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.periodPicker.TimePeriodPickerView;
import com.tordafen.utils.SPUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Package     :com.tordafen.ui.activity
 * Description :通知设置,包括勿扰时间设置
 */
public class NotificationSetupActivity extends BaseActivity {

    /**
     * Each status holds DBConstant.USER_NOTIFY_STATUS_OPEN or USER_NOTIFY_STATUS_CLOSE. The switch
     * listeners and refreshUI write them, and they are read only when back press builds the entity
     * to save.
     */
    private int deviceNotifyStatus;
    private int deviceShareNotifyStatus;
    private int systemNotifyStatus;
    private int noDisturbStatus;

    private SwitchButton mSbDeviceNotification;
    private SwitchButton mSbShareNotification;
    private SwitchButton mSbSystemNotification;
    private SwitchButton mSbNoDisturb;

    private TextView mTvPeriodTitle;

    private TextView mTvPeriodEnd;
    private TextView mTvPeriodStart;

    /**
     * Do-not-disturb period bounds in seconds, which getTime turns into hours and minutes, so the
     * default end of 3600 shows as 01:00. onTimeSelect and refreshUI keep them in step with the
     * picker.
     */
    private long mStartTime = 0L, mEndTime = 3600L;
    private TimePeriodPickerView timePeriodDialog;

    /**
     * Holds the config from the last successful load, or null until then. onBackPressed edits it
     * in place, or creates a new one when it is still null.
     */
    private AppMessageConfigEntity configEntity;

    private UserInfo userInfo;
    /**
     * Becomes true once a load success or a load failure event arrives. Until then onBackPressed
     * returns at once, so the user cannot leave before the config is known.
     */
    private boolean isReady;

    private long inRoomId = 0;
    private AutoRelativeLayout rlPeriodContainer;

    /**
     * Set after a save request is sent, so that repeated back presses do not send it again while
     * the result event is pending.
     */
    private boolean isBackPressed;

    /**
     * Set when the config request failed. Back then closes the screen without saving.
     */
    private boolean isConfigFailed;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationSetupActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_notification_setup;
    }

    @Override
    protected void init() {
        // The login info is dereferenced directly here, so a logged-in user is expected; its user
        // id is reused by updateData and onBackPressed.
        userInfo = SHLoginManager.instance().getLoginInfo();
        inRoomId = (long) SPUtil.get(this, "inroom_id_for_user" + userInfo.getUserId(),0L,"inroom_id_config");
        initView();
        updateData();
    }

    private void updateData() {
        // The result arrives asynchronously, and its ING, SUCCESS and FAIL stages are handled in
        // onNotificationMessageEvent.
        SHMessageManager.instance().reqAppMessageConfig(userInfo.getUserId(),0L);
    }

    private void initView() {
        ((TextView) this.findViewById(R.id.tv_general_title_page_name)).setText(R.string.notification_setup_page_title);
        mSbDeviceNotification = (SwitchButton) findViewById(R.id.iv_notification_item_device_switch_btn);
        mSbShareNotification = (SwitchButton) findViewById(R.id.iv_notification_item_share_switch_btn);
        mSbSystemNotification = (SwitchButton) findViewById(R.id.iv_notification_item_system_switch_btn);
        mSbNoDisturb = (SwitchButton) findViewById(R.id.iv_notification_no_disturb_switch_btn);
        rlPeriodContainer = (AutoRelativeLayout) findViewById(R.id.rl_notification_no_disturb_period);
        mTvPeriodEnd = (TextView) findViewById(R.id.tv_no_disturb_period_end);
        mTvPeriodStart = (TextView) findViewById(R.id.tv_no_disturb_period_start);
        // The period row starts disabled and is enabled only when the do-not-disturb switch turns
        // on, whether the user or refreshUI turns it.
        setTimePeriodEnable(false);
        // The picker is built before the config arrives, so it starts with the default period of 0
        // to 3600. refreshUI later pushes the loaded period in with setPeriod.
        initTimePeriodPicker();

        setListener();
    }

    public void setTimePeriodEnable(boolean isEnable) {
        setEnable(rlPeriodContainer, isEnable);
    }

    /**
     * Sets the state on the view and recursively on every descendant, so all children of the
     * period row change along with the container.
     */
    private void setEnable(View view, boolean enable) {
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                setEnable(((ViewGroup) view).getChildAt(i), enable);
            }
        }
    }

    private void setListener() {
        mSbDeviceNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    deviceNotifyStatus = DBConstant.USER_NOTIFY_STATUS_OPEN;
                } else {
                    deviceNotifyStatus = DBConstant.USER_NOTIFY_STATUS_CLOSE;
                }
            }
        });
        mSbShareNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    deviceShareNotifyStatus = DBConstant.USER_NOTIFY_STATUS_OPEN;
                } else {
                    deviceShareNotifyStatus = DBConstant.USER_NOTIFY_STATUS_CLOSE;
                }
            }
        });
        mSbSystemNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    systemNotifyStatus = DBConstant.USER_NOTIFY_STATUS_OPEN;
                } else {
                    systemNotifyStatus = DBConstant.USER_NOTIFY_STATUS_CLOSE;
                }
            }
        });
        mSbNoDisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Besides recording the status, this enables or disables the period row. The
                // setChecked calls in refreshUI also land here, so the row follows the loaded
                // value too.
                if (isChecked) {
                    setTimePeriodEnable(true);
                    noDisturbStatus = DBConstant.USER_NOTIFY_STATUS_OPEN;
                } else {
                    setTimePeriodEnable(false);
                    noDisturbStatus = DBConstant.USER_NOTIFY_STATUS_CLOSE;
                }
            }
        });
    }


    /**
     * Handles the title back button and the period row. The period row can open the picker only
     * while it is enabled, because a disabled view delivers no clicks.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:/** 返回 */
                onBackPressed();
                break;
            case R.id.rl_notification_no_disturb_period:
                timePeriodDialog.show();
                break;
        }
    }


    private void initTimePeriodPicker() {
        // The picker has four columns labelled hour, minute, hour, minute, for the start and then
        // the end of the period. Each selection updates the labels and also mStartTime and
        // mEndTime, which onBackPressed saves.
        timePeriodDialog = new TimePeriodPickerView.Builder(this, new TimePeriodPickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(long startTime, long endTime) {
                mTvPeriodStart.setText(getTime(startTime));
                mTvPeriodEnd.setText(getTime(endTime));
                mStartTime = startTime;
                mEndTime = endTime;
            }
        }).setType(new boolean[]{true, true, true, true }).setLabel(getString(R.string.general_hour),getString(R.string.general_min), getString(R.string.general_hour), getString(R.string.general_min)).isCenterLabel(true)
                .setDividerColor(-4934476).setStartTime(mStartTime).setEndTime(mEndTime).setOutSideCancelable(true).build();
    }

    /**
     * Formats seconds as zero-padded HH:mm, and leftover seconds are dropped. Example: 5430 gives
     * hour 1 and minutes (5430 - 3600) / 60 = 30, so "01:30".
     */
    private String getTime(long times) {
        StringBuilder sb = new StringBuilder();
        int hour = (int) (times / 3600);
        int minutes = (int) ((times - hour * 3600) / 60);
        // Hours above 24 wrap down once, so 90000 seconds (hour 25) shows as "01:00". Exactly
        // 86400 seconds stays "24:00".
        if (hour > 24) {
            hour -= 24;
        }
        if (hour < 10) {
            sb.append("0").append(hour);
        } else {
            sb.append(hour);
        }
        sb.append(":");
        if (minutes < 10) {
            sb.append("0").append(minutes);
        } else {
            sb.append(minutes);
        }
        return sb.toString();
    }

    /**
     * The fields are filled before the switches are set. Each setChecked fires its listener, which
     * then writes the same loaded value back instead of a stale one.
     */
    private void refreshUI(AppMessageConfigEntity entity) {
        deviceNotifyStatus = entity.getDeviceNotifyStatus();
        deviceShareNotifyStatus= entity.getDeviceShareNotifyStatus();
        systemNotifyStatus = entity.getSystemNotifyStatus();
        noDisturbStatus = entity.getNoDisturbStatus();
        mStartTime = entity.getNoDisturbStartTime();
        mEndTime = entity.getNoDisturbEndTime();

        mTvPeriodStart.setText(getTime(mStartTime));
        mTvPeriodEnd.setText(getTime(mEndTime));

        // Keeps the picker's own selection in step with the labels, so reopening the picker shows
        // the loaded period.
        timePeriodDialog.setPeriod(mStartTime, mEndTime);

        // Only the no-disturb switch passes true, so that the period row is enabled or disabled to
        // match its status.
        setNotificationSwitchStatus(noDisturbStatus,mSbNoDisturb,true);
        setNotificationSwitchStatus(deviceNotifyStatus,mSbDeviceNotification,false);
        setNotificationSwitchStatus(deviceShareNotifyStatus,mSbShareNotification,false);
        setNotificationSwitchStatus(systemNotifyStatus,mSbSystemNotification,false);
    }

    private void setNotificationSwitchStatus(int status, SwitchButton sB ,boolean isNoDisturb) {
        // Any status other than OPEN, unknown values included, is shown as off.
        if (status == DBConstant.USER_NOTIFY_STATUS_OPEN) {
            if (isNoDisturb) setTimePeriodEnable(true);
            sB.setChecked(true);
        }else{
            if (isNoDisturb) setTimePeriodEnable(false);
            sB.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The guards run in order: a save already sent, then no config answer yet, then a failed
        // load, which leaves without saving.
        if (isBackPressed) return;
        if (!isReady) return;
        if (isConfigFailed) {
            super.onBackPressed();
            return;
        }
        // After a successful load, the loaded entity is edited in place and keeps its id and room.
        if (configEntity != null) {
            configEntity.setDeviceNotifyStatus(deviceNotifyStatus);
            configEntity.setDeviceShareNotifyStatus(deviceShareNotifyStatus);
            configEntity.setSystemNotifyStatus(systemNotifyStatus);
            configEntity.setNoDisturbStatus(noDisturbStatus);
            configEntity.setNoDisturbStartTime(mStartTime);
            configEntity.setNoDisturbEndTime(mEndTime);
        }else{
            // When the load succeeded without an entity, a new one is built with room 0 and an id
            // of the current time in milliseconds plus the user id. Example: user id 7 at time
            // 1000 gives id 1007.
            configEntity = new AppMessageConfigEntity();
            configEntity.setConfigId(System.currentTimeMillis() + userInfo.getUserId());
            configEntity.setRoomId(0L);
            configEntity.setDeviceNotifyStatus(deviceNotifyStatus);
            configEntity.setDeviceShareNotifyStatus(deviceShareNotifyStatus);
            configEntity.setSystemNotifyStatus(systemNotifyStatus);
            configEntity.setNoDisturbStatus(noDisturbStatus);
            configEntity.setNoDisturbStartTime(mStartTime);
            configEntity.setNoDisturbEndTime(mEndTime);
        }

        // The activity stays open here. It closes only in the save success or failure branch of
        // onNotificationMessageEvent.
        SHMessageManager.instance().saveAppMessageConfig(userInfo.getUserId(),0L,configEntity);
        isBackPressed = true;
    }



    /**START------------------------------------ EventBus 通知 ------------------------------------START*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationMessageEvent(AppMessageEvent event) {
        AppMessageEvent.Event evt = event.getEvent();
        switch (evt) {
            case GET_APP_MESSAGE_CONFIG_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;
            case GET_APP_MESSAGE_CONFIG_SUCCESS:
                // A success with a null entity still marks the screen ready. The fields then keep
                // their defaults, and back press builds a new entity.
                isReady = true;
                X2ProgressHUD.dismiss();
                AppMessageConfigEntity appMessageConfigEntity = event.getAppMessageConfigEntity();
                if (appMessageConfigEntity!=null){
                    this.configEntity = appMessageConfigEntity;
                    refreshUI(appMessageConfigEntity);
                }
                break;
            case GET_APP_MESSAGE_CONFIG_FAIL:
                // From now on, back closes the screen without trying to save.
                isConfigFailed = true;
                isReady = true;
                X2ProgressHUD.dismiss();
                MyToast.showLong(this, R.string.notification_get_config_fail);
                break;
            case SAVE_APP_MESSAGE_CONFIG_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;
            case SAVE_APP_MESSAGE_CONFIG_FAIL:
                X2ProgressHUD.dismiss();
                MyToast.showLong(this, getString(R.string.notification_save_config_fail));
                // The screen closes after the toast even though saving failed, so the user leaves
                // with the edits unsaved.
                super.onBackPressed();
                break;
            case SAVE_APP_MESSAGE_CONFIG_SUCCESS:
                X2ProgressHUD.dismiss();
                // Calls super.onBackPressed directly, because this class's onBackPressed would
                // return early once isBackPressed is set.
                super.onBackPressed();
        }
    }
    /**END------------------------------------ EventBus 通知 ------------------------------------END*/
}
