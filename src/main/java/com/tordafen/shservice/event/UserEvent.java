/*
 * Carries one user-account status to subscribers. The Event kind is fixed by the constructor, and
 * the data that status brings is filled in afterwards through setters. Any field not set keeps its
 * Java default: null for the strings, 0 for the ids and false for owner. A receiver should
 * therefore read only the fields that belong to the event it got.
 */
package com.tordafen.shservice.event;

/**
 * 用户事件
 */
public class UserEvent {
    private Event event;
    /**
     * 注册或修改密码成功后的账号、密码；修改后的昵称
     */
    private String userName;
    /**
     * Paired with userName after a register or password change; null for every other event unless
     * a sender sets it.
     */
    private String pwd;
    /**
     * Only filled through its setter, so it is null unless the sender of an avatar event sets it.
     */
    private String avatarUrl;
    /**
     * New contact values after a change; each stays null unless explicitly set.
     */
    private String newTelephone;
    private String newEmail;
    /**
     * 切换后的所在房间，以及是否为房间主
     */
    private long inRoomId;
    /**
     * Meaningful only together with inRoomId after a room change; defaults to false.
     */
    private boolean owner;
    /**
     * 初始化 pad 成功后返回
     */
    private long userId;
    /**
     * Like userId, this has only a setter and stays 0 unless set.
     */
    private long shareId;

    public UserEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNewTelephone() {
        return newTelephone;
    }

    public void setNewTelephone(String newTelephone) {
        this.newTelephone = newTelephone;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public void setNewEmail(String newEmail) {
        this.newEmail = newEmail;
    }

    public long getInRoomId() {
        return inRoomId;
    }

    public void setInRoomId(long inRoomId) {
        this.inRoomId = inRoomId;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    /**
     * Most operations form a group of _ING, _SUCCESS and _FAIL values. Avatar upload has no
     * _SUCCESS value. The two avatar groups add _NET_FAIL. The register group also holds
     * USER_HAS_REGISTER, USER_UN_REGISTERED and VERIFICATION_CODE_EXPIRED.
     */
    public enum Event {
        NONE,

        REQ_USER_REGISTER_ING,
        REQ_USER_REGISTER_SUCCESS,
        REQ_USER_REGISTER_FAIL,
        USER_HAS_REGISTER,
        USER_UN_REGISTERED,
        VERIFICATION_CODE_EXPIRED,

        MODIFY_USER_INFO_ING,
        MODIFY_USER_INFO_SUCCESS,
        MODIFY_USER_INFO_FAIL,

        MODIFY_USER_PASSWORD_ING,
        MODIFY_USER_PASSWORD_SUCCESS,
        MODIFY_USER_PASSWORD_FAIL,

        UPLOAD_USER_AVATAR_ING,
        UPLOAD_USER_AVATAR_FAIL,
        UPLOAD_USER_AVATAR_NET_FAIL,

        MODIFY_USER_AVATAR_ING,
        MODIFY_USER_AVATAR_SUCCESS,
        MODIFY_USER_AVATAR_FAIL,
        MODIFY_USER_AVATAR_NET_FAIL,

        CHANGE_USER_TELEPHONE_ING,
        CHANGE_USER_TELEPHONE_SUCCESS,
        CHANGE_USER_TELEPHONE_FAIL,

        CHANGE_USER_EMAIL_ING,
        CHANGE_USER_EMAIL_SUCCESS,
        CHANGE_USER_EMAIL_FAIL,

        CHANGE_USER_INROOM_ING,
        CHANGE_USER_INROOM_SUCCESS,
        CHANGE_USER_INROOM_FAIL,

        PAD_INIT_ING,
        PAD_INIT_SUCCESS,
        PAD_INIT_FAIL
    }
}
