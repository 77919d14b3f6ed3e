/*
 * Each test opens one control screen on a seeded device from device(id), works it through its
 * views and checks the device's state afterwards. pick() drives the wheel time picker that a field
 * opens, and hour() builds the Calendar for it from epoch seconds in the default time zone.
 * Several steps sleep 500 ms because the app takes a control of one device or group at most that
 * often. State a test leaves behind, such as the socket's power or the switch's group, is undone
 * through the managers at the end.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.github.mikephil.charting.charts.LineChart;
import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.GroupEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.GroupEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHGroupManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The control screens of the devices, each opened with the device as the device lists open it. */
public class DeviceControlJobTest extends AppTestBase {

    @Test
    public void socketSwitchesAndShowsItsEnergyUse() throws InterruptedException {
        HomeActivity home = login();
        NormalDeviceControlActivity.startActivity(home, device(400));
        NormalDeviceControlActivity socket = waitFor(NormalDeviceControlActivity.class);
        // The chart is the first child of the energy container, so its data can be read directly.
        LineChart chart = (LineChart) ((ViewGroup) socket.findViewById(R.id.fl_energy_used_chart)).getChildAt(0);
        // the day of the seeded use, by the hour
        pick(socket, R.id.tv_electric_statics_start_time_picker, hour(1700010000L, 0));
        // The range runs from the start of that hour to 24 hours later.
        pick(socket, R.id.tv_electric_statics_end_time_picker, hour(1700010000L, 24));
        socket.findViewById(R.id.tv_device_control_energy_used_h).performClick();
        // Hourly grouping must give three points with a top value of 30; daily grouping folds the
        // same range into one point.
        until(() -> chart.getLineData() != null && chart.getLineData().getEntryCount() == 3, "hourly use");
        assertEquals(30f, chart.getLineData().getYMax(), 0.01);
        socket.findViewById(R.id.tv_device_control_energy_used_d).performClick();
        until(() -> chart.getLineData().getEntryCount() == 1, "daily use");

        TextView toggle = socket.findViewById(R.id.tv_device_control_normal_toggle);
        // While the socket is on, the toggle shows the close text; switching off is sent straight
        // through SHDeviceManager, and the label must follow it.
        toggle.performClick();
        until(() -> app.getString(R.string.device_control_close).contentEquals(toggle.getText()), "socket on");
        assertEquals(1, device(400).getDeviceHistoryStatusType());
        Thread.sleep(500); // the app takes a tap on the same device at most every 500 ms
        SHDeviceManager.instance().reqControlDeviceStatus(1, 100, Arrays.asList(400L), 0, 0);
        until(() -> app.getString(R.string.device_control_open).contentEquals(toggle.getText()), "socket off");
    }

    @Test
    public void switchBoundToALightSwitchesIt() throws InterruptedException {
        HomeActivity home = login();
        SwitchControlActivity.startActivity(home, device(416)); // an RF single switch (8961)
        SwitchControlActivity wall = waitFor(SwitchControlActivity.class);
        // Tapping the button before anything is bound is refused by toast.
        wall.findViewById(R.id.iv_switch_button_a).performClick();
        assertEquals(app.getString(R.string.switch_control_binded_first), ShadowToast.getTextOfLatestToast());

        wall.findViewById(R.id.tv_switch_button_a_pair).performClick();
        SwitchBindChooseDeviceActivity bind = waitFor(SwitchBindChooseDeviceActivity.class);
        View light = row(bind.findViewById(R.id.rv_group_bind_device_list), "Ceiling light");
        // Confirming with the light's row only found, not tapped, gives the bind-limit toast;
        // tapping the row then lets the confirm through.
        bind.findViewById(R.id.tv_switch_bind_choose_device_list_confirm).performClick();
        assertEquals(app.getString(R.string.device_control_switch_bind_limit), ShadowToast.getTextOfLatestToast());
        light.performClick();
        bind.findViewById(R.id.tv_switch_bind_choose_device_list_confirm).performClick();
        until(bind::isFinishing, "switch bound");

        View button = wall.findViewById(R.id.iv_switch_button_a);
        button.performClick();
        until(button::isSelected, "switch on");
        assertEquals(1, device(402).getDeviceHistoryStatusType());
        // The binding is kept as a group of the switch; the first group listed for the switch's
        // MAC is switched off and deleted, so the light and the switch go back to their seeded
        // state.
        GroupEvent groups = answered(GroupEvent.class, () -> SHGroupManager.instance().reqDeviceGroupInfoList(1, "00158D0000000416"),
                e -> e.getEvent() == GroupEvent.Event.GET_DEVICE_GROUP_LIST_OK);
        GroupEntity group = groups.getGroupEntityList().get(0);
        Thread.sleep(500); // the app switches a group at most every 500 ms
        answered(GroupEvent.class, () -> SHGroupManager.instance().onModifyGroupSwitchStatus(1, group.getGroupId(), 0),
                e -> e.getEvent() == GroupEvent.Event.MODIFY_GROUP_SWITCH_OK);
        answered(GroupEvent.class, () -> SHGroupManager.instance().reqDeleteGroup(1, group.getGroupId()),
                e -> e.getEvent() == GroupEvent.Event.DELETE_GROUP_OK);
    }

