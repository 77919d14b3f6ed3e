/*
 * Shows one device's icon, name, description, vibration frequency, strength and mode, and turns
 * taps into control requests sent through SHDeviceManager for the logged-in user and current room.
 * The screen never changes these values itself. init reads the DeviceEntity passed by
 * startActivity and updateEntity draws it. Only an UPDATE_DEVICE_HISTORY_BY_SERVER event for the
 * same device id replaces deviceEntity and redraws the screen. Request events drive the loading,
 * error and dismiss states of the progress HUD. While the device is not closed, the icon shakes in
 * a loop that the animation listener restarts for as long as the toggle stays selected.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function:情趣玩具控制页面
 */
public class ToyControlActivity extends BaseActivity {
    @Override
    protected void init() {
        // The entity arrives as a Serializable extra under DEVICE_INFO, so the screen has to be
        // opened with an intent carrying that key, as startActivity builds it. initData uses the
        // entity right away.
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra(DEVICE_INFO);
        res = getResources();
        // initView must run before initData, because it loads animalShake and finds the views that
        // updateEntity enables, disables and animates.
        initView();
        initData();
    }

    /**
     * Redraws every field from deviceEntity and sets the controls to match the device's history
     * status. It is the single place where a new entity becomes visible. It runs once from
     * initData and again on each matching server update.
     */
    private void updateEntity() {
        // The icon is resolved by name: getIconByType yields a drawable name, which getIdentifier
        // looks up among this package's drawable resources.
        this.mIvMetrial.setImageResource(res.getIdentifier(ProtoBuf2JavaBean.getIconByType(deviceEntity.getDeviceType()), "drawable", getPackageName()));
        this.mTvName.setText(deviceEntity.getDeviceName());
        this.mTvDescript.setText(deviceEntity.getDescription());
        // The number is turned into a String before setText, so the value itself is what gets
        // displayed.
        this.mTvDua.setText(deviceEntity.getVibrationFrequency() + "");
        this.mTvStr.setText(deviceEntity.getVibrationStrength() + "");
        // The mode label is the R.string.toy_tip_mode text followed directly by the mode value,
        // with no separator added here.
        this.mTvMode.setText(getString(R.string.toy_tip_mode) + deviceEntity.getVibrationMode());
        // The seven step buttons are looked up again on every redraw, before the enable and
        // disable block below that needs them.
        mIbModeLast = findViewById(R.id.activity_toy_mode_last);
        mIbModeNext = findViewById(R.id.activity_toy_mode_next);
        mIbAuto = findViewById(R.id.activity_toy_readom);
        mIbStrLast = findViewById(R.id.activity_toy_str_last);
        mIbStrNext = findViewById(R.id.activity_toy_str_next);
        mIbDuaLast = findViewById(R.id.activity_toy_dua_last);
        mIbDuaNext = findViewById(R.id.activity_toy_dua_next);
        // A closed device clears the shake, deselects the toggle and disables every view. Any
        // other status starts the shake, selects the toggle and enables them all. Because the
        // toggle's selected state is set only here, a power tap shows its effect once the server
        // update arrives.
        if (deviceEntity.getDeviceHistoryStatusType() == DBConstant.DEVICE_HISTORY_STATUS_CLOSED) {
            this.mIvMetrial.clearAnimation();
            this.mToggle.setSelected(false);
            this.mIvMetrial.setEnabled(false);
            this.mTvName.setEnabled(false);
            this.mTvDescript.setEnabled(false);
            this.mTvDua.setEnabled(false);
            this.mTvStr.setEnabled(false);
            this.mTvMode.setEnabled(false);
            this.mIbModeLast.setEnabled(false);
            this.mIbModeNext.setEnabled(false);
            this.mIbAuto.setEnabled(false);
            this.mIbStrLast.setEnabled(false);
            this.mIbStrNext.setEnabled(false);
            this.mIbDuaLast.setEnabled(false);
            this.mIbDuaNext.setEnabled(false);
        } else {
            // Starting the animation here begins the loop that onAnimationEnd keeps alive. In the
            // closed branch, the deselected toggle keeps onAnimationEnd from restarting it.
            this.mIvMetrial.startAnimation(animalShake);
            this.mToggle.setSelected(true);
            this.mIvMetrial.setEnabled(true);
            this.mTvName.setEnabled(true);
            this.mTvDescript.setEnabled(true);
            this.mTvDua.setEnabled(true);
            this.mTvStr.setEnabled(true);
            this.mTvMode.setEnabled(true);
            this.mIbModeLast.setEnabled(true);
            this.mIbModeNext.setEnabled(true);
            this.mIbAuto.setEnabled(true);
            this.mIbStrLast.setEnabled(true);
            this.mIbStrNext.setEnabled(true);
            this.mIbDuaLast.setEnabled(true);
            this.mIbDuaNext.setEnabled(true);
        }
    }

