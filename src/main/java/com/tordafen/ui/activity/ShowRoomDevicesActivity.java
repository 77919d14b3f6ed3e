/*
 * Shows the devices of one inner room in a grid or a list, and lets the user control them one at a
 * time or as a group. The room arrives as an intent extra, and its device list feeds two parallel
 * data sets. In normal mode that is roomDeviceList with an all-false flag list; in select mode it
 * is groupControlList, the online devices of controllable categories, with groupIsSelectedLists.
 * The updata methods pick the data set by the select-mode flag and push it to a grid or list
 * adapter. EventBus handlers on the main thread apply reorders, edits and server status pushes to
 * roomDeviceList, then rebuild the group list and remap its selections by device id before
 * redrawing.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuRecyclerView;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.entity.SeqNoEntity;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.InnerRoomDeviceGridAdapter;
import com.tordafen.ui.adapter.InnerRoomDeviceListAdapter;
import com.tordafen.ui.helper.ItemDragHelperCallback;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;
import com.tordafen.utils.SPUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 房间管理-房间设备显示页
 */
public class ShowRoomDevicesActivity extends BaseActivity {

    /**
     * Intent extra key under which startActivity stores the room and init reads it back.
     */
    private static final String CURRENT_INNER_ROOM = "current_inner_room";
    /**
     * Key for the stored layout choice: true means the list layout, false the grid, and false is
     * the default when nothing was saved.
     */
    private static final String ROOM_DEVICES_IS_LIST = "isRoomDevicesList";
    /**
     * Room passed in by startActivity; stays null when the intent has no extras, and then every
     * device list stays null too.
     */
    private InnerRoomEntity mInnerRoom;
    private RelativeLayout tlBottomToggleContainer;
    private TextView tvRightCancel;
    private TextView tvPageTitle;
    private TextView tvRightSelect;
    private TextView tvLeftBack;
    private TextView tvBottomSelectAll;
    private TextView mTvRoomDeviceCount;

    /**
     * Id of the room taken from the passed entity; keeps -1 when no room was passed.
     */
    private long mRoomId = -1;
    /**
     * All devices of the room in display order. Event handlers replace entries by device id,
     * reorders may replace the whole list, and updateRoomDeviceList sorts it in place.
     */
    private List<DeviceEntity> roomDeviceList;
    private String mRoomName;
    /**
     * Subset of roomDeviceList that group control works on, rebuilt by updateGroupControlList;
     * index i here matches index i of groupIsSelectedLists.
     */
    private List<DeviceEntity> groupControlList;
    /**
     * True while the title bar shows Cancel and the bottom bar is visible; then adapters get
     * groupControlList instead of roomDeviceList.
     */
    private boolean isSelectMode;
    /**
     * Number of true entries in groupIsSelectedLists, adjusted by hand on each tap and recounted
     * by remapGroupIsSelectedLists; refreshControlBtn compares it to the list size.
     */
    private int selectedCount;
    /**
     * Whether every group entry is selected; decides whether the select-all button selects or
     * clears.
     */
    private boolean isSelectAll;
    /**
     * Set from the last successful control reply: true when the reported status is not 0. When
     * true the bottom toggle sends status 0, otherwise 1; it starts false, so the first press
     * sends 1.
     */
    private boolean isDoOpen;
    private LinearLayout llBottomControlContainer;
    private InnerRoomDeviceListAdapter innerRoomDeviceListAdapter;
    private SwipeMenuRecyclerView rvDevicesLayoutList;
    private RecyclerView rvDevicesLayoutGrid;
    /**
     * true shows the list view, false the grid; restored in init and saved on each switch.
     */
    private boolean isDevicesList;
    private ImageView ivListGridSwitch;
    /**
     * One false per roomDeviceList entry, built once in initData and passed to adapters in normal
     * mode.
     */
    private List<Boolean> deviceEntityIsSelectedLists;
    private InnerRoomDeviceGridAdapter innerRoomDeviceGridAdapter;
    /**
     * Selection flags parallel to groupControlList; remapping clears and refills this list in
     * place rather than replacing it.
     */
    private List<Boolean> groupIsSelectedLists;
    private ImageView ivToggleIcon;

