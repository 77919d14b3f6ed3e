/*
 * Edits an existing inner room or creates a new one: the user sets its name, typed or taken from
 * four recommended names picked by the current room's type, and binds or unbinds devices from the
 * full device list before saving. init reads the entity and the add flag from the intent, initData
 * prepares the recommended names and the bound list, and initView wires the widgets and asks the
 * device manager for all devices, which arrive later as a DeviceEvent. Device clicks and name
 * changes edit the shared bound list, full list and latestRoomName in place. Save checks the name,
 * then sends a create or change request whose HotelEvent result posts a LocalRoomEvent and closes
 * the screen.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.event.LocalRoomEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.InnerRoomSettingDeviceListAdapter;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;
import com.tordafen.utils.SPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内部房间设置
 */

public class InnerRoomSettingActivity extends BaseActivity {
    /**
     * Intent extra keys: startActivity writes both and init reads them back, so the two sides must
     * use the same constants.
     */
    private static final String INNER_ROOM_INFO = "inner_room_info";
    private static final String IS_ADD_NEW_ROOM = "is_add_new_room";

    /**
     * Room being edited, taken from the intent; save writes the final name and bound devices into
     * it, and it is the payload of the LocalRoomEvent posted on success.
     */
    private InnerRoomEntity mInnerRoom;
    /**
     * Picks createInnerRoomReq or onChangeInnerRoomMemberReq on save, whether the page title
     * follows name changes, and which name is restored when the name field is emptied.
     */
    private boolean isAddNewRoom;

    private boolean mIsLocalUser;

    private TextView tvPageTitle;  //title
    private TextView tvRightSave;   //save
    private EditText mEtRoomName;   //房间名称的输入框

    /**
     * Replaced as a whole in initData by a string-array resource; initRecommendRoomName reads
     * indexes 0 to 3, so every array used must hold at least four entries.
     */
    private String[] mRocommendNames = new String[4];

    /**
     * Full device list from the server; empty until a LOAD_OK DeviceEvent replaces it, after which
     * bind and unbind clicks and renames change its entries.
     */
    private List<DeviceEntity> originalDeviceLists;  //原始的设备列表

    /**
     * Devices bound to this room: the entity's device list, or a new empty list when it has none;
     * clicks add and remove entries and save hands it back to mInnerRoom.
     */
    private List<DeviceEntity> bindedDeviceList;  //适用于请求数据,局部集合





    private String mRoomName;
    /**
     * Compared with each device's inner room id to tell devices of this room from devices of
     * others; a device id of 0 means unbound.
     */
    private long mRoomId;

    private RecyclerView mRvAllDevicesLists;
    /**
     * Cached size of bindedDeviceList and the sequence number of the next added device, so with
     * two devices bound the next one gets seq no 2.
     */
    private int bindedDeviceCount;
    private TextView mTvAddedDevicesCount;
    private TextView mTvAddedDevicesTotal;
    private ImageView mImgSettingInnerRoomClean;

    private InnerRoomSettingDeviceListAdapter deviceListAdapter;

    /**
     * Name most recently applied, seeded with the original name; updateRoomName and save overwrite
     * it, and added devices are labelled with it.
     */
    private String latestRoomName;
    private TextView mTvRecommendName1;
    private TextView mTvRecommendName2;
    private TextView mTvRecommendName3;
    private TextView mTvRecommendName4;


