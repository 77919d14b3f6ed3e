/*
 * Shows the expired device shares of one room and lets the user view, select and delete them. The
 * room comes in as an intent extra, the list is requested from SHDeviceManager, and the results
 * arrive later as DeviceEvent callbacks on the main thread. Those callbacks replace or trim
 * shareEntityList and push it to the adapter. The clicks in select mode, the select-all button and
 * the delete events all keep selectedCount, isSelectAll and the bottom buttons in step with the
 * entries' checked flags. A withdraw or return notification triggers a fresh request, so the list
 * follows changes made elsewhere.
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
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.ShareHistoryInfoAdapter;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.utils.RecycleViewDivider;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareHistoryActivity extends BaseActivity {
    private TextView mTvShareHistoryCount;
    private TextView mBtSelectAll;
    private TextView mBtDeleteAll;


    /**
     * Intent extra key shared by startActivity and init, so both sides read and write the same
     * RoomEntity.
     */
    private static final String ROOM_INFO = "room_info";
    private RoomEntity mRoomEntity;
    /**
     * True while the bottom controller is shown; it is passed to the adapter on every list update
     * so rows render in the right mode.
     */
    private boolean isSelectMode;
    /**
     * Mirrors whether every entry is checked, and decides whether the select-all button checks or
     * unchecks all entries.
     */
    private boolean isSelectAll;
    /**
     * Number of checked entries, kept equal to the checked flags in shareEntityList by the click
     * handlers and recounted after each list event.
     */
    private int selectedCount;
    private AutoLinearLayout mLlController;
    private SwipeMenuRecyclerView mRvShareHistroy;
    private TextView mBtSelect;
    private TextView mBtCancel;
    private ShareHistoryInfoAdapter shareHistoryInfoAdapter;
    private UserInfo userInfo;
    /**
     * Replaced wholesale when a list arrives and trimmed in place after a delete succeeds, so it
     * is the single source the adapter is refreshed from.
     */
    private List<RoomShareEntity> shareEntityList;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_share_history;
    }

    @Override
    protected void init() {
        // The extras check only guards the read; initView and the list request both dereference
        // mRoomEntity, so the screen expects to be opened through startActivity with a room.
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mRoomEntity = (RoomEntity) intent.getSerializableExtra(ROOM_INFO);
        }

        userInfo = SHLoginManager.instance().getLoginInfo();

        // Views and the adapter are built before the request goes out, so a list event that
        // arrives later has an adapter to update.
        initView();
        initData();
    }

    public static void startActivity(Context context, RoomEntity roomEntity) {
        Intent intent = new Intent();
        intent.putExtra(ROOM_INFO, roomEntity);
        intent.setClass(context, ShareHistoryActivity.class);
        context.startActivity(intent);
    }

    private void initData() {
        shareEntityList = new ArrayList<>();
        getDeviceShareHistoryList();
    }

    private void getDeviceShareHistoryList() {
        // Asks only for shares in the expired status; the event handler ignores list events for
        // any other status.
        SHDeviceManager.instance().reqNormalShareList(userInfo.getUserId(), mRoomEntity.getRoomId(), SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_EXPIRED);
    }


    private void initView() {
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(mRoomEntity.getRoomName());
        mBtSelect = (TextView) findViewById(R.id.tv_general_title_right);
        mBtSelect.setText(R.string.general_select);
        mBtCancel = (TextView) findViewById(R.id.tv_general_title_right_2);
        mBtCancel.setText(R.string.general_cancel);
        mLlController = (AutoLinearLayout) findViewById(R.id.ll_share_history_group_manage_container);
        mBtSelectAll = (TextView) findViewById(R.id.tv_share_history_select_all);
        mBtDeleteAll = (TextView) findViewById(R.id.tv_share_history_delete);
        mTvShareHistoryCount = (TextView) findViewById(R.id.tv_history_list_count);
        mRvShareHistroy = (SwipeMenuRecyclerView) findViewById(R.id.rv_share_history_list);


        initShareHistoryInfo();
        setListener();
    }

    private void initShareHistoryInfo() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvShareHistroy.setLayoutManager(layoutManager);
        mRvShareHistroy.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, 0));
        shareHistoryInfoAdapter = new ShareHistoryInfoAdapter(this, userInfo.getUserId(), mRoomEntity.getAdminId(), mRoomEntity.getDeadLine());
        mRvShareHistroy.setAdapter(shareHistoryInfoAdapter);
    }

    private void setListener() {
        shareHistoryInfoAdapter.setOnItemClickListener(new ShareHistoryInfoAdapter.OnItemClickListener() {
            @Override
            public void onNormalItemClick(View v, int position, RoomShareEntity shareEntity) {
                // Only share type 0 opens the shared-devices detail screen; other types ignore a
                // normal tap.
                if (shareEntity.getShareType() == 0) {
                    ShowSharedDevicesActivity.startActivity(ShareHistoryActivity.this, shareEntity);
                }
            }

            @Override
            public void onSelectModeItemClick(View v, int position, RoomShareEntity shareEntity) {
                // The counter moves by the state before the toggle: with three unchecked entries,
                // a tap takes it from 0 to 1, and updateDeleteBtn then enables delete but keeps
                // the plain select-all label.
                boolean checked = shareEntity.isChecked();
                if (checked) {
                    selectedCount--;
                } else {
                    selectedCount++;
                }
                // The matching entry is found by share id rather than position, and only the first
                // match is toggled.
                for (int i = 0; i < shareEntityList.size(); i++) {
                    RoomShareEntity roomShareEntity = shareEntityList.get(i);
                    if (roomShareEntity.getShareId() == shareEntity.getShareId()) {
                        roomShareEntity.setChecked(!roomShareEntity.isChecked());
                        shareEntityList.set(i, roomShareEntity);
                        break;
                    }
                }
                updateShareList(isSelectMode);
                updateDeleteBtn(selectedCount);
            }

            @Override
            public void onItemDeleteClick(View v, int position, RoomShareEntity shareEntity) {
                SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) v;
                // The swipe menu is closed at once; the row itself is removed only when the
                // delete-OK event comes back.
                itemView.smoothCloseMenu();

                List<Long> needDeleteShareIds = new ArrayList<>();
                needDeleteShareIds.add(shareEntity.getShareId());
                SHDeviceManager.instance().reqDeleteHistoryShares(userInfo.getUserId(), needDeleteShareIds);
            }
        });
    }

    /**
     * The button state is derived from the count alone: zero disables delete, a count equal to the
     * list size (for example 3 of 3) switches the label to cancel-all and sets isSelectAll, and
     * anything in between enables delete with the plain label. A negative count matches no branch
     * and leaves the buttons as they are.
     */
    private void updateDeleteBtn(int selectedCount) {
        if (selectedCount == 0) {
            mBtSelectAll.setText(R.string.general_select_all);
            isSelectAll = false;
            mBtDeleteAll.setEnabled(false);
        } else if (selectedCount > 0) {
            if (selectedCount == shareEntityList.size()) {
                mBtSelectAll.setText(R.string.general_select_all_cancel);
                isSelectAll = true;
                mBtDeleteAll.setEnabled(true);
            } else {
                mBtSelectAll.setText(R.string.general_select_all);
                isSelectAll = false;
                mBtDeleteAll.setEnabled(true);
            }
        }
    }

    private void updateShareList(boolean isSelectMode) {
        if (shareEntityList != null) {
            shareHistoryInfoAdapter.updateShareHistoryInfos(shareEntityList, isSelectMode);
            // The count shown is the total number of entries in the list, not the number of
            // selected ones.
            mTvShareHistoryCount.setText("" + shareEntityList.size());
        }
    }

    /**
     * Recounts the checked entries from scratch, so the result holds no matter how the list was
     * filled.
     */
    private int countCheckedEntries() {
        int count = 0;
        for (RoomShareEntity roomShareEntity : shareEntityList) {
            if (roomShareEntity.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_history_select_all:
                // When everything is already checked, the button clears every flag and resets the
                // counter to zero; otherwise it checks every entry and sets the counter to the
                // list size.
                if (isSelectAll) {

                    for (int i = 0; i < shareEntityList.size(); i++) {
                        RoomShareEntity roomShareEntity = shareEntityList.get(i);
                        roomShareEntity.setChecked(false);
                        shareEntityList.set(i, roomShareEntity);
                    }
                    mBtSelectAll.setText(R.string.general_select_all);
                    isSelectAll = false;
                    mBtDeleteAll.setEnabled(false);
                    selectedCount = 0;

                } else {
                    for (int i = 0; i < shareEntityList.size(); i++) {
                        RoomShareEntity roomShareEntity = shareEntityList.get(i);
                        roomShareEntity.setChecked(true);
                        shareEntityList.set(i, roomShareEntity);
                    }
                    mBtSelectAll.setText(R.string.general_select_all_cancel);
                    isSelectAll = true;
                    mBtDeleteAll.setEnabled(true);
                    selectedCount = shareEntityList.size();
                }
                updateShareList(isSelectMode);
                break;
            case R.id.tv_share_history_delete:
                // Collects the ids of the checked entries and sends one batch request; when
                // nothing is checked, no request is made.
                List<Long> needDeleteIds = new ArrayList<>();
                for (RoomShareEntity roomShareEntity : shareEntityList) {
                    boolean checked = roomShareEntity.isChecked();
                    if (checked) {
                        needDeleteIds.add(roomShareEntity.getShareId());
                    }
                }
                if (needDeleteIds.size() != 0) {
                    SHDeviceManager.instance().reqDeleteHistoryShares(userInfo.getUserId(), needDeleteIds);
                }
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:
                // Entering select mode swaps the title buttons and shows the controller; the
                // checked flags and counter stay as they were.
                isSelectMode = true;
                mBtSelect.setVisibility(View.GONE);
                mBtCancel.setVisibility(View.VISIBLE);
                mLlController.setVisibility(View.VISIBLE);
                updateShareList(isSelectMode);
                break;
            case R.id.tv_general_title_right_2:
                // Leaving select mode hides the controller again without clearing the checked
                // flags or selectedCount.
                isSelectMode = false;
                mBtCancel.setVisibility(View.GONE);
                mBtSelect.setVisibility(View.VISIBLE);
                mLlController.setVisibility(View.GONE);
                updateShareList(isSelectMode);
                break;
            default: //忽略别的点击情况
                break;
        }
    }

    /**
     * 事件的回调方法区域
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareInfoMsgEvent(DeviceEvent event) {
        SHBaseDefine.DeviceShareStatus shareStatus;
        switch (event.getEvent()) {
            case REQ_NORMAL_SHARE_LIST_ING:
                shareStatus = event.getShareStatus();
                // The same list events can carry other share statuses, so the progress dialog,
                // error toast and list update only react to the expired status this screen asked
                // for.
                if (shareStatus == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_EXPIRED) {
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;
            case REQ_NORMAL_SHARE_LIST_FAIL:
                shareStatus = event.getShareStatus();
                if (shareStatus == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_EXPIRED) {
                    X2ProgressHUD.dismiss();
                    MyToast.showLong(this, getString(R.string.location_share_get_list_fail));
                }
                break;
            case REQ_NORMAL_SHARE_LIST_OK:
                shareStatus = event.getShareStatus();
                if (shareStatus == SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_EXPIRED) {
                    X2ProgressHUD.dismiss();
                    List<RoomShareEntity> roomShareEntityList = event.getRoomShareEntityList();
                    if (roomShareEntityList != null) {
                        // The event's list replaces the local one, and the counter is recounted
                        // from its flags so the buttons match any entries that arrive already
                        // checked.
                        shareEntityList = roomShareEntityList;
                        selectedCount = countCheckedEntries();
                        updateShareList(isSelectMode);
                        updateDeleteBtn(selectedCount);
                    }
                }
                break;
            //处理删除分享历史记录事件
            case DELETE_SHARE_HISTORY_RECORD_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;
            case DELETE_SHARE_HISTORY_RECORD_OK:
                X2ProgressHUD.dismiss();
                List<Long> deletedShareIdList = event.getDeletedShareIdList();
                if (deletedShareIdList != null) {
                    // Entries are removed through the iterator, which avoids a concurrent
                    // modification error while walking the list.
                    Iterator<RoomShareEntity> iterator = shareEntityList.iterator();
                    while (iterator.hasNext()) {
                        RoomShareEntity next = iterator.next();
                        if (deletedShareIdList.contains(next.getShareId())) {
                            iterator.remove();
                        }
                    }
                    updateShareList(isSelectMode);
                }
                // The counter and the buttons follow the checked flags of the remaining entries.
                selectedCount = countCheckedEntries();
                updateDeleteBtn(selectedCount);
                break;
            case DELETE_SHARE_HISTORY_RECORD_FAIL:
                X2ProgressHUD.dismiss();
                MyToast.showLong(this, getString(R.string.location_edit_delete_fail));
                break;
            case SHARE_WITH_DRAW_NOTIFY_HOSTED_LOCATION_WITHDRAWED:
            case SHARE_WITH_DRAW_NOTIFY_HOSTED_LOCATION_RETURNED:
            case SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_WITHDRAWED:
            case SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_RETURNED:
            case SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_LOCATION_RETURNED:
                //刷新历史列表
                getDeviceShareHistoryList();

                break;
            default:
        }
    }

}
