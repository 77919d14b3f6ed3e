/*
 * Lets the user choose which devices to put in a share. It requests the device list from
 * SHDeviceManager and receives it as a DeviceEvent. The filtered list is kept in mDeviceLists, and
 * each entry's checked flag is the selection. selectedCount keeps a running total of checked
 * entries, and refreshUI turns it into the confirm button's state, the toolbar's select-all text
 * and isSelectAll. Confirm copies the checked devices into the host activity's share entity, then
 * shows CreateDeviceShareFragment on top of this one.
 */
package com.tordafen.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.ui.activity.ChooseShareDevicesActivity;
import com.tordafen.ui.adapter.CreateShareDeviceAdapter;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseShareDevicesFragment extends BaseFragment {

    private ChooseShareDevicesActivity mActivity;
    private RecyclerView mRvDeviceList;//设备列表
    private TextView mBtConfirm;//确定
    private TextView mTvSelectedCount;//已选数量
    /**
     * Starts empty and is replaced on each successful load. The adapter is always given this list.
     */
    private List<DeviceEntity> mDeviceLists;
    private CreateShareDeviceAdapter createShareDeviceAdapter;
    /**
     * Adjusted by item clicks and set outright by select-all. It is not recounted from the list.
     */
    private int selectedCount;//选中设备数
    /**
     * Set only by refreshUI. It tells doRightTvClick whether to check or uncheck everything.
     */
    private boolean isSelectAll;//当前是否是全选状态

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        tvToolBarTitle.setText(R.string.location_share_config_choose_device_default_title);
        tvToolBarRight.setVisibility(View.VISIBLE);
        tvToolBarRight.setText(R.string.general_select_all);
        tvToolBarRight.setOnClickListener(this);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        ivToolBarLeftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.btn_general_back_arrow_selector), null, null, null);
    }


    @Override
    public void doLeftBtnClick() {
        mActivity.onBackPressed();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The host must be a ChooseShareDevicesActivity. Its mUserId, mRoomId and mShareEntity are
        // read here and on confirm.
        mActivity = (ChooseShareDevicesActivity) getActivity();
        mDeviceLists = new ArrayList<>();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public View addContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_choose_share_devices, null);
        init(view);
        return view;
    }

    private void init(View view) {
        mBtConfirm = (TextView) view.findViewById(R.id.tv_device_share_device_list_confirm);
        mTvSelectedCount = (TextView) view.findViewById(R.id.tv_device_share_selected_count);
        mRvDeviceList = (RecyclerView) view.findViewById(R.id.rv_device_share_device_list);
        initDeviceList();
        setListener();
    }

    private void initDeviceList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvDeviceList.setLayoutManager(layoutManager);
        mRvDeviceList.addItemDecoration(new RecycleViewDivider(
                getContext(), 0, 1, Color.TRANSPARENT));
        createShareDeviceAdapter = new CreateShareDeviceAdapter(getContext());
        mRvDeviceList.setAdapter(createShareDeviceAdapter);
        // Asks for every device category in the user's room. The reply arrives later in
        // onDeviceMsgEvent.
        SHDeviceManager.instance().reqDeviceLists(mActivity.mUserId, mActivity.mRoomId, 0, DBConstant.DEVICE_CATEGORY_ALL);
    }


    /**
     * 刷新设备列表
     */
    private void updateDeviceList() {
        if (mDeviceLists != null)
            createShareDeviceAdapter.updateDeviceList(mDeviceLists);
    }

    /**
     * 过滤设备列表：开关/场景类设备只保留指定类型，其余设备全部保留
     */
    private List<DeviceEntity> removeDuplicateLogic(List<DeviceEntity> deviceEntityList) {
        List<DeviceEntity> usefulDeviceList = new ArrayList<>();
        for (DeviceEntity deviceEntity : deviceEntityList) {
            if (deviceEntity.getDeviceCategory() != DBConstant.DEVICE_CATEGORY_FREECONTROL
                    && deviceEntity.getDeviceCategory() != DBConstant.DEVICE_CATEGORY_ZB_SWITCH
                    && deviceEntity.getDeviceCategory() != DBConstant.DEVICE_CATEGORY_YU_SWITCH) {
                usefulDeviceList.add(deviceEntity);
                continue;
            }

            if (deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A
                    && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_A) {
                continue;
            }
            usefulDeviceList.add(deviceEntity);
        }
        return usefulDeviceList;
    }


    private void setListener() {
        mBtConfirm.setOnClickListener(this);
        createShareDeviceAdapter.setOnItemClickListener(new CreateShareDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, DeviceEntity deviceEntity) {

                boolean checked = deviceEntity.isChecked();
                // The count changes before the flag flips, so it follows the clicked entity's
                // state from before the click.
                if (checked) {
                    selectedCount--;
                } else {
                    selectedCount++;
                }
                for (int i = 0; i < mDeviceLists.size(); i++) {
                    DeviceEntity device = mDeviceLists.get(i);
                    // Finds the entry by device id and inverts that entry's checked flag, then
                    // stops at the first match.
                    if (device.getDeviceId() == deviceEntity.getDeviceId()) {
                        device.setChecked(!device.isChecked());
                        mDeviceLists.set(i, device);
                        break;
                    }
                }
                updateDeviceList();
                refreshUI(selectedCount);
            }
        });
    }

    private void refreshUI(int selectedCount) {

        // With 3 devices: a count of 0 disables confirm, 1 or 2 enables it with "select all" text,
        // and 3 switches the text to cancel and sets isSelectAll. Any count at or above the list
        // size takes the last branch.
        if (selectedCount == 0) {
            mBtConfirm.setEnabled(false);
            tvToolBarRight.setText(R.string.general_select_all);
            isSelectAll = false;
        } else if (selectedCount > 0 && selectedCount < mDeviceLists.size()) {
            mBtConfirm.setEnabled(true);
            tvToolBarRight.setText(R.string.general_select_all);
            isSelectAll = false;
        } else {
            mBtConfirm.setEnabled(true);
            tvToolBarRight.setText(R.string.general_select_all_cancel);
            isSelectAll = true;
        }

        mTvSelectedCount.setText(selectedCount + "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_device_share_device_list_confirm://确定按钮
                List<DeviceEntity> selectDevices = new ArrayList<>();
                // Collects the devices in list order, keeping only those whose checked flag is
                // set.
                for (DeviceEntity device : mDeviceLists) {
                    if (device.isChecked())
                        selectDevices.add(device);
                }
                mActivity.mShareEntity.setDeviceInfoList(selectDevices);
                // Must run after setDeviceInfoList, so the next page sees the chosen devices.
                turnToCreateDeviceShareFragment();
                break;
        }
    }

    /**
     * 全选按钮点击
     */
    @Override
    public void doRightTvClick() {
        super.doRightTvClick();
        // Toggles between clearing every flag and setting every flag. The count becomes 0 or the
        // full list size to match.
        if (isSelectAll) {
            this.selectedCount = 0;
            refreshUI(selectedCount);
            for (int i = 0; i < mDeviceLists.size(); i++) {
                DeviceEntity deviceEntity = mDeviceLists.get(i);
                deviceEntity.setChecked(false);
                mDeviceLists.set(i, deviceEntity);
            }
        } else {
            this.selectedCount = mDeviceLists.size();
            refreshUI(selectedCount);
            for (int i = 0; i < mDeviceLists.size(); i++) {
                DeviceEntity deviceEntity = mDeviceLists.get(i);
                deviceEntity.setChecked(true);
                mDeviceLists.set(i, deviceEntity);
            }
        }
        updateDeviceList();

    }


    /**
     * 开启创建设备分享页面
     */
    private void turnToCreateDeviceShareFragment() {
        CreateDeviceShareFragment createDeviceShareFragment = new CreateDeviceShareFragment();
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        // Adds the next page over this one and hides this one instead of replacing it. Together
        // with the back stack entry, pressing back returns here with the selection intact.
        ft.add(R.id.fl_share_device_content_container, createDeviceShareFragment).hide(this);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgEvent(DeviceEvent event) {
        switch (event.getEvent()) {
            case LOAD_NET_FAIL:
            case LOAD_NET_TIMEOUT:
            case LOAD_FAIL:
                MyToast.showLong(getContext(), R.string.general_get_device_list_fail);

                break;
            case LOAD_OK:
                List<DeviceEntity> deviceEntityList = event.getDeviceEntityList();
                if (deviceEntityList != null) {
                    // A LOAD_OK event with a null list leaves the current list and selection
                    // untouched.
                    mDeviceLists = removeDuplicateLogic(deviceEntityList);
                    updateDeviceList();
                }
                break;
        }
    }


}