    /**
     * Entry point for other screens: the entity must be Serializable, because it is put as an
     * intent extra and read back with getSerializableExtra.
     */
    public static void startActivity(Context ctx, InnerRoomEntity entity, boolean isAddNewRoom) {
        Intent intent = new Intent();
        intent.putExtra(INNER_ROOM_INFO, entity);
        intent.putExtra(IS_ADD_NEW_ROOM, isAddNewRoom);
        intent.setClass(ctx, InnerRoomSettingActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_inner_room_setting;
    }

    @Override
    protected void init() {
        // Without extras mInnerRoom stays null and initData fails on getDeviceInfoList, so callers
        // must start this screen through startActivity with an entity.
        if (getIntent().getExtras() != null) {

            mInnerRoom = (InnerRoomEntity) getIntent().getSerializableExtra(INNER_ROOM_INFO);
            isAddNewRoom = getIntent().getExtras().getBoolean(IS_ADD_NEW_ROOM);

            mRoomName = mInnerRoom.getInnerRoomName();
            mRoomId = mInnerRoom.getInnerRoomId();

            latestRoomName = mRoomName;
        }

        // initData has to run first, since initView shows the recommended names and the
        // bound-device count that initData prepares.
        initData();

        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Reads a stored boolean from the preferences file msg_server_conn_config, with false when
        // the key is absent.
        mIsLocalUser = (boolean) SPUtil.get(this, "is_last_local_login",
                false,
                "msg_server_conn_config");

        originalDeviceLists = new ArrayList<>();


        //已经绑定设备的列表
        List<DeviceEntity> deviceInfoLists = mInnerRoom.getDeviceInfoList();
        // A missing device list from the entity becomes an empty list, so the later add, remove
        // and size calls never see null.
        if (deviceInfoLists != null) {
            bindedDeviceList = deviceInfoLists;
        } else {
            bindedDeviceList = new ArrayList<>();
        }

        //获取房间的推荐名称：住宅、民宿、商用酒店
        int mRoomType = 0;
        // Room type comes from the hotel manager's current room; with no current room it stays 0
        // and the default branch gives the home-use names.
        RoomEntity mInRoomEntity = SHHotelManager.instance().getInRoomEntity();
        if (mInRoomEntity != null) {
            mRoomType = mInRoomEntity.getRoomType();
        }

        // Each room type maps to its own recommended-name array; any type not listed also gets the
        // home-use array.
        switch (mRoomType) {
            case DBConstant.ROOM_TYPE_HOME: {
               mRocommendNames =  getResources().getStringArray(R.array.home_use_recommend_inner_room_names);
            }
            break;

            case DBConstant.ROOM_TYPE_HOSTEL: {
                mRocommendNames =  getResources().getStringArray(R.array.homestay_recommend_inner_room_names);
            }
            break;

            case DBConstant.ROOM_TYPE_OFFICE: {
                mRocommendNames =  getResources().getStringArray(R.array.commercial_recommend_inner_room_names);
            }
            break;
            default: {
                mRocommendNames =  getResources().getStringArray(R.array.home_use_recommend_inner_room_names);
            }
            break;

        }
    }

    private void initView() {

        tvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mEtRoomName = (EditText) findViewById(R.id.et_setting_room_name);




        // Title starts with the original name; updateRoomName changes it afterwards only when
        // editing an existing room.
        tvPageTitle.setText(mRoomName);

        mImgSettingInnerRoomClean = (ImageView) findViewById(R.id.setting_inner_room_clean);
        mEtRoomName.setText(mRoomName);
        // Gives the name field focus and puts the caret after the existing text.
        moveCursorToEnd(mEtRoomName);

        // Clear icon shows only when the field holds text; after this the text watcher in
        // setListener keeps it in step.
        if (mEtRoomName.length() == 0 || TextUtils.isEmpty(mRoomName)) {
            mImgSettingInnerRoomClean.setVisibility(View.GONE);
        } else {
            mImgSettingInnerRoomClean.setVisibility(View.VISIBLE);
        }


        tvRightSave = (TextView) findViewById(R.id.tv_general_title_right);
        tvRightSave.setText(R.string.general_save);

        //推荐名称的四个控件
        mTvRecommendName1 = (TextView) findViewById(R.id.tv_recommend_name_1);
        mTvRecommendName2 = (TextView) findViewById(R.id.tv_recommend_name_2);
        mTvRecommendName3 = (TextView) findViewById(R.id.tv_recommend_name_3);
        mTvRecommendName4= (TextView) findViewById(R.id.tv_recommend_name_4);

        // Must follow the four findViewById calls above, as it writes into those views.
        initRecommendRoomName(); //设置推荐的房间名称


        mTvAddedDevicesCount = (TextView) findViewById(R.id.tv_room_added_devices_count);
        mTvAddedDevicesTotal= (TextView) findViewById(R.id.tv_room_added_devices_total);

        // Only the bound count is shown now; the total of listed devices is set by
        // updateDeviceList once the device list arrives.
        updateBindedDeviceCount();




        mRvAllDevicesLists= (RecyclerView) findViewById(R.id.rv_all_devices_desc_list);
        initAllDeviceLists(mRvAllDevicesLists); //初始化全部设备列表




        // Asks for all devices of the logged-in user's current room; the answer comes back
        // asynchronously as a DeviceEvent handled by onMessageEvent, and until then the list is
        // empty.
        SHDeviceManager.instance().reqDeviceLists(SHLoginManager.instance().getLoginId(),
                SHLoginManager.instance().getLoginInfo().getInRoomId(),0L,DBConstant.DEVICE_CATEGORY_ALL);


        setListener();
    }

    /**
     * 初始化推荐的房间名称
     */
    private void initRecommendRoomName() {

        // Index 3 fails with ArrayIndexOutOfBoundsException if a resource array holds fewer than
        // four names.
        mTvRecommendName1.setText(mRocommendNames[0]);
        mTvRecommendName2.setText(mRocommendNames[1]);
        mTvRecommendName3.setText(mRocommendNames[2]);
        mTvRecommendName4.setText(mRocommendNames[3]);

    }



    /**
     * requestFocus comes first, then the selection is collapsed to the end of the current text.
     */
    public void moveCursorToEnd(EditText edit) {
        edit.requestFocus();
        Selection.setSelection(edit.getText(), edit.getText().length());
    }

    /**
     * 更新已经添加设备的数量
     */
    private void updateBindedDeviceCount() {
        // Refreshes both the cached count, which addDeviceToRoom uses as the next seq no, and the
        // text showing it.
        if (bindedDeviceList != null) {
            bindedDeviceCount = bindedDeviceList.size();
            mTvAddedDevicesCount.setText(" " + bindedDeviceCount);
        }
    }

    private void initAllDeviceLists(RecyclerView mRvAllDevicesLists) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvAllDevicesLists.setLayoutManager(linearLayoutManager);

        mRvAllDevicesLists.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, 0));


        // The adapter gets this room's id, so it can tell devices bound here from devices bound
        // elsewhere.
        deviceListAdapter = new InnerRoomSettingDeviceListAdapter(this, mRoomId);
        mRvAllDevicesLists.setAdapter(deviceListAdapter);
        deviceListAdapter.setOnItemClickListener(new InnerRoomSettingDeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, final DeviceEntity device) {

                // Three cases: bound to this room means unbind, bound to another room means
                // confirm then move, unbound means add at once.
                long innerRoomId = device.getInnerRoomId();
                if (innerRoomId != 0) {
                    if (innerRoomId == mRoomId) {
                        //房间房间id相同，更新设备信息
                        device.setInnerRoomId(0);
                        device.setInnerRoomName("");
                        device.setInnerRoomSeqNo(0);
                        updateAllDeviceList(device);
                        // Removes every bound entry with the same device id; the iterator allows
                        // removal while walking the list without a
                        // ConcurrentModificationException.
                        Iterator<DeviceEntity> iterator = bindedDeviceList.iterator();
                        while (iterator.hasNext()) {
                            DeviceEntity deviceEntity = iterator.next();
                            if (deviceEntity.getDeviceId() == device.getDeviceId()) {
                                iterator.remove();
                            }
                        }
                        // Refreshes the adapter with the changed device and updates the bound
                        // count.
                        updateDeviceList();
                        updateBindedDeviceCount();
                    } else {
                        // 设备已经添加到其他房间（房间id与其他房间相同），弹出提示框
                        new AlertEditDialog(InnerRoomSettingActivity.this).builder()
                                .setMsg(getString(R.string.room_setting_device_binded_01) + latestRoomName + getString(R.string.room_setting_device_binded_02))
                                .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 不执行任何操作
                                    }
                                })
                                .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                                    // On confirm, addDeviceToRoom overwrites the device's room id,
                                    // name and seq no, moving it into this room's bound list;
                                    // cancel leaves everything as it was.
                                    @Override
                                    public void onClick(View v) {
                                        // 将设备移入本房间
                                        addDeviceToRoom(device);
                                    }
                                }).show();
                    }
                } else {
                    // 设备不属于任何房间时，直接移入本房间
                    addDeviceToRoom(device);
                }


            }
        });
    }

    //更新条目中的点击情况
    private void updateAllDeviceList(DeviceEntity device) {
        // Replaces only the first entry whose device id matches with the given object; if no entry
        // matches the list is left unchanged.
        for (int i = 0; i < originalDeviceLists.size(); i++) {
            DeviceEntity modifyDevice = originalDeviceLists.get(i);
            if (modifyDevice.getDeviceId() == device.getDeviceId()) {
                originalDeviceLists.set(i, device);
                break;
            }
        }
    }

    //设备添加到房间
    private void addDeviceToRoom(DeviceEntity device) {
        // Seq no is the bound count before the add, so devices added one after another get 0, 1, 2
        // and so on.
        device.setInnerRoomId(mRoomId);
        device.setInnerRoomName(latestRoomName);
        device.setInnerRoomSeqNo(bindedDeviceCount);
        // 更新全部设备列表
        updateAllDeviceList(device);
        //更新已经绑定的设备
        bindedDeviceList.add(device);

        // Both refreshes follow the add, so the adapter and the bound count show the new binding.
        updateDeviceList();
        updateBindedDeviceCount();
    }


    /**
     * 更新设备列表,筛选数据源，并更新可用设备数量
     */
    private void updateDeviceList() {

        if (originalDeviceLists != null) {
            // Builds a filtered copy of the full list for the adapter; the total text shows the
            // filtered size, not the size of the full list.
            List<DeviceEntity> usefulDeviceList = removeDuplicateLogic();
            deviceListAdapter.setDevices(usefulDeviceList);
            mTvAddedDevicesTotal.setText(" " + usefulDeviceList.size() + " ");
        }
    }

    /**
     * 筛选可用的设备：这三类设备只保留指定的设备类型
     */
    private List<DeviceEntity> removeDuplicateLogic() {
        // Devices in the free-control, ZB switch and YU switch categories are kept only if their
        // type is one of the five listed; a ZB switch device of any other type is dropped, while a
        // device of any other category is kept whatever its type.
        List<DeviceEntity> usefulDeviceList = new ArrayList<>();
        for (DeviceEntity device : originalDeviceLists) {
            if (device.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_FREECONTROL
                    || device.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_ZB_SWITCH
                    || device.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_YU_SWITCH) {

                if (device.getDeviceType() == DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE
                        || device.getDeviceType() == DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE
                        || device.getDeviceType() == DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A
                        || device.getDeviceType() == DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A
                        || device.getDeviceType() == DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_A) {
                    usefulDeviceList.add(device);
                }
            } else {
                usefulDeviceList.add(device);
            }
        }
        return usefulDeviceList;
    }


    private void setListener() {
        //房间名称输入框事件监听
        mEtRoomName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the Done action, so other editor actions keep their
                // default handling.
                boolean isSend = false;
                // 判断是否是“完成”键
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard only while the input method is active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }


                    // Trimmed text that is not empty goes through updateRoomName, which may add a
                    // number to keep it apart from other rooms.
                    String newRoomName = mEtRoomName.getText().toString().trim();
                    if (!TextUtils.isEmpty(newRoomName)) {
                        mImgSettingInnerRoomClean.setVisibility(View.VISIBLE);
                        updateRoomName(newRoomName);
                    } else {
                        mImgSettingInnerRoomClean.setVisibility(View.GONE);
                        // Empty input is not applied: a new room gets back its initial name and an
                        // edited room gets the entity's current name. setText fires the text
                        // watcher, then the icon is forced visible again.
                        if (isAddNewRoom) {
                            mEtRoomName.setText(mRoomName);
                            mImgSettingInnerRoomClean.setVisibility(View.VISIBLE);
                        } else {
                            // 修改名称情况，房间名称为空则恢复原名称
                            mEtRoomName.setText(mInnerRoom.getInnerRoomName());
                            mImgSettingInnerRoomClean.setVisibility(View.VISIBLE);
                        }
                    }
                    isSend = true;
                }
                return isSend;
            }
        });


        // Keeps the clear icon in step with the field: shown when there is text, hidden when it is
        // empty.
        mEtRoomName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    //有字符
                    mImgSettingInnerRoomClean.setVisibility(View.VISIBLE);
                }else {
                    //无字符
                    mImgSettingInnerRoomClean.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handles clicks by view id for the clear icon, the four recommended names, back and save.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.setting_inner_room_clean://清理房间名称
                // Clearing the field fires the text watcher, which hides the clear icon;
                // latestRoomName stays as it was.
                mEtRoomName.setText("");
                break;

            case R.id.tv_recommend_name_1://推荐名称1
            case R.id.tv_recommend_name_2://推荐名称2
            case R.id.tv_recommend_name_3://推荐名称3
            case R.id.tv_recommend_name_4://推荐名称4
                // The tapped recommendation is the base name; updateRoomName may add a number if
                // other rooms already use it.
                String roomName = ((TextView) v).getText().toString().trim();
                updateRoomName(roomName);
                break;
            case R.id.tv_general_title_left: //左上角返回
                onBackPressed();
                break;
            case R.id.tv_general_title_right: {//右上角保存并返回

                // Save reads the field itself, so text typed without pressing Done is saved too;
                // an empty name stops here with an error.
                latestRoomName = mEtRoomName.getText().toString().trim();
                if (TextUtils.isEmpty(latestRoomName)) {
                    X2ProgressHUD.showError(getString(R.string.room_setting_room_name_warning));
                    return;
                }




                //判断房间名称是否存在

                List<InnerRoomEntity> roomEntities = SHHotelManager.instance().getInnerRoomEntityList();
                // Rejects a name that exactly matches any other room's name, skipping this room's
                // own id so it can keep its name.
                if (roomEntities != null && roomEntities.size() != 0) {
                    for (InnerRoomEntity temp : roomEntities) {
                        String tempName = temp.getInnerRoomName();
                        long roomId = temp.getInnerRoomId();
                        if (roomId != mRoomId) {
                            if (latestRoomName.equals(tempName)) {
                                X2ProgressHUD.showInfo(getString(R.string.room_setting_name_occupied));
                                return;
                            }
                        }
                    }
                }

                // Both branches write the name into the entity and every device, then attach the
                // bound list; they differ only in the request sent.
                if (isAddNewRoom) {

                    mInnerRoom.setInnerRoomName(latestRoomName);
                    updateDeviceRoomName(latestRoomName);
                    mInnerRoom.setDeviceInfoList(bindedDeviceList);
                    // The create result arrives as a HotelEvent, and on success onMessageEvent
                    // stores the new room id in the entity and its devices.
                    SHHotelManager.instance().createInnerRoomReq(SHLoginManager.instance().getLoginId(),
                            mInnerRoom);
                } else { // 修改情况，执行修改命令
                    mInnerRoom.setInnerRoomName(latestRoomName);
                    updateDeviceRoomName(latestRoomName);
                    mInnerRoom.setDeviceInfoList(bindedDeviceList);
                    // Change request with 0 as its second argument; success or failure arrives as
                    // a HotelEvent.
                    SHHotelManager.instance().onChangeInnerRoomMemberReq(SHLoginManager.instance().getLoginId(),
                            0,
                            mInnerRoom);
                }
            }
            break;

        }
    }

    /**
     * 判断为数字
     */
    private boolean isNumber(String newCount) {
        // Also matches the empty string, so an empty suffix passes here and fails in
        // Integer.parseInt, where the catch drops it.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher matcher = pattern.matcher(newCount);
        return matcher.matches();
    }


    /**
     * Keeps the name apart from other rooms by taking the smallest free number, with 0 meaning no
     * suffix. With other rooms "Bedroom", "Bedroom1" and "Bedroom3" and input "Bedroom", the
     * counts are [0,1,3] and the result is "Bedroom2"; with only "Bedroom1" the counts are [1], 0
     * is free, and "Bedroom" is used unchanged.
     */
    private void updateRoomName(String roomName) {

        List<InnerRoomEntity> roomEntities = SHHotelManager.instance().getInnerRoomEntityList();
        int count = 0;
        if (roomEntities != null) {
            List<Integer> existCounts = new ArrayList<>();
            for (InnerRoomEntity temp : roomEntities) {
                long roomId = temp.getInnerRoomId();
                // This room's own name must not count as taken, or renaming it to its current name
                // would add a number.
                if (roomId == mRoomId) {
                    continue;
                }
                String tempRoomName = temp.getInnerRoomName();
                // Only names that start with the input count; "Bedroomette" leaves the suffix
                // "ette", which is not a number and is ignored.
                if(tempRoomName.startsWith(roomName)){

                    if(tempRoomName.length()>roomName.length()){
                        //截取后面的
                        String newCount = tempRoomName.substring(roomName.length()).trim();
                        if(isNumber(newCount)){
                            try{
                                existCounts.add(Integer.parseInt(newCount));
                            }catch(NumberFormatException e){
                                //超出int范围的数字不会与候选数字冲突，忽略
                            }
                        }

                    }else {
                        // An exact match takes slot 0, which forces a numeric suffix.
                        existCounts.add(0);
                    }

                }
            }

            if(existCounts.size()>0){
                // With n rooms there are at most n counts, so among the n+1 values 0 to n at least
                // one is free and the loop always finds it.
                for (int i = 0; i < roomEntities.size()+1; i++) {

                    if(!existCounts.contains(i)){
                        count =  i;
                        break;
                    }
                }
            }
        }


        // The page title follows the name only when editing; a new room keeps its initial title.
        if (count == 0) {
            if (!isAddNewRoom) {
                tvPageTitle.setText(roomName);
            }
            // setText fires the text watcher, which shows the clear icon for the non-empty name.
            mEtRoomName.setText(roomName);
            updateDeviceRoomName(roomName);
            latestRoomName = roomName;
        } else {
            if (!isAddNewRoom) {
                tvPageTitle.setText(roomName + count);
            }
            mEtRoomName.setText(roomName + count);
            updateDeviceRoomName(roomName + count);
            latestRoomName = roomName + count;
        }
        // Refreshes the adapter so the rows show the new room name.
        updateDeviceList();
    }

    /**
     * In the full list only devices whose room id equals this room's get the new name; every bound
     * device gets it regardless of its room id.
     */
    private void updateDeviceRoomName(String roomName) {
        for (int i = 0; i < originalDeviceLists.size(); i++) {
            DeviceEntity device = originalDeviceLists.get(i);
            if (device.getInnerRoomId() == mRoomId) {
                device.setInnerRoomName(roomName);
                originalDeviceLists.set(i, device);
            }
        }
        for (int i = 0; i < bindedDeviceList.size(); i++) {
            DeviceEntity device = bindedDeviceList.get(i);
            device.setInnerRoomName(roomName);
            bindedDeviceList.set(i, device);
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs on the main thread; LOAD_OK replaces the full list and refreshes the adapter, a null
     * list keeps the previous one, and all three failure events show the same error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent event) {
        switch (event.getEvent()) {
            case LOAD_FAIL:{
                X2ProgressHUD.showError(getString(R.string.general_get_device_list_fail));
            }
           break;
            case LOAD_OK: {
                List<DeviceEntity> deviceEntityList = event.getDeviceEntityList();
                if(deviceEntityList!=null) {
                    originalDeviceLists = deviceEntityList; //原始数据
                    updateDeviceList();
                }
            }
            break;
            case LOAD_NET_FAIL:
            case LOAD_NET_TIMEOUT:{
                X2ProgressHUD.showError(getString(R.string.general_get_device_list_fail));
            }
            break;


        }
    }

    /**
     * Runs on the main thread and handles the create and change requests sent by save: progress,
     * network error, failure with return, or success with notification and finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HotelEvent event) {
        switch (event.getEvent()) {
                // The same loading HUD covers both request types until a result event replaces it.
                case CHANGE_INNER_ROOM_MEMBER_ING:
                case CREATE_INNER_ROOM_INFO_ING:
                    X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                    break;
                case CHANGE_INNER_ROOM_MEMBER_NET_FAIL:
                case CREATE_INNER_ROOM_INFO_NET_FAIL:
                    X2ProgressHUD.showError(getString(R.string.general_connect_server_time_out));
                    break;
                case CREATE_INNER_ROOM_INFO_FAIL:
                    // After the error HUD is dismissed the screen goes back without posting any
                    // room event.
                    X2ProgressHUD.showErrorWithFinish(getString(R.string.room_setting_create_failed),
                            new X2OverallHUD.OnDialogDismissListener() {
                                @Override
                                public void callFinish() {
                                    onBackPressed();
                                }
                    }, 0L);
                    break;
                case CREATE_INNER_ROOM_INFO_OK: {
                    // The id assigned by the server goes into every bound device and the entity
                    // before it is posted, so listeners receive the real room id.
                    long roomId = event.getInnerRoomId();
                    for (DeviceEntity device : bindedDeviceList) {
                        device.setInnerRoomId(roomId);
                    }
                    mInnerRoom.setInnerRoomId(roomId);
                    mInnerRoom.setDeviceInfoList(bindedDeviceList);


                    X2ProgressHUD.showSuccessWithFinish(getString(R.string.room_setting_add_room_success), new X2OverallHUD.OnDialogDismissListener() {
                        @Override
                        public void callFinish() {
                            // 通知本地增加房间信息
                            EventBus.getDefault().post(new LocalRoomEvent(LocalRoomEvent.Event.ADD_ROOM_SUCCESS, mInnerRoom));
                            finish();
                        }
                    }, 0L);


                }
                    break;

                case CHANGE_INNER_ROOM_MEMBER_OK: {
                    event.getInnerRoomId();
                    // On dismiss the edited entity is posted as MODIFY_ROOM_SUCCESS, then the
                    // screen finishes.
                    X2ProgressHUD.showSuccessWithFinish(getString(R.string.room_setting_change_device_success), new X2OverallHUD.OnDialogDismissListener() {
                        @Override
                        public void callFinish() {
                            // 通知本地修改房间信息
                            EventBus.getDefault().post(new LocalRoomEvent(LocalRoomEvent.Event.MODIFY_ROOM_SUCCESS, mInnerRoom));
                            finish();
                        }
                    }, 0L);


                }
                break;
                case CHANGE_INNER_ROOM_MEMBER_FAIL:
                    // Same as a failed create: error HUD, then back, with no local room event
                    // posted.
                    X2ProgressHUD.showErrorWithFinish(getString(R.string.room_setting_change_device_failed),
                            new X2OverallHUD.OnDialogDismissListener() {
                            @Override
                            public void callFinish() {
                                onBackPressed();
                            }
                    }, 0L);
                    break;

        }
    }
}
