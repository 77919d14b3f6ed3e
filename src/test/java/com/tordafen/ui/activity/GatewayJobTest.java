/*
 * Runs the gateway settings flows of the logged-in app through the real activities: bridging,
 * Wi-Fi switching, changing the gateway, its password, Zigbee, firmware and cloud binding. Results
 * are checked on screen or against the gateway read back through SHGatewayManager. The setting(),
 * changeGateway() and gateway() helpers share the setup: settings opened once the gateway name is
 * filled, a scanned code handed back as the activity result, and the gateway fetched by the app's
 * own info request. The phone's Wi-Fi, the camera and the HUD text come from AddDeviceJobTest
 * helpers, so the network must be set before a screen reads it.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.provider.Settings;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.GatewayEntity;
import com.tordafen.R;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.ui.widget.DragLayout;
import com.tordafen.ui.widget.WifiDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static com.tordafen.ui.activity.AddDeviceJobTest.GATEWAY_WIFI;
import static com.tordafen.ui.activity.AddDeviceJobTest.camera;
import static com.tordafen.ui.activity.AddDeviceJobTest.hud;
import static com.tordafen.ui.activity.AddDeviceJobTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The gateway: bridging it to the router, changing it, its password, Zigbee, firmware and cloud binding. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewayJobTest extends AppTestBase {

    @Test
    public void gatewayIsBridgedToTheRouter() {
        SettingActivity setting = setting();
        setting.findViewById(R.id.rl_safe_item_bridge_router).performClick();
        CheckGatewayStatusActivity check = waitFor(CheckGatewayStatusActivity.class);
        // Next stays disabled until the status checker is ticked, so the checker must be clicked
        // before Next.
        assertFalse(check.findViewById(R.id.tv_check_gateway_status_next).isEnabled());
        check.findViewById(R.id.iv_confirm_gateway_status_checker).performClick();
        check.findViewById(R.id.tv_check_gateway_status_next).performClick();
        ShowBridgedGatewayInfo info = waitFor(ShowBridgedGatewayInfo.class);
        assertEquals(GATEWAY_WIFI, text(info, R.id.tv_current_gateway_ssid));
        // The gateway password shown here, 88888888, is also the old password the password test
        // enters successfully.
        assertEquals("88888888", text(info, R.id.tv_current_gateway_psd));

        // The router screen shows the SSID the phone is joined to, so the phone is switched to
        // HomeRouter before rebridging.
        wifi("HomeRouter");
        info.findViewById(R.id.tv_gateway_rebridge_to_router).performClick();
        ChooseRouterWiFiActivity router = waitFor(ChooseRouterWiFiActivity.class);
        assertEquals("HomeRouter", text(router, R.id.tv_current_connected_router_ssid));
        ((TextView) router.findViewById(R.id.et_router_wifi_psd)).setText("router-pass");
        router.findViewById(R.id.tv_bridge_to_router_next).performClick();
        ChooseGatewayWiFiActivity choose = waitFor(ChooseGatewayWiFiActivity.class);

        choose.findViewById(R.id.tv_choose_gw_wifi).performClick();
        wifi(GATEWAY_WIFI);
        // Choosing the gateway Wi-Fi starts the system Wi-Fi settings. The phone is moved to the
        // gateway network and a cancelled result comes back, as after the back key, and the screen
        // then rereads the current SSID.
        shadowOf(choose).receiveResult(new Intent(Settings.ACTION_WIFI_SETTINGS), Activity.RESULT_CANCELED, null);
        assertEquals(GATEWAY_WIFI, text(choose, R.id.tv_current_connected_gw_ssid));
        // Confirming ends at X2LoginActivity, so a fresh setting() login is needed to read the new
        // bridge status.
        pressInDialog(R.id.tv_alert_edit_positive);
        waitFor(X2LoginActivity.class);
        SettingActivity relogged = setting();
        assertEquals(app.getString(R.string.setting_router_connected), text(relogged, R.id.tv_bridge_router_connect_status));
    }

    @Test
    public void wifiDialogSwitchesTheAppToTheGatewayWifi() {
        DragLayout drag = login().findViewById(R.id.drawLayout);
        // Both networks are visible, with the phone on HomeRouter, which the dialog's first list
        // must show.
        wifi("HomeRouter", GATEWAY_WIFI);
        long t = SystemClock.uptimeMillis();
        int w = drag.getWidth();
        // The swipe starts 2 px from the right edge and moves left in 10 px steps past the middle.
        // With a width of 480 the moves run from 468 down to 248, and the release is at 240.
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 2, 300, 0));
        for (int x = w - 12; x > w / 2; x -= 10) {
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w / 2, 300, 0));
        until(() -> ShadowDialog.getLatestDialog() instanceof WifiDialog, "Wi-Fi dialog");
        WifiDialog dialog = (WifiDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_wifi_list_recycle);
        row(list, "HomeRouter");
        // The joined broadcast lets the dialog see the phone is connected to the router it lists.
        joined();

        ((TabLayout) dialog.findViewById(R.id.tab_layout)).getTabAt(1).select();
        row(list, GATEWAY_WIFI).performClick();
        wifi(GATEWAY_WIFI);
        // The joined broadcast is sent again, and the wait holds until a LOCAL_LOGIN_SUCCESS event
        // follows it.
        answered(LoginEvent.class, this::joined, e -> e == LoginEvent.LOCAL_LOGIN_SUCCESS);
        until(() -> !dialog.isShowing(), "the dialog closed by Home's reload");
        // Matches by enclosing class, so every receiver declared inside WifiDialog must be gone,
        // not just one instance.
        until(() -> shadowApp.getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == WifiDialog.class), "the dialog's receivers released");
    }

    /** The phone has joined the Wi-Fi it is on (the system's broadcast). */
    private void joined() {
        Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The extra holds a connected Wi-Fi NetworkInfo, which network-state receivers read from
        // this action.
        joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(joined);
        step();
    }

    @Test
    public void routerWifiIsRequired() {
        // With an empty SSID the phone counts as off any Wi-Fi, so Next must stop with the
        // required-Wi-Fi toast.
        wifi("");
        SettingActivity setting = setting();
        ChooseRouterWiFiActivity.startActivity(setting);
        ChooseRouterWiFiActivity router = waitFor(ChooseRouterWiFiActivity.class);
        router.findViewById(R.id.tv_bridge_to_router_next).performClick();
        assertEquals(app.getString(R.string.gateway_setup_router_wifi_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gatewayIsChangedForAScannedOne() throws Exception {
        // The code has five '|'-separated fields. The fourth, 00158D0000009300, is the MAC the
        // gateway is expected to have afterwards.
        changeGateway("xxsmart|04|00158D0000009301|00158D0000009300|xxsmart-GW0300");
        String changed = app.getString(R.string.tip_change_gateway_success);
        until(() -> changed.equals(ShadowToast.getTextOfLatestToast()), "gateway changed");
        assertEquals("00158D0000009300", gateway().getMac());
        // Puts the earlier MAC and Wi-Fi name back, so the other tests find the gateway as before.
        SHGatewayManager.instance().reqChangeGateway(1, 200, "00158D0000000200", GATEWAY_WIFI);
    }

    @Test
    public void gatewayRegisteredAlreadyIsRefused() throws Exception {
        // The fourth field here is the current gateway's own MAC, 00158D0000000200, so the change
        // is refused and the HUD shows the failure text.
        SettingActivity setting = changeGateway("xxsmart|04|00158D0000000201|00158D0000000200|" + GATEWAY_WIFI);
        until(() -> app.getString(R.string.tip_change_gateway_fail).equals(hud(setting)), "change refused");
    }

    /** Settings → the change-gateway scan of that code → its result handed back → confirmed. */
    private SettingActivity changeGateway(String code) throws Exception {
        SettingActivity setting = setting();
        camera(code);
        setting.findViewById(R.id.rl_change_gateway).performClick();
        QRCodeChangeGatewayActivity scan = waitFor(QRCodeChangeGatewayActivity.class);
        // The scan screen finishes once the camera has read the code. Its result code and intent
        // are then delivered to settings against the request it started, because Robolectric does
        // not route results back by itself.
        until(scan::isFinishing, "gateway code read");
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent,
                shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        pressInDialog(R.id.tv_alert_edit_positive);
        return setting;
    }

    @Test
    public void gatewayPasswordIsChanged() {
        SettingActivity setting = setting();
        setting.findViewById(R.id.rl_safe_item_modify_gateway_psd).performClick();
        ModifyGatewayPwdActivity modify = waitFor(ModifyGatewayPwdActivity.class);
        ((TextView) modify.findViewById(R.id.et_modify_gateway_psd_old)).setText("12345678");
        ((TextView) modify.findViewById(R.id.et_modify_psd_gateway_new)).setText("abc12345");
        ((TextView) modify.findViewById(R.id.et_modify_psd_gateway_new_twice)).setText("abc12345");
        modify.findViewById(R.id.tv_confirm_new_gateway_psd).performClick();
        // A wrong old password leaves the screen open and puts the error in its result text.
        assertEquals(app.getString(R.string.user_info_old_pwd_error), text(modify, R.id.tv_change_psd_show_result));

        ((TextView) modify.findViewById(R.id.et_modify_gateway_psd_old)).setText("88888888");
        modify.findViewById(R.id.tv_confirm_new_gateway_psd).performClick();
        // The dialog after success is closed with its negative button. The gateway read next
        // already holds the new password.
        pressInDialog(R.id.tv_alert_edit_negative);
        assertEquals("abc12345", gateway().getPassword());
        // Restores 88888888 for the other tests.
        SHGatewayManager.instance().reqModifyGatewayPassword(1, "00158D0000000200", "abc12345", "88888888");
    }

    @Test
    public void zigbeeJoinIsPermittedAndNetworkCleared() {
        HomeActivity home = login();
        InnerSettingActivity.startActivity(home);
        InnerSettingActivity inner = waitFor(InnerSettingActivity.class);
        SwitchButton permit = inner.findViewById(R.id.iv_zigbee_permit_switch_btn);
        // Turning the switch on sends the permit request, and the HUD then shows the success text.
        permit.setChecked(true);
        until(() -> app.getString(R.string.setting_zigbee_permit_get_success).equals(hud(inner)), "permit set");

        inner.findViewById(R.id.rl_safe_item_clear_zigbeet).performClick();
        String cleared = app.getString(R.string.tip_clear_zigbee_success);
        until(() -> cleared.equals(ShadowToast.getTextOfLatestToast()), "network cleared");
        inner.finish();
        InnerSettingActivity.startActivity(home);
        // Clearing the network must not drop the permit. A newly opened screen, different from the
        // finished one, still shows the switch on.
        until(() -> front != inner && ((SwitchButton) front.findViewById(R.id.iv_zigbee_permit_switch_btn)).isChecked(), "permit kept");
    }

    @Test
    public void gatewayFirmwareIsUpgraded() {
        SettingActivity setting = setting();
        setting.findViewById(R.id.rl_other_item_hardupdate).performClick();
        HardUpdateActivity update = waitFor(HardUpdateActivity.class);
        // The newest firmware offered is GW01-2.1.0.bin.
        assertEquals("GW01-2.1.0.bin", text(update, R.id.activity_hardupdate_txtNewVersion));
        update.findViewById(R.id.activity_hardupdate_btnUpdate).performClick();
        // The upgrade closes both the update screen and settings.
        until(() -> update.isFinishing() && setting.isFinishing(), "firmware upgraded");
        GatewayEvent latest = answered(GatewayEvent.class, () -> SHGatewayManager.instance().reqGetFirmwareInfo(1, 200,
                SHBaseDefine.FirmwareType.FIRMWARE_TYPE_ALL, true), e -> e.getEvent() == GatewayEvent.Event.GET_FIRMWARE_INFO_SUCCESS);
        // After the upgrade, the firmware entry from the all-types info request reads not enabled.
        assertFalse(latest.getFirmwareEntity().isEnabled());
    }

    @Test
    public void locationIsBoundToTheCloudAndUnbound() {
        HomeActivity home = login();
        openMeTab(home);
        // Me's cloud row: a tap binds the account (the server's notify tells the outcome), the next opens the binding screen
        home.findViewById(R.id.rl_me_item_ali).performClick();
        until(() -> app.getString(R.string.is_room_setting_binded).equals(text(home, R.id.tv_me_item_ali_binding)), "account bound");
        home.findViewById(R.id.rl_me_item_ali).performClick();
        ZhaoYunConfigActivity config = waitFor(ZhaoYunConfigActivity.class);
        // The Home row's bind button asks for confirmation. Once bound, its label turns to unbind,
        // and the same two steps undo it.
        row(config.findViewById(R.id.rv_zhaoyun_config), "Home").findViewById(R.id.tv_zhaoyun_bind).performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        String unbind = app.getString(R.string.zhaoyun_config_unbind);
        until(() -> shows(config.findViewById(R.id.rv_zhaoyun_config), unbind), "location bound");
        // The HUD is read only after the label changes, so it holds the bind outcome.
        assertEquals(app.getString(R.string.zhaoyun_config_bind_success), hud(config));

        row(config.findViewById(R.id.rv_zhaoyun_config), "Home").findViewById(R.id.tv_zhaoyun_bind).performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        String bind = app.getString(R.string.zhaoyun_config_bind);
        until(() -> shows(config.findViewById(R.id.rv_zhaoyun_config), bind), "location unbound");
    }

    /** The settings screen as the app opens it after login, once the gateway's info is in. */
    private SettingActivity setting() {
        SettingActivity.startActivity(login());
        SettingActivity setting = waitFor(SettingActivity.class);
        // The gateway name row fills only once the gateway info is answered. Reading settings
        // earlier would see empty fields.
        until(() -> text(setting, R.id.tv_restart_gateway_name).length() > 0, "gateway info");
        return setting;
    }

    /** The gateway as the stand-in keeps it: the app's own info request, answered. */
    private GatewayEntity gateway() {
        // Takes the entity from the GET_GATEWAY_INFO_SUCCESS answer, so it shows what is kept
        // after a change rather than what the screen shows.
        return answered(GatewayEvent.class, () -> SHGatewayManager.instance().reqGatewayInfo(1, 200, "", false),
                e -> e.getEvent() == GatewayEvent.Event.GET_GATEWAY_INFO_SUCCESS).getGatewayEntity();
    }
}