    /**
     * 功能描述:启动Acvitiy
     */
    public static void startActivity(Context context, InnerRoomEntity innerRoomEntity) {
        // The room is put as an extra and read back with getSerializableExtra in init.
        Intent intent = new Intent();
        intent.putExtra(CURRENT_INNER_ROOM, innerRoomEntity);
        intent.setClass(context, ShowRoomDevicesActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_show_room_devices;
    }

    /**
     * Foreground flag set in onResume and cleared in onPause; event handlers still update data
     * while paused but show their status popups only when this is true.
     */
    private boolean isVisible = true;

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Reads the room from the intent, derives the group list, restores the saved layout, then
     * builds data before views. initData must run first because adapter setup in initView already
     * passes the flag lists to the adapters.
     */
    @Override
    public void init() {
        //初始化数据
        if (getIntent().getExtras() != null) {
            mInnerRoom = (InnerRoomEntity) getIntent().getSerializableExtra(CURRENT_INNER_ROOM);
            if (mInnerRoom != null) {
                mRoomId = mInnerRoom.getInnerRoomId();
                mRoomName = mInnerRoom.getInnerRoomName();
                roomDeviceList = mInnerRoom.getDeviceInfoList();
                groupControlList = new ArrayList<>();
                // Keeps only online devices outside the three switch-like categories; with no room
                // this is skipped and groupControlList stays null.
                groupControlList = updateGroupControlList(roomDeviceList);
            }
        }
        // SPUtil reads the layout flag under this key in the layout_style set; the switch listener
        // writes the same pair, and false (grid) is used when nothing is stored.
        isDevicesList = (Boolean) SPUtil.get(this, ROOM_DEVICES_IS_LIST, false, "layout_style");
        //初始化数据
        initData();
        initView();
    }

    /**
     * 功能描述:刷新groupControlList数据
     */
    private List<DeviceEntity> updateGroupControlList(List<DeviceEntity> deviceEntityList) {
        // Builds a new list every call and never returns null; a null input gives an empty list. A
        // device is kept only if its category is none of FREECONTROL, ZB_SWITCH and YU_SWITCH and
        // its work status equals CONNECTED, so offline devices drop out of group control. For
        // example, room [light online, ZB switch online, curtain offline] gives [light].
        List<DeviceEntity> controlList = new ArrayList<>();
        if (deviceEntityList != null) {
            for (DeviceEntity deviceEntity : deviceEntityList) {//过滤掉特殊类别设备和离线设备
                if (deviceEntity.getDeviceCategory() != DBConstant.DEVICE_CATEGORY_FREECONTROL
                        && deviceEntity.getDeviceCategory() != DBConstant.DEVICE_CATEGORY_ZB_SWITCH
                        && deviceEntity.getDeviceCategory() != DBConstant.DEVICE_CATEGORY_YU_SWITCH
                        && deviceEntity.getDeviceWorkStatusType() == DBConstant.DEVICE_WORK_STATUS_CONNECTED) {
                    controlList.add(deviceEntity);
                }
            }
        }
        return controlList;
    }

    /**
     * 功能描述:从roomDeviceList重建分组列表,并把选中状态对应过去
     */
    private void rebuildGroupControlList() {
        // Keeps the previous group list so selections can be carried over by device id after
        // roomDeviceList changed.
        List<DeviceEntity> oldGroupControlList = groupControlList;
        groupControlList = updateGroupControlList(roomDeviceList);
        remapGroupIsSelectedLists(oldGroupControlList, groupControlList);
    }

    /**
     * 功能描述:按设备ID把分组选中状态对应到新的分组列表,并重新统计选中数量
     */
    private void remapGroupIsSelectedLists(List<DeviceEntity> oldGroupList, List<DeviceEntity> newGroupList) {
        // Matches each new entry to the old list by device id, not by position, so a reorder or a
        // dropped device keeps the right flags. Example: old [A selected, B, C selected] and new
        // [C, A, D] give flags [true, true, false] and selectedCount 2; D starts unselected. Each
        // entry does a linear search, so the cost is old size times new size.
        List<Boolean> newFlags = new ArrayList<>();
        selectedCount = 0;
        for (DeviceEntity newEntity : newGroupList) {
            boolean isSelected = false;
            // The loop also stops at the old flag list's size, so it never reads past the flags; a
            // null old list leaves every new flag false.
            for (int j = 0; oldGroupList != null && j < oldGroupList.size() && j < groupIsSelectedLists.size(); j++) {
                if (oldGroupList.get(j).getDeviceId() == newEntity.getDeviceId()) {
                    isSelected = groupIsSelectedLists.get(j);
                    break;
                }
            }
            if (isSelected) {
                selectedCount++;
            }
            newFlags.add(isSelected);
        }
        groupIsSelectedLists.clear();
        groupIsSelectedLists.addAll(newFlags);
        // Updates the select-all label and the bottom toggle state from the recounted number.
        refreshControlBtn(selectedCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 功能描述:初始化分组数据和单元件数据集
     */
    private void initData() {
        //初始化单元件数据
        deviceEntityIsSelectedLists = new ArrayList<>();
        // Flags are added by index from 0 upward; a null or empty device list leaves the flag list
        // empty instead of null, so later code can call size on it.
        if (roomDeviceList != null && roomDeviceList.size() != 0) {
            for (int i = 0; i < roomDeviceList.size(); i++) {
                deviceEntityIsSelectedLists.add(i, false);
            }
        }
        //初始化分组控制数据
        groupIsSelectedLists = new ArrayList<>();
        // Same for the group flags, all starting unselected.
        if (groupControlList != null && groupControlList.size() != 0) {
            for (int i = 0; i < groupControlList.size(); i++) {
                groupIsSelectedLists.add(i, false);
            }
        }
    }

    /**
     * 功能描述:初始化view
     */
    private void initView() {
        //标题view
        tvLeftBack = (TextView) findViewById(R.id.tv_general_title_left);
        // The title shows the room name, which is null when no room was passed.
        tvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        tvPageTitle.setText(this.mRoomName);
        tvRightSelect = (TextView) findViewById(R.id.tv_general_title_right);
        tvRightSelect.setText(R.string.general_select);
        tvRightCancel = (TextView) findViewById(R.id.tv_general_title_right_2);
        tvRightCancel.setText(R.string.general_cancel);
        //底部view
        llBottomControlContainer = (AutoLinearLayout) findViewById(R.id.ll_room_devices_group_manage_container);
        tvBottomSelectAll = (TextView) findViewById(R.id.tv_room_device_manage_select_all);
        tlBottomToggleContainer = (AutoRelativeLayout) findViewById(R.id.rl_room_device_manage_toggle_container);
        // The group toggle starts disabled; refreshControlBtn and the select-all branches change
        // it as selections change.
        tlBottomToggleContainer.setEnabled(false);
        ivToggleIcon = (ImageView) findViewById(R.id.iv_room_device_group_toggle);
        //布局样式状态view
        ivListGridSwitch = (ImageView) findViewById(R.id.iv_room_devices_style_switch);
        // The selected state of the switch icon mirrors isDevicesList, so its drawable state
        // reflects the current layout.
        ivListGridSwitch.setSelected(isDevicesList);
        //房间单元件数量view
        mTvRoomDeviceCount = (TextView) findViewById(R.id.tv_room_device_count);
        //房间单元件列表view
        rvDevicesLayoutGrid = (RecyclerView) findViewById(R.id.rv_room_devices_grid);
        rvDevicesLayoutList = (SwipeMenuRecyclerView) findViewById(R.id.rv_room_devices_list);
        /*初始房间设备数据*/
        if (isDevicesList) {
            // Only one of the two RecyclerViews is visible, but both adapters are set up below, so
            // switching layouts needs only visibility changes and a data push.
            rvDevicesLayoutGrid.setVisibility(View.GONE);
            rvDevicesLayoutList.setVisibility(View.VISIBLE);
        } else {
            rvDevicesLayoutList.setVisibility(View.GONE);
            rvDevicesLayoutGrid.setVisibility(View.VISIBLE);
        }
        initGridDeviceInfo(rvDevicesLayoutGrid);
        initListDeviceInfo(rvDevicesLayoutList);
        //设置所有控件监听事件
        setListener();
    }

    /**
     * 功能描述:设置所有控件的监听事件
     */
    private void setListener() {
        setLayoutSwitchListener();
    }

    /**
     * 功能描述:设置房间设备列表样式切换监听事件
     */
    private void setLayoutSwitchListener() {
        // Switching flips isDevicesList, swaps visibility, refreshes the newly shown adapter in
        // the current mode, and writes the new flag so init restores it next time.
        ivListGridSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这部分只做view的显示和隐藏，然后把状态保存到本地
                if (!isDevicesList) {//list布局
                    //1.隐藏gridLayout，显示ListLayout
                    rvDevicesLayoutGrid.setVisibility(View.GONE);
                    rvDevicesLayoutList.setVisibility(View.VISIBLE);
                    //2.更新状态到本地
                    isDevicesList = true;
                    ivListGridSwitch.setSelected(true);
                    /*更新listDevices布局*/
                    updataListDeviceInfo(isSelectMode);
                } else {//2:grid布局
                    //1.隐藏ListLayout,显示GridLayout
                    rvDevicesLayoutList.setVisibility(View.GONE);
                    rvDevicesLayoutGrid.setVisibility(View.VISIBLE);
                    //2.更新状态到本地
                    isDevicesList = false;
                    ivListGridSwitch.setSelected(false);
                    /*更新GridDevices布局*/
                    updataGridDeviceInfo(isSelectMode);
                }
                // Saved after either branch, with the already flipped value.
                SPUtil.put(ShowRoomDevicesActivity.this, ROOM_DEVICES_IS_LIST, isDevicesList, "layout_style");
            }
        });
    }

