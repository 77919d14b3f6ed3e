package com.tordafen.utils;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilTest {

    @Test
    public void valuesComeBackWithTheTypeOfTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        String file = "sp_util_test";

        SPUtil.put(context, "ip", "127.0.0.1", file);
        SPUtil.put(context, "port", 9000, file);
        SPUtil.put(context, "auto", true, file);
        SPUtil.put(context, "ratio", 0.5f, file);
        SPUtil.put(context, "roomId", 1234567890123L, file);

        assertEquals("127.0.0.1", SPUtil.get(context, "ip", "", file));
        assertEquals(9000, SPUtil.get(context, "port", 0, file));
        assertEquals(true, SPUtil.get(context, "auto", false, file));
        assertEquals(0.5f, SPUtil.get(context, "ratio", 0f, file));
        assertEquals(1234567890123L, SPUtil.get(context, "roomId", 0L, file));

        // unset keys and other files give the default back
        assertEquals(false, SPUtil.get(context, "never_set", false, file));
        assertEquals(0L, SPUtil.get(context, "roomId", 0L, "another_file"));
    }
}
