/*
 * A role with an id, a name and an enabled flag held as an int. All three have setters only, and
 * the class inherits the PeerEntity timestamps.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 角色
 */
public class RoleEntity extends PeerEntity implements Serializable {

    private long roleId;
    private String roleName;
    private int isEnabled;

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Returns 0, like the other entities.
     */
    @Override
    public int getType() {
        return 0;
    }
}
