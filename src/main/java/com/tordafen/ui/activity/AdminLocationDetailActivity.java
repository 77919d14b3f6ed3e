/*
 * Shows the accepted share records of one room and lets the user rename or withdraw them and start
 * new shares. init reads the room and a hosted flag from the intent, builds the views, then asks
 * SHDeviceManager for the accepted share list. The answer and every later result arrive as
 * DeviceEvents on the main thread. shareEntityList holds the full fetched list, and
 * updateShareList derives the displayed subset and the count from it, so each handler edits that
 * list and then calls updateShareList. The rename and withdraw dialogs only send requests; the
 * list changes when their result events come back.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuRecyclerView;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.AdminShareInfoAdapter;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;
import com.tordafen.utils.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdminLocationDetailActivity extends BaseActivity {

    /**
     * These extra keys are written by startActivity and read back in init, so both must stay in
     * step.
     */
    private static final String ROOM_INFO = "room_info";
    private static final String IS_HOSTED_LOCATION = "is_hosted_location";
    private TextView mTvSharesCount;
    private SwipeMenuRecyclerView mRvShareList;
    private TextView mTvCreateShare;
    private TextView mTvCreateHostedLocation;
    private TextView mTvCreatePasson;
    private AdminShareInfoAdapter adminShareInfoAdapter;
    private RoomEntity mRoomEntity;
    /**
     * When true, initShareController hides the hosted-location and pass-on buttons.
     */
    private boolean isHostedLocation; // 是否是被分享方

    private UserInfo userInfo;

    /**
     * Holds every fetched share, including types left out of the displayed list; the rename
     * duplicate check runs over all of it.
     */
    private List<RoomShareEntity> shareEntityList; // 该位置下的所有分享信息

    /**
     * When true, initShareController disables all three create buttons.
     */
    private boolean mIsLocalUser; // 当前是否是本地登录

    /**
     * 启动当前Activity
     *
     * @param ctx            上下文
     * @param roomEntity     位置实体类
     * @param isHostedLocaiton 是否是被分享方
     */
    public static void startActivity(Context ctx, RoomEntity roomEntity, boolean isHostedLocaiton) {
        Intent intent = new Intent();
        intent.putExtra(ROOM_INFO, roomEntity);
        intent.putExtra(IS_HOSTED_LOCATION, isHostedLocaiton);
        intent.setClass(ctx, AdminLocationDetailActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_admin_location_detail;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mRoomEntity = (RoomEntity) intent.getSerializableExtra(ROOM_INFO);
            isHostedLocation = intent.getBooleanExtra(IS_HOSTED_LOCATION, false);
        }
        userInfo = SHLoginManager.instance().getLoginInfo();
        // Read from the msg_server_conn_config preferences under is_last_local_login, defaulting
        // to false, and cast to Boolean.
        mIsLocalUser = (Boolean) SPUtil.get(this, "is_last_local_login", false, "msg_server_conn_config");

        // initView must run before initDate, because the list request answers through
        // onShareInfoMsgEvent, which writes to the adapter and count view that initView creates.
        initView();
        initDate();

    }

    /**
     * 初始化数据
     */
    private void initDate() {
        shareEntityList = new ArrayList<>();
        getDeviceShareList();
    }

    /**
     * 获取该位置下的分享列表信息
     */
    private void getDeviceShareList() {
        // Only accepted-status shares are requested. The list events carry a status, and the
        // handler acts only on the accepted one.
        SHDeviceManager.instance().reqNormalShareList(userInfo.getUserId(), mRoomEntity.getRoomId()
                , SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED);
    }

    /**
     * 初始化View
     */
    private void initView() {
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(mRoomEntity.getRoomName());

        TextView mTvRightTitle = (TextView) findViewById(R.id.tv_general_title_right);
        mTvRightTitle.setText(R.string.location_share_history);

        mTvSharesCount = (TextView) findViewById(R.id.tv_admin_shares_count);
        mRvShareList = (SwipeMenuRecyclerView) findViewById(R.id.rv_location_device_share_list);
        initShareList();

        mTvCreateShare = (TextView) findViewById(R.id.tv_create_device_share);
        mTvCreateHostedLocation = (TextView) findViewById(R.id.tv_create_hosted_location);
        mTvCreatePasson = (TextView) findViewById(R.id.tv_create_pass_on);

        initShareController();
        setListener();
    }

    private void initShareController() {

        // The two checks are independent: for a hosted location seen by a local user, create-share
        // is disabled and the other two buttons are both disabled and hidden.
        if (mIsLocalUser) { // 本地登录情况下，不能分享设备和位置等
            mTvCreateShare.setEnabled(false);
            mTvCreateHostedLocation.setEnabled(false);
            mTvCreatePasson.setEnabled(false);
        }

        if (isHostedLocation) {
            mTvCreateHostedLocation.setVisibility(View.GONE);
            mTvCreatePasson.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化ShareList
     */
    private void initShareList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvShareList.setLayoutManager(layoutManager);
        mRvShareList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, 0));
        adminShareInfoAdapter = new AdminShareInfoAdapter(this);
        mRvShareList.setAdapter(adminShareInfoAdapter);

    }

    /**
     * 设置监听事件
     */
    private void setListener() {

        // 设置Adapter的回调事件
        adminShareInfoAdapter.setOnItemClickListener(new AdminShareInfoAdapter.ItemClickListener() {
            @Override
            public void onShareInfoClick(View view, int position, RoomShareEntity roomShareEntity) {
                // 屏保分享跳转到屏保上传界面，其余跳转到分享设备列表
                if (roomShareEntity.getShareType() == 3) {
                    // Screen-saver rows pass the target phone number and the target device width
                    // and height to the upload screen; every other row opens the shared-device
                    // list for that entity.
                    SharedUploadScreenSaverActivity.startActivity(AdminLocationDetailActivity.this
                            , roomShareEntity.getGoalTelephone(), roomShareEntity.getGoalDeviceWidth()
                            , roomShareEntity.getGoalDeviceHeight());
                } else {
                    ShowSharedDevicesActivity.startActivity(AdminLocationDetailActivity.this, roomShareEntity);
                }
            }

            @Override
            public void onRenameClick(View view, int position, final RoomShareEntity roomShareEntity) {
                // 更改分享信息名称
                new AlertEditDialog(AdminLocationDetailActivity.this).builder()
                        .setTitle(getString(R.string.room_setting_rename))
                        .setMsg(getString(R.string.location_share_rename))
                        .setEditMsg("", roomShareEntity.getShareName())
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setOnPositiveClickListener(getString(R.string.general_confirm)
                                , new AlertEditDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(View v, DialogInterface dialog
                                    , EditText etContent, EditText additionContent) {

                                // The name is trimmed before every check, so " C " is handled as
                                // "C".
                                String newShareName = etContent.getText().toString().trim();
                                // Returning without dismiss keeps the dialog open, so the user can
                                // correct an empty name.
                                if (TextUtils.isEmpty(newShareName)) {
                                    MyToast.showLong(AdminLocationDetailActivity.this, R.string.location_share_name_required);
                                    return;
                                } else {

                                    if (shareEntityList != null) {
                                        // 分享名称不能重名
                                        for (RoomShareEntity roomShareEntity1 : shareEntityList) {
                                            if (roomShareEntity.getShareId() != roomShareEntity1.getShareId()) {
                                                String shareName = roomShareEntity1.getShareName();
                                                if (newShareName.equals(shareName)) {
                                                    MyToast.showLong(AdminLocationDetailActivity.this, R.string.room_setting_name_occupied);
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    // 当前分享名称没有改变就不需要执行网络修改了
                                    if (newShareName.equals(roomShareEntity.getShareName())) {
                                        dialog.dismiss();
                                        return;
                                    } else {
                                        // The entity is changed locally before the request is
                                        // sent, so it already carries the new name when the reply
                                        // arrives.
                                        roomShareEntity.setShareName(newShareName);
                                        SHDeviceManager.instance().reqModifyShareInfo(userInfo.getUserId(), roomShareEntity);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }).show();
            }

            @Override
            public void onBackoutClick(View view, int position, final RoomShareEntity roomShareEntity) {
                // 撤销分享
                final SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) view;
                new AlertEditDialog(AdminLocationDetailActivity.this).builder()
                        .setMsg(getString(R.string.location_share_backout_device_share_note_1)
                                + roomShareEntity.getShareName()
                                + getString(R.string.location_share_backout_device_share_note_2))
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.general_cancel)
                                , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemView.smoothCloseMenu();
                            }
                        })
                        .setPositiveButton(getString(R.string.general_confirm)
                                , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemView.smoothCloseMenu();
                                // Sends the withdraw request with this share's id and the room's
                                // admin id. The list itself changes only when
                                // REQ_WITHDRAW_SHARE_INFO_OK comes back.
                                SHDeviceManager.instance().reqWithdrawShareInfo(userInfo.getUserId()
                                        , 0, 0L, roomShareEntity.getShareId(), mRoomEntity.getAdminId());
                            }
                        }).show();

            }
        });
    }

    /**
     * 更新列表信息
     */
    private void updateShareList() {
        if (shareEntityList != null) {
            // 只显示普通分享和屏保分享
            List<RoomShareEntity> canShowShareInfos = new ArrayList<>();

            for (RoomShareEntity roomShareEntity : shareEntityList) {

                // Worked example: fetched types [0, 1, 3] give two visible rows and a count of
                // "2".
                boolean isFilter = roomShareEntity.getShareType() == 0 |
                        roomShareEntity.getShareType() == 3;
                if (isFilter) {
                    canShowShareInfos.add(roomShareEntity);
                }
            }
            adminShareInfoAdapter.updateAdminShareList(canShowShareInfos);
            // The count shows the filtered size, not shareEntityList.size(). A null list leaves
            // both the adapter and the count unchanged.
            mTvSharesCount.setText("" + canShowShareInfos.size());
        }
    }

    /**
     * Dispatches by view id. The left title closes the screen and the right title opens the share
     * history for this room. The two create buttons open ShareConfigrationActivity with 0 and 1
     * respectively. Pass-on only shows a to-be-continued toast.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:
                ShareHistoryActivity.startActivity(this, mRoomEntity);
                break;
            case R.id.tv_create_device_share:
                ShareConfigrationActivity.startActivity(this, mRoomEntity,
                        0, false, "");
                break;
            case R.id.tv_create_hosted_location:
                ShareConfigrationActivity.startActivity(this, mRoomEntity,
                        1, false, "");
                break;
            case R.id.tv_create_pass_on:
                MyToast.show(this, getString(R.string.general_to_be_continue));
                break;
        }
    }

    /**
     * 消息接收处理
     *
     * @param shareEvent 设备分享事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareInfoMsgEvent(DeviceEvent shareEvent) {

        switch (shareEvent.getEvent()) {
            case REQ_NORMAL_SHARE_LIST_ING:
                SHBaseDefine.DeviceShareStatus shareStatusLoading = shareEvent.getShareStatus();
                if (shareStatusLoading == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED) { // 只有已接受状态的分享列表才显示ProgressHUD
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;
            // Fail and OK also act only on the accepted status, so the progress indicator is
            // dismissed for the same requests that showed it.
            case REQ_NORMAL_SHARE_LIST_FAIL:
                SHBaseDefine.DeviceShareStatus shareStatusFail = shareEvent.getShareStatus();
                if (shareStatusFail == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED) {
                    X2ProgressHUD.dismiss();
                    MyToast.showLong(this, R.string.location_share_get_list_fail);
                }
                break;
            case REQ_NORMAL_SHARE_LIST_OK:
                SHBaseDefine.DeviceShareStatus shareStatusOk = shareEvent.getShareStatus();
                if (shareStatusOk == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED) {
                    X2ProgressHUD.dismiss();
                    // A null list in a successful reply leaves the previous shareEntityList and
                    // the display untouched.
                    List<RoomShareEntity> roomShareEntityList = shareEvent.getRoomShareEntityList();
                    if (roomShareEntityList != null) {
                        this.shareEntityList = roomShareEntityList;
                        updateShareList();
                    }
                }
                break;
            case CREATE_SHARE_OK:
                RoomShareEntity roomShareEntity = shareEvent.getRoomShareEntity();
                int shareType = roomShareEntity.getShareType();
                if (shareType == 0) { // 普通分享直接插入列表
                    // Inserting at index 0 puts the new share at the top. Any other share type
                    // closes this screen instead of updating the list.
                    shareEntityList.add(0, roomShareEntity);
                    updateShareList();
                } else {
                    finish();
                }
                break;
            case MODIFY_SHARE_HEAD_INFO_OK: // 一旦更名成功后，需要更新当前分享实体,并更新列表
                RoomShareEntity renamedShareEntity = shareEvent.getRoomShareEntity();
                if (renamedShareEntity != null) {
                    // Replaces only the first entry with a matching id; the display is refreshed
                    // even if no entry matched.
                    for (int i = 0; i < shareEntityList.size(); i++) {
                        RoomShareEntity shareEntity = shareEntityList.get(i);
                        if (shareEntity.getShareId() == renamedShareEntity.getShareId()) {
                            shareEntityList.set(i, renamedShareEntity);
                            break;
                        }
                    }
                    updateShareList();
                }
                break;
            case MODIFY_SHARE_HEAD_INFO_FAIL:
                MyToast.showLong(this, R.string.location_share_rename_fail);
                // 更名失败，重新获取列表以恢复服务器上的名称
                getDeviceShareList();
                break;
            case REQ_WITHDRAW_SHARE_INFO_OK:
                Long beenWithdrawShareId = shareEvent.getBeenWithdrawShareId();
                if (beenWithdrawShareId.longValue() != 0L) { // 取消个人分享
                    // Removes the first share whose id matches the withdrawn id, then rebuilds the
                    // display and count. An id of 0 leaves the list alone.
                    for (Iterator<RoomShareEntity> iterator = shareEntityList.iterator(); iterator.hasNext(); ) {
                        RoomShareEntity roomShareEntity1 = iterator.next();
                        if (roomShareEntity1.getShareId() == beenWithdrawShareId.longValue()) {
                            iterator.remove();
                            break;
                        }
                    }
                    updateShareList();
                }
                break;
            // Either withdraw notification triggers a full refetch rather than a local edit, so
            // the display follows the server's list.
            case SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_RETURNED:
            case SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_LOCATION_RETURNED:
                //通知设备分享与位置撤销，重新获取数据
                getDeviceShareList();
                break;

            case REQ_WITHDRAW_SHARE_INFO_FAIL:
                Long beenWithdrawShareIdFail = shareEvent.getBeenWithdrawShareId();
                // The list is not touched on failure, so the row stays as it was; a withdrawn id
                // of 0 shows no toast at all.
                if (beenWithdrawShareIdFail.longValue() != 0L) { // 取消个人分享失败
                    MyToast.showLong(this, R.string.location_share_config_create_fail);
                }
                break;
        }
    }

}
