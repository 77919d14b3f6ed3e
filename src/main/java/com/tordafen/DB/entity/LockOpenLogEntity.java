/*
 * One lock-opening log record: log, room, device and user ids, the time, the kind of opening and
 * the user's name. The four ids have setters only; logTime, openType and userName can be read
 * back.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 门锁开锁记录
 */
public class LockOpenLogEntity implements Serializable {

    private long logId;
    private long roomId;
    private long deviceId;
    private long userId;
    /**
     * A long time value; this class does not fix its unit.
     */
    private long logTime;
    /**
     * Kind of opening as an int code, stored unchecked.
     */
    private int openType;
    private String userName;

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
