/*
 * Checks the message list reached from the Me tab. Opening the seeded door sensor makes an alarm
 * message appear, one selected alarm row is deleted, and a reload shows the server has dropped it
 * too. sensor() switches the sensor through SHDeviceManager and is called again at the end to
 * close it.
 */
package com.tordafen.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.fragment.MeFragment;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppMsgListJobTest extends AppTestBase {

    /** The seeded door sensor: when it opens, the server raises an alarm message. */
    static final long DOOR_SENSOR = 412L;
    /**
     * The text of the alarm rows that rows() counts.
     */
    static final String ALARM = "Door sensor alarm";

    @Test
    public void meFragmentOpensMessagesAndDeletesTheSelectedOne() {
        HomeActivity home = login();
        sensor(true);
        openMeTab(home);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                // The message icon lives in MeFragment's view, so it is reached through the
                // fragment rather than through the activity.
                f.getView().findViewById(R.id.rl_right_icon_container).performClick();
            }
        }
        AppMsgListActivity list = waitFor(AppMsgListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rv_app_msg_list);
        until(() -> rows(rows, ALARM) > 0, "the alarm message listed");
        // The count is taken once an alarm shows, since earlier runs may have left alarm rows; the
        // deletion is then checked as one fewer.
        final int alarms = rows(rows, ALARM);

        list.findViewById(R.id.tv_general_title_right).performClick();
        step();
        // In edit mode with nothing selected, delete stays disabled; select all enables it, and a
        // second tap deselects every row.
        assertFalse(list.findViewById(R.id.tv_app_msg_delete).isEnabled());
        // select all, then none again
        TextView all = list.findViewById(R.id.tv_app_msg_delete_all);
        all.performClick();
        assertEquals(app.getString(R.string.general_select_all_cancel), all.getText().toString());
        assertTrue(list.findViewById(R.id.tv_app_msg_delete).isEnabled());
        all.performClick();
        assertFalse(list.findViewById(R.id.tv_app_msg_delete).isEnabled());
        step();
        // Tapping one alarm row selects it, so delete removes just that message.
        row(rows, ALARM).performClick();
        step();
        list.findViewById(R.id.tv_app_msg_delete).performClick();
        until(() -> rows(rows, ALARM) == alarms - 1, "the selected message gone");

        // the server's list no longer holds it either
        list.onNewIntent(list.getIntent());
        final SwipeRefreshLayout refresh = list.findViewById(R.id.swipeRefreshLayout);
        until(() -> !refresh.isRefreshing(), "the list read again");
        assertEquals(alarms - 1, rows(rows, ALARM));
        sensor(false);
    }

    /** The app's own device control opens or closes the sensor, as its screens do. */
    void sensor(boolean open) {
        // The half-second pause keeps this switch outside the app's 500 ms spacing for one device,
        // which matters when the sensor is closed soon after it was opened.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        SHDeviceManager.instance().reqControlDeviceStatus(SHLoginManager.instance().getLoginId(), 100L,
                Collections.singletonList(DOOR_SENSOR), open ? 1 : 0, 0);
        step();
    }

    /**
     * Counts only the list's attached child views whose message text equals the text, so rows
     * scrolled out of the layout are not counted.
     */
    static int rows(RecyclerView rows, String text) {
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            n += text.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_msg_content)).getText()) ? 1 : 0;
        }
        return n;
    }
}
