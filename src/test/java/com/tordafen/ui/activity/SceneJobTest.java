/*
 * Drives the scene jobs on the home screen's scene strip. These are creating a scene from a
 * recommendation, creating a custom one with a time period, running and stopping, renaming and
 * deleting. They also cover the refusals for bad names, no actions, an empty period and no repeat
 * days. Tests that need an existing scene create it through SHSceneModeManager with newScene, then
 * act on it in the UI. Results are checked on screen through cell and hud, and in the server's
 * scene list through stored. stored repeats the app's list request until an answer matches. click
 * runs pending work after each click so the next screen is up before the next lookup.
 */
package com.tordafen.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.SceneModeActionEntity;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHSceneModeManager;
import com.tordafen.ui.widget.alert.X2OverallHUD;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The scene jobs: HomeFragment → AddSceneActivity → SceneSettingActivity and its pickers; run, change, delete. */
public class SceneJobTest extends AppTestBase {

    @Test
    public void recommendedSceneWithActionAndTermIsCreated() {
        HomeActivity home = login();
        RecyclerView scenes = home.findViewById(R.id.rv_home_scene_info);
        // The add tile is found by its label, scrolling the strip when it is off screen.
        click(cell(scenes, app.getString(R.string.general_add_scene)));
        AddSceneActivity add = waitFor(AddSceneActivity.class);
        click(row(add.findViewById(R.id.rl_add_scene_recommend_list), "Back home"));
        SceneSettingActivity setting = waitFor(SceneSettingActivity.class);
        // A recommended scene arrives with its name already filled in.
        assertEquals("Back home", text(setting, R.id.et_scene_setting_name));

        choose(setting.findViewById(R.id.iv_add_scene_actions), "Ceiling light");
        choose(setting.findViewById(R.id.iv_add_scene_terms), "Window");
        // Each choose adds one device, so both counters read 1.
        assertEquals("1", text(setting, R.id.tv_scene_actions_count));
        assertEquals("1", text(setting, R.id.tv_scene_terms_count));

        setting.findViewById(R.id.tv_general_title_right).performClick();
        // Saving closes both the setting screen and the add screen.
        until(() -> setting.isFinishing() && add.isFinishing(), "scene created");
        assertNotNull(cell(scenes, "Back home"));
        // Waits until the server's list holds the scene, whose first action and first term must
        // then be the chosen devices.
        SceneModeEntity stored = stored("Back home", Objects::nonNull);
        assertEquals("Ceiling light", stored.getSceneModeActionList().get(0).getDeviceName());
        assertEquals("Window", stored.getSceneModeTermList().get(0).getDeviceName());
    }

    @Test
    public void customSceneGetsTimePeriodWithCustomRepeatDays() {
        HomeActivity home = login();
        click(cell(home.findViewById(R.id.rv_home_scene_info), app.getString(R.string.general_add_scene)));
        click(waitFor(AddSceneActivity.class).findViewById(R.id.rl_add_scene_custom));
        SceneSettingActivity setting = waitFor(SceneSettingActivity.class);
        choose(setting.findViewById(R.id.iv_add_scene_actions), "Curtain");

        click(setting.findViewById(R.id.rl_scene_auto_trigger_yes));
        SceneTimePeriodActivity period = waitFor(SceneTimePeriodActivity.class);
        click(period.findViewById(R.id.rl_scene_time_period_repeat_container));
        click(row(waitFor(SceneRepeatTypeActivity.class).findViewById(R.id.rv_scene_repeat_type_list), "Custom"));
        SceneCustomRepeatRateActivity days = waitFor(SceneCustomRepeatRateActivity.class);
        // A click takes a chosen day off, so clicking Saturday and Sunday leaves Monday to Friday,
        // as the next assertion shows.
        click(row(days.findViewById(R.id.rv_scene_custom_repeat_rate_list), "Every Saturday"));
        click(row(days.findViewById(R.id.rv_scene_custom_repeat_rate_list), "Every Sunday"));
        click(days.findViewById(R.id.tv_general_title_right));
        assertEquals("Every Monday,Every Tuesday,Every Wednesday,Every Thursday,Every Friday",
                text(period, R.id.tv_scene_time_period_repeat_content));
        click(period.findViewById(R.id.tv_general_title_right));
        // No end time was picked, yet the period end reads 23:59.
        assertEquals("23:59", text(setting, R.id.tv_scene_period_end));

        click(setting.findViewById(R.id.tv_general_title_right));
        until(setting::isFinishing, "scene created");
        // A custom scene keeps the default new-scene name.
        SceneModeEntity stored = stored(app.getString(R.string.scene_setting_new_scene), Objects::nonNull);
        // After choosing auto trigger, the stored actionMode is 0, whereas newScene stores 1.
        assertEquals(0, stored.getActionMode());
        // Days are stored as numbers, each followed by a comma; Monday to Friday gives
        // "1,2,3,4,5,".
        assertEquals("1,2,3,4,5,", stored.getTimePeriodEntity().getCustomRepeatRate());
    }

