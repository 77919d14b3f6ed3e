/*
 * Exercises the location screens reached from the Me tab against the seeded data of user 1. These
 * cover owned and guest lists, delete, reset, the gateway password check, and the admin, hosted
 * and received-share detail screens. Every test starts with openList, which stores the list
 * activity in the list field that owned and later lookups read. Rows are found by their visible
 * text, so the seeded names and string resources tie the assertions to that data.
 */
package com.tordafen.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.manager.SHHotelManager;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * MeFragment → LocationListActivity (owner and guest lists) → LocationEditActivity (reset,
 * delete), AdminLocationDetailActivity, HostedLocationDetailActivity,
 * ReceivedDeviceShareLocationDetailActivity, on the seeded locations of user 1.
 */
public class LocationJobTest extends AppTestBase {

    /**
     * Set by openList and read by owned and the tests; it stays null until openList has run.
     */
    private LocationListActivity list;

    /** Logs in and opens the location list from the Me tab, as the app does. */
    private LocationListActivity openList() {
        HomeActivity home = login();
        openMeTab(home);
        home.findViewById(R.id.rl_me_item_where).performClick();
        list = waitFor(LocationListActivity.class);
        return list;
    }

    /**
     * Looks up a row of the owner list by its shown name, so list must already be set.
     */
    private View owned(String name) {
        return row(list.findViewById(R.id.rv_owner_location_lists), name);
    }

    @Test
    public void listShowsOwnerAndGuestLocations() {
        openList();
        owned("Home");
        View guest = row(list.findViewById(R.id.rv_guest_location_lists), "Guest house");
        // The guest count is compared as text; one received location is expected.
        assertEquals("1", text(list, R.id.tv_location_guest_count));
        // The expected text is the end-time prefix string followed by this instant formatted as
        // yyyy-MM-dd HH:mm in the JVM's default time zone.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(2556057600_000L)); // its share's end
        assertEquals(app.getString(R.string.location_share_original_end_time) + end,
                ((TextView) guest.findViewById(R.id.tv_share_location_dead_line)).getText().toString());
    }

    @Test
    public void deleteRemovesLocation() {
        openList();
        owned("Holiday home").findViewById(R.id.btDelete).performClick();
        LocationEditActivity edit = waitFor(LocationEditActivity.class);
        // Holiday home's confirm button is enabled at once, unlike Home, whose gateway password
        // must be verified first.
        assertTrue(edit.findViewById(R.id.tv_location_edit_confirm).isEnabled());
        edit.findViewById(R.id.tv_location_edit_confirm).performClick();
        // Confirm opens a dialog, and its positive button carries out the delete.
        pressInDialog(R.id.tv_alert_edit_positive);
        until(edit::isFinishing, "location deleted");
        // The edit screen finishing does not yet show the change, so the owner list is re-checked
        // until the row is gone.
        until(() -> !shows(list.findViewById(R.id.rv_owner_location_lists), "Holiday home"), "list without it");
    }

    @Test
    public void resetClearsLocation() {
        openList();
        owned("Studio").findViewById(R.id.btReset).performClick();
        LocationEditActivity edit = waitFor(LocationEditActivity.class);
        // In reset mode the confirm button carries the reset label, which sets it apart from the
        // delete flow.
        assertEquals(app.getString(R.string.location_edit_reset_confirm), text(edit, R.id.tv_location_edit_confirm));
        edit.findViewById(R.id.tv_location_edit_confirm).performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        until(edit::isFinishing, "location reset");
        // The reset is checked on the hotel service with arguments 1 and 112. The awaited answer
        // is a GET_INNER_ROOM_LIST_OK whose rooms all belong to 112, and its list must be empty.
        // allMatch is true on an empty list, so an empty answer matches the filter.
        assertTrue(answered(HotelEvent.class, () -> SHHotelManager.instance().onReqInnerRoomNormalList(1, 112),
                e -> e.getEvent() == HotelEvent.Event.GET_INNER_ROOM_LIST_OK
                        && e.getInnerRoomEntities().stream().allMatch(r -> r.getLocationId() == 112))
                .getInnerRoomEntities().isEmpty());
    }

