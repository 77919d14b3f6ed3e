/*
 * Serializable record of one room or location: its id and links to hotel, floor and gateway, its
 * name and contacts, the caller's role there, several status values, image URLs, two pairs of size
 * values and a sharing deadline. Every field has a plain getter and setter with no checks, so any
 * int code or null string is stored as given. It does not extend PeerEntity, so it carries no
 * created or updated times and no type code.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 房间(位置)信息
 */
public class RoomEntity implements Serializable {

    private long roomId;
    private long hotelId;
    private long floorId;
    /**
     * Links the room to a gateway by id only; no GatewayEntity is held, so the two are matched by
     * value.
     */
    private long gatewayId;
    private String roomName;
    private long adminId; //管理员id
    /**
     * General status code, separate from shieldStatus and roleType; no value range is enforced.
     */
    private int status;
    private int roleType; //0-管理员，1-普通成员
    private int roomType; //1-住宅，2-办公
    /**
     * Phone and email are stored as given, with no format check.
     */
    private String roomPhone;
    private String email;
    private int shieldStatus; //免打扰状态
    /**
     * Both image references are held as URL strings; nothing in this class loads or validates
     * them.
     */
    private String backImageUrl;
    /**
     * dmLength and dmWidth form one pair and gridsLength and gridsWidth another; this class does
     * not link the two pairs, and each value is zero until set.
     */
    private int dmLength;
    private int dmWidth;
    private int gridsLength;
    private int gridsWidth;
    private String avatarUrl;
    private String descript;
    private long deadLine; //共享截止时间
    private boolean bindingZhaoYun; //是否绑定云
    private boolean currentLocation; //是否为当前位置

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(long gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getAdminId() {
        return adminId;
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getRoomPhone() {
        return roomPhone;
    }

    public void setRoomPhone(String roomPhone) {
        this.roomPhone = roomPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getShieldStatus() {
        return shieldStatus;
    }

    public void setShieldStatus(int shieldStatus) {
        this.shieldStatus = shieldStatus;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public int getDmLength() {
        return dmLength;
    }

    public void setDmLength(int dmLength) {
        this.dmLength = dmLength;
    }

    public int getDmWidth() {
        return dmWidth;
    }

    public void setDmWidth(int dmWidth) {
        this.dmWidth = dmWidth;
    }

    public int getGridsLength() {
        return gridsLength;
    }

    public void setGridsLength(int gridsLength) {
        this.gridsLength = gridsLength;
    }

    public int getGridsWidth() {
        return gridsWidth;
    }

    public void setGridsWidth(int gridsWidth) {
        this.gridsWidth = gridsWidth;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public long getDeadLine() {
        return deadLine;
    }

    /**
     * Any long is stored; an unset room holds zero.
     */
    public void setDeadLine(long deadLine) {
        this.deadLine = deadLine;
    }

    /**
     * Kept as a boolean, whereas UserInfo keeps its own binding state as an int.
     */
    public boolean isBindingZhaoYun() {
        return bindingZhaoYun;
    }

    public void setBindingZhaoYun(boolean bindingZhaoYun) {
        this.bindingZhaoYun = bindingZhaoYun;
    }

    public boolean isCurrentLocation() {
        return currentLocation;
    }

    /**
     * Nothing here clears the flag on other rooms, so a list can hold more than one room marked
     * current.
     */
    public void setCurrentLocation(boolean currentLocation) {
        this.currentLocation = currentLocation;
    }
}
