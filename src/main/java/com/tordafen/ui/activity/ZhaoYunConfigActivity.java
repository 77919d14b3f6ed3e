/*
 * Shows the rooms the logged-in user administers and lets them bind or unbind each room through
 * reqBindDeviceCloud after a confirm dialog. init builds the list view first, then initData shows
 * the cached room list at once and requests a fresh one. A GET_ROOM_NORMAL_LIST_SUCCESS event
 * replaces the list and redraws it. OtherEvent values drive the progress HUD, and a binding-type-1
 * notification also asks for the room list again. The field list is shared by the initial load,
 * each refresh event and updateRecycle, which prunes it in place.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.ui.adapter.ZhaoYunAdapter;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 招云配置界面
 */

public class ZhaoYunConfigActivity extends BaseActivity {
    /**
     * Rooms currently displayed. initData and each successful list event replace it wholesale,
     * then updateRecycle prunes it in place.
     */
    private List<RoomEntity> list = new ArrayList<>();

    private TextView mTvCount;
    private RecyclerView mRvZhaoYunConfig;

    private ZhaoYunAdapter zhaoYunAdapter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_zhaoyunconfig;
    }

    @Override
    protected void init() {
        // Order matters: initData writes to mTvCount and updateRecycle calls the adapter, and both
        // are assigned only in initView.
        initView();
        initData();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        tvTitle.setText(R.string.zhaoyun_config_title);

        mTvCount = (TextView) findViewById(R.id.txt_activity_zhaoyun_count);
        mRvZhaoYunConfig = (RecyclerView) findViewById(R.id.rv_zhaoyun_config);

        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvZhaoYunConfig.setLayoutManager(linearLayoutManager);
        mRvZhaoYunConfig.addItemDecoration(new RecycleViewDivider(this, 0, 1, 0));
        zhaoYunAdapter = new ZhaoYunAdapter(this);
        mRvZhaoYunConfig.setAdapter(zhaoYunAdapter);

        // Both callbacks only open a confirm dialog, and nothing is sent until the positive button
        // is pressed. The cancel handlers are empty.
        zhaoYunAdapter.setOnItemClickListener(new ZhaoYunAdapter.ItemClickListener() {

            @Override
            public void onBindClick(View view, int position, final RoomEntity roomEntity) {
                new AlertEditDialog(ZhaoYunConfigActivity.this).builder()
                    .setMsg(getString(R.string.zhaoyun_config_tip_bind, roomEntity.getRoomName())).setCancelable(true)
                    .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // true makes this a bind request for the room's id under the current
                            // login id. The call's return is not read here.
                            SHOtherManager.instance().reqBindDeviceCloud(SHLoginManager.instance().getLoginId(),
                                roomEntity.getRoomId(), true);

                        }
                    }).show();
            }

            @Override
            public void onUnBindClick(View view, int position, final RoomEntity roomEntity) {
                new AlertEditDialog(ZhaoYunConfigActivity.this).builder()
                    .setMsg(getString(R.string.zhaoyun_config_tip_unbind, roomEntity.getRoomName())).setCancelable(true)
                    .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same call as the bind dialog but with false. Apart from the message,
                            // this is the only difference between the two handlers.
                            SHOtherManager.instance().reqBindDeviceCloud(SHLoginManager.instance().getLoginId(),
                                roomEntity.getRoomId(), false);
                        }
                    }).show();

            }
        });
    }

    /**
     * 加载ui
     */
    public void updateRecycle() {

        // Keeps only rooms whose admin id equals the current login id, removing the rest through
        // the iterator so the list can change while it is walked. Example: admin ids 5, 8, 5 with
        // login id 5 leave two rows, and the count shows 2.
        Iterator<RoomEntity> itr = list.iterator();
        while (itr.hasNext()) {
            RoomEntity re = itr.next();
            if(re.getAdminId() != SHLoginManager.instance().getLoginId()){
                itr.remove();
            }
        }

        zhaoYunAdapter.updateOwnerLocations(list);

        // The count reflects the filtered list, not the full list that was loaded.
        mTvCount.setText(getString(R.string.zhaoyun_config_local_count, list.size() + ""));


    }

    private void initData() {

        // Sets the label to 0 first so it has a value before any rooms are counted.
        mTvCount.setText(getString(R.string.zhaoyun_config_local_count, "0"));

        // Cached rooms are shown immediately. If a fresh list later arrives as
        // GET_ROOM_NORMAL_LIST_SUCCESS, onLocationMsgEvent replaces them.
        list = SHHotelManager.instance().getRoomEntityList();

        updateRecycle();

        SHHotelManager.instance().reqGetLocationNormalList(SHLoginManager.instance().getLoginId(), 0, 0);

    }


    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ZhaoYunConfigActivity.class);
        context.startActivity(intent);
    }

    /**
     * Handles only the title bar's back button; any other view id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left://左上角返回键
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread so it can drive the HUD. Only the three listed events act, and a
     * BIND_ALI_NOTIFY whose binding type is not 1 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindAliEvent(OtherEvent event) {
        switch (event.getEvent()) {
            case BIND_ZY_DEVICE_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;
            case BIND_ZY_DEVICE_FAIL:
                X2ProgressHUD.showError(getString(R.string.zhaoyun_config_bind_fail));
                break;
            case BIND_ALI_NOTIFY: {
                // For type 1 the room list is re-requested whatever the outcome. Then resultCode 0
                // shows success and any other code shows failure.
                if (event.getBindingType() == 1) {
                    SHHotelManager.instance().reqGetLocationNormalList(SHLoginManager.instance().getLoginInfo().getUserId(), 0, 0);
                    if (event.getResultCode() == 0) {
                        X2ProgressHUD.showSuccess(getString(R.string.zhaoyun_config_bind_success));
                    } else {
                        X2ProgressHUD.showError(getString(R.string.zhaoyun_config_bind_fail));
                    }
                }

            }
            break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationMsgEvent(HotelEvent event) {
        switch (event.getEvent()) {
            case GET_ROOM_NORMAL_LIST_SUCCESS: {
                List<RoomEntity> roomEntities = event.getRoomEntities();
                // A null room list leaves the current list and screen unchanged.
                if (roomEntities != null) {
                    list = roomEntities;
                    updateRecycle();
                }
            }
            break;
            default:
                break;
        }
    }
}