    @Test
    public void sceneRunsAndStops() {
        RecyclerView scenes = login().findViewById(R.id.rv_home_scene_info);
        newScene("Run me");
        click(cell(scenes, "Run me"));
        // A running scene shows its image selected; the state is awaited because it follows the
        // server's answer.
        until(() -> cell(scenes, "Run me").findViewById(R.id.iv_scene_img).isSelected(), "scene running");
        // The server's actionStatus must be 1 while the scene runs and 0 once it is stopped.
        stored("Run me", scene -> scene != null && scene.getActionStatus() == 1);
        click(cell(scenes, "Run me"));
        until(() -> !cell(scenes, "Run me").findViewById(R.id.iv_scene_img).isSelected(), "scene stopped");
        stored("Run me", scene -> scene != null && scene.getActionStatus() == 0);
    }

    @Test
    public void sceneIsRenamed() {
        RecyclerView scenes = login().findViewById(R.id.rv_home_scene_info);
        newScene("Change me");
        // Tapping the name opens the setting screen, whereas tapping the cell runs the scene, as
        // in sceneRunsAndStops.
        click(cell(scenes, "Change me").findViewById(R.id.tv_scene_name));
        SceneSettingActivity setting = waitFor(SceneSettingActivity.class);
        // The action count reaching 1 shows the scene has been loaded from the server before it is
        // edited.
        until(() -> "1".equals(text(setting, R.id.tv_scene_actions_count)), "scene from the server");
        ((TextView) setting.findViewById(R.id.et_scene_setting_name)).setText("Changed");
        click(setting.findViewById(R.id.tv_general_title_right));
        until(setting::isFinishing, "scene saved");
        assertNotNull(cell(scenes, "Changed"));
        stored("Changed", Objects::nonNull);
    }

    @Test
    public void sceneIsDeleted() {
        RecyclerView scenes = login().findViewById(R.id.rv_home_scene_info);
        newScene("Delete me");
        // A long press turns on delete mode, which is marked by the delete icon showing.
        cell(scenes, "Delete me").performLongClick();
        until(() -> cell(scenes, "Delete me").findViewById(R.id.iv_delete_icon).isShown(), "delete mode");
        click(cell(scenes, "Delete me").findViewById(R.id.iv_delete_icon));
        pressInDialog(R.id.tv_alert_edit_positive);
        until(() -> !shows(scenes, "Delete me"), "scene gone");
        stored("Delete me", Objects::isNull);
    }

