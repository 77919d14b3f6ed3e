/*
 * Takes an inner room from the home room grid through being added, renamed with its devices
 * changed, and deleted, then checks the rules on its name. device() requests the location's device
 * list and picks the entry by name, so each check reads what the server keeps rather than what a
 * screen shows. hud() reads the message of the activity's X2ProgressHUD, where the room screen
 * puts its warnings.
 */
package com.tordafen.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** HomeFragment → InnerRoomSettingActivity: an inner room added, renamed with devices moved, deleted. */
public class InnerRoomJobTest extends AppTestBase {

    @Test
    public void roomIsAddedChangedAndDeleted() {
        HomeActivity home = login();
        RecyclerView rooms = home.findViewById(R.id.rv_home_room_info_grid);
        // The adding tile in the room grid carries the general_add_scene label.
        row(rooms, app.getString(R.string.general_add_scene)).performClick();
        InnerRoomSettingActivity add = waitFor(InnerRoomSettingActivity.class);
        ((TextView) add.findViewById(R.id.et_setting_room_name)).setText("Study");
        row(add.findViewById(R.id.rv_all_devices_desc_list), "Door sensor").performClick();
        // The count text keeps a leading space, so one ticked device reads " 1".
        assertEquals(" 1", ((TextView) add.findViewById(R.id.tv_room_added_devices_count)).getText().toString());
        add.findViewById(R.id.tv_general_title_right).performClick();
        until(add::isFinishing, "room added");
        // Once saved, Door sensor's inner room name is Study.
        assertEquals("Study", device("Door sensor").getInnerRoomName());

        row(rooms, "Study").findViewById(R.id.tv_room_info_room_name).performClick();
        InnerRoomSettingActivity change = waitFor(InnerRoomSettingActivity.class);
        ((TextView) change.findViewById(R.id.et_setting_room_name)).setText("Library");
        row(change.findViewById(R.id.rv_all_devices_desc_list), "Door sensor").performClick();
        // Clicking Door sensor again unticks it, and Garage door is ticked. After saving, Door
        // sensor's inner room id is 0 and Garage door belongs to Library.
        row(change.findViewById(R.id.rv_all_devices_desc_list), "Garage door").performClick();
        change.findViewById(R.id.tv_general_title_right).performClick();
        until(change::isFinishing, "room changed");
        row(rooms, "Library");
        assertEquals("Library", device("Garage door").getInnerRoomName());
        assertEquals(0, device("Door sensor").getInnerRoomId());

        // The long click shows the delete icon on the room tile, which is clicked after a step.
        row(rooms, "Library").performLongClick();
        step();
        row(rooms, "Library").findViewById(R.id.iv_delete_icon).performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        until(() -> !shows(rooms, "Library"), "room deleted");
        // Deleting the room sets its device's inner room id back to 0.
        assertEquals(0, device("Garage door").getInnerRoomId());
    }

    /** The name is needed and must not be another room's. */
    @Test
    public void roomNameMustBeGivenAndFree() {
        HomeActivity home = login();
        row(home.findViewById(R.id.rv_home_room_info_grid), "Kitchen").findViewById(R.id.tv_room_info_room_name).performClick();
        InnerRoomSettingActivity setting = waitFor(InnerRoomSettingActivity.class);
        TextView name = setting.findViewById(R.id.et_setting_room_name);
        name.setText("");
        setting.findViewById(R.id.tv_general_title_right).performClick();
        // An empty name is refused with the name warning in the HUD.
        assertEquals(app.getString(R.string.room_setting_room_name_warning), hud(setting));
        name.setText("Bedroom");
        setting.findViewById(R.id.tv_general_title_right).performClick();
        // Bedroom is another room's name, so it gets the occupied warning. The screen stays open
        // even after a further step.
        assertEquals(app.getString(R.string.room_setting_name_occupied), hud(setting));
        step();
        assertFalse(setting.isFinishing());
    }

    private static String hud(BaseActivity a) {
        return ((TextView) a.X2ProgressHUD.findViewById(R.id.tvMsg)).getText().toString();
    }

    /** The device of that name in "Home" as the stand-in keeps it (the app's own list request). */
    private DeviceEntity device(String name) {
        // Returns the first device in the LOAD_OK list with that exact name.
        for (DeviceEntity device : answered(DeviceEvent.class, () -> SHDeviceManager.instance().reqDeviceLists(1, 100, 0, 0),
                e -> e.getEvent() == DeviceEvent.Event.LOAD_OK).getDeviceEntityList()) {
            if (device.getDeviceName().equals(name)) {
                return device;
            }
        }
        // Null when no device has the name, so a caller's getter call would throw
        // NullPointerException.
        return null;
    }
}
