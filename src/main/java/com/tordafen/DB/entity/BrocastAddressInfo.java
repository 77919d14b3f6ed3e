/*
 * Pairs a gateway IP address found by broadcast with its SSID; the accessors spell both names in
 * upper case.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 广播发现的网关地址
 */
public class BrocastAddressInfo implements Serializable {

    private String ip;
    private String ssid;

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }
}
