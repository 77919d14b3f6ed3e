/*
 * Lets the user pick which devices a switch group controls and saves that choice. initData seeds
 * the selection from the group's stored member ids, and initView asks SHDeviceManager for the full
 * device list. The LOAD_OK device event then fills two parallel lists, validDeviceList and
 * isDeviceSelectList, which share indexes and feed the adapter. Taps on rows and on the title's
 * select-all label flip those flags and the counter, and refreshUI keeps the confirm button and
 * the label in step with the count. Confirm turns the flags back into device ids, writes them into
 * the group and sends it through SHGroupManager.onCreateGroup, and the GroupEvent reply shows a
 * HUD and closes the screen.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.GroupEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.GroupEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHGroupManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.SwitchBindDeviceAdapter;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.Logger;
import com.tordafen.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchBindChooseDeviceActivity extends BaseActivity {
    Logger logger = Logger.getLogger(getClass());
    /**
     * Intent extra key under which startActivity stores the GroupEntity and initData reads it
     * back.
     */
    private static final String GROUP_INFO = "group_info";
    private TextView mTvRight;
    private TextView mTvChooseConfirm;
    private TextView mTvSelectedCount;
    private TextView mTvSelectedTotal;
    private RecyclerView mRvChooseDeviceList;//有效设备列表

    private GroupEntity groupEntity;
    /**
     * Set only by refreshUI. It becomes true once the count reaches the number of listed devices,
     * which makes the title label act as deselect-all.
     */
    private boolean isSelectAll;
    /**
     * Seeded in initData from the group's stored ids, before the device list arrives, and recounted
     * from the flags when it arrives. After that it is changed only by taps and by select-all or
     * deselect-all.
     */
    private int selectedDeviceCount = 0;//选择的设备数
    /**
     * Member ids of the group. Until confirm it holds the incoming group's ids and is used only to
     * mark matching devices as selected. Confirm clears it and refills it from the flags.
     */
    private List<Long> selectedDeviceList;
    /**
     * Devices shown in the list, without the filtered categories. Index i here pairs with index i
     * in isDeviceSelectList, so both lists are always appended together.
     */
    private List<DeviceEntity> validDeviceList;
    private List<Boolean> isDeviceSelectList; // 标记设备是否被选中
    private SwitchBindDeviceAdapter chooseDeviceAdapter;



    @Override
    public int getLayoutResID() {
        return R.layout.activity_modify_group_member;
    }

    /**
     * Callers pass either an existing group or a new one with an empty member list. initData reads
     * the group back under GROUP_INFO.
     */
    public static void startActivity(
            Context ctx, GroupEntity groupEntity) {
        Intent intent = new Intent();
        intent.putExtra(GROUP_INFO, groupEntity);


        intent.setClass(ctx, SwitchBindChooseDeviceActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void init() {
        // initData must run first, because initView starts the device request whose reply checks
        // ids against selectedDeviceList.
        initData();
        initView();
    }

    private void initData() {
        validDeviceList = new ArrayList<>();
        isDeviceSelectList = new ArrayList<>();
        selectedDeviceList = new ArrayList<>();
        Intent intent = getIntent();

        if (intent.getExtras() != null) {
            groupEntity = (GroupEntity) intent.getExtras().getSerializable(GROUP_INFO);
            // A null id list leaves the selection empty and the counter at zero.
            List<Long> objectIdList = groupEntity.getObjectIdList();
            logger.d("initData-SwitchBindChooseDeviceActivity:" + (objectIdList != null ? objectIdList.size() : 0));
            if (objectIdList != null) {
                selectedDeviceList.addAll(objectIdList);
                logger.d("for-objectIdList:" + objectIdList.toString());
                selectedDeviceCount = selectedDeviceList.size();
            }
        }
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        tvTitle.setText(R.string.group_bind_page_title);

        mTvRight = (TextView) findViewById(R.id.tv_general_title_right);
        mTvRight.setText(R.string.general_select_all);

        mTvChooseConfirm = (TextView) findViewById(R.id.tv_switch_bind_choose_device_list_confirm);

        mTvSelectedCount = (TextView) findViewById(R.id.tv_group_bind_count);
        mTvSelectedTotal = (TextView) findViewById(R.id.tv_group_bind_total);

        mRvChooseDeviceList = (RecyclerView) findViewById(R.id.rv_group_bind_device_list);

        // The adapter must exist before setListener attaches the row listener. The device request
        // that follows (all categories, logged-in room) answers later as a DeviceEvent, so the
        // list stays empty until LOAD_OK.
        initChooseDeviceRv();
        // 查询设备列表
        SHDeviceManager.instance().reqDeviceLists(SHLoginManager.instance().getLoginId(),
                SHLoginManager.instance().getLoginInfo().getInRoomId(), 0L, DBConstant.DEVICE_CATEGORY_ALL);

        setListener();
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_right:

                // Acts as a toggle driven by isSelectAll: when everything is selected it clears
                // all flags, otherwise it sets all of them. refreshUI runs before the flags
                // change, but it reads only the count. updateChooseDevices then pushes the new
                // flags to the adapter.
                if (isSelectAll) {
                    // 全不选
                    selectedDeviceCount = 0;
                    refreshUI(selectedDeviceCount);
                    for (int i = 0; i < isDeviceSelectList.size(); i++) {
                        isDeviceSelectList.set(i, false);
                    }
                } else {
                    // 全选
                    selectedDeviceCount = validDeviceList.size();
                    refreshUI(selectedDeviceCount);
                    for (int i = 0; i < isDeviceSelectList.size(); i++) {
                        isDeviceSelectList.set(i, true);
                    }
                }

                updateChooseDevices();
                break;
            case R.id.tv_general_title_left:

                finish();
                break;
            case R.id.tv_switch_bind_choose_device_list_confirm:

                // 确定选择
                // 确定时重新选择
                if (selectedDeviceList != null) {
                    selectedDeviceList.clear();
                }

                // Flags and validDeviceList share indexes, so flag i maps to device i's id. Ids
                // from the incoming group that never appeared in the list are dropped here.
                for (int i = 0; i < isDeviceSelectList.size(); i++) {
                    boolean isSelected = isDeviceSelectList.get(i);
                    logger.d("isSelected:" + isSelected);

                    if (isSelected) {
                        selectedDeviceList.add(validDeviceList.get(i).getDeviceId());
                    }
                }
                // With nothing selected, a toast is shown and no request is sent, so the group
                // stays unchanged.
                if (selectedDeviceList.size() <= 0) {
                    MyToast.showLong(this, getString(R.string.device_control_switch_bind_limit));
                    return;
                }


                // 开关分组绑定具体设备
                groupEntity.setObjectIdList(selectedDeviceList);
                // The group carries its new member list to SHGroupManager. The outcome comes back
                // as a GroupEvent handled in onGroupMessageEvent.
                SHGroupManager.instance().onCreateGroup(SHLoginManager.instance().getLoginId(),
                        1, groupEntity);

                break;
        }
    }

    /**
     * 设置监听者
     */
    private void setListener() {
        chooseDeviceAdapter.setOnItemClickListener(new SwitchBindDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, DeviceEntity deviceEntity) {

                // The counter and the flag change together, so the count stays equal to the number
                // of true flags. For example, with 2 selected, tapping an unselected row gives 3.
                if (isDeviceSelectList.get(position)) {
                    // 已选中要反选
                    selectedDeviceCount--;
                } else {
                    selectedDeviceCount++;
                }

                isDeviceSelectList.set(position, !isDeviceSelectList.get(position));
                // The adapter gets the updated lists first, then refreshUI re-evaluates the
                // confirm button and the select-all label.
                updateChooseDevices();
                refreshUI(selectedDeviceCount);
            }
        });
    }

    /**
     * 刷新UI(通过选择的个数和所有设备的个数)
     */
    private void refreshUI(int selectedCount) {

        // The count falls into three ranges: 0 disables confirm, 1 to size-1 enables it with the
        // select-all label, and size or more enables it with the cancel label. For example, 4 of 4
        // selected sets isSelectAll, so the next title tap deselects all.
        if (selectedCount == 0) {
            // 选择0个，表示全反选
            mTvChooseConfirm.setEnabled(false);
            mTvRight.setText(R.string.general_select_all);
            isSelectAll = false;

        } else if (selectedCount > 0 && selectedCount < validDeviceList.size()) {
            // 选择1至n（n为总数），表示正常选
            // 确定按钮可点
            mTvChooseConfirm.setEnabled(true);
            // 全选
            mTvRight.setText(R.string.general_select_all);
            isSelectAll = false;
        } else {
            // 选择n，表示全部选中
            // 确定按钮可点，全反选
            mTvChooseConfirm.setEnabled(true);
            mTvRight.setText(R.string.general_select_all_cancel);
            isSelectAll = true;
        }

        mTvSelectedCount.setText("" + selectedCount);
        // Both labels are rewritten from the count argument and the current list size.
        mTvSelectedTotal.setText("" + validDeviceList.size());

    }

    private void initChooseDeviceRv() {
        LinearLayoutManager linearLayoutManager_one = new LinearLayoutManager(this);
        mRvChooseDeviceList.setLayoutManager(linearLayoutManager_one);
        RecycleViewDivider recycleViewDivider_one = new RecycleViewDivider(this, 0, 2, 0);
        mRvChooseDeviceList.addItemDecoration(recycleViewDivider_one);
        chooseDeviceAdapter = new SwitchBindDeviceAdapter(this);
        mRvChooseDeviceList.setAdapter(chooseDeviceAdapter);
    }

    private void updateChooseDevices() {
        if (validDeviceList != null) {
            // Hands both parallel lists to the adapter and updates the labels from the field
            // counter. Unlike refreshUI, it leaves the confirm button and isSelectAll untouched.
            chooseDeviceAdapter.setSceneChoooseDevices(validDeviceList, isDeviceSelectList);
            mTvSelectedCount.setText("" + selectedDeviceCount);
            mTvSelectedTotal.setText("" + validDeviceList.size());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * 查询全部设备列表回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent devEvent) {
        switch (devEvent.getEvent()) {
            // Devices are appended without clearing the lists first. The counter is recomputed
            // here from the selection flags.
            case LOAD_OK: {// 查询设备列表数据完成
                // Runs on the main thread, so the lists and views are touched directly. The
                // progress HUD from LOADING is dismissed first, whatever the result.
                X2ProgressHUD.dismiss();
                List<DeviceEntity> deviceEntityList = devEvent.getDeviceEntityList();
                // An empty response leaves the lists and the views as they were.
                if (deviceEntityList.size() == 0) {

                } else {
                    logger.d("selectedDeviceList:" + selectedDeviceList);
                    for (int i = 0; i < deviceEntityList.size(); i++) {
                        DeviceEntity deviceEntity = deviceEntityList.get(i);
                        long deviceId = deviceEntity.getDeviceId();
                        int deviceCategory = deviceEntity.getDeviceCategory();
                        // Devices of these three categories never enter either list, so they can't
                        // be chosen as members.
                        if (deviceCategory == DBConstant.DEVICE_CATEGORY_FREECONTROL
                                || deviceCategory == DBConstant.DEVICE_CATEGORY_ZB_SWITCH
                                || deviceCategory == DBConstant.DEVICE_CATEGORY_YU_SWITCH) {
                            // 这些设备类别过滤不展示
                            continue;
                        }

                        logger.d("validDeviceList:" + deviceId);

                        // A device is flagged as selected when its id is among the group's stored
                        // members.
                        if (!selectedDeviceList.contains(deviceId)) {
                            // 存储所有的设备列表
                            validDeviceList.add(deviceEntity);
                            // 默认没有被所选
                            isDeviceSelectList.add(false);
                        } else {
                            // 存储所有的设备列表
                            validDeviceList.add(deviceEntity);
                            // 原本已经被选中
                            isDeviceSelectList.add(true);
                        }

                    }

                    // Example: a group storing ids for 3 devices, of which only 2 appear after
                    // filtering, ends with a count of 2, not the 3 seeded in initData.
                    selectedDeviceCount = 0;
                    for (Boolean isSelected : isDeviceSelectList) {
                        if (isSelected) {
                            selectedDeviceCount++;
                        }
                    }

                    // If every device was filtered out, the views are not refreshed at all.
                    if (validDeviceList.size() != 0) {
                        updateChooseDevices();
                        refreshUI(selectedDeviceCount);
                    }
                }
                break;
            }

            case LOADING: {
                // Shows the waiting HUD that LOAD_OK later dismisses.
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;
            }

            case LOAD_FAIL:
            case LOAD_NET_FAIL:
            case LOAD_NET_TIMEOUT: {
                // Failures show an error HUD and leave the list empty; the screen stays open.
                X2ProgressHUD.showError(getString(R.string.general_get_device_list_fail));
                break;
            }

            default:
                break;
        }
    }


    /**
     * group事件[网络事件]
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMessageEvent(GroupEvent group_event) {
        switch (group_event.getEvent()) {

            // Both final outcomes close this screen once the HUD is dismissed.
            // SwitchControlActivity also handles CREATE_GROUP_OK and stores the group on side A or
            // B.
            case CREATE_GROUP_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;

            case CREATE_GROUP_OK:
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.group_bind_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        finish();
                    }
                }, 0L);
                break;

            case CREATE_GROUP_FAIL:
                X2ProgressHUD.showErrorWithFinish(getString(R.string.group_bind_failed), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        finish();
                    }
                }, 0L);
                break;

        }
    }

}
