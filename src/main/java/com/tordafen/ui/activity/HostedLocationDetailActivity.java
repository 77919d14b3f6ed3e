/*
 * Shows who a room is hosted to and until when, and lets the owner withdraw the hosting. The
 * RoomEntity comes in as an intent extra. init requests the current user's accepted share list for
 * that room. The reply arrives later as a DeviceEvent handled on the main thread. refreshUI takes
 * the first entry with shareType 1 and passOnType 0, shows its target phone and end time, and
 * stores its share id, which the withdraw confirmation checks. A successful withdrawal requests
 * the location list again and closes the screen.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.dialog.AlertEditDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HostedLocationDetailActivity extends BaseActivity {

    /**
     * Intent extra key used both by startActivity to store the room and by init to read it back.
     */
    private static final String ROOM_INFO = "room_info";
    private TextView mTvReceiverAccount;
    private TextView mTvHostedStatus;
    private TextView mTvHostedDeadline;
    private RoomEntity mRoomEntity;
    private SimpleDateFormat sdf;
    private List<RoomShareEntity> shareEntityList;
    private UserInfo userInfo;
    /**
     * Share id of the hosting entry on screen. It stays 0 until refreshUI finds a matching entry,
     * and while it is 0 the withdraw confirm button sends nothing.
     */
    private long hostedSharedId;

    public static void startActivity(Context context, RoomEntity roomEntity) {
        Intent intent = new Intent();
        // init reads this back with getSerializableExtra, so the room must travel as a
        // Serializable extra.
        intent.putExtra(ROOM_INFO, roomEntity);
        intent.setClass(context, HostedLocationDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_hosted_location_detail;
    }

    @Override
    protected void init() {
        // The pattern puts localized year, month and day suffixes after the numeric fields, then
        // the time, e.g. yyyy + suffix + MM + suffix + dd + suffix + HH:mm.
        sdf = new SimpleDateFormat("yyyy" + getString(R.string.general_deadline_year) + "MM" + getString(R.string.general_deadline_month) + "dd" + getString(R.string.general_deadline_day) + "HH:mm");
        Intent intent = getIntent();
        // Callers are expected to launch through startActivity, because initView and initDate both
        // dereference mRoomEntity.
        if (intent.getExtras() != null) {
            mRoomEntity = (RoomEntity) intent.getSerializableExtra(ROOM_INFO);
        }
        userInfo = SHLoginManager.instance().getLoginInfo();

        // initView must run before any refreshUI, since refreshUI writes into the views it looks
        // up; initDate only sends the request.
        initView();
        initDate();

    }

    /**
     * 测试数据
     */
    private void initTestData() {
        // Builds one local entry that passes refreshUI's filter and renders it without a server
        // reply.
        shareEntityList = new ArrayList<>();
        RoomShareEntity roomShareEntity = new RoomShareEntity();
        roomShareEntity.setShareId(System.currentTimeMillis() + 60 * 1000);
        roomShareEntity.setRoomId(mRoomEntity.getRoomId());
        roomShareEntity.setShareName("地点托管X");
        roomShareEntity.setOriginTelephone(userInfo.getUserPhone());
        roomShareEntity.setGoalTelephone("10000000000");
        roomShareEntity.setRoleType(0);
        roomShareEntity.setShareType(1);
        roomShareEntity.setPassOnType(0);
        roomShareEntity.setShareStatus(1);
        roomShareEntity.setStartTime(System.currentTimeMillis());
        // End time is in seconds, like the values refreshUI multiplies by 1000: now/1000 + 2592000
        // is 30 days ahead.
        roomShareEntity.setEndTime(System.currentTimeMillis() / 1000 + 60 * 60 * 24 * 30);
        roomShareEntity.setDeviceInfoList(new ArrayList<>());
        shareEntityList.add(roomShareEntity);

        refreshUI();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // The list is reset here and filled only when a REQ_NORMAL_SHARE_LIST_OK event with
        // ACCEPTED status arrives, the same status requested.
        shareEntityList = new ArrayList<>();
        SHDeviceManager.instance().reqNormalShareList(userInfo.getUserId(), mRoomEntity.getRoomId(), SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(mRoomEntity.getRoomName());
        TextView mTvTitleRight = (TextView) findViewById(R.id.tv_general_title_right);
        // The right title item opens the share history in onClick.
        mTvTitleRight.setText(R.string.location_share_history);

        mTvReceiverAccount = (TextView) findViewById(R.id.tv_hosted_location_receiver_account);
        mTvHostedStatus = (TextView) findViewById(R.id.tv_hosted_location_status);
        mTvHostedDeadline = (TextView) findViewById(R.id.tv_hosted_location_deadline);
    }

    /**
     * 刷新页面，展示地点托管信息
     */
    private void refreshUI() {
        // The break makes the first match win. If nothing matches, the views keep their layout
        // text and hostedSharedId keeps its earlier value.
        if (shareEntityList != null) {
            for (RoomShareEntity entity : shareEntityList) {
                int shareType = entity.getShareType();
                int passOnType = entity.getPassOnType();
                //普通的地点托管
                if (shareType == 1 && passOnType == 0) {
                    hostedSharedId = entity.getShareId();
                    mTvReceiverAccount.setText(entity.getGoalTelephone());
                    // endTime is read as Unix seconds and scaled to milliseconds for Date, e.g.
                    // 1700000000 becomes 1700000000000 ms.
                    mTvHostedDeadline.setText(sdf.format(new Date(entity.getEndTime() * 1000L)));
                    break;
                }
            }
        }
    }

    /**
     * 绑定控件点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:
                ShareHistoryActivity.startActivity(this, mRoomEntity);
                break;
            case R.id.tv_hosted_location_backout:
                // The message is the room name placed between two localized strings. The cancel
                // listener does nothing of its own.
                new AlertEditDialog(HostedLocationDetailActivity.this).builder().setMsg(getString(R.string.location_share_backout_hosted_location_note_1) + mRoomEntity.getRoomName() + getString(R.string.location_share_backout_hosted_location_note_2))
                        .setCancelable(true).setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Withdraw is sent only after refreshUI has stored a hosting share id. The
                        // result comes back as a REQ_WITHDRAW_SHARE_INFO_* event.
                        if (hostedSharedId != 0) {
                            SHDeviceManager.instance().reqWithdrawShareInfo(userInfo.getUserId(), 0, mRoomEntity.getRoomId(), 0, mRoomEntity.getAdminId());
                        }
                    }
                }).show();
                break;
            default:
                break;

        }
    }

    /**
     * 在UI线程中更新UI状态的显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareInfoMsgEvent(DeviceEvent event) {
        // The list cases react only to ACCEPTED status, so list events for other statuses leave
        // this screen alone.
        switch (event.getEvent()) {
            case REQ_NORMAL_SHARE_LIST_ING:
                SHBaseDefine.DeviceShareStatus shareStatusLoading = event.getShareStatus();
                if (shareStatusLoading == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED) {
                    // The progress indicator shown here is dismissed in both the FAIL and OK
                    // branches.
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;
            case REQ_NORMAL_SHARE_LIST_FAIL:
                SHBaseDefine.DeviceShareStatus shareStatusFail = event.getShareStatus();
                if (shareStatusFail == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED) {
                    X2ProgressHUD.dismiss();
                    MyToast.showLong(this, R.string.location_share_get_list_fail);
                }
                break;
            case REQ_NORMAL_SHARE_LIST_OK:
                SHBaseDefine.DeviceShareStatus shareStatusOk = event.getShareStatus();
                if (shareStatusOk == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED) {
                    X2ProgressHUD.dismiss();
                    List<RoomShareEntity> roomShareEntityList = event.getRoomShareEntityList();
                    // A null list keeps the earlier list and display. An empty list replaces it,
                    // and refreshUI then finds no entry.
                    if (roomShareEntityList != null) {
                        shareEntityList = roomShareEntityList;
                        refreshUI();
                    }
                }
                break;
            case REQ_WITHDRAW_SHARE_INFO_FAIL:
                Long beenWithdrawShareIdFail = event.getBeenWithdrawShareId();
                // The failure toast appears only when the event carries a non-zero withdrawn share
                // id.
                if (beenWithdrawShareIdFail != 0) {
                    MyToast.showLong(this, R.string.location_share_config_create_fail);
                }
                break;
            case REQ_WITHDRAW_SHARE_INFO_OK:
                Long beenWithdrawShareId = event.getBeenWithdrawShareId();
                if (beenWithdrawShareId != 0) {
                    // The location list is requested again only for a non-zero id, but finish runs
                    // for every OK event.
                    SHHotelManager.instance().reqGetLocationNormalList(userInfo.getUserId(), 0, 0);
                }
                finish();
                break;
            default:
                break;
        }

    }
}
