/*
 * Shows the logged-in user's shareable experience QR codes for the room they are in. The list is
 * requested on init and comes back as DeviceEvent callbacks on the main thread. Each successful
 * fetch or withdrawal replaces mRoomShareInfoList, resets selectPosition to 0 (or -1 when empty)
 * and redraws through refreshUI; an empty list opens ChooseDeviceActivity after one second. A
 * TRANSFER_DEVICE_LIST event asks for a new code, and when that succeeds the list is fetched again
 * with a delayed image load. Clicks open the full-size code, switch the selected entry, withdraw
 * the selected share or start a new one.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.event.AppMessageEvent;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.GlideImgManager;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.SelectSharedDialog;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.SHUIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowExperienceQRCodeActivity extends BaseActivity {
    private ImageView mIvQRcode;
    private TextView mTvShareName;
    private TextView mTvWxUserCount;
    private TextView mTvPlaceName;
    private TextView mTvShareFrom;
    private TextView mTvShareTo;
    private TextView mTvSelectShared;
    private UserInfo userInfo;
    /**
     * Holds the shares from the latest fetch or withdrawal, with start and end times already
     * converted to milliseconds; it is always cleared and rebuilt, never merged.
     */
    private List<RoomShareEntity> mRoomShareInfoList = new ArrayList<>();
    /**
     * Index into mRoomShareInfoList of the displayed share, or -1 when the list is empty; click
     * handlers check the list size before using it as an index.
     */
    private int selectPosition = 0;
    /**
     * Set only after a generation succeeds and cleared by the next refreshUI that has a QR code
     * name, so exactly one image load is delayed.
     */
    private boolean isGenerateExperienceSuccess;
    /**
     * Built on first use by getTimedate and reused for every later call.
     */
    private SimpleDateFormat sdf;
    /**
     * Opens the device chooser with the current user and room; posted with a delay when no shares
     * exist and removed again in onDestroy.
     */
    private final Runnable mOpenChooserTask = new Runnable() {
        @Override
        public void run() {
            ChooseDeviceActivity.startActivity(ShowExperienceQRCodeActivity.this, userInfo.getUserId(), userInfo.getInRoomId(), 0);
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ShowExperienceQRCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_share_experience_qrcode;
    }

    /**
     * initData must run first because doNetBusiness reads userInfo, and initView must bind the
     * views before any result event writes to them.
     */
    @Override
    protected void init() {
        initData();
        initView();
        doNetBusiness();
    }

    private void initData() {
        userInfo = SHLoginManager.instance().getLoginInfo();
    }

    private void initView() {
        TextView mTvTitle = findViewById(R.id.tv_general_title_page_name);
        mTvTitle.setText(R.string.scan_to_share_experience_title);
        mIvQRcode = findViewById(R.id.iv_share_user_code);
        mTvWxUserCount = findViewById(R.id.tv_share_experience_wx_user_count);
        mTvPlaceName = findViewById(R.id.tv_share_place_name);
        mTvShareName = findViewById(R.id.tv_share_share_name);
        mTvShareFrom = findViewById(R.id.tv_share_from);
        mTvShareTo = findViewById(R.id.tv_share_to);
        mTvSelectShared = findViewById(R.id.tv_share_select_qrcode);
        // Shows the room name once at start; it is not refreshed by any later event.
        mTvPlaceName.setText(SHHotelManager.instance().getInRoomEntity().getRoomName());
    }

    /**
     * The result arrives as GET_APPLETS_EXPERIENCE_QRCODE_INFO events. This is also called again
     * after an expiry event and after a generation succeeds.
     */
    private void doNetBusiness() {
        SHDeviceManager.instance().reqAppletsExperienceQrcodeInfo(userInfo.getUserId(), userInfo.getInRoomId());
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.iv_share_user_code:
                if (mRoomShareInfoList.size() > 0) {
                    // Passes the texts currently on screen, so the detail screen shows whatever
                    // refreshUI last wrote for the selected share.
                    QRCodeInfoActivity.startActivity(this, mTvShareName.getText().toString(), mTvShareFrom.getText().toString(),
                            mTvShareTo.getText().toString(), mRoomShareInfoList.get(selectPosition).getAppletsQrcode());
                }
                break;
            case R.id.tv_share_select_qrcode:
                if (mRoomShareInfoList.size() > 0) {
                    SelectSharedDialog selectSharedDialog = new SelectSharedDialog(this, new SelectSharedDialog.onSelectListener() {
                        @Override
                        public void onSelectPosition(int position) {
                            // Storing the position before refreshUI makes later open and withdraw
                            // clicks act on the newly chosen share.
                            selectPosition = position;
                            refreshUI(selectPosition);
                        }
                    });
                    selectSharedDialog.show();
                    selectSharedDialog.setList(mRoomShareInfoList);
                } else {
                    MyToast.show(getApplicationContext(), getString(R.string.general_share_no_select));
                }
                break;
            case R.id.tv_cancel_share_qrcode:
                if (mRoomShareInfoList.size() > 0) {
                    AlertEditDialog sureCancel = new AlertEditDialog(this).builder()
                            .setCancelable(true)
                            .setMsg(getString(R.string.scan_to_experience_sure_cancel_qrcode))
                            .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //nothing
                                }
                            })
                            .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Withdraws the selected share; the WITHDRAW success event
                                    // brings the list that replaces the current one.
                                    SHDeviceManager.instance().reqWithdrawAppletsExperienceRight(userInfo.getUserId(), mRoomShareInfoList.get(selectPosition).getShareId());
                                }
                            });
                    sureCancel.show();
                } else {
                    MyToast.show(this, getString(R.string.general_share_no_select));
                }
                break;
            case R.id.tv_new_share_qrcode:
                ChooseDeviceActivity.startActivity(this, userInfo.getUserId(), userInfo.getInRoomId(), 0);
                break;

        }
    }

    /**
     * Formats epoch milliseconds with a pattern of the form yyyy, year suffix, MM, month suffix,
     * dd, day suffix, HH:mm, using localized suffix strings. The pattern is fixed the first time
     * this runs.
     */
    public String getTimedate(long time) {
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy" + getString(R.string.general_deadline_year) + "MM" + getString(R.string.general_deadline_month) + "dd" + getString(R.string.general_deadline_day) + "HH:mm");
        }
        return sdf.format(new Date(time));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExperienceEvent(DeviceEvent deviceEvent) {
        switch (deviceEvent.getEvent()) {
            case GET_APPLETS_EXPERIENCE_QRCODE_INFO_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;
            case GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED:
                X2ProgressHUD.dismiss();
                MyToast.showLong(this, getString(R.string.share_experience_info_init_failed));
                break;
            // An expired list is not shown; it is requested again at once, which can repeat if the
            // server keeps reporting expiry.
            case GET_APPLETS_EXPERIENCE_QRCODE_INFO_EXPIRED:
                X2ProgressHUD.dismiss();
                MyToast.show(this, getString(R.string.share_experience_experied_recreate));
                doNetBusiness();
                break;
            case GET_APPLETS_EXPERIENCE_QRCODE_INFO_SUCCESS:
                X2ProgressHUD.dismiss();
                mRoomShareInfoList.clear();
                for (SHBaseDefine.RoomShareInfo roomShareInfo : deviceEvent.getExperienceQRcodeInfo().getRoomShareInfoListList()) {
                    RoomShareEntity roomShareEntity = ProtoBuf2JavaBean.getRoomShareEntity(roomShareInfo);
                    // Converts server seconds to the milliseconds that getTimedate expects, e.g.
                    // 90 becomes 90000.
                    roomShareEntity.setStartTime(roomShareInfo.getStartTime() * 1000L);
                    roomShareEntity.setEndTime(roomShareInfo.getEndTime() * 1000L);
                    mRoomShareInfoList.add(roomShareEntity);
                }
                if (mRoomShareInfoList.size() > 0) {
                    selectPosition = 0;
                } else {
                    selectPosition = -1;
                }
                refreshUI(selectPosition);
                if (mRoomShareInfoList.size() <= 0) {
                    // With nothing to show, the device chooser opens after 1000 ms so the user can
                    // create a share.
                    X2App.getMainHandler().postDelayed(mOpenChooserTask, 1000);
                }
                break;
            case REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_ING:
                // Shows the spinner only when none is visible, so an ongoing wait is not
                // restarted.
                if (!X2ProgressHUD.isShowing()) {
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;
            case REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_FAILED:
                X2ProgressHUD.showError(getString(R.string.share_experience_qrcode_create_failed));
                break;
            case REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_SUCCESS:
                // Makes the next refreshUI wait one second before loading the new image.
                isGenerateExperienceSuccess = true;
                X2ProgressHUD.dismiss();
                doNetBusiness();
                break;
            case WITHDRAW_APPLETS_EXPERIENCE_QRCODE_ING:
                if (!X2ProgressHUD.isShowing()) {
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;
            case WITHDRAW_APPLETS_EXPERIENCE_QRCODE_FAILED:
                X2ProgressHUD.showError(getString(R.string.share_experience_refresh_qrcode_failed));
                break;
            case WITHDRAW_APPLETS_EXPERIENCE_QRCODE_SUCCESS:
                X2ProgressHUD.dismiss();
                MyToast.show(this, getString(R.string.share_experience_withdraw_recreate));
                mRoomShareInfoList.clear();
                // The event's entities are changed in place and arrive in seconds, so they get the
                // same times-1000 conversion as the fetch path.
                for (RoomShareEntity roomShareEntity : deviceEvent.getRoomShareEntityList()) {
                    roomShareEntity.setStartTime(roomShareEntity.getStartTime() * 1000L);
                    roomShareEntity.setEndTime(roomShareEntity.getEndTime() * 1000L);
                    mRoomShareInfoList.add(roomShareEntity);
                }
                // select
                if (mRoomShareInfoList.size() > 0) {
                    selectPosition = 0;
                } else {
                    selectPosition = -1;
                }
                Log.e("selectPosition", selectPosition + "");
                refreshUI(selectPosition);
                if (mRoomShareInfoList.size() <= 0) {
                    X2App.getMainHandler().postDelayed(mOpenChooserTask, 1000);
                }

                break;
        }
    }

    /**
     * Returns true, and posts a sticky expired event, when the end time is at or before the
     * current epoch second. The GET_APPLETS_EXPERIENCE_QRCODE_INFO_EXPIRED branch of
     * onExperienceEvent handles that event.
     */
    public boolean isQrcodeOut(RoomShareEntity roomShareEntity) {
        boolean result = false;
        long endTime = roomShareEntity.getEndTime();
        // 超过结束时间
        if (endTime <= System.currentTimeMillis() / 1000) {
            EventBus.getDefault().postSticky(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_EXPIRED));
            result = true;
        }
        return result;
    }

    // 选择更新时
    private void refreshUI(int selectPosition) {
        // A negative position means the list is empty, so every view falls back to placeholder
        // text and the default image.
        if (selectPosition >= 0) {
            RoomShareEntity roomShareEntity = mRoomShareInfoList.get(selectPosition);
            Log.e("test", roomShareEntity.getAppletsQrcode());
            if (!TextUtils.isEmpty(roomShareEntity.getAppletsQrcode())) {
                // The flag is checked only when the share has a QR code name, so a share without
                // one leaves it set for the next refresh.
                if (isGenerateExperienceSuccess) {
                    isGenerateExperienceSuccess = false;
                    X2App.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The image URL is the configured login server, then an extra fixed
                            // path segment unless a fixed host string contains that server value,
                            // then the backimages/appletsQrCode path and the QR code name.
                            GlideImgManager.loadNormalImg(ShowExperienceQRCodeActivity.this, SHUIHelper.getRealAvatarUrl(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER) + ("https://smart.example".indexOf(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)) != -1 ? "" : "/xiuxiusmart") + "/backimages/" + "appletsQrCode/" + roomShareEntity.getAppletsQrcode()), R.drawable.ic_qrcode_default_bg, R.drawable.ic_qrcode_default_bg, mIvQRcode);
                        }
                    }, 1000);
                } else {
                    GlideImgManager.loadNormalImg(this, SHUIHelper.getRealAvatarUrl(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER) + ("https://smart.example".indexOf(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)) != -1 ? "" : "/xiuxiusmart") + "/backimages/" + "appletsQrCode/" + roomShareEntity.getAppletsQrcode()), R.drawable.ic_qrcode_default_bg, R.drawable.ic_qrcode_default_bg, mIvQRcode);

                }

            } else {
                // With no QR code name, the default background is shown instead of a network load.
                mIvQRcode.setImageResource(R.drawable.ic_qrcode_default_bg);
            }
            mTvWxUserCount.setText(roomShareEntity.getAppletsHitCount() + "");
            mTvShareName.setText(roomShareEntity.getShareName());
            // Start and end are already in milliseconds here, which getTimedate requires.
            mTvShareFrom.setText(getTimedate(roomShareEntity.getStartTime()));
            mTvShareTo.setText(getTimedate(roomShareEntity.getEndTime()));
        } else {
            mTvShareName.setText(getString(R.string.general_share_no_select));
            mTvShareFrom.setText(getString(R.string.general_share_no_select));
            mTvShareTo.setText(getString(R.string.general_share_no_select));
            mIvQRcode.setImageResource(R.drawable.ic_qrcode_default_bg);
            mTvWxUserCount.setText("0");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppletsMessge(AppMessageEvent appMessageEvent) {
        switch (appMessageEvent.getEvent()) {
            case MESSAGE_APPLETS_COUNT_CHANGE:
                // Matches entries by share id and updates the stored hit count. The visible
                // counter changes only when the match is the selected entry; other entries show
                // the new count when selected later.
                long appletsShareId = appMessageEvent.getAppletsShareId();
                long appletsCount = appMessageEvent.getAppletsCount();
                if (mRoomShareInfoList != null && mRoomShareInfoList.size() > 0) {
                    for (int i = 0; i < mRoomShareInfoList.size(); i++) {
                        RoomShareEntity roomShareEntity = mRoomShareInfoList.get(i);
                        if (roomShareEntity.getShareId() == appletsShareId) {
                            roomShareEntity.setAppletsHitCount((int) appletsCount);
                            mRoomShareInfoList.set(i, roomShareEntity);
                            if (i == selectPosition) {
                                mTvWxUserCount.setText(appletsCount + "");
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs off the main thread. It forwards the devices, share name and end time from the event as
     * a generation request, whose outcome comes back as REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE
     * events.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLocalDeviceMessage(LocalDeviceEvent localDeviceEvent) {
        switch (localDeviceEvent.getEvent()) {
            case TRANSFER_DEVICE_LIST:
                // generate an applets qrcode for the transferred devices
                List<DeviceEntity> deviceEntityList = localDeviceEvent.getDeviceEntityList();
                long endQRCodeForApplets = localDeviceEvent.getEndQRCodeForApplets();
                String shareName = localDeviceEvent.getShareName();
                SHDeviceManager.instance().reqGenerateExperienceQRCodeForApplets(userInfo.getUserId(), userInfo.getInRoomId(), deviceEntityList, shareName, endQRCodeForApplets);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending chooser launch so it cannot open after this screen is gone.
        X2App.getMainHandler().removeCallbacks(mOpenChooserTask);
        super.onDestroy();
    }
}
