/*
 * One role's permission row: function number, parent function number, name, owning role id and an
 * enabled flag held as an int. Getters and setters only store and return fields, and getType
 * returns a fixed 0.
 */
package com.tordafen.DB.entity;

/**
 * 角色的权限
 * Permissions
 */

public class PermissionsEntity extends PeerEntity {

    private long permissionId;
    private String functionNo;
    /**
     * Stored as given; nothing here checks it against any functionNo.
     */
    private String parentFunctionNo;
    private String functionName;
    private long roleId;
    /**
     * An int, not a boolean; the setter accepts any value.
     */
    private int isEnabled;  // 是否可用

    public PermissionsEntity() {
    }

    /**
     * Fills only the inherited id; all fields declared here stay at 0 or null.
     */
    public PermissionsEntity(Long id) {
        this.id = id;
    }


    public long getPermissionId() {
        return this.permissionId;
    }

    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
    }

    public String getFunctionNo() {
        return this.functionNo;
    }

    public void setFunctionNo(String functionNo) {
        this.functionNo = functionNo;
    }

    public String getParentFunctionNo() {
        return this.parentFunctionNo;
    }

    public void setParentFunctionNo(String parentFunctionNo) {
        this.parentFunctionNo = parentFunctionNo;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public long getRoleId() {
        return this.roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public int getIsEnabled() {
        return this.isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }


    @Override
    public int getType() {
        return 0;
    }

}