    @Test
    public void lockOpensAndShowsItsUnlockCode() throws InterruptedException {
        HomeActivity home = login();
        SmartLockControlActivity.startActivity(home, device(406));
        SmartLockControlActivity lock = waitFor(SmartLockControlActivity.class);
        lock.findViewById(R.id.iv_lock_control_toggle).performClick();
        // The lock image turns selected while the lock is open, and a toast confirms the unlock.
        until(() -> lock.findViewById(R.id.iv_lock_control_img).isSelected(), "lock shown open");
        assertEquals(app.getString(R.string.device_control_unlocked), ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        SHDeviceManager.instance().reqControlDeviceStatus(1, 100, Arrays.asList(406L), 0, 0); // it locks again

        // The unlock code screen enables its share button once the code is there.
        lock.findViewById(R.id.iv_lock_control_show_qrcode).performClick();
        ShowLockQRCodeActivity code = waitFor(ShowLockQRCodeActivity.class);
        View share = code.findViewById(R.id.tv_show_lock_qrcode_share);
        until(share::isEnabled, "unlock code");
        share.performClick();
        ShareUnlockQRCodeActivity send = waitFor(ShareUnlockQRCodeActivity.class);
        // Sending with no receiver gives the receiver-required error, and sending to the logged-in
        // USER's own account is forbidden.
        send.findViewById(R.id.tv_share_unlock_qrcode_send).performClick();
        assertEquals(app.getString(R.string.location_share_config_receiver_account_required), text(send, R.id.tv_share_unlock_qrcode_check_result));
        ((TextView) send.findViewById(R.id.et_share_unlock_qrcode_target_contact)).setText(USER);
        send.findViewById(R.id.tv_share_unlock_qrcode_send).performClick();
        assertEquals(app.getString(R.string.location_share_to_self_forbidden), text(send, R.id.tv_share_unlock_qrcode_check_result));
    }

    @Test
    public void lockRecordsOfAPeriodAreListed() {
        HomeActivity home = login();
        SmartLockControlActivity.startActivity(home, device(406));
        waitFor(SmartLockControlActivity.class).findViewById(R.id.tv_lock_control_usage_record).performClick();
        ShowLockUsageRecordActivity records = waitFor(ShowLockUsageRecordActivity.class);
        // the seeded openings: at 1700020000 and 2 h 46 min later
        pick(records, R.id.tv_lock_usage_start_time_picker, hour(1700020000L, 0));
        // Equal start and end times must be refused as a period.
        pick(records, R.id.tv_lock_usage_end_time_picker, hour(1700020000L, 0));
        records.findViewById(R.id.tv_lock_usage_time_period_confirm).performClick();
        assertEquals(app.getString(R.string.device_control_lock_usage_period_error), ShadowToast.getTextOfLatestToast());

        // One hour holds the first opening; four hours hold both, since the second came 2 h 46 min
        // after the first.
        pick(records, R.id.tv_lock_usage_end_time_picker, hour(1700020000L, 1));
        records.findViewById(R.id.tv_lock_usage_time_period_confirm).performClick();
        until(() -> "1".equals(text(records, R.id.tv_lock_usage_list_count)), "the first hour's record");
        pick(records, R.id.tv_lock_usage_end_time_picker, hour(1700020000L, 4));
        records.findViewById(R.id.tv_lock_usage_time_period_confirm).performClick();
        until(() -> "2".equals(text(records, R.id.tv_lock_usage_list_count)), "the lock's records");
    }

    @Test
    public void toyFollowsItsControls() {
        HomeActivity home = login();
        ToyControlActivity.startActivity(home, device(418));
        ToyControlActivity toy = waitFor(ToyControlActivity.class);
        // the toy's picture shakes as long as it runs: frames come every 16 ms of the device's time
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        View power = toy.findViewById(R.id.activity_toy_toggle);
        power.performClick();
        until(power::isSelected, "toy on");
        // One tap on next takes the strength from 0 to 10, and last brings it back; the shown
        // value and the device's stored value must agree.
        toy.findViewById(R.id.activity_toy_str_next).performClick();
        until(() -> "10".equals(text(toy, R.id.activity_txt_str)), "stronger");
        assertEquals(10, device(418).getVibrationStrength());

        toy.findViewById(R.id.activity_toy_str_last).performClick();
        until(() -> "0".equals(text(toy, R.id.activity_txt_str)), "back to 0");
        power.performClick();
        until(() -> !power.isSelected(), "toy off");
        // With the toy off, the stronger button is disabled.
        assertTrue(!toy.findViewById(R.id.activity_toy_str_next).isEnabled());
    }

    /** The start of the hour that holds the time (epoch seconds) on the device's clock, plus hours. */
    private static Calendar hour(long seconds, int plus) {
        // Only the minutes are cleared, so seconds are kept: 1700020000 lies 40 seconds past its
        // minute, which the pickers ignore, since they go only to the minute.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(seconds * 1000);
        at.set(Calendar.MINUTE, 0);
        at.add(Calendar.HOUR_OF_DAY, plus);
        return at;
    }

    /** Picks the time, to the minute, in the screen's time picker that field opens (its years start at 2010). */
    private void pick(Activity screen, int field, Calendar at) {
        // The picker's title bar is the parent of tvTitle; the bar's parent holds the five wheels
        // as its second child, in year, month, day, hour, minute order.
        screen.findViewById(field).performClick();
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.tvTitle).getParent();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) bar.getParent()).getChildAt(1);
        // Wheel positions are zero-based: Calendar months already are, the day is shifted down by
        // one, and years count from 2010, so 2015 is position 5.
        int[] items = {at.get(Calendar.YEAR) - 2010, at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH) - 1,
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
        for (int i = 0; i < items.length; i++) {
            ((WheelView) wheels.getChildAt(i)).setCurrentItem(items[i]);
        }
        // The bar's third child is the confirm button, which hands the picked time to the field.
        bar.getChildAt(2).performClick();
    }
}
