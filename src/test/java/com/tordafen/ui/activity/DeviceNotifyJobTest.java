/*
 * Checks that server-side changes reach the screens the app already has open. One test switches
 * device 400 on and then off through SHDeviceManager while both the device grid and its control
 * screen are alive. It then waits for the toggle label and the grid icon to follow. The other test
 * reboots the gateway through SHGatewayManager. It watches the room's device count and the home
 * tab title go to offline and then return without any further request.
 */
package com.tordafen.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHGatewayManager;

import org.junit.Test;

import java.util.Arrays;

/** What the server tells of devices and the gateway shows on the screens that are open. */
public class DeviceNotifyJobTest extends AppTestBase {

    @Test
    public void deviceSwitchedElsewhereShowsOnTheOpenScreens() throws InterruptedException {
        HomeActivity home = login();
        // Opens the device category so the grid exists under the control screen started next,
        // since the check needs both screens alive at once.
        row(home.findViewById(R.id.rv_home_device_category_info), app.getString(R.string.device_category_zb_box)).performClick();
        until(() -> home.findViewById(R.id.rv_selected_devices_grid) != null, "device list");
        RecyclerView devices = home.findViewById(R.id.rv_selected_devices_grid);
        // The Socket row has to be in the grid before the status request, because the later wait
        // reads its icon from this same list.
        row(devices, "Socket");
        NormalDeviceControlActivity.startActivity(home, device(400));
        TextView toggle = waitFor(NormalDeviceControlActivity.class).findViewById(R.id.tv_device_control_normal_toggle);

        // Status 1 means on, and the toggle then offers its close label. The grid icon turns
        // selected too, and the wait needs both to hold.
        SHDeviceManager.instance().reqControlDeviceStatus(1, 100, Arrays.asList(400L), 1, 0);
        until(() -> app.getString(R.string.device_control_close).contentEquals(toggle.getText())
                && row(devices, "Socket").findViewById(R.id.iv_device_info_img).isSelected(), "socket shown on");
        Thread.sleep(500); // the app switches one device at most every 500 ms
        // The same request with status 0 turns the socket off, so the toggle goes back to its open
        // label.
        SHDeviceManager.instance().reqControlDeviceStatus(1, 100, Arrays.asList(400L), 0, 0);
        until(() -> app.getString(R.string.device_control_open).contentEquals(toggle.getText()), "socket shown off");
    }

    @Test
    public void gatewayRebootTakesTheDevicesOfflineAndBack() {
        HomeActivity home = login();
        View homeTab = home.findViewById(R.id.main_fragment_container);
        row(home.findViewById(R.id.rv_home_room_info_grid), "Living room").performClick();
        ShowRoomDevicesActivity room = waitFor(ShowRoomDevicesActivity.class);
        room.findViewById(R.id.tv_general_title_right).performClick();
        TextView count = room.findViewById(R.id.tv_room_device_count);
        String controlled = app.getString(R.string.room_setting_group_control_devices);
        // The count text before the reboot is kept so that the last wait can check it comes back
        // unchanged.
        String before = count.getText().toString();

        SHGatewayManager.instance().reqRebootGateway(1, 100, "00158D0000000200");
        // While the gateway is down, the count reads "0" followed by the controlled-devices label,
        // and the home title shows the offline string in brackets after "Home".
        until(() -> ("0" + controlled).equals(count.getText().toString())
                && shows(homeTab, "Home(" + app.getString(R.string.gateway_offline) + ")"), "gateway offline");
        // No request is sent here, so only the gateway's own return can restore both texts.
        until(() -> before.equals(count.getText().toString()) && shows(homeTab, "Home"), "gateway back");
    }
}
