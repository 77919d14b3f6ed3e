/*
 * Carries one permission-related status as an Event value, together with the lists that status
 * comes with. The two-list constructor fills the permission and role lists. The one-list
 * constructor fills only the user list. The bare constructor leaves every list null.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.PermissionsEntity;
import com.tordafen.DB.entity.RoleEntity;
import com.tordafen.DB.entity.UserInfo;

import java.util.List;

/**
 * 权限事件
 */
public class PermissionEvent {
    private Event event;
    /**
     * 权限列表（LOAD_PERMISSION_OK、SAVE_SUCCESS）
     */
    private List<PermissionsEntity> permissionsList;
    /**
     * 角色列表（LOAD_ROLE_OK）
     */
    private List<RoleEntity> roleList;
    /**
     * 用户列表（LOAD_USER_OK、SAVE_USER_ROLE_SUCCESS）
     */
    private List<UserInfo> userList;

    public PermissionEvent(Event event) {
        this.event = event;
    }

    /**
     * Leaves userList null. Either list may be passed as null when the event only carries the
     * other one.
     */
    public PermissionEvent(Event event, List<PermissionsEntity> permissionsList, List<RoleEntity> roleList) {
        this.event = event;
        this.permissionsList = permissionsList;
        this.roleList = roleList;
    }

    /**
     * Leaves permissionsList and roleList null.
     */
    public PermissionEvent(Event event, List<UserInfo> userList) {
        this.event = event;
        this.userList = userList;
    }

    public enum Event {
        NONE,
        LOADING,

        LOAD_ROLE_OK,
        LOAD_ROLE_FAIL,

        LOAD_USER_OK,
        LOAD_USER_FAIL,

        LOAD_PERMISSION_OK,
        LOAD_PERMISSION_FAIL,

        SAVE_SUCCESS,
        SAVE_FALL,

        SAVE_USER_ROLE_SUCCESS,
        SAVE_USER_ROLE_FALL
    }
}
