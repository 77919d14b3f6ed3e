/*
 * Runs the main screen: a bottom switcher bar picks one of four tab fragments, and a left sliding
 * menu shows the user's profile and the rooms they can enter. init first loads the login info and
 * room list from the managers, then builds the menu and tabs. If a user is logged in it asks the
 * server to place them in a room; if not, it marks the first room current. EventBus handlers for
 * room, user, login and firmware events update roomEntityList and userInfo, and updateLocationList
 * pushes the filtered room list to the menu adapter. A receiver re-posts each minute tick as a
 * sticky TimeEvent.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.bugly.crashreport.CrashReport;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.event.TimeEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.adapter.LocationInfoListAdapter;
import com.tordafen.ui.factory.FragmentFactory;
import com.tordafen.ui.fragment.FunnyFragment;
import com.tordafen.ui.fragment.HomeFragment;
import com.tordafen.ui.fragment.MeFragment;
import com.tordafen.ui.fragment.ProductsFragment;
import com.tordafen.ui.helper.GlideImgManager;
import com.tordafen.ui.helper.ItemDragHelperCallback;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.FormatCheckUtils;
import com.tordafen.utils.SHUIHelper;
import com.tordafen.utils.SPUtil;
import com.tordafen.utils.WifiAdmin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    /**
     * The index of a child in this bar is the tab index used by changeUi and changeFragment, so
     * the children must be in the same order as mFragments.
     */
    private LinearLayout mainBottomeSwitcherContainer;
    private TextView mTvUserName;
    private TextView mTvContact;

    private RecyclerView mRvLocation;
    private LocationInfoListAdapter locationInfoListAdapter;
    /**
     * Room list taken from SHHotelManager in initData. It is replaced as a whole on
     * GET_ROOM_NORMAL_LIST_SUCCESS, and entries are swapped in place by matching roomId.
     */
    private List<RoomEntity> roomEntityList;
    /**
     * Fragment currently shown. switchContent hides it and compares the target against it so that
     * choosing the same tab again runs no transaction.
     */
    private Fragment mContent;
    private List<Fragment> mFragments;
    public SlidingMenu mSlidingMenu;
    private TextView mTvLocationAvailableCount;
    private ImageView mIvUserIcon;

    /**
     * Last selected tab index. onKeyDown reads it to decide whether Back returns to tab 0 or
     * starts the double-press exit.
     */
    private int indexOfChild;
    /**
     * Null means no logged-in user. doChangeLocationBusiness, the room click handler, the
     * menu-open listener and updateLocationList all branch on this.
     */
    public UserInfo userInfo;
    /**
     * Read from preferences in initData and passed unchanged to every reqChangeUserInRoom call in
     * this class.
     */
    private boolean isLocal;
    /**
     * Set from the launch intent extra and cleared to false when LOCAL_LOGIN_SUCCESS arrives with
     * a user; it is passed to the adapter and blocks the firmware query.
     */
    private boolean isVisitor;
    private static final String IS_VISITOR = "is_visitor";
    /**
     * Time of the previous Back press on the first tab; null until the first press.
     */
    private Date lastTime;
    /**
     * Set on LOGIN_AUTH_FAILED so that a later LOGIN_OUT shows the error dialog instead of being
     * ignored.
     */
    private boolean isLoginFailed;
    /**
     * True only while a room change started by tapping a menu row is pending. The progress HUD,
     * failure toast and menu close in onUserEvent are shown only then, not for the automatic
     * change from resetInRoomInfo.
     */
    private boolean isPositiveClick;
    private IntentFilter intentFilter;
    public boolean flag;

    /**
     * Puts the visitor flag into the intent and then finishes the caller, so ctx must be an
     * Activity or the cast throws ClassCastException.
     */
    public static void startActivity(Context ctx, boolean isVisitor) {
        Intent intent = new Intent();
        intent.setClass(ctx, HomeActivity.class);
        intent.putExtra(IS_VISITOR, isVisitor);
        ctx.startActivity(intent);
        ((Activity) ctx).finish();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_home;
    }

    @Override
    protected void init() {

        // Order matters: initData must fill roomEntityList and isVisitor before initView hands
        // them to the adapter, and initView must find the switcher bar before setListener walks
        // its children.
        initData();
        initView();
        setListener();

        // Runs after the menu exists because the logged-out branch calls updateLocationList and
        // toggles mSlidingMenu.
        doChangeLocationBusiness();

        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Registered here and unregistered in onDestroy; each registration must be paired with
        // that one unregister.
        registerReceiver(mTimeChangeReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTimeChangeReceiver);
    }

    /**
     * 系统时间每分钟变化时，发送时间变化事件
     */
    BroadcastReceiver mTimeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_TIME_TICK arrives once per minute. postSticky keeps the last event so
            // subscribers that register later still get the current tick.
            if (intent.getAction() == Intent.ACTION_TIME_TICK) {
                TimeEvent timeEvent = new TimeEvent(TimeEvent.Event.EVENT_TIME_CHANGE);
                EventBus.getDefault().postSticky(timeEvent);
            }
        }
    };

    /**
     * Reads shared state from the login and hotel managers. isVisitor is updated only when the
     * intent carries extras; otherwise it keeps its default false.
     */
    private void initData() {
        userInfo = SHLoginManager.instance().getLoginInfo();
        roomEntityList = SHHotelManager.instance().getRoomEntityList();

        // Default false when the key is missing, which the crash-report tag below treats as a
        // cloud login.
        isLocal = (boolean) SPUtil.get(this, "is_last_local_login", false, "msg_server_conn_config");
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            isVisitor = intent.getExtras().getBoolean(IS_VISITOR, false);
            // Stores the flag in preferences, under a file and a key that are both named
            // isVisitor.
            SPUtil.put(getApplicationContext(), "isVisitor", isVisitor, "isVisitor");
        }

        mFragments = new ArrayList<>();

        // Insertion order fixes the tab index: 0 HomeFragment, 1 ProductsFragment, 2
        // FunnyFragment, 3 MeFragment.
        mFragments.add(FragmentFactory.getInstance(HomeFragment.class));
        mFragments.add(FragmentFactory.getInstance(ProductsFragment.class));
        mFragments.add(FragmentFactory.getInstance(FunnyFragment.class));
        mFragments.add(FragmentFactory.getInstance(MeFragment.class));

        // Tags crash reports with the device id, login type, login id, user name and current Wi-Fi
        // SSID so they can be grouped per user and network.
        CrashReport.setUserId(((X2App)getApplication()).getIMEI(getApplicationContext()));
        CrashReport.putUserData(this, "LoginType", isLocal?"本地":"云端");
        CrashReport.putUserData(this, "UserId", ""+SHLoginManager.instance().getLoginId());
        CrashReport.putUserData(this, "UserName", SHLoginManager.instance().getLoginUserName());
        CrashReport.putUserData(this, "WIFI", WifiAdmin.getInst().getSSID());

    }

    private void initView() {

        mainBottomeSwitcherContainer = (LinearLayout) findViewById(R.id.main_bottome_switcher_container);
        initLeftMenu();

        // Selects the first tab in code. Because mContent is still null, switchContent takes its
        // add-only branch, and the menu's margin touch mode is set for tab 0.
        onClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(0));
    }

    /**
     * 初始化左侧菜单
     */
    private void initLeftMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setShadowDrawable(R.drawable.bg_menu_shadow);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // The menu is four fifths of the screen width; for example, 1080 px wide gives 1080 * 4 /
        // 5 = 864 px.
        mSlidingMenu.setBehindWidth(getResources().getDisplayMetrics().widthPixels * 4 / 5);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // initMenuView looks up the views in this menu layout through findViewById, so it must run
        // after setMenu and attachToActivity.
        mSlidingMenu.setMenu(R.layout.layout_sliding_menu);
        initMenuView();
    }

    private void initMenuView() {
        mIvUserIcon   = (ImageView)findViewById(R.id.iv_slide_me_user_avatar);
        mTvUserName   = (TextView) findViewById(R.id.tv_slide_me_user_name);
        mTvContact   = (TextView) findViewById(R.id.tv_slide_me_user_email);

        mRvLocation = (RecyclerView) findViewById(R.id.rv_user_location_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mRvLocation.setLayoutManager(layoutManager);

        mTvLocationAvailableCount = (TextView) findViewById(R.id.tv_location_available_count);

        // Anonymous subclass that overrides only isLongPressDragEnabled, so a long press on a room
        // row starts a drag.
        ItemDragHelperCallback callback = new ItemDragHelperCallback(){
            @Override
            public boolean isLongPressDragEnabled(){
            return true;
            }
        };
        //ItemTouchHelper可以移动recLcyclerview上面的任何一个类型的item
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRvLocation);

        // Starts with the full list. Later refreshes go through updateLocationList, which may
        // filter it.
        locationInfoListAdapter = new LocationInfoListAdapter(this, roomEntityList,isVisitor);

        mRvLocation.setAdapter(locationInfoListAdapter);

        locationInfoListAdapter.setOnItemClickListener(new LocationInfoListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, RoomEntity locationEntity) {
                long roomId = locationEntity.getRoomId();
                boolean currentLocation = locationEntity.isCurrentLocation();
                if (currentLocation) {
                    mSlidingMenu.toggle();
                } else if (userInfo != null) {
                    // Set before the request so the CHANGE_USER_INROOM_* events it triggers show
                    // the HUD and close the menu.
                    isPositiveClick = true;
                    if (userInfo.getUserId() == locationEntity.getAdminId())//当前用户为所选房间的管理员
                    {
                        SHUserManager.instance().reqChangeUserInRoom(userInfo.getUserId(), roomId, true,isLocal);
                    } else if (locationEntity.getRoleType() == DBConstant.ROLE_TYPE_GUEST)//当前用户为所选房间的普通成员
                    {
                        SHUserManager.instance().reqChangeUserInRoom(userInfo.getUserId(), roomId, false, isLocal);
                    }
                }
            }

            @Override
            public void onEditPenClick(View v, int position, RoomEntity locationEntity) {
                new AlertEditDialog(HomeActivity.this).builder()
                        .setTitle(getString(R.string.room_setting_rename))
                        .setEditMsg(getString(R.string.device_setting_modify_name), locationEntity.getRoomName())
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .setOnPositiveClickListener(getString(R.string.general_confirm), new AlertEditDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(View v, DialogInterface dialog, EditText etContent, EditText additionContent) {
                                // Surrounding spaces are trimmed, so a name of only spaces counts
                                // as empty.
                                String newLocationName = etContent.getText().toString().trim();
                                //校验房间名称
                                if (TextUtils.isEmpty(newLocationName)) {
                                    MyToast.showLong(HomeActivity.this, R.string.location_setup_name_cannot_be_null);
                                } else {
                                    if (roomEntityList != null) {
                                        boolean nameOccupied = false;
                                        // The room being renamed is skipped, so keeping its own
                                        // name is not a clash. The comparison is exact and
                                        // case-sensitive: "Hall" and "hall" are allowed together.
                                        for (RoomEntity roomEntity : roomEntityList) {
                                            if (roomEntity.getRoomId() != locationEntity.getRoomId()) {
                                                String roomName = roomEntity.getRoomName();
                                                if (newLocationName.equals(roomName)) {
                                                    nameOccupied = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (nameOccupied) {
                                            MyToast.showLong(HomeActivity.this, R.string.room_setting_name_occupied);
                                            return;
                                        }
                                    }

                                    // An unchanged name closes the dialog without touching the
                                    // list or the server.
                                    if (newLocationName.equals(locationEntity.getRoomName())) {
                                        dialog.dismiss();
                                    } else {
                                        // The entity is renamed in memory before either branch, so
                                        // the menu shows the new name even while a server request
                                        // is pending.
                                        locationEntity.setRoomName(newLocationName);
                                        // With no login info the rename is only local: the list
                                        // entry with the same roomId is replaced, saved back to
                                        // SHHotelManager, and this room is also made the in-room
                                        // entity. With a login, a server request is sent, and its
                                        // result arrives as a HotelEvent UPDATE_ROOM_INFO_* event.
                                        if(SHLoginManager.instance().getLoginInfo()==null){
                                            if(roomEntityList!=null){
                                                for (int i = 0; i < roomEntityList.size(); i++) {
                                                    if (roomEntityList.get(i).getRoomId() == locationEntity.getRoomId()) {
                                                        roomEntityList.set(i, locationEntity);
                                                        break;
                                                    }
                                                }
                                                SHHotelManager.instance().setRoomEntityList(roomEntityList);
                                                SHHotelManager.instance().setInRoomEntity(locationEntity);
                                                updateLocationList();
                                            }
                                        }else {
                                            SHHotelManager.instance().reqModifyLocationInfo(SHLoginManager.instance().getLoginId(),locationEntity);
                                        }
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }).show();
            }

            @Override
            public void onAddClick(View v, int position) {
                // Starts ChooseEnvironmentActivity with the visitor flag; the new room comes back
                // as CREATE_ROOM_INFO_SUCCESS.
                ChooseEnvironmentActivity.startActivity(HomeActivity.this, isVisitor);
            }
        });

        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // The profile is refreshed on every open, and only when logged in, because
                // initUserInfo reads userInfo without a null check.
                if(userInfo!=null){
                    initUserInfo(mTvUserName,mTvContact,mIvUserIcon);
                }
            }
        });
    }

    /**
     * Refreshes only the views passed in; a null argument skips that view, so event handlers can
     * update a single field. The caller must make sure userInfo is not null.
     */
    public void initUserInfo(TextView tvUserName,TextView tvContact,ImageView ivUserIcon){

        if(ivUserIcon!=null){
            if(!TextUtils.isEmpty(userInfo.getAvatarUrl())){
                // The avatar URL is the configured login server, then "/xiuxiusmart" unless that
                // server string is found inside the fixed address, then "/backimages/" and the
                // avatar file name.
                GlideImgManager.loadCircleImg(this, SHUIHelper.getRealAvatarUrl(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER) + ("https://app-server.example".indexOf(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)) != -1 ? "" : "/xiuxiusmart") + "/backimages/" + userInfo.getAvatarUrl()), R.mipmap.x2_launcher, R.mipmap.x2_launcher, ivUserIcon);
            }else {
                // With no avatar set, the launcher icon is used as the image, placeholder and
                // error image.
                GlideImgManager.loadCircleImg(this, R.mipmap.x2_launcher, R.mipmap.x2_launcher, R.mipmap.x2_launcher, ivUserIcon);
            }
        }
        if(tvUserName!=null){
            if(!TextUtils.isEmpty(userInfo.getUserNickName())){
                tvUserName.setText(userInfo.getUserNickName());
            }else {
                tvUserName.setText(R.string.general_default_username);
            }
        }
        // The contact line is set only when a real name exists. If the phone or email equals the
        // real name, the masked real name is shown. If both are empty, a fixed support address is
        // shown. Otherwise the masked phone is shown, and the masked email only when there is no
        // phone.
        if(tvContact!=null&&!TextUtils.isEmpty(userInfo.getUserRealName())){
            if(userInfo.getUserPhone().equals(userInfo.getUserRealName())|| userInfo.getEmail().equals(userInfo.getUserRealName())){
                tvContact.setText(FormatCheckUtils.hideContactInfo(userInfo.getUserRealName()));
            }else if(TextUtils.isEmpty(userInfo.getUserPhone())&&TextUtils.isEmpty(userInfo.getEmail())){
                tvContact.setText("support@company.example");
            }else {
                if(!TextUtils.isEmpty(userInfo.getUserPhone())){
                    tvContact.setText(FormatCheckUtils.hideContactInfo(userInfo.getUserPhone()));
                }else {
                    tvContact.setText(FormatCheckUtils.hideContactInfo(userInfo.getEmail()));
                }
            }
        }

    }
    /**
     * When logged in, keeps only rooms the user administers or has the guest role in. Example:
     * rooms A (admin is the user), B (guest) and C (another role) give a menu of A and B, and the
     * count label shows "2".
     */
    public void updateLocationList() {
        List<RoomEntity> slideMenuLocationList = new ArrayList<>();
        if (userInfo != null && roomEntityList != null) {
            for (RoomEntity roomEntity : roomEntityList) {
                if (roomEntity.getAdminId() == userInfo.getUserId() || roomEntity.getRoleType() == DBConstant.ROLE_TYPE_GUEST)
                    slideMenuLocationList.add(roomEntity);
            }
        } else {
            // Logged out, the adapter receives the same list object unfiltered.
            slideMenuLocationList = roomEntityList;
        }
        locationInfoListAdapter.updateLocationList(slideMenuLocationList, isVisitor);
        mTvLocationAvailableCount.setText("" + slideMenuLocationList.size());
    }


    /**
     * Only the user-info header opens UserInfoActivity; any other view id is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_slide_user_info_container:  //用户详情页
                UserInfoActivity.startActivity(HomeActivity.this);
                break;
            default:
                break;
        }
    }

    private void setListener() {

        int childCount = mainBottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child of the bar is cast to FrameLayout, so any other view type there throws
            // ClassCastException.
            FrameLayout childAt = (FrameLayout) mainBottomeSwitcherContainer.getChildAt(i);
            childAt.setOnClickListener(onClickListener);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The position of the tapped child in the bar is used both as the tab to highlight and
            // as the index into mFragments.
            indexOfChild = mainBottomeSwitcherContainer.indexOfChild(v);

            changeUi(indexOfChild);
            changeFragment(indexOfChild);
            // Edge swiping opens the menu only on the first tab; touch opening is turned off on
            // the other tabs.
            if (indexOfChild == 0) {
                mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            } else {
                mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }

        }
    };

    private void changeFragment(int index) {

        // index must be below mFragments.size(), which is 4, or get throws.
        Fragment fragment = mFragments.get(index);
        switchContent(mContent, fragment);

    }

    /**
     * 改变底部切换栏的选中效果
     *
     * @param index 选中的位置
     */
    private void changeUi(int index) {

        int childCount = mainBottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The selected tab is disabled: its disabled state drawables show it as selected, and
            // a disabled view ignores further taps. All other tabs are re-enabled.
            if (i == index) {
                //给指定位置设置选中状态
                setEnable(mainBottomeSwitcherContainer.getChildAt(i), false);
            } else {
                //给其他位置还原
                setEnable(mainBottomeSwitcherContainer.getChildAt(i), true);
            }
        }
    }

    private void setEnable(View item, boolean enabled) {
        // Applies the state through the whole subtree so icons and labels inside a tab change
        // along with their container.
        item.setEnabled(enabled);
        if (item instanceof ViewGroup) {
            int childCount = ((ViewGroup) item).getChildCount();
            for (int i = 0; i < childCount; i++) {
                setEnable(((ViewGroup) item).getChildAt(i), enabled);
            }
        }
    }

    /**
     * Switch the displayed fragment
     *
     * @param from the fragment currently shown
     * @param to the fragment to show
     */
    public void switchContent(Fragment from, Fragment to) {
        // Fragments are hidden, not removed, so they keep their state, and each is added to the
        // container only the first time it is shown. A null target, or the fragment already shown,
        // leaves everything unchanged.
        if (from != null) {
            if (null != to && mContent != to) {
                mContent = to;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!to.isAdded()) {
                    transaction.hide(from).add(R.id.main_fragment_container, to).commit();
                } else {
                    transaction.hide(from).show(to).commit();
                }
            }
        } else {
            if (null != to) {
                mContent = to;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!to.isAdded()) {
                    transaction.add(R.id.main_fragment_container, to).commit();
                } else {
                    transaction.show(to).commit();
                }
            }
        }
    }

    /**
     * 执行切换房间业务
     */
    private void doChangeLocationBusiness() {
        // Logged in: choose and request an in-room through resetInRoomInfo. Logged out: mark the
        // first room current, show the list, and open the menu.
        if (userInfo != null) {
            resetInRoomInfo();
        } else {
            // An empty list leaves the menu closed with no current room.
            if (roomEntityList.size() != 0) {
                roomEntityList.get(0).setCurrentLocation(true);
                updateLocationList();
                mSlidingMenu.toggle();
            }
        }
    }

    /**
     * 一秒内连续按两次返回键回到桌面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed; other keys get the default handling. Back on any
        // tab but the first returns to the first tab. On the first tab, two Back presses within
        // 1000 ms send the user to the home screen without finishing this activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (indexOfChild != 0) {
                onClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(0));
            } else {
                Date curDate = new Date(System.currentTimeMillis());
                // Starts at 1000 so the first press ever fails the < 1000 test and only shows the
                // toast. For example, presses at 0 ms and 600 ms give 600 < 1000 and go to the
                // home screen.
                float time_difference = 1000;
                if (lastTime != null) {
                    time_difference = curDate.getTime() - lastTime.getTime();
                }
                if (time_difference < 1000) {
                    Intent intent = new Intent(Intent.ACTION_MAIN,null);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                } else {
                    MyToast.showLong(this, R.string.double_click_to_exit);
                }
                // Updated on every press, so each press is measured against the one before it.
                lastTime = curDate;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 防止程序崩溃之后，重启有fragment重叠的现象
     *
     * @param savedInstanceState
     */
    @Override
    public void handleSavedInstanceState(Bundle savedInstanceState) {
        // A saved bundle always carries the true marker from onSaveInstanceState. So whenever
        // state is restored, every fragment the FragmentManager brought back is removed, one
        // commit each.
        super.handleSavedInstanceState(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null && savedInstanceState.getBoolean("isHomeActivityDestory", false)) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marker read by handleSavedInstanceState on the next creation.
        outState.putBoolean("isHomeActivityDestory", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationMsgEvent(HotelEvent event) {
        switch (event.getEvent()) {
            case UPDATE_ROOM_INFO_ING:
                // Shows a blocking progress HUD while a server rename is pending; it is dismissed
                // on SUCCESS or FAIL.
                X2ProgressHUD.showProgress(getString(R.string.general_waiting), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                break;
            case UPDATE_ROOM_INFO_SUCCESS:
                X2ProgressHUD.dismiss();
                RoomEntity roomEntity = event.getRoomEntity();
                // The rebind notice is shown once as a toast, then the flag is cleared on the
                // entity that goes into the list.
                if (roomEntity.isBindingZhaoYun()) {
                    MyToast.show(getApplicationContext(), getString(R.string.toast_rebind_zhaoyun));
                    roomEntity.setBindingZhaoYun(false);
                }

                // The list entry with the same roomId is replaced by the server's copy before the
                // menu is refreshed.
                if (roomEntityList != null) {
                    RoomEntity oldRoomEntity;
                    for (int i = 0; i < roomEntityList.size(); i++) {
                        oldRoomEntity = roomEntityList.get(i);
                        if (oldRoomEntity.getRoomId() == roomEntity.getRoomId()) {
                            roomEntityList.set(i, roomEntity);
                            break;
                        }
                    }
                }
                updateLocationList();

                break;
            case UPDATE_ROOM_INFO_FAIL:
                X2ProgressHUD.dismiss();
                MyToast.showLong(this, getString(R.string.location_setup_rename_failed));
                break;
            case CREATE_ROOM_INFO_SUCCESS: {
                RoomEntity newAddRoom = event.getRoomEntity();
                // The new room is appended and shown at once; this assumes roomEntityList is not
                // null here.
                roomEntityList.add(newAddRoom);
                updateLocationList();
            }
            break;
            case GET_ROOM_NORMAL_LIST_SUCCESS: {
                List<RoomEntity> roomEntities = event.getRoomEntities();
                if (roomEntities != null) {
                    // The whole list is replaced, then an in-room is chosen again from the new
                    // contents.
                    roomEntityList = roomEntities;
                    resetInRoomInfo();
                }
            }
            break;
            case VISITOR_LOGIN:
                if (roomEntityList != null) {
                    // In visitor mode the first room becomes current; this assumes the list is not
                    // empty.
                    roomEntityList.get(0).setCurrentLocation(true);
                    updateLocationList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the room to enter in three passes. First, the room whose id equals userInfo's saved
     * in-room id, if the user administers it or is a guest there. Next, the first room in list
     * order that meets the same rule. Last, room id 0. Example: saved id 7 is missing, and the
     * list is [room 3 with another role, room 5 administered by the user]; the second pass picks
     * room 5 with owner=true.
     */
    private void resetInRoomInfo() {
        if (roomEntityList.size() != 0) {
            RoomEntity entity;
            boolean isChanged = false;
            for (int i = 0; i < roomEntityList.size(); i++) {
                entity = roomEntityList.get(i);
                if (entity.getRoomId() == userInfo.getInRoomId()) {
                    if (entity.getAdminId() == userInfo.getUserId()) {
                        // The owner flag is saved per user before the request;
                        // CHANGE_USER_INROOM_SUCCESS later overwrites it with the server's value.
                        SPUtil.put(this, "is_owner_room" + userInfo.getUserId(), true, "inroom_id_config");
                        SHUserManager.instance().reqChangeUserInRoom(userInfo.getUserId(), userInfo.getInRoomId(), true,isLocal);
                        isChanged = true;
                        break;
                    } else if (entity.getRoleType() == DBConstant.ROLE_TYPE_GUEST) {
                        SPUtil.put(this, "is_owner_room" + userInfo.getUserId(), false, "inroom_id_config");
                        SHUserManager.instance().reqChangeUserInRoom(userInfo.getUserId(), userInfo.getInRoomId(), false,isLocal);
                        isChanged = true;
                        break;
                    }
                }
            }
            if (!isChanged) {
                for (int i = 0; i < roomEntityList.size(); i++) {
                    entity = roomEntityList.get(i);
                    if (entity.getAdminId() == userInfo.getUserId()) {
                        SPUtil.put(this, "is_owner_room" + userInfo.getUserId(), true, "inroom_id_config");
                        SHUserManager.instance().reqChangeUserInRoom(userInfo.getUserId(), entity.getRoomId(), true,isLocal);
                        isChanged = true;
                        break;
                    } else if(entity.getRoleType()==DBConstant.ROLE_TYPE_GUEST) {
                        SPUtil.put(this, "is_owner_room" + userInfo.getUserId(), false, "inroom_id_config");
                        SHUserManager.instance().reqChangeUserInRoom(userInfo.getUserId(), entity.getRoomId(), false,isLocal);
                        isChanged = true;
                        break;
                    }
                }
            }
            // No room qualifies, so the user is placed in room 0 as non-owner.
            if (!isChanged) {
                SPUtil.put(this, "is_owner_room" + userInfo.getUserId(), false, "inroom_id_config");
                SHUserManager.instance().reqChangeUserInRoom(userInfo.getUserId(), 0, false,isLocal);
            }
        } else {
            // An empty room list also sends room 0, as non-owner.
            SPUtil.put(this, "is_owner_room" + userInfo.getUserId(), false, "inroom_id_config");
            SHUserManager.instance().reqChangeUserInRoom(userInfo.getUserId(), 0, false,isLocal);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        switch (event.getEvent()) {
            case CHANGE_USER_INROOM_ING:
                // The HUD appears only for room changes started by a tap on a menu row.
                if (isPositiveClick)
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                break;
            case CHANGE_USER_INROOM_FAIL:
                if (isPositiveClick) {
                    X2ProgressHUD.dismiss();
                    MyToast.showLong(this, R.string.location_change_fail);
                    isPositiveClick = false;
                }
                break;
            case CHANGE_USER_INROOM_SUCCESS: {
                // On success the room id and owner flag are saved per user, only the matching room
                // is marked current, and that room becomes the manager's in-room entity. userInfo
                // takes the new id and is stored back in SHLoginManager.
                long inRoomId = event.getInRoomId();
                boolean owner = event.isOwner();
                CrashReport.putUserData(this, "RoomId", ""+inRoomId);
                SPUtil.put(this, "inroom_id_for_user" + userInfo.getUserId(), inRoomId, "inroom_id_config");
                SPUtil.put(this, "is_owner_room" + userInfo.getUserId(), owner, "inroom_id_config");
                RoomEntity roomEntity;
                for (int i = 0; i < roomEntityList.size(); i++) {
                    roomEntity = roomEntityList.get(i);
                    if (roomEntity.getRoomId() == inRoomId) {
                        roomEntity.setCurrentLocation(true);
                        SHHotelManager.instance().setInRoomEntity(roomEntity);
                        userInfo.setInRoomId(inRoomId);
                        SHLoginManager.instance().setLoginInfo(userInfo);
                    } else
                        roomEntity.setCurrentLocation(false);
                    roomEntityList.set(i, roomEntity);
                }
                updateLocationList();
                // Only a change started by a tap dismisses the HUD, clears the flag and closes the
                // menu if it is open.
                if (isPositiveClick){
                    X2ProgressHUD.dismiss();
                    isPositiveClick = false;
                    if (mSlidingMenu.isMenuShowing())
                        mSlidingMenu.toggle();
                }
                // Firmware info is requested only for non-visitor cloud logins. The login type is
                // read again from preferences here, not from isLocal.
                if (!isVisitor&&!((boolean)SPUtil.get(this, "is_last_local_login", false, "msg_server_conn_config"))) {
                    SHGatewayManager.instance().reqGetFirmwareInfo(SHLoginManager.instance().getLoginId(), SHHotelManager.instance().getInRoomEntity().getGatewayId(), SHBaseDefine.FirmwareType.FIRMWARE_TYPE_ALL,true);
                }
            }
            break;
            case MODIFY_USER_INFO_SUCCESS:
                // Each profile change updates userInfo and then redraws only the affected view by
                // passing null for the others.
                String userName = event.getUserName();
                if(userName!=null){
                    userInfo.setUserNickName(userName);
                    initUserInfo(mTvUserName,null,null);
                }
                break;
            case CHANGE_USER_TELEPHONE_SUCCESS:
                String newTelephone = event.getNewTelephone();
                if(newTelephone!=null){
                    userInfo.setUserPhone(newTelephone);
                    initUserInfo(null,mTvContact,null);
                }
                break;
            case CHANGE_USER_EMAIL_SUCCESS:
                String newEmail = event.getNewEmail();
                if(newEmail!=null){
                    userInfo.setEmail(newEmail);
                    initUserInfo(null,mTvContact,null);
                }
                break;
            case MODIFY_USER_AVATAR_SUCCESS:
                String avatarUrl = event.getAvatarUrl();
                if(avatarUrl!=null){
                    userInfo.setAvatarUrl(avatarUrl);
                    initUserInfo(null,null,mIvUserIcon);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMsgEvent(LoginEvent event) {
        switch (event) {
            case LOCAL_LOGIN_SUCCESS: {
                // Login info is read again; on success, visitor mode ends and the room list is
                // requested. The reply arrives as GET_ROOM_NORMAL_LIST_SUCCESS, which runs
                // resetInRoomInfo.
                userInfo = SHLoginManager.instance().getLoginInfo();
                Log.e("userInfo",""+(userInfo != null ? userInfo.getBinding() : null));
                if (userInfo != null) {
                    isVisitor = false;
                    initUserInfo(mTvUserName,mTvContact,mIvUserIcon);
                    SHHotelManager.instance().reqGetLocationNormalList(userInfo.getUserId(), 0, 0);
                }
            }
            break;
            case LOGIN_AUTH_FAILED:
                // Marks the failure and logs out. When a LOGIN_OUT arrives after this, the error
                // dialog is shown, and closing it calls onLogOut(0). A LOGIN_OUT without a prior
                // failure does nothing here.
                isLoginFailed = true;
                SHLoginManager.instance().logOut(userInfo.getUserId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                break;
            case LOGIN_OUT:
                if (isLoginFailed) {
                    X2ProgressHUD.showErrorWithFinish(getString(R.string.login_wifi_connect_error), new X2OverallHUD.OnDialogDismissListener() {
                        @Override
                        public void callFinish() {
                            ((X2App) getApplication()).onLogOut(0);
                        }
                    }, 0);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFimwareUpdateEvent(OtherEvent event) {
        switch (event.getEvent()) {
            case FIMWARE_UPDATE_SUCCESS:
                // After a firmware update, waits 300 ms on the main handler and then switches back
                // to the first tab.
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onClickListener.onClick(mainBottomeSwitcherContainer.getChildAt(0));
                    }
                },300);
                break;
            default:
                break;
        }
    }
}
