package com.tordafen.ui.helper;

/**
 * Item view holder drag state listener
 */
public interface OnDragVHListener {
    /**
     * onItemSelected marks the start of a drag and onItemFinish its end.
     */
    void onItemSelected();
    void onItemFinish();
}
