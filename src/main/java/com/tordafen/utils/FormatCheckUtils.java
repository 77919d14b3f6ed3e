/*
 * Validates user input strings against fixed regular expressions and masks phone numbers or emails
 * for display. The patterns are compiled once and shared by every call. Each public check hands
 * its pattern to matches, which returns false for null, so no check throws on null input.
 */
package com.tordafen.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验：手机号、邮箱、密码、昵称、IP 等
 */
public class FormatCheckUtils {

    /**
     * 中国大陆手机号：11 位，1 开头，第二位 3-9
     */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 香港手机号：8 位，5、6、8、9 开头
     */
    private static final Pattern HK_PHONE = Pattern.compile("^[5689]\\d{7}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * 密码：6-16 位，字母、数字或英文符号，不含空格和中文
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");
    /**
     * 昵称：1-16 位，中文、字母、数字或下划线
     */
    private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)$");
    /**
     * Needs at least one ASCII digit, so an empty string, a sign or a decimal point fails.
     */
    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

    /**
     * IPv4 点分十进制地址，每段 0-255
     */
    public static boolean isIpValid(String ip) {
        return matches(IPV4, ip);
    }

    /**
     * 大陆或香港手机号
     */
    public static boolean isPhoneLegal(String str) {
        return isChinaPhoneLegal(str) || isHKPhoneLegal(str);
    }

    public static boolean isChinaPhoneLegal(String str) {
        return matches(CHINA_PHONE, str);
    }

    public static boolean isHKPhoneLegal(String str) {
        return matches(HK_PHONE, str);
    }

    public static boolean isEmailLegal(String str) {
        return matches(EMAIL, str);
    }

    public static boolean isPasswordLegal(String str) {
        return matches(PASSWORD, str);
    }

    public static boolean isUserNameLegal(String str) {
        return matches(USER_NAME, str);
    }

    /**
     * 只由数字组成
     */
    public static boolean isNumber(String str) {
        return matches(NUMBER, str);
    }

    /**
     * 掩盖手机号或邮箱的中间部分用于显示：
     * 13812345678 -> 138****5678，abcdef@qq.com -> abc****@qq.com
     */
    public static String hideContactInfo(String contact) {
        if (TextUtils.isEmpty(contact)) {
            return contact;
        }
        int at = contact.indexOf('@');
        if (at >= 0) {
            String name = contact.substring(0, at);
            String keep = name.length() > 3 ? name.substring(0, 3) : name.substring(0, (name.length() + 1) / 2);
            return keep + "****" + contact.substring(at);
        }
        // Without @, 11 or more characters keep three at the start and four at the end; five to
        // ten keep two at each end (12345 gives 12****45); four or fewer come back unchanged.
        if (contact.length() >= 11) {
            return contact.substring(0, 3) + "****" + contact.substring(contact.length() - 4);
        }
        if (contact.length() > 4) {
            return contact.substring(0, 2) + "****" + contact.substring(contact.length() - 2);
        }
        return contact;
    }

    private static boolean matches(Pattern pattern, String str) {
        return str != null && pattern.matcher(str).matches();
    }
}
