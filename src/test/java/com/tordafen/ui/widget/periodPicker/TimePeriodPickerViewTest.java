package com.tordafen.ui.widget.periodPicker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.tordafen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * The do-not-disturb period comes back from the picker as seconds from midnight, an end that is
 * not after the start lying on the next day, as NotificationSetupActivity stores and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePeriodPickerViewTest {

    private Activity activity;
    private long[] picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        picked = null;
    }

    private TimePeriodPickerView buildPicker(long startTime, long endTime) {
        return new TimePeriodPickerView.Builder(activity, new TimePeriodPickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(long startTime, long endTime) {
                picked = new long[]{startTime, endTime};
            }
        }).setType(new boolean[]{true, true, true, true}).setStartTime(startTime).setEndTime(endTime)
                .setOutSideCancelable(true).build();
    }

    private void confirm(TimePeriodPickerView picker) {
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_time_period_confirm).performClick();
    }

    @Test
    public void periodWithinOneDayComesBackAsPicked() {
        confirm(buildPicker(8 * 3600 + 30 * 60, 17 * 3600 + 45 * 60));

        assertEquals(30600L, picked[0]);
        assertEquals(63900L, picked[1]);
    }

    @Test
    public void endBeforeStartLiesOnTheNextDay() {
        confirm(buildPicker(22 * 3600, 6 * 3600));

        assertEquals(79200L, picked[0]);
        assertEquals(108000L, picked[1]);
    }

    @Test
    public void storedPeriodPastMidnightOpensOnItsTimesAndComesBackUnchanged() {
        TimePeriodPickerView picker = buildPicker(0L, 3600L);
        // refreshUI puts the server's period on the picker; its end may be more than 24 hours.
        picker.setPeriod(23 * 3600, 25 * 3600 + 15 * 60);
        confirm(picker);

        assertEquals(82800L, picked[0]);
        assertEquals(90900L, picked[1]);
    }

    @Test
    public void sameStartAndEndIsAWholeDay() {
        confirm(buildPicker(0L, 0L));

        assertEquals(0L, picked[0]);
        assertEquals(86400L, picked[1]);
    }
}
