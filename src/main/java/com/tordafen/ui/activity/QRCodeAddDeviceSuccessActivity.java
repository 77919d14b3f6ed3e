/*
 * Shows a device just added by QR code so the user can rename it and edit its description, then
 * sends the changes with SHDeviceManager.reqModifyDevice. init reads the DeviceEntity from the
 * intent extra and requests every device in the user's room. The LOAD_OK DeviceEvent stores that
 * list in allDeviceList, which the finish click uses to reject a new name already taken. Events
 * for the modify request drive the progress HUD, and on success the activity posts
 * LocalDeviceEvent ADD_DEVICE_FROM_QRCODE_SUCCESS and finishes. Leaving by back or by the title
 * back button posts the same event with the current entity.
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
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Package     :com.tordafen.ui.activity
 * Description :二维码添加设备成功界面
 */
public class QRCodeAddDeviceSuccessActivity extends BaseActivity{

    private DeviceEntity mDeviceEntity;
    /**
     * Intent extra key under which startActivity passes the scanned DeviceEntity as a
     * Serializable.
     */
    private static final String COMPILING_DEVICE_INFO = "compiling_device_info";

    private EditText mDeviceName;
    private EditText mDeviceDesc;

    private TextView mDefaultName;
    private TextView mToolBarSave;
    private TextView mBottomFinish;

    private ImageView mImgQrcodeAddDeviceModifyNameClean;
    private ImageView mImgQrcodeAddDeviceModifyDescriptClean;

    /**
     * Stays null until a LOAD_OK event arrives with a list. The finish click uses it for the
     * duplicate-name check.
     */
    private List<DeviceEntity> allDeviceList;

    private int mDeviceType;
    private long mDeviceId;