    @Test
    public void settingRefusesEmptyOrTakenNameAndNoActions() {
        HomeActivity home = login();
        click(cell(home.findViewById(R.id.rv_home_scene_info), app.getString(R.string.general_add_scene)));
        click(waitFor(AddSceneActivity.class).findViewById(R.id.rl_add_scene_custom));
        SceneSettingActivity setting = waitFor(SceneSettingActivity.class);
        // The names hit three checks in turn: a blank name, a name already taken by an existing
        // scene, and a free name while no action has been chosen.
        String[] names = {" ", "Good night", "Nothing to do"};
        int[] refusals = {R.string.scene_setting_name_cannot_none, R.string.room_setting_name_occupied,
                R.string.scene_setting_actions_cannot_be_none};
        for (int i = 0; i < names.length; i++) {
            ((TextView) setting.findViewById(R.id.et_scene_setting_name)).setText(names[i]);
            click(setting.findViewById(R.id.tv_general_title_right));
            // Each refusal must show in the HUD, and the loop then goes on to the next name on the
            // same screen.
            hud(refusals[i]);
        }
        assertFalse(setting.isFinishing());
    }

    @Test
    public void periodAndRepeatDaysRefuseEmptyChoices() {
        RecyclerView scenes = login().findViewById(R.id.rv_home_scene_info);
        newScene("No period yet");
        click(cell(scenes, "No period yet").findViewById(R.id.tv_scene_name));
        SceneSettingActivity setting = waitFor(SceneSettingActivity.class);
        until(() -> "1".equals(text(setting, R.id.tv_scene_actions_count)), "scene from the server");
        click(setting.findViewById(R.id.rl_scene_auto_trigger_yes));
        SceneTimePeriodActivity period = waitFor(SceneTimePeriodActivity.class);
        // Confirming the period screen untouched gives the period error and keeps the screen open.
        click(period.findViewById(R.id.tv_general_title_right));
        hud(R.string.scene_time_period_set_error);
        assertFalse(period.isFinishing());

        click(period.findViewById(R.id.rl_scene_time_period_repeat_container));
        click(row(waitFor(SceneRepeatTypeActivity.class).findViewById(R.id.rv_scene_repeat_type_list), "Custom"));
        SceneCustomRepeatRateActivity days = waitFor(SceneCustomRepeatRateActivity.class);
        // Each day in the array is clicked once, and since a click takes a chosen day off, this
        // aims to leave no day chosen; confirm must refuse that.
        for (String day : app.getResources().getStringArray(R.array.scene_custom_repeat_rate)) {
            click(row(days.findViewById(R.id.rv_scene_custom_repeat_rate_list), day));
        }
        click(days.findViewById(R.id.tv_general_title_right));
        hud(R.string.scene_repeat_type_choose);
        assertFalse(days.isFinishing());
    }

    @Test
    public void sceneDeletedElsewhereFailsToDelete() {
        RecyclerView scenes = login().findViewById(R.id.rv_home_scene_info);
        long id = newScene("Deleted elsewhere");
        cell(scenes, "Deleted elsewhere").performLongClick();
        until(() -> cell(scenes, "Deleted elsewhere").findViewById(R.id.iv_delete_icon).isShown(), "delete mode");
        click(cell(scenes, "Deleted elsewhere").findViewById(R.id.iv_delete_icon));
        // The dialog is kept, and the scene is deleted through the manager before the dialog's
        // positive button is pressed, so the app's own delete must fail.
        Dialog confirm = ShadowDialog.getLatestDialog();
        SHSceneModeManager.instance().reqDeleteSceneMode(1, id);
        until(() -> !shows(scenes, "Deleted elsewhere"), "scene gone");
        click(confirm.findViewById(R.id.tv_alert_edit_positive));
        hud(R.string.scene_delete_failed);
    }

    /** The scene cell showing text, the home screen's scene strip scrolled along until it shows. */
    private View cell(RecyclerView scenes, String text) {
        // next is a one-element array so the lambda can advance it. Positions cycle by the item
        // count; with 4 items they run 0, 1, 2, 3, 0 and on, until the text shows.
        int[] next = {0};
        until(() -> {
            if (shows(scenes, text)) {
                return true;
            }
            scenes.scrollToPosition(next[0]++ % scenes.getAdapter().getItemCount());
            return false;
        }, text);
        return row(scenes, text);
    }

