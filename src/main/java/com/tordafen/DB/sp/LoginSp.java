/*
 * A lazily created singleton wraps one private SharedPreferences file. init must run with a
 * Context before setLoginInfo or getLoginIdentity, because both use the preferences object it sets
 * and would otherwise throw a NullPointerException. Saved values come back as an SpLoginIdentity.
 */
package com.tordafen.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 登录信息的本地存储：记录最后一次登录成功的账号、密码和用户id，
 * 下次启动时据此自动登录
 */
public class LoginSp {

    private final String fileName = "login.ini";
    private final String KEY_LOGIN_NAME = "loginName";
    private final String KEY_PWD = "pwd";
    private final String KEY_LOGIN_ID = "loginId";

    private static LoginSp loginSp = null;

    private SharedPreferences sharedPreferences;

    public static synchronized LoginSp instance() {
        if (loginSp == null) {
            loginSp = new LoginSp();
        }
        return loginSp;
    }

    /**
     * Package-private, so classes in this package can create instances apart from the singleton.
     */
    LoginSp() {
    }

    public void init(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setLoginInfo(String userName, String pwd, long loginId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_LOGIN_NAME, userName);
        // The password is stored in the file as the String given.
        editor.putString(KEY_PWD, pwd);
        editor.putLong(KEY_LOGIN_ID, loginId);
        // apply writes to disk in the background, but SharedPreferences updates its in-memory copy
        // at once, so a following getLoginIdentity already sees these values.
        editor.apply();
    }

    /**
     * 没有保存过登录名时返回 null
     */
    public SpLoginIdentity getLoginIdentity() {
        String userName = sharedPreferences.getString(KEY_LOGIN_NAME, null);
        String pwd = sharedPreferences.getString(KEY_PWD, null);
        // A missing id reads as 0.
        long loginId = sharedPreferences.getLong(KEY_LOGIN_ID, 0);
        // Only the name decides; a saved name with no password still yields an identity whose
        // getPwd returns null.
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        return new SpLoginIdentity(userName, pwd, loginId);
    }

    public static class SpLoginIdentity {
        private String loginName;
        private String pwd;
        private long loginId;

        public SpLoginIdentity(String mUserName, String mPwd, long mLoginId) {
            loginName = mUserName;
            pwd = mPwd;
            loginId = mLoginId;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getPwd() {
            return pwd;
        }

        public long getLoginId() {
            return loginId;
        }
    }
}
