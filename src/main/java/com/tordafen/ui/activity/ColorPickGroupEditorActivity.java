/*
 * Shows the RF nodes linked to one box device and lets the user control, edit, delete and group
 * them. The box arrives as a serialized intent extra, and init reads it, builds the views and
 * adapter, then asks SHDeviceManager for the node list. Requests go out through SHDeviceManager,
 * and answers come back as EventBus events on the main thread, which replace or patch deviceList
 * and redraw it through updateDeviceList. A title button flips isSetingGroup, which shows
 * checkboxes and the create-group button; a successful group notification returns the group tag to
 * the caller and finishes.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tubb.smrv.SwipeMenuRecyclerView;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.adapter.ColorGroupAdapter;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorPickGroupEditorActivity extends BaseActivity {
    /**
     * Intent extra keys written by startActivity and read back in init, so both sides must use the
     * same strings.
     */
    private static final String DEVICE_ENTITY = "DeviceEntity";
    private static final String GROUP_TAG = "GroupTag";
    private TextView mTvPageTitle,mBtnSetGroup,mBtnToken,mTvGroupCount,mTvRight;
    private SwipeMenuRecyclerView mRecycleView;
    private DeviceEntity boxEntity;
    /**
     * Starts empty so updateDeviceList has a list before the first node list arrives; it is later
     * replaced wholesale by GET_RFNODE_LIST_SUCCESS and onResume, and patched in place by update
     * events.
     */
    private List<DeviceEntity> deviceList = new ArrayList<DeviceEntity>();
    private ColorGroupAdapter deviceAdapter;

    /**
     * Read from the intent in init; the CREATE_RFGROUP_NOTIFY_SUCCESS handler declares a local of
     * the same name that shadows it.
     */
    private int groupTag;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_colorpick_list;
    }

    /**
     * The context must be an Activity because it is cast to start this screen for a result with
     * request code COLOR_PICK_LIST; the caller sees resultCode COLOR_PICK_LIST and the PICK_TAG
     * extra only after a group is created.
     */
    public static void startActivity(Context context, DeviceEntity deviceEntity,int groupTag) {
        Intent t = new Intent();
        t.setClass(context, ColorPickGroupEditorActivity.class);
        t.putExtra(DEVICE_ENTITY, deviceEntity);
        t.putExtra(GROUP_TAG, groupTag);
        ((Activity) context).startActivityForResult(t,COLOR_PICK_LIST);
    }
    @Override
    protected void init() {
        // Result 0 is Activity.RESULT_CANCELED, so leaving by back or the title button reports a
        // cancel unless the group-created branch later overwrites it.
        setResult(0);
        // boxEntity must be read before initView, which uses its name and hands it to the adapter,
        // and initView must run before initData, which touches mBtnToken and the adapter.
        boxEntity =  (DeviceEntity)getIntent().getSerializableExtra(DEVICE_ENTITY);
        groupTag = getIntent().getIntExtra(GROUP_TAG,0);
        initView();
        initData();
    }

    private void initData() {
         // Draws whatever deviceList holds, which is empty at first, before the server reply
         // arrives.
         updateDeviceList(isSetingGroup);
        // A token status below 2 offers the take-token button; the create-group branch in onClick
        // refuses with the same threshold, and the token success notification sets the status to
        // 2.
        if(boxEntity.getRfTokenStatus()<2) {
            mBtnToken.setVisibility(View.VISIBLE);
        }
        else {
            mBtnToken.setVisibility(View.GONE);
        }
        // The reply arrives as GET_RFNODE_LIST_* events in onLightStateChange.
        SHDeviceManager.instance().reqRfNodeList(SHLoginManager.instance().getLoginId(),boxEntity.getLocationId(),boxEntity.getMac());
    }
    private void initView() {
        mTvPageTitle = (TextView)findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(boxEntity.getDeviceName());
        mTvRight = (TextView)findViewById(R.id.tv_general_title_right);
        mTvRight.setText(R.string.color_pick_set_rf_token);
        mTvGroupCount =(TextView)findViewById(R.id.txt_color_pick_group_count);
        mBtnToken =(TextView)findViewById(R.id.activity_color_pick_takeToken);
        mBtnSetGroup = (TextView)findViewById(R.id.activity_color_pick_createGroup);
        mRecycleView = (SwipeMenuRecyclerView) findViewById(R.id.recycleview_color_group);
        // Looked up before initDeviceList because setListener attaches a click handler to it.
        ivCheckAll = (ImageView)findViewById(R.id.iv_color_group_item_is_select);
        initDeviceList();
    }
    private void initDeviceList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, 0));
        deviceAdapter = new ColorGroupAdapter(this,boxEntity);
        mRecycleView.setAdapter(deviceAdapter);
        // Called only after deviceAdapter exists, since setListener registers the item listener on
        // it.
        setListener();
    }



    /**
     * Group-selection mode, false at start; the title's right button toggles it, and every redraw
     * passes it to the adapter as checkbox visibility.
     */
    private boolean isSetingGroup;
    /**
     * Pushes the list into the adapter, updates the linked-count text and syncs the check-all
     * icon. The null guard covers onResume, where the manager's list is assigned directly. The
     * icon is selected when the selected count equals the list size, so with an empty list and
     * nothing selected, 0 equals 0 and it shows selected.
     */
    private  void  updateDeviceList(boolean checkboxVisible)
    {
        if (deviceList != null) {
            deviceAdapter.updateAdminShareList(deviceList,checkboxVisible);
            mTvGroupCount.setText(getString(R.string.color_croup_linked,deviceList.size()+""));
            if(deviceList.size()==deviceAdapter.getSelectList().size())
                ivCheckAll.setSelected(true);
            else
                ivCheckAll.setSelected(false);
        }
    }
    private ImageView ivCheckAll;

    private void setListener() {
        ivCheckAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the icon toggles between selecting every row and clearing them, and
                // keeps the icon state matched.
                if (ivCheckAll.isSelected()) {
                    deviceAdapter.cancelAll();
                    ivCheckAll.setSelected(false);
                } else {
                    deviceAdapter.selectAll();
                    ivCheckAll.setSelected(true);
                }
            }
        });
        deviceAdapter.setOnItemClickListener(new ColorGroupAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, DeviceEntity deviceEntity) {

                // Outside group mode a row tap controls that single node; in group mode the tap
                // sends nothing here.
                if(!isSetingGroup) {
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(deviceEntity.getDeviceId());
                    int type = deviceEntity.getDeviceHistoryStatusType();
                    // toggle: closed (0) -> open (1), otherwise -> closed
                    SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(),SHLoginManager.instance().getLoginInfo().getInRoomId(),ids,type==DBConstant.DEVICE_HISTORY_STATUS_CLOSED? 1:0,0);
                }
            }

            @Override
            public void onEditClick(View view, int position, DeviceEntity bean) {
                ModifyDeviceInfoActivity.startActivity(ColorPickGroupEditorActivity.this,bean);
            }

            @Override
            public void onDeleteClick(View view, int position, DeviceEntity bean) {
                // Deletion only goes out after the user confirms; the outcome arrives as
                // REQ_DELETE_DEVICE_* events, which remove the row.
                new AlertEditDialog(ColorPickGroupEditorActivity.this).builder()
                        .setMsg(getString(R.string.device_setting_delete_warning_01)+bean.getDeviceName()+getString(R.string.device_setting_delete_warning_02))
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SHDeviceManager.instance().reqDeleteDevice(SHLoginManager.instance().getLoginId(),bean);
                            }
                        }).show();
            }
            @Override
            public void onImageClick(View view, int position, DeviceEntity bean) {
                // Picks the control screen by category: toys and current boxes get their own
                // screens, and any other category opens ColorPickActivity with 1.
                switch (bean.getDeviceCategory())
                {
                    case DBConstant.DEVICE_CATEGORY_PERSONAL_TOY:
                        ToyControlActivity.startActivity(ColorPickGroupEditorActivity.this,bean);
                        break;
                    case DBConstant.DEVICE_CATEGORY_YU_CURRENT_BOX:
                        NormalDeviceControlActivity.startActivity(ColorPickGroupEditorActivity.this,bean);
                        break;
                    default:
                        ColorPickActivity.startActivity(ColorPickGroupEditorActivity.this,bean,1);
                        break;
                }
            }
            @Override
            public void onNameClick(View view, int position, DeviceEntity bean) {
                Log.e("test","Name Click");
            }

            @Override
            public void onCheckClick() {
                // Re-syncs the check-all icon after a single checkbox changes, using the same
                // count comparison as updateDeviceList.
                if(deviceList.size()==deviceAdapter.getSelectList().size())
                    ivCheckAll.setSelected(true);
                else
                    ivCheckAll.setSelected(false);
            }
        });
    }

    /**
     * Carries the PICK_TAG extra that is returned to the caller when a group is created.
     */
    private Intent data = new Intent();
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                onBackPressed();
                break;
            case R.id.iv_color_pick_scan:
                // Scanning needs a gateway, since its SSID is passed to the scan screen along with
                // the box.
                if(SHGatewayManager.instance().getGatewayEntity()==null){
                    MyToast.show(this,getString(R.string.zhaoyun_config_no_gateway));
                }
                else {
                    Log.e("test", "" + boxEntity.getMac());
                    ShowScannedRfBoxDeviceActivity.startActivity(this, SHGatewayManager.instance().getGatewayEntity().getSsid(), false, false,boxEntity);
                }
                break;
            case R.id.activity_color_pick_takeToken:
                // The token result reaches onLightStateChange as SET_TOKEN_* events and then as
                // CREATE_RFGROUP_NOTIFY_* events with a tag from 21 to 70.
                SHDeviceManager.instance().reqTakeToken(SHLoginManager.instance().getLoginId(), SHHotelManager.instance().getInRoomEntity().getRoomId(),boxEntity.getDeviceId());
                break;
            case R.id.activity_color_pick_createGroup:
                // Grouping is refused until the box token status reaches 2.
                if(boxEntity.getRfTokenStatus()<2){
                    MyToast.show(getApplicationContext(),getString(R.string.zhaoyun_config_no_token));
                }
                else {
                    // Only the MACs of the checked rows are sent, so three checked nodes give a
                    // three-entry MAC list; with none checked, the request is skipped and a toast
                    // is shown instead.
                    List<DeviceEntity> list = deviceAdapter.getSelectList() != null ? deviceAdapter.getSelectList() : new ArrayList<DeviceEntity>();
                    ArrayList<String> deviceMacs = new ArrayList<>();
                    for (DeviceEntity et : list) {
                        deviceMacs.add(et.getMac());
                    }
                    if(deviceMacs.size()>0) {
                        SHDeviceManager.instance().reqRfCheckList(SHLoginManager.instance().getLoginId(), SHHotelManager.instance().getInRoomEntity().getRoomId(), boxEntity.getDeviceId(), deviceMacs);
                    }
                    else
                        MyToast.show(getApplicationContext(),getString(R.string.device_control_switch_bind_limit));
                }
                break;
            case R.id.tv_general_title_right:
                // Leaving group mode hides the create button and check-all icon; entering it shows
                // them and relabels the button to finish. The flag flips afterwards, and the
                // redraw then applies the new checkbox visibility.
                if(isSetingGroup){
                    mTvRight.setText(R.string.color_pick_set_rf_token);
                    mBtnSetGroup.setVisibility(View.GONE);
                    ivCheckAll.setVisibility(View.GONE);
                }else{
                    mTvRight.setText(R.string.general_finish);
                    mBtnSetGroup.setVisibility(View.VISIBLE);
                    ivCheckAll.setVisibility(View.VISIBLE);
                }
                isSetingGroup = ! isSetingGroup;
                updateDeviceList(isSetingGroup);
                break;

        }

    }
    /**
     * Used both as the request code in startActivity and as the result code set on a successful
     * group creation.
     */
    public static final int COLOR_PICK_LIST =399;
    public static final String PICK_TAG = "pick_tag";
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLightStateChange(DeviceEvent event) {
        // Every subscriber here runs on the main thread, so the UI calls need no thread switch.
        switch (event.getEvent()) {
            case REQ_DEVICE_INFO_SUCCESS:
                // Ignores info for any device other than this box.
                if(event.getDeviceEntity().getDeviceId()!=boxEntity.getDeviceId())
                    break;
                boxEntity = event.getDeviceEntity();
                // Only a device of category 4096 updates the token button here. boxEntity is
                // replaced only by info for this same device.
                if(boxEntity.getDeviceCategory()== DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY)
                {
                    if(boxEntity.getRfTokenStatus()<2) {
                        mBtnToken.setVisibility(View.VISIBLE);
                    }
                    else {
                        mBtnToken.setVisibility(View.GONE);
                    }
                }
                break;
            case GET_RFNODE_LIST_ING:
                X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                break;
            case GET_RFNODE_LIST_SUCCESS:
                X2ProgressHUD.dismiss();
                deviceList = event.getRfNodeList();
                updateDeviceList(isSetingGroup);
                break;
            case GET_RFNODE_LIST_FAILED:
                X2ProgressHUD.showError(getString(R.string.color_pick_get_group_fail));
                break;
            case SET_TOKEN_ING:
                X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                break;
            case SET_TOKEN_FAILED:
                X2ProgressHUD.showError(getString(R.string.zhaoyun_config_settoken_fail));
                break;
            case SET_TOKEN_SUCCESS:
                // SET_TOKEN_SUCCESS does not end the flow: it shows another progress message, and
                // the outcome is settled by a CREATE_RFGROUP_NOTIFY_* event with a tag from 21 to
                // 70.
                X2ProgressHUD.showProgress(getString(R.string.color_pick_set_rf_tokken_ing));
                break;
            case CREATE_RFGROUP_ING:
                X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                break;
            case CREATE_RFGROUP_SUCCESS:
                // Likewise, group creation is settled only by a notify event with a tag from 71 to
                // 120.
                X2ProgressHUD.showProgress(getString(R.string.color_pick_create_group_ing));
                break;
            case CREATE_RFGROUP_FAILED:
                X2ProgressHUD.showError(getString(R.string.color_pick_create_group_fail));
                break;
            case CREATE_RFGROUP_NOTIFY_SUCCESS:
                // tags 21-70 report the token result, 71-120 a created group
                final int groupTag = event.getGroupTag();
                // A tag of 0, or any tag outside both ranges, is ignored. Example: tag 45 stores
                // token status 2 and hides the token button. Tag 85 shows the success message;
                // when that message closes after the 1200 passed in, the handler returns 85 under
                // PICK_TAG with result code 399 and finishes. The local must be final because the
                // anonymous listener reads it.
                if (groupTag != 0) {
                    if((groupTag>=21)&&(groupTag<=70))
                    {
                        boxEntity.setRfTokenStatus(2);
                        mBtnToken.setVisibility(View.GONE);
                        X2ProgressHUD.showSuccess(getString(R.string.zhaoyun_config_settoken_success));
                    }
                    else if(groupTag >=71&&groupTag<=120)
                    {
                        X2ProgressHUD.showSuccessWithFinish(getString(R.string.color_pick_create_group_succ),
                                new X2OverallHUD.OnDialogDismissListener() {
                                    @Override
                                    public void callFinish() {
                                        X2ProgressHUD.dismiss();
                                        data.putExtra(PICK_TAG,groupTag);
                                        ColorPickGroupEditorActivity.this.setResult(COLOR_PICK_LIST,data);
                                        finish();
                                    }
                                }, 1200);

                    }
                }
                break;
            case CREATE_RFGROUP_NOTIFY_FAILED:
                // The same tag ranges decide which failure text appears; other tags show nothing.
                if(event.getGroupTag()>=21&&event.getGroupTag()<=70)
                    X2ProgressHUD.showError(getString(R.string.zhaoyun_config_settoken_fail));
                else if(event.getGroupTag()>=71&&event.getGroupTag()<=120)
                    X2ProgressHUD.showError(getString(R.string.color_pick_create_group_fail));
                break;

            case UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN:
                X2ProgressHUD.showInfo(getString(R.string.device_control_too_often));
                break;
            case UPDATE_DEVICE_HISTORY_OTHERS_USING:
                X2ProgressHUD.showInfo(getString(R.string.device_control_others_using));
                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_FAIL:
                X2ProgressHUD.showError(getString(R.string.device_toggle_failed));
                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_NET_FAIL:
            case REQ_DELETE_DEVICE_NET_FAIL:
                X2ProgressHUD.showError(getString(R.string.general_fail_to_connect_server));
                break;
            case REQ_DELETE_DEVICE_NET_TIMEOUT:
            case UPDATE_DEVICE_HISTORY_BY_APP_NET_TIMEOUT:
                X2ProgressHUD.showError(getString(R.string.general_connect_server_time_out));
                break;
            case UPDATE_DEVICE_HISTORY_BY_SERVER:
                DeviceEntity serverUpdateDevice = event.getDeviceEntity();
                // Only light-category updates are applied; every row with the same id is replaced,
                // since the loop does not stop at the first match.
                if(serverUpdateDevice!=null&&serverUpdateDevice.getDeviceCategory()== DBConstant.DEVICE_CATEGORY_YU_LIGHT) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        DeviceEntity entity = deviceList.get(i);
                        if (entity.getDeviceId() == serverUpdateDevice.getDeviceId()) {
                            deviceList.set(i, serverUpdateDevice);
                        }
                    }
                    updateDeviceList(isSetingGroup);
                }
                break;
            case UPDATE_DEVICE_HISTORY_BY_APP_OK:
                X2ProgressHUD.dismiss();
                for (int i = 0; i < deviceList.size(); i++) {
                    DeviceEntity entity = deviceList.get(i);
                    // Only the first id in the event is compared, matching onItemClick, which
                    // sends one id; the row's status is updated in place.
                    if (event.getCurrentDeviceIdList().size() > 0 &&entity.getDeviceId() == event.getCurrentDeviceIdList().get(0)) {
                        entity.setDeviceHistoryStatusType(event
                                .getLatestDeviceStatus());
                        deviceList.set(i, entity);
                    }
                }
                updateDeviceList(isSetingGroup);
                break;
            case REQ_DELETE_DEVICE_ING:
                X2ProgressHUD.showProgress(getString(R.string.device_setting_deleting), X2OverallHUD.SVProgressHUDMaskType.Black);
                break;
            case REQ_DELETE_DEVICE_FAIL:
                X2ProgressHUD.showError(getString(R.string.device_setting_delete_failed));
                break;
            case REQ_DELETE_DEVICE_OK:
                X2ProgressHUD.showSuccess(getString(R.string.general_success));
                // When the in-room entity reports isBindingZhaoYun, a toast asks the user to
                // rebind after the deletion.
                if(SHHotelManager.instance().getInRoomEntity().isBindingZhaoYun()) {
                    MyToast.show(getApplicationContext(),getString(R.string.toast_rebind_zhaoyun));
                }
                DeviceEntity device = event.getDeviceEntity();
                // Removes the first row with the deleted id through the iterator, so removing
                // while looping does not throw ConcurrentModificationException.
                for(Iterator<DeviceEntity> iterable = deviceList.iterator();iterable.hasNext();){
                    DeviceEntity entity =iterable.next();
                    if(entity.getDeviceId()==device.getDeviceId()){
                        iterable.remove();
                        break;
                    }
                }
                updateDeviceList(isSetingGroup);
                break;
            default:
                // Any other event is only logged.
                Log.e("onLightStateChange", this.getClass().getName() + ":" + event.getEvent());
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalDeviceEvent event) {
        switch (event.getEvent()) {
            // Replaces the first row whose id matches the modified device; the list is redrawn
            // even when the event carries no entity.
            case MODIFY_DEVICE_INFO_SUCCESS:
                DeviceEntity entity = event.getDeviceInfoBean();
                if(entity!=null)
                {
                    for(int i = 0;i<deviceList.size();i++){
                        DeviceEntity device = deviceList.get(i);
                        if(device.getDeviceId()== entity.getDeviceId()){
                            deviceList.set(i,entity);
                            break;
                        }
                    }
                }
                updateDeviceList(isSetingGroup);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from SHDeviceManager's RF list each time the screen returns to the front, so
        // changes made on other screens show; a null here is left to updateDeviceList's guard.
        deviceList = SHDeviceManager.instance().getRfDeviceList();
        updateDeviceList(isSetingGroup);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress message so it does not stay up over the next screen.
        X2ProgressHUD.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalMessage(GatewayEvent event) {
        switch (event.getEvent()) {
            // After a QR code is parsed, the node list is requested again so the list reflects the
            // scan.
            case QRCODE_PARSE_OVER_NOTIFY_SUCCESS:
                SHDeviceManager.instance().reqRfNodeList(SHLoginManager.instance().getLoginId(),boxEntity.getLocationId(),boxEntity.getMac());
                break;
        }
    }
}
