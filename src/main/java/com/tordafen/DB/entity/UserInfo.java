/*
 * Serializable user profile: ids for the user, role, department and current room, gender and
 * status codes, three name strings, contacts, an avatar URL and a cloud binding state. It extends
 * PeerEntity, so it also carries creation and update times. Every field has a plain getter and
 * setter with no checks.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo extends PeerEntity implements Serializable {

    /**
     * Zero until set, and separate from the id field inherited from PeerEntity, which this class
     * never touches.
     */
    private long userId;
    private int userGender; //性别
    /**
     * Refers to a role by id only; no RoleEntity is held here.
     */
    private long roleId;
    /**
     * Status code stored unchecked; zero until set.
     */
    private int status;
    private long inRoomId; //当前所在房间
    /**
     * Real name, domain and nickname are separate strings, and each may be null until set.
     */
    private String userRealName;
    private String userDoMain;
    private String userNickName;
    private long departmentId;
    private String email;
    private String userPhone;
    private String avatarUrl;
    private int binding; //云绑定状态

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserGender() {
        return userGender;
    }

    /**
     * Any int is kept; the code values are not defined in this class.
     */
    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getInRoomId() {
        return inRoomId;
    }

    public void setInRoomId(long inRoomId) {
        this.inRoomId = inRoomId;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserDoMain() {
        return userDoMain;
    }

    public void setUserDoMain(String userDoMain) {
        this.userDoMain = userDoMain;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getBinding() {
        return binding;
    }

    /**
     * An int code here, while RoomEntity keeps its own binding flag as a boolean.
     */
    public void setBinding(int binding) {
        this.binding = binding;
    }

    /**
     * Returns 0, like the other entities.
     */
    @Override
    public int getType() {
        return 0;
    }
}
