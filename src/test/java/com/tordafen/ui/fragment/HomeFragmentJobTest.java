package com.tordafen.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.entity.SeqNoEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.ui.activity.HomeActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the location's scenes, device kinds and rooms; reordering, deleting, the clock. */
public class HomeFragmentJobTest extends AppTestBase {

    @Test
    public void showsTheLocationsScenesDeviceKindsAndRooms() {
        HomeActivity home = login();
        row(home.findViewById(R.id.rv_home_scene_info), "Good night");
        row(home.findViewById(R.id.rv_home_room_info_grid), "Kitchen");
        row(home.findViewById(R.id.rv_home_device_category_info), "Zigbee socket");
        RecyclerView rooms = home.findViewById(R.id.rv_home_room_info_grid);
        assertEquals(String.valueOf(rooms.getAdapter().getItemCount() - 1), ((TextView) home.findViewById(R.id.tv_inner_room_count)).getText().toString());
    }

    @Test
    public void draggedRoomTakesItsNewPlace() throws InterruptedException {
        HomeActivity home = login();
        RecyclerView rooms = home.findViewById(R.id.rv_home_room_info_grid);
        // a first long press puts the tiles in delete mode, where a long press drags them
        row(rooms, "Kitchen").performLongClick();
        step();
        drag(rooms, row(rooms, "Kitchen"), row(rooms, "Living room"));
        until(() -> "Kitchen".equals(name(rooms.getChildAt(0))), "Kitchen first");
        RecyclerView after = login(restart()).findViewById(R.id.rv_home_room_info_grid); // and so after a new login
        until(() -> "Kitchen".equals(name(after.getChildAt(0))), "Kitchen first after a new login");

        List<SeqNoEntity> seeded = new ArrayList<>();
        int kitchen = -1;
        for (InnerRoomEntity room : innerRooms()) {
            kitchen = room.getInnerRoomName().equals("Kitchen") ? room.getSequenceNo() : kitchen;
            SeqNoEntity seqNo = new SeqNoEntity();
            seqNo.setInfoId(room.getInnerRoomId());
            seqNo.setSeqNo((int) room.getInnerRoomId() - 299);
            seeded.add(seqNo);
        }
        assertEquals(0, kitchen);
        answered(HotelEvent.class, () -> SHHotelManager.instance().onReqChangInnerRoomSeqNo(1, seeded),
                e -> e.getEvent() == HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_OK);
    }

    @Test
    public void longPressedRoomIsDeleted() {
        HomeActivity home = login();
        InnerRoomEntity spare = new InnerRoomEntity();
        spare.setLocationId(100);
        spare.setInnerRoomName("Spare room");
        spare.setInnerRoomStatus(1);
        answered(HotelEvent.class, () -> SHHotelManager.instance().createInnerRoomReq(1, spare),
                e -> e.getEvent() == HotelEvent.Event.CREATE_INNER_ROOM_INFO_OK);
        ViewGroup tabs = home.findViewById(R.id.main_bottome_switcher_container);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();

        RecyclerView rooms = home.findViewById(R.id.rv_home_room_info_grid);
        row(rooms, "Spare room").performLongClick();
        step();
        assertTrue(home.findViewById(R.id.tv_general_title_right_2).isShown());
        row(rooms, "Spare room").findViewById(R.id.iv_delete_icon).performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        until(() -> !shows(rooms, "Spare room"), "room gone");
        for (InnerRoomEntity room : innerRooms()) {
            assertFalse(room.getInnerRoomName().equals("Spare room"));
        }
    }

    @Test
    public void clockTickInTheGatewaysUpkeepWindowCoversTheHome() {
        HomeActivity home = login();
        View cover = home.findViewById(R.id.home_cover);
        TimeZone zone = TimeZone.getDefault();
        try {
            // the device's clock at 04:02, inside the daily upkeep window (04:00 to 04:09)
            long offset = (4 * 3600_000L + 2 * 60_000L - System.currentTimeMillis() % 86_400_000L + 86_400_000L) % 86_400_000L;
            TimeZone.setDefault(new SimpleTimeZone((int) (offset >= 43_200_000L ? offset - 86_400_000L : offset), "upkeep"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            until(() -> cover.isShown() && home.findViewById(R.id.view_cover_linear_gateway).isShown(), "upkeep cover");
            String left = ((TextView) home.findViewById(R.id.view_cover_txt_time)).getText().toString();
            assertTrue(left, left.contains("7:"));
        } finally {
            TimeZone.setDefault(zone);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        until(() -> !home.findViewById(R.id.view_cover_linear_gateway).isShown(), "upkeep over");
    }

    private List<InnerRoomEntity> innerRooms() {
        return answered(HotelEvent.class, () -> SHHotelManager.instance().onReqInnerRoomNormalList(1, 100),
                e -> e.getEvent() == HotelEvent.Event.GET_INNER_ROOM_LIST_OK).getInnerRoomEntities();
    }

    private static String name(View tile) {
        TextView name = tile == null ? null : (TextView) tile.findViewById(R.id.tv_room_info_room_name);
        return name == null ? null : name.getText().toString();
    }

    /** A finger holds the tile, moves it over the left part of the other one and lets go. */
    private void drag(RecyclerView list, View from, View to) {
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        float toX = to.getLeft() + to.getWidth() / 4f;
        float toY = to.getTop() + to.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
            idle(50);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        idle(500);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
