package com.tordafen.stubserver;

import android.app.Application;

import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSocketManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The server stand-in speaks the app's wire format: the app's login request, framed and sent by
 * the real SHSocketManager, comes back as the reply the app's listener parses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WireFormatTest {

    /** The managers are singletons: other tests in this class loader leave them and meet them. */
    @Before
    @After
    public void resetManagers() {
        SHLoginManager.instance().reset();
        SHLoginManager.instance().setEverLogined(false);
        SHLoginManager.instance().setKickout(false);
        SHSocketManager.instance().setConnLocalServer(false);
        SHSocketManager.instance().setPriorIP("");
        SHSocketManager.instance().setPort(0);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void loginRequestGetsItsParsedReply() throws Exception {
        StubServer.start();
        SHLoginManager login = SHLoginManager.instance();
        login.onStartIMManager(RuntimeEnvironment.getApplication());
        SHSocketManager socket = SHSocketManager.instance();
        socket.setConnLocalServer(true);
        socket.setPriorIP("127.0.0.1");
        socket.setPort(StubServer.MSG_PORT);
        socket.reqMsgServerAddrs();
        waitFor(SocketEvent.CONNECT_MSG_SERVER_SUCCESS);

        login.setLoginUserName("13800000001");
        login.setLoginPwd("wrong");
        login.reqLoginMsgServer();
        assertEquals(LoginEvent.LOGIN_AUTH_FAILED, waitForLogin(login));

        login.setLoginPwd("123456");
        login.reqLoginMsgServer();
        assertEquals(LoginEvent.LOGIN_OK, waitForLogin(login));
        assertEquals(1L, login.getLoginInfo().getUserId());
    }

    private static void waitFor(SocketEvent event) throws InterruptedException {
        for (int i = 0; i < 100 && EventBus.getDefault().getStickyEvent(SocketEvent.class) != event; i++) {
            Thread.sleep(50);
        }
        assertEquals(event, EventBus.getDefault().getStickyEvent(SocketEvent.class));
    }

    private static LoginEvent waitForLogin(SHLoginManager login) throws InterruptedException {
        for (int i = 0; i < 100 && login.getLoginStatus() == LoginEvent.LOGINING; i++) {
            Thread.sleep(50);
        }
        return login.getLoginStatus();
    }
}
