/*
 * Callback that lets a long-pressed grid item turn delete mode on or off.
 */
package com.tordafen.ui.helper;

public interface OnGridItemLongPressListener {

    /**
     * item响应长按事件时，触发此方法。
     */
    void setDeleteEnable(boolean isEnable);
}
