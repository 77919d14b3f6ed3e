/*
 * Public fields for a pushed message: its type code, id and text.
 */
package com.tordafen.DB.entity;

public class PushMsgBean {

    /**
     * 推送内容的类型
     */
    public int type;
    public long id;
    public String msgContent;
}
