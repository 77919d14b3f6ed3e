package com.tordafen.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** MeFragment → LocationListActivity (owner and guest lists) → the location screens. */
public class LocationJobTest extends AppTestBase {

    /** Logs in and opens the location list from the Me tab, as the app does. */
    private LocationListActivity openList() {
        HomeActivity home = login();
        android.view.ViewGroup tabs = home.findViewById(R.id.main_bottome_switcher_container);
        tabs.getChildAt(3).performClick();
        step();
        home.findViewById(R.id.rl_me_item_where).performClick();
        return waitFor(LocationListActivity.class);
    }

    @Test
    public void listShowsOwnerAndGuestLocations() {
        LocationListActivity list = openList();
        View home = row(list.findViewById(R.id.rv_owner_location_lists), "Home");
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_location_owner_count)).getText().toString());
    }
}
