/*
 * Checks that the login identity written through one LoginSp is read back by a separate LoginSp
 * initialised from the same application context, as a later start of the app would read it. The
 * first instance writes name, password and id; the second must return all three unchanged.
 */
package com.tordafen.DB.sp;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Auto-login on the next start reads the identity the last successful login stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginSpTest {

    @Test
    public void identityWrittenByOneInstanceIsReadBackByANewOne() {
        Context context = RuntimeEnvironment.getApplication();

        LoginSp firstStart = new LoginSp();
        firstStart.init(context);
        // The application starts each test with nothing stored, so the read before any write is
        // null; this shows that the values read later can only come from setLoginInfo.
        assertNull(firstStart.getLoginIdentity());
        firstStart.setLoginInfo("13812345678", "secret1", 42L);

        // A separate instance, given the same context, stands for the next start of the app.
        LoginSp nextStart = new LoginSp();
        nextStart.init(context);
        LoginSp.SpLoginIdentity identity = nextStart.getLoginIdentity();
        assertNotNull(identity);
        assertEquals("13812345678", identity.getLoginName());
        assertEquals("secret1", identity.getPwd());
        assertEquals(42L, identity.getLoginId());
    }
}
