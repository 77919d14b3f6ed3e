/*
 * One device step inside a scene mode: the owning scene id, the target device's id, name,
 * description, type and icon, an order number, a device status, and two infrared fields. Getters
 * and setters only read and write fields, and getType returns 0 whatever they hold.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 场景模式下设备的具体操作
 */

public class SceneModeActionEntity extends PeerEntity implements Serializable {


    private long sceneModeActionId;
    /**
     * Holds the owning scene's id as its own copy; SceneModeEntity keeps the same actions in its
     * own list, and nothing here keeps the two in agreement.
     */
    private long sceneModeId;
    private long deviceId;
    private String deviceName;
    private String deviceDescrip;
    /**
     * Order number stored as given; duplicates or gaps are not detected here.
     */
    private int seqNo;
    /**
     * Stored as any int; nothing here limits it to known device states.
     */
    private int deviceStatus;
    /**
     * infraredLno and infraredSendCount are plain ints stored without range checks.
     */
    private int infraredLno;
    private int infraredSendCount;
    private int deviceType;
    private String iconName;
    public long getSceneModeActionId() {
        return sceneModeActionId;
    }

    public void setSceneModeActionId(long sceneModeActionId) {
        this.sceneModeActionId = sceneModeActionId;
    }

    public long getSceneModeId() {
        return sceneModeId;
    }

    public void setSceneModeId(long sceneModeId) {
        this.sceneModeId = sceneModeId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceDescrip() {
        return deviceDescrip;
    }

    public void setDeviceDescrip(String deviceDescrip) {
        this.deviceDescrip = deviceDescrip;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }


    public int getInfraredLno() {
        return infraredLno;
    }

    public void setInfraredLno(int infraredLno) {
        this.infraredLno = infraredLno;
    }

    public int getInfraredSendCount() {
        return infraredSendCount;
    }

    public void setInfraredSendCount(int infraredSendCount) {
        this.infraredSendCount = infraredSendCount;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getIconName() {
        return iconName;
    }
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
    @Override
    public int getType() {
        return 0;
    }
}
