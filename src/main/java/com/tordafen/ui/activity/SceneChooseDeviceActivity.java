/*
 * Lets the user pick devices of the current room to add to a scene, either as actions or as
 * trigger terms. startActivity passes the scene id, the mode and the ids to exclude. initData
 * reads these and requests the device list, whose LOAD_OK event fills two parallel lists: the
 * eligible devices and their selection flags. Row clicks flip a flag and redraw through
 * updateChooseDevices. Confirm turns the selected devices into default SceneModeActionEntity or
 * SceneModeTermEntity objects, posts them on EventBus and closes the screen.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.SceneModeActionEntity;
import com.tordafen.DB.entity.SceneModeTermEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.SceneActionEvent;
import com.tordafen.shservice.event.SceneTermEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.SceneSettingDeviceListAdapter;
import com.tordafen.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 情景设置中选择设备
 */
public class SceneChooseDeviceActivity extends BaseActivity {

    /**
     * Intent extra keys shared by startActivity and initData.
     */
    private static final String SCENE_MODE_ID = "scene_mode_id";
    private static final String IS_ADD_ACTIONS = "is_add_actions";
    private static final String INVALIDATE_IDS = "invalidate_ids";

    private long mSceneModeId;
    private boolean isAddActions;
    /**
     * Ids the caller wants kept out of the choice list; empty when no array was passed.
     */
    private List<Long> mInvalidateIds;

    /**
     * validDeviceList and isDeviceSelectList stay index-aligned: flag i is the selection of device
     * i, and LOAD_OK appends to both together.
     */
    private List<DeviceEntity> validDeviceList;
    private List<Boolean> isDeviceSelectList;
    private List<DeviceEntity> selectedDeviceList;

    private RecyclerView mRvChooseDeviceList;
    private SceneSettingDeviceListAdapter chooseDeviceAdapter;

    private TextView mTvAvailableSelect, mTvAvailableCounts, mTvConfirm;