    /** Waits for the progress HUD (the dialog shown last) to have shown the message. */
    private void hud(int message) {
        // Each poll checks both that the latest dialog is an X2OverallHUD and that its tvMsg text
        // matches, since a later dialog replaces the latest one.
        until(() -> ShadowDialog.getLatestDialog() instanceof X2OverallHUD && app.getString(message)
                .contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText()), app.getString(message));
    }

    /** A scene of the location with one action, created as SceneSettingActivity creates it. */
    private long newScene(String name) {
        SceneModeEntity scene = new SceneModeEntity();
        // The current time in milliseconds becomes the scene id, which is returned so a test can
        // delete the scene by id.
        scene.setSceneModeId(System.currentTimeMillis());
        // Room 100 matches the reqGetSceneModeList(1, 100) call in stored, so the new scene shows
        // up in those answers.
        scene.setRoomId(100);
        scene.setSceneModeName(name);
        scene.setIconName("ic_scene_custom");
        scene.setHitIconName("ic_scene_custom");
        scene.setStatus(1);
        scene.setActionMode(1);
        SceneModeActionEntity action = new SceneModeActionEntity();
        action.setDeviceId(402);
        action.setDeviceName("Ceiling light");
        action.setDeviceDescrip("");
        // The lists are wrapped in ArrayList so they can be changed.
        scene.setSceneModeActionList(new ArrayList<>(Collections.singletonList(action)));
        scene.setSceneModeTermList(new ArrayList<>());
        // The request goes straight to the manager without the UI; cell waits for the scene to
        // appear in the strip.
        SHSceneModeManager.instance().reqCreateSceneMode(1, scene);
        return scene.getSceneModeId();
    }

    /** Opens SceneChooseDeviceActivity with the add button, picks one device and confirms. */
    private void choose(View add, String device) {
        click(add);
        SceneChooseDeviceActivity choose = waitFor(SceneChooseDeviceActivity.class);
        click(row(choose.findViewById(R.id.rv_scene_setting_device_list), device));
        choose.findViewById(R.id.tv_scene_setting_device_list_confirm).performClick();
        until(choose::isFinishing, "devices chosen");
    }

    /**
     * The scene of that name as the stand-in keeps it (null: none), once it is as expected: the
     * app's own list request, asked again until an answer shows it so.
     */
    private SceneModeEntity stored(String name, Predicate<SceneModeEntity> expected) {
        SHSceneModeManager manager = SHSceneModeManager.instance();
        SceneModeEntity[] found = new SceneModeEntity[1];
        List<?>[] asked = new List<?>[1];
        until(() -> {
            // Lists are compared by identity, so a fresh answer is seen only as a new list object.
            // Until one arrives, the poll just waits.
            if (manager.getSceneModeEntityList() == asked[0]) {
                return false;
            }
            found[0] = null;
            for (SceneModeEntity scene : manager.getSceneModeEntityList()) {
                // The last scene with that name wins, and found stays null when none matches,
                // which is what Objects::isNull expects after a delete.
                found[0] = scene.getSceneModeName().equals(name) ? scene : found[0];
            }
            // asked starts null, so the list present before the first request never counts. The
            // change being checked may not be in it yet.
            if (asked[0] != null && expected.test(found[0])) {
                return true;
            }
            asked[0] = manager.getSceneModeEntityList();
            // Records the list just seen and asks again; the next different list object is the
            // answer to this request.
            manager.reqGetSceneModeList(1, 100);
            return false;
        }, "the stand-in's scene " + name);
        return found[0];
    }

    private void click(View v) {
        // step after each click lets a started screen or posted work run before the next lookup.
        v.performClick();
        step();
    }
}
