/*
 * Runs the home screen of HomeActivity. An owner sees a horizontal scene strip, a device-category
 * strip and an inner-room section that switches between a grid and a list; a non-owner sees only
 * the category strip, with its first category opened automatically. Lifecycle callbacks ask the SH
 * managers for scene, category and inner-room lists, and the replies come back as EventBus events
 * whose handlers replace or patch the three in-memory lists and push them into the adapters.
 * Choosing a category places a ShowSelectedDevicesFragment child on the page and sets the
 * activity's flag, which holds back category reloads until hideSelectedDevices clears it. A cover
 * overlay shows one of three panels: firmware update, a fixed daily gateway repair window with a
 * per-second countdown, or gateway change.
 */
package com.tordafen.ui.fragment;

import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuRecyclerView;
import com.tordafen.DB.entity.DeviceCategoryEntity;
import com.tordafen.DB.entity.FirmwareEntity;
import com.tordafen.DB.entity.GatewayEntity;
import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.DB.entity.SeqNoEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.event.GridDeleteEvent;
import com.tordafen.DB.event.LocalDeviceTypeEvent;
import com.tordafen.DB.event.LocalRoomEvent;
import com.tordafen.DB.event.LocalSceneEvent;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.event.LanguageEvent;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.event.SceneEvent;
import com.tordafen.shservice.event.TimeEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSceneModeManager;
import com.tordafen.ui.activity.AddSceneActivity;
import com.tordafen.ui.activity.ColorPickActivity;
import com.tordafen.ui.activity.ColorPickPlaceActivity;
import com.tordafen.ui.activity.HomeActivity;
import com.tordafen.ui.activity.InnerRoomSettingActivity;
import com.tordafen.ui.activity.QRCodeStartScanActivity;
import com.tordafen.ui.activity.SceneSettingActivity;
import com.tordafen.ui.activity.ShareReceiverInfoActivity;
import com.tordafen.ui.activity.ShowExperienceQRCodeActivity;
import com.tordafen.ui.activity.ShowRoomDevicesActivity;
import com.tordafen.ui.activity.ShowScannedDeviceActivity;
import com.tordafen.ui.adapter.DeviceCategoryAdapter;
import com.tordafen.ui.adapter.InnerRoomInfoGridAdapter;
import com.tordafen.ui.adapter.InnerRoomInfoListAdapter;
import com.tordafen.ui.adapter.SceneInfoAdapter;
import com.tordafen.ui.helper.ItemDragHelperCallback;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.DragLayout;
import com.tordafen.ui.widget.WifiDialog;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.FormatCheckUtils;
import com.tordafen.utils.SPUtil;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description：$首页fragment界面$
 */
public class HomeFragment extends BaseFragment {
    /**
     * Preference key in the "layout_style" file that records whether the inner-room section uses
     * the list (true) or the grid (false); onCreate reads it into isRoomList and the style switch
     * writes it back on each toggle.
     */
    private static final String ROOM_INFO_IS_LIST = "isRoomInfoList";
    /**
     * Values of whoInEditMode that record which section is in delete mode, with -1 meaning none;
     * doRightTvClick reads them to leave that mode, and SELECTED_DEVICES_INFO is also the target
     * carried by GridDeleteEvent posts to the device grid.
     */
    private static final int SCENE_INFO = 1;
    private static final int ROOM_INFO = 2;
    private static final int SELECTED_DEVICES_INFO = 3;

    /**
     * Tag that switchContent gives to the selected-devices child fragment, so clearSubFragment can
     * look up and remove that same fragment later.
     */
    private static final String SELECTED_DEVICE_TAG = "selected_devices";

    /**
     * Layout whose pull gesture opens the Wi-Fi dialog; the callback is registered at the end of
     * initView.
     */
    private DragLayout mDragLayout = null;

    /**
     * Holds at most one live dialog: a pull replaces it, onResume rescans while it is showing, and
     * each category refresh in updataDeviceCategory closes it and drops the reference.
     */
    private WifiDialog alertWifi = null; // wifi弹窗
    private AutoLinearLayout mLlSceneCountContainer;
    private RecyclerView mSceneInfoRv;
    private TextView mTvSceneCount;

    /**
     * Three panels inside mHomeCover; every branch that shows the cover makes exactly one of them
     * visible (firmware, gateway repair, or gateway change).
     */
    private LinearLayout mFirmware;
    private LinearLayout mGateway;
    private LinearLayout mChange;
    private TextView mTvGatewayRepareTime;

    private AutoRelativeLayout mRlSelectedDeviceContainer;
    private AutoLinearLayout mLlInnerRoomCountCopyContainer;
    private TextView mTvDeviceCategoryCount;
    private AutoRelativeLayout mFlRoomInfoContainer;

    private ImageView mIvRoomInfoStyleSwitch;
    private TextView mTvInnerRoomTitle;
    private TextView mTvInnerRoomCount;
    private TextView mTvInnerRoomCopyTitle;
    private TextView mTvInnerRoomCountCopy;

    private RecyclerView mRoomInfoListRv;
    private RecyclerView mRoomInfoGridRv;

    private SceneInfoAdapter sceneInfoAdapter;
    private DeviceCategoryAdapter deviceCategoryAdapter;
    private InnerRoomInfoGridAdapter roomInfoGridAdapter;
    private InnerRoomInfoListAdapter roomInfoListAdapter;

    private List<SceneModeEntity> mSceneModeLists;
    private List<DeviceCategoryEntity> mDeviceCategoryLists;
    private List<InnerRoomEntity> mInnerRoomLists;

    /**
     * Loaded once in onCreate and saved on every toggle; it decides which of the two room
     * RecyclerViews is visible and which update method the event handlers call after the room list
     * changes.
     */
    private boolean isRoomList; // 房间信息是否为列表，默认是网格
    /**
     * Read from a per-user preference in onCreate, forced to true when nobody is logged in, and
     * replaced by each later UserEvent; the HotelEvent and SceneEvent handlers return at once
     * while it is false.
     */
    private boolean isOwner; // 是否是业主登录

    /**
     * Room-type label taken from roomTypes by index; both room adapters and the default name of a
     * new inner room use it.
     */
    private String mCurrentRoomType;
    private String[] roomTypes;

    private HomeActivity mActivity;

    /**
     * Starts at -1; a long press on a scene or room, or an ENTER_GRID_COMPILE_MODE_SUCCESS event
     * from the device grid, sets it to the matching constant.
     */
    private int whoInEditMode = -1;

    /**
     * Set to 0 for QR scanning, 1 for adding a device and -1 for the start-up gateway check,
     * before a gateway-info request goes out; onGatewayMsg reads it when the reply arrives to pick
     * the screen to open, and -1 opens none.
     */
    private int mScanTempType;
    private Vibrator vibrator;

    /**
     * False while paused or hidden; event handlers show toasts and progress only while it is true,
     * and the repair countdown stops rescheduling itself once it turns false.
     */
    private boolean canVisible = true;

    /**
     * Lets onUserEvent skip the reload on its first delivery, which is the sticky event handed
     * over during registration in onCreate; after that every delivery reloads.
     */
    private boolean isFirstCome = true;
    /**
     * True while the repair panel is on the cover, so repeated time events inside the window do
     * not set the panel visibilities again; it is cleared when the window ends and in onDestroy.
     */
    private boolean isRepareCoverShow = false;

    /**
     * Built with the fragment, so it posts to the looper of the thread that constructs it; it
     * carries the countdown runnable and the deferred gateway check from onUserEvent.
     */
    private Handler mHandler = new Handler();

    private LinearLayout mHomeCover;

    /**
     * Repair schedule written by onTimeChangeEvent before it calls isReparing; the countdown
     * runnable also reads end to work out the remaining time.
     */
    private int week;
    private int hour;
    private int start;
    private int end;
    /**
     * Set once initView has found every view; refreshLayout changes nothing while it is false,
     * because the view fields are still null then.
     */
    private boolean isViewFinded;

    /**
     * When the fragment is shown again it reloads the lists and posts a sticky TimeEvent, so
     * onTimeChangeEvent rechecks the repair cover; when it is hidden it dismisses any progress
     * left by an event handler.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        canVisible = !hidden;
        if (canVisible) {
            // The reload reads the user id from the login info, so it is skipped when nobody is
            // logged in.
            if (SHLoginManager.instance().getLoginInfo() != null) {
                reqDatasFromServer(SHLoginManager.instance().getLoginInfo().getInRoomId(), isOwner);
            }

            TimeEvent timeEvent = new TimeEvent(TimeEvent.Event.EVENT_TIME_CHANGE);
            EventBus.getDefault().postSticky(timeEvent);
        } else {
            X2ProgressHUD.dismiss();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Repeats the reload and time check of onHiddenChanged on every resume, then rescans Wi-Fi if
     * the dialog opened by a pull is still showing.
     */
    @Override
    public void onResume() {
        if (SHLoginManager.instance().getLoginInfo() != null) {
            reqDatasFromServer(SHLoginManager.instance().getLoginInfo().getInRoomId(), isOwner);
        }

        // Set before the TimeEvent post, because the countdown runnable that this post can start
        // checks canVisible and would not reschedule itself if it were still false from onPause.
        canVisible = true;

        super.onResume();

        TimeEvent timeEvent = new TimeEvent(TimeEvent.Event.EVENT_TIME_CHANGE);
        EventBus.getDefault().postSticky(timeEvent);

        if (alertWifi != null && alertWifi.isShowing()) {
            alertWifi.scan();
        }
    }

