/*
 * Holds one app message's id, room id, text, URL and a UI selection flag, and inherits the
 * creation and update times of PeerEntity. roomId and msgUrl have setters only, so they cannot be
 * read back from this class.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * app消息
 */
public class AppMessageEntity extends PeerEntity implements Serializable {

    private long appMessageId;
    private long roomId;
    private String msgContent;
    private String msgUrl;
    private boolean select; //是否选中

    public long getAppMessageId() {
        return appMessageId;
    }

    public void setAppMessageId(long appMessageId) {
        this.appMessageId = appMessageId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Returns 0, like the other entities.
     */
    @Override
    public int getType() {
        return 0;
    }
}
