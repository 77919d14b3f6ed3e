package com.tordafen.ui.activity;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.ui.widget.versionDialog.VersionDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class UpdateInfoJobTest extends AppTestBase {

    /**
     * Bugly's upgrade service (an outside service, not rebuilt) hands Bugly a newer version of the
     * app, as its answer to an upgrade check does (once Bugly runs: the app starts it on a worker
     * thread); each time a new strategy, which Bugly offers once.
     */
    private void newVersionServed() {
        until(() -> Bugly.applicationContext != null, "Bugly started");
        long published = 1700000000000L;
        Beta.onUpgradeReceived("Tordafen 2.0", 1, "Faster scenes", published, 0, 2, "2.0",
                "https://upgrade.example/tordafen-2.0.apk", 5L * 1024 * 1024, "", "", 0, 1, 0L, "upgrade-" + System.nanoTime(), true, false, 0, "", published);
        // Bugly makes the download task of the strategy it holds, as at its start after an earlier
        // check; a download listener registered from then on is given to that task
        Beta.getStrategyTask();
    }

    @Test
    public void settingsOpenTheNewVersionsInfo() {
        login();
        newVersionServed();
        SettingActivity.startActivity(front);
        waitFor(SettingActivity.class).findViewById(R.id.rl_other_item_update).performClick();
        UpdateInfoActivity info = waitFor(UpdateInfoActivity.class);
        assertEquals("2.0", text(info, R.id.activity_update_txtUpVersionname));
        assertEquals("Faster scenes", text(info, R.id.activity_update_txtDesc));
        assertEquals("5.00MB", text(info, R.id.activity_update_txtSize));
        // the download goes to Bugly's servers (not rebuilt): it starts, fails, and may be tried again
        info.findViewById(R.id.activity_update_btnUpdate).performClick();
        until(() -> app.getString(R.string.dialog_btn_OK_error).equals(text(info, R.id.activity_update_btnUpdate)), "download failed");
    }

    @Test
    public void loginScreenOffersTheNewVersion() throws InterruptedException {
        launch();
        newVersionServed();
        // the next start of the app (the login screen's first second gone by) finds the download task
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        restart();
        // Bugly hands it to the listener the app registered; Bugly's own hand-over keeps the
        // listener of the first app it ran with, as its state lives as long as the test JVM
        Beta.upgradeListener.onUpgrade(0, Beta.getUpgradeInfo(), false, true);
        step();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("5.00MB", ((TextView) dialog.findViewById(R.id.dialog_version_txtSize)).getText().toString());
        dialog.findViewById(R.id.dialog_version_btnOK).performClick();
        until(() -> app.getString(R.string.dialog_btn_OK_error)
                .equals(((TextView) dialog.findViewById(R.id.dialog_version_btnOK)).getText().toString()), "download failed");
        dialog.findViewById(R.id.dialog_version_btnCancel).performClick();
        until(() -> !dialog.isShowing(), "the dialog closed");
        assertFalse(dialog.isShowing());
    }
}