    /**
     * Clears canVisible first, which mutes event-handler toasts and stops the repair countdown
     * from rescheduling, and then dismisses the progress display.
     */
    @Override
    public void onPause() {
        canVisible = false;

        X2ProgressHUD.dismiss();

        super.onPause();
    }

    /**
     * Reapplies the owner or guest visibility and then reloads the data; it runs when onUserEvent
     * switches the in-room location or role, and after a gateway change is reported as successful.
     */
    private void updateUI(long inRoomId, boolean isOwner) {
        refreshLayout(isOwner, isViewFinded);

        reqDatasFromServer(inRoomId, isOwner);
    }

    /**
     * Shows the scene rows, the room-title copy and the room container for an owner and hides them
     * for a guest; the isInit guard keeps it from touching view fields that are still null before
     * initView.
     */
    private void refreshLayout(boolean isOwner, boolean isInit) {
        if (isInit) {
            if (isOwner) {
                mLlSceneCountContainer.setVisibility(View.VISIBLE);
                mSceneInfoRv.setVisibility(View.VISIBLE);

                mLlInnerRoomCountCopyContainer.setVisibility(View.VISIBLE);
                mFlRoomInfoContainer.setVisibility(View.VISIBLE);
            } else {
                mLlSceneCountContainer.setVisibility(View.GONE);
                mSceneInfoRv.setVisibility(View.GONE);

                mLlInnerRoomCountCopyContainer.setVisibility(View.GONE);
                mFlRoomInfoContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the scene list and the inner-room list only for an owner and the category list for
     * anyone; the login info must be non-null, since its user id is read directly. Each reply
     * arrives later as an event handled below.
     */
    private void reqDatasFromServer(long inRoomId, boolean isOwner) {
        if (isOwner) {
            SHSceneModeManager.instance().reqGetSceneModeList(SHLoginManager.instance().getLoginInfo().getUserId(), inRoomId);
        }

        // flag is true while showSelectedDevices has the device panel open, so the category list
        // and its current selection are not replaced by a fresh reply while that panel is showing.
        if (!mActivity.flag) {
            SHDeviceManager.instance().reqDeviceCategoryLists(SHLoginManager.instance().getLoginInfo().getUserId(), inRoomId);
        }

        if (isOwner) {
            SHHotelManager.instance().onReqInnerRoomNormalList(SHLoginManager.instance().getLoginInfo().getUserId(), inRoomId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the view exists means a sticky UserEvent can be delivered inside this
        // call; on that first delivery onUserEvent only posts a deferred gateway check, so no view
        // is touched here.
        EventBus.getDefault().register(this);

        // Cast without a check, so this fragment must be attached to a HomeActivity; its flag
        // field and mSlidingMenu are used later.
        mActivity = (HomeActivity) getActivity();

        isRoomList = (boolean) SPUtil.get(getContext(), ROOM_INFO_IS_LIST, false, "layout_style");
        if (SHLoginManager.instance().getLoginInfo() != null) {
            // The owner flag is stored per user under "is_owner_room" plus the user id in the
            // "inroom_id_config" file; with no login the fragment treats the viewer as an owner,
            // so the full layout is shown.
            isOwner = (boolean) SPUtil.get(getContext(), "is_owner_room" + SHLoginManager.instance().getLoginInfo().getUserId(), false, "inroom_id_config");
        } else {
            isOwner = true;
        }

        // All three lists start empty rather than null, so the update methods and the click loops
        // work before the first server reply.
        mSceneModeLists = new ArrayList<>();
        mDeviceCategoryLists = new ArrayList<>();
        mInnerRoomLists = new ArrayList<>();

        // The label array is indexed by room type; refreshInnerRoomType maps home, hostel and
        // office to indexes 0, 1 and 2, while this line uses getRoomType directly as the index, so
        // that value must lie within the array.
        roomTypes = mActivity.getResources().getStringArray(R.array.environment_matched_innner_room_desc);
        if (SHHotelManager.instance().getInRoomEntity() != null) {
            mCurrentRoomType = roomTypes[SHHotelManager.instance().getInRoomEntity().getRoomType()];
        } else {
            mCurrentRoomType = roomTypes[0];
        }
    }

    @Override
    public View addContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_home_main, null);
        initView(view);
        return view;
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer,
                            TextView tvToolBarTitle, TextView tvToolBarRight) {
        tvToolBarTitle.setText(R.string.home_bottom_xx);
        tvToolBarRight.setText(R.string.general_finish);
    }

    /**
     * Writes the room name as the toolbar title and appends the offline label in brackets when the
     * gateway reports the disconnected status, e.g. room "Bedroom" becomes "Bedroom(" plus the
     * offline string plus ")"; a null gateway or the connected status leaves the name as it is.
     */
    public void updateToolBar(String title, GatewayEntity gatewayWorkStatu) {
        if (gatewayWorkStatu != null) {
            Log.e("updateToolBar", "title:[" + title + "] " + "gatewayWorkStatu:["
                    + (gatewayWorkStatu != null ? gatewayWorkStatu.getWorkStatus() : "") + "]");
            if (gatewayWorkStatu.getWorkStatus() == DBConstant.GATEWAY_WORK_STATUS_DISCONNECTED) {
                String offline = getString(R.string.gateway_offline);
                title = title + "(" + offline + ")";
            } else if (gatewayWorkStatu.getWorkStatus() == DBConstant.GATEWAY_WORK_STATUS_CONNECTED) {
            }
        }
        tvToolBarTitle.setText(title);

        tvToolBarRight.setText(R.string.general_finish);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        ivToolBarLeftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_toolbar_left_menu_selector), null, null, null);
        ivToolBarRightBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                getContext().getResources().getDrawable(R.drawable.btn_toolbar_add_selector), null);
        ivToolBarRightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void doLeftBtnClick() {
        super.doLeftBtnClick();
        ((HomeActivity) getActivity()).mSlidingMenu.toggle();
    }

    @Override
    public void doRightTvClick() {
        super.doRightTvClick();

        if (whoInEditMode == SCENE_INFO) {
            sceneInfoAdapter.setDeleteEnable(false);
            tvToolBarRight.setVisibility(View.GONE);
            tvToolBarRightBtn.setVisibility(View.VISIBLE);
        } else if (whoInEditMode == ROOM_INFO) {
            roomInfoGridAdapter.setDeleteEnable(false);
            tvToolBarRight.setVisibility(View.GONE);
            tvToolBarRightBtn.setVisibility(View.VISIBLE);
        } else if (whoInEditMode == SELECTED_DEVICES_INFO) {
            // The selected-devices grid lives in a child fragment, so it is told to drop its
            // delete icons through an event rather than a direct adapter call.
            EventBus.getDefault().post(new GridDeleteEvent(GridDeleteEvent.Event.CANCEL_GRID_DELETE_ICON_SUCCESS, SELECTED_DEVICES_INFO));
            tvToolBarRight.setVisibility(View.GONE);
            tvToolBarRightBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doRightBtnClick() {
        super.doRightBtnClick();

        // True when the last login went to a local message server; the receiver-code and
        // experience-code entries are refused in that case.
        boolean isLocalLogin = (boolean) SPUtil.get(getContext(), "is_last_local_login", false, "msg_server_conn_config");

        TopRightMenu topRightMenu = new TopRightMenu(mActivity);
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.mipmap.ic_share_qr_scan, getString(R.string.scan_to_share_scan)));
        menuItems.add(new MenuItem(R.mipmap.ic_share_permission_code, getString(R.string.scan_to_share_receiver_code)));
        menuItems.add(new MenuItem(R.mipmap.ic_share_permission_code_miniapps, getString(R.string.scan_to_share_experience)));
        // The menu is dropped 67 dp to the left of the add button and 5 dp below it, converted to
        // pixels with CommonUtil.dip2px.
        topRightMenu
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .showIcon(true)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // The positions follow the order in which menuItems were added: 0 scan, 1
                        // receiver code, 2 experience code.
                        switch (position) {
                            case 0:
                                // Only an owner with a current in-room location may scan;
                                // checkGatewayInfo(0) then fetches the gateway's SSID first when a
                                // gateway is bound.
                                if (isOwner && SHHotelManager.instance().getInRoomEntity() != null) {
                                    checkGatewayInfo(0);
                                } else {
                                    MyToast.showLong(getContext(), getString(R.string.visitor_guest_limited));
                                }
                                break;
                            case 1:
                                if (SHLoginManager.instance().getLoginInfo() == null || isLocalLogin) {
                                    MyToast.showLong(getContext(), getString(R.string.visitor_all_limited));
                                } else {
                                    ShareReceiverInfoActivity.startActivity(getContext());
                                }
                                break;
                            case 2:
                                // The experience code needs all of: owner role, a server login
                                // that is not local, a current in-room location and a gateway id
                                // above zero; any failing condition shows the limit toast.
                                if (!isOwner || SHLoginManager.instance().getLoginInfo() == null || isLocalLogin
                                        || SHHotelManager.instance().getInRoomEntity() == null
                                        || SHHotelManager.instance().getInRoomEntity().getGatewayId() <= 0) {
                                    MyToast.showLong(getContext(), getString(R.string.visitor_all_limited));
                                } else {
                                    ShowExperienceQRCodeActivity.startActivity(getContext());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).showAsDropDown(tvToolBarRightBtn,
                -CommonUtil.dip2px(getContext(), 67),
                CommonUtil.dip2px(getContext(), 5));
    }

    /**
     * Records the scan type and either asks the server for the bound gateway's info, whose reply
     * onGatewayMsg turns into the screen for that type, or opens the screen at once with an empty
     * SSID when there is no login or no gateway. Nothing happens without a current in-room
     * location.
     */
    private void checkGatewayInfo(int type) {
        mScanTempType = type;

        UserInfo loginInfo = SHLoginManager.instance().getLoginInfo();
        RoomEntity curInRoomEntity = SHHotelManager.instance().getInRoomEntity();
        if (curInRoomEntity != null) {
            // The final false argument separates this request from the start-up check in
            // checkGatewayInfoFromInit, which passes true.
            if (loginInfo != null && curInRoomEntity.getGatewayId() != 0) {
                SHGatewayManager.instance().reqGatewayInfo(SHLoginManager.instance().getLoginId(),
                        curInRoomEntity.getGatewayId(), "", false);
            } else {
                if (type == 1) {
                    ShowScannedDeviceActivity.startActivity(getContext(), "", true, true);
                } else if (type == 0) {
                    QRCodeStartScanActivity.startActivity(getContext(), "", mScanTempType, null);
                }
            }
        }
    }

    /**
     * Start-up version of checkGatewayInfo, run with type -1 so that a GET_GATEWAY_INFO_SUCCESS
     * reply opens no screen. With a bound gateway it requests fresh info; otherwise it titles the
     * toolbar from the gateway entity already held by SHGatewayManager.
     */
    private void checkGatewayInfoFromInit(int type) {
        mScanTempType = type;

        UserInfo loginInfo = SHLoginManager.instance().getLoginInfo();
        RoomEntity curInRoomEntity = SHHotelManager.instance().getInRoomEntity();
        if (loginInfo != null && curInRoomEntity.getGatewayId() != 0) {
            SHGatewayManager.instance().reqGatewayInfo(SHLoginManager.instance().getLoginId(),
                    curInRoomEntity.getGatewayId(), "", true);
        } else {
            Log.e("updateToolBar", "检查网关的状态");
            updateToolBar(SHHotelManager.instance().getInRoomEntity().getRoomName(),
                    SHGatewayManager.instance().getGatewayEntity());
        }
    }

    /**
     * Looks up every view, builds the four RecyclerViews with their adapters, applies the saved
     * grid or list choice and the owner layout, then attaches the click listeners and the pull
     * callback.
     */
    private void initView(View view) {
        mDragLayout = view.findViewById(R.id.drawLayout);

        mLlSceneCountContainer = view.findViewById(R.id.rl_scene_title_container);
        mTvSceneCount = view.findViewById(R.id.tv_scene_mode_count);
        mSceneInfoRv = view.findViewById(R.id.rv_home_scene_info);

        mHomeCover = view.findViewById(R.id.home_cover);
        // The three cover panels and the countdown text are looked up inside mHomeCover, and
        // onTimeChangeEvent and the firmware and gateway handlers switch between them.
        mFirmware = mHomeCover.findViewById(R.id.view_cover_linear_firmware);
        mGateway = mHomeCover.findViewById(R.id.view_cover_linear_gateway);
        mChange = mHomeCover.findViewById(R.id.view_cover_linear_change);
        mTvGatewayRepareTime = mHomeCover.findViewById(R.id.view_cover_txt_time);

        initSceneInfo(mSceneInfoRv);

        mRlSelectedDeviceContainer = view.findViewById(R.id.rl_home_selected_device_container);
        mLlInnerRoomCountCopyContainer = view.findViewById(R.id.rl_inner_room_title_copy);

        mTvDeviceCategoryCount = view.findViewById(R.id.tv_device_category_count);
        RecyclerView deviceCategoryInfoRv = view.findViewById(R.id.rv_home_device_category_info);
        initDeviceCategoryInfo(deviceCategoryInfoRv);

        mFlRoomInfoContainer = view.findViewById(R.id.rl_home_room_info_container);
        mIvRoomInfoStyleSwitch = view.findViewById(R.id.iv_home_room_info_style_switch);
        mIvRoomInfoStyleSwitch.setSelected(isRoomList);

        mTvInnerRoomTitle = view.findViewById(R.id.tv_inner_room_title);
        mTvInnerRoomCount = view.findViewById(R.id.tv_inner_room_count);
        mTvInnerRoomCopyTitle = view.findViewById(R.id.tv_inner_room_copy_title);
        mTvInnerRoomCountCopy = view.findViewById(R.id.tv_inner_room_count_copy);

        mRoomInfoGridRv = view.findViewById(R.id.rv_home_room_info_grid);
        mRoomInfoListRv = (SwipeMenuRecyclerView) view.findViewById(R.id.rv_home_room_info_list);

        // Must be set before the refreshLayout call below; otherwise refreshLayout would skip the
        // owner or guest visibility change.
        isViewFinded = true;

        if (isRoomList) {
            mRoomInfoGridRv.setVisibility(View.GONE);
            mRoomInfoListRv.setVisibility(View.VISIBLE);
        } else {
            mRoomInfoListRv.setVisibility(View.GONE);
            mRoomInfoGridRv.setVisibility(View.VISIBLE);
        }

        // Both room views are built whatever the saved choice, so the style switch only swaps
        // visibility and calls the matching update method.
        initRoomInfoGrid(mRoomInfoGridRv);
        initRoomInfoList(mRoomInfoListRv);

        // 刷新布局
        refreshLayout(isOwner, isViewFinded);

        setListener();

        // 注册侧拉监听
        mDragLayout.setPullCallback(new DragLayout.PullWifiCallback() {
            @Override
            public void onPull() {
                // In a debug build the pull runs the colour-pick test instead; otherwise any
                // dialog still showing is cancelled before a new WifiDialog is created, so at most
                // one is open.
                if (isDebug()) {
                    testInterface.testColorPickList();
                } else {
                    if (alertWifi != null && alertWifi.isShowing()) {
                        alertWifi.cancel();
                    }
                    alertWifi = new WifiDialog(getActivity());
                    alertWifi.show();
                }
            }
        });
    }

    private void setListener() {
        // Toggles between the grid and the list, refills the one that becomes visible from
        // mInnerRoomLists and saves the new choice, so the next onCreate restores it.
        mIvRoomInfoStyleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRoomList) {
                    mRoomInfoGridRv.setVisibility(View.GONE);
                    mRoomInfoListRv.setVisibility(View.VISIBLE);

                    isRoomList = true;
                    mIvRoomInfoStyleSwitch.setSelected(true);

                    updataListRoomInfo();
                } else {
                    mRoomInfoListRv.setVisibility(View.GONE);
                    mRoomInfoGridRv.setVisibility(View.VISIBLE);

                    isRoomList = false;
                    mIvRoomInfoStyleSwitch.setSelected(false);

                    updataGridRoomInfo();
                }

                SPUtil.put(getContext(), ROOM_INFO_IS_LIST, isRoomList, "layout_style");
            }
        });

        // Tapping the room-title copy closes the device panel and clears the selection of every
        // category, returning the page to its unselected state.
        mLlInnerRoomCountCopyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectedDevices();

                for (int i = 0; i < mDeviceCategoryLists.size(); i++) {
                    DeviceCategoryEntity deviceCategoryEntity = mDeviceCategoryLists.get(i);
                    deviceCategoryEntity.setSelectStatus(0);
                    mDeviceCategoryLists.set(i, deviceCategoryEntity);
                }
                updataDeviceCategory();
            }
        });
    }

    private void initSceneInfo(RecyclerView sceneInfoRv) {
        // Horizontal strip whose items can be dragged after a long press through
        // ItemDragHelperCallback; the scene adapter receives the list later through
        // updataSceneInfo.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sceneInfoRv.setLayoutManager(layoutManager);

        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(sceneInfoRv);

        sceneInfoAdapter = new SceneInfoAdapter(getContext());
        sceneInfoRv.setAdapter(sceneInfoAdapter);
        sceneInfoAdapter.setOnItemClickListener(new SceneInfoAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(View view, int position, SceneModeEntity sceneInfoBean) {
                long sceneModeId = sceneInfoBean.getSceneModeId();
                int actionStatus = sceneInfoBean.getActionStatus();

                // Scene types 1 and 2 open the colour-pick screen instead of being switched; any
                // other type is switched on or off on the server, and the running state changes
                // only when the CHANGE_SCENE_MODE_ACTION_STATUS_OK event reaches
                // sceneActionChange.
                int mModeType = sceneInfoBean.getSceneModeType();
                if (mModeType == 1 || mModeType == 2) {
                    ColorPickActivity.startActivity(getActivity(), sceneInfoBean, 3);
                } else {
                    // A running scene is asked to stop (0) and any other status is asked to start
                    // (1).
                    if (actionStatus == DBConstant.ACTION_STATUS_TYPE_RUNNING) {
                        SHSceneModeManager.instance().
                                reqChangSceneModeActionStatus(SHLoginManager.instance().getLoginId(), sceneModeId, 0);
                    } else {
                        SHSceneModeManager.instance().
                                reqChangSceneModeActionStatus(SHLoginManager.instance().getLoginId(), sceneModeId, 1);
                    }
                }
            }

            @Override
            public void onNameClick(View view, int position, SceneModeEntity sceneInfoBean) {
                // Type 0 opens the scene settings and types 1 and 2 open the colour-pick place
                // screen; other types do nothing on a name click.
                if (sceneInfoBean.getSceneModeType() == 0) {
                    SceneSettingActivity.startActivity(getContext(), sceneInfoBean, false);
                } else if (sceneInfoBean.getSceneModeType() == 1 || sceneInfoBean.getSceneModeType() == 2) {
                    ColorPickPlaceActivity.startActivity(getActivity(), sceneInfoBean, false);
                }
            }

            @Override
            public void onAddClick(View view, int position) {
                // Adding a scene needs a server login; without login info only a toast is shown.
                if (SHLoginManager.instance().getLoginInfo() == null) {
                    MyToast.showLong(getContext(), getString(R.string.visitor_login_limited));
                } else {
                    AddSceneActivity.startActivity(getContext());
                }
            }

            @Override
            public void onLongClick(View view, int position, SceneModeEntity localSceneEntity) {
                // Puts only the scene strip into delete mode: the room grid leaves it, the toolbar
                // shows the finish text, and the device grid is told through the event to hide its
                // delete icons.
                sceneInfoAdapter.setDeleteEnable(true);
                roomInfoGridAdapter.setDeleteEnable(false);

                tvToolBarRightBtn.setVisibility(View.GONE);
                tvToolBarRight.setVisibility(View.VISIBLE);

                whoInEditMode = SCENE_INFO;
                EventBus.getDefault().post(new GridDeleteEvent(GridDeleteEvent.Event.CANCEL_GRID_DELETE_ICON_SUCCESS, SELECTED_DEVICES_INFO));
            }

            @Override
            public void onDeleteClick(View view, int position, SceneModeEntity localSceneEntity) {
                // Confirming only sends the delete request; the scene stays in mSceneModeLists
                // until the DELETE_SCENE_MODE_OK event removes it.
                new AlertEditDialog(getContext()).builder()
                        .setMsg(getString(R.string.scene_setting_delete_warning_01) + localSceneEntity.getSceneModeName() + getString(R.string.scene_setting_delete_warning_02))
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SHSceneModeManager.instance().reqDeleteSceneMode(SHLoginManager.instance().getLoginId(), localSceneEntity.getSceneModeId());
                            }
                        })
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
            }
        });
    }

    /**
     * Pushes the current scene list into the adapter and shows its size as the scene count; the
     * null check matters because event handlers can assign list references taken from events.
     */
    private void updataSceneInfo() {
        if (mSceneModeLists != null) {
            sceneInfoAdapter.setScene(mSceneModeLists);
            mTvSceneCount.setText(mSceneModeLists.size() + "");
        }
    }

    private void initDeviceCategoryInfo(RecyclerView deviceTypeInfoRv) {
        // The category adapter gets isOwner when it is built, and updataDeviceCategory hands it
        // the current value again on every refresh, so a role change in onUserEvent reaches it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        deviceTypeInfoRv.setLayoutManager(layoutManager);

        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(deviceTypeInfoRv);

        deviceCategoryAdapter = new DeviceCategoryAdapter(getContext(), isOwner);
        deviceTypeInfoRv.setAdapter(deviceCategoryAdapter);
        deviceCategoryAdapter.setOnItemClickListener(new DeviceCategoryAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(View view, int position, DeviceCategoryEntity deviceTypeEntity) {
                // Works as a single choice. Clicking an unselected category marks it 1 and every
                // other 0, e.g. A(0) B(1) becomes A(1) B(0), and opens its device panel; clicking
                // the selected one sets it back to 0 and closes the panel.
                int type = deviceTypeEntity.getCategoryId();
                if (deviceTypeEntity.getSelectStatus() == 0) {
                    for (int i = 0; i < mDeviceCategoryLists.size(); i++) {
                        DeviceCategoryEntity deviceCategoryEntity = mDeviceCategoryLists.get(i);
                        if (deviceCategoryEntity.getCategoryId() == type) {
                            deviceCategoryEntity.setSelectStatus(1);
                        } else {
                            deviceCategoryEntity.setSelectStatus(0);
                        }
                        mDeviceCategoryLists.set(i, deviceCategoryEntity);
                    }

                    updataDeviceCategory();

                    showSelectedDevices(deviceTypeEntity, type);
                } else if (deviceTypeEntity.getSelectStatus() == 1) {
                    for (int i = 0; i < mDeviceCategoryLists.size(); i++) {
                        DeviceCategoryEntity deviceCategoryEntity = mDeviceCategoryLists.get(i);
                        if (deviceCategoryEntity.getCategoryId() == type) {
                            deviceCategoryEntity.setSelectStatus(0);
                            mDeviceCategoryLists.set(i, deviceCategoryEntity);
                        }
                    }

                    updataDeviceCategory();

                    hideSelectedDevices();

                    // After the panel closes an owner's room section shows again, so the
                    // inner-room list is requested anew to bring it up to date.
                    if (isOwner) {
                        SHHotelManager.instance().onReqInnerRoomNormalList(SHLoginManager.instance().getLoginId(), SHLoginManager.instance().getLoginInfo().getInRoomId());
                    }
                }
            }

            @Override
            public void onAddClick(View view, int position) {
                // Type 1 means adding a device: the gateway SSID is fetched first when a gateway
                // is bound, then ShowScannedDeviceActivity opens.
                checkGatewayInfo(1);
            }
        });
    }

    /**
     * Closes the selected-devices panel, clears the activity flag so category reloads resume,
     * removes the child fragment, and shows the room section again for an owner. The null checks
     * let it run before initView has set those views.
     */
    private void hideSelectedDevices() {
        if (mRlSelectedDeviceContainer != null) {
            mRlSelectedDeviceContainer.setVisibility(View.GONE);
        }

        mActivity.flag = false;

        clearSubFragment();

        if (isOwner && mFlRoomInfoContainer != null) {
            mFlRoomInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the panel for one category by replacing the child fragment with a new
     * ShowSelectedDevicesFragment, sets the activity flag, and for an owner hides the room section
     * to make room for it. It assumes the views already exist.
     */
    private void showSelectedDevices(DeviceCategoryEntity deviceTypeEntity, int type) {
        mRlSelectedDeviceContainer.setVisibility(View.VISIBLE);

        mActivity.flag = true;

        switchContent(ShowSelectedDevicesFragment.newInstance(type, deviceTypeEntity.getCategoryName(), isOwner));

        if (isOwner) {
            mFlRoomInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Refills the category adapter and its count text. Every refresh also closes the Wi-Fi dialog
     * and forgets it, so the dialog never outlives a category reload.
     */
    private void updataDeviceCategory() {
        if (mDeviceCategoryLists != null) {
            deviceCategoryAdapter.setDeviceType(mDeviceCategoryLists, isOwner);
            mTvDeviceCategoryCount.setText(mDeviceCategoryLists.size() + "");
        }

        if (alertWifi != null && alertWifi.isShowing()) {
            alertWifi.cancel();
            alertWifi = null;
        }
    }

    /**
     * Removes the child found under SELECTED_DEVICE_TAG when there is one; commitAllowingStateLoss
     * lets the removal go through even after the fragment's state has been saved, for example when
     * an event arrives while paused.
     */
    private void clearSubFragment() {
        Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag(SELECTED_DEVICE_TAG);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragmentByTag != null && fragments != null) {
            getChildFragmentManager().beginTransaction().remove(fragmentByTag).commitAllowingStateLoss();
        }
    }

    private void initRoomInfoGrid(RecyclerView roomInfoGridRv) {
        // Room grid with three columns and long-press dragging; the adapter starts with the
        // room-type label read in onCreate.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        roomInfoGridRv.setLayoutManager(gridLayoutManager);

        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(roomInfoGridRv);

        roomInfoGridAdapter = new InnerRoomInfoGridAdapter(getContext(), mCurrentRoomType);
        roomInfoGridRv.setAdapter(roomInfoGridAdapter);
        roomInfoGridAdapter.setOnItemClickListener(new InnerRoomInfoGridAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(View view, int position, InnerRoomEntity innerRoomEntity) {
                ShowRoomDevicesActivity.startActivity(getContext(), innerRoomEntity);
            }

            @Override
            public void onNameClick(View view, int position, InnerRoomEntity innerRoomEntity) {
                InnerRoomSettingActivity.startActivity(getContext(), innerRoomEntity, false);
            }

            @Override
            public void onAddClick(View view, int position) {
                // The add cell in both room views leads to doCreateInnerRoom, which fills in a
                // unique default name.
                doCreateInnerRoom();
            }

            @Override
            public void onLongClick(View view, int position, InnerRoomEntity roomInfoBean) {
                // Puts only the room grid into delete mode, takes the scene strip out of it, and
                // posts the event that hides the device grid's delete icons.
                roomInfoGridAdapter.setDeleteEnable(true);
                sceneInfoAdapter.setDeleteEnable(false);

                tvToolBarRightBtn.setVisibility(View.GONE);
                tvToolBarRight.setVisibility(View.VISIBLE);

                whoInEditMode = ROOM_INFO;
                EventBus.getDefault().post(new GridDeleteEvent(GridDeleteEvent.Event.CANCEL_GRID_DELETE_ICON_SUCCESS, SELECTED_DEVICES_INFO));
            }

            @Override
            public void onDeleteClick(View view, int position, InnerRoomEntity innerRoomEntity) {
                // Confirming sends the delete request only; the DELETE_INNER_ROOM_OK event removes
                // the room from the list.
                new AlertEditDialog(getContext()).builder()
                        .setMsg(getString(R.string.room_setting_delete_warning_01) + innerRoomEntity.getInnerRoomName() + getString(R.string.room_setting_delete_warning_02))
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SHHotelManager.instance().onReqDeleteInnerRoom(SHLoginManager.instance().getLoginId(), innerRoomEntity.getInnerRoomId());
                            }
                        })
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
            }
        });
    }

    /**
     * Pushes the rooms and the current type label into the grid adapter and updates both count
     * headers.
     */
    private void updataGridRoomInfo() {
        if (mInnerRoomLists != null) {
            roomInfoGridAdapter.setRoomInfo(mInnerRoomLists, mCurrentRoomType);
            refreshInnerRoomCount(mCurrentRoomType, mInnerRoomLists.size());
        }
    }

    /**
     * Writes the same type and count into the main room header and its copy, so both show the same
     * numbers whichever one is on screen.
     */
    private void refreshInnerRoomCount(String roomType, int roomCount) {
        mTvInnerRoomTitle.setText(roomType);
        mTvInnerRoomCount.setText(roomCount + "");

        mTvInnerRoomCopyTitle.setText(roomType);
        mTvInnerRoomCountCopy.setText(roomCount + "");
    }

    /**
     * Prepares a new inner room in the current location and opens the settings screen in create
     * mode; it needs a login and fills in an icon, valid status, sequence 0 and a default name.
     */
    private void doCreateInnerRoom() {
        if (SHLoginManager.instance().getLoginInfo() == null) {
            MyToast.showLong(getContext(), getString(R.string.visitor_login_limited));
        } else {
            InnerRoomEntity innerRoomEntity = new InnerRoomEntity();
            innerRoomEntity.setIconNormal("bg_room_info_living_room_selector");
            // The id is taken from the clock, so it differs from every id created earlier on this
            // device.
            innerRoomEntity.setInnerRoomId(System.currentTimeMillis());
            innerRoomEntity.setInnerRoomStatus(DBConstant.INNER_ROOM_STATUS_VALID);
            innerRoomEntity.setLocationId(SHLoginManager.instance().getLoginInfo().getInRoomId());
            innerRoomEntity.setSequenceNo(0);

            int reCount = 0;
            // Default name is the new-room string followed by the current type label; existing
            // rooms named that way, with or without a trailing number, decide which number the new
            // room gets.
            String defaultInnerRoomName = getString(R.string.room_setting_new_room) + mCurrentRoomType;
            if (mInnerRoomLists != null) {
                List<Integer> integers = new ArrayList<>();
                for (InnerRoomEntity entity : mInnerRoomLists) {
                    String roomName = entity.getInnerRoomName();

                    // A name equal to the default counts as number 0 and a name with a numeric
                    // suffix counts as that number; numbers too large for an int are dropped,
                    // since they cannot equal any candidate checked below.
                    if (roomName.startsWith(defaultInnerRoomName)) {
                        if (roomName.length() > defaultInnerRoomName.length()) {
                            String reCountStr = roomName.substring(defaultInnerRoomName.length()).trim();
                            if (FormatCheckUtils.isNumber(reCountStr)) {
                                try {
                                    integers.add(Integer.parseInt(reCountStr));
                                } catch (NumberFormatException e) {
                                    //超出int范围的数字不会与候选数字冲突，忽略
                                }
                            }
                        } else {
                            integers.add(0);
                        }
                    }
                }

                // Takes the lowest number not in use, trying 0 up to the room count; since rooms
                // supply at most that many numbers, one is always free. E.g. used {0, 2} with two
                // rooms gives 1, so the name ends in 1.
                if(integers.size() > 0) {
                    for(int i = 0; i < mInnerRoomLists.size()+1; i++) {
                        if(!integers.contains(i)) {
                            reCount = i;
                            break;
                        }
                    }
                }
            }

            // Number 0 keeps the bare default name; if no room uses the default pattern at all,
            // reCount stays 0 and the bare name is used.
            if (reCount == 0) {
                innerRoomEntity.setInnerRoomName(defaultInnerRoomName);
            } else {
                innerRoomEntity.setInnerRoomName(defaultInnerRoomName + reCount);
            }

            InnerRoomSettingActivity.startActivity(getContext(), innerRoomEntity, true);
        }
    }

    private void initRoomInfoList(RecyclerView mRoomInfoListRv) {
        // Vertical room list with long-press dragging and swipe menus for delete; it is filled at
        // once from the current list before the listeners are set.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRoomInfoListRv.setLayoutManager(layoutManager);

        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRoomInfoListRv);

        roomInfoListAdapter = new InnerRoomInfoListAdapter(getContext(), mCurrentRoomType);
        mRoomInfoListRv.setAdapter(roomInfoListAdapter);

        updataListRoomInfo();
        roomInfoListAdapter.setOnItemClickListener(new InnerRoomInfoListAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(View view, int position, InnerRoomEntity innerRoomEntity) {
                ShowRoomDevicesActivity.startActivity(getContext(), innerRoomEntity);
            }

            @Override
            public void onRoomInfoClick(View view, int position, InnerRoomEntity innerRoomEntity) {
                InnerRoomSettingActivity.startActivity(getContext(), innerRoomEntity, false);
            }

            @Override
            public void onEditPenClick(View view, int position, InnerRoomEntity innerRoomEntity) {
                // Rename dialog prefilled with the current name; the positive listener decides
                // whether the dialog closes.
                String oldInnerRoomName = innerRoomEntity.getInnerRoomName();
                new AlertEditDialog(getContext()).builder()
                        .setTitle(getString(R.string.room_setting_rename))
                        .setEditMsg("", oldInnerRoomName)
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .setOnPositiveClickListener(getString(R.string.general_confirm), new AlertEditDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(View view, DialogInterface dialog, EditText etContent, EditText additionContent) {
                                String newInnerRoomName = etContent.getText().toString().trim();
                                // An empty trimmed name only shows a warning and leaves the dialog
                                // open for another try.
                                if (TextUtils.isEmpty(newInnerRoomName)) {
                                    MyToast.showLong(getContext(), R.string.room_setting_room_name_warning);
                                } else {
                                    // Any other room already using the name stops the rename with
                                    // a toast and keeps the dialog open; the room being renamed is
                                    // skipped, so keeping the old name is allowed.
                                    if (mInnerRoomLists != null && mInnerRoomLists.size() != 0) {
                                        for (InnerRoomEntity entity : mInnerRoomLists) {
                                            if (entity.getInnerRoomId() == innerRoomEntity.getInnerRoomId()) {
                                                continue;
                                            }

                                            String innerRoomName = entity.getInnerRoomName();
                                            if (newInnerRoomName.equals(innerRoomName)) {
                                                MyToast.showLong(getContext(), R.string.room_setting_name_occupied);
                                                return;
                                            }

                                        }
                                    }

                                    // An unchanged name just closes the dialog without a request.
                                    if (newInnerRoomName.equals(oldInnerRoomName)) {
                                        dialog.dismiss();
                                    } else {
                                        // The entity is renamed in place before the request, and
                                        // the old name goes along with it;
                                        // MODIFY_INNER_ROOM_INFO_OK then only refreshes the list
                                        // adapter, which already holds the renamed object.
                                        innerRoomEntity.setInnerRoomName(newInnerRoomName);

                                        SHHotelManager.instance().reqModifyInnerRoomInfo(
                                                SHLoginManager.instance().getLoginId(), innerRoomEntity, oldInnerRoomName);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }).show();
            }

            @Override
            public void onAddClick(View view, int position) {
                doCreateInnerRoom();
            }

            @Override
            public void onRoomDeleteClick(View view, int position, InnerRoomEntity innerRoomEntity) {
                // The clicked view is expected to be the row's swipe layout, so either dialog
                // button can slide its open menu shut.
                SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) view;

                new AlertEditDialog(getContext()).builder()
                        .setMsg(getString(R.string.room_setting_delete_warning_01) + innerRoomEntity.getInnerRoomName() + getString(R.string.room_setting_delete_warning_02))
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                itemView.smoothCloseMenu();
                                SHHotelManager.instance().onReqDeleteInnerRoom(SHLoginManager.instance().getLoginId(), innerRoomEntity.getInnerRoomId());
                            }
                        })
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                itemView.smoothCloseMenu();
                            }
                        }).show();
            }
        });
    }

    /**
     * List-view counterpart of updataGridRoomInfo: refills the list adapter and both count
     * headers.
     */
    private void updataListRoomInfo() {
        if (mInnerRoomLists != null) {
            roomInfoListAdapter.setRoomListInfo(mInnerRoomLists, mCurrentRoomType);
            refreshInnerRoomCount(mCurrentRoomType, mInnerRoomLists.size());
        }
    }

    /**
     * Replaces whatever child sits in fl_selected_device_content with the given fragment under
     * SELECTED_DEVICE_TAG, so clearSubFragment can find it again.
     */
    private void switchContent(Fragment to) {
        getChildFragmentManager().beginTransaction().replace(
                R.id.fl_selected_device_content, to, SELECTED_DEVICE_TAG).commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalSceneEvent sceneEvent) {
        switch (sceneEvent.getEvent()) {
            case CHANGE_SCENE_SQUENCE_SUCCESS:
                List<SceneModeEntity> localSceneEntityList = sceneEvent.getLocalSceneEntityList();
                mSceneModeLists = null;
                mSceneModeLists = localSceneEntityList;

                // One pair per scene in list order, e.g. scenes 7 and 9 with sequence numbers 0
                // and 1 send [(7,0),(9,1)].
                List<SeqNoEntity> seqNoList = new ArrayList<>();
                for (int i = 0; i < localSceneEntityList.size(); i++) {
                    SeqNoEntity seqNoEntity = new SeqNoEntity();
                    SceneModeEntity sceneModeEntity = localSceneEntityList.get(i);
                    seqNoEntity.setInfoId(sceneModeEntity.getSceneModeId());
                    seqNoEntity.setSeqNo(sceneModeEntity.getSeqNo());
                    seqNoList.add(seqNoEntity);
                }

                SHSceneModeManager.instance().onReqChangSceneModeSeqNo(SHLoginManager.instance().getLoginId(), seqNoList);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalDeviceTypeEvent deviceTypeEvent) {
        switch (deviceTypeEvent.getEvent()) {
            case CHANGE_DEVICE_TYPE_SEQUENCE_SUCCESS:
                List<DeviceCategoryEntity> deviceTypeList = deviceTypeEvent.getDeviceTypeList();
                mDeviceCategoryLists = null;
                mDeviceCategoryLists = deviceTypeList;

                List<SeqNoEntity> seqNoList = new ArrayList<>();
                for (int i = 0; i < deviceTypeList.size(); i++) {
                    SeqNoEntity seqNoEntity = new SeqNoEntity();
                    DeviceCategoryEntity deviceCategoryEntity = deviceTypeList.get(i);
                    seqNoEntity.setInfoId(deviceCategoryEntity.getCategoryId());
                    seqNoEntity.setSeqNo(deviceCategoryEntity.getSeqNo());
                    seqNoList.add(seqNoEntity);
                }

                SHDeviceManager.instance().reqChangeCategorySeqNo(SHLoginManager.instance().getLoginId(), seqNoList);
                break;

            case DELETE_DEVICE_TYPE_SUCCESS:
                // Leaves any delete mode first, so the toolbar returns to the add button before
                // the list changes.
                doRightTvClick();

                int invalidDeviceType = deviceTypeEvent.getDeviceTypeId();

                // Removes only the first category with the deleted id, then refreshes, closes the
                // device panel, and for an owner reloads the rooms.
                Iterator<DeviceCategoryEntity> iterator = mDeviceCategoryLists.iterator();
                while (iterator.hasNext()) {
                    DeviceCategoryEntity next = iterator.next();
                    if (next.getCategoryId() == invalidDeviceType) {
                        iterator.remove();
                        break;
                    }
                }
                updataDeviceCategory();

                hideSelectedDevices();

                if (isOwner) {
                    SHHotelManager.instance().onReqInnerRoomNormalList(SHLoginManager.instance().getLoginId(), SHLoginManager.instance().getLoginInfo().getInRoomId());
                }
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalRoomEvent roomEvent) {
        switch (roomEvent.getEvent()) {
            case CHANGE_ROOM_SEQUENCE_SUCCESS:
                List<InnerRoomEntity> innerRoomEntities = roomEvent.getInnerRoomEntities();
                mInnerRoomLists = null;
                mInnerRoomLists = innerRoomEntities;

                List<SeqNoEntity> seqNoLists = new ArrayList<>();
                for (int i = 0; i < innerRoomEntities.size(); i++) {
                    SeqNoEntity seqNoEntity = new SeqNoEntity();
                    InnerRoomEntity innerRoomEntity = innerRoomEntities.get(i);
                    seqNoEntity.setInfoId(innerRoomEntity.getInnerRoomId());
                    seqNoEntity.setSeqNo(innerRoomEntity.getSequenceNo());
                    seqNoLists.add(seqNoEntity);
                }

                SHHotelManager.instance().onReqChangInnerRoomSeqNo(SHLoginManager.instance().getLoginId(), seqNoLists);
                break;
            case MODIFY_ROOM_SUCCESS:
                InnerRoomEntity modifyInnerRoomEntity = roomEvent.getInnerRoomEntity();
                if (modifyInnerRoomEntity != null) {
                    // Replaces only the first room whose id matches; if none matches the list
                    // stays as it is and is redrawn anyway.
                    for (int i = 0; i < mInnerRoomLists.size(); i++) {
                        InnerRoomEntity entity = mInnerRoomLists.get(i);
                        if (entity.getInnerRoomId() == modifyInnerRoomEntity.getInnerRoomId()) {
                            mInnerRoomLists.set(i, modifyInnerRoomEntity);
                            break;
                        }
                    }
                }

                if (isRoomList) {
                    updataListRoomInfo();
                } else {
                    updataGridRoomInfo();
                }
                break;
            case ADD_ROOM_SUCCESS:
                InnerRoomEntity room = roomEvent.getInnerRoomEntity();
                if (room != null) {
                    // The new room is appended at the end, and only the view in current use is
                    // refilled.
                    mInnerRoomLists.add(room);

                    if (isRoomList) {
                        updataListRoomInfo();
                    } else {
                        updataGridRoomInfo();
                    }
                }
                break;

            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GridDeleteEvent gridDeleteEvent) {
        switch (gridDeleteEvent.getEvent()) {
            case ENTER_GRID_COMPILE_MODE_SUCCESS:
                whoInEditMode = SELECTED_DEVICES_INFO;
                tvToolBarRightBtn.setVisibility(View.GONE);
                tvToolBarRight.setVisibility(View.VISIBLE);

                roomInfoGridAdapter.setDeleteEnable(false);
                sceneInfoAdapter.setDeleteEnable(false);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HotelEvent hotelEvent) {
        if (!isOwner) {
            return;
        }
        switch (hotelEvent.getEvent()) {
            case VISITOR_LOGIN:
                RoomEntity roomEntity = hotelEvent.getRoomEntity();
                // The type label comes straight from the room's type index and both room views
                // refresh with it.
                mCurrentRoomType = roomTypes[roomEntity.getRoomType()];
                if (isRoomList) {
                    updataListRoomInfo();
                } else {
                    updataGridRoomInfo();
                }
                break;
            case GET_INNER_ROOM_LIST_OK:
                List<InnerRoomEntity> innerRoomEntities = hotelEvent.getInnerRoomEntities();
                if (innerRoomEntities != null) {
                    // A null list in the reply leaves the current rooms untouched.
                    mInnerRoomLists = innerRoomEntities;

                    if (isRoomList) {
                        updataListRoomInfo();
                    } else {
                        updataGridRoomInfo();
                    }
                }
                break;
            case GET_INNER_ROOM_LIST_FAIL:
            case GET_INNER_ROOM_LIST_NET_FAIL:
                // Failure toasts appear only while the fragment is visible, so a background reply
                // stays silent.
                if (canVisible) {
                    MyToast.showLong(getContext(), R.string.general_get_inner_room_list_fail);
                }
                break;
            case DELETE_INNER_ROOM_FAIL:
            case DELETE_INNER_ROOM_NET_FAIL:
                if (canVisible) {
                    X2ProgressHUD.showError(getString(R.string.room_setting_delete_room_failed));
                }
                break;
            case DELETE_INNER_ROOM_OK:
                X2ProgressHUD.dismiss();
                long innerRoomId = hotelEvent.getInnerRoomId();
                // Removes the first room with the deleted id; when none are left, delete mode ends
                // through doRightTvClick before the redraw.
                Iterator<InnerRoomEntity> iterator = mInnerRoomLists.iterator();
                while (iterator.hasNext()) {
                    InnerRoomEntity next = iterator.next();
                    if(next.getInnerRoomId() == innerRoomId) {
                        iterator.remove();
                        break;
                    }
                }

                if (mInnerRoomLists.size() <= 0) {
                    doRightTvClick();
                }

                if (isRoomList) {
                    updataListRoomInfo();
                } else {
                    updataGridRoomInfo();
                }
                break;
            case DELETE_INNER_ROOM_ING:
                if (canVisible) {
                    X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                }
                break;

            case MODIFY_INNER_ROOM_INFO_OK:
                X2ProgressHUD.dismiss();
                // The list adapter already holds the renamed entity from the rename dialog, so a
                // redraw is all that is needed.
                updataListRoomInfo();
                break;
            case MODIFY_INNER_ROOM_INFO_NET_FAIL:
            case MODIFY_INNER_ROOM_INFO_FAIL:
                if (canVisible) {
                    X2ProgressHUD.showError(getString(R.string.room_setting_rename_failed));
                }
                break;
            case MODIFY_INNER_ROOM_INFO_ING:
                if (canVisible) {
                    X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SceneEvent sceneEvent) {
        if (!isOwner) {
            return;
        }
        switch (sceneEvent.getEvent()) {
            case GET_SCENE_MODE_LIST_OK:
                // A null list in the reply keeps the scenes already shown.
                List<SceneModeEntity> sceneModeEntityList = sceneEvent.getSceneModeEntityList();
                if (sceneModeEntityList != null) {
                    mSceneModeLists = sceneModeEntityList;
                    updataSceneInfo();
                }
                break;
            case GET_SCENE_MODE_LIST_FAIL:
                if (canVisible) {
                    MyToast.showLong(getContext(), R.string.general_get_scene_list_fail);
                }
                break;

            case CREATE_SCENE_MODE_OK:
            case CREATE_SCENE_MODE_BY_SERVER_OK:
                SceneModeEntity newSceneInfo = sceneEvent.getSceneModeEntity();

                // New scenes, whether created locally or pushed by the server, are appended at the
                // end.
                mSceneModeLists.add(newSceneInfo);
                updataSceneInfo();
                break;
            case DELETE_SCENE_MODE_OK:
            case DELETE_SCENE_MODE_BY_SERVER_OK:
                X2ProgressHUD.showSuccess(getString(R.string.general_success));

                // The id comes from the event and is replaced by the attached entity's id when an
                // entity is present, so both local and server-pushed deletions find the right
                // scene.
                long sceneModeId = sceneEvent.getSceneModeId();

                SceneModeEntity sceneModeEntity = sceneEvent.getSceneModeEntity();
                if(sceneModeEntity != null) {
                    sceneModeId = sceneModeEntity.getSceneModeId();
                }

                Iterator<SceneModeEntity> iterator = mSceneModeLists.iterator();
                while (iterator.hasNext()) {
                    SceneModeEntity next = iterator.next();
                    if(next.getSceneModeId() == sceneModeId) {
                        iterator.remove();
                        break;
                    }
                }

                updataSceneInfo();

                // When the last scene is gone, delete mode ends so the toolbar returns to the add
                // button.
                if (mSceneModeLists.size() <= 0) {
                    doRightTvClick();
                }
                break;

            // A local switch reports the id and new status directly; a server push carries the
            // whole entity, whose id and status are used instead.
            case CHANGE_SCENE_MODE_ACTION_STATUS_OK:
                long currentSceneId = sceneEvent.getSceneModeId();
                int sceneAction = sceneEvent.getSceneAction();
                sceneActionChange(currentSceneId, sceneAction);
                break;

            case CHANGE_SCENE_MODE_ACTION_BY_SERVER_OK:
                SceneModeEntity actionUpdateScene = sceneEvent.getSceneModeEntity();
                sceneActionChange(actionUpdateScene.getSceneModeId(), actionUpdateScene.getActionStatus());
                break;

            case CHANGE_SCENE_MODE_ACTION_STATUS_FAIL:
            case CHANGE_SCENE_MODE_ACTION_STATUS_NET_FAIL:
                X2ProgressHUD.showError(getString(R.string.scene_control_failed));
                break;

            case CHANGE_SCENE_MODE_ACTION_STATUS_ING:
                if (canVisible) {
                    X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                }
                break;

            case DELETE_SCENE_MODE_ING:
                if (canVisible) {
                    X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                }
                break;

            case DELETE_SCENE_MODE_FAIL:
                if (canVisible) {
                    X2ProgressHUD.showError(getString(R.string.scene_delete_failed));
                }
                break;

            case MODIFY_SCENE_MODE_OK:
            case MODIFY_SCENE_MODE_BY_SERVER_OK:
                SceneModeEntity updatedSceneMode = sceneEvent.getSceneModeEntity();

                // The toast appears only for server-pushed changes to scenes of a type other than
                // 0, telling whether the scene is ready (result code 0) or not ready.
                if ((sceneEvent.getEvent() == SceneEvent.Event.MODIFY_SCENE_MODE_BY_SERVER_OK)
                        & (updatedSceneMode.getSceneModeType() != 0)) {
                    MyToast.show(getActivity(), sceneEvent.getResultCode() == 0 ? getString(R.string.toast_scene_already, updatedSceneMode.getSceneModeName())
                            : getString(R.string.toast_scene_unready, updatedSceneMode.getSceneModeName()));
                }

                // Replaces the first scene with the same id by the updated entity; if none matches
                // the list is only redrawn.
                for (int i = 0; i < mSceneModeLists.size(); i++) {
                    SceneModeEntity entity = mSceneModeLists.get(i);
                    if (entity.getSceneModeId() == updatedSceneMode.getSceneModeId()) {
                        mSceneModeLists.set(i, updatedSceneMode);
                        break;
                    }
                }
                updataSceneInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Applies a new running status to the scenes in the list, shows a success message for type-0
     * scenes only, and redraws the strip; statuses other than running and not running change
     * nothing but still redraw.
     */
    private void sceneActionChange(long currentSceneId, int sceneAction) {
        int sceneModeType = 0;
        switch (sceneAction) {
            case DBConstant.ACTION_STATUS_TYPE_UNRUN:
                // sceneModeType follows each scene up to the match and stops there, so it ends as
                // the stopped scene's type; if no scene matches it is the last scene's type.
                for (int i = 0; i < mSceneModeLists.size(); i++) {
                    SceneModeEntity entity = mSceneModeLists.get(i);
                    sceneModeType = entity.getSceneModeType();
                    if (entity.getSceneModeId() == currentSceneId) {
                        entity.setActionStatus(sceneAction);
                        mSceneModeLists.set(i, entity);
                        break;
                    }
                }

                X2ProgressHUD.dismiss();
                if (sceneModeType == 0) {
                    X2ProgressHUD.showSuccess(getString(R.string.scene_control_closed));
                }
                break;
            // Running a scene also stops every other type-0 scene, while scenes of other types
            // keep their status. E.g. A (type 0, running), B (type 0) and C (type 1, running):
            // starting B leaves A stopped, B running and C running.
            case DBConstant.ACTION_STATUS_TYPE_RUNNING:
                for (int i = 0; i < mSceneModeLists.size(); i++) {
                    SceneModeEntity entity = mSceneModeLists.get(i);
                    // This loop does not stop at the match. sceneModeType is taken from the
                    // matched scene, and that value decides the success toast below.
                    int entityType = entity.getSceneModeType();
                    if (entity.getSceneModeId() == currentSceneId) {
                        sceneModeType = entityType;
                        entity.setActionStatus(sceneAction);
                        mSceneModeLists.set(i, entity);
                    } else {
                        if (entityType == 0) {
                            entity.setActionStatus(DBConstant.ACTION_STATUS_TYPE_UNRUN);
                            mSceneModeLists.set(i, entity);
                        }
                    }
                }

                X2ProgressHUD.dismiss();
                if (sceneModeType == 0) {
                    X2ProgressHUD.showSuccess(getString(R.string.scene_control_opened));
                }
                break;
            default:
                break;
        }

        updataSceneInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent deviceEvent) {
        switch (deviceEvent.getEvent()) {
            case REQ_DEVICE_CATEGORY_LIST_OK:
                List<DeviceCategoryEntity> deviceCategoryList = deviceEvent.getDeviceCategoryEntityList();
                if (deviceCategoryList != null) {
                    mDeviceCategoryLists = deviceCategoryList;

                    // For a guest on screen, the first category is selected and its device panel
                    // opened at once, since a guest has no room section to show instead. The
                    // non-short-circuit & evaluates both sides, which has no effect here.
                    if (!isOwner & canVisible) {
                        if (mDeviceCategoryLists.size() > 0) {
                            DeviceCategoryEntity dce = mDeviceCategoryLists.get(0);
                            dce.setSelectStatus(1);

                            showSelectedDevices(dce, dce.getCategoryId());

                            mDeviceCategoryLists.set(0, dce);
                        }
                    }
                    updataDeviceCategory();
                }
                break;
            case REQ_DEVICE_CATEGORY_LIST_FAIL:
            case REQ_DEVICE_CATEGORY_LIST_NET_TIMEOUT:
            case REQ_DEVICE_CATEGORY_LIST_NET_FAIL:
                if (canVisible) {
                    MyToast.showLong(getContext(), R.string.general_get_device_category_list_fail);
                }
                break;

            // Only the gateway bound to the current in-room location counts; its room list is
            // reloaded by room id and the toolbar shows the new status.
            case UPDATE_GATEWAY_WORKSTATUS_BY_SERVER:
                if (isOwner && SHHotelManager.instance().getInRoomEntity() != null) {
                    if (deviceEvent.getGatewayId() ==
                            SHHotelManager.instance().getInRoomEntity().getGatewayId()) {

                        SHHotelManager.instance().onReqInnerRoomNormalList(
                                SHLoginManager.instance().getLoginInfo().getUserId(),
                                SHHotelManager.instance().getInRoomEntity().getRoomId());

                        // A fresh entity carries the pushed status; a status type other than
                        // connected or disconnected leaves its work status unset, and
                        // updateToolBar then appends nothing.
                        GatewayEntity gatewayEntity = new GatewayEntity();
                        gatewayEntity.setGatewayId(deviceEvent.getGatewayId());
                        if (deviceEvent.getGatewayWorkStatusType()
                                == SHBaseDefine.GatewayWorkStatusType.GATEWAY_WORK_STATUS_DISCONNECTED) {
                            // 链接异常
                            gatewayEntity.setWorkStatus(DBConstant.GATEWAY_WORK_STATUS_DISCONNECTED);
                        } else if (deviceEvent.getGatewayWorkStatusType()
                                == SHBaseDefine.GatewayWorkStatusType.GATEWAY_WORK_STATUS_CONNECTED) {
                            // 工作状态
                            gatewayEntity.setWorkStatus(DBConstant.GATEWAY_WORK_STATUS_CONNECTED);
                        }

                        if (SHHotelManager.instance().getInRoomEntity() != null) {
                            Log.e("updateToolBar", "刷新设备工作状态");
                            updateToolBar(SHHotelManager.instance().getInRoomEntity().getRoomName(), gatewayEntity);

                            // The vibrator is fetched once on first use, and the phone vibrates
                            // for 500 ms only while the fragment is visible.
                            if (vibrator == null) {
                                vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                            }
                            if (isVisible()) {
                                vibrator.vibrate(500);
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        switch (event.getEvent()) {
            case CHANGE_USER_INROOM_SUCCESS:
                // Runs on every delivery, including the first one. That first delivery can arrive
                // from EventBus.register in onCreate, because the event is sticky. The toolbar's
                // gateway status is therefore checked even when the rest is skipped. It is posted,
                // so that it runs after HomeActivity has set the in-room entity from this event.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkGatewayInfoFromInit(-1);
                    }
                });
                if (isFirstCome) {
                    isFirstCome = false;
                    return;
                }

                long inRoomId = event.getInRoomId();
                boolean owner = event.isOwner();

                // The new role is stored first, because hideSelectedDevices and updateUI both read
                // isOwner.
                isOwner = owner;

                hideSelectedDevices();

                refreshInnerRoomType(inRoomId);

                updateUI(inRoomId, owner);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the room-type label for the location with the given id: home, hostel and office map to
     * labels 0, 1 and 2. Another type, or no matching location, leaves the label unchanged.
     */
    private void refreshInnerRoomType(long inRoomId) {
        List<RoomEntity> roomEntityList = SHHotelManager.instance().getRoomEntityList();
        for (RoomEntity location : roomEntityList) {
            if (location.getRoomId() == inRoomId) {
                int roomType = location.getRoomType();
                switch (roomType) {
                    case DBConstant.ROOM_TYPE_HOME:
                        mCurrentRoomType = roomTypes[0];
                        break;
                    case DBConstant.ROOM_TYPE_HOSTEL:
                        mCurrentRoomType = roomTypes[1];
                        break;
                    case DBConstant.ROOM_TYPE_OFFICE:
                        mCurrentRoomType = roomTypes[2];
                        break;
                }
                break;
            }
        }
    }

    /**
     * Receives the same GatewayEvent posts as onGatewayFimwareUpdateEvent; this method handles
     * gateway-info replies and QR parse results, the other handles firmware and gateway-change
     * events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayMsg(GatewayEvent msgEvent) {
        switch (msgEvent.getEvent()) {
            case GET_GATEWAY_INFO_SUCCESS:
                if (canVisible) {
                    GatewayEntity gatewayEntity = msgEvent.getGatewayEntity();
                    if (gatewayEntity != null) {
                        String ssid = gatewayEntity.getSsid();
                        // The stored scan type picks the screen and hands it the gateway's SSID;
                        // the start-up check's -1 opens nothing.
                        if (mScanTempType == 1) {
                            ShowScannedDeviceActivity.startActivity(getContext(), ssid, true, true);
                        } else if (mScanTempType == 0) {
                            QRCodeStartScanActivity.startActivity(getContext(), ssid, mScanTempType, null);
                        }
                    }
                }
                break;
            case GET_GATEWAY_INFO_FAIL:
                if (canVisible) {
                    MyToast.showLong(getContext(), getString(R.string.setting_gateway_req_entity_fail));
                }
                break;

            case QRCODE_PARSE_OVER_NOTIFY_SUCCESS:
                // After a QR code is handled, the device panel closes and the location list is
                // requested again.
                hideSelectedDevices();
                SHHotelManager.instance().reqGetLocationNormalList(SHLoginManager.instance().getLoginId(), 0, 0);
                break;

            // The start-up gateway reply only retitles the toolbar, and does so even while the
            // fragment is hidden, so the title is right when it shows.
            case GET_GATEWAY_INFO_SUCCESS_INIT:
                GatewayEntity gatewayEntity = msgEvent.getGatewayEntity();

                if (SHHotelManager.instance().getInRoomEntity() != null) {
                    Log.e("updateToolBar", "初始化网关信息成功");
                    updateToolBar(SHHotelManager.instance().getInRoomEntity().getRoomName(), gatewayEntity);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFimwareUpdateEvent(OtherEvent otherEvent) {
        switch (otherEvent.getEvent()) {
            case FIMWARE_UPDATE_SUCCESS:
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHomeCover.setVisibility(View.VISIBLE);
                        mFirmware.setVisibility(View.VISIBLE);
                        mGateway.setVisibility(View.GONE);
                        mChange.setVisibility(View.GONE);
                    }
                }, 500);
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayFimwareUpdateEvent(GatewayEvent gatewayEvent) {
        switch (gatewayEvent.getEvent()) {
            case GET_FIRMWARE_INFO_SUCCESS:
                final FirmwareEntity entity = gatewayEvent.getFirmwareEntity();
                // Records the gateway firmware version in the Bugly crash report user data under
                // "FirmwareVer".
                CrashReport.putUserData(getActivity(), "FirmwareVer", gatewayEvent.getFirmwareEntity().getVersion());
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Update status 1 shows the firmware panel; any other status posts a time
                        // event so onTimeChangeEvent decides whether the repair panel or nothing
                        // is shown.
                        if (entity.getUpdateStatus() == 1) {
                            mHomeCover.setVisibility(View.VISIBLE);
                            mFirmware.setVisibility(View.VISIBLE);
                            mGateway.setVisibility(View.GONE);
                            mChange.setVisibility(View.GONE);
                        } else {
                            TimeEvent timeEvent = new TimeEvent(TimeEvent.Event.EVENT_TIME_CHANGE);
                            EventBus.getDefault().postSticky(timeEvent);
                        }
                    }
                }, 500);
                break;
            case GET_FIRMWARE_INFO_FAIL:
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TimeEvent timeEvent = new TimeEvent(TimeEvent.Event.EVENT_TIME_CHANGE);
                        EventBus.getDefault().postSticky(timeEvent);
                    }
                }, 500);
                break;
            case UPDATE_FIRMWARE_GATEWAY_SERVER_NOTIFY:
                int firmwareUpdateState = gatewayEvent.getFirmwareUpdateState();
                // A pushed update state of 2 shows the firmware panel, and any other state hands
                // the cover back to the time check.
                if (firmwareUpdateState == 2) {
                    mHomeCover.setVisibility(View.VISIBLE);
                    mFirmware.setVisibility(View.VISIBLE);
                    mGateway.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                } else {
                    TimeEvent timeEvent = new TimeEvent(TimeEvent.Event.EVENT_TIME_CHANGE);
                    EventBus.getDefault().postSticky(timeEvent);
                }
                break;
            // A started gateway change covers the page with the change panel until a success or
            // failure notice hides it.
            case CHANGE_GATEWAY_SUCCESS:
                mHomeCover.setVisibility(View.VISIBLE);
                mFirmware.setVisibility(View.GONE);
                mGateway.setVisibility(View.GONE);
                mChange.setVisibility(View.VISIBLE);
                break;
            case NOTIFY_CHANGE_GATEWAY_FAIL:
                MyToast.show(getActivity(), getString(R.string.tip_change_gateway_fail));
                mHomeCover.setVisibility(View.GONE);
                break;
            case NOTIFY_CHANGE_GATEWAY_SUCCESS:
                MyToast.show(getActivity(), getString(R.string.tip_change_gateway_success));
                mHomeCover.setVisibility(View.GONE);
                // After a successful change the page is reloaded for the current location, with
                // the login info expected to be present.
                updateUI(SHLoginManager.instance().getLoginInfo().getInRoomId(), isOwner);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChangeEvent(TimeEvent timeEvent) {
        switch (timeEvent.getEvent()) {
            case EVENT_TIME_CHANGE:
                // The schedule is fixed: week -1 means every day, so the window is 04:00 to 04:09,
                // start inclusive and end exclusive.
                week = -1;
                hour = 4;
                start = 0;
                end = 10;

                if (isReparing(week, hour, start, end)) {
                    // 网关检修
                    if (!isRepareCoverShow) {
                        isRepareCoverShow = true;

                        mHomeCover.setVisibility(View.VISIBLE);
                        mFirmware.setVisibility(View.GONE);
                        mGateway.setVisibility(View.VISIBLE);
                        mChange.setVisibility(View.GONE);
                    }

                    // Removing the runnable before posting it keeps a single countdown chain
                    // going, however many time events arrive in the window.
                    mHandler.removeCallbacks(runnable);
                    mHandler.post(runnable);
                } else {
                    if (SHGatewayManager.instance().getFirmwareEntity() != null
                            && SHGatewayManager.instance().getFirmwareEntity().getUpdateStatus() == 1) {
                        mHomeCover.setVisibility(View.VISIBLE);
                        mFirmware.setVisibility(View.VISIBLE);
                        mGateway.setVisibility(View.GONE);
                        mChange.setVisibility(View.GONE);
                    } else {
                        // Outside the window and with no update running, the cover is hidden, the
                        // repair flag cleared and the countdown stopped.
                        mHomeCover.setVisibility(View.GONE);
                        isRepareCoverShow = false;
                        mHandler.removeCallbacks(runnable);
                    }
                }
                break;
        }
    }

    /**
     * Shows the time left as minutes:seconds and reschedules itself every second. At 04:03:20 it
     * shows 10-3-1 = 6 and 59-20 = 39, i.e. "6:39". It stops rescheduling once canVisible is
     * false.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (canVisible) {
                mTvGatewayRepareTime.setText(getString(R.string.view_cover_gateway_repare_time,
                        end - Calendar.getInstance().get(Calendar.MINUTE) - 1 + ":"
                                + (59 - Calendar.getInstance().get(Calendar.SECOND))));

                // Keeps going unless the minute equals end and the second is 59; the
                // non-short-circuit | evaluates both sides. onTimeChangeEvent and onDestroy also
                // remove the runnable.
                boolean b = end - Calendar.getInstance().get(Calendar.MINUTE) != 0 | 59 - Calendar.getInstance().get(Calendar.SECOND) > 0;

                if (b) {
                    mHandler.postDelayed(runnable, 1000);
                }
            }
        }
    };

    /**
     * True when the current time falls in the repair window: the given hour, minutes from start up
     * to but not including end, and either every day or one weekday.
     */
    public boolean isReparing(int week, int hour, int start, int end) {
        // The increment turns -1 into 0 for daily and moves 0-based weekday numbers onto
        // Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday); e.g. 0 becomes 1,
        // Sunday.
        week++;
        Calendar calendar = Calendar.getInstance();
        int nowWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);

        Log.e("isReparing", "week:" + (nowWeek - 1) + " hour:" + nowHour + " minute:" + nowMinute);

        boolean isRepairing = false;
        if (week == 0) { // 每天
            isRepairing = nowHour == hour & nowMinute < end & nowMinute >= start;
        } else { // 每周
            isRepairing = nowHour == hour & nowWeek == week & nowMinute < end & nowMinute >= start;
        }
        return isRepairing;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageEvent(LanguageEvent event) {
        switch (event) {
            case REFRESS_LANGUAGE:
                hideSelectedDevices();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        mHandler.removeCallbacks(runnable);

        isViewFinded = false;
        isRepareCoverShow = false;

        super.onDestroy();
    }
}
