/*
 * Drives a logged-in session against StubServer and checks the outcome through the server's
 * counters and the screens the app shows. Each test calls login() first, so any count read
 * afterwards is a baseline that leaves out the login's own traffic. The three checks are:
 * heartbeats repeating, a second login of the same user from another socket, and a dropped
 * connection followed by one more login request.
 */
package com.tordafen.ui.activity;

import android.os.Looper;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHLogin;
import com.tordafen.shservice.event.ReconnectEvent;
import com.tordafen.stubserver.StubServer;
import com.tordafen.utils.MD5Util;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in session: heartbeat after each reply, kick-out by the server, reconnect after a drop. */
public class SessionJobTest extends AppTestBase {

    @Test
    public void heartbeatGoesOutThirtySecondsAfterTheLastOne() throws Exception {
        login();
        // The baseline makes each wait check its own interval. For example, with sent = 1 the
        // counter must reach 2 after 31 simulated seconds and 3 after 30 more.
        int sent = StubServer.received("SHHeartBeat");
        runSeconds(31);
        until(() -> StubServer.received("SHHeartBeat") == sent + 1, "the second heartbeat");
        runSeconds(30);
        until(() -> StubServer.received("SHHeartBeat") == sent + 2, "the third heartbeat");
    }

    @Test
    public void kickOutLeadsToTheLoginScreenWithItsNotice() throws Exception {
        login();
        byte[] body = SHLogin.SHLoginReq.newBuilder().setUserName(USER).setPassword(MD5Util.string2MD5(PASSWORD))
                .setOnlineStatus(SHBaseDefine.UserStatType.USER_STATUS_ONLINE).setClientType(SHBaseDefine.ClientType.CLIENT_TYPE_ANDROID)
                .build().toByteArray();
        try (Socket otherPhone = new Socket("127.0.0.1", StubServer.MSG_PORT)) {
            // The frame is a 16-byte header followed by the protobuf body. The header is an int
            // holding the whole frame length, then six shorts (4 + 6 × 2 = 16). A 40-byte body
            // therefore starts with 56.
            otherPhone.getOutputStream().write(ByteBuffer.allocate(16 + body.length).putInt(16 + body.length).putShort((short) 6)
                    .putShort((short) 0).putShort((short) 1).putShort((short) 259).putShort((short) 1).putShort((short) '0')
                    .put(body).array());
            // Waiting inside the try keeps the second socket open until the app has reached the
            // login screen.
            waitFor(X2LoginActivity.class);
        }
        assertEquals(app.getString(R.string.login_kickout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reconnectsAfterTheConnectionDrops() {
        login();
        int logins = StubServer.received("SHLoginReq");
        StubServer.dropConnections();
        // The event is read as a sticky event rather than subscribed to, so a SUCCESS posted
        // before this line is still seen.
        until(() -> EventBus.getDefault().getStickyEvent(ReconnectEvent.class) == ReconnectEvent.SUCCESS, "relogin");
        assertEquals(logins + 1, StubServer.received("SHLoginReq"));
    }

    /** Runs the main looper for that many seconds, one at a time, letting the app's threads work. */
    private void runSeconds(int seconds) throws InterruptedException {
        // The clock moves one second per step, with a short real sleep between steps. This gives
        // the app's other threads time to act on each tick before the next one. A single idleFor
        // of the whole span would run all due main-looper tasks with no such interleaving.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }
}
