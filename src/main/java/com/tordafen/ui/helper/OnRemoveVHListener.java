package com.tordafen.ui.helper;

/**
 * Item view holder remove state listener
 */
public interface OnRemoveVHListener {
    /**
     * position is the index of the item being removed.
     */
    void onItemRemove(int position);
}
