/*
 * Checks which rows SettingActivity enables and shows for two kinds of user. The owner case
 * reaches the screen through the Me tab after a normal login. The guest case first rewrites two
 * SharedPreferences flags and then starts the activity directly, so the screen opens as after a
 * local login by a non-owner.
 */
package com.tordafen.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.ui.fragment.MeFragment;
import com.tordafen.utils.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingJobTest extends AppTestBase {

    @Test
    public void ownerAfterCloudLoginSeesTheCloudRows() {
        HomeActivity home = login();
        openMeTab(home);
        // The Me tab's fragment is found by type among the home activity's fragments, so the click
        // does not depend on fragment order.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                f.getView().findViewById(R.id.rl_me_item_setting).performClick();
            }
        }
        final SettingActivity setting = waitFor(SettingActivity.class);
        // The gateway entity and its SSID can arrive after the screen opens. The null check keeps
        // the condition from throwing until then, and the wait ends only when the shown name
        // equals the SSID.
        until(() -> SHGatewayManager.instance().getGatewayEntity() != null && SHGatewayManager.instance().getGatewayEntity()
                .getSsid().contentEquals(((TextView) setting.findViewById(R.id.tv_restart_gateway_name)).getText()), "the gateway's name");
        assertTrue(setting.findViewById(R.id.ll_safe_item_container).isEnabled());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_change_gateway).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.rl_safe_item_band_cloud_user).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.rl_safe_item_factory_data_reset).getVisibility());
        setting.findViewById(R.id.rl_other_item_user_notices).performClick();
        waitFor(UsageTermsAndPrivacyPolicyActivity.class);
    }

    /** After a local login a guest gets the gateway rows, but not the owner's items or the notifications. */
    @Test
    public void guestAfterLocalLoginGetsTheLocalRows() {
        login();
        // Both flags must be written before SettingActivity starts, because the assertions below
        // expect the screen to reflect them as soon as it opens.
        SPUtil.put(app, "is_last_local_login", true, "msg_server_conn_config");
        SPUtil.put(app, "is_owner_room1", false, "inroom_id_config");
        SettingActivity.startActivity(front);
        SettingActivity setting = waitFor(SettingActivity.class);
        assertFalse(setting.findViewById(R.id.rl_safe_item_modify_gateway_psd).isEnabled());
        assertEquals(View.GONE, setting.findViewById(R.id.rl_change_gateway).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_safe_item_band_cloud_user).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_safe_item_factory_data_reset).getVisibility());
        setting.findViewById(R.id.rl_general_item_notification_set_up).performClick();
        step();
        // The notification row only raises the visitor-limit toast.
        assertEquals(app.getString(R.string.visitor_all_limited), ShadowToast.getTextOfLatestToast());
        // The front activity being the settings screen shows that no other screen was opened by
        // the click.
        assertTrue(front == setting);
    }
}
