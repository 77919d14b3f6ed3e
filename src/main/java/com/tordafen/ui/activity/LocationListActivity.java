/*
 * Shows the signed-in user's locations in two swipeable lists: locations the user owns and
 * locations shared with the user as a guest. `init` reads the login info, builds both lists with
 * their adapters and click listeners, and then asks `SHHotelManager` for the location list. The
 * reply comes back as a `HotelEvent` on the main thread, where it is split by role type into the
 * two adapters and their count labels. Swipe-menu actions either open `LocationEditActivity` or
 * confirm a share withdrawal through `SHDeviceManager`. Each success event that changes the data,
 * whether from `HotelEvent` or `DeviceEvent`, triggers a new list request, so the screen refreshes
 * itself.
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
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.AdminLocationAdapter;
import com.tordafen.ui.adapter.ReceivedDeviceShareLocationAdapter;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;
import com.tordafen.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationListActivity extends BaseActivity {

    private SwipeMenuRecyclerView mRvOwnerLocation;
    private SwipeMenuRecyclerView mRvGuestLocation;
    private TextView mTvOwnerCount;
    private TextView mTvGuestCount;
    /**
     * Holds the last list received from the server. `initData` resets it to an empty list before
     * each request, and a successful reply with at least one entry replaces it.
     */
    private List<RoomEntity> mLocationList;
    private AdminLocationAdapter adminLocationAdapter;
    private ReceivedDeviceShareLocationAdapter receivedDeviceShareLocationAdapter;
    private UserInfo userInfo;
    /**
     * True between `onResume` and `onPause`, and also at start-up so the first request can show
     * its progress HUD before `onResume` runs. The progress HUD is only shown or dismissed while
     * this is true.
     */
    private boolean isVisible = true;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LocationListActivity.class);
        context.startActivity(intent);
    }

    /**
     * When a new intent is delivered, the existing views and adapters are kept and only the list
     * request is sent again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.location_list_activity;
    }

    /**
     * `userInfo` must be loaded first, because `initView` passes its user id to the owner adapter
     * and `initData` uses it for the request.
     */
    @Override
    protected void init() {
        userInfo = SHLoginManager.instance().getLoginInfo();
        initView();
        initData();
    }

    /**
     * The list arrives later through `onLocationMsgEvent`; nothing is drawn here.
     */
    private void initData() {
        mLocationList = new ArrayList<>();
        SHHotelManager.instance().reqGetLocationNormalList(userInfo.getUserId(), 0, 0);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.general_where);
        mRvOwnerLocation = (SwipeMenuRecyclerView) findViewById(R.id.rv_owner_location_lists);
        mRvGuestLocation = (SwipeMenuRecyclerView) findViewById(R.id.rv_guest_location_lists);
        mTvOwnerCount = (TextView) findViewById(R.id.tv_location_owner_count);
        mTvGuestCount = (TextView) findViewById(R.id.tv_location_guest_count);
        initOwnerLocationList();
        initGuestLocationList();
        setListener();
    }

    private void initOwnerLocationList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvOwnerLocation.setLayoutManager(layoutManager);
        mRvOwnerLocation.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,1,0));
        adminLocationAdapter = new AdminLocationAdapter(this, userInfo.getUserId());
        mRvOwnerLocation.setAdapter(adminLocationAdapter);
    }

    private void initGuestLocationList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvGuestLocation.setLayoutManager(layoutManager);
        mRvGuestLocation.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,1,0));
        receivedDeviceShareLocationAdapter = new ReceivedDeviceShareLocationAdapter(this);
        mRvGuestLocation.setAdapter( receivedDeviceShareLocationAdapter);
    }

    /**
     * Must run after both adapters are created in `initView`, since it registers listeners on
     * them. Every swipe-menu action closes its menu, whether it opens a screen or a dialog, or
     * when the dialog is cancelled.
     */
    private void setListener() {

        adminLocationAdapter.setOnItemClickListener(new AdminLocationAdapter.ItemClickListener() {
            @Override
            public void onAdminLocationClick(View view, int position, RoomEntity roomEntity) {
                AdminLocationDetailActivity.startActivity(LocationListActivity.this, roomEntity, false);
            }

            @Override
            public void onTempLocationClick(View view, int position, RoomEntity roomEntity) {
                AdminLocationDetailActivity.startActivity(LocationListActivity.this, roomEntity, true);
            }

            @Override
            public void onHostedLocationClick(View view, int position, RoomEntity roomEntity) {
                HostedLocationDetailActivity.startActivity(LocationListActivity.this,roomEntity);
            }

            // Opens `LocationEditActivity` with mode 1; the delete action below uses mode 2 with
            // the same entity.
            @Override
            public void onResetClick(View itemView, int position, RoomEntity roomEntity) {
                SwipeHorizontalMenuLayout view = (SwipeHorizontalMenuLayout) itemView;
                LocationEditActivity.startActivity(LocationListActivity.this, 1, roomEntity);
                view.smoothCloseMenu();
            }

            @Override
            public void onDeleteClick(View itemView, int position, RoomEntity roomEntity) {
                SwipeHorizontalMenuLayout view = (SwipeHorizontalMenuLayout) itemView;
                // Reads the last-login flag from the "msg_server_conn_config" preferences file and
                // treats a missing entry as false.
                boolean isLocalLogin = (boolean) SPUtil.get(LocationListActivity.this,
                        "is_last_local_login", false,
                        "msg_server_conn_config");
                // After a local login, deleting is refused with a toast and no edit screen is
                // opened.
                if (isLocalLogin) {
                    MyToast.showLong(LocationListActivity.this, getString(R.string.visitor_local_limited));
                } else {
                    LocationEditActivity.startActivity(LocationListActivity.this, 2, roomEntity);
                }
                view.smoothCloseMenu();
            }

            // The confirm dialog cannot be dismissed by back or outside taps, so the swipe menu is
            // only closed through one of its two buttons. Confirming sends a withdraw request with
            // flag 1, while `onBackoutClick` below sends 0; the result returns as a `DeviceEvent`
            // in `onShareInfoMsgEvent`.
            @Override
            public void onReturnClick(View itemView, int position, RoomEntity roomEntity) {
                SwipeHorizontalMenuLayout view = (SwipeHorizontalMenuLayout) itemView;
                new AlertEditDialog(LocationListActivity.this).builder()
                        .setMsg(getString(R.string.location_share_return_hosted_location_note_1)
                                + roomEntity.getRoomName()
                                + getString(R.string.location_share_return_hosted_location_note_2))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.smoothCloseMenu();
                            }
                        }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.smoothCloseMenu();
                        // The withdraw request takes the current user, the flag (1 here), the room
                        // id, 0 and the room's admin id.
                        SHDeviceManager.instance().reqWithdrawShareInfo(userInfo.getUserId(),1 ,roomEntity.getRoomId(),0, roomEntity.getAdminId());
                    }
                }).show();
            }

            @Override
            public void onBackoutClick(View itemView, int position, RoomEntity roomEntity) {
                SwipeHorizontalMenuLayout view = (SwipeHorizontalMenuLayout) itemView;
                new AlertEditDialog(LocationListActivity.this).builder()
                        .setMsg(getString(R.string.location_share_backout_hosted_location_note_1)
                                + roomEntity.getRoomName()
                                + getString(R.string.location_share_backout_hosted_location_note_2))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.smoothCloseMenu();
                            }
                        }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.smoothCloseMenu();
                        SHDeviceManager.instance().reqWithdrawShareInfo(userInfo.getUserId(),0 ,roomEntity.getRoomId(),0, roomEntity.getAdminId());
                    }
                }).show();
            }
        });

        // Guest locations offer only opening the detail screen and returning the share.
        receivedDeviceShareLocationAdapter.setOnItemClickListener(new ReceivedDeviceShareLocationAdapter.ItemClickListener() {
            @Override
            public void onSharedLocationClick(View view, int position, RoomEntity roomEntity) {
                ReceivedDeviceShareLocationDetailActivity.startActivity(LocationListActivity.this, roomEntity);
            }

            // Uses the same withdraw call and flag 1 as the owner list's return action, differing
            // only in the dialog text.
            @Override
            public void onReturnClick(View itemView, int position, RoomEntity roomEntity) {
                SwipeHorizontalMenuLayout view = (SwipeHorizontalMenuLayout) itemView;
                new AlertEditDialog(LocationListActivity.this).builder()
                        .setMsg(getString(R.string.location_share_return_device_share_note_1)
                                + roomEntity.getRoomName()
                                + getString(R.string.location_share_return_device_share_note_2))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.smoothCloseMenu();
                            }
                        }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.smoothCloseMenu();
                        SHDeviceManager.instance().reqWithdrawShareInfo(userInfo.getUserId(),1 ,roomEntity.getRoomId(),0, roomEntity.getAdminId());
                    }
                }).show();
            }
        });

    }

    /**
     * Splits the received list by role type. Entries whose role is neither owner nor guest appear
     * in neither list nor count. For example, roles [owner, guest, owner, other] give an owner
     * count of 2 and a guest count of 1.
     */
    private void updateLocationList() {
        if (mLocationList != null) {
            List<RoomEntity> ownerLocations = new ArrayList<>();
            List<RoomEntity> sharedLocations = new ArrayList<>();
            for (RoomEntity roomEntity : mLocationList) {
                int roleType = roomEntity.getRoleType();

                if (roleType == DBConstant.ROLE_TYPE_OWNER) {
                    ownerLocations.add(roomEntity);
                } else if (roleType == DBConstant.ROLE_TYPE_GUEST) {
                    sharedLocations.add(roomEntity);
                }
            }

            adminLocationAdapter.updateOwnerLocations(ownerLocations);
            receivedDeviceShareLocationAdapter.updateSharedLocations(sharedLocations);

            // The count is turned into a string because `setText` with a bare int would treat it
            // as a string resource id.
            mTvOwnerCount.setText(""+ ownerLocations.size());
            mTvGuestCount.setText("" + sharedLocations.size());
        }
    }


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
     * Only the title bar's left button is handled; it closes the screen.
     */
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.tv_general_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so it can update views and the HUD directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationMsgEvent(HotelEvent roomEvent){
        switch (roomEvent.getEvent()) {
            case GET_ROOM_NORMAL_LIST_ING:
                if (isVisible) {
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;

            case GET_ROOM_NORMAL_LIST_FAIL:
                if (isVisible) {
                    X2ProgressHUD.dismiss();
                }
                // The failure toast is shown even when the screen is paused, unlike the HUD.
                MyToast.showLong(this, R.string.where_location_req_list_fail);
                break;

            case GET_ROOM_NORMAL_LIST_SUCCESS:
                if (isVisible) {
                    X2ProgressHUD.dismiss();
                }
                List<RoomEntity> roomEntities = roomEvent.getRoomEntities();
                // A null list is ignored and the current lists stay as they are. An empty list
                // means the user has no locations at all: the app-wide finish is called first and
                // `ChooseEnvironmentActivity` is then started from this activity.
                if (roomEntities != null) {
                    if ( roomEntities.size() > 0 ) {
                        mLocationList = roomEntities;
                        updateLocationList();
                    } else {// 列表为空
                        X2App.getApp().finishAllActivity();
                        ChooseEnvironmentActivity.startActivity(this, false);
                    }
                }
                break;
            // A deleted or reset room falls through to the same handling, reloading the whole list
            // rather than patching one entry.
            case DELETE_ROOM_INFO_SUCCESS:
            case RESET_ROOM_INFO_SUCCESS:
                SHHotelManager.instance().reqGetLocationNormalList(userInfo.getUserId(), 0, 0);
                break;
        }
    }

    /**
     * Share changes reload the location list so both lists and their counts are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareInfoMsgEvent(DeviceEvent deviceEvent) {
        switch ( deviceEvent.getEvent() ) {
            case CREATE_SHARE_OK:
                SHHotelManager.instance().reqGetLocationNormalList(userInfo.getUserId(), 0, 0);
                break;
            case REQ_WITHDRAW_SHARE_INFO_FAIL:
                long beenWithDrawRoomIdFail = deviceEvent.getBeenWithDrawRoomId();
                // Only withdraw results that carry a nonzero room id are acted on. The same check
                // applies to the success case below, so a result with room id 0 neither shows a
                // toast nor reloads.
                if ( beenWithDrawRoomIdFail != 0 ) {
                    MyToast.showLong(this, R.string.location_share_config_create_fail);
                }
                break;
            case REQ_WITHDRAW_SHARE_INFO_OK:
                long beenWithDrawRoomId = deviceEvent.getBeenWithDrawRoomId();
                if ( beenWithDrawRoomId != 0 ) {
                    SHHotelManager.instance().reqGetLocationNormalList(userInfo.getUserId(), 0, 0);
                }
                break;
        }
    }

}
