/*
 * Tests starting the app and logging in. They cover the splash screen's permission request and
 * service start, cloud login success and failure, and auto-login across a restart. They also cover
 * local login to a gateway found on Wi-Fi and binding a cloud account to that local login.
 * localLogin walks the hidden local-login path and hands the choice screen's result back to the
 * login screen by hand. Where a timer matters, the Robolectric main looper is idled for a set
 * duration.
 */
package com.tordafen.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.shservice.service.SHService;
import com.tordafen.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and login jobs: X2App and SplashActivity to the login screen; cloud and local login;
 * a cloud user bound to the local login (SettingActivity → BindCloudUserActivity).
 */
public class LoginJobTest extends AppTestBase {

    @Test
    public void appStartsServiceAndAsksPermissionsBeforeLogin() throws Exception {
        // Every permission the manifest requests is denied first, so the splash screen's request
        // for them can be caught.
        shadowApp.denyPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        SplashActivity splash = open(SplashActivity.class, new Intent(app, SplashActivity.class));
        // The last request is answered by granting its permissions and calling
        // onRequestPermissionsResult directly. The new int array is all zeros, and 0 is
        // PackageManager.PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowApp.grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        waitFor(X2LoginActivity.class);
        // The next service recorded as started must be SHService.
        assertEquals(SHService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cloudLoginReachesHome() {
        assertNotNull(login());
    }

    @Test
    public void emptyOrWrongPasswordShowsTheFailure() {
        X2LoginActivity login = launch();
        // An empty password is refused with a toast right away.
        enter(login, "");
        assertEquals(app.getString(R.string.error_pwd_required), ShadowToast.getTextOfLatestToast());
        enter(login, "654321");
        // A wrong password gets a failure answer that arrives later, so its toast is awaited.
        until(() -> app.getString(R.string.login_error_general_failed).equals(ShadowToast.getTextOfLatestToast()), "failure notice");
        // One more second passes on the main looper, and the login screen must still be open after
        // the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(login.isFinishing());
    }

    @Test
    public void autoLoginOnTheNextStart() throws Exception {
        X2LoginActivity login = launch();
        ((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true);
        enter(login, PASSWORD);
        waitFor(HomeActivity.class);
        restart();
        waitFor(HomeActivity.class);
    }

    @Test
    public void localLoginToTheGatewayTheFinderFound() {
        localLogin();
        assertEquals("127.0.0.1", SPUtil.get(app, "local_server_ip", "", "msg_server_conn_config"));
    }

    @Test
    public void cloudUserIsBoundToTheLocalLogin() {
        HomeActivity home = localLogin();
        openMeTab(home);
        home.findViewById(R.id.rl_me_item_setting).performClick();
        waitFor(SettingActivity.class).findViewById(R.id.rl_safe_item_band_cloud_user).performClick();
        BindCloudUserActivity bind = waitFor(BindCloudUserActivity.class);
        // Submitting with empty fields shows the user-required hint.
        bind.findViewById(R.id.setting_bind_cloud_submit).performClick();
        assertEquals(app.getString(R.string.bind_cloud_alert_user), ((TextView) bind.findViewById(R.id.tv_hint_result)).getText().toString());
        ((TextView) bind.findViewById(R.id.setting_edit_cloud_user)).setText(USER);
        ((TextView) bind.findViewById(R.id.setting_edit_cloud_password)).setText("654321");
        // With a wrong cloud password, the activity's X2ProgressHUD must come to show the
        // cloud-failure text.
        bind.findViewById(R.id.setting_bind_cloud_submit).performClick();
        String failed = app.getString(R.string.setting_gateway_cloud_fail);
        until(() -> failed.contentEquals(((TextView) bind.X2ProgressHUD.findViewById(R.id.tvMsg)).getText()), failed);
        ((TextView) bind.findViewById(R.id.setting_edit_cloud_password)).setText(PASSWORD);
        bind.findViewById(R.id.setting_bind_cloud_submit).performClick();
        // A good bind leads to the login screen, while the bind screen still shows the bound user.
        waitFor(X2LoginActivity.class);
        assertEquals(app.getString(R.string.user_relevance_cloud) + USER, ((TextView) bind.findViewById(R.id.hint_bind_cloud_user)).getText().toString());
        // The bind's 8 s timeout ends with its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // ShadowToast.showedToast looks at every toast shown in this test, not just the latest
        // one.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.bind_cloud_timeout)));
    }

    /** Logs in to the gateway that the UDP finder finds, chosen as the login screen offers it. */
    private HomeActivity localLogin() {
        X2LoginActivity login = launch();
        // A connected Wi-Fi NetworkInfo with extra info "Home" is broadcast as a network state
        // change, and step then runs the pending work.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        wifi.setExtraInfo("Home");
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        step();
        // Three taps on the logo open the local-login dialog, which is then confirmed with its
        // positive button.
        for (int i = 0; i < 3; i++) {
            login.findViewById(R.id.iv_login_logo).performClick();
        }
        pressInDialog(R.id.tv_alert_edit_positive);
        X2LocalChoiceActivity choice = waitFor(X2LocalChoiceActivity.class);
        RecyclerView gateways = choice.findViewById(R.id.recycleview_local_choice);
        // The finder's answer comes later, and exactly one gateway is expected.
        until(() -> gateways.getChildCount() == 1, "the gateway found");
        gateways.getChildAt(0).performClick();
        // receiveResult hands the choice screen's result code and intent to the login screen's
        // onActivityResult.
        shadowOf(login).receiveResult(new Intent(login, X2LocalChoiceActivity.class), shadowOf(choice).getResultCode(),
                shadowOf(choice).getResultIntent());
        // front is set back to the login screen, the one the test acts on next.
        front = login;
        enter(login, PASSWORD);
        return waitFor(HomeActivity.class);
    }

    /**
     * Fills in USER and the given password and presses login; the outcome is left to the caller to
     * check.
     */
    private void enter(X2LoginActivity login, String password) {
        ((TextView) login.findViewById(R.id.et_login_username)).setText(USER);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.tv_login_btn).performClick();
    }
}
