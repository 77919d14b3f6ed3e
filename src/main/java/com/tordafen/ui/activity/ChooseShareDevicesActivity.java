/*
 * Shows ChooseShareDevicesFragment in a container, with the user id, room id and room share entity
 * passed in as intent extras. init reads the extras into public fields first and then replaces the
 * container's content with a new fragment. Back presses pop the fragment back stack before the
 * activity itself is left.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.R;
import com.tordafen.ui.fragment.ChooseShareDevicesFragment;
import com.zhy.autolayout.AutoFrameLayout;

public class ChooseShareDevicesActivity extends BaseActivity {
    /**
     * Extra keys shared by startActivity and initData; a change to one side must be made on both.
     */
    private static final String USER_ID = "user_id";
    private static final String ROOM_ID = "room_id";
    private static final String SHARE_INFO = "room_share_info";
    private AutoFrameLayout mFlContent;
    public long mUserId;
    public long mRoomId;
    public RoomShareEntity mShareEntity;
    public static void startActivity(Context context,long userId,long roomId,RoomShareEntity shareEntity){
        Intent intent = new Intent();
        intent.putExtra(USER_ID,userId);
        intent.putExtra(ROOM_ID,roomId);
        // Read back with getSerializableExtra, so the entity travels as a Serializable.
        intent.putExtra(SHARE_INFO,shareEntity);
        intent.setClass(context,ChooseShareDevicesActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutResID() {
        return R.layout.activity_choose_share_devices;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }
    private void initData(){
        Intent intent = getIntent();
        // With no extras the ids stay 0 and the entity stays null; a single missing id extra also
        // falls back to 0.
        if(intent.getExtras() != null){
            mUserId = intent.getLongExtra(USER_ID,0);
            mRoomId = intent.getLongExtra(ROOM_ID,0);
            mShareEntity = (RoomShareEntity) intent.getSerializableExtra(SHARE_INFO);
        }
    }
    private void initView(){
        mFlContent = (AutoFrameLayout) findViewById(R.id.fl_share_device_content_container);
        ChooseShareDevicesFragment chooseShareDevicesFragment = new ChooseShareDevicesFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the transaction run even after state has been saved, though
        // it may then be lost on restore.
        ft.replace(R.id.fl_share_device_content_container,chooseShareDevicesFragment).commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        // Back pops one back stack entry first; only an empty stack finishes the activity.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if(count != 0){
            getSupportFragmentManager().popBackStack();
        }else{
            super.onBackPressed();
        }
    }
}
