package com.tordafen.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The start and login jobs: X2App and SplashActivity to the login screen; cloud and local login. */
public class LoginJobTest extends AppTestBase {

    @Test
    public void appStartsServiceAndAsksPermissionsBeforeLogin() throws Exception {
        shadowApp.denyPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        SplashActivity splash = open(SplashActivity.class, new Intent(app, SplashActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowApp.grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        waitFor(X2LoginActivity.class);
        assertEquals(SHService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cloudLoginReachesHome() {
        assertNotNull(login());
    }

    @Test
    public void emptyOrWrongPasswordShowsTheFailure() {
        X2LoginActivity login = launch();
        enter(login, "");
        assertEquals(app.getString(R.string.error_pwd_required), ShadowToast.getTextOfLatestToast());
        enter(login, "654321");
        until(() -> app.getString(R.string.login_error_general_failed).equals(ShadowToast.getTextOfLatestToast()), "failure notice");
        assertSame(login, front);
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
        X2LoginActivity login = launch();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        wifi.setExtraInfo("Home");
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        step();
        for (int i = 0; i < 3; i++) {
            login.findViewById(R.id.iv_login_logo).performClick();
        }
        pressInDialog(R.id.tv_alert_edit_positive);
        X2LocalChoiceActivity choice = waitFor(X2LocalChoiceActivity.class);
        RecyclerView gateways = choice.findViewById(R.id.recycleview_local_choice);
        until(() -> gateways.getChildCount() == 1, "the gateway found");
        gateways.getChildAt(0).performClick();
        shadowOf(login).receiveResult(new Intent(login, X2LocalChoiceActivity.class), shadowOf(choice).getResultCode(),
                shadowOf(choice).getResultIntent());
        front = login;
        enter(login, PASSWORD);
        waitFor(HomeActivity.class);
        assertEquals("127.0.0.1", SPUtil.get(app, "local_server_ip", "", "msg_server_conn_config"));
    }

    private void enter(X2LoginActivity login, String password) {
        ((TextView) login.findViewById(R.id.et_login_username)).setText(USER);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.tv_login_btn).performClick();
    }
}
