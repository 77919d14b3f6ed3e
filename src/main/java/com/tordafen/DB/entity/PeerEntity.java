/*
 * Abstract base for the entities that carry created and updated times; each subclass supplies
 * getType. The boxed id field is null until a subclass sets it, and this class gives it no
 * accessor.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

public abstract class PeerEntity implements Serializable {
    protected Long id;
    private long created;
    private long updated;

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public abstract int getType();
}
