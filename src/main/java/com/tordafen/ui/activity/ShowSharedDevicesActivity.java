/*
 * Displays the devices held in a RoomShareEntity passed through the Intent, together with the
 * share's creation time and the number of devices. init reads the entity, builds the views and the
 * adapter, and then fills the adapter from the entity's device list. With no entity, the list
 * stays empty and the count shows 0.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.R;
import com.tordafen.ui.adapter.SharedDeviceAdapter;
import com.tordafen.utils.RecycleViewDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowSharedDevicesActivity extends BaseActivity {
    private static final String SHARE_INFO = "share_entity";

    private RoomShareEntity mShareEntity;

    private TextView mTvSharedDevicesCount;

    private RecyclerView mRvSharedDeviceList;

    private SharedDeviceAdapter sharedDeviceAdapter;

    private List<DeviceEntity> deviceEntityList;

    private SimpleDateFormat sdf;

    /**
     * The entity is stored as an extra and read back with getSerializableExtra, so it must survive
     * serialization through the Intent.
     */
    public static void startActivity(Context context, RoomShareEntity shareEntity) {
        Intent intent = new Intent();
        intent.putExtra(SHARE_INFO, shareEntity);
        intent.setClass(context, ShowSharedDevicesActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_show_shared_devices;
    }

    @Override
    protected void init() {
        // Built before initView because initView formats the share's start time with it.
        sdf = new SimpleDateFormat("yyyy" + this.getString(R.string.general_deadline_year) +"MM" + this.getString(R.string.general_deadline_month) + "dd" + this.getString(R.string.general_deadline_day) + "HH:mm");
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mShareEntity = (RoomShareEntity) intent.getSerializableExtra(SHARE_INFO);
        }
        // initView must run before initData, because initData ends in updateSharedDeviceList,
        // which needs the adapter and count view that initView creates.
        this.initView();
        this.initData();
    }

    private void initData() {
        deviceEntityList = new ArrayList<>();
        if (mShareEntity != null) {
            // The empty list above remains only when no entity was passed; otherwise the entity's
            // own list is shown, and a null list leaves the adapter and count untouched.
            deviceEntityList = mShareEntity.getDeviceInfoList();
        }
        updateSharedDeviceList();
    }

    private void initView() {
        TextView mTvTitleName = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvTitleName.setText(R.string.location_share_shared_devices);
        TextView mTvOriginalCreatedTime = (TextView) findViewById(R.id.tv_shared_devices_created_time);
        if (mShareEntity != null && mShareEntity.getStartTime() != 0) {
            // The start time is treated as seconds and multiplied by 1000 for Date, so
            // 1,600,000,000 becomes 1,600,000,000,000 ms; a value of 0 leaves the label as laid
            // out.
            mTvOriginalCreatedTime.setText(getString(R.string.location_share_devices_created_time) + sdf.format(new Date(mShareEntity.getStartTime()*1000)));
        }
        this.mTvSharedDevicesCount = (TextView) findViewById(R.id.tv_shared_devices_count);
        this.mRvSharedDeviceList = (RecyclerView) findViewById(R.id.rv_shared_device_list);
        this.initSharedDeviceList();
        setListener();
    }

    private void initSharedDeviceList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvSharedDeviceList.setLayoutManager(layoutManager);
        mRvSharedDeviceList.addItemDecoration(new RecycleViewDivider(this, 0, 1, 0));
        sharedDeviceAdapter = new SharedDeviceAdapter(this);
        mRvSharedDeviceList.setAdapter(sharedDeviceAdapter);
    }

    private void setListener() {
        sharedDeviceAdapter.setOnItemClickListener(new SharedDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, DeviceEntity deviceEntity) {
            }
        });
    }

    private void updateSharedDeviceList() {
        if (this.deviceEntityList != null) {
            this.sharedDeviceAdapter.updateSharedDevices(deviceEntityList);
            this.mTvSharedDevicesCount.setText(this.deviceEntityList.size() + "");
        }
    }

    /**
     * Only the title bar's back control is handled, and it closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            default:
                break;
        }
    }

}
