/*
 * One energy reading for a device: the amount used between a start and an end time, its order
 * number and the kind of period it covers. Only startTime and wattHour have getters; the other
 * fields have setters only.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 设备用电量
 */
public class DeviceEnergyUsedEntity implements Serializable {

    private long energyUsedId;
    private long deviceId;
    private int seqNo;
    private long startTime;
    private long endTime;
    /**
     * A float amount for the span from startTime to endTime; zero until set.
     */
    private float wattHour;
    private int datePeriodType; //0-时，1-日，2-月，3-年

    public void setEnergyUsedId(long energyUsedId) {
        this.energyUsedId = energyUsedId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getWattHour() {
        return wattHour;
    }

    public void setWattHour(float wattHour) {
        this.wattHour = wattHour;
    }

    public void setDatePeriodType(int datePeriodType) {
        this.datePeriodType = datePeriodType;
    }
}