    /**
     * isAddActions decides what confirm builds: scene actions when true, trigger terms when false.
     */
    public static void startActivity(Context context, long[] invalidateDeviceIds, long sceneModeId, boolean isAddActions) {
        Intent intent = new Intent();
        intent.putExtra(INVALIDATE_IDS, invalidateDeviceIds);
        intent.putExtra(IS_ADD_ACTIONS, isAddActions);
        intent.putExtra(SCENE_MODE_ID, sceneModeId);
        intent.setClass(context, SceneChooseDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_scene_setting_choose_device;
    }

    @Override
    protected void init() {
        // initData comes first so all lists exist before any click or event, and it sends the
        // device request whose reply arrives as a DeviceEvent.
        initData();
        initView();
    }

    private void initData() {
        mInvalidateIds = new ArrayList<>();
        validDeviceList = new ArrayList<>();
        isDeviceSelectList = new ArrayList<>();
        selectedDeviceList = new ArrayList<>();
        Intent intent = getIntent();

        if (intent.getExtras() != null) {
            // Missing extras leave the scene id at 0 and isAddActions false, which means term
            // mode.
            mSceneModeId = intent.getLongExtra(SCENE_MODE_ID, 0);
            isAddActions = intent.getBooleanExtra(IS_ADD_ACTIONS, false);

            long[] invalidateIdArray = intent.getLongArrayExtra(INVALIDATE_IDS);
            if (invalidateIdArray != null) {
                for (long id : invalidateIdArray) {
                    mInvalidateIds.add(id);
                }
            }
        }

        // Asks for every category in the logged-in user's current room; LOAD_OK then filters the
        // result.
        SHDeviceManager.instance().reqDeviceLists(SHLoginManager.instance().getLoginId(), SHLoginManager.instance().getLoginInfo().getInRoomId(), 0L, DBConstant.DEVICE_CATEGORY_ALL);
    }

    private void initView() {
        TextView tvGeneralLeft = (TextView) findViewById(R.id.tv_general_title_left);
        tvGeneralLeft.setText("");

        TextView tvGeneralTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        tvGeneralTitle.setText(R.string.scene_setting_choose_device);

        TextView tvGeneralRight = (TextView) findViewById(R.id.tv_general_title_right);
        tvGeneralRight.setVisibility(View.GONE);

        mTvAvailableSelect = (TextView) findViewById(R.id.tv_scene_setting_available_devices_select);
        mTvAvailableCounts = (TextView) findViewById(R.id.tv_scene_setting_available_devices_count);
        mTvConfirm = (TextView) findViewById(R.id.tv_scene_setting_device_list_confirm);
        mRvChooseDeviceList = (RecyclerView) findViewById(R.id.rv_scene_setting_device_list);
        initChooseDeviceRv();
    }

    private void initChooseDeviceRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvChooseDeviceList.setLayoutManager(layoutManager);
        mRvChooseDeviceList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, 0));

        chooseDeviceAdapter = new SceneSettingDeviceListAdapter(this);
        mRvChooseDeviceList.setAdapter(chooseDeviceAdapter);

        chooseDeviceAdapter.setOnItemClickListener(new SceneSettingDeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, DeviceEntity deviceEntity) {
                // Toggles the clicked row's flag, e.g. [false, true, false] clicked at 0 becomes
                // [true, true, false], and the redraw shows 2 selected.
                isDeviceSelectList.set(position, !isDeviceSelectList.get(position));
                updateChooseDevices();
            }
        });
    }

    private void updateChooseDevices() {
        if (validDeviceList != null) {
            // The adapter gets both full lists on every change, not just the changed row.
            chooseDeviceAdapter.setSceneChoooseDevices(validDeviceList, isDeviceSelectList);
            int selectCount = hasSelect(isDeviceSelectList);
            mTvAvailableSelect.setText("" + selectCount);
            mTvAvailableCounts.setText("" + validDeviceList.size());

            // Confirm stays enabled only while at least one device is selected.
            if(isDeviceSelectList.contains(true)){
                mTvConfirm.setEnabled(true);
            }else{
                mTvConfirm.setEnabled(false);
            }
        }
    }

    /**
     * Counts the true entries; an empty list gives 0.
     */
    private int hasSelect(List<Boolean> list) {
        int count = 0;
        for (boolean isSelected : list) {
            if (isSelected) {
                count++;
            }
        }
        return count;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;

            case R.id.tv_scene_setting_device_list_confirm:
                // The selection is rebuilt from the flags on each confirm, in list order, so
                // repeated confirms never duplicate devices.
                selectedDeviceList.clear();
                for (int i = 0; i < isDeviceSelectList.size(); i++) {
                    Boolean isSelected = isDeviceSelectList.get(i);
                    if (isSelected) {
                        selectedDeviceList.add(validDeviceList.get(i));
                    }
                }

                if (isAddActions) {
                    List<SceneModeActionEntity> addedSceneModeActions = new ArrayList<>();

                    for (DeviceEntity deviceEntity : selectedDeviceList) {
                        SceneModeActionEntity modeActionEntity = new SceneModeActionEntity();
                        // Each action starts with id 0, sequence 0, closed status and zero
                        // infrared fields; only the scene id and the device's id, name,
                        // description, type and icon are filled in.
                        modeActionEntity.setSceneModeActionId(0L);
                        modeActionEntity.setSceneModeId(mSceneModeId);
                        modeActionEntity.setDeviceId(deviceEntity.getDeviceId());
                        modeActionEntity.setDeviceName(deviceEntity.getDeviceName());
                        modeActionEntity.setDeviceDescrip(deviceEntity.getDescription());
                        modeActionEntity.setSeqNo(0);
                        modeActionEntity.setDeviceStatus(DBConstant.DEVICE_HISTORY_STATUS_CLOSED);
                        modeActionEntity.setInfraredLno(0);
                        modeActionEntity.setInfraredSendCount(0);
                        modeActionEntity.setDeviceType(deviceEntity.getDeviceType());
                        modeActionEntity.setIconName(deviceEntity.getIconMaterial());

                        addedSceneModeActions.add(modeActionEntity);
                    }

                    // The chosen actions return to the opener through EventBus, not an activity
                    // result, and this screen then closes.
                    EventBus.getDefault().post(new SceneActionEvent(SceneActionEvent.Event.CHOOSE_ACTIONS_SUCCESS, addedSceneModeActions));
                    finish();

                } else {
                    List<SceneModeTermEntity> addedSceneModeTerms = new ArrayList<>();

                    for (DeviceEntity deviceEntity : selectedDeviceList) {
                        SceneModeTermEntity modeTermEntity = new SceneModeTermEntity();
                        // Each term defaults to an equal trigger with value 1, joined by AND, with
                        // id and sequence 0.
                        modeTermEntity.setSceneModeTermId(0L);
                        modeTermEntity.setSceneModeId(mSceneModeId);
                        modeTermEntity.setDeviceId(deviceEntity.getDeviceId());
                        modeTermEntity.setDeviceName(deviceEntity.getDeviceName());
                        modeTermEntity.setDeviceDescrip(deviceEntity.getDescription());
                        modeTermEntity.setTriggerType(DBConstant.TRIGGER_TYPE_EQUAL);
                        modeTermEntity.setTriggerValue(1);
                        modeTermEntity.setRelationType(DBConstant.TERM_RELATION_TYPE_AND);
                        modeTermEntity.setTermSeqNo(0);
                        modeTermEntity.setDeviceType(deviceEntity.getDeviceType());
                        modeTermEntity.setIconName(deviceEntity.getIconMaterial());

                        addedSceneModeTerms.add(modeTermEntity);
                    }

                    EventBus.getDefault().post(new SceneTermEvent(SceneTermEvent.Event.CHOOSE_TERMS_SUCCESS, addedSceneModeTerms));
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Subscribe the event in UI thread
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent event) {
        switch (event.getEvent()) {

            // 设备列表的相关操作
            case LOAD_FAIL:
            case LOAD_NET_FAIL:
            case LOAD_NET_TIMEOUT:
                X2ProgressHUD.showError(getString(R.string.general_get_device_list_fail));
                break;

            case LOAD_OK:
                List<DeviceEntity> deviceEntityList = event.getDeviceEntityList();
                // An empty device list leaves the list empty and confirm disabled.
                if (deviceEntityList.size() != 0) {

                    for (int i = 0; i < deviceEntityList.size(); i++) {
                        DeviceEntity deviceEntity = deviceEntityList.get(i);
                        long deviceId = deviceEntity.getDeviceId();
                        int deviceCategory = deviceEntity.getDeviceCategory();

                        // Devices in categories 0x0A00, 0x0200 and 0x2300 are left out, as are ids
                        // the caller excluded; deviceId is boxed to Long, so contains compares by
                        // value with the Long list.
                        if (deviceCategory != 0x0A00 && deviceCategory != 0x0200 && deviceCategory != 0x2300) {
                            if (!mInvalidateIds.contains(deviceId)) {
                                validDeviceList.add(deviceEntity);
                                isDeviceSelectList.add(false);
                            }
                        }
                    }

                    // If no device qualifies, the view is not refreshed and the counts keep their
                    // layout values.
                    if (validDeviceList.size() != 0) {
                        updateChooseDevices();
                    }
                }
                break;

            default:
                break;
        }
    }
}
