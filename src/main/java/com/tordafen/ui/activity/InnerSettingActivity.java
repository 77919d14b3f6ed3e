/*
 * Lets the user view and change the in-room Zigbee association permit, and clear the gateway's
 * Zigbee network data. On start it asks the local server for the current permit state. The reply
 * arrives as a GatewayEvent on the main thread and sets the switch without re-triggering its
 * listener. Toggling the switch sends the new state as 1 or 0, and a failed set flips the switch
 * back. Clear results show a toast only when their gateway id matches the current room's gateway.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.tordafen.R;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLocalServerManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyToast;
import com.zhy.autolayout.AutoRelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InnerSettingActivity extends BaseActivity {

    /**
     * Mirrors the permit state. A user toggle sends a set request, while event replies change it
     * through setCheckedNoEvent, which does not.
     */
    private SwitchButton mZigbeePermit;
    private AutoRelativeLayout mRlClearZigbee;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_innersetting;
    }

    public static void startActivity(Context ctx) {

        Intent intent = new Intent();
        intent.setClass(ctx, InnerSettingActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void init() {
        // The view is bound first, so mZigbeePermit is already set when initData sends the request
        // whose reply writes to it.
        initView();
        initData();
    }

    private void initData() {
        // Asks for the current permit state for the logged-in user's room; the answer comes back
        // as GET_ZIGBEE_PERMIT_STATE_SUCCESS or GET_ZIGBEE_PERMIT_STATE_FAIL.
        SHLocalServerManager.instance().reqGetAssociatePermitSta(
                (SHLoginManager.instance().getLoginId()),
                SHLoginManager.instance().getLoginInfo().getInRoomId());
    }

    private void initView() {
        ((TextView) this.findViewById(R.id.tv_general_title_page_name)).setText(R.string.setting_general_inner);
        mZigbeePermit = (SwitchButton) findViewById(R.id.iv_zigbee_permit_switch_btn);
        setListener();
    }


    private void setListener() {
        mZigbeePermit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sends permit value 1 and unchecked sends 0; the outcome comes back as
                // SET_ZIGBEE_PERMIT_* events.
                if (isChecked == true) {
                    SHLocalServerManager.instance().reqSetAssociateZigbeePermit(
                            SHLoginManager.instance().getLoginId(),
                            SHHotelManager.instance().getInRoomEntity().getRoomId(),
                            1);
                } else {
                    SHLocalServerManager.instance().reqSetAssociateZigbeePermit(
                            SHLoginManager.instance().getLoginId(),
                            SHHotelManager.instance().getInRoomEntity().getRoomId(),
                            0);
                }
            }
        });
    }

    /**
     * Dispatches taps by view id. The title's left item closes the screen, and the clear row asks
     * the gateway manager to wipe Zigbee network info for the current room's gateway.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:
                this.finish();
                break;
            case R.id.rl_safe_item_clear_zigbeet:
                SHGatewayManager.instance().reqCleanZigBeeNetWorkInfo(
                        SHLoginManager.instance().getLoginInfo().getUserId(),
                        SHHotelManager.instance().getInRoomEntity().getGatewayId());
                break;
        }
    }

    /**
     * 根据获取的权限设置开关状态
     *
     * @param notifyStatus
     * @param sB
     */
    private void setNotificationSwitchStatus(int notifyStatus, SwitchButton sB) {
        // Only 1 and 0 are mapped, so any other status leaves the switch as it is.
        // setCheckedNoEvent keeps the change from firing the listener, so no set request is echoed
        // back.
        if (notifyStatus == 1) {
            sB.setCheckedNoEvent(true);
        } else if (notifyStatus == 0) {
            sB.setCheckedNoEvent(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayMsgEvent(GatewayEvent event) {
        switch (event.getEvent()) {
            case GET_ZIGBEE_PERMIT_STATE_SUCCESS:
                int permit_state = event.getPermitState();
                setNotificationSwitchStatus(permit_state, mZigbeePermit);
                break;
            case GET_ZIGBEE_PERMIT_STATE_FAIL:
                MyToast.showLong(InnerSettingActivity.this, getString(R.string.setting_zigbee_permit_get_fail));
                break;
            case SET_ZIGBEE_PERMIT_SUCCESS:
                X2ProgressHUD.showSuccess(getString(R.string.setting_zigbee_permit_get_success));
                break;
            case SET_ZIGBEE_PERMIT_FAIL:
                X2ProgressHUD.showError(getString(R.string.setting_zigbee_permit_set_fail));
                // The switch already shows the user's new state, so inverting it without firing
                // the listener restores the state from before the failed toggle; for example,
                // turned on and then failed goes back to off.
                mZigbeePermit.setCheckedNoEvent(mZigbeePermit.isChecked() ? false : true);
                break;
            case SET_ZIGBEE_PERMIT_IMG:
                X2ProgressHUD.showProgress(getString(R.string.setting_zigbee_permit_get_ing));
                break;
            case CLEAN_ZIGBEE_NERWORK_INFO_FAIL:
                // Results for other gateways are ignored, so only this room's gateway produces a
                // toast.
                if (SHHotelManager.instance().getInRoomEntity().getGatewayId() == event.getGatewayId())
                    MyToast.show(this.getApplicationContext(), this.getString(R.string.tip_clear_zigbee_fail));
                break;
            case CLEAN_ZIGBEE_NERWORK_INFO_SUCCESS:
                if (SHHotelManager.instance().getInRoomEntity().getGatewayId() == event.getGatewayId())
                    MyToast.show(this.getApplicationContext(), this.getString(R.string.tip_clear_zigbee_success));
                break;
            default:
                break;
        }
    }
}
