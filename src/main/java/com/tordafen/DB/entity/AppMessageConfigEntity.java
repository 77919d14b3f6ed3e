/*
 * Holds one set of message-notification preferences: on/off flags for device alerts, device
 * sharing and system messages, plus a do-not-disturb flag with a start and an end time. Each value
 * sits behind a plain getter and setter, and getType reports the fixed value 0.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 消息设置实体类
 */

public class AppMessageConfigEntity extends PeerEntity implements Serializable{

    private long configId;
    private long roomId;
    /**
     * Java starts int fields at 0, so a new instance already has every flag off, which matches the
     * stated default. The setters store any int and do not limit it to 0 or 1.
     */
    private int deviceNotifyStatus;         //设备告警消息提醒状态:0-不打开，1-打开(默认关闭)
    private int deviceShareNotifyStatus;    //设备分享消息提醒状态:0-不打开，1-打开(默认关闭)
    private int systemNotifyStatus;         //系统消息提醒状态:0-不打开，1-打开(默认关闭)
    private int noDisturbStatus;            //免打扰状态：0-不打开，1-打开
    /**
     * Both times read 0 until set and are never compared, so nothing here makes start come before
     * end or requires them when noDisturbStatus is 1.
     */
    private long noDisturbStartTime;        //免打扰开始时间
    private long noDisturbEndTime;          //免打扰结束时间

    public long getConfigId() {
        return configId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getDeviceNotifyStatus() {
        return deviceNotifyStatus;
    }

    public void setDeviceNotifyStatus(int deviceNotifyStatus) {
        this.deviceNotifyStatus = deviceNotifyStatus;
    }

    public int getDeviceShareNotifyStatus() {
        return deviceShareNotifyStatus;
    }

    public void setDeviceShareNotifyStatus(int deviceShareNotifyStatus) {
        this.deviceShareNotifyStatus = deviceShareNotifyStatus;
    }

    public int getSystemNotifyStatus() {
        return systemNotifyStatus;
    }

    public void setSystemNotifyStatus(int systemNotifyStatus) {
        this.systemNotifyStatus = systemNotifyStatus;
    }

    public int getNoDisturbStatus() {
        return noDisturbStatus;
    }

    public void setNoDisturbStatus(int noDisturbStatus) {
        this.noDisturbStatus = noDisturbStatus;
    }

    public long getNoDisturbStartTime() {
        return noDisturbStartTime;
    }

    public void setNoDisturbStartTime(long noDisturbStartTime) {
        this.noDisturbStartTime = noDisturbStartTime;
    }

    public long getNoDisturbEndTime() {
        return noDisturbEndTime;
    }

    public void setNoDisturbEndTime(long noDisturbEndTime) {
        this.noDisturbEndTime = noDisturbEndTime;
    }

    /**
     * Constant 0 for every instance, as in DeviceEntity and FirmwareEntity; DeviceSuitEntity and
     * the three infrared learn classes return 1.
     */
    @Override
    public int getType() {
        return 0;
    }
}
