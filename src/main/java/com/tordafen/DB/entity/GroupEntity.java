/*
 * Describes one device group: its id, name, location, MAC, device type and status, its switch
 * state, and the ids of its member objects with their object type. It extends PeerEntity, so it
 * also carries creation and update times. Every field has a plain getter and setter.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 设备分组
 */
public class GroupEntity extends PeerEntity implements Serializable {

    private long groupId;
    private String groupName;
    private long locationId;
    private String mac;
    private int deviceType;
    private int groupStatus;
    private int groupSwitchStatus; //0-关，1-开，2-反转
    /**
     * Tells what kind of object the ids in objectIdList refer to; no value is checked here.
     */
    private int objectType;
    /**
     * The list reference is stored and returned as is, not copied, so changes made through it by a
     * caller show up in this entity. It is null until set, and serializing the entity needs the
     * list implementation to be serializable, as ArrayList is.
     */
    private List<Long> objectIdList;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public int getGroupSwitchStatus() {
        return groupSwitchStatus;
    }

    /**
     * Stores any int; values outside 0 to 2 are not rejected.
     */
    public void setGroupSwitchStatus(int groupSwitchStatus) {
        this.groupSwitchStatus = groupSwitchStatus;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public List<Long> getObjectIdList() {
        return objectIdList;
    }

    public void setObjectIdList(List<Long> objectIdList) {
        this.objectIdList = objectIdList;
    }

    /**
     * Returns 0, like the other entities.
     */
    @Override
    public int getType() {
        return 0;
    }
}
