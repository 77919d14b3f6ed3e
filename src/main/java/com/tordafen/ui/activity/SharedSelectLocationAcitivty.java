/*
 * Lets the user pick scenes of the current room to share with the pad named in the intent, then
 * creates the share. init reads the extras, sets up the list and requests the room's scenes; the
 * GET_SCENE_MODE_LIST_OK event then fills the adapter. The finish button builds mRoomShareEntity
 * from the login info, the current room and the adapter's selection, asks for confirmation and
 * calls reqCreateShare. The outcome arrives as a DeviceEvent, and on success the user is offered
 * SharedUploadScreenSaverActivity with the share's goal telephone and the same size.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.SceneEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSceneModeManager;
import com.tordafen.ui.adapter.SharedSelectSceneAdapter;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 选择场景
public class SharedSelectLocationAcitivty extends BaseActivity {

    /**
     * This is the same literal key that SharedPadActivity uses, so both pages can be started with
     * the same extras.
     */
    private static final String SHARE_PAD_IMEI = "share_imei";
    /**
     * Created on the first finish tap and reused on later taps; it stays null while there is no
     * login info or no current room.
     */
    private RoomShareEntity mRoomShareEntity;
    private String imei;
    private TextView mTvSelectCount;
    /**
     * The scene event replaces this whole list; it starts empty, so the count stays at zero until
     * data arrives.
     */
    private List<SceneModeEntity> listScene = new ArrayList<>();
    private SharedSelectSceneAdapter sharedSelectSceneAdapter;
    private RecyclerView mRecycleView;
    private int goalWidth;
    private int goalHeight;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_shared_select_location;
    }

    @Override
    protected void init() {
        imei = getIntent().getStringExtra(SHARE_PAD_IMEI);
        // With no size extras the target is 4 by 3.
        goalWidth = getIntent().getIntExtra("w", 4);
        goalHeight = getIntent().getIntExtra("h", 3);
        initView();
        // 初始化数据
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.shared_pad_title_select_scence);
        mTvSelectCount = findViewById(R.id.tv_shared_select_count);
        mRecycleView = findViewById(R.id.mRv_select_location);
        // The adapter is created here, so it exists before any scene event reaches
        // updataRecycleView.
        initSceneList();
    }

    private void initSceneList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1,0));
        sharedSelectSceneAdapter = new SharedSelectSceneAdapter(this);
        mRecycleView.setAdapter(sharedSelectSceneAdapter);

    }

    /**
     * Pushes listScene into the adapter and recomputes the count label from the adapter's
     * selection; the listener then refreshes the label on every check.
     */
    public void updataRecycleView() {
        sharedSelectSceneAdapter.updateAdminShareList(listScene);
        // The count is turned into a string before formatting, so a selection of 2 scenes passes
        // "2".
        mTvSelectCount.setText(getString(R.string.shared_pad_select_tip, "" + sharedSelectSceneAdapter.getSelectList().size()));
        sharedSelectSceneAdapter.setOnItemClickListener(new SharedSelectSceneAdapter.OnItemClickListener() {
            @Override
            public void onCheck(View v, int position, SceneModeEntity localSceneEntity) {
                mTvSelectCount.setText(getString(R.string.shared_pad_select_tip, "" + sharedSelectSceneAdapter.getSelectList().size()));
            }
        });
    }


    private void configRoomShareEntity() {

        UserInfo userInfo = SHLoginManager.instance().getLoginInfo();
        RoomEntity mRoomEntity = SHHotelManager.instance().getInRoomEntity();
        // With no login info or no room nothing is built or updated here.
        if (userInfo != null && mRoomEntity != null) {
            // When the entity already exists, every field below is overwritten, so a repeated tap
            // rebuilds the share from the current selection.
            if (mRoomShareEntity == null) {
                mRoomShareEntity = new RoomShareEntity();
            }

            // The share id is the clock in milliseconds plus 1000; for example, a clock of 5000
            // gives 6000.
            mRoomShareEntity.setShareId(System.currentTimeMillis() + 1000);
            mRoomShareEntity.setRoomId(mRoomEntity.getRoomId());
            // The phone number is preferred; the email is used when the phone is null or empty.
            if (!TextUtils.isEmpty(userInfo.getUserPhone())) {
                mRoomShareEntity.setOriginTelephone(userInfo.getUserPhone());
            } else {
                mRoomShareEntity.setOriginTelephone(userInfo.getEmail());
            }
            // Start and modify times are stored in seconds; for example, 12345678 ms becomes
            // 12345.
            mRoomShareEntity.setStartTime(System.currentTimeMillis() / 1000);
            mRoomShareEntity.setLastModifyTime(System.currentTimeMillis() / 1000);
            mRoomShareEntity.setPassOnType(0);
            mRoomShareEntity.setShareStatus(1);
            // The goal telephone is set only from a non-empty identifier; otherwise the entity
            // keeps whatever value it already had.
            if (!TextUtils.isEmpty(imei)) {
                mRoomShareEntity.setGoalTelephone(imei);
            }
            // The share name is the nickname, a hyphen and the scene-share label.
            mRoomShareEntity.setShareName(userInfo.getUserNickName() + "-" + getString(R.string.location_share_name_scene_share));
            mRoomShareEntity.setRoleType(1);
            mRoomShareEntity.setShareType(3);
            mRoomShareEntity.setEndTime(0);
            // The device list is empty, so only the selected scenes go into this share.
            mRoomShareEntity.setDeviceInfoList(new ArrayList<>());
            // The selection is taken at the moment of the tap, after any checks the user made.
            mRoomShareEntity.setSceneModeInfoList(sharedSelectSceneAdapter.getSelectList());
            mRoomShareEntity.setGoalDeviceWidth(goalWidth);
            mRoomShareEntity.setGoalDeviceHeight(goalHeight);
            Log.e("test-checkSize", sharedSelectSceneAdapter.getSelectList().size() + "");
        }

    }

    private void initData() {
        // The label shows zero until the scene list event arrives.
        mTvSelectCount.setText(getString(R.string.shared_pad_select_tip, "0"));
        // The scenes are requested only when a room is current; otherwise no request is sent and
        // the list stays empty.
        if (SHHotelManager.instance().getInRoomEntity() != null)
            SHSceneModeManager.instance().reqGetSceneModeList(SHLoginManager.instance().getLoginId(), SHHotelManager.instance().getInRoomEntity().getRoomId());
    }

    public static void startActivity(Context context, String imei, int w, int h) {
        Intent intent = new Intent();
        intent.putExtra(SHARE_PAD_IMEI, imei);
        intent.putExtra("w", w);
        intent.putExtra("h", h);
        intent.setClass(context, SharedSelectLocationAcitivty.class);
        context.startActivity(intent);

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:
                onBackPressed();
                break;
            case R.id.btn_shared_select_finish:
                // This must run before the checks, because it is the only place mRoomShareEntity
                // is assigned.
                configRoomShareEntity();
                // No login or room (a null entity) and an empty selection show the same toast, and
                // no request is sent.
                if (mRoomShareEntity == null || mRoomShareEntity.getSceneModeInfoList() == null) {
                    MyToast.show(this, getString(R.string.shared_pad_scene_noselect));
                    return;
                }
                if (mRoomShareEntity.getSceneModeInfoList().size() <= 0) {
                    MyToast.show(this, getString(R.string.shared_pad_scene_noselect));
                    return;
                }
                // The dialog cannot be dismissed by tapping outside; cancel does nothing and
                // leaves the page open.
                new AlertEditDialog(this).builder().setMsg(getString(R.string.shared_pad_select_question)).setCancelable(false)
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Sends the entity built above; the result comes back through
                                // onDeviceReceive.
                                SHDeviceManager.instance().reqCreateShare(SHLoginManager.instance().getLoginId(), mRoomShareEntity);
                            }
                        })
                        .show();
                break;
        }
    }


    /**
     * Runs on the main thread, as ThreadMode.MAIN requires, so it can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceReceive(DeviceEvent event) {
        switch (event.getEvent()) {
            case CREATE_SHARE_ING:
                X2ProgressHUD.showInfo(getString(R.string.dialog_info_loading));
                break;
            // On failure the page stays open, so the user can tap finish again.
            case CREATE_SHARE_FAIL: {
                X2ProgressHUD.showInfo(getString(R.string.choose_environment_create_fail));
            }
            break;
            case CREATE_SHARE_OK: {
                // The goal telephone for the next page is taken from the event's entity, not from
                // mRoomShareEntity.
                RoomShareEntity roomShareEntity = event.getRoomShareEntity();
                X2ProgressHUD.showSuccess(getString(R.string.shared_pad_select_share_success));
                // Waits 1100 ms after the success message before showing the follow-up question.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AlertEditDialog(SharedSelectLocationAcitivty.this).builder().setMsg(getString(R.string.shared_pad_select_finish_question)).setCancelable(false)
                                .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining closes the page without going to the
                                        // screen-saver step.
                                        finish();
                                    }
                                })
                                .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Forwards the goal telephone and the same target size,
                                        // then closes this page.
                                        SharedUploadScreenSaverActivity.startActivity(SharedSelectLocationAcitivty.this, roomShareEntity.getGoalTelephone(), goalWidth, goalHeight);
                                        finish();
                                    }
                                })
                                .show();
                    }
                }, 1100);
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneReceive(SceneEvent event) {
        switch (event.getEvent()) {
            // Other scene events fall through and are ignored.
            case GET_SCENE_MODE_LIST_OK:
                // Takes the event's list as the new listScene, replacing the previous reference.
                listScene = event.getSceneModeEntityList();
                updataRecycleView();
                break;
        }
    }

}