    /** A location with a gateway: its password is checked (empty, short, wrong) before the delete. */
    @Test
    public void gatewayPasswordGuardsDelete() {
        openList();
        owned("Home").findViewById(R.id.btDelete).performClick();
        LocationEditActivity edit = waitFor(LocationEditActivity.class);
        TextView password = edit.findViewById(R.id.et_enter_gateway_password);
        View verify = edit.findViewById(R.id.tv_verify_gateway_pwd);
        // Pressing verify with an empty field gives the password-required message.
        verify.performClick();
        assertEquals(app.getString(R.string.location_edit_gateway_pwd_required), text(edit, R.id.tv_gateway_pwd_verify_result));
        // A three-digit entry gives the format error text.
        password.setText("123");
        verify.performClick();
        assertEquals(app.getString(R.string.location_edit_gateway_pwd_error), text(edit, R.id.tv_gateway_pwd_verify_result));
        // Eight digits pass the local check but are refused by the gateway. That result comes
        // later, so it is awaited, and confirm must stay disabled.
        password.setText("12345678");
        verify.performClick();
        until(() -> text(edit, R.id.tv_gateway_pwd_verify_result).equals(app.getString(R.string.general_failed)), "refused");
        assertFalse(edit.findViewById(R.id.tv_location_edit_confirm).isEnabled());
        // The accepted password, after which confirm becomes enabled; this is awaited as well.
        password.setText("88888888");
        verify.performClick();
        until(() -> edit.findViewById(R.id.tv_location_edit_confirm).isEnabled(), "verified");
    }

    @Test
    public void adminDetailShowsSharesAndTheirDevices() {
        openList();
        owned("Home").performClick();
        AdminLocationDetailActivity detail = waitFor(AdminLocationDetailActivity.class);
        // The row label joins the device-share name and a hyphen, then the share-to label and the
        // receiver account, for example name + "-" + to-label + "13800000003".
        String share = app.getString(R.string.location_share_name_device_share) + "-" + app.getString(R.string.location_share_to) + "13800000003";
        row(detail.findViewById(R.id.rv_location_device_share_list), share).performClick();
        ShowSharedDevicesActivity devices = waitFor(ShowSharedDevicesActivity.class);
        row(devices.findViewById(R.id.rv_shared_device_list), "Color bulb");
    }

    @Test
    public void hostedLocationIsTakenBack() {
        openList();
        // A hosted location's row shows its name plus the has-hosted suffix; after the take-back,
        // the plain name must be found again.
        owned("Beach house" + app.getString(R.string.location_has_hosted)).performClick();
        HostedLocationDetailActivity hosted = waitFor(HostedLocationDetailActivity.class);
        // The receiver account is filled in after the screen opens, so it is polled.
        until(() -> text(hosted, R.id.tv_hosted_location_receiver_account).equals("13800000003"), "receiver shown");
        hosted.findViewById(R.id.tv_hosted_location_backout).performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        until(hosted::isFinishing, "taken back");
        owned("Beach house");
    }

    @Test
    public void receivedShareShowsItsDevices() {
        openList();
        row(list.findViewById(R.id.rv_guest_location_lists), "Guest house").performClick();
        ReceivedDeviceShareLocationDetailActivity received = waitFor(ReceivedDeviceShareLocationDetailActivity.class);
        String share = app.getString(R.string.location_share_name_device_share) + "-" + app.getString(R.string.location_share_from) + "13800000003";
        RecyclerView shares = received.findViewById(R.id.rv_location_device_share_list);
        row(shares, share);
        // The row is found first, so the adapter has been filled before its items are counted.
        assertEquals(1, shares.getAdapter().getItemCount()); // not the share of the house made for another user
        row(shares, share).performClick();
        ShowSharedDevicesActivity devices = waitFor(ShowSharedDevicesActivity.class);
        row(devices.findViewById(R.id.rv_shared_device_list), "Guest lamp");
    }
}
