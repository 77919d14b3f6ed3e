package com.tordafen.ui.widget.alert;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens' HUD, built as BaseActivity builds it: progress stays until the answer, and each
 * close comes after the delay that its own show asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X2OverallHUDTest {

    private X2OverallHUD hud;

    @Before
    public void setUp() {
        hud = X2OverallHUD.build(Robolectric.buildActivity(Activity.class).setup().get(), X2OverallHUD.TYPE_PROGRESS);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void progressAfterAnErrorStaysUntilAnswered() {
        hud.showError("failed");
        hud.showProgress("waiting");
        idle(3000);
        assertTrue(hud.isShowing());
    }

    @Test
    public void eachCloseComesAfterItsOwnDelay() {
        hud.showSuccess("shown briefly");
        hud.dismiss();
        idle(600);
        assertFalse(hud.isShowing());
        hud.showSuccess("saved");
        idle(700);
        assertTrue(hud.isShowing());

        boolean[] finished = new boolean[1];
        hud.showSuccessWithFinish("saved", () -> finished[0] = true, 1000);
        idle(1100);
        assertTrue(finished[0]);
    }
}
