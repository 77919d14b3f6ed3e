package com.tordafen.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MD5UtilTest {

    @Test
    public void passwordDigestIsLowerCaseHexMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.string2MD5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.string2MD5(""));
    }
}
