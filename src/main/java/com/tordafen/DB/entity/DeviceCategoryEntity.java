/*
 * Serializable record of one device category: id, name, ordering number, status, a selection state
 * and an icon name. pn and status have setters only, so they cannot be read back here; every other
 * field has a plain getter and setter.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 设备类别
 */
public class DeviceCategoryEntity implements Serializable {

    private int categoryId;
    private String categoryName;
    private String pn;
    /**
     * Ordering position within a list of categories; nothing in this class sorts by it.
     */
    private int seqNo;
    private int status;
    /**
     * Held as an int rather than a boolean, so values other than 0 and 1 are stored without a
     * check.
     */
    private int selectStatus; //0-未选中，1-选中
    private String typeIconName;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public String getTypeIconName() {
        return typeIconName;
    }

    public void setTypeIconName(String typeIconName) {
        this.typeIconName = typeIconName;
    }
}
