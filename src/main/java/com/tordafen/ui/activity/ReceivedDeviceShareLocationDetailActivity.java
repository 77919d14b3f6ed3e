/*
 * Lists the shares of a room's devices that the logged-in user has received and accepted, and lets
 * the user hand one back. init reads the room from the intent and builds the swipe list. It then
 * asks SHDeviceManager for the accepted-share list, and the answer arrives asynchronously through
 * onShareInfoMsgEvent, which fills shareEntityList and the adapter. Swiping a row and confirming
 * the dialog sends a withdraw request. Its success event removes that share locally, and the
 * screen closes once none are left. Share create and withdraw notifications trigger a fresh list
 * request.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.ReceivedShareInfoAdapter;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 获取房源设备的所有分享列表，并展开列表，可返还收到的共享
 */
public class ReceivedDeviceShareLocationDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which startActivity stores the serialized RoomEntity and init reads
     * it back.
     */
    private static final String ROOM_INFO = "room_info";

    private TextView mTvGuestSharesCount;
    private SwipeMenuRecyclerView mRvShareList;

    private RoomEntity mRoomEntity;

    private ReceivedShareInfoAdapter receivedShareInfoAdapter;

    /**
     * Latest accepted-share list from REQ_NORMAL_SHARE_LIST_OK; a successful withdraw edits it in
     * place, and updateShareList mirrors it into the adapter and the count label.
     */
    private List<RoomShareEntity> shareEntityList;

    private UserInfo userInfo;

    /**
     * The room goes in as a Serializable extra; later code dereferences it without a null check,
     * so callers must pass a non-null room.
     */
    public static void startActivity(Context context, RoomEntity roomEntity) {
        Intent intent = new Intent();
        intent.putExtra(ROOM_INFO, roomEntity);
        intent.setClass(context, ReceivedDeviceShareLocationDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_received_device_share_location_detail;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // Without extras mRoomEntity stays null, and initView then fails at getRoomName.
        if (intent.getExtras() != null) {
            mRoomEntity = (RoomEntity) intent.getSerializableExtra(ROOM_INFO);
        }

        userInfo = SHLoginManager.instance().getLoginInfo();

        // initView runs first so the adapter exists before any list response reaches
        // onShareInfoMsgEvent.
        initView();
        initDate();
    }

    private void initDate() {
        shareEntityList = new ArrayList<>();
        getDeviceShareList();
    }

    private void getDeviceShareList() {
        // Only sends the request; the result comes back as REQ_NORMAL_SHARE_LIST_* DeviceEvents
        // tagged with the ACCEPTED status that onShareInfoMsgEvent checks.
        SHDeviceManager.instance().reqNormalShareList(userInfo.getUserId(), mRoomEntity.getRoomId(), SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED);
    }

    private void initView() {
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(mRoomEntity.getRoomName());

        TextView tvHistory = (TextView) findViewById(R.id.tv_general_title_right);
        tvHistory.setText(R.string.location_share_history);

        mTvGuestSharesCount = (TextView) findViewById(R.id.tv_guest_shares_count);

        mRvShareList = (SwipeMenuRecyclerView) findViewById(R.id.rv_location_device_share_list);
        initShareList();
        // setListener needs receivedShareInfoAdapter, so it must follow initShareList.
        setListener();
    }

    private void initShareList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvShareList.setLayoutManager(layoutManager);
        mRvShareList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, 0));
        receivedShareInfoAdapter = new ReceivedShareInfoAdapter(this);
        mRvShareList.setAdapter(receivedShareInfoAdapter);
    }

    private void setListener() {
        receivedShareInfoAdapter.setOnItemClickListener(new ReceivedShareInfoAdapter.ItemClickListener() {
            @Override
            public void onReceivedShareClick(View v, int position, RoomShareEntity shareEntity) {
                ShowSharedDevicesActivity.startActivity(ReceivedDeviceShareLocationDetailActivity.this, shareEntity);
            }

            @Override
            public void onReturnClick(View v, int position, final RoomShareEntity shareEntity) {
                // The clicked view is cast to the swipe row so both dialog buttons can close its
                // open menu.
                final SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) v;
                new AlertEditDialog(ReceivedDeviceShareLocationDetailActivity.this)
                        .builder()
                        .setMsg(getString(R.string.location_share_return_received_device_share_note_1)
                                + shareEntity.getShareName() + getString(R.string.location_share_backout_device_share_note_2))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 关闭侧滑菜单
                                itemView.smoothCloseMenu();
                            }
                        }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭侧滑菜单，并请求返还共享
                        itemView.smoothCloseMenu();
                        // The local list is untouched here; the entry is removed only when
                        // REQ_WITHDRAW_SHARE_INFO_OK returns with this share id.
                        SHDeviceManager.instance().reqWithdrawShareInfo(userInfo.getUserId(), 1, 0L, shareEntity.getShareId(), mRoomEntity.getAdminId());
                    }
                }).show();
            }
        });
    }

    private void updateShareList() {
        if (shareEntityList != null) {
            receivedShareInfoAdapter.updateReceivedShares(shareEntityList);
            // Concatenating with "" makes the count a String; passing the int straight to setText
            // would be read as a string resource id.
            mTvGuestSharesCount.setText("" + shareEntityList.size());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:
                // 查看分享历史记录
                ShareHistoryActivity.startActivity(this, mRoomEntity);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareInfoMsgEvent(DeviceEvent event) {
        switch (event.getEvent()) {

            case REQ_NORMAL_SHARE_LIST_ING:
                SHBaseDefine.DeviceShareStatus shareStatusLoading = event.getShareStatus();
                // The share-list events carry a status, and only the ACCEPTED ones answer this
                // screen's request, so the others are ignored here and in the two cases below.
                if (shareStatusLoading == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED) {
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;

            case REQ_NORMAL_SHARE_LIST_FAIL:
                SHBaseDefine.DeviceShareStatus shareStatusFail = event.getShareStatus();
                if (shareStatusFail == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED) {
                    X2ProgressHUD.dismiss();
                    MyToast.showLong(this, getString(R.string.location_share_get_list_fail));
                }
                break;

            case REQ_NORMAL_SHARE_LIST_OK:
                SHBaseDefine.DeviceShareStatus shareStatusOk = event.getShareStatus();
                if (shareStatusOk == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED) {
                    X2ProgressHUD.dismiss();
                    List<RoomShareEntity> roomShareEntityList = event.getRoomShareEntityList();
                    // A null list keeps the previous list and view unchanged.
                    if (roomShareEntityList != null) {
                        shareEntityList = roomShareEntityList;
                        updateShareList();
                    }
                }
                break;

            case REQ_WITHDRAW_SHARE_INFO_FAIL:
                Long beenWithdrawShareIdFail = event.getBeenWithdrawShareId();
                if (beenWithdrawShareIdFail != 0) {
                    MyToast.showLong(this, getString(R.string.location_share_config_create_fail));
                }
                break;
            case REQ_WITHDRAW_SHARE_INFO_OK:
                Long beenWithdrawShareId = event.getBeenWithdrawShareId();
                // A zero share id is skipped, so nothing is removed or refetched.
                if (beenWithdrawShareId != 0) {

                    // 重新获取房源列表
                    SHHotelManager.instance().reqGetLocationNormalList(userInfo.getUserId(), 0L, 0L);
                    // Removes only the first entry whose share id matches; with ids [5, 7, 9] and
                    // withdrawn id 7 the list becomes [5, 9] and the label shows 2.
                    Iterator<RoomShareEntity> iterator = shareEntityList.iterator();
                    while (iterator.hasNext()) {
                        RoomShareEntity next = iterator.next();
                        if (next.getShareId() == beenWithdrawShareId.longValue()) {
                            iterator.remove();
                            break;
                        }
                    }
                    // When the last received share is gone the screen closes instead of showing an
                    // empty list.
                    if (shareEntityList.size() != 0) {
                        updateShareList();
                    } else {
                        finish();
                    }
                }
                break;

            // Share changes pushed from elsewhere start a new request, and its OK event replaces
            // the whole list.
            case SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_WITHDRAWED:
            case SHARE_CREATE_NOTIFY_NEW_DEVICE_SHARE:
                getDeviceShareList();
                break;
            default:
                break;
        }
    }

}
