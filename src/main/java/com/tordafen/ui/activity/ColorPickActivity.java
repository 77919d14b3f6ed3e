/*
 * Hosts a light control screen that sends colour, alpha, brightness, colour temperature, flash
 * mode and on/off requests through SHDeviceManager (or SHSceneModeManager for scenes), and keeps
 * its widgets in step with state that arrives as EventBus events. init runs initData, which reads
 * the login info and the start type from the Intent and loads either a DeviceEntity or a
 * SceneModeEntity. It then runs initView, which wires the listeners, applies the entity through
 * refrushEntity and asks for fresh device info. User gestures go through changeColor, changeLight,
 * changeWeather or changeMode, which send a request (the first three only when not throttled) and
 * then reset the other controls via returnElse. Programmatic updates go through setAutoCheck and
 * setAutoMode, which raise the autoButton and autoMode flags so the listeners do not send the
 * change back out as a new request.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.ColorInt;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.skydoves.colorpickerview.ColorListener;
import com.skydoves.colorpickerview.ColorPickerView;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.event.SceneEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSceneModeManager;
import com.tordafen.ui.helper.MyToast;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorPickActivity extends BaseActivity {

    /**
     * Intent extra keys and start types. initData reads SCENE_ENTITY only when START_TYPE is
     * START_TYPE_PLACE and reads DEVICE_ENTITY for every other type, so the extra must match the
     * type.
     */
    public static final String SCENE_ENTITY = "SceneEntity";
    public static final String DEVICE_ENTITY = "DeviceEntity";
    public static final String START_TYPE = "StartType";
    public static final int START_TYPE_SINGLE_ZGB = 0;
    public static final int START_TYPE_SINGLE_RF = 1;
    public static final int START_TYPE_GROUP = 2;
    public static final int START_TYPE_PLACE = 3;
    /**
     * Values of usingType, chosen in initData from the device type and applied by updateUsing.
     */
    public static final int COLOR_BULB = 1;
    public static final int NORMAL_BULB = 0;
    public static final int WOLMART_BULB = 2;



    /**
     * Arguments to returnElse, naming the control that was just submitted.
     */
    public static final int RETURN_ELSE_TYPE_LIGHT = 0;
    public static final int RETURN_ELSE_TYPE_WEATHER = 1;
    public static final int RETURN_ELSE_TYPE_COLOR = 2;
    public static final int RETURN_ELSE_TYPE_MODE = 3;

    private ColorPickerView colorPickerView;
    private ProgressBar mProgressBar;
    private TextView mTvSaveState;
    /**
     * Passed with every control request. It comes from the entity's device type, or is
     * DEVICE_TYPE_ALL when a scene is shown.
     */
    private SHBaseDefine.DeviceType mDeviceType;
    /**
     * Null when a scene is shown.
     */
    private String mParentMac;
    private LinearLayout mPieceColorView;
    private TextView mPieceColorTip;
    private SeekBar mSeekLight;
    private SeekBar mSeekWeather;
    private SeekBar mSeekColorA;
    private SwitchButton mButton;
    private TextView mBtnGroup;
    private Spinner mSpiMode;
    private Spinner mSpiToken;
    private ArrayAdapter<String> spinnerModeAdapter;
    private TextView txtLight;
    private TextView txtWeather;
    private TextView txtAlpha;
    private AutoLinearLayout framg_mode;

    private long userId;
    private long roomId;
    /**
     * Holds the device id, or the scene mode id in place mode, so every reqDeviceInfo and control
     * request sends whichever of the two was loaded.
     */
    private long deviceId;
    private int usingType;
    /**
     * Group tag sent with control requests. It takes the entity's tag in group mode, -1 in place
     * mode, the entity's tag or that tag plus 50 from the token spinner, or the "pick_tag" result
     * in onActivityResult.
     */
    private int groupTag;//判断该开关是否为编组模式


    /**
     * Last colour reported by onColorFocus, split into its channels. changeColor sends these
     * values, so they always describe the most recently focused colour, not necessarily the one
     * under the selector.
     */
    private int lastColor = 0;
    private int lastR = 0;
    private int lastG = 0;
    private int lastB = 0;
    /**
     * Alpha sent with colour requests. It follows the device's stored alpha whenever the bar is set
     * from the entity, and the bar whenever it is released.
     */
    private int lastA = 10;
    private boolean autoButton = false;//autoCheck是否在执行
    /**
     * Set true by setAutoMode before a programmatic spinner selection, so onItemSelected skips
     * changeMode. It goes back to false only when the user touches the spinner, so a later
     * selection counts as a user choice only after a touch.
     */
    private boolean autoMode = false;
    private int startType = START_TYPE_SINGLE_ZGB;
    private SceneModeEntity sceneModeEntity;
    private DeviceEntity deviceEntity;
    /**
     * Time of the last sent colour, brightness and temperature request. The change methods compare
     * against these to reject releases that come within 500 ms. Because the fields start at 0, the
     * first release always passes.
     */
    private long lastColorSubmit = 0;
    private long lastLightSubmit = 0;
    private long lastWeatherSubmit = 0;
    /**
     * Selector position at the last sent colour request. A throttled release moves the selector
     * back to this point.
     */
    private Point lastColorPoint;
    /**
     * Progress at the last sent brightness and temperature request. A throttled release restores
     * the bar to these values.
     */
    private int lastLightSubmitIndex;
    private int lastWeatherSubmitIndex;
    /**
     * Labels for the mode spinner. A label's position is the flash mode number sent by changeMode.
     */
    private String[]strs;


    @Override
    public int getLayoutResID() {
        return R.layout.activity_colorpick;
    }

    /**
     * Runs initData first. If there is no login info, initData filled no fields, so the activity
     * finishes before initView could use the missing entities.
     */
    @Override
    protected void init() {
        initData();
        if (SHLoginManager.instance().getLoginInfo() == null) {
            finish();
            return;
        }
        initView();
    }

    private void initData() {
        if (SHLoginManager.instance().getLoginInfo() != null) {
            userId = SHLoginManager.instance().getLoginInfo().getUserId();
            roomId = SHLoginManager.instance().getLoginInfo().getInRoomId();
            // The start type decides which entity extra is read and, later, which controls and
            // listeners take effect.
            startType = getIntent().getIntExtra(START_TYPE, START_TYPE_SINGLE_ZGB);
            if (startType != START_TYPE_PLACE) {
                deviceEntity = (DeviceEntity) getIntent().getSerializableExtra(DEVICE_ENTITY);

                // The device entity extra is used without a null check, so callers must supply it
                // for every non-place start type.
                Log.e("test-colorpick","deviceType:"+deviceEntity.getDeviceType());
                deviceId = deviceEntity.getDeviceId();
                // Device types not listed leave usingType at its default 0, which equals
                // NORMAL_BULB.
                switch (deviceEntity.getDeviceType()){
                    case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_BULB: //彩灯
                    case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_SPOTLIGHT:
                    case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_DOWNLIGHT:
                    case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_BULB:
                    case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT:
                    case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT:
                        usingType = COLOR_BULB;
                        Log.e("test-colorpick","COLOR_BULB");
                        break;
                    case DBConstant.DEVICE_TYPE_ZB_LIGHT_BULB://无颜色差别
                    case DBConstant.DEVICE_TYPE_ZB_LIGHT_SPOTLIGHT:
                    case DBConstant.DEVICE_TYPE_ZB_LIGHT_DOWNLIGHT:
                    case DBConstant.DEVICE_TYPE_YU_LIGHT_BULB:
                    case DBConstant.DEVICE_TYPE_YU_LIGHT_SPOTLIGHT:
                    case DBConstant.DEVICE_TYPE_YU_LIGHT_DOWNLIGHT:
                        usingType = NORMAL_BULB;
                        Log.e("test-colorpick","NORMAL_BULB");
                        break;
                    case DBConstant.DEVICE_TYPE_ZB_LIGHT_WALMART_SPOTLIGHT:
                        usingType = WOLMART_BULB;
                        Log.e("test-colorpick","WOLMART_BULB");
                        break;
                    default:
                        break;
                }
                if (startType == START_TYPE_GROUP) {
                    //初始化组控制的场景
                    groupTag = deviceEntity.getGroupTag();
                }
                mDeviceType = SHBaseDefine.DeviceType.valueOf(deviceEntity.getDeviceType());
                mParentMac = deviceEntity.getParentMac();
                // An offline device shows a toast and finish is requested. init still goes on to
                // initView, because it checks only the login info.
                if (deviceEntity.getDeviceWorkStatusType() == DBConstant.DEVICE_WORK_STATUS_DISCONNECTED) {
                    MyToast.show(getApplicationContext(), getString(R.string.device_control_general_device_off_line));
                    finish();
                }
            } else {
                sceneModeEntity = (SceneModeEntity) getIntent().getSerializableExtra(SCENE_ENTITY);
                // In place mode the scene's id stands in deviceId, and there is no parent MAC or
                // real device type.
                deviceId = sceneModeEntity.getSceneModeId();
                groupTag = -1;
                mDeviceType = SHBaseDefine.DeviceType.DEVICE_TYPE_ALL;
                mParentMac = null;
            }
        }

    }

    /**
     * Applies the per-bulb control rules only for START_TYPE_SINGLE_ZGB (0) and
     * START_TYPE_SINGLE_RF (1); group and place screens keep what restart set. A plain bulb gets
     * brightness and temperature with a grey, centred, white palette. A colour bulb gets every
     * control. WOLMART_BULB gets only the colour picker.
     */
    private void updateUsing() {
        if (startType == 0 || startType == 1) {
            switch (usingType) {
                case NORMAL_BULB://普通
                    mSeekLight.setEnabled(true);
                    mSeekWeather.setEnabled(true);
                    colorPickerView.setEnabled(false);
                    mSeekColorA.setEnabled(false);
                    colorPickerView.setPaletteDrawable(getResources().getDrawable(R.drawable.color_pick_palette_gray));
                    mPieceColorTip.setText("#FFFFFF");
                    mPieceColorView.setBackgroundColor(Color.WHITE);
                    colorPickerView.selectCenter();
                    break;
                case COLOR_BULB://彩色
                    mSeekLight.setEnabled(true);
                    mSeekWeather.setEnabled(true);
                    colorPickerView.setEnabled(true);
                    mSeekColorA.setEnabled(true);
                    colorPickerView.setPaletteDrawable(getResources().getDrawable(R.drawable.color_pick_palette));
                    break;
                case WOLMART_BULB://沃尔玛
                    mSeekLight.setEnabled(false);
                    mSeekWeather.setEnabled(false);
                    colorPickerView.setEnabled(true);
                    mSeekColorA.setEnabled(false);
                    colorPickerView.setPaletteDrawable(getResources().getDrawable(R.drawable.color_pick_palette));
                    break;
                default:
                    break;

            }
            Log.e("test-usingType",""+usingType);
        }
    }

    /**
     * Binds the views and listeners, then calls refrushEntity to apply the entity from the Intent.
     * It then requests fresh info, which returns through onLightStateChange.
     */
    public void initView() {
        TextView mTvPageTitle=(TextView)findViewById(R.id.tv_general_title_page_name);
        if (startType==START_TYPE_PLACE){
            mTvPageTitle.setText(sceneModeEntity.getSceneModeName());
        }else{
            mTvPageTitle.setText(deviceEntity.getDeviceName());
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progPlan);
        mTvSaveState = (TextView) findViewById(R.id.tv_save_state);
        framg_mode = (AutoLinearLayout) findViewById(R.id.activity_color_pick_spinner_mode_frame);
        mSpiMode = (Spinner) findViewById(R.id.activity_color_pick_spinner_mode);
        mSpiToken = (Spinner) findViewById(R.id.activity_color_pick_spinner_token);
        mBtnGroup = (TextView) findViewById(R.id.activity_color_pick_group);
        txtLight = (TextView) findViewById(R.id.activity_color_pick_txtLight);
        txtWeather = (TextView) findViewById(R.id.activity_color_pick_txtWeather);
        txtAlpha = (TextView) findViewById(R.id.activity_color_pick_txtAlphar);
        mButton = (SwitchButton) findViewById(R.id.activity_color_pick_button);
        mSeekLight = (SeekBar) findViewById(R.id.activity_color_pick_seekbar_light);
        mSeekWeather = (SeekBar) findViewById(R.id.activity_color_pick_seekbar_weather);
        mSeekColorA = (SeekBar) findViewById(R.id.activity_color_pick_seekbar_a);
        mPieceColorView = (LinearLayout) findViewById(R.id.activity_color_pick_piece_color);
        mPieceColorTip = (TextView) findViewById(R.id.activity_color_pick_piece_color_tip);

        colorPickerView = (ColorPickerView) findViewById(R.id.activity_color_pick_colorPickerView);//初始化控件
        /**
         * 隐藏组设置按钮
         * */
        if(startType!=START_TYPE_GROUP&startType!=START_TYPE_PLACE){
            mBtnGroup.setVisibility(View.GONE);
        }
        // The save-state button stays visible only for the YU device types listed, or for scenes
        // whose mode type is 2.
        if (startType != START_TYPE_PLACE) {

            if (   deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_YU_LIGHT_BULB
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_BULB
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_YU_LIGHT_BULB
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_YU_LIGHT_SPOTLIGHT
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_YU_LIGHT_DOWNLIGHT){
                mTvSaveState.setVisibility(View.GONE);
            }
        } else {
            if (sceneModeEntity.getSceneModeType() != 2) {
                mTvSaveState.setVisibility(View.GONE);
            }
        }
        // onColorFocus only stores the colour and updates the preview. onColorSelected sends it
        // through changeColor.
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected() {
                ColorPickActivity.this.changeColor();
            }

            @Override
            public void onColorFocus(int color) {
                ColorPickActivity.this.lastColor = color;
                int[] rgb = ColorPickActivity.this.colorPickerView.getColorRGB();
                ColorPickActivity.this.lastR = rgb[0];
                ColorPickActivity.this.lastG = rgb[1];
                ColorPickActivity.this.lastB = rgb[2];
                ColorPickActivity.this.setColor();
            }
        });
        // The number label follows every progress change, including setProgress calls from code. A
        // request is sent only when the user releases the bar, so programmatic resets send
        // nothing.
        mSeekLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ColorPickActivity.this.txtLight.setText(progress+"");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                ColorPickActivity.this.changeLight();
            }
        });
        mSeekWeather.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ColorPickActivity.this.txtWeather.setText(progress+"");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                ColorPickActivity.this.changeWeather();
            }
        });

        // Alpha is stored on release and sent together with the current RGB through changeColor,
        // so it falls under the same 500 ms colour throttle.
        mSeekColorA.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ColorPickActivity.this.txtAlpha.setText(progress+"");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                ColorPickActivity.this.lastA = ColorPickActivity.this.mSeekColorA.getProgress();
                ColorPickActivity.this.changeColor();
            }
        });

        // restart runs first, so the widgets follow the new switch state at once. The request is
        // sent only for user toggles (autoButton false). A failure event later flips the switch
        // back through setAutoCheck.
        mButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ColorPickActivity.this.restart(isChecked, deviceEntity);
                if (!ColorPickActivity.this.autoButton) {
                    if (startType == ColorPickActivity.START_TYPE_PLACE) {
                        if (isChecked) {
                            SHSceneModeManager.instance().reqChangSceneModeActionStatus(ColorPickActivity.this.userId, ColorPickActivity.this.deviceId, 1);
                        } else {
                            SHSceneModeManager.instance().reqChangSceneModeActionStatus(ColorPickActivity.this.userId, ColorPickActivity.this.deviceId, 0);
                        }
                    } else {
                        // Device control takes a list, which here holds only the one device id.
                        // The status is 1 for on and 0 for off.
                        ArrayList<Long> devices = new ArrayList();
                        devices.add(Long.valueOf(ColorPickActivity.this.deviceId));
                        if (isChecked) {
                            SHDeviceManager.instance().reqControlDeviceStatus(userId, roomId, devices, 1
                                    ,ColorPickActivity.this.groupTag);
                        } else {
                            SHDeviceManager.instance().reqControlDeviceStatus(userId, roomId, devices,  0,
                                    ColorPickActivity.this.groupTag);
                        }
                    }
                }
            }
        });
        strs=new String[]{getString(R.string.color_pick_mode_0),getString(R.string.color_pick_mode_1),
                getString(R.string.color_pick_mode_2),getString(R.string.color_pick_mode_3),
                getString(R.string.color_pick_mode_4)};
        spinnerModeAdapter = new ArrayAdapter(getApplicationContext(), R.layout.item_spinner_normal,strs);//初始化适配器数据
        mSpiMode.setAdapter(spinnerModeAdapter);
        // Spinner callbacks after a programmatic setSelection are ignored while autoMode is true.
        mSpiMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!ColorPickActivity.this.autoMode) {
                    Log.e("test","tag"+position);
                    ColorPickActivity.this.changeMode(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Returning false lets the spinner handle the touch normally. The only effect here is to
        // clear autoMode so the coming selection is sent.
        mSpiMode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ColorPickActivity.this.autoMode = false;
                return false;
            }
        });

        // lastColor is still 0 here. Its red, green and blue are all 0, giving darkness 1.0, so
        // the tip starts with white text.
        if (isColorDark(lastColor)) {
            mPieceColorTip.setTextColor(Color.WHITE);
        } else {
            mPieceColorTip.setTextColor(Color.BLACK);
        }
        // Only the gateway type gets a token spinner. With a nonzero token status it offers two
        // choices; otherwise it offers one choice and is disabled.
        if (mDeviceType == SHBaseDefine.DeviceType.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY) {
            ArrayAdapter<String> spinnerTokenAdapter;
            if (deviceEntity.getRfTokenStatus() != 0) {
                spinnerTokenAdapter = new ArrayAdapter(getApplicationContext(), R.layout.item_spinner_normal, new String[]{"全部控制", "编组控制"});
                mSpiToken.setEnabled(true);
            } else {
                spinnerTokenAdapter = new ArrayAdapter(getApplicationContext(), R.layout.item_spinner_normal, new String[]{"无法控制"});
                mSpiToken.setEnabled(false);
            }
            mSpiToken.setAdapter(spinnerTokenAdapter);
            mSpiToken.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 uses the entity's own tag, and any other position adds 50. For
                    // example, tag 3 becomes 53.
                    if (position == 0) {
                        groupTag=deviceEntity.getGroupTag();
                    } else {
                        groupTag=deviceEntity.getGroupTag()+50;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        refrushEntity();
        SHDeviceManager.instance().reqDeviceInfo(SHLoginManager.instance().getLoginId(), deviceId);//更新数据
    }

    /**
     * 根据刚操作的控件类型，重置其余控件
     */
    public void  returnElse(int type) {
        // Resets the controls that were not just used, so the screen shows only the last kind of
        // setting sent. Brightness or temperature reset the mode to 0 and centre the colour
        // selector. Colour zeroes both bars and the mode. Mode zeroes both bars and centres the
        // selector. The bars change through setProgress, so they send no request.
        switch (type) {
            case RETURN_ELSE_TYPE_LIGHT:
                setAutoMode(0);
                colorPickerView.selectCenter();
                break;
            case RETURN_ELSE_TYPE_WEATHER:
                setAutoMode(0);
                colorPickerView.selectCenter();
                break;
            case RETURN_ELSE_TYPE_COLOR:
                setAutoLight(0);
                setAutoWeather(0);
                setAutoMode(0);
                break;
            case RETURN_ELSE_TYPE_MODE:
                setAutoLight(0);
                setAutoWeather(0);
                colorPickerView.selectCenter();
                break;
        }
    }

    /**
     * True only between onResume and onPause, so the progress bar is never shown or hidden while
     * the activity is in the background.
     */
    private boolean isFont=false;

    /**
     * true shows the progress bar and false hides it, but only while the activity is in the
     * foreground.
     */
    private void playAnimation(boolean isSuccess) {
        if (isFont) {
            mProgressBar.setVisibility(isSuccess ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Refreshes the controls for an on/off state. On means the colour palette; off means the grey
     * palette with a white, centred selection. Every control is then enabled or disabled to match.
     * With a device entity, the brightness, alpha (also copied into lastA), temperature and flash
     * mode are reloaded from it. When on, updateUsing may then disable controls again according to
     * the bulb kind.
     */
    private void restart(boolean isOpen, DeviceEntity deviceEntity) {
        /**
         * 根据开关状态刷新控件
         * 关闭时将颜色初始化
         * */
        playAnimation(false);/**-------进度逻辑按钮----------**/
        colorPickerView.setPaletteDrawable( isOpen ? getResources().getDrawable(R.drawable.color_pick_palette)
                :getResources().getDrawable(R.drawable.color_pick_palette_gray));/**-------颜色逻辑按钮----------**/
        if (!isOpen) {
            mPieceColorTip.setText("#FFFFFF");
            mPieceColorView.setBackgroundColor(Color.WHITE);
            colorPickerView.selectCenter();
        }
        mSeekLight.setEnabled(isOpen);
        mSeekColorA.setEnabled(isOpen);
        mSeekWeather.setEnabled(isOpen);
        colorPickerView.setEnabled(isOpen);
        mTvSaveState.setEnabled(isOpen);
        if (deviceEntity != null) {
            mSeekLight.setProgress(deviceEntity.getLightness());
            mSeekColorA.setProgress(deviceEntity.getColorA());
            lastA = deviceEntity.getColorA();
            txtAlpha.setText(deviceEntity.getColorA()+"");
            mSeekWeather.setProgress(deviceEntity.getColorTemperature());
            setAutoMode(deviceEntity.getFlashMode());/**-------模式逻辑按钮----------**/
        }
        /**-------操作逻辑按钮----------**/
        if (isOpen){
            updateUsing();
        }
    }

    /**
     * A release within 500 ms of the last sent colour is rejected: the selector returns to
     * lastColorPoint and a notice is shown. For example, with a send at t=1000, a release at 1300
     * (300 ms) is rejected and one at 1600 (600 ms) is sent. Rejected attempts do not move the
     * timestamp.
     */
    private void changeColor() {
        if (System.currentTimeMillis() - lastColorSubmit < 500) {
            colorPickerView.setSelectorPoint(lastColorPoint.x, lastColorPoint.y);
            X2ProgressHUD.showInfo(getString((R.string.device_control_too_often)));
        } else {

            SHDeviceManager.instance().reqRGBColorControl(userId, roomId, deviceId, groupTag, this.lastR, this.lastG,this.lastB,
                    this.lastA, mDeviceType, mParentMac);
            if(isDebug()){
                if(mDeviceType!=SHBaseDefine.DeviceType.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY&
                        mDeviceType!=SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_RGB_BULB){//调试模式下YU设备不重置其他控件
                    returnElse(RETURN_ELSE_TYPE_COLOR);
                }
            }else{
                returnElse(RETURN_ELSE_TYPE_COLOR);
            }
            // The timestamp and point are stored only after a real send, which is what the
            // throttle and the restore in the branch above rely on.
            lastColorSubmit = System.currentTimeMillis();
            lastColorPoint = colorPickerView.getSelectedPoint();
        }
    }

    /**
     * Same 500 ms throttle as changeColor. A rejected release puts the bar back to the last sent
     * brightness. The request carries the bar's current progress.
     */
    private void changeLight() {
        if (System.currentTimeMillis()- lastLightSubmit < 500) {
            mSeekLight.setProgress(lastLightSubmitIndex);
            X2ProgressHUD.showInfo(getString((R.string.device_control_too_often)));
        } else {
            SHDeviceManager.instance().reqLightnessControl(userId, roomId, deviceId, groupTag,
                    this.mSeekLight.getProgress(), mDeviceType, mParentMac);
            if(isDebug()){
                if(mDeviceType !=SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_RGB_BULB&
                        mDeviceType !=SHBaseDefine.DeviceType.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY){//调试模式下YU设备不重置其他控件
                    returnElse(RETURN_ELSE_TYPE_LIGHT);
                }
            }else{
                returnElse(RETURN_ELSE_TYPE_LIGHT);
            }
            lastLightSubmit = System.currentTimeMillis();
            lastLightSubmitIndex = mSeekLight.getProgress();
        }
    }

    /**
     * Same 500 ms throttle as changeLight, applied to colour temperature and its own timestamp and
     * index.
     */
    private void changeWeather() {
        if (System.currentTimeMillis() - lastWeatherSubmit < 500) {
            mSeekWeather.setProgress(lastWeatherSubmitIndex);
            X2ProgressHUD.showInfo(getString((R.string.device_control_too_often)));
        } else {
            SHDeviceManager.instance().reqColorTemperatureControl(userId, roomId, deviceId,
                    groupTag, mSeekWeather.getProgress(), mDeviceType, mParentMac);
            if(isDebug()){
                if(mDeviceType != SHBaseDefine.DeviceType.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY&
                        mDeviceType != SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_RGB_BULB){//调试模式下YU设备不重置其他控件
                    returnElse(RETURN_ELSE_TYPE_WEATHER);
                }
            }else{
                returnElse(RETURN_ELSE_TYPE_WEATHER);
            }
            lastWeatherSubmit = System.currentTimeMillis();
            lastWeatherSubmitIndex = mSeekWeather.getProgress();
        }
    }

    /**
     * Mode changes are not throttled. The spinner position is sent as the flash mode number.
     */
    private void changeMode(int mode) {
        SHDeviceManager.instance().reqFlashModeControl(userId, roomId, deviceId,
                groupTag, mode,  mDeviceType, mParentMac);
        if(isDebug()){
            if(  mDeviceType != SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_RGB_BULB&
                    mDeviceType != SHBaseDefine.DeviceType.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY){//调试模式下YU设备不重置其他控件
                returnElse(RETURN_ELSE_TYPE_MODE);
            }
        }else{
            returnElse(RETURN_ELSE_TYPE_MODE);
        }
    }

    /**
     * Opens the screen for a device. type should be one of the non-place start types, since
     * initData reads this entity only for those.
     */
    public static void startActivity(Context context, DeviceEntity deviceEntity, int type) {
        Intent intent = new Intent();
        intent.setClass(context, ColorPickActivity.class);
        intent.putExtra(ColorPickActivity.DEVICE_ENTITY, deviceEntity);
        intent.putExtra(ColorPickActivity.START_TYPE, type);
        /**
         * 启动类型
         * 从群组中启动
         * 或者从灯中启动
         * */
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a scene. type should be START_TYPE_PLACE, because initData reads
     * SCENE_ENTITY only for that type.
     */
    public static void startActivity(Context context, SceneModeEntity sceneModeEntity, int type) {
        Intent intent = new Intent();
        intent.setClass(context, ColorPickActivity.class);
        intent.putExtra(ColorPickActivity.SCENE_ENTITY, sceneModeEntity);//传递Scene实体类
        intent.putExtra(ColorPickActivity.START_TYPE, type);//传递Type
        context.startActivity(intent);
    }

    /**
     * Sets the switch from code. autoButton stays raised during the change so the switch listener
     * sends no request if it runs. restart is then called directly so the controls follow the new
     * state.
     */
    public void setAutoCheck(boolean isCheck) {
        this.autoButton = true;
        this.mButton.setCheckedNoEvent(isCheck);
        this.autoButton = false;

        restart(isCheck, deviceEntity);
    }

    public void setAutoLight(int light) {
        mSeekLight.setProgress(light);
    }

    public void setAutoWeather(int weather) {
        mSeekWeather.setProgress(weather);
    }

    /**
     * A negative tag disables the mode spinner and any other tag enables it. The selection changes
     * only when it differs, and autoMode keeps the resulting callback from sending a mode request.
     */
    public void setAutoMode(int tag) {
        autoMode=true;
        if (tag < 0) {
            if (mSpiMode.isEnabled()) {
                mSpiMode.setEnabled(false);
            }
        } else {
            if (!mSpiMode.isEnabled()) {
                mSpiMode.setEnabled(true);
            }
        }
        if(tag!=mSpiMode.getSelectedItemPosition()){
            mSpiMode.setSelection(tag);
        }
    }

    /**
     * Values below 1 are ignored, so the alpha bar keeps its current progress.
     */
    public void setAutoColorA(int c) {
        if (c >= 1) {
            mSeekColorA.setProgress(c);
        }
    }

    /**
     * Shows lastColor in the preview, with a text colour picked by isColorDark so the hex label
     * stays readable.
     */
    private void setColor() {
        if (isColorDark(lastColor)) {
            mPieceColorTip.setTextColor(Color.WHITE);
        } else {
            mPieceColorTip.setTextColor(Color.BLACK);
        }
        String color = intColor2HexColor(lastColor);
        mPieceColorTip.setText(color);
        mPieceColorView.setBackgroundColor(lastColor);
    }

    /**
     * Darkness is 1 minus the weighted channel brightness over 255. Pure red gives 1 - 0.299 =
     * 0.701, which is dark, so white text is used. Yellow gives 1 - 0.886 = 0.114, which is light,
     * so black text is used.
     */
    private boolean isColorDark(@ColorInt int color) {
        double darkness = 1.0D - (0.299D * (double) Color.red(color) + 0.587D * (double) Color.green(color) + 0.114D * (double) Color.blue(color)) / 255.0D;
        return darkness >= 0.5D;
    }

    /**
     * Builds "#RRGGBB" from the colour and drops alpha, padding one-digit channels with a leading
     * zero. For example, red 10, green 255 and blue 0 become "a", "ff", "0", then "0a", "ff",
     * "00", and finally "#0AFF00".
     */
    private String intColor2HexColor(int color) {
        StringBuffer sb = new StringBuffer();
        String R = Integer.toHexString(Color.red(color));
        String G = Integer.toHexString(Color.green(color));
        String B = Integer.toHexString(Color.blue(color));
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("#");
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString().toUpperCase();
    }

    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_general_title_left:
                onBackPressed();
                break;
            // The group button stays visible only for group and place starts, so only those two
            // branches are reachable.
            case R.id.activity_color_pick_group:
                if (startType == START_TYPE_GROUP) {
                    ColorPickGroupEditorActivity.startActivity(ColorPickActivity.this, deviceEntity, groupTag);
                } else if (startType == START_TYPE_PLACE) {
                    ColorPickPlaceActivity.startActivity(ColorPickActivity.this, sceneModeEntity, false);
                }
                break;
            case R.id.tv_save_state:
                // Scenes save with DEVICE_TYPE_ALL, the scene id and group tag -1. Devices save
                // with the entity's own type, id, parent MAC and group tag.
                if (startType == START_TYPE_PLACE) {
                    SHDeviceManager.instance().reqSetYuHistory(SHLoginManager.instance().getLoginId(),
                            DBConstant.DEVICE_TYPE_ALL, sceneModeEntity.getSceneModeId(), mParentMac, -1);
                } else {
                    SHDeviceManager.instance().reqSetYuHistory(SHLoginManager.instance().getLoginId(), deviceEntity.getDeviceType(),
                            deviceEntity.getDeviceId(), deviceEntity.getParentMac(), deviceEntity.getGroupTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the current entity to the screen. For devices it hides the mode frame for the two YU
     * types, enables or disables the switch and mode spinner from the connection and expiry
     * status, selects the stored flash mode and sets the switch from the history status. For
     * scenes the switch is on only while the scene's action status is running.
     */
    public void refrushEntity() {
        boolean isArf=mDeviceType == SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_RGB_BULB |
                mDeviceType == SHBaseDefine.DeviceType.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY;
        if (startType != START_TYPE_PLACE) {
            if (isArf) //隐藏场景模式
            {
                framg_mode.setVisibility(View.GONE);
            }
            switch (deviceEntity.getDeviceWorkStatusType()) {
                case DBConstant.DEVICE_WORK_STATUS_DISCONNECTED://离线
                    setAutoCheck(false);
                    mButton.setEnabled(false);
                    mSpiMode.setEnabled(false);
                    break;
                case DBConstant.DEVICE_WORK_STATUS_CONNECTED://在线
                    mButton.setEnabled(true);
                    mSpiMode.setEnabled(true);
                    break;
            }
            // An expired device stays locked even when connected, because this runs after the
            // connection switch.
            if (deviceEntity.getDeviceStatusType() == DBConstant.DEVICE_STATUS_EXPIRED) {
                mButton.setEnabled(false);
                mSpiMode.setEnabled(false);
            }

            Log.e("test-entity",""+deviceEntity.getFlashMode());
            mSpiMode.setSelection(deviceEntity.getFlashMode());
            // Open, flash, discolour and volume-up all count as on, and closed counts as off. Any
            // other history status leaves the switch unchanged.
            switch (deviceEntity.getDeviceHistoryStatusType()) {
                case DBConstant.DEVICE_HISTORY_STATUS_OPEN:
                case DBConstant.DEVICE_HISTORY_STATUS_FLASH:
                case DBConstant.DEVICE_HISTORY_STATUS_DISCOLOR:
                case DBConstant.DEVICE_HISTORY_STATUS_VOL_UP:
                    setAutoCheck(true);
                    updateUsing();
                    break;
                case DBConstant.DEVICE_HISTORY_STATUS_CLOSED://关
                    setAutoCheck(false);
                    break;
            }

        } else {
            setAutoCheck(sceneModeEntity.getActionStatus() == DBConstant.ACTION_STATUS_TYPE_RUNNING);
        }
    }

    /**
     * Handles device events only outside place mode. Each update is matched against deviceId
     * before it changes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLightStateChange(DeviceEvent event) {
        if (startType != START_TYPE_PLACE) {
            switch (event.getEvent()) {
                case REQ_DEVICE_INFO_ING:
                    break;
                case REQ_DEVICE_INFO_SUCCESS:
                // A matching entity replaces the held one and is applied again. Entities for other
                // devices are ignored.
                case UPDATE_DEVICE_HISTORY_BY_SERVER:
                    if (startType != START_TYPE_PLACE) {
                        DeviceEntity entity = event.getDeviceEntity();
                        if(entity.getDeviceId()==deviceId){
                            this.deviceEntity = entity;
                            Log.e("test-reqDeviceList","flashMode:"+entity.getFlashMode());
                            refrushEntity();
                        }

                    }
                    break;
                case REQ_DEVICE_INFO_FAILED:
                    break;
                case UPDATE_DEVICE_HISTORY_BY_APP_ING:
                    playAnimation(true);/**-------进度逻辑按钮----------**/
                    break;
                case UPDATE_DEVICE_HISTORY_BY_APP_OK: {
                    DeviceEntity deviceEntity=event.getDeviceEntity();
                    Log.e("test-update-device","entity:"+deviceEntity);
                    // Without an entity, the first id in the event's id list identifies the
                    // device. An empty list or a different id means the event is skipped, as does
                    // an entity with a different id.
                    if (deviceEntity==null) {
                        Log.e("test-update-device","event.getCurrentDeviceIdList().size():"+event.getCurrentDeviceIdList().size());
                        if (event.getCurrentDeviceIdList().size()<=0) {
                            break;
                        }
                        Log.e("test-update-device","deviceId:"+deviceId+" event.getCurrentDeviceIdList().get(0)"
                                +String.valueOf(event.getCurrentDeviceIdList().get(0)));
                        if (deviceId!=event.getCurrentDeviceIdList().get(0)) {
                            break;
                        }
                    } else if (deviceEntity.getDeviceId()!=deviceId) {
                        Log.e("test-update-device","deviceId:"+deviceId+" entity.getDeviceId()"+deviceEntity.getDeviceId());
                        break;
                    }
                    playAnimation(false);
                    /**-------进度逻辑按钮----------**/
                    switch (event.getLatestDeviceStatus()){
                        case 0:
                            setAutoCheck(false);/**-------开关逻辑按钮----------**/
                            break;
                        case 1:
                            setAutoCheck(true);/**-------开关逻辑按钮----------**/
                            break;
                    }
                    break;
                }
                case UPDATE_DEVICE_HISTORY_BY_APP_FAIL:
                    // On failure or timeout the switch is flipped back. This undoes the optimistic
                    // change made by the switch listener, and restart reloads values from the
                    // entity.
                    setAutoCheck(!mButton.isChecked());/**-------开关逻辑按钮----------**/
                    playAnimation(false);/**-------进度逻辑按钮----------**/
                    break;
                case UPDATE_DEVICE_HISTORY_BY_APP_NET_TIMEOUT:
                    setAutoCheck(mButton.isChecked() ? false : true);/**-------开关逻辑按钮-----**/
                    playAnimation(false);/**-------进度逻辑按钮-----**/
                    break;
                case REQ_SET_YU_STATU_ING:
                    X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                    break;
                case REQ_SET_YU_STATU_SUCCESS:
                    X2ProgressHUD.showSuccessWithFinish(getString(R.string.btn_save_state_ok),null, 1000);
                    break;
                case REQ_SET_YU_STATU_FAILED:
                    X2ProgressHUD.showErrorWithFinish(getString(R.string.btn_save_state_fail), null, 1000);
                    break;
                // Fetches the device info again, and the answer comes back through
                // REQ_DEVICE_INFO_SUCCESS.
                case CREATE_RFGROUP_NOTIFY_SUCCESS:
                    SHDeviceManager.instance().reqDeviceInfo(SHLoginManager.instance().getLoginId(), deviceId);
                    break;
                default:
                    Log.e("onLightStateChange",""+event.getEvent());
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        isFont=true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared and any HUD is dismissed so no progress or notice stays up while the
        // screen is hidden.
        isFont=false;
        X2ProgressHUD.dismiss();
    }
    /**
     * The place-mode counterpart of onLightStateChange. Action 0 or 1 sets the switch, and a
     * failure flips it back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneStateChange(SceneEvent event) {
        if (startType == START_TYPE_PLACE) {
            switch (event.getEvent()) {
                case CHANGE_SCENE_MODE_ACTION_STATUS_ING:
                    playAnimation(true);/**-------进度逻辑按钮----------**/
                    break;
                case CHANGE_SCENE_MODE_ACTION_STATUS_OK:
                    playAnimation(false);/**-------进度逻辑按钮----------**/
                    switch (event.getSceneAction()) {
                        case 0:
                            setAutoCheck(false);/**-------开关逻辑按钮----------**/
                            break;
                        case 1:
                            setAutoCheck(true);/**-------开关逻辑按钮----------**/
                            break;
                    }
                    break;
                case CHANGE_SCENE_MODE_ACTION_STATUS_FAIL:
                    setAutoCheck(mButton.isChecked() ? false : true);/**-------开关逻辑按钮----------**/
                    playAnimation(false);/**-------进度逻辑按钮----------**/
                    break;
                default:
                    Log.e("onSceneStateChange",""+event.getEvent());
                    break;
            }
        }
    }

    /**
     * Handles only request code 399, and only when the result was not cancelled. The "pick_tag"
     * extra (default -1) becomes the entity's group tag and groupTag, and fresh device info is
     * then requested.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 399) {
            if (resultCode != RESULT_CANCELED) {//未取消时才执行
                deviceEntity.setGroupTag(data.getIntExtra("pick_tag", -1));
                groupTag = deviceEntity.getGroupTag();
                SHDeviceManager.instance().reqDeviceInfo(SHLoginManager.instance().getLoginId(), deviceId);
            }
        }
    }

    /**
     * In place mode, a scene being created or modified closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SceneEvent event) {
        if (startType == START_TYPE_PLACE) {
            switch (event.getEvent()) {
                case CREATE_SCENE_MODE_OK:
                case MODIFY_SCENE_MODE_OK:
                    finish();
                    break;
            }
        }
    }

    /**
     * Runs for every start type. In place mode the request carries the scene id held in deviceId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalMessage(GatewayEvent event) {
        switch (event.getEvent()) {
            case QRCODE_PARSE_OVER_NOTIFY_SUCCESS:
                SHDeviceManager.instance().reqDeviceInfo(SHLoginManager.instance().getLoginId(), deviceId);
                break;
        }
    }
}