    public static void startActivity(Context context, DeviceEntity deviceEntity) {
        Intent intent = new Intent();
        intent.putExtra(COMPILING_DEVICE_INFO, deviceEntity);
        intent.setClass(context, QRCodeAddDeviceSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_qrcode_add_device_success;
    }


    @Override
    protected void init() {
        // Without extras, mDeviceEntity stays null, so the finish button stays disabled and the
        // finish click does nothing.
        if (getIntent().getExtras() != null) {
            mDeviceEntity = (DeviceEntity) getIntent().getSerializableExtra(COMPILING_DEVICE_INFO);
        }

        // Requests every device category in the user's current room, with results arriving later
        // as DeviceEvent LOAD_* events. The login info is dereferenced directly, so a logged-in
        // user is expected.
        SHDeviceManager.instance().reqDeviceLists(SHLoginManager.instance().getLoginId(),SHLoginManager.instance().getLoginInfo().getInRoomId(),0L,DBConstant.DEVICE_CATEGORY_ALL);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        ((TextView) this.findViewById(R.id.tv_general_title_page_name)).setText(R.string.qrcode_add_device_new);
        mToolBarSave = (TextView) this.findViewById(R.id.tv_general_title_right);
        mToolBarSave.setVisibility(View.GONE);
        mBottomFinish = (TextView) findViewById(R.id.tv_qrcode_add_device_finish);
        // Disabled until a device entity is present; after that the name watcher drives it.
        mBottomFinish.setEnabled(false);

        mDefaultName = (TextView) findViewById(R.id.tv_qrcode_add_device_default_name);

        mDeviceName = (EditText) findViewById(R.id.et_qrcode_add_device_modify_name);
        mImgQrcodeAddDeviceModifyNameClean = (ImageView) findViewById(R.id.qrcode_add_device_modify_name_clean);

        mDeviceDesc = (EditText) findViewById(R.id.et_qrcode_add_device_descript);
        mImgQrcodeAddDeviceModifyDescriptClean = (ImageView) findViewById(R.id.qrcode_add_device_modify_descript_clean);

        // These setText calls run before setListener, so they trigger no watcher. For that reason
        // finish is enabled explicitly, and the clean icons keep the visibility set in the layout.
        if (mDeviceEntity != null) {
            mDefaultName.setText(mDeviceEntity.getDeviceName());

            mDeviceName.setText(mDeviceEntity.getDeviceName());
            mDeviceDesc.setText(mDeviceEntity.getDescription());

            mBottomFinish.setEnabled(true);
        }

        setListener();
    }

    private void setListener() {

        mDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clean icon shows for any text, spaces included, but finish needs non-blank
                // text after trimming. For "  " the icon shows while finish is disabled.
                if (s.length() > 0) {
                    mImgQrcodeAddDeviceModifyNameClean.setVisibility(View.VISIBLE);
                } else {
                    mImgQrcodeAddDeviceModifyNameClean.setVisibility(View.GONE);
                }
                String content = s.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    if (mBottomFinish.isEnabled()) {
                        mBottomFinish.setEnabled(false);
                    }
                } else {
                    if (!mBottomFinish.isEnabled()) {
                        mBottomFinish.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mDeviceDesc.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgQrcodeAddDeviceModifyDescriptClean.setVisibility(View.VISIBLE);
                } else {
                    mImgQrcodeAddDeviceModifyDescriptClean.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A clean icon empties its field, and the watcher then hides the icon; for the name field it
     * also disables finish.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrcode_add_device_modify_name_clean:
                mDeviceName.setText("");
                break;
            case R.id.qrcode_add_device_modify_descript_clean:
                mDeviceDesc.setText("");
                break;
            case R.id.tv_qrcode_add_device_finish:
                // 修改已扫描的设备信息
                String modifiedName = mDeviceName.getText().toString().trim();
                String modifiedDesc = mDeviceDesc.getText().toString().trim();

                if (mDeviceEntity != null) {

                    // A changed name is compared exactly and case-sensitively with every loaded
                    // name; keeping the device's own name skips the check. If the list has not
                    // loaded or is empty, no check runs.
                    if (allDeviceList != null &&allDeviceList.size() != 0 && !modifiedName.equals(mDefaultName.getText().toString().trim())) {
                        for (DeviceEntity deviceEntity : allDeviceList) {
                            String deviceName = deviceEntity.getDeviceName();
                            if (modifiedName.equals(deviceName)){
                                X2ProgressHUD.showInfo(getString(R.string.device_setting_device_occupied));
                                return;
                            }
                        }
                    }

                    // The entity is changed in place before the server answers, so any later
                    // ADD_DEVICE_FROM_QRCODE_SUCCESS post carries the edited values whatever the
                    // result.
                    mDeviceEntity.setDeviceName(modifiedName);
                    mDeviceEntity.setDescription(modifiedDesc);
                    SHDeviceManager.instance().reqModifyDevice(SHLoginManager.instance().getLoginId(),mDeviceEntity);

                }
                break;
            case R.id.tv_general_title_left://左上角返回按钮
                // The title back button finishes directly without going through onBackPressed, so
                // it posts the event itself.
                EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.ADD_DEVICE_FROM_QRCODE_SUCCESS, mDeviceEntity));
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The event is posted after super.onBackPressed returns, so both back paths send the same
        // ADD_DEVICE_FROM_QRCODE_SUCCESS event.
        super.onBackPressed();

        EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.ADD_DEVICE_FROM_QRCODE_SUCCESS, mDeviceEntity));
    }


    /**START------------------------------------ EventBus 事件监听------------------------------------START*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent event) {
        DeviceEvent.Event evt = event.getEvent();

        switch (evt) {
            case REQ_MODIFY_DEVICE_INFO_ING:
                X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                break;
            // Network failure and timeout share one message. The screen stays open, so the user
            // can press finish again.
            case REQ_MODIFY_DEVICE_INFO_NET_FAIL:
            case REQ_MODIFY_DEVICE_INFO_NET_TIMEOUT:
                X2ProgressHUD.showError(getString(R.string.general_fail_to_connect_server));
                break;
            case REQ_MODIFY_DEVICE_INFO_FAIL:
                X2ProgressHUD.showError(getString(R.string.device_setting_modify_failed));

                break;
            case REQ_MODIFY_DEVICE_INFO_OK:
                // The event is posted before the success HUD, and the activity then finishes from
                // the HUD's dismiss callback.
                EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.ADD_DEVICE_FROM_QRCODE_SUCCESS, mDeviceEntity));

                X2ProgressHUD.showSuccessWithFinish(getString(R.string.device_setting_modify_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        finish();
                    }
                }, 0L);
                break;
            // After a failed list load, allDeviceList keeps its previous value, which is null if
            // no list ever arrived, and the duplicate check is then skipped.
            case LOAD_FAIL:
            case LOAD_NET_FAIL:
            case LOAD_NET_TIMEOUT:
                X2ProgressHUD.showError(getString(R.string.general_get_device_list_fail));
                break;
            case LOAD_OK:
                List<DeviceEntity> deviceEntityList = event.getDeviceEntityList();
                // A null list leaves any earlier list in place.
                if (deviceEntityList != null) {
                    allDeviceList = deviceEntityList;
                }
                break;
        }
    }
    /**END------------------------------------ EventBus 事件监听------------------------------------END*/
}
