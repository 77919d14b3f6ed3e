package com.tordafen.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the register, login, binding and share screens rely on.
 */
public class FormatCheckUtilsTest {

    @Test
    public void acceptsAndRefusesPhonesEmailsPasswordsAndIps() {
        // mainland numbers get +86, Hong Kong numbers +852; either one is a phone
        assertTrue(FormatCheckUtils.isChinaPhoneLegal("13812345678"));
        assertTrue(FormatCheckUtils.isChinaPhoneLegal("19900001111"));
        assertFalse(FormatCheckUtils.isChinaPhoneLegal("12812345678"));
        assertFalse(FormatCheckUtils.isChinaPhoneLegal("1381234567"));
        assertFalse(FormatCheckUtils.isChinaPhoneLegal("138123456789"));
        assertTrue(FormatCheckUtils.isHKPhoneLegal("91234567"));
        assertFalse(FormatCheckUtils.isHKPhoneLegal("41234567"));
        assertFalse(FormatCheckUtils.isHKPhoneLegal("9123456"));
        assertTrue(FormatCheckUtils.isPhoneLegal("13812345678"));
        assertTrue(FormatCheckUtils.isPhoneLegal("61234567"));
        assertFalse(FormatCheckUtils.isPhoneLegal("user@example.com"));
        assertFalse(FormatCheckUtils.isPhoneLegal(null));

        assertTrue(FormatCheckUtils.isEmailLegal("user@example.com"));
        assertTrue(FormatCheckUtils.isEmailLegal("first.last+tag@mail.example.cn"));
        assertFalse(FormatCheckUtils.isEmailLegal("13812345678"));
        assertFalse(FormatCheckUtils.isEmailLegal("user@example"));
        assertFalse(FormatCheckUtils.isEmailLegal("user@@example.com"));
        assertFalse(FormatCheckUtils.isEmailLegal("user name@example.com"));

        // 6 to 16 visible ASCII characters
        assertTrue(FormatCheckUtils.isPasswordLegal("abc123"));
        assertTrue(FormatCheckUtils.isPasswordLegal("Abc_123!@#456789"));
        assertFalse(FormatCheckUtils.isPasswordLegal("abc12"));
        assertFalse(FormatCheckUtils.isPasswordLegal("abcdefgh123456789"));
        assertFalse(FormatCheckUtils.isPasswordLegal("abc 123"));
        assertFalse(FormatCheckUtils.isPasswordLegal("密码密码密码"));

        assertTrue(FormatCheckUtils.isIpValid("10.168.168.1"));
        assertTrue(FormatCheckUtils.isIpValid("255.255.255.0"));
        assertFalse(FormatCheckUtils.isIpValid("256.1.1.1"));
        assertFalse(FormatCheckUtils.isIpValid("10.168.168"));
        assertFalse(FormatCheckUtils.isIpValid("10.168.168.1.5"));
        assertFalse(FormatCheckUtils.isIpValid("a.b.c.d"));
    }
}
