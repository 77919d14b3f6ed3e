/*
 * Opens a room from the home tab's room grid and checks two actions on its devices. Results are
 * read back through device(id) and the server. The switch test selects all of the kitchen's
 * devices and toggles them on, then off. The rename test tries an empty name and a taken name,
 * then renames the curtain, and finally renames it back through SHDeviceManager so the stored name
 * is Curtain again.
 */
package com.tordafen.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A room's devices (from the home tab's room tile): switched together, renamed. */
public class ShowRoomDevicesJobTest extends AppTestBase {

    @Test
    public void roomDevicesAreSwitchedTogether() throws InterruptedException {
        ShowRoomDevicesActivity room = room("Kitchen");
        // The kitchen must list four devices before any are selected.
        assertEquals("4", text(room, R.id.tv_room_device_count));
        room.findViewById(R.id.tv_general_title_right).performClick();
        room.findViewById(R.id.tv_room_device_manage_select_all).performClick();
        View toggle = room.findViewById(R.id.rl_room_device_manage_toggle_container);
        toggle.performClick();
        until(toggle::isSelected, "devices shown on");
        // The server-side state of device 414 must follow the toggle: 1 after on, 0 after off.
        assertEquals(1, device(414).getDeviceHistoryStatusType());

        Thread.sleep(500); // the app takes a tap on the same devices at most every 500 ms
        toggle.performClick();
        until(() -> !toggle.isSelected(), "devices shown off");
        assertEquals(0, device(414).getDeviceHistoryStatusType());
    }

    @Test
    public void deviceIsRenamedFromTheRoomsList() {
        ShowRoomDevicesActivity room = room("Living room");
        room.findViewById(R.id.iv_room_devices_style_switch).performClick();
        // The previous sticky DeviceEvent is removed so the wait below can only be met by a
        // LOAD_OK posted after the rename screen opens.
        EventBus.getDefault().removeStickyEvent(DeviceEvent.class);
        row(room.findViewById(R.id.rv_room_devices_list), "Curtain").findViewById(R.id.iv_room_device_list_rename).performClick();
        ModifyDeviceInfoActivity modify = waitFor(ModifyDeviceInfoActivity.class);
        until(() -> EventBus.getDefault().getStickyEvent(DeviceEvent.class) != null
                && EventBus.getDefault().getStickyEvent(DeviceEvent.class).getEvent() == DeviceEvent.Event.LOAD_OK, "the location's devices");
        TextView name = modify.findViewById(R.id.et_device_setting_modify_name);
        TextView save = modify.findViewById(R.id.tv_general_title_right);
        name.setText("");
        // An empty name keeps the save button disabled.
        assertFalse(save.isEnabled());

        name.setText("Socket");
        save.performClick();
        // Socket is already used as a device name, so the save is refused and the HUD's message
        // view shows the occupied text.
        assertEquals(app.getString(R.string.device_setting_device_occupied), text(modify.X2ProgressHUD.findViewById(R.id.tvMsg)));

        name.setText("Drapes");
        save.performClick();
        until(modify::isFinishing, "device renamed");
        // The room list must show the new name once the rename screen finishes.
        row(room.findViewById(R.id.rv_room_devices_list), "Drapes");
        DeviceEntity curtain = device(404);
        assertEquals("Drapes", curtain.getDeviceName());
        curtain.setDeviceName("Curtain");
        // Renaming back goes through the manager and waits for REQ_MODIFY_DEVICE_INFO_OK, so the
        // device's stored name is Curtain again when the test ends.
        answered(DeviceEvent.class, () -> SHDeviceManager.instance().reqModifyDevice(1, curtain),
                e -> e.getEvent() == DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_OK);
    }

    /** Logs in and opens the room's tile on the home tab. */
    private ShowRoomDevicesActivity room(String name) {
        HomeActivity home = login();
        row(home.findViewById(R.id.rv_home_room_info_grid), name).performClick();
        return waitFor(ShowRoomDevicesActivity.class);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
