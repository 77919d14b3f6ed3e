/*
 * Shows the devices of one category as either a three-column grid or a swipeable list, and keeps
 * the chosen style in shared preferences. Arguments from newInstance set the category, title and
 * owner flag; onCreate reads them and registers on the EventBus, and onViewCreated asks
 * SHDeviceManager for the category's devices, which come back as a DeviceEvent LOAD_OK. Every
 * later change (server pushes, edits, reorders, deletions) is written into selectedDeviceList,
 * filtered by removeDuplicateLogic and handed to whichever adapter is visible. Taps either send a
 * toggle request or open a control screen chosen by device type. Progress and error feedback goes
 * to a HUD only while the fragment is resumed.
 */
package com.tordafen.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.SeqNoEntity;
import com.tordafen.DB.event.GridDeleteEvent;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.DB.event.LocalDeviceTypeEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.activity.ColorPickActivity;
import com.tordafen.ui.activity.DeviceDetalActivity;
import com.tordafen.ui.activity.ModifyDeviceInfoActivity;
import com.tordafen.ui.activity.NormalDeviceControlActivity;
import com.tordafen.ui.activity.SmartLockControlActivity;
import com.tordafen.ui.activity.SwitchControlActivity;
import com.tordafen.ui.activity.ToyControlActivity;
import com.tordafen.ui.adapter.SelectedDevicesGridAdapter;
import com.tordafen.ui.adapter.SelectedDevicesListAdapter;
import com.tordafen.ui.helper.ItemDragHelperCallback;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;
import com.tordafen.utils.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示选中的设备信息
 */
