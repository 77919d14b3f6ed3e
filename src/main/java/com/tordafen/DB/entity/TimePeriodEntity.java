/*
 * Time window record for a room: the owning room, the object it applies to, start and end times, a
 * repeat code plus a custom repeat string, and a member object type. It has only field accessors
 * and a getType that returns 0; unlike SceneModeEntity it declares no id constructor, so instances
 * come from the implicit no-arg one.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 时段表
 */

public class TimePeriodEntity extends PeerEntity implements Serializable {


    private long timePeriodId;
    private long roomId;
    private long objectId;
    /**
     * Start and end are independent longs; nothing here checks their order or unit.
     */
    private long startTime;
    private long endTime;
    private int repeatRate;
    /**
     * Kept alongside repeatRate; setting one never clears or alters the other.
     */
    private String customRepeatRate;
    private int memberObjectType;

    public long getTimePeriodId() {
        return this.timePeriodId;
    }

    public void setTimePeriodId(long timePeriodId) {
        this.timePeriodId = timePeriodId;
    }

    public long getRoomId() {
        return this.roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getObjectId() {
        return this.objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getRepeatRate() {
        return this.repeatRate;
    }

    public void setRepeatRate(int repeatRate) {
        this.repeatRate = repeatRate;
    }

    public String getCustomRepeatRate() {
        return this.customRepeatRate;
    }

    public void setCustomRepeatRate(String customRepeatRate) {
        this.customRepeatRate = customRepeatRate;
    }

    public int getMemberObjectType() {
        return this.memberObjectType;
    }

    public void setMemberObjectType(int memberObjectType) {
        this.memberObjectType = memberObjectType;
    }

    @Override
    public int getType() {
        return 0;
    }

}
