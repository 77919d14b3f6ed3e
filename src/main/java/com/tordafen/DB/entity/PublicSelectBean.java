/*
 * A generic selectable list item: its display text and a selected flag, both with plain getters
 * and setters and no checks.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 通用选择项
 */
public class PublicSelectBean implements Serializable {

    private String selectInfo;
    private boolean selected;

    public String getSelectInfo() {
        return selectInfo;
    }

    public void setSelectInfo(String selectInfo) {
        this.selectInfo = selectInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