public class ShowSelectedDevicesFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String CURRENT_DEVICE_CATEGORY = "current_device_category";
    private static final String CURRENT_CATEGORY_NAME = "current_category_name";
    private static final String IS_OWNER_LOCATION = "is_owner_location";

    /**
     * Preference key for the layout style, stored in the preference file named layout_style; true
     * means the list style.
     */
    private static final String SELECTED_DEVICES_IS_LIST = "is_selected_devices_list_style";

    /**
     * Value of GridDeleteEvent.getWho() that tells this fragment to leave grid delete mode; a who
     * of 0 is ignored.
     */
    private static final int SELECTED_DEVICES_INFO = 3;

    /**
     * Category being shown. It is sent with every list request, drives the filter, and decides
     * which server pushes are accepted.
     */
    private int mDeviceCategory;
    private String mCategoryName;
    /**
     * Passed to both adapters, and the only gate for entering grid delete mode on long press.
     */
    private boolean isOwnerLocation;

    private ImageView mIvLayoutSwitch;
    private RecyclerView mRvSelectedDeviceInfoGrid;
    private RecyclerView mRvSelectedDeviceInfoList;
    private TextView mTvDevicesCount;

    private SelectedDevicesListAdapter selectedDevicesListAdapter;
    private SelectedDevicesGridAdapter selectedDevicesGridAdapter;

    /**
     * Backing list shared by both adapters. LOAD_OK and a reorder replace it wholesale, while the
     * other events patch entries in place or remove them.
     */
    private List<DeviceEntity> selectedDeviceList;
    /**
     * True while the list RecyclerView is the visible one; every refresh picks its adapter from
     * this flag.
     */
    private boolean isListStyle;
    /**
     * Set in onResume and cleared in onPause. Besides HUD messages, it also gates whether LOAD_OK
     * and REQ_DELETE_DEVICE_OK change the list at all.
     */
    private boolean canVisible = true; //是否可以弹出信息


    /**
     * The only way this file fills the arguments bundle; onCreate depends on these three keys.
     */
    public static ShowSelectedDevicesFragment newInstance(int deviceCategory, String categoryName, boolean isOwner) {
        ShowSelectedDevicesFragment fragment = new ShowSelectedDevicesFragment();
        Bundle args = new Bundle();
        args.putInt(CURRENT_DEVICE_CATEGORY, deviceCategory);
        args.putString(CURRENT_CATEGORY_NAME, categoryName);
        args.putBoolean(IS_OWNER_LOCATION, isOwner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their Java defaults: category 0, a null name and not
        // owner.
        if (getArguments() != null) {
            mDeviceCategory = getArguments().getInt(CURRENT_DEVICE_CATEGORY);
            mCategoryName = getArguments().getString(CURRENT_CATEGORY_NAME);
            isOwnerLocation = getArguments().getBoolean(IS_OWNER_LOCATION);
        }
        // SPUtil.get returns an Object that is cast to boolean. The default false applies until
        // the switch icon has stored a value, so the grid is shown first.
        isListStyle = (boolean) SPUtil.get(getContext(), SELECTED_DEVICES_IS_LIST, false, "layout_style");
        selectedDeviceList = new ArrayList<>();
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // whole fragment lifetime, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Re-enables HUD feedback and list updates from DeviceEvent once the fragment is in front
        // again.
        canVisible = true;
        super.onResume();

    }

    @Override
    public void onPause() {
        canVisible = false;
        // Dismiss any HUD still showing, so a spinner started here does not stay over the next
        // screen.
        X2ProgressHUD.dismiss();
        super.onPause();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is requested only when login info exists. The answer arrives asynchronously as
        // DeviceEvent LOAD_OK and fills the visible view there.
        if (SHLoginManager.instance().getLoginInfo() != null) {
            SHDeviceManager.instance().reqDeviceLists(SHLoginManager.instance().getLoginId(),
                    SHLoginManager.instance().getLoginInfo().getInRoomId(), 0L, mDeviceCategory);
        }
    }

    @Override
    public View addContentView() {
        // Builds the content view. initView reads mCategoryName and isListStyle, so onCreate must
        // already have run.
        View view = View.inflate(getContext(), R.layout.fragment_show_selected_devices, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView mTvCategoryName = (TextView) view.findViewById(R.id.tv_device_category_name);
        mTvCategoryName.setText(mCategoryName);
        mTvDevicesCount = (TextView) view.findViewById(R.id.tv_devices_belong_category_count);
        mIvLayoutSwitch = (ImageView) view.findViewById(R.id.iv_selected_device_info_style_switch);
        // The icon's selected state mirrors the style: selected means list.
        mIvLayoutSwitch.setSelected(isListStyle);

        mRvSelectedDeviceInfoGrid = (RecyclerView) view.findViewById(R.id.rv_selected_devices_grid);
        mRvSelectedDeviceInfoList = (RecyclerView) view.findViewById(R.id.rv_selected_devices_list);

        // Only one RecyclerView is visible at a time, but both are set up below, each with its own
        // adapter and listener.
        if (isListStyle) {
            mRvSelectedDeviceInfoGrid.setVisibility(View.GONE);
            mRvSelectedDeviceInfoList.setVisibility(View.VISIBLE);
        } else {
            mRvSelectedDeviceInfoList.setVisibility(View.GONE);
            mRvSelectedDeviceInfoGrid.setVisibility(View.VISIBLE);
        }
        initGridDeviceInfo(mRvSelectedDeviceInfoGrid);
        initListDeviceInfo(mRvSelectedDeviceInfoList);
        setLayoutSwitchListener();
    }

    private void setLayoutSwitchListener() {
        mIvLayoutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips to the other style and refills the newly shown adapter from
                // selectedDeviceList. Updates only refresh the visible adapter, so the hidden one
                // may hold stale data until it is shown again.
                if (!isListStyle) {
                    mRvSelectedDeviceInfoGrid.setVisibility(View.GONE);
                    mRvSelectedDeviceInfoList.setVisibility(View.VISIBLE);
                    isListStyle = true;
                    mIvLayoutSwitch.setSelected(true);
                    updateListDeviceInfo();
                } else {
                    mRvSelectedDeviceInfoList.setVisibility(View.GONE);
                    mRvSelectedDeviceInfoGrid.setVisibility(View.VISIBLE);
                    isListStyle = false;
                    mIvLayoutSwitch.setSelected(false);
                    updateGridDeviceInfo();
                }
                // Persist the new style so the next onCreate restores it.
                SPUtil.put(getContext(), SELECTED_DEVICES_IS_LIST, isListStyle, "layout_style");
            }
        });
    }

    /**
     * 点击设备图标：离线时提示，可开关的分类直接切换状态，其余进入详情
     */
    private void deviceWorkStatusControl(View v, int position, DeviceEntity deviceEntity) {
        // A disconnected device only gets a toast and no request. Otherwise the category decides
        // between a direct toggle and opening the detail screen.
        int deviceCategory = deviceEntity.getDeviceCategory();
        int deviceWorkStatusType = deviceEntity.getDeviceWorkStatusType();
        if (deviceWorkStatusType == DBConstant.DEVICE_WORK_STATUS_DISCONNECTED) {
            MyToast.showLong(getContext(), getString(R.string.device_control_general_device_off_line));
        } else {
            List<Long> deviceIds = new ArrayList<>();
            deviceIds.add(deviceEntity.getDeviceId());
            // The target state is the opposite of the stored history: history CLOSED gives 1, and
            // any other history value gives 0. For example, a lock with history CLOSED sends 1,
            // while a lock with any other history computes 0 and is skipped below.
            int deviceOperationStatus = deviceEntity.getDeviceHistoryStatusType() != DBConstant.DEVICE_HISTORY_STATUS_CLOSED ? 0 : 1;
            // The first case group toggles unless the category equals the literal 2305, which
            // opens details instead. The second group always toggles. Every other category opens
            // the detail screen and returns without sending any request.
            switch (deviceCategory) {
                case DBConstant.DEVICE_CATEGORY_ZB_CURRENT_BOX:
                case DBConstant.DEVICE_CATEGORY_MAIN_GATEWAY:
                    if (deviceCategory == 2305) {
                        showDeviceDetails(deviceEntity);
                        return;
                    }
                    break;
                case DBConstant.DEVICE_CATEGORY_CURTAIN:
                case DBConstant.DEVICE_CATEGORY_LOCK:
                case DBConstant.DEVICE_CATEGORY_ZB_LIGHT:
                case DBConstant.DEVICE_CATEGORY_YU_LIGHT:
                    break;
                default:
                    showDeviceDetails(deviceEntity);
                    return;
            }
            // 1792 分类切换到状态 0 时不下发控制
            if (!(deviceOperationStatus == 0 && deviceCategory == DBConstant.DEVICE_CATEGORY_LOCK)) {
                // Sends a single-element id list with the login id and the room from login info.
                // The outcome comes back as UPDATE_DEVICE_HISTORY_BY_APP_* events, which
                // onMessageEvent(DeviceEvent) shows on the HUD.
                SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(),
                        SHLoginManager.instance().getLoginInfo().getInRoomId(), deviceIds, deviceOperationStatus,
                        0);
            }
        }
    }

    /**
     * 进入设备详情页面
     */
    private void showDeviceDetails(DeviceEntity deviceEntity) {
        // Chooses the screen by device type rather than category. ColorPickActivity gets 0 for the
        // ZB light types, 1 for the YU light types and 2 for the YU current box second gateway.
        // Curtain, the four free-control types and any type not listed only show the
        // to-be-continued toast.
        switch (deviceEntity.getDeviceType()) {
            case DBConstant.DEVICE_TYPE_ZB_CURRENT_BOX:
                NormalDeviceControlActivity.startActivity(getContext(), deviceEntity);
                break;

            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_BULB:
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_BULB:
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_SPOTLIGHT:
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_DOWNLIGHT:
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_SPOTLIGHT:
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_DOWNLIGHT:
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_WALMART_SPOTLIGHT:
                ColorPickActivity.startActivity(getContext(), deviceEntity, 0);
                break;

            //开关类型
            case DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE:
            case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A:
            case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B:
            case DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE:
            case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A:
            case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_B:
                SwitchControlActivity.startActivity(getContext(), deviceEntity);
                break;

            case DBConstant.DEVICE_TYPE_CURTAIN:
                MyToast.showLong(getContext(), getString(R.string.general_to_be_continue));
                break;
            case DBConstant.DEVICE_TYPE_LOCK:
                SmartLockControlActivity.startActivity(getContext(), deviceEntity);
                break;
            case DBConstant.DEVICE_TYPE_PLUG_GATEWAY:
                DeviceDetalActivity.startActivity(getContext(), deviceEntity);
                break;

            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_A:
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_B:
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_C:
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_D:
                MyToast.showLong(getContext(), getString(R.string.general_to_be_continue));
                break;

            case DBConstant.DEVICE_TYPE_SOCKET_GATEWAY:
                // The socket gateway shares NormalDeviceControlActivity with the ZB current box
                // type.
                NormalDeviceControlActivity.startActivity(getContext(), deviceEntity);
                break;
            case DBConstant.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY:
                ColorPickActivity.startActivity(getContext(), deviceEntity, 2);
                break;

            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_BULB:
            case DBConstant.DEVICE_TYPE_YU_LIGHT_BULB:
            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT:
            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT:
            case DBConstant.DEVICE_TYPE_YU_LIGHT_SPOTLIGHT:
            case DBConstant.DEVICE_TYPE_YU_LIGHT_DOWNLIGHT:
                ColorPickActivity.startActivity(getContext(), deviceEntity, 1);
                break;

            case DBConstant.DEVICE_TYPE_TOY_MASTURBATION_CUP:
            case DBConstant.DEVICE_TYPE_TOY_MASSAGE_STICK:
            case DBConstant.DEVICE_TYPE_TOY_VIBRATOR:
                ToyControlActivity.startActivity(getContext(), deviceEntity);
                break;
            default:
                MyToast.showLong(getContext(), getString(R.string.general_to_be_continue));
        }
    }

    /**
     * GridLayout
     */
    private void initGridDeviceInfo(RecyclerView mRvSelectedDeviceInfoGrid) {
        // Three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRvSelectedDeviceInfoGrid.setLayoutManager(gridLayoutManager);
        // Only isLongPressDragEnabled is overridden here, returning true; all other drag behaviour
        // comes from ItemDragHelperCallback.
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };

        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRvSelectedDeviceInfoGrid);
        // The owner flag goes to the adapter as well as being checked in onLongClick below.
        selectedDevicesGridAdapter = new SelectedDevicesGridAdapter(getContext(), isOwnerLocation);
        mRvSelectedDeviceInfoGrid.setAdapter(selectedDevicesGridAdapter);
        selectedDevicesGridAdapter.setOnItemClickListener(new SelectedDevicesGridAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(View v, int position, DeviceEntity deviceEntity) {
                // In the grid every image tap goes through the toggle path; the list's special
                // case for the second gateway does not apply here.
                deviceWorkStatusControl(v, position, deviceEntity);
            }

            @Override
            public void onNameClick(View v, int position, DeviceEntity deviceEntity) {
                showDeviceDetails(deviceEntity);
            }

            @Override
            public void onLongClick(View v, int position, DeviceEntity deviceEntity) {
                // A long press by a non-owner does nothing. An owner switches the grid into delete
                // mode and posts ENTER_GRID_COMPILE_MODE_SUCCESS; a later
                // CANCEL_GRID_DELETE_ICON_SUCCESS with who 3 turns it off again.
                if (isOwnerLocation) {
                    selectedDevicesGridAdapter.setDeleteEnable(true);
                    EventBus.getDefault().post(new GridDeleteEvent(GridDeleteEvent.Event.ENTER_GRID_COMPILE_MODE_SUCCESS));
                }
            }

            @Override
            public void onDeleteClick(View v, int postion, final DeviceEntity deviceEntity) {
                // The message places the device name between two warning strings. Cancel does
                // nothing, and confirm only sends the delete request. The entity leaves the local
                // list only when REQ_DELETE_DEVICE_OK arrives.
                new AlertEditDialog(getContext()).builder()
                        .setMsg(getString(R.string.device_setting_delete_warning_01) + deviceEntity.getDeviceName() + getString(R.string.device_setting_delete_warning_02))
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SHDeviceManager.instance().reqDeleteDevice(SHLoginManager.instance().getLoginId(), deviceEntity);
                    }
                }).show();
            }
        });
    }

    /**
     * 更新GridLayout 布局的Device的信息
     */
    private void updateGridDeviceInfo() {
        if (selectedDeviceList == null) {
            return;
        }
        // The count label shows the filtered size, not the size of selectedDeviceList. For
        // example, a switch category list of 4 entries where 2 are DUAL_B types shows 2.
        List<DeviceEntity> usefulDeviceList = removeDuplicateLogic();
        selectedDevicesGridAdapter.setGridDevices(usefulDeviceList);
        mTvDevicesCount.setText(usefulDeviceList.size() + "");
    }

    /**
     * ListLayout
     */
    private void initListDeviceInfo(RecyclerView mRvSelectedDeviceInfoList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvSelectedDeviceInfoList.setLayoutManager(layoutManager);
        // Adds a divider between list rows; the numeric arguments are passed through to
        // RecycleViewDivider as given.
        mRvSelectedDeviceInfoList.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 2, 0));

        // Same long-press drag setup as the grid, with its own ItemTouchHelper instance.
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };

        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRvSelectedDeviceInfoList);
        selectedDevicesListAdapter = new SelectedDevicesListAdapter(getContext(), isOwnerLocation);
        mRvSelectedDeviceInfoList.setAdapter(selectedDevicesListAdapter);
        selectedDevicesListAdapter.setOnItemClickListener(new SelectedDevicesListAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(View v, int position, DeviceEntity deviceEntity) {
                // In the list, the second gateway type skips the toggle path and opens its detail
                // screen directly, which is ColorPickActivity with mode 2.
                if (deviceEntity.getDeviceType() == DBConstant.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY) {
                    showDeviceDetails(deviceEntity);
                } else {
                    deviceWorkStatusControl(v, position, deviceEntity);
                }
            }

            @Override
            public void onDeviceInfoClick(View v, int position, DeviceEntity deviceEntity) {
                showDeviceDetails(deviceEntity);
            }

            @Override
            public void onEditPenClick(View v, int position, DeviceEntity deviceEntity) {
                // A changed entity is applied here only when a LocalDeviceEvent
                // MODIFY_DEVICE_INFO_SUCCESS arrives.
                ModifyDeviceInfoActivity.startActivity(getContext(), deviceEntity);
            }

            @Override
            public void onDeviceDeleteClick(View v, int position, final DeviceEntity deviceEntity) {
                // The adapter must pass the row's SwipeHorizontalMenuLayout as v, or this cast
                // throws ClassCastException. Both dialog buttons close the swiped-open menu so the
                // row does not stay open.
                final SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) v;
                new AlertEditDialog(getContext()).builder()
                        .setMsg(getString(R.string.device_setting_delete_warning_01) + deviceEntity.getDeviceName() + getString(R.string.device_setting_delete_warning_02))
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemView.smoothCloseMenu();
                            }
                        }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemView.smoothCloseMenu();
                        SHDeviceManager.instance().reqDeleteDevice(SHLoginManager.instance().getLoginId(), deviceEntity);
                    }
                }).show();
            }
        });
    }

    private void updateListDeviceInfo() {
        if (selectedDeviceList == null) {
            return;
        }
        // Same filter and count logic as updateGridDeviceInfo, fed to the list adapter instead.
        List<DeviceEntity> usefulDeviceList = removeDuplicateLogic();
        selectedDevicesListAdapter.setListDevices(usefulDeviceList);
        mTvDevicesCount.setText(usefulDeviceList.size() + "");
    }

    /**
     * 按当前分类筛选要显示的设备，部分分类只显示指定类型并重置其历史状态
     */
    private List<DeviceEntity> removeDuplicateLogic() {
        // Returns a new list on each call and never removes anything from selectedDeviceList.
        // Entries kept for switch or free-control categories are the shared entities themselves,
        // so overwriting their history with CLOSED changes the backing list too;
        // deviceWorkStatusControl would then compute target 1 for them.
        List<DeviceEntity> usefulDeviceList = new ArrayList<>();
        // For either switch category, only the SINGLE and DUAL_A types of ZB and YU are kept; both
        // DUAL_B types are dropped.
        if (mDeviceCategory == DBConstant.DEVICE_CATEGORY_ZB_SWITCH || mDeviceCategory == DBConstant.DEVICE_CATEGORY_YU_SWITCH) {
            for (DeviceEntity deviceEntity : selectedDeviceList) {
                if (deviceEntity.getDeviceType() == DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE || deviceEntity.getDeviceType() == DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A
                        || deviceEntity.getDeviceType() == DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE
                        || deviceEntity.getDeviceType() == DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A) {
                    deviceEntity.setDeviceHistoryStatusType(DBConstant.DEVICE_HISTORY_STATUS_CLOSED);
                    usefulDeviceList.add(deviceEntity);
                }
            }
        } else if (mDeviceCategory == DBConstant.DEVICE_CATEGORY_FREECONTROL) {
            // For the free-control category, only QUAD_A entries are kept; QUAD_B, C and D are
            // dropped.
            for (DeviceEntity deviceEntity : selectedDeviceList) {
                if (deviceEntity.getDeviceType() == DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_A) {
                    deviceEntity.setDeviceHistoryStatusType(DBConstant.DEVICE_HISTORY_STATUS_CLOSED);
                    usefulDeviceList.add(deviceEntity);
                }
            }
        } else {
            // Any other category keeps exactly the entries whose own category equals
            // mDeviceCategory.
            for (DeviceEntity deviceEntity : selectedDeviceList) {
                if (deviceEntity.getDeviceCategory() == mDeviceCategory) {
                    usefulDeviceList.add(deviceEntity);
                }
            }
        }
        return usefulDeviceList;
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        // This fragment shows its own category header, so the base toolbar is hidden.
        llToolBarContainer.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalDeviceEvent event) {
        switch (event.getEvent()) {
            case CHANGE_SEQUENCE_DEVICE_TYPE_SUCCESS:
                // A reorder replaces the backing list with the event's list and sends each
                // device's id and categorySeqNo to the server, in list order. The adapters are not
                // refreshed in this case.
                List<DeviceEntity> deviceEntityList = event.getDeviceEntityList();
                if (deviceEntityList != null) {
                    selectedDeviceList = deviceEntityList;
                    List<SeqNoEntity> seqNoEntityList = new ArrayList<>();
                    for (int i = 0; i < deviceEntityList.size(); i++) {
                        SeqNoEntity seqNoEntity = new SeqNoEntity();
                        DeviceEntity deviceEntity = deviceEntityList.get(i);
                        seqNoEntity.setInfoId(deviceEntity.getDeviceId());
                        seqNoEntity.setSeqNo(deviceEntity.getCategorySeqNo());
                        seqNoEntityList.add(seqNoEntity);
                    }
                    SHDeviceManager.instance().reqChangeDeviceSeqNoInCategory(SHLoginManager.instance().getLoginId(), seqNoEntityList);
                }
                break;
            case MODIFY_DEVICE_INFO_SUCCESS:
                DeviceEntity deviceInfoBean = event.getDeviceInfoBean();
                if (deviceInfoBean != null) {
                    // Only the first entry with the same device id is replaced. The visible view
                    // is refreshed even when the event carried no entity or nothing matched.
                    for (int i = 0; i < selectedDeviceList.size(); i++) {
                        DeviceEntity deviceEntity = selectedDeviceList.get(i);
                        if (deviceEntity.getDeviceId() == deviceInfoBean.getDeviceId()) {
                            selectedDeviceList.set(i, deviceInfoBean);
                            break;
                        }
                    }
                }
                if (isListStyle) {
                    updateListDeviceInfo();
                } else {
                    updateGridDeviceInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With sticky set to true, EventBus also delivers the last sticky GridDeleteEvent at
     * registration, not only later posts. Only CANCEL_GRID_DELETE_ICON_SUCCESS is handled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GridDeleteEvent event) {
        switch (event.getEvent()) {
            case CANCEL_GRID_DELETE_ICON_SUCCESS:
                int who = event.getWho();
                if(who == 0){
                    break;
                }
                // Only who 3 turns off delete mode, and only on the grid adapter; the list adapter
                // has no delete mode.
                if (who == SELECTED_DEVICES_INFO) {
                    selectedDevicesGridAdapter.setDeleteEnable(false);
                }
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent deviceEvent) {
        // Status cases only change the HUD, and only while canVisible. Data cases patch
        // selectedDeviceList and then refresh whichever view is visible.
        switch (deviceEvent.getEvent()) {
            case LOADING:
                if (canVisible) {
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                }
                break;
            // The three load failures share a single get-device-list-failed message.
            case LOAD_FAIL:
            case LOAD_NET_FAIL:
            case LOAD_NET_TIMEOUT:
                if (canVisible) {
                    X2ProgressHUD.showError(getString(R.string.general_get_device_list_fail));
                }
                break;
            case LOAD_OK:
                // The new list is taken only while resumed. A LOAD_OK that arrives while paused
                // leaves the old list in place, and a null list in the event is ignored.
                if (canVisible) {
                    X2ProgressHUD.dismiss();
                    List<DeviceEntity> deviceEntityList = deviceEvent.getDeviceEntityList();
                    if (deviceEntityList != null) {
                        selectedDeviceList = deviceEntityList;
                        if (isListStyle) {
                            updateListDeviceInfo();
                        } else {
                            updateGridDeviceInfo();
                        }
                    }
                }


                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_FAIL:
                if (canVisible) {
                    X2ProgressHUD.showError(getString(R.string.device_toggle_failed));
                }

                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_NET_FAIL:
            case REQ_DELETE_DEVICE_NET_FAIL:
                if (canVisible) {
                    X2ProgressHUD.showError(getString(R.string.general_fail_to_connect_server));
                }
                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_NET_TIMEOUT:
            case REQ_DELETE_DEVICE_NET_TIMEOUT:
                if (canVisible) {
                    X2ProgressHUD.showError(getString(R.string.general_connect_server_time_out));
                }

                break;
            // (existing) The server tells the app that a device status needs updating.
            case UPDATE_DEVICE_HISTORY_BY_SERVER: //服务器告知需要更新设备状态
                DeviceEntity serverUpdateDevice = deviceEvent.getDeviceEntity();
                if (serverUpdateDevice != null) {
                    // Pushes for other categories are ignored. Every entry with the pushed
                    // device's id is replaced, because the loop does not stop at the first match,
                    // and then the view is refreshed.
                    if (serverUpdateDevice.getDeviceCategory() == mDeviceCategory) {
                        for (int i = 0; i < selectedDeviceList.size(); i++) {//更新本地设备信息
                            DeviceEntity deviceEntity = selectedDeviceList.get(i);
                            if (deviceEntity.getDeviceId() == serverUpdateDevice.getDeviceId()) {
                                selectedDeviceList.set(i, serverUpdateDevice);
                            }
                        }
                        if (isListStyle) {
                            updateListDeviceInfo();
                        } else {
                            updateGridDeviceInfo();
                        }
                    }
                }
                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_OK:
                if (canVisible) {
                    X2ProgressHUD.dismiss();
                }
                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN:
                if (canVisible) {
                    X2ProgressHUD.showInfo(getString(R.string.device_control_too_often));
                }
                break;
            case UPDATE_DEVICE_HISTORY_OTHERS_USING:
                if (canVisible) {
                    X2ProgressHUD.showInfo(getString(R.string.device_control_others_using));
                }
                break;
            case REQ_DELETE_DEVICE_ING:
                if (canVisible) {
                    X2ProgressHUD.showProgress(getString(R.string.device_setting_deleting), X2OverallHUD.SVProgressHUDMaskType.Black);
                }
                break;
            case REQ_DELETE_DEVICE_FAIL:
                if (canVisible) {
                    X2ProgressHUD.showError(getString(R.string.device_setting_delete_failed));
                }
                break;
            case REQ_DELETE_DEVICE_OK:
                if (canVisible) {
                    // The whole removal runs only while resumed; a delete confirmation that
                    // arrives while paused leaves the entry in the list.
                    X2ProgressHUD.showSuccess(getString(R.string.general_success));
                    DeviceEntity deviceEntity = deviceEvent.getDeviceEntity();
                    // When the in-room entity reports the binding checked here, an extra toast
                    // asks for the rebind.
                    if (SHHotelManager.instance().getInRoomEntity().isBindingZhaoYun()) {
                        MyToast.show(getActivity(), getString(R.string.toast_rebind_zhaoyun));
                    }
                    // Iterator.remove drops the match during the traversal without a
                    // ConcurrentModificationException. Only the first entry with the id is
                    // removed.
                    for (Iterator<DeviceEntity> iterator = selectedDeviceList.iterator(); iterator.hasNext(); ) {
                        DeviceEntity next = iterator.next();
                        if (next.getDeviceId() == deviceEntity.getDeviceId()) {
                            iterator.remove();
                            break;
                        }
                    }
                    if (isListStyle) {
                        updateListDeviceInfo();
                    } else {
                        updateGridDeviceInfo();
                    }
                    // The check uses the unfiltered backing list, so DELETE_DEVICE_TYPE_SUCCESS
                    // with this category is posted only when no entry at all remains.
                    if (selectedDeviceList.size() == 0) {
                        EventBus.getDefault().post(new LocalDeviceTypeEvent(LocalDeviceTypeEvent.Event.DELETE_DEVICE_TYPE_SUCCESS, mDeviceCategory));
                    }
                }
                break;
            case UPDATE_GATEWAY_WORKSTATUS_BY_SERVER:
                long gatewayId = deviceEvent.getGatewayId();
                // A gateway work-status change leads to a fresh list request only for the current
                // room's gateway. The reply then arrives through LOAD_OK.
                if (SHHotelManager.instance().getInRoomEntity().getGatewayId() == gatewayId) {
                    SHDeviceManager.instance().reqDeviceLists(SHLoginManager.instance().getLoginId(),
                            SHLoginManager.instance().getLoginInfo().getInRoomId(), 0L, mDeviceCategory);
                }
                break;
            case UPDATE_DEVICE_STATUS_TYPE_BY_SERVER:
                // Entries are matched by MAC with TextUtils.equals, which also counts two null
                // MACs as equal. Every match gets the numeric value from getNumber() on the
                // event's status.
                for (int i = 0; i < selectedDeviceList.size(); i++) {
                    DeviceEntity deviceEntity = selectedDeviceList.get(i);
                    if (TextUtils.equals(deviceEntity.getMac(), deviceEvent.getDeviceMac())) {
                        deviceEntity.setDeviceStatusType(deviceEvent.getDeviceStatusType().getNumber());
                        selectedDeviceList.set(i, deviceEntity);
                    }
                }
                if (isListStyle) {
                    updateListDeviceInfo();
                } else {
                    updateGridDeviceInfo();
                }
                break;
            case UPDATE_DEVICE_WORKSTATUS_TYPE_BY_SERVER:
                // Entries are matched by device id this time, not MAC. Every match gets the new
                // work status, which deviceWorkStatusControl checks for the disconnected value.
                for (int i = 0; i < selectedDeviceList.size(); i++) {
                    DeviceEntity deviceEntity = selectedDeviceList.get(i);
                    if (deviceEntity.getDeviceId() == deviceEvent.getDeviceId()) {
                        deviceEntity.setDeviceWorkStatusType(deviceEvent.getDeviceWorkStatusType().getNumber());
                        selectedDeviceList.set(i, deviceEntity);
                    }
                }
                if (isListStyle) {
                    updateListDeviceInfo();
                } else {
                    updateGridDeviceInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; after this, no subscriber method above is
        // called.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
