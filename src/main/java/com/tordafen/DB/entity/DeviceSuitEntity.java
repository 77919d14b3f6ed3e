/*
 * Groups DeviceEntity objects into one suit, together with its id, room, name, pn, sn, status and
 * mount time. The setters store values unchecked, and getType reports 1 where DeviceEntity reports
 * 0.
 */
package com.tordafen.DB.entity;

import java.util.List;

/**
 * 模组设备实体类
 */
public class DeviceSuitEntity extends PeerEntity {

    private long suitId;
    private long roomId;
    private String suitName;
    private String pn;
    private String sn;
    private int deviceSuitStatus;
    private long mountTime;
    /**
     * Null until set. The getter returns this same list and the setter keeps the caller's
     * reference, so a change made through either side shows up here.
     */
    private List<DeviceEntity> suitDeviceList;

    public long getSuitId() {
        return suitId;
    }

    public void setSuitId(long suitId) {
        this.suitId = suitId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getDeviceSuitStatus() {
        return deviceSuitStatus;
    }

    public void setDeviceSuitStatus(int deviceSuitStatus) {
        this.deviceSuitStatus = deviceSuitStatus;
    }

    public long getMountTime() {
        return mountTime;
    }

    public void setMountTime(long mountTime) {
        this.mountTime = mountTime;
    }

    public List<DeviceEntity> getSuitDeviceList() {
        return suitDeviceList;
    }

    public void setSuitDeviceList(List<DeviceEntity> suitDeviceList) {
        this.suitDeviceList = suitDeviceList;
    }

    /**
     * Constant 1 for every instance, the same value the three infrared learn classes return.
     */
    @Override
    public int getType() {
        return 1;
    }
}
