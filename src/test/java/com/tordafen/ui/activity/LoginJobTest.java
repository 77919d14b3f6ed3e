package com.tordafen.ui.activity;

import com.tordafen.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class LoginJobTest extends AppTestBase {

    @Test
    public void cloudLoginReachesHome() {
        assertNotNull(login());
    }
}
