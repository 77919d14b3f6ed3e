/*
 * Drives the language setting through the UI from a logged-in home screen. It goes through the Me
 * tab and the settings screen, picks the list entry whose key is "zh", and confirms. It then
 * checks the locale and the first tab label of the home screen that comes back.
 */
package com.tordafen.ui.activity;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** SettingActivity → LanguageSettingActivity: the chosen language is kept and the screens come back in it. */
public class LanguageJobTest extends AppTestBase {

    @Test
    public void chosenLanguageIsKeptAndApplied() {
        HomeActivity home = login();
        openMeTab(home);
        home.findViewById(R.id.rl_me_item_setting).performClick();
        waitFor(SettingActivity.class).findViewById(R.id.rl_general_item_multi_language).performClick();
        LanguageSettingActivity languages = waitFor(LanguageSettingActivity.class);
        // The list position is the index of "zh" in the language_keys array, so the click follows
        // that array's order; indexOf would give -1 if the key were absent.
        int chinese = Arrays.asList(app.getResources().getStringArray(R.array.language_keys)).indexOf("zh");
        ((ListView) languages.findViewById(R.id.lv_setting_language_list)).performItemClick(null, chinese, chinese);
        languages.findViewById(R.id.tv_general_title_right).performClick();
        waitFor(HomeActivity.class);
        // Only the first locale of the configuration is checked, read from the front activity once
        // HomeActivity is back.
        assertEquals("zh", front.getResources().getConfiguration().getLocales().get(0).getLanguage());
        ViewGroup homeTab = (ViewGroup) ((ViewGroup) front.findViewById(R.id.main_bottome_switcher_container)).getChildAt(0);
        // The first child of the first tab in the bottom switcher must carry the Chinese label,
        // which shows the resources were reloaded.
        assertEquals("首页", ((TextView) homeTab.getChildAt(0)).getText().toString());
    }
}
