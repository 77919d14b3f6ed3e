package com.tordafen.tmpx;

import com.tencent.bugly.beta.Beta;
import com.tordafen.AppTestBase;
import com.tordafen.ui.activity.SettingActivity;

import org.junit.Test;

public class BuglyProbeTest extends AppTestBase {
    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;

        Beta.initProcessName = String.valueOf(android.os.Process.myPid());
        login();
        for (int i = 0; i < 30; i++) step();
        SettingActivity.startActivity(front);
        waitFor(SettingActivity.class);
        System.out.println("PROBE before " + Beta.getUpgradeInfo());
        Beta.onUpgradeReceived("New version", 1, "Faster", System.currentTimeMillis(), 0, 2, "2.0",
                "http://127.0.0.1:9880/app/tordafen-2.0.apk", 1234L, "0123456789abcdef0123456789abcdef", "", 0, 1, 0L, "upgrade-2", true, false, 0, "", System.currentTimeMillis());
        for (int i = 0; i < 30; i++) step();
        System.out.println("PROBE front " + front);
        if (Beta.getUpgradeInfo() != null) { com.tencent.bugly.beta.global.e.b.T = false; com.tencent.bugly.beta.download.DownloadTask t = Beta.startDownload(); for (int i = 0; i < 50; i++) step(); System.out.println("PROBE task " + t + " " + (t == null ? "" : t.getStatus() + " " + t.getSaveFile() + " " + t.getSavedLength() + " " + t.getDownloadUrl())); }
        System.out.println("PROBE after " + Beta.getUpgradeInfo() + " front " + front);
        if (Beta.getUpgradeInfo() != null) System.out.println("PROBE info " + Beta.getUpgradeInfo().versionName + " " + Beta.getUpgradeInfo().apkUrl + " " + Beta.getUpgradeInfo().fileSize+ " " + Beta.getUpgradeInfo().versionCode);
    }
}
