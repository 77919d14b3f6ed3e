/*
 * Serializable holder for the account fields the app syncs to the gateway: user name, password,
 * nickname, email and phone. Each field has a plain getter and setter, and nothing is checked or
 * derived.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * app同步到网关的用户数据
 */
public class AppToGatewaySyncDataEntity implements Serializable {

    private String usename;
    /**
     * Kept as the String that was set; nothing here encodes it.
     */
    private String password;
    private String nickname;
    private String email;
    private String phone;

    public String getUsename() {
        return usename;
    }

    public void setUsename(String usename) {
        this.usename = usename;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
