/*
 * Checks that a no-disturb period set on the notification screen is saved on the server and read
 * back. openSetup opens the screen from settings and waits until the server's settings are shown.
 * tap feeds a touch to the wheel picker and draws frames so the wheel can settle. The test ends by
 * switching the option off again.
 */
package com.tordafen.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.kyleduo.switchbutton.SwitchButton;
import com.tordafen.AppTestBase;
import com.tordafen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NotificationSetupJobTest extends AppTestBase {

    @Test
    public void noDisturbPeriodIsSavedOnTheServer() {
        login();
        NotificationSetupActivity setup = openSetup();
        SwitchButton noDisturb = setup.findViewById(R.id.iv_notification_no_disturb_switch_btn);
        View period = setup.findViewById(R.id.rl_notification_no_disturb_period);
        // At the start the switch is off, and the period row stays disabled until it is turned on.
        assertFalse(noDisturb.isChecked());
        assertFalse(period.isEnabled());

        noDisturb.performClick();
        assertTrue(period.isEnabled());
        period.performClick();
        step();
        WheelView endHour = ShadowDialog.getLatestDialog().findViewById(R.id.wv_period_end_hour);
        // The tap aims below the wheel's centre, and the next assertion requires the end hour to
        // have moved above 0.
        tap(endHour, endHour.getHeight() * 0.75f);
        assertTrue(endHour.getCurrentItem() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_period_confirm).performClick();
        final String end = text(setup, R.id.tv_no_disturb_period_end);
        // The shown end is the chosen hour as two digits with zero minutes; for example, item 3
        // gives "03:00".
        assertEquals(String.format("%02d:00", endHour.getCurrentItem()), end);
        // Going back saves the settings, and the wait covers saving and closing.
        setup.onBackPressed();
        until(setup::isFinishing, "the settings saved and the screen closed");

        // read back from the server, then switched off again
        NotificationSetupActivity again = openSetup();
        assertTrue(((SwitchButton) again.findViewById(R.id.iv_notification_no_disturb_switch_btn)).isChecked());
        assertEquals(end, text(again, R.id.tv_no_disturb_period_end));
        again.findViewById(R.id.iv_notification_no_disturb_switch_btn).performClick();
        again.onBackPressed();
        until(again::isFinishing, "the settings saved again");
    }

    private NotificationSetupActivity openSetup() {
        SettingActivity.startActivity(front);
        waitFor(SettingActivity.class).findViewById(R.id.rl_general_item_notification_set_up).performClick();
        final NotificationSetupActivity setup = waitFor(NotificationSetupActivity.class);
        // The device switch being on marks that the server's settings have filled the screen.
        until(() -> ((SwitchButton) setup.findViewById(R.id.iv_notification_item_device_switch_btn)).isChecked(),
                "the server's settings shown");
        return setup;
    }

    private void tap(View v, float y) {
        // Down and up are sent at the same point, in the view's horizontal middle, 50 ms apart.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
        // a device draws frames while the wheel settles
        Canvas frame = new Canvas(Bitmap.createBitmap(v.getRootView().getWidth(), v.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            step();
            v.getRootView().draw(frame);
        }
    }
}
