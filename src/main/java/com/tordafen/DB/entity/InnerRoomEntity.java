/*
 * Mutable holder for one room record: its ids, name, order number, status, three icon strings and
 * the list of its devices. Every setter stores its argument as given and every getter returns that
 * same value, so a list passed to setDeviceInfoList is shared with the caller, not copied. No
 * constructor is declared, so a new instance starts with zero ids and null strings and list.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 室内entity
 */
public class InnerRoomEntity extends PeerEntity implements Serializable {
    private long innerRoomId;
    private long locationId;
    private String innerRoomName;
    /**
     * Plain int with no range check; any value passed to setSequenceNo is kept.
     */
    private int sequenceNo;
    private int innerRoomStatus;
    private String iconNormal;
    private String iconHightlight;
    private String iconOriginal;
    /**
     * Null until setDeviceInfoList is called, so callers must check before iterating.
     */
    private List<DeviceEntity> deviceInfoList;

    public long getInnerRoomId() {
        return innerRoomId;
    }

    public void setInnerRoomId(long innerRoomId) {
        this.innerRoomId = innerRoomId;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public String getInnerRoomName() {
        return innerRoomName;
    }

    public void setInnerRoomName(String innerRoomName) {
        this.innerRoomName = innerRoomName;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public int getInnerRoomStatus() {
        return innerRoomStatus;
    }

    public void setInnerRoomStatus(int innerRoomStatus) {
        this.innerRoomStatus = innerRoomStatus;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public void setIconNormal(String iconNormal) {
        this.iconNormal = iconNormal;
    }

    public String getIconHightlight() {
        return iconHightlight;
    }

    public void setIconHightlight(String iconHightlight) {
        this.iconHightlight = iconHightlight;
    }

    public String getIconOriginal() {
        return iconOriginal;
    }

    public void setIconOriginal(String iconOriginal) {
        this.iconOriginal = iconOriginal;
    }

    public List<DeviceEntity> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<DeviceEntity> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    /**
     * Returns 0 whatever the fields hold, like the other entities in this package.
     */
    @Override
    public int getType() {
        return 0;
    }
}
