package com.tordafen.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.ui.activity.DeviceDetalActivity;
import com.tordafen.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A device kind chosen on the home tab: its devices, switched, deleted, and a device's details. */
public class ShowSelectedDevicesJobTest extends AppTestBase {

    @Test
    public void chosenKindListsItsDevicesWhichSwitchOnTap() throws InterruptedException {
        HomeActivity home = login();
        RecyclerView devices = kind(home, app.getString(R.string.device_category_zb_box));
        row(devices, "Socket").performClick();
        until(() -> icon(row(devices, "Socket")).isSelected(), "socket shown on");
        assertEquals(1, device(400).getDeviceHistoryStatusType());

        Thread.sleep(500); // the app takes a tap on the same device at most every 500 ms
        row(devices, "Socket").performClick();
        until(() -> !icon(row(devices, "Socket")).isSelected(), "socket shown off");
        assertEquals(0, device(400).getDeviceHistoryStatusType());
    }

    @Test
    public void offlineDeviceIsNotSwitchedButCanBeDeleted() {
        HomeActivity home = login();
        RecyclerView devices = kind(home, app.getString(R.string.device_category_zb_box));
        row(devices, "Old socket").performClick();
        assertEquals(app.getString(R.string.device_control_general_device_off_line), ShadowToast.getTextOfLatestToast());

        row(devices, "Old socket").performLongClick();
        step();
        row(devices, "Old socket").findViewById(R.id.iv_delete_icon).performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        until(() -> !shows(devices, "Old socket"), "old socket gone");
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_devices_belong_category_count)).getText().toString());
        assertNull(device(433));
    }

    @Test
    public void plugGatewayShowsItsDetails() {
        HomeActivity home = login();
        RecyclerView devices = kind(home, app.getString(R.string.device_category_gateway));
        row(devices, "Plug gateway").findViewById(R.id.tv_device_info_device_name).performClick();
        DeviceDetalActivity details = waitFor(DeviceDetalActivity.class);
        assertEquals("Plug gateway", ((TextView) details.findViewById(R.id.tv_device_detal_name)).getText().toString());
    }

    /** Chooses the device kind on the home tab; its device list (grid) once it shows. */
    private RecyclerView kind(HomeActivity home, String name) {
        row(home.findViewById(R.id.rv_home_device_category_info), name).performClick();
        until(() -> home.findViewById(R.id.rv_selected_devices_grid) != null, "device list");
        return home.findViewById(R.id.rv_selected_devices_grid);
    }

    private static View icon(View tile) {
        return tile.findViewById(R.id.iv_device_info_img);
    }
}
