/*
 * Covers ColorPickActivity on a single light and on an RF box, the group editor reached from the
 * box, and ColorPickPlaceActivity, which makes a scene of lights that is then switched from Home.
 * After each control, device(id) is checked so that the screen's state is compared with what the
 * server now keeps. The scene made here is deleted at the end.
 */
package com.tordafen.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.SceneEvent;
import com.tordafen.shservice.manager.SHSceneModeManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The lights: one light, the RF lights of a box and their groups, a place of lights. */
public class ColorPickJobTest extends AppTestBase {

    @Test
    public void lightSwitchesAndTakesALightness() throws InterruptedException {
        HomeActivity home = login();
        ColorPickActivity.startActivity(home, device(401), ColorPickActivity.START_TYPE_SINGLE_ZGB);
        ColorPickActivity light = waitFor(ColorPickActivity.class);
        // The lightness bar is enabled only while the light is on, so its state serves as the on
        // and off signal.
        SwitchButton power = light.findViewById(R.id.activity_color_pick_button);
        power.setChecked(true);
        SeekBar lightness = light.findViewById(R.id.activity_color_pick_seekbar_light);
        until(lightness::isEnabled, "light on");
        assertEquals(1, device(401).getDeviceHistoryStatusType());

        lightness.setProgress(60);
        // setProgress alone does not call onStopTrackingTouch, the step after which the lightness
        // reaches the device, so the listener is called by hand.
        shadowOf(lightness).getOnSeekBarChangeListener().onStopTrackingTouch(lightness);
        assertEquals(60, device(401).getLightness());

        Thread.sleep(500); // the app switches one device at most every 500 ms
        power.setChecked(false);
        until(() -> !lightness.isEnabled(), "light off");
        assertEquals(0, device(401).getDeviceHistoryStatusType());
    }

    @Test
    public void boxTakesTheTokenAndGroupsItsLights() {
        HomeActivity home = login();
        // START_TYPE_GROUP opens the box's screen, which carries the group button.
        ColorPickActivity.startActivity(home, device(417), ColorPickActivity.START_TYPE_GROUP);
        waitFor(ColorPickActivity.class).findViewById(R.id.activity_color_pick_group).performClick();
        ColorPickGroupEditorActivity editor = waitFor(ColorPickGroupEditorActivity.class);
        RecyclerView nodes = editor.findViewById(R.id.recycleview_color_group);
        row(nodes, "RF light A");
        row(nodes, "RF light B");

        // Edit mode comes first so that the selection icon on the first row can be tapped.
        editor.findViewById(R.id.tv_general_title_right).performClick();
        editor.findViewById(R.id.iv_color_group_item_is_select).performClick();
        editor.findViewById(R.id.activity_color_pick_createGroup).performClick();
        // Making a group without the box's token is refused by toast; taking the token hides its
        // button, and only after that is the group made.
        assertEquals(app.getString(R.string.zhaoyun_config_no_token), ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.activity_color_pick_takeToken).performClick();
        until(() -> !editor.findViewById(R.id.activity_color_pick_takeToken).isShown(), "token taken");
        editor.findViewById(R.id.activity_color_pick_createGroup).performClick();
        until(editor::isFinishing, "group made");
        // Both RF lights must carry the same group tag afterwards.
        assertEquals(71, device(431).getGroupTag());
        assertEquals(71, device(432).getGroupTag());
    }

    @Test
    public void placeOfLightsIsMadeAndSwitched() {
        HomeActivity home = login();
        SceneModeEntity place = new SceneModeEntity();
        // The current time serves as the new scene's id, so repeated runs do not collide.
        place.setSceneModeId(System.currentTimeMillis());
        place.setRoomId(100);
        place.setSceneModeName("Evening lights");
        place.setIconName("ic_scene_rf");
        place.setHitIconName("ic_scene_rf");
        place.setStatus(1);
        place.setActionMode(1);
        place.setSceneModeTermList(new ArrayList<>());
        place.setSceneModeActionList(new ArrayList<>());
        place.setSceneModeType(1);
        ColorPickPlaceActivity.startActivity(home, place, true);
        ColorPickPlaceActivity lights = waitFor(ColorPickPlaceActivity.class);
        lights.findViewById(R.id.tv_general_title_right_2).performClick();
        // Saving with no lights chosen is refused through the HUD message.
        assertEquals(app.getString(R.string.scene_setting_actions_cannot_be_none),
                ((TextView) lights.X2ProgressHUD.findViewById(R.id.tvMsg)).getText().toString());

        // The row label joins the kind name and the device name with a colon; the row only has to
        // be there before check-all picks both lights.
        row(lights.findViewById(R.id.activity_colorpick_list_right), app.getString(R.string.device_category_zb_light) + ":Ceiling light");
        lights.findViewById(R.id.activity_color_pick_check_all_right).performClick();
        TextView count = lights.findViewById(R.id.tv_selected_device_list_count);
        until(() -> "2".contentEquals(count.getText()), "both lights chosen");
        lights.findViewById(R.id.tv_general_title_right_2).performClick();
        until(lights::isFinishing, "place made");

        // The new scene's row on Home opens ColorPickActivity, and switching it on there sets the
        // scene's action state to 1.
        row(home.findViewById(R.id.rv_home_scene_info), "Evening lights").performClick();
        ((SwitchButton) waitFor(ColorPickActivity.class).findViewById(R.id.activity_color_pick_button)).setChecked(true);
        SceneModeEntity made = null;
        for (SceneModeEntity scene : answered(SceneEvent.class, () -> SHSceneModeManager.instance().reqGetSceneModeList(1, 100),
                e -> e.getEvent() == SceneEvent.Event.GET_SCENE_MODE_LIST_OK).getSceneModeEntityList()) {
            // made is overwritten on each match, so the last scene with this name in the list is
            // the one checked.
            made = scene.getSceneModeName().equals("Evening lights") ? scene : made;
        }
        assertEquals(2, made.getHasDeviceList().size());
        assertEquals(1, made.getActionStatus());
        long id = made.getSceneModeId();
        // The scene is deleted by its id so that the Home list stays as the other tests know it.
        answered(SceneEvent.class, () -> SHSceneModeManager.instance().reqDeleteSceneMode(1, id),
                e -> e.getEvent() == SceneEvent.Event.DELETE_SCENE_MODE_OK);
    }
}
