/*
 * Mutable record of one room share: which room is shared, from which telephone to which, role,
 * share and pass-on type codes, status, start and end times, the shared devices and scene modes, a
 * mini-program QR code path with its scan count, and the target device's width and height. Setters
 * store arguments unchanged and getters return them, so both lists are shared with whoever set
 * them. The no-arg constructor sets nothing, leaving numbers at 0, strings and lists null and
 * isChecked false.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 共享房间管理
 */

public class RoomShareEntity extends PeerEntity implements Serializable {


    private long shareId;
    private long roomId;
    private String shareName;
    private String originTelephone;
    private String goalTelephone;
    /**
     * roleType, shareType and passOnType are plain int codes accepted without any range check.
     */
    private int roleType;        //被授权角色类型
    private int shareType;       //授权类型
    private int passOnType;      //授权传递类型
    private int shareStatus;
    /**
     * startTime and endTime are independent longs; nothing here checks that the start precedes the
     * end.
     */
    private long startTime;         //开始时间
    private long endTime;        //结束时间
    /**
     * Read through isChecked() and written through setChecked(), not a get/set pair.
     */
    private boolean isChecked; //是否选中
    private List<DeviceEntity> deviceInfoList;
    /**
     * Kept as set; no setter here updates it when other fields change.
     */
    private long lastModifyTime;
    //小程序二维码路径
    private String appletsQrcode;
    //小程序扫描二维码次数
    private int appletsHitCount;
    //目标设备宽度
    private int goalDeviceWidth;
    //目标设备高度
    private int goalDeviceHeight;

    /**
     * Returns the field declared below the constructor; it is null until setSceneModeInfoList is
     * called.
     */
    public List<SceneModeEntity> getSceneModeInfoList() {
        return sceneModeInfoList;
    }

    public RoomShareEntity() {
    }

    private List<SceneModeEntity> sceneModeInfoList;

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getOriginTelephone() {
        return originTelephone;
    }

    public void setOriginTelephone(String originTelephone) {
        this.originTelephone = originTelephone;
    }

    public String getGoalTelephone() {
        return goalTelephone;
    }

    public void setGoalTelephone(String goalTelephone) {
        this.goalTelephone = goalTelephone;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getPassOnType() {
        return passOnType;
    }

    public void setPassOnType(int passOnType) {
        this.passOnType = passOnType;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<DeviceEntity> getDeviceInfoList() {
        return deviceInfoList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDeviceInfoList(List<DeviceEntity> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setSceneModeInfoList(List<SceneModeEntity> sceneModeInfoList) {
        this.sceneModeInfoList = sceneModeInfoList;
    }


    public void setAppletsQrcode(String appletsQrcode) {
        this.appletsQrcode = appletsQrcode;
    }

    public String getAppletsQrcode() {
        return appletsQrcode;
    }

    public void setAppletsHitCount(int appletsHitCount) {
        this.appletsHitCount = appletsHitCount;
    }

    public int getAppletsHitCount() {
        return appletsHitCount;
    }

    public int getGoalDeviceWidth() {
        return goalDeviceWidth;
    }

    public void setGoalDeviceWidth(int goalDeviceWidth) {
        this.goalDeviceWidth = goalDeviceWidth;
    }

    public int getGoalDeviceHeight() {
        return goalDeviceHeight;
    }

    public void setGoalDeviceHeight(int goalDeviceHeight) {
        this.goalDeviceHeight = goalDeviceHeight;
    }

    /**
     * Returns 0 regardless of the share's fields.
     */
    @Override
    public int getType() {

        return 0;
    }
}
