/*
 * Lets the user pick devices from a room to share, name the share, and set an expiry time, then
 * hands the result back to the screen that opened it. The user id, room id and device category
 * come in as intent extras; initDeviceList asks SHDeviceManager for the room's devices, and the
 * reply arrives later as a DeviceEvent on onDeviceMsgEvent, which filters the list and fills the
 * adapter. Row taps and the select-all button both change the checked flags in mDeviceLists and
 * the running selectedCount, then refreshUI syncs the confirm button, select-all label and
 * counter. Confirm posts a LocalDeviceEvent on EventBus and closes the screen.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.ui.adapter.CreateShareDeviceAdapter;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.utils.AnimaltionUtil;
import com.tordafen.utils.RecycleViewDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseDeviceActivity extends BaseActivity{
    public long mUserId;
    public long mRoomId;
    private static final String USER_ID = "user_id";
    private static final String ROOM_ID = "room_id";
    private static final String DEVICE_CATEGORY = "device_category";
    private boolean isSelectAll;
    private TextView mTvSelectAll;
    private TextView mBtConfirm;
    private ImageView mImgDeviceShareNameClean;
    private EditText mTvShareName;
    private TextView mTvSelectedCount;
    private RecyclerView mRvDeviceList;
    private List<DeviceEntity> mDeviceLists;
    private CreateShareDeviceAdapter createShareDeviceAdapter;
    private int selectedCount;
    /**
     * Holds an absolute end time in epoch milliseconds, not a length: it starts at now plus
     * 24*60*1000*60 = 86,400,000 ms, which is 24 hours ahead, and the time picker later replaces
     * it with the picked moment.
     */
    private long qrcodeDuration = System.currentTimeMillis()+24*60*1000*60;
    private TextView mDuration;
    private TimePickerView timePicker;
    public  int mCategory;
    private SimpleDateFormat sdf;

    /**
     * Packs the three values under the private extra keys that initData reads back, so callers
     * must open this screen through here.
     */
    public static void startActivity(Context context,long id,long roomId,int deviceCategory) {
        Intent intent = new Intent();
        intent.putExtra(USER_ID,id);
        intent.putExtra(ROOM_ID,roomId);
        intent.putExtra(DEVICE_CATEGORY,deviceCategory);
        intent.setClass(context, ChooseDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_choose_device;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without extras the ids and category stay 0, and that 0 is what the device-list request
        // sends.
        if(intent.getExtras()!=null){
            mUserId = intent.getLongExtra(USER_ID,0);
            mRoomId = intent.getLongExtra(ROOM_ID,0);
            mCategory = intent.getIntExtra(DEVICE_CATEGORY,0);
        }
        // Starts empty so the select-all and confirm paths can loop over it before any device list
        // has arrived.
        mDeviceLists = new ArrayList<>();
    }

    private void initView() {
        TextView mTvTitle = findViewById(R.id.tv_general_title_page_name);
        mTvTitle.setText(R.string.location_share_config_choose_device_default_title);
        mTvSelectAll = findViewById(R.id.tv_device_share_select_all);
        mTvSelectAll.setVisibility(View.VISIBLE);
        mTvSelectAll.setText(R.string.general_select_all);
        mBtConfirm = findViewById(R.id.tv_device_share_device_list_confirm);
        mDuration = findViewById(R.id.tv_device_share_device_list_duration);
        mImgDeviceShareNameClean = findViewById(R.id.device_share_name_clean);
        mTvSelectedCount = findViewById(R.id.tv_device_share_selected_count);
        mRvDeviceList = findViewById(R.id.rv_device_share_device_list);
        mDuration.setText(getTimedate(qrcodeDuration));
        mTvShareName = findViewById(R.id.tv_device_share_name);
        initDeviceList();
        setListener();
    }

    private void initDeviceList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(X2App.getContext());
        mRvDeviceList.setLayoutManager(layoutManager);
        mRvDeviceList.addItemDecoration(new RecycleViewDivider(X2App.getContext(), LinearLayoutManager.HORIZONTAL, 1, 0));
        createShareDeviceAdapter = new CreateShareDeviceAdapter(X2App.getContext());
        mRvDeviceList.setAdapter(createShareDeviceAdapter);

        // Only sends the request; the list shows up asynchronously through onDeviceMsgEvent, not
        // as a return value.
        SHDeviceManager.instance().reqDeviceLists(mUserId, mRoomId,0,mCategory);
    }

    private void setListener() {
        createShareDeviceAdapter.setOnItemClickListener(new CreateShareDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, DeviceEntity deviceEntity) {
                // The counter is moved using the state before the toggle: a checked row being
                // tapped is about to become unchecked, so the count drops by one.
                boolean isCheck = deviceEntity.isChecked();
                if (isCheck) {
                    selectedCount--;
                } else {
                    selectedCount++;
                }
                for (int i = 0; i < mDeviceLists.size(); i++) {
                    DeviceEntity device = mDeviceLists.get(i);
                    // Rows are matched by device id, so the flag is flipped on the entry held in
                    // mDeviceLists, whichever object the adapter passed in.
                    if (device.getDeviceId() == deviceEntity.getDeviceId()) {
                        device.setChecked(!device.isChecked());
                        mDeviceLists.set(i, device);
                        break;
                    }
                }
                // The adapter gets the whole list back so the tapped row redraws with its new
                // check mark.
                updateDeviceList();
                refreshUI(selectedCount);
            }
        });
        mTvShareName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgDeviceShareNameClean.setVisibility(View.VISIBLE);
                } else {
                    mImgDeviceShareNameClean.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateDeviceList() {
        if (mDeviceLists != null) {
            createShareDeviceAdapter.updateDeviceList(mDeviceLists);
        }
    }

    /**
     * With three devices, a count of 0 disables confirm, 2 enables it and keeps the select-all
     * label, and 3 switches the label to cancel and sets isSelectAll so the next press clears
     * everything.
     */
    private void refreshUI(int selectedCount) {
        if (selectedCount == 0) {
            mBtConfirm.setEnabled(false);
            mTvSelectAll.setText(R.string.general_select_all);
            isSelectAll = false;
        } else if (selectedCount > 0 && selectedCount < mDeviceLists.size()) {
            mBtConfirm.setEnabled(true);
            mTvSelectAll.setText(R.string.general_select_all);
            isSelectAll = false;
        } else {
            mBtConfirm.setEnabled(true);
            mTvSelectAll.setText(R.string.general_select_all_cancel);
            isSelectAll = true;
        }
        mTvSelectedCount.setText(selectedCount + "");
    }

    /**
     * Devices in the three listed categories are kept only when their type is one of the listed
     * types; devices of any other category are all kept, and input order is preserved.
     */
    private List<DeviceEntity> removeDuplicateLogic(List<DeviceEntity> deviceEntityList) {
        List<DeviceEntity> usefulDeviceList = new ArrayList<>();
        // 这几类设备只保留指定的设备类型，其余类别全部保留
        for (DeviceEntity deviceEntity : deviceEntityList) {
            if (deviceEntity.getDeviceCategory() == 0x0200 || deviceEntity.getDeviceCategory() == 0x2300 || deviceEntity.getDeviceCategory() == 0x0A00) {
                if (deviceEntity.getDeviceType() == 0x0202 || deviceEntity.getDeviceType() == 0x2301 ||
                        deviceEntity.getDeviceType() == 0x0203 || deviceEntity.getDeviceType() == 0x2302 ||
                        deviceEntity.getDeviceType() == 0x0A01) {
                    usefulDeviceList.add(deviceEntity);
                }
            } else {
                usefulDeviceList.add(deviceEntity);
            }
        }
        return usefulDeviceList;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                onBackPressed();
                break;
            case R.id.tv_device_share_select_all:
                // Hides the keyboard left open by the share-name field before the list changes.
                hideSoftInput(mTvShareName);
                // Whether this press clears or selects all depends on isSelectAll, which refreshUI
                // last set from the count.
                if (isSelectAll) {
                    selectedCount = 0;
                    refreshUI(selectedCount);
                    for (int i = 0; i < mDeviceLists.size(); i++) {
                        DeviceEntity deviceEntity = mDeviceLists.get(i);
                        deviceEntity.setChecked(false);
                        mDeviceLists.set(i, deviceEntity);
                    }
                } else {
                    selectedCount = mDeviceLists.size();
                    refreshUI(selectedCount);
                    for (int i = 0; i < mDeviceLists.size(); i++) {
                        DeviceEntity deviceEntity = mDeviceLists.get(i);
                        deviceEntity.setChecked(true);
                        mDeviceLists.set(i, deviceEntity);
                    }
                }
                updateDeviceList();
                break;
            case R.id.tv_device_share_device_list_duration:
                //隐藏键盘
                hideSoftInput(mTvShareName);
                initTimePicker();
                break;
            case R.id.tv_device_share_device_list_confirm:
                // The name must be 1 to 18 characters; an empty name also shakes the field, and
                // neither failure closes the screen.
                if (mTvShareName.getText().toString().length() <= 0) {
                    MyToast.show(getApplicationContext(), getString(R.string.location_share_name_required));
                    mTvShareName.startAnimation(AnimaltionUtil.shakeAnimation(4));
                } else if (mTvShareName.getText().toString().length() > 18) {
                    MyToast.show(getApplicationContext(), getString(R.string.location_share_name_long));
                } else {
                    List<DeviceEntity> selectDevices = new ArrayList<>();
                    // Only rows whose checked flag is set are sent.
                    for (DeviceEntity device : mDeviceLists) {
                        if (device.isChecked()) {
                            selectDevices.add(device);
                        }
                    }
                    LocalDeviceEvent event = new LocalDeviceEvent(LocalDeviceEvent.Event.TRANSFER_DEVICE_LIST);
                    event.setDeviceEntityList(selectDevices);
                    // The end time goes out in seconds, so the millisecond value is divided by
                    // 1000.
                    event.setEndQRCodeForApplets(qrcodeDuration/1000);
                    event.setShareName(mTvShareName.getText().toString());
                    EventBus.getDefault().post(event);
                    // Closing right after posting leaves the receiver to act on the event.
                    finish();
                }

                break;
            case R.id.device_share_name_clean:
                mTvShareName.setText("");
                break;
            default:
                break;

        }
    }

    private void hideSoftInput(EditText v) {
        InputMethodManager intputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (intputManager.isActive()) {
            intputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Builds a new picker each time it is opened, preset to the current end time and limited to
     * the span from now to the end of 2050.
     */
    private void initTimePicker() {
        //默认设置为今天
        Calendar startDate = Calendar.getInstance();
        //设置结束日期为指定年份
        Calendar endDate = Calendar.getInstance();
        // Calendar months count from 0, so 11 here is December.
        endDate.set(2050, 11, 31);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(qrcodeDuration));
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Runs when returnData is called from the custom finish button below; it stores
                // the picked time and updates the label.
                qrcodeDuration = date.getTime();
                mDuration.setText(getTimedate(qrcodeDuration));
            }
        })
                .setLayoutRes(R.layout.layout_hammer_time_pickerview, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheels' value to onTimeSelect, and
                                // dismiss then closes the picker; a tap outside or the back key
                                // will not close it.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(getString(R.string.general_year), getString(R.string.general_month), getString(R.string.general_day), getString(R.string.general_hour), getString(R.string.general_min), "")//"年","月","日","时","分","秒"
                .isCenterLabel(true)
                .setDividerColor(0XFFB4B4B4)
                .setContentSize(16)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0)
                .setOutSideCancelable(false)
                .build();
        //点击返回，不关闭选择器
        timePicker.setKeyBackCancelable(false);
        timePicker.show();
    }

    /**
     * The format is built once from localized year, month and day markers and cached in sdf, so
     * later calls only format the given millisecond time.
     */
    public String getTimedate(long time) {
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy" + getString(R.string.general_deadline_year) + "MM" + getString(R.string.general_deadline_month) + "dd" + getString(R.string.general_deadline_day) + "HH:mm");//时间格式
        }
        String times;
        times = sdf.format(new Date(time));//time是long型的
        return times;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handled on the main thread because each case touches views or dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgEvent(DeviceEvent event) {
        switch (event.getEvent()) {
            case LOADING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;
            case LOAD_NET_FAIL:
            case LOAD_NET_TIMEOUT:
            // All three failure kinds are treated the same: close the progress dialog and show one
            // toast.
            case LOAD_FAIL:
                X2ProgressHUD.dismiss();
                MyToast.showLong(X2App.getContext(), R.string.general_get_device_list_fail);
                break;
            case LOAD_OK:
                X2ProgressHUD.dismiss();
                List<DeviceEntity> deviceEntityList = event.getDeviceEntityList();
                if (deviceEntityList != null) {
                    // A new list replaces the old one wholesale after filtering, while a null list
                    // leaves the current one in place.
                    mDeviceLists = removeDuplicateLogic(deviceEntityList);
                    updateDeviceList();
                }
                break;
        }
    }
}