    private void initView() {
        // Loaded before updateEntity can run, because the active branch there starts this
        // animation.
        animalShake = AnimationUtils.loadAnimation(this, R.anim.shake_animal);
        this.mIvMetrial = findViewById(R.id.activity_toy_image);
        this.mToggle = findViewById(R.id.activity_toy_toggle);
        this.mTvName = findViewById(R.id.activity_toy_txt_title);
        this.mTvDescript = findViewById(R.id.activity_toy_txt_name);
        this.mTvDua = findViewById(R.id.activity_txt_dua);
        this.mTvStr = findViewById(R.id.activity_txt_str);
        this.mTvMode = findViewById(R.id.activity_txt_mode);
        // The tap asks for the opposite of the current selection: POWER_OFF when selected,
        // POWER_ON otherwise. It leaves the selection unchanged, and updateEntity flips it when
        // the server reports the new status.
        mToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHDeviceManager.instance().reqPersonalToyControl(SHLoginManager.instance().getLoginId(),
                        SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceEntity.getDeviceId(),
                        SHBaseDefine.PersonalToyFunction.TOY_FUNCTION_POWER_STATUS,
                        mToggle.isSelected() ? SHBaseDefine.ToyFunctionStatus.STATUS_POWER_OFF : SHBaseDefine.ToyFunctionStatus.STATUS_POWER_ON,
                        0);
            }
        });
        animalShake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting on end makes the shake repeat. Once the toggle is deselected, the
                // next end lets the loop stop.
                if (mToggle.isSelected()) {
                    mIvMetrial.startAnimation(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The page title shows the device name. It is set once here and not refreshed by later
     * updates.
     */
    private void initData() {
        TextView mTvTitle = findViewById(R.id.tv_general_title_page_name);
        mTvTitle.setText(deviceEntity.getDeviceName());
        updateEntity();
    }

    public int getLayoutResID() {
        return R.layout.activity_toy_control;
    }

    /**
     * Each case sends one control request for this device, taking the user id and room id from
     * SHLoginManager at tap time. The title's left view closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_toy_mode_last:
                SHDeviceManager.instance().reqPersonalToyControl(SHLoginManager.instance().getLoginId(),
                        SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceEntity.getDeviceId(),
                        SHBaseDefine.PersonalToyFunction.TOY_FUNCTION_VIBRATION_MODE,
                        SHBaseDefine.ToyFunctionStatus.STATUS_MODE_LAST,
                        0);
                break;
            case R.id.activity_toy_mode_next:
                SHDeviceManager.instance().reqPersonalToyControl(SHLoginManager.instance().getLoginId(),
                        SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceEntity.getDeviceId(),
                        SHBaseDefine.PersonalToyFunction.TOY_FUNCTION_VIBRATION_MODE,
                        SHBaseDefine.ToyFunctionStatus.STATUS_MODE_NEXT,
                        0);
                break;
            case R.id.activity_toy_readom:
                SHDeviceManager.instance().reqPersonalToyControl(SHLoginManager.instance().getLoginId(),
                        SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceEntity.getDeviceId(),
                        SHBaseDefine.PersonalToyFunction.TOY_FUNCTION_VIBRATION_MODE,
                        SHBaseDefine.ToyFunctionStatus.STATUS_MODE_AUTO,
                        0);
                break;
            // Strength steps are bounded by the cached entity value, from 0 to 100. At strength 0
            // the minus tap sends nothing, at 100 the plus tap sends nothing, and at 40 either tap
            // is sent. The check uses the last server state, so every tap made before an update
            // arrives is sent.
            case R.id.activity_toy_str_last:
                if (deviceEntity.getVibrationStrength() > 0) {
                    SHDeviceManager.instance().reqPersonalToyControl(SHLoginManager.instance().getLoginId(),
                            SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceEntity.getDeviceId(),
                            SHBaseDefine.PersonalToyFunction.TOY_FUNCTION_VIBRATION_STRENGTH,
                            SHBaseDefine.ToyFunctionStatus.STATUS_STRENGTH_MINUS,
                            0);
                }
                break;
            case R.id.activity_toy_str_next:
                if (deviceEntity.getVibrationStrength() < 100) {
                    SHDeviceManager.instance().reqPersonalToyControl(SHLoginManager.instance().getLoginId(),
                            SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceEntity.getDeviceId(),
                            SHBaseDefine.PersonalToyFunction.TOY_FUNCTION_VIBRATION_STRENGTH,
                            SHBaseDefine.ToyFunctionStatus.STATUS_STRENGTH_PLUS,
                            0);
                }
                break;
            // Frequency uses the same 0 to 100 guard as strength, with FREQUENCY_MINUS and
            // FREQUENCY_PLUS.
            case R.id.activity_toy_dua_last:
                if (deviceEntity.getVibrationFrequency() > 0) {
                    SHDeviceManager.instance().reqPersonalToyControl(SHLoginManager.instance().getLoginId(),
                            SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceEntity.getDeviceId(),
                            SHBaseDefine.PersonalToyFunction.TOY_FUNCTION_VIBRATION_FREQUENCY,
                            SHBaseDefine.ToyFunctionStatus.STATUS_FREQUENCY_MINUS,
                            0);
                }
                break;
            case R.id.activity_toy_dua_next:
                if (deviceEntity.getVibrationFrequency() < 100) {
                    SHDeviceManager.instance().reqPersonalToyControl(SHLoginManager.instance().getLoginId(),
                            SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceEntity.getDeviceId(),
                            SHBaseDefine.PersonalToyFunction.TOY_FUNCTION_VIBRATION_FREQUENCY,
                            SHBaseDefine.ToyFunctionStatus.STATUS_FREQUENCY_PLUS,
                            0);
                }
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
        }
    }


    /**
     * Runs on the main thread, so the HUD and views are changed directly. Request events only move
     * the progress HUD, and the entity itself changes only on a server update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceUpdate(DeviceEvent event) {
        switch (event.getEvent()) {
            case REQ_TOY_CONTROL_ING:
                X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                break;
            case REQ_TOY_CONTROL_FAILED:
                X2ProgressHUD.showError(getString(R.string.location_share_config_create_fail));
                break;
            // Success only dismisses the HUD; the displayed values wait for the server update.
            case REQ_TOY_CONTROL_SUCCESS:
                X2ProgressHUD.dismiss();
                event.getUserId();
                event.getRoomId();
                event.getToy_function();
                event.getFunction_status();
                if (deviceEntity.getDeviceId() != event.getDeviceId()) {
                    return;
                }
                break;
            // Updates for another device are ignored. A match replaces the whole entity and
            // redraws it, which also enables or disables the controls and starts or stops the
            // shake.
            case UPDATE_DEVICE_HISTORY_BY_SERVER:
                if (deviceEntity.getDeviceId() != event.getDeviceEntity().getDeviceId()) {
                    return;
                }
                deviceEntity = event.getDeviceEntity();
                updateEntity();
                break;
            default:
                break;
        }
    }

    /**
     * Packs the entity into the intent under DEVICE_INFO, the same key init reads it back with.
     */
    public static void startActivity(Context context, DeviceEntity deviceEntity) {
        Intent intent = new Intent();
        intent.setClass(context, ToyControlActivity.class);
        intent.putExtra(DEVICE_INFO, deviceEntity);
        context.startActivity(intent);
    }

    /**
     * Last known state of the device, replaced only by server updates carrying the same device id.
     */
    private DeviceEntity deviceEntity;

    private Resources res;
    private TextView mIbModeLast, mIbModeNext, mIbAuto, mIbStrLast, mIbStrNext, mIbDuaLast, mIbDuaNext;
    private TextView mTvDescript, mTvStr, mTvMode, mTvDua, mToggle, mTvName;
    private ImageView mIvMetrial;
    private Animation animalShake;
    /**
     * Intent extra key shared by startActivity and init.
     */
    private static final String DEVICE_INFO = "device";
}
