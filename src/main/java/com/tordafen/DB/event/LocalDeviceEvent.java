/*
 * Bundles one device-related outcome with an optional payload: a single DeviceEntity, a list of
 * them, a share name, or a numeric value for applet QR codes. The constructor chosen decides which
 * payload is filled. The others stay null until a setter is called, so receivers should read the
 * field that matches the Event value.
 */
package com.tordafen.DB.event;

import com.tordafen.DB.entity.DeviceEntity;

import java.util.List;

public class LocalDeviceEvent {

    public LocalDeviceEvent(Event event){
        this.event = event;
    }

    public LocalDeviceEvent(Event event, DeviceEntity deviceInfoBean){
        this.deviceInfoBean = deviceInfoBean;
        this.event = event;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getDeviceEntityList.
     */
    public LocalDeviceEvent(Event event, List<DeviceEntity> localDeviceEntityList){
        deviceEntityList = localDeviceEntityList;
        this.event = event;
    }

    private String shareName;

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareName() {
        return shareName;
    }

    /**
     * Starts at 86400 for every instance; the setter overwrites it, and nothing here checks the
     * range.
     */
    private long endQRCodeForApplets = 86400;

    public long getEndQRCodeForApplets() {
        return endQRCodeForApplets;
    }

    public void setEndQRCodeForApplets(long durationQRCodeForApplets) {
        this.endQRCodeForApplets = durationQRCodeForApplets;
    }


    private Event event;

    public enum  Event{
        /**
         * Most constants come in SUCCESS/FAILED pairs; NONE and TRANSFER_DEVICE_LIST stand alone.
         */
        NONE,ADD_DEVICE_FROM_QRCODE_SUCCESS, ADD_DEVICE_FROM_QRCODE_FAILED, ADD_SUIT_FROM_QRCODE_SUCCESS, ADD_SUIT_FROM_QRCODE_FAILED,
        CHANGE_SEQUENCE_DEVICE_TYPE_SUCCESS, CHANGE_SEQUENCE_DEVICE_TYPE_FAILED,
        CHANGE_SEQUENCE_ROOM_SUCCESS, CHANGE_SEQUENCE_ROOM_FAILED, MODIFY_DEVICE_INFO_SUCCESS, MODIFY_DEVICE_INFO_FAILED, TRANSFER_DEVICE_LIST
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    private DeviceEntity deviceInfoBean;

    public DeviceEntity getDeviceInfoBean() {
        return deviceInfoBean;
    }

    public void setDeviceInfoBean(DeviceEntity deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
    }


    private List<DeviceEntity> deviceEntityList;

    public List<DeviceEntity> getDeviceEntityList() {
        return deviceEntityList;
    }

    public void setDeviceEntityList(List<DeviceEntity> deviceEntityList) {
        this.deviceEntityList = deviceEntityList;
    }
}
