package com.tordafen.ui.helper;

/**
 * 改变数据
 */
public interface OnItemMoveListener {

    /**
     * 通知该 item当前位置改变，调用该方法完成数据适配器的改变
     */
    void onItemMove(int fromPosition, int toPosition);
}
