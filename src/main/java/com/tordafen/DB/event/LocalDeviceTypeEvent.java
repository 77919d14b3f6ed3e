/*
 * Reports the result of adding, reordering or deleting device categories, with at most one payload
 * chosen by the constructor: a category id, one DeviceCategoryEntity, or a list of them. Unused
 * payload fields keep their defaults, which are null for the references and 0 for the id.
 */
package com.tordafen.DB.event;

import com.tordafen.DB.entity.DeviceCategoryEntity;

import java.util.List;

public class LocalDeviceTypeEvent {
    public LocalDeviceTypeEvent(Event event){
        this.event = event;
    }

    /**
     * The id is an int, so an event built by another constructor returns 0 from getDeviceTypeId
     * rather than signalling absence.
     */
    public LocalDeviceTypeEvent(Event event, int deviceTypeId){
        this.event = event;
        this.deviceTypeId = deviceTypeId;
    }

    public LocalDeviceTypeEvent(Event event, DeviceCategoryEntity deviceTypeEntity){
        this.deviceTypeEntity = deviceTypeEntity;
        this.event = event;
    }

    /**
     * Keeps the list reference itself; nothing here copies it or checks it for null or emptiness.
     */
    public LocalDeviceTypeEvent(Event event, List<DeviceCategoryEntity> localDeviceEntityList){
        deviceTypeList = localDeviceEntityList;
        this.event = event;
    }

    private Event event;

    /**
     * Every constant belongs to a SUCCESS/FAILED pair, and the pairs cover three operations.
     */
    public enum  Event{
        ADD_DEVICE_TYPE_SUCCESS, ADD_DEVICE_TYPE_FAILED,
        CHANGE_DEVICE_TYPE_SEQUENCE_SUCCESS, CHANGE_DEVICE_TYPE_SEQUENCE_FAILED, DELETE_DEVICE_TYPE_SUCCESS, DELETE_DEVICE_TYPE_FAILED;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }


    private DeviceCategoryEntity deviceTypeEntity;

    public DeviceCategoryEntity getDeviceTypeEntity() {
        return deviceTypeEntity;
    }

    public void setDeviceTypeEntity(DeviceCategoryEntity deviceTypeEntity) {
        this.deviceTypeEntity = deviceTypeEntity;
    }

    private List<DeviceCategoryEntity> deviceTypeList;

    public List<DeviceCategoryEntity> getDeviceTypeList() {
        return deviceTypeList;
    }

    public void setDeviceTypeList(List<DeviceCategoryEntity> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }


    private int deviceTypeId;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }
}
