/*
 * Lets the user rename a device and edit its description, with the device passed in as a
 * serializable intent extra. At start the screen requests the device list of the user's current
 * room, which arrives as a `LOAD_OK` `DeviceEvent`; saving uses that list to reject a name already
 * taken by another device. The save button is enabled only while the trimmed name is non-empty.
 * Saving writes the new values into the entity and sends a modify request. On success, the
 * modified entity is posted as a `LocalDeviceEvent` and the screen closes after a success HUD.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.alert.X2OverallHUD;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyDeviceInfoActivity extends BaseActivity {
    /**
     * Intent extra key shared by `startActivity` and `init`.
     */
    private static final String COMPILING_DEVICE_INFO = "compiling_device_info";
    private TextView mToolBarSave;
    private EditText mDeviceName;
    private ImageView mImgDeviceSettingModifyNameClean;
    private ImageView mImgDeviceSettingModifyDescriptClean;
    private EditText mDeviceDesc;
    private DeviceEntity mDeviceEntity;
    /**
     * Stays null until a `LOAD_OK` event with a non-null list arrives; while null, the
     * duplicate-name check is skipped.
     */
    private List<DeviceEntity> allDeviceList; //当前房间的设备列表

    public static void startActivity(Context context, DeviceEntity deviceEntity) {
        Intent intent = new Intent();
        intent.putExtra(COMPILING_DEVICE_INFO, deviceEntity);
        intent.setClass(context, ModifyDeviceInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_modify_device_info;
    }

    /**
     * The device-list request is sent before the views are built; its reply is handled later in
     * `onMessageEvent`. Without the extra, `mDeviceEntity` stays null and the save action does
     * nothing.
     */
    @Override
    protected void init() {
        if ( getIntent().getExtras() != null ) {
            mDeviceEntity = (DeviceEntity) getIntent().getSerializableExtra(COMPILING_DEVICE_INFO);
        }
        // 请求设备列表
        SHDeviceManager.instance().reqDeviceLists(SHLoginManager.instance().getLoginId(), SHLoginManager.instance().getLoginInfo().getInRoomId(), 0, 0);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.device_setting_page_title);
        mToolBarSave = (TextView) findViewById(R.id.tv_general_title_right);
        mToolBarSave.setText(R.string.general_save);
        // Disabled until a device is loaded or a non-blank name is typed.
        mToolBarSave.setEnabled(false);

        mDeviceName = (EditText) findViewById(R.id.et_device_setting_modify_name);
        mImgDeviceSettingModifyNameClean = (ImageView) findViewById(R.id.device_setting_modify_name_clean);
        mDeviceDesc = (EditText) findViewById(R.id.et_device_setting_modify_descript);
        mImgDeviceSettingModifyDescriptClean = (ImageView) findViewById(R.id.device_setting_modify_descript_clean);
        // The text watchers are attached after this prefill, so it does not trigger them; the save
        // button is enabled directly instead, even if the stored name is blank.
        if ( mDeviceEntity != null ) {
            mDeviceName.setText(mDeviceEntity.getDeviceName());
            mDeviceDesc.setText(mDeviceEntity.getDescription());
            mToolBarSave.setEnabled(true);
        }
        setListener();
    }

    private void setListener() {
        /** 设备名称变化监听事件 **/
        mDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows for any text, including spaces only.
                if (s.length() > 0) {
                    mImgDeviceSettingModifyNameClean.setVisibility(View.VISIBLE);
                } else {
                    mImgDeviceSettingModifyNameClean.setVisibility(View.GONE);
                }
                // Save follows the trimmed name. For example, "  " disables it and " a " enables
                // it.
                String trim = s.toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    if (mToolBarSave.isEnabled()) {
                        mToolBarSave.setEnabled(false);
                    }
                } else {
                    if (!mToolBarSave.isEnabled()) {
                        mToolBarSave.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /** 设备描述变化监听事件 **/
        mDeviceDesc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgDeviceSettingModifyDescriptClean.setVisibility(View.VISIBLE);
                } else {
                    mImgDeviceSettingModifyDescriptClean.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.device_setting_modify_name_clean:
                // 设备名称清空
                mDeviceName.setText("");
                break;
            case R.id.device_setting_modify_descript_clean:
                // 设备描述清空
                mDeviceDesc.setText("");
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:
                // Both values are trimmed before checking and saving, so " Lamp " is stored as
                // "Lamp".
                String toModifyName = mDeviceName.getText().toString().trim();
                String toModifyDesc = mDeviceDesc.getText().toString().trim();
                if (mDeviceEntity != null) {
                    //检查名称是否与其他设备重复
                    if (allDeviceList != null && allDeviceList.size() != 0) {
                        for (DeviceEntity d : allDeviceList) {
                            if (d.getDeviceId() != mDeviceEntity.getDeviceId()) { //排除当前设备
                                String localName = d.getDeviceName();
                                if (toModifyName.equals(localName)) {
                                    // 名称被占用
                                    X2ProgressHUD.showInfo(getString(R.string.device_setting_device_occupied));
                                    // Returns before the entity is changed or any request is sent.
                                    return;
                                }
                            }
                        }
                    }
                    mDeviceEntity.setDeviceName(toModifyName);
                    mDeviceEntity.setDescription(toModifyDesc);
                    SHDeviceManager.instance().reqModifyDevice(SHLoginManager.instance().getLoginId(), mDeviceEntity);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent sEvent) {

        switch ( sEvent.getEvent() ) {
            case REQ_MODIFY_DEVICE_INFO_ING:
                X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                break;
            case REQ_MODIFY_DEVICE_INFO_NET_FAIL:
            case REQ_MODIFY_DEVICE_INFO_NET_TIMEOUT:
                X2ProgressHUD.showError(getString(R.string.general_fail_to_connect_server));
                break;
            case REQ_MODIFY_DEVICE_INFO_FAIL:
                X2ProgressHUD.showError(getString(R.string.device_setting_modify_failed));
                break;
            case REQ_MODIFY_DEVICE_INFO_OK:
                // Posts the same entity object that now carries the new name and description.
                EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.MODIFY_DEVICE_INFO_SUCCESS, mDeviceEntity));
                if ( SHHotelManager.instance().getInRoomEntity().isBindingZhaoYun() ) {
                    MyToast.show(getApplicationContext(), getString(R.string.toast_rebind_zhaoyun));
                }
                // The activity finishes from the HUD's dismiss callback rather than immediately.
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.device_setting_modify_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        ModifyDeviceInfoActivity.this.finish();
                    }
                }, 0);
                break;
            // A failed list load only shows an error; any earlier list is kept, and if none
            // arrived the duplicate check is skipped.
            case LOAD_FAIL:
            case LOAD_NET_FAIL:
            case LOAD_NET_TIMEOUT:
                X2ProgressHUD.showError(getString(R.string.general_get_device_list_fail));
                break;
            case LOAD_OK:
                List<DeviceEntity> deviceEntityList = sEvent.getDeviceEntityList();
                // A null list leaves the previous value unchanged.
                if ( deviceEntityList != null ) {
                    allDeviceList = deviceEntityList;
                }
                break;
        }
    }
}
