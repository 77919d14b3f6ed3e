/*
 * Exercises the home screen after login: bottom tabs, the sliding side menu of locations, the
 * rename check, and adding a location from the environment chooser. menu() clicks the toolbar's
 * left button and keeps drawing the window until the location list is shown. The add test ends by
 * finding the new location in the server's list and deleting it, and fails if the location is not
 * there.
 */
package com.tordafen.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.manager.SHHotelManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen: its four tabs, its side menu of locations, and adding a location. */
public class HomeJobTest extends AppTestBase {

    @Test
    public void tabsAndSideMenuSwitchTheLocation() {
        HomeActivity home = login();
        View content = home.findViewById(R.id.main_fragment_container);
        ViewGroup tabs = home.findViewById(R.id.main_bottome_switcher_container);
        // Child 0 is the home tab already shown, so these titles belong to children 1 to 3. Each
        // title must appear before the next tab is clicked.
        int[] titles = {R.string.activity_home_tab_products, R.string.home_bottom_funny, R.string.home_bottom_me};
        for (int i = 0; i < titles.length; i++) {
            tabs.getChildAt(i + 1).performClick();
            String title = app.getString(titles[i]);
            until(() -> shows(content, title), title + " tab");
        }
        // Back to the first tab, where the location and room checks read their names.
        tabs.getChildAt(0).performClick();

        menu(home);
        row(home.findViewById(R.id.rv_user_location_list), "Office").performClick();
        until(() -> shows(content, "Office") && shows(content, "Meeting room"), "the office's rooms");
        // Choosing a location also closes the menu.
        assertFalse(home.mSlidingMenu.isMenuShowing());

        menu(home);
        row(home.findViewById(R.id.rv_user_location_list), "Home").performClick();
        until(() -> shows(content, "Living room"), "back home");
    }

    @Test
    public void renamingALocationNeedsAName() {
        HomeActivity home = login();
        menu(home);
        row(home.findViewById(R.id.rv_user_location_list), "Office").findViewById(R.id.iv_location_rename).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "rename dialog");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_alert_edit_content)).setText(" ");
        pressInDialog(R.id.tv_alert_edit_positive);
        assertEquals(app.getString(R.string.location_setup_name_cannot_be_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenEnvironmentBecomesANewLocation() {
        HomeActivity home = login();
        menu(home);
        ViewGroup locations = home.findViewById(R.id.rv_user_location_list);
        row(locations, app.getString(R.string.location_add)).performClick();
        ChooseEnvironmentActivity choose = waitFor(ChooseEnvironmentActivity.class);
        // Next stays disabled until an environment is picked.
        assertFalse(choose.findViewById(R.id.tv_choose_environment_next).isEnabled());

        choose.findViewById(R.id.tv_choose_environment_commercial).performClick();
        // Reads the name the commercial choice will get, before Next, so the location list and the
        // server list can be searched for it.
        String name = choose.translateRoomName(2);
        choose.findViewById(R.id.tv_choose_environment_next).performClick();
        // After Next the same HomeActivity instance is in front again, not a new one.
        assertTrue(waitFor(HomeActivity.class) == home);
        menu(home);
        row(locations, name);

        HotelEvent listed = answered(HotelEvent.class, () -> SHHotelManager.instance().reqGetLocationNormalList(1, 0, 0),
                e -> e.getEvent() == HotelEvent.Event.GET_ROOM_NORMAL_LIST_SUCCESS);
        // The first location with the new name is deleted and the test returns. If none matches,
        // the loop falls through to the failure.
        for (RoomEntity room : listed.getRoomEntities()) {
            if (room.getRoomName().equals(name)) {
                answered(HotelEvent.class, () -> SHHotelManager.instance().reqDeleteLocation(1, room.getRoomId()),
                        e -> e.getEvent() == HotelEvent.Event.DELETE_ROOM_INFO_SUCCESS);
                return;
            }
        }
        throw new AssertionError(name + " not kept by the server");
    }

    /** Opens the side menu from the toolbar and lets it slide (the device draws its window). */
    private void menu(HomeActivity home) {
        home.findViewById(R.id.tv_general_title_left).performClick();
        View window = home.getWindow().getDecorView();
        until(() -> {
            // Drawing the window into a throwaway bitmap of its size runs the menu's drawing on
            // each check, which moves the slide on until the list is shown.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            return home.findViewById(R.id.rv_user_location_list).isShown();
        }, "side menu");
    }
}