    /**
     * 功能描述:页面中各个view的点击事件处理
     */
    public void onClick(View v) {
        // Dispatches taps on the title bar and bottom bar by view id. Select-all and the group
        // toggle act only on groupControlList and groupIsSelectedLists, never on roomDeviceList.
        switch (v.getId()) {
            case R.id.tv_room_device_manage_select_all: {
                // Clearing sets every flag false and zeroes selectedCount directly instead of
                // calling refreshControlBtn; the label, isSelectAll and the disabled toggle are
                // set here to the same values refreshControlBtn gives for 0.
                if (isSelectAll) {//取消全选
                    tvBottomSelectAll.setText(R.string.general_select_all);
                    //从数据集中把所有选中状态都改为false
                    for (int i = 0; i < groupIsSelectedLists.size(); i++) {
                        groupIsSelectedLists.set(i, false);
                    }
                    /*这里更新布局*/
                    if (isDevicesList) {//list布局
                        updataListDeviceInfo(isSelectMode);
                    } else {//grid布局
                        updataGridDeviceInfo(isSelectMode);
                    }
                    isSelectAll = false;
                    selectedCount = 0;
                    //更改底部操作按钮的可点击/不可点击状态
                    tlBottomToggleContainer.setEnabled(false);
                } else {//全选
                    tvBottomSelectAll.setText(R.string.general_select_all_cancel);
                    //从数据集全部改为选中
                    for (int i = 0; i < groupIsSelectedLists.size(); i++) {
                        groupIsSelectedLists.set(i, true);
                    }
                    /*这里更新布局*/
                    if (isDevicesList) {//list布局
                        updataListDeviceInfo(isSelectMode);
                    } else {//grid布局
                        updataGridDeviceInfo(isSelectMode);
                    }
                    isSelectAll = true;
                    // All flags are true now, so the count is the list size, matching
                    // refreshControlBtn's all-selected case.
                    selectedCount = groupIsSelectedLists.size();
                    //更改底部操作按钮的可点击/不可点击状态
                    tlBottomToggleContainer.setEnabled(true);
                }
                break;
            }
            case R.id.rl_room_device_manage_toggle_container: {
                //控制选中的列表
                List<Long> selectedIds = new ArrayList<>();
                // Both branches collect the ids of the selected group devices in list order and
                // differ only in the status sent: 0 when isDoOpen is true, 1 otherwise. Nothing is
                // sent when no device is selected.
                if (isDoOpen) {//关闭
                    for (int i = 0; i < groupIsSelectedLists.size(); i++) {
                        Boolean isSelected = groupIsSelectedLists.get(i);
                        if (isSelected) {//只取选中状态的设备生成列表集合
                            DeviceEntity deviceEntity = groupControlList.get(i);
                            selectedIds.add(deviceEntity.getDeviceId());
                        }
                    }
                    if (selectedIds.size() != 0) {
                        // One request carries all selected ids with the login id and the logged-in
                        // room id; the outcome arrives later as a DeviceEvent, and a success there
                        // updates isDoOpen.
                        SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(), SHLoginManager.instance().getLoginInfo().getInRoomId(), selectedIds, 0, 0);
                    }
                } else {//打开
                    for (int i = 0; i < groupIsSelectedLists.size(); i++) {
                        Boolean isSelected = groupIsSelectedLists.get(i);
                        if (isSelected) {//只取选中状态的设备生成列表集合
                            DeviceEntity deviceEntity = groupControlList.get(i);
                            selectedIds.add(deviceEntity.getDeviceId());
                        }
                    }
                    if (selectedIds.size() != 0) {
                        SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(), SHLoginManager.instance().getLoginInfo().getInRoomId(), selectedIds, 1, 0);
                    }
                }
                break;
            }
            case R.id.tv_general_title_left: {//退出
                finish();
                break;
            }
            case R.id.tv_general_title_right: {//显示选择状态
                // Entering select mode hides back and Select, shows Cancel and the bottom bar, and
                // redraws the current layout with the group list and its flags.
                tvLeftBack.setVisibility(View.GONE);
                tvRightSelect.setVisibility(View.GONE);
                tvRightCancel.setVisibility(View.VISIBLE);
                llBottomControlContainer.setVisibility(View.VISIBLE);
                isSelectMode = true;
                if (isDevicesList) {
                    updataListDeviceInfo(isSelectMode);
                } else {
                    updataGridDeviceInfo(isSelectMode);
                }
                break;
            }
            case R.id.tv_general_title_right_2: {//取消选择状态（隐藏选择状态），退出选择模式
                // Leaving select mode does not clear groupIsSelectedLists or selectedCount, so
                // earlier picks show again when select mode is entered again.
                tvLeftBack.setVisibility(View.VISIBLE);
                tvRightSelect.setVisibility(View.VISIBLE);
                tvRightCancel.setVisibility(View.GONE);
                llBottomControlContainer.setVisibility(View.GONE);
                isSelectMode = false;
                if (isDevicesList) {
                    updataListDeviceInfo(isSelectMode);
                } else {
                    updataGridDeviceInfo(isSelectMode);
                    // In the grid layout the adapter's delete option is also turned off when
                    // leaving select mode.
                    innerRoomDeviceGridAdapter.setDeleteEnable(false);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 功能描述:设备工作状态控制
     */
    private void deviceWorkStatusControl(View v, int position, DeviceEntity deviceEntity) {
        // Handles an icon tap outside select mode. Offline devices only get a toast. Current
        // boxes, curtains, locks and socket-type main gateways are toggled directly, personal toys
        // get a power toggle, and other main gateways and every other category open their detail
        // page.
        int deviceCategory = deviceEntity.getDeviceCategory();
        int deviceWorkStatusType = deviceEntity.getDeviceWorkStatusType();
        if (deviceWorkStatusType == DBConstant.DEVICE_WORK_STATUS_DISCONNECTED) {//设备离线
            MyToast.showLong(this, getString(R.string.device_control_general_device_off_line));
        } else {
            switch (deviceCategory) {
                case DBConstant.DEVICE_CATEGORY_ZB_CURRENT_BOX:
                case DBConstant.DEVICE_CATEGORY_CURTAIN:
                case DBConstant.DEVICE_CATEGORY_LOCK:
                case DBConstant.DEVICE_CATEGORY_MAIN_GATEWAY: {
                    //开关控制
                    if (deviceCategory == DBConstant.DEVICE_CATEGORY_MAIN_GATEWAY && deviceEntity.getDeviceType() != DBConstant.DEVICE_TYPE_SOCKET_GATEWAY) {
                        showDeviceDetails(deviceEntity);
                    } else {
                        List<Long> deviceIds = new ArrayList<>();
                        deviceIds.add(deviceEntity.getDeviceId());
                        // The requested status is the opposite of the last recorded one: CLOSED
                        // becomes OPEN, and any other value, OPEN included, becomes CLOSED.
                        int deviceHistoryStatusType = deviceEntity.getDeviceHistoryStatusType();
                        if (deviceHistoryStatusType == DBConstant.DEVICE_HISTORY_STATUS_CLOSED) {
                            deviceHistoryStatusType = DBConstant.DEVICE_HISTORY_STATUS_OPEN;
                        } else {
                            deviceHistoryStatusType = DBConstant.DEVICE_HISTORY_STATUS_CLOSED;
                        }
                    /*发送设备控制请求*/
                        SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(), SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceIds, deviceHistoryStatusType, 0);
                    }
                    break;
                }
                case DBConstant.DEVICE_CATEGORY_PERSONAL_TOY: {
                    // Power status flips between 0 and 1; any other value is passed on unchanged
                    // to ToyFunctionStatus.valueOf.
                    int statu = deviceEntity.getDeviceHistoryStatusType();
                    if (statu == 0) {
                        statu = 1;
                    } else if (statu == 1) {
                        statu = 0;
                    }
                    // Sends a power-status request for this single device with the login and room
                    // ids.
                    SHDeviceManager.instance().reqPersonalToyControl(SHLoginManager.instance().getLoginId(),
                            SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceEntity.getDeviceId(),
                            SHBaseDefine.PersonalToyFunction.TOY_FUNCTION_POWER_STATUS, SHBaseDefine.ToyFunctionStatus.valueOf(statu), 0);
                    break;
                }
                default: //其余设备统一打开设备详情view
                    showDeviceDetails(deviceEntity);
                    break;
            }
        }

    }

    /**
     * 功能描述:每种设备详情信息页面的显示
     */
    private void showDeviceDetails(DeviceEntity deviceEntity) {
        // Opens a detail page chosen by device type. The online state is checked again because
        // name taps reach this method directly. Several types open nothing, and the curtain, the
        // FREECONTROL quad types and unlisted types show a to-be-continued toast.
        int deviceWorkStatusType = deviceEntity.getDeviceWorkStatusType();
        if (deviceWorkStatusType == DBConstant.DEVICE_WORK_STATUS_DISCONNECTED) {//设备离线
            MyToast.showLong(this, getString(R.string.device_control_general_device_off_line));
        } else {//设备在线
            //按设备类型打开对应的详情页面
            switch (deviceEntity.getDeviceType()) {
                case DBConstant.DEVICE_TYPE_ZB_CURRENT_BOX: {
                    NormalDeviceControlActivity.startActivity(ShowRoomDevicesActivity.this, deviceEntity);
                    break;
                }
                case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_BULB: {
                    ColorPickActivity.startActivity(this, deviceEntity, 0);
                    break;
                }
                case DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE:
                case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A:
                case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B: {
                    SwitchControlActivity.startActivity(this, deviceEntity);
                    break;
                }
                case DBConstant.DEVICE_TYPE_433:
                case DBConstant.DEVICE_TYPE_AIR_CONDITIONED:
                case DBConstant.DEVICE_TYPE_WINDOW:
                case DBConstant.DEVICE_TYPE_INFRARED:
                case DBConstant.DEVICE_TYPE_STEREO:
                case DBConstant.DEVICE_TYPE_FAN:
                case DBConstant.DEVICE_TYPE_SENSER_TEMPERATURE:
                case DBConstant.DEVICE_TYPE_SENSER_HUMIDITY:
                case DBConstant.DEVICE_TYPE_SENSER_AIR_QUALITY:
                case DBConstant.DEVICE_TYPE_SENSER_RAINWATER:
                case DBConstant.DEVICE_TYPE_SENSER_LIGHT:
                case DBConstant.DEVICE_TYPE_SENSER_RADAR:
                case DBConstant.DEVICE_TYPE_SENSER_DOOR:
                // These types are matched but do nothing, so a tap on them has no visible effect.
                case DBConstant.DEVICE_TYPE_SENSER_FIRE: {//这些类型不打开详情页面
                    break;
                }
                case DBConstant.DEVICE_TYPE_CURTAIN: {
                    MyToast.showLong(this, getString(R.string.general_to_be_continue));
                    break;
                }
                case DBConstant.DEVICE_TYPE_LOCK: {
                    SmartLockControlActivity.startActivity(this, deviceEntity);
                    break;
                }
                case DBConstant.DEVICE_TYPE_PLUG_GATEWAY:
                case DBConstant.DEVICE_TYPE_SOCKET_GATEWAY: {
                    NormalDeviceControlActivity.startActivity(this, deviceEntity);
                    break;
                }
                case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_A:
                case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_B:
                case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_C:
                case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_D: {
                    MyToast.showLong(this, getString(R.string.general_to_be_continue));
                    break;
                }
                // ColorPickActivity gets a third argument that differs per type: 0 for the ZB RGB
                // bulb, 1 for the YU RGB bulb, 2 for this YU current box type.
                case DBConstant.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY: {
                    ColorPickActivity.startActivity(this, deviceEntity, 2);
                    break;
                }
                case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_BULB: {
                    ColorPickActivity.startActivity(this, deviceEntity, 1);
                    break;
                }
                case DBConstant.DEVICE_TYPE_TOY_MASTURBATION_CUP:
                case DBConstant.DEVICE_TYPE_TOY_MASSAGE_STICK:
                case DBConstant.DEVICE_TYPE_TOY_VIBRATOR:
                    ToyControlActivity.startActivity(this, deviceEntity);
                    break;
                default: {
                    MyToast.showLong(this, getString(R.string.general_to_be_continue));
                    break;
                }
            }
        }
    }

    /**
     * 功能描述:仅在初始化的时候调用,初始化宫格布局的适配器，
     * 再调用updataGridDeviceInfo方法显示数据，并设置条目点击监听
     */
    private void initGridDeviceInfo(RecyclerView rvDevicesLayoutGrid) {
        // Three columns; long-press drag is attached through ItemTouchHelper, and the
        // CHANGE_SEQUENCE_ROOM_SUCCESS handler applies new orders.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvDevicesLayoutGrid.setLayoutManager(gridLayoutManager);
        // Overrides only isLongPressDragEnabled to return true, so a long press on an item starts
        // a drag.
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rvDevicesLayoutGrid);

        innerRoomDeviceGridAdapter = new InnerRoomDeviceGridAdapter(this);
        rvDevicesLayoutGrid.setAdapter(innerRoomDeviceGridAdapter);
        // Fills the adapter once right away, which needs the flag lists that initData already
        // built.
        updataGridDeviceInfo(isSelectMode);
        innerRoomDeviceGridAdapter.setOnItemClickListener(new InnerRoomDeviceGridAdapter.OnItemClickListener() {

            @Override
            public void onImgClick(View v, int position, DeviceEntity deviceEntity) {
                if (isSelectMode) {
                    // In select mode the position indexes groupControlList and
                    // groupIsSelectedLists, since that is what the adapter was given. The count
                    // moves before the flag flips: a selected item decrements, an unselected one
                    // increments. Example: 2 of 3 selected, tapping the third gives 3, and
                    // refreshControlBtn switches the label to cancel-all.
                    boolean isSelect = groupIsSelectedLists.get(position);
                    if (isSelect) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }
                    groupIsSelectedLists.set(position, !isSelect);
                    updataGridDeviceInfo(isSelectMode);
                    refreshControlBtn(selectedCount);
                } else {
                    deviceWorkStatusControl(v, position, deviceEntity);
                }
            }

            @Override
            public void onNameClick(View v, int position, DeviceEntity deviceEntity) {
                if (!isSelectMode) {
                    showDeviceDetails(deviceEntity);
                } else {//更新选择状态
                    // In select mode a name tap acts like an icon tap and toggles the selection.
                    onImgClick(v, position, deviceEntity);
                }
            }

            @Override
            public void onLongClick(View v, int position, DeviceEntity deviceEntity) {
                if (!isSelectMode) {

                }
            }

            @Override
            public void onDeleteClick(View v, int postion, DeviceEntity deviceEntity) {
                // Shows an unbind confirmation whose message puts the device name between two
                // string resources.
                new AlertEditDialog(ShowRoomDevicesActivity.this).builder()
                        .setMsg(getString(R.string.room_setting_unbind_device_01) + deviceEntity.getDeviceName() + getString(R.string.room_setting_unbind_device_02))
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
    }

    /**
     * 功能描述:刷新底部按钮状态
     */
    private void refreshControlBtn(int selectedCount) {
        //根据改变后的selectedCount的个数判断底部"全选"按钮的状态:0、小于size、等于size
        if (selectedCount == 0) {
            // Three outcomes. 0 selected gives the select-all label and a disabled toggle. All
            // selected gives the cancel label with isSelectAll true. Anything in between gives the
            // select-all label with the toggle enabled. Example: 3 group devices and a count of 1
            // gives select-all text, isSelectAll false and an enabled toggle. A negative count
            // matches no branch and changes nothing.
            tvBottomSelectAll.setText(R.string.general_select_all);
            isSelectAll = false;
            //更改底部操作按钮的可点击/不可点击状态
            tlBottomToggleContainer.setEnabled(false);
        } else if (selectedCount > 0) {
            if (selectedCount == groupIsSelectedLists.size()) {
                tvBottomSelectAll.setText(R.string.general_select_all_cancel);
                isSelectAll = true;
                //更改底部操作按钮的可点击/不可点击状态
                tlBottomToggleContainer.setEnabled(true);
            } else {
                tvBottomSelectAll.setText(R.string.general_select_all);
                isSelectAll = false;
                //更改底部操作按钮的可点击/不可点击状态
                tlBottomToggleContainer.setEnabled(true);
            }
        }
    }

    /**
     * 功能描述:更新宫格页的适配器数据
     */
    private void updataGridDeviceInfo(boolean isSelectMode) {
        // Select mode shows the group list with its flags, and the count text gets a group-control
        // suffix; normal mode shows every room device with the plain flags and just the number.
        if (isSelectMode) {//选择模式,合成分组数据
            if (groupControlList != null) {
                innerRoomDeviceGridAdapter.setRoomGridDevices(this.groupControlList, this.groupIsSelectedLists, isSelectMode);
                mTvRoomDeviceCount.setText(this.groupControlList.size() + getString(R.string.room_setting_group_control_devices));
            }
        } else {//非选择模式，合成单个设备数据
            if (roomDeviceList != null) {
                // Before normal display the switch-like categories are forced to CLOSED; the list
                // is changed in place and the same list comes back.
                roomDeviceList = initSpecialDevicesStatus(roomDeviceList);
                innerRoomDeviceGridAdapter.setRoomGridDevices(this.roomDeviceList, this.deviceEntityIsSelectedLists, isSelectMode);
                mTvRoomDeviceCount.setText("" + roomDeviceList.size());
            }
        }
    }

    /**
     * 功能描述:仅在初始化的时候调用,初始化列表布局的适配器，
     * 再调用updataListDeviceInfo方法显示数据，并设置条目点击监听
     */
    private void initListDeviceInfo(SwipeMenuRecyclerView rvDevicesLayoutList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvDevicesLayoutList.setLayoutManager(layoutManager);
        rvDevicesLayoutList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, 0));
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rvDevicesLayoutList);
        // Same setup as the grid: long-press drag through ItemTouchHelper, one immediate data
        // push, then click handling.
        innerRoomDeviceListAdapter = new InnerRoomDeviceListAdapter(this);
        rvDevicesLayoutList.setAdapter(innerRoomDeviceListAdapter);
        updataListDeviceInfo(isSelectMode);
        innerRoomDeviceListAdapter.setOnItemClickListener(new InnerRoomDeviceListAdapter.OnItemClickListener() {

            @Override
            public void onImgClick(View v, int position, DeviceEntity deviceEntity) {
                if (isSelectMode) {
                    // Same selection toggle as the grid: the position indexes the group list and
                    // flags, the count moves by one, and the list and bottom buttons refresh.
                    boolean isSelect = groupIsSelectedLists.get(position);
                    if (isSelect) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }
                    groupIsSelectedLists.set(position, !isSelect);
                    updataListDeviceInfo(isSelectMode);
                    refreshControlBtn(selectedCount);
                } else {
                    //设备状态控制
                    deviceWorkStatusControl(v, position, deviceEntity);
                }
            }

            @Override
            public void onDeviceInfoClick(View v, int position, DeviceEntity deviceEntity) {
                if (!isSelectMode) {
                    showDeviceDetails(deviceEntity);
                } else {//更新选择状态
                    onImgClick(v, position, deviceEntity);
                }
            }

            @Override
            public void onEditPenClidk(View v, int position, DeviceEntity deviceEntity) {
                // Opens ModifyDeviceInfoActivity for the device whether or not select mode is on.
                ModifyDeviceInfoActivity.startActivity(ShowRoomDevicesActivity.this, deviceEntity);
            }

            @Override
            public void onDeviceDeleteClick(View v, int position, DeviceEntity deviceEntity) {
                // The clicked view is cast to SwipeHorizontalMenuLayout so either dialog button
                // can slide its swipe menu closed.
                final SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) v;
                new AlertEditDialog(ShowRoomDevicesActivity.this).builder()
                        .setMsg(getString(R.string.room_setting_unbind_device_01) + deviceEntity.getDeviceName() + getString(R.string.room_setting_unbind_device_02))
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemView.smoothCloseMenu();
                            }
                        })
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemView.smoothCloseMenu();
                            }
                        }).show();
            }
        });
    }

    /**
     * 功能描述:更新列表页的适配器数据
     */
    private void updataListDeviceInfo(boolean isSelectMode) {
        // Mirrors updataGridDeviceInfo for the list adapter: the group list and flags in select
        // mode, otherwise all devices after the special-status reset.
        if (isSelectMode) {//选择模式,合成分组数据
            if (groupControlList != null) {
                innerRoomDeviceListAdapter.setRoomListDevices(this.groupControlList, this.groupIsSelectedLists, isSelectMode);
                mTvRoomDeviceCount.setText(this.groupControlList.size() + getString(R.string.room_setting_group_control_devices));
            }
        } else {//非选择模式，合成单个设备数据
            if (roomDeviceList != null) {
                roomDeviceList = initSpecialDevicesStatus(roomDeviceList);
                innerRoomDeviceListAdapter.setRoomListDevices(this.roomDeviceList, this.deviceEntityIsSelectedLists, isSelectMode);
                mTvRoomDeviceCount.setText("" + roomDeviceList.size());
            }
        }
    }

    /**
     * 功能描述:特殊类别设备做初始状态显示，不管从服务器拿什么值都改为关闭状态
     */
    private List<DeviceEntity> initSpecialDevicesStatus(List<DeviceEntity> deviceEntityList) {
        // Resets the recorded status of FREECONTROL, ZB_SWITCH and YU_SWITCH devices to CLOSED on
        // every call, so these show as closed whatever status was last reported. These are the
        // same categories updateGroupControlList leaves out.
        for (int i = 0; i < deviceEntityList.size(); i++) {
            DeviceEntity deviceEntity = deviceEntityList.get(i);
            int deviceCategory = deviceEntity.getDeviceCategory();
            if (deviceCategory == DBConstant.DEVICE_CATEGORY_FREECONTROL ||
                    deviceCategory == DBConstant.DEVICE_CATEGORY_ZB_SWITCH
                    || deviceCategory == DBConstant.DEVICE_CATEGORY_YU_SWITCH) {
                deviceEntity.setDeviceHistoryStatusType(DBConstant.DEVICE_HISTORY_STATUS_CLOSED);
                // set writes back the same object, which the setter above already changed.
                deviceEntityList.set(i, deviceEntity);
            }
        }
        return deviceEntityList;
    }


    /**
     * 功能描述:监听接收LocalDeviceEvent事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalDeviceEvent event) {
        // Handles local events on the main thread: a finished reorder and a finished device edit.
        switch (event.getEvent()) {
            case CHANGE_SEQUENCE_ROOM_SUCCESS: {
                //从这个返回参数中获取groupControlList和roomDeviceList值,并把新的排序发给服务器
                List<DeviceEntity> deviceEntityList = event.getDeviceEntityList();
                // A null list skips everything, including the server request.
                if (deviceEntityList != null) {
                    // Keeps the old group list for remapping after one of the two lists is
                    // replaced.
                    List<DeviceEntity> oldGroupControlList = groupControlList;
                    // In select mode the reordered list is the group list, so it is merged into
                    // roomDeviceList by id and sorted by innerRoomSeqNo. Otherwise it replaces
                    // roomDeviceList and the group list is derived from it.
                    if (isSelectMode) {//分组
                        groupControlList = null;
                        groupControlList = deviceEntityList;
                        roomDeviceList = updateRoomDeviceList(groupControlList, roomDeviceList);
                    } else {//单设备
                        roomDeviceList = null;
                        roomDeviceList = deviceEntityList;
                        groupControlList = updateGroupControlList(roomDeviceList);
                    }
                    // Selection flags follow the devices by id, so a drag keeps each device's
                    // checked state at its new position.
                    remapGroupIsSelectedLists(oldGroupControlList, groupControlList);
                    // Only select mode is redrawn here; in normal mode no update call follows.
                    if (isSelectMode && isDevicesList) {
                        updataListDeviceInfo(isSelectMode);
                    } else if (isSelectMode) {
                        updataGridDeviceInfo(isSelectMode);
                    }
                    // One entry per room device pairs its id with its innerRoomSeqNo, and the
                    // whole set goes out with the login id, so the server receives the full room
                    // order, not just the moved item.
                    List<SeqNoEntity> seqNoEntityList = new ArrayList<SeqNoEntity>();
                    for (int i = 0; i < roomDeviceList.size(); i++) {
                        SeqNoEntity seqNoEntity = new SeqNoEntity();
                        DeviceEntity deviceEntity = roomDeviceList.get(i);
                        seqNoEntity.setInfoId((deviceEntity.getDeviceId()));
                        seqNoEntity.setSeqNo(deviceEntity.getInnerRoomSeqNo());
                        seqNoEntityList.add(seqNoEntity);
                    }
                    SHDeviceManager.instance().reqChangeDeviceSeqNoInnerRoom(SHLoginManager.instance().getLoginId(),seqNoEntityList);
                }
                break;
            }
            case MODIFY_DEVICE_INFO_SUCCESS: {//修改设备信息成功后更新本地的对应的设备数据样式,并更新view
                // Replaces the first room device with the same id by the edited entity and
                // rebuilds the group list; a null entity skips that but still redraws the current
                // layout.
                DeviceEntity deviceInfoBean = event.getDeviceInfoBean();
                if (deviceInfoBean != null) {
                    for (int i = 0; i < roomDeviceList.size(); i++) {
                        DeviceEntity deviceEntity = roomDeviceList.get(i);
                        if (deviceEntity.getDeviceId() == deviceInfoBean.getDeviceId()) {
                            roomDeviceList.set(i, deviceInfoBean);
                            break;
                        }
                    }
                    rebuildGroupControlList();
                }
                if (isDevicesList) {//列表布局
                    updataListDeviceInfo(isSelectMode);
                } else {//grid布局
                    updataGridDeviceInfo(isSelectMode);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 功能描述:用分组数据更新roomDeviceList，并按房间内序号排序
     */
    private List<DeviceEntity> updateRoomDeviceList(List<DeviceEntity> groupControlList, List<DeviceEntity> roomDeviceList) {
        // Works on roomDeviceList itself, not a copy, so the caller's list is changed and sorted
        // in place. Each room device whose id appears in the group list is replaced by that group
        // entry, then the whole list is sorted.
        List<DeviceEntity> deviceEntityList = roomDeviceList;
        if (groupControlList != null) {
            for (int i = 0; i < deviceEntityList.size(); i++) {
                DeviceEntity deviceEntity = deviceEntityList.get(i);
                for (int j = 0; j < groupControlList.size(); j++) {
                    DeviceEntity groupEntity = groupControlList.get(j);
                    if (deviceEntity.getDeviceId() == groupEntity.getDeviceId()) {
                        deviceEntityList.set(i, groupEntity);
                        break;
                    }
                }
            }
        }
        // Sorts ascending by innerRoomSeqNo. When o2 is larger the result is -1 and o1 comes
        // first; when o1 is larger the result is 2, and any positive value puts o1 after. Example:
        // seq 5 and 3 give diff -2, result 2, so 3 sorts before 5. Equal numbers keep their order
        // because Collections.sort is stable.
        Collections.sort(deviceEntityList, new Comparator<DeviceEntity>() {
            @Override
            public int compare(DeviceEntity o1, DeviceEntity o2) {
                int diff = o2.getInnerRoomSeqNo() - o1.getInnerRoomSeqNo();
                return (diff != 0) ? ((diff > 0) ? -1 : 2) : 0;
            }
        });

        return deviceEntityList;
    }

    /**
     * Handles device status events on the main thread. The error and info cases only show a popup
     * while the page is in the foreground; data updates run regardless.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent deviceEvent) {
        //设备状态更新
        switch (deviceEvent.getEvent()) {

            case UPDATE_DEVICE_HISTORY_BY_APP_FAIL: {//控制设备失败
                if (isVisible) {
                    X2ProgressHUD.showError(getString(R.string.device_toggle_failed));
                }
                break;
            }
            case UPDATE_DEVICE_HISTORY_BY_APP_NET_FAIL: {//连接服务器失败
                if (isVisible) {
                    X2ProgressHUD.showError(getString(R.string.general_fail_to_connect_server));
                }
                break;
            }
            case UPDATE_DEVICE_HISTORY_BY_APP_NET_TIMEOUT: {//连接服务器超时
                if (isVisible) {
                    X2ProgressHUD.showError(getString(R.string.general_connect_server_time_out));
                }
                break;
            }
            case UPDATE_DEVICE_HISTORY_BY_SERVER: {//服务器推送的设备状态更新
                DeviceEntity serverUpdateDevice = deviceEvent.getDeviceEntity();
                if (serverUpdateDevice != null) {

                    // Every entry with the pushed id is replaced, with no early break. Rebuilding
                    // the group list then adds or drops the device according to its new work
                    // status.
                    for (int i = 0; i < roomDeviceList.size(); i++) {
                        DeviceEntity deviceEntity = roomDeviceList.get(i);
                        if (deviceEntity.getDeviceId() == serverUpdateDevice.getDeviceId()) {
                            roomDeviceList.set(i, serverUpdateDevice);
                        }
                    }
                    rebuildGroupControlList();
                    if (isDevicesList) {//列表布局
                        updataListDeviceInfo(isSelectMode);
                    } else {//grid布局
                        updataGridDeviceInfo(isSelectMode);
                    }
                }
                break;
            }
            case UPDATE_DEVICE_HISTORY_BY_APP_OK: {//控制成功callBack
                if (isVisible) {
                    X2ProgressHUD.dismiss();
                }
                // A reported status of 0 marks the group as closed and any other value as open.
                // isDoOpen and the toggle's selected state both follow, so the next press of the
                // group toggle sends the opposite. Nothing changes when the id list is null.
                int latestDeviceStatus = deviceEvent.getLatestDeviceStatus();
                List<Long> currentDeviceIdList = deviceEvent.getCurrentDeviceIdList();
                if (currentDeviceIdList != null) {
                    if (latestDeviceStatus == 0) {   //0为关闭，其余为打开
                        isDoOpen = false;
                        tlBottomToggleContainer.setSelected(false);
                    } else {
                        isDoOpen = true;
                        tlBottomToggleContainer.setSelected(true);
                    }
                }
                break;
            }
            case UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN: {//控制过于频繁，暂不支持操作
                if (isVisible) {
                    X2ProgressHUD.showInfo(getString(R.string.device_control_too_often));
                }
                break;
            }
            case UPDATE_DEVICE_HISTORY_OTHERS_USING: {//他人占用中，暂不支持本机操作
                if (isVisible) {
                    X2ProgressHUD.showInfo(getString(R.string.device_control_others_using));
                }
                break;
            }
            case UPDATE_GATEWAY_WORKSTATUS_BY_SERVER: {
                // Starts as DISCONNECTED, so any gateway status other than CONNECTED also marks
                // the devices offline.
                int workStatusType = DBConstant.DEVICE_WORK_STATUS_DISCONNECTED;
                long gatewayId = deviceEvent.getGatewayId();
                SHBaseDefine.GatewayWorkStatusType gatewayWorkStatusType = deviceEvent.getGatewayWorkStatusType();
                switch (gatewayWorkStatusType) {
                    case GATEWAY_WORK_STATUS_CONNECTED:
                        workStatusType = DBConstant.DEVICE_WORK_STATUS_CONNECTED;
                        break;
                    case GATEWAY_WORK_STATUS_DISCONNECTED:
                        workStatusType = DBConstant.DEVICE_WORK_STATUS_DISCONNECTED;
                        break;
                    default:
                        break;
                }
                //如果是当前网关,则更新数据
                if (SHHotelManager.instance().getInRoomEntity().getGatewayId() == gatewayId) {
                    // When the event is for the current room's gateway, every room device gets the
                    // new work status. Going offline empties groupControlList and the rebuild
                    // drops all selections; coming back online restores the entries, but every
                    // flag starts false.
                    for (int i = 0; i < roomDeviceList.size(); i++) {
                        DeviceEntity deviceEntity = roomDeviceList.get(i);
                        deviceEntity.setDeviceWorkStatusType(workStatusType);
                        roomDeviceList.set(i, deviceEntity);
                    }
                    rebuildGroupControlList();
                    if (isDevicesList) {//列表布局
                        updataListDeviceInfo(isSelectMode);
                    } else {//grid布局
                        updataGridDeviceInfo(isSelectMode);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
