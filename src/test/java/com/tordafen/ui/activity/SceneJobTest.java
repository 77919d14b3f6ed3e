package com.tordafen.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHSceneModeManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The scene jobs: HomeFragment → AddSceneActivity → SceneSettingActivity and its pickers; run, change, delete. */
public class SceneJobTest extends AppTestBase {

    @Test
    public void recommendedSceneWithActionAndTermIsCreated() {
        HomeActivity home = login();
        RecyclerView scenes = home.findViewById(R.id.rv_home_scene_info);
        click(item(scenes, app.getString(R.string.general_add_scene)));
        AddSceneActivity add = waitFor(AddSceneActivity.class);
        click(item(add.findViewById(R.id.rl_add_scene_recommend_list), "Sleep"));
        SceneSettingActivity setting = waitFor(SceneSettingActivity.class);
        assertEquals("Sleep", text(setting, R.id.et_scene_setting_name));

        setting.findViewById(R.id.iv_add_scene_actions).performClick();
        choose("Ceiling light");
        setting.findViewById(R.id.iv_add_scene_terms).performClick();
        choose("Door sensor");
        assertEquals("1", text(setting, R.id.tv_scene_actions_count));
        assertEquals("1", text(setting, R.id.tv_scene_terms_count));

        setting.findViewById(R.id.tv_general_title_right).performClick();
        until(() -> setting.isFinishing() && add.isFinishing(), "scene created");
        assertNotNull(item(scenes, "Sleep"));
        SceneModeEntity stored = stored("Sleep");
        assertEquals("Ceiling light", stored.getSceneModeActionList().get(0).getDeviceName());
        assertEquals("Door sensor", stored.getSceneModeTermList().get(0).getDeviceName());
    }

    /** Picks one device in the SceneChooseDeviceActivity just started and confirms. */
    private void choose(String device) {
        SceneChooseDeviceActivity choose = waitFor(SceneChooseDeviceActivity.class);
        click(item(choose.findViewById(R.id.rv_scene_setting_device_list), device));
        choose.findViewById(R.id.tv_scene_setting_device_list_confirm).performClick();
        until(choose::isFinishing, "devices chosen");
    }

    /** The scene of that name as the stand-in keeps it: the app's own list request, answered. */
    private SceneModeEntity stored(String name) {
        SHSceneModeManager manager = SHSceneModeManager.instance();
        List<SceneModeEntity> before = manager.getSceneModeEntityList();
        manager.reqGetSceneModeList(1, 100);
        until(() -> manager.getSceneModeEntityList() != before, "scene list");
        for (SceneModeEntity scene : manager.getSceneModeEntityList()) {
            if (scene.getSceneModeName().equals(name)) {
                return scene;
            }
        }
        return null;
    }

    /** The list row (RecyclerView child) showing text, waiting until it shows. */
    private View item(View list, String text) {
        RecyclerView rv = (RecyclerView) list;
        View[] found = new View[1];
        until(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (has(rv.getChildAt(i), text)) {
                    found[0] = rv.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, "row " + text);
        return found[0];
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void click(View v) {
        v.performClick();
        step();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
