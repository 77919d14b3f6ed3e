/*
 * Control screen for a one- or two-button wall switch, passed in as a DeviceEntity. initData reads
 * the device from the intent and asks SHGroupManager for the groups bound to its MAC. Group events
 * then assign mGroupA and mGroupB by device type and set each button's icon. Tapping a button icon
 * asks for that group's switch state to flip, and the icon changes only when a confirming event
 * arrives. Tapping a pair label opens SwitchBindChooseDeviceActivity with the existing group or a
 * new one. The device's stored work status decides whether the button areas are enabled, and a
 * gateway status event closes the screen.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.GroupEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.GroupEvent;
import com.tordafen.shservice.manager.SHGroupManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyToast;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchControlActivity extends BaseActivity {

    private static final String DEVICE_INFO = "device_info";
    private String mDeviceName;
    private String mDeviceDesc;
    private int mDeviceType;
    private TextView mTvPairA;
    private TextView mTvPairB;
    private String mMac;
    private List<GroupEntity> mGroupList;
    /**
     * Group bound to button A, null until a group list or create event supplies one. While it is
     * null, tapping button A only shows a toast, and pairing builds a new group.
     */
    private GroupEntity mGroupA;
    /**
     * Group bound to button B, filled the same way as mGroupA, but only for two-button types.
     */
    private GroupEntity mGroupB;
    private DeviceEntity mDeviceInfo;
    private String mCategoryName;
    private TextView mTvLowPower;
    private AutoRelativeLayout mRlGroupA;
    private AutoRelativeLayout mRlGroupB;
    private ImageView mIvGroupStatusA;
    private ImageView mIvGroupStatusB;


    /**
     * The device entity travels as a Serializable extra under DEVICE_INFO and is read back in
     * getIntentExtra.
     */
    public static void startActivity(Context ctx, DeviceEntity deviceInfo) {
        Intent intent = new Intent();
        intent.setClass(ctx, SwitchControlActivity.class);
        intent.putExtra(DEVICE_INFO, deviceInfo);
        ctx.startActivity(intent);
    }

    @Override
    protected void init() {
        // initData must come before initView, because the title, the name and the single-button
        // check all read fields that getIntentExtra fills.
        initData();
        initView();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_switch_control;
    }

    private void initData() {
        getIntentExtra();
        mGroupList = new ArrayList<>();
        // The reply arrives as GET_DEVICE_GROUP_LIST_OK in onMessageEvent, which fills mGroupA and
        // mGroupB.
        SHGroupManager.instance().reqDeviceGroupInfoList(SHLoginManager.instance().getLoginId(), mMac);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mDeviceInfo = (DeviceEntity) intent.getSerializableExtra(DEVICE_INFO);
            mDeviceName = mDeviceInfo.getDeviceName();
            mDeviceDesc = mDeviceInfo.getDescription();
            mDeviceType = mDeviceInfo.getDeviceType();
            mMac = mDeviceInfo.getMac();
            // The page title comes from the category's local name, not from the device name.
            mCategoryName = ProtoBuf2JavaBean.getDeviceCategoryLocalName(mDeviceInfo.getDeviceCategory());
        }
    }

    private void initView() {
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_general_title_right);
        tvTitleRight.setText(R.string.general_help);
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(mCategoryName);
        TextView mTvDeviceName = (TextView) findViewById(R.id.tv_switch_name);
        mTvDeviceName.setText(mDeviceName);
        TextView mTvDeviceDesc = (TextView) findViewById(R.id.tv_switch_desc);
        mTvDeviceDesc.setText(mDeviceDesc);
        mTvLowPower = (TextView) findViewById(R.id.tv_title_lowpower);
        mRlGroupA = (AutoRelativeLayout) findViewById(R.id.rl_switch_button_a_container);
        mRlGroupB = (AutoRelativeLayout) findViewById(R.id.rl_switch_button_b_container);
        mIvGroupStatusA = (ImageView) findViewById(R.id.iv_switch_button_a);
        mTvPairA = (TextView) findViewById(R.id.tv_switch_button_a_pair);
        mIvGroupStatusB = (ImageView) findViewById(R.id.iv_switch_button_b);
        mTvPairB = (TextView) findViewById(R.id.tv_switch_button_b_pair);
        // The enabled state is applied before visibility, so for single-button types button B is
        // disabled and then hidden.
        refreshDeviceWorkStatus();

        // 单控制按钮
        if (mDeviceType == DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE
                || mDeviceType == DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE) {
            // Single-button types hide container B, so only group A is ever used for them.
            mRlGroupB.setVisibility(View.GONE);
        }else {
            mRlGroupA.setVisibility(View.VISIBLE);
            mRlGroupB.setVisibility(View.VISIBLE);
        }
    }

    /** 刷新设备工作状态 */
    private void refreshDeviceWorkStatus() {
        // 设备离线
        int deviceWorkStatusType = mDeviceInfo.getDeviceWorkStatusType();
        // Only the disconnected status disables the buttons. Any other status enables both
        // containers, including B when it is hidden.
        if (deviceWorkStatusType == DBConstant.DEVICE_WORK_STATUS_DISCONNECTED) {
            setEnable(mRlGroupA, false);
            setEnable(mRlGroupB, false);
        } else {
            // 设备在线
            setEnable(mRlGroupA, true);
            setEnable(mRlGroupB, true);
        }

        int deviceStatusType = mDeviceInfo.getDeviceStatusType();
        // The low-power label follows only the stored device status. Nothing on this screen
        // updates mDeviceInfo, so repeat calls reapply the same state.
        if (deviceStatusType == DBConstant.DEVICE_STATUS_LOWPOWER) {
            mTvLowPower.setVisibility(View.VISIBLE);
        } else {
            mTvLowPower.setVisibility(View.GONE);
        }

    }

    /** 递归设置控件及其子控件的可用状态 */
    private void setEnable(View item, boolean enabled) {
        item.setEnabled(enabled);
        // 将该组件设置不可点击，不让点时就可以避免点击时更新界面
        if (item instanceof ViewGroup) {
            // The recursion walks the whole subtree, so the icon and pair label inside a container
            // are disabled along with it.
            int childCount = ((ViewGroup) item).getChildCount();
            for (int i = 0; i < childCount; i++) {
                setEnable(((ViewGroup) item).getChildAt(i), enabled);
            }
        }
    }

    /** 更新组工作状态 */
    private void updateGroupWorkStatus(ImageView ivGroupBtn, GroupEntity groupEntity) {

        // A null group leaves both icons as they are.
        if (groupEntity != null) {
            int groupSwitchStatus = groupEntity.getGroupSwitchStatus();
            int deviceType = groupEntity.getDeviceType();

            // The icon is chosen from the group's device type: 514, 8961, 515 and 8962 update A, 516
            // and 8963 update B, and other types change nothing.
            switch (deviceType) {

                case DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE:
                case DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE:
                case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A:
                case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A:
                    // Only the close status shows the icon unselected. The open status and any
                    // other value show it selected.
                    if (groupSwitchStatus == DBConstant.GROUP_SWITCH_TYPE_CLOSE) {
                        mIvGroupStatusA.setSelected(false);
                    } else if (groupSwitchStatus == DBConstant.GROUP_SWITCH_TYPE_OPEN) {
                        mIvGroupStatusA.setSelected(true);
                    } else {
                        mIvGroupStatusA.setSelected(true);
                    }
                    break;

                case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B:
                case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_B:

                    if (groupSwitchStatus == DBConstant.GROUP_SWITCH_TYPE_CLOSE) {
                        mIvGroupStatusB.setSelected(false);
                    } else if (groupSwitchStatus == DBConstant.GROUP_SWITCH_TYPE_OPEN) {
                        mIvGroupStatusB.setSelected(true);
                    } else {
                        mIvGroupStatusB.setSelected(true);
                    }
                    break;

            }
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_switch_button_a:

                // Toggling needs a known group. Before one is bound, the tap only shows a toast
                // asking to bind first.
                GroupEntity groupA = mGroupA;
                if (groupA != null) {
                    toggleGroup(groupA);
                } else {
                    MyToast.showLong(this,getString(R.string.switch_control_binded_first));
                }

                break;

            case R.id.tv_switch_button_a_pair:

                // For these four device types, the group type follows the device's own type. Any
                // other device type, such as a B-side type, makes this tap do nothing.
                switch (mDeviceType) {
                    case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A:
                        doPair(mGroupA,DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A);
                        break;

                    case DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE:
                        doPair(mGroupA,DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE);
                        break;

                    case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A:
                        doPair(mGroupA,DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A);
                        break;

                    case DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE:
                        doPair(mGroupA,DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE);
                        break;
                }

                break;

            case R.id.iv_switch_button_b:

                GroupEntity groupB = mGroupB;
                if (groupB != null) {
                    toggleGroup(groupB);
                } else {
                    MyToast.showLong(this,getString(R.string.switch_control_binded_first));
                }

                break;

            case R.id.tv_switch_button_b_pair:
                // Device types 515 and 516 pair B with type 516; every other device type pairs B
                // with 8963.
                if (mDeviceType == DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A || mDeviceType == DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B) {
                    doPair(mGroupB,DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B);
                } else {
                    doPair(mGroupB,DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_B);
                }
                break;

            case R.id.tv_general_title_left:

                finish();
                break;

            case R.id.tv_general_title_right:

                // 帮助按钮
                HelpInfoActivity.startActivity(this);
                break;

        }
    }

    /** 已有分组时直接编辑，否则新建分组后再选择设备 */
    private void doPair(GroupEntity group, int deviceType) {
        // 配对
        if (group != null) {
            // An existing group is edited as it is, keeping its id and member list.
            SwitchBindChooseDeviceActivity.startActivity(this, group);
        } else {

            GroupEntity groupEntity = new GroupEntity();
            // Id and name both come from the current time in milliseconds. The member list starts
            // empty, so the choose screen opens with nothing selected.
            groupEntity.setGroupId(System.currentTimeMillis());
            groupEntity.setLocationId(SHLoginManager.instance().getLoginInfo().getInRoomId());
            groupEntity.setGroupName("Group" + System.currentTimeMillis());
            groupEntity.setMac(mMac);
            groupEntity.setDeviceType(deviceType);
            groupEntity.setGroupStatus(DBConstant.GROUP_STATUS_VALID);
            // The new group starts closed, so its first toggle requests open.
            groupEntity.setGroupSwitchStatus(DBConstant.GROUP_SWITCH_TYPE_CLOSE);
            groupEntity.setObjectType(DBConstant.MEMBER_OBJECT_TYPE_DEVICE);
            groupEntity.setObjectIdList(new ArrayList<Long>());

            SwitchBindChooseDeviceActivity.startActivity(this, groupEntity);

        }
    }

    /** 设置Group开关 */
    private void toggleGroup(GroupEntity groupEntity) {
        int groupSwitchStatus = groupEntity.getGroupSwitchStatus();

        // Any status other than open counts as off, so the request is for open unless the group is
        // open. The local status stays unchanged until MODIFY_GROUP_SWITCH_OK or the server update
        // event reports the new value.
        if (groupSwitchStatus == DBConstant.GROUP_SWITCH_TYPE_OPEN) {
            // ON->OFF
            SHGroupManager.instance().onModifyGroupSwitchStatus(SHLoginManager.instance().getLoginId(), groupEntity.getGroupId(), DBConstant.GROUP_SWITCH_TYPE_CLOSE);
        } else {
            // OFF->ON
            SHGroupManager.instance().onModifyGroupSwitchStatus(SHLoginManager.instance().getLoginId(), groupEntity.getGroupId(), DBConstant.GROUP_SWITCH_TYPE_OPEN);

        }
    }

    /** group事件[网络事件] */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GroupEvent event) {
        switch (event.getEvent()) {

            case GET_DEVICE_GROUP_LIST_OK:
            case UPDATE_GROUP_MEMBER_BY_SERVER_OK:

                // For single-button types, the first group in the list becomes A whatever its
                // type. An empty list leaves A as it was.
                List<GroupEntity> groupEntityList = event.getGroupEntityList();
                mGroupList = groupEntityList;
                // 确定mGroupA和mGroupB值
                if (mDeviceType == DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE || mDeviceType == DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE) {
                    // single
                    if (groupEntityList.size() != 0) {
                        mGroupA = groupEntityList.get(0);
                        updateGroupWorkStatus(mIvGroupStatusA, mGroupA);
                    }
                } else {
                    // double
                    for (GroupEntity groupEntity : groupEntityList) {
                        // For two-button types, groups are matched by their own type. A later
                        // group of the same side replaces an earlier one, and groups of other
                        // types are ignored.
                        if (groupEntity.getDeviceType() == DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A || groupEntity.getDeviceType() == DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A) {
                            mGroupA = groupEntity;
                            updateGroupWorkStatus(mIvGroupStatusA, mGroupA);
                        } else if (groupEntity.getDeviceType() == DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B || groupEntity.getDeviceType() == DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_B) {
                            mGroupB = groupEntity;
                            updateGroupWorkStatus(mIvGroupStatusB, mGroupB);
                        }
                    }
                }

                // Reapplies the enabled state and the low-power label from the stored device
                // entity after the groups change.
                refreshDeviceWorkStatus();
                break;

            // Sent when the choose screen creates a group. 515, 514, 8961 and 8962 go to A, every
            // other type goes to B, and the icons are not refreshed here.
            case CREATE_GROUP_OK:
                //更新touch_btn：A/B
                GroupEntity group = event.getGroupEntity();
                // The stored group becomes the event's group object, so the next button tap
                // toggles it. Its icon keeps the old look until a switch event arrives.
                int deviceType = group.getDeviceType();
                if (deviceType == DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A
                        || deviceType == DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE
                        || deviceType == DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE
                        || deviceType == DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A) {
                    mGroupA = group;
                } else {
                    mGroupB = group;
                }
                refreshDeviceWorkStatus();
                break;

            case MODIFY_GROUP_SWITCH_OK:
            case UPDATE_GROUP_SWITCH_STATUS_BY_SERVER_SUCCESS:
                // 更新组工作状态
                long groupId = event.getGroupId();
                int switchType = event.getSwitchType();
                // The event's group id is matched against both sides independently. The reported
                // switch type is stored on the local group before its icon is redrawn. Events for
                // other groups change nothing.
                if (mGroupA != null && (mGroupA.getGroupId() == groupId)) {
                    mGroupA.setGroupSwitchStatus(switchType);
                    updateGroupWorkStatus(mIvGroupStatusA, mGroupA);
                }

                if (mGroupB != null && (mGroupB.getGroupId() == groupId)) {
                    mGroupB.setGroupSwitchStatus(switchType);
                    updateGroupWorkStatus(mIvGroupStatusB, mGroupB);
                }

                refreshDeviceWorkStatus();
                break;
            case MODIFY_GROUP_SWITCH_FAIL:
                // Failure, too-often and others-using replies only show a HUD; the stored status
                // and the icon stay as they were.
                X2ProgressHUD.showError(getString(R.string.device_toggle_failed));
                break;
            case MODIFY_GROUP_SWITCH_TOO_OFTEN:
                X2ProgressHUD.showInfo(getString(R.string.device_control_too_often));

                break;

            case MODIFY_GROUP_SWITCH_OTHERS_USING:
                X2ProgressHUD.showInfo(getString(R.string.device_control_others_using));
                break;

        }
    }

    /** 更新网关工作状态（网关断电） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayWorkStatusChangeMsg(DeviceEvent devEvent) {

        switch (devEvent.getEvent()) {
            // Any server update of the gateway's work status closes this screen, whatever the new
            // status.
            case UPDATE_GATEWAY_WORKSTATUS_BY_SERVER:
                finish();
                break;
        }
    }

}
