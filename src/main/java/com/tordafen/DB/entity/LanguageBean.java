/*
 * One entry in a language choice: a language code, the text shown for it, and whether it is
 * selected. Nothing here keeps a single entry selected across a list of these beans.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 语言选项
 */
public class LanguageBean implements Serializable {

    private String languageCode;
    private String languageDesc;
    private boolean selected;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageDesc() {
        return languageDesc;
    }

    public void setLanguageDesc(String languageDesc) {
        this.languageDesc = languageDesc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
