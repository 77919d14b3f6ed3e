/*
 * Lists the stages of reaching the message server: requesting its address list, connecting to it,
 * and losing the connection, with in-progress, success and failure values, plus NONE as the
 * default.
 */
package com.tordafen.shservice.event;

public enum SocketEvent {
    /**
     * 默认事件
     */
    NONE,

    /**
     * 正在请求msgServer地址列表
     */
    REQING_MSG_SERVER_ADDRS,

    /**
     * 请求msgServer地址失败
     */
    REQ_MSG_SERVER_ADDRS_FAILED,

    /**
     * 请求msgServer地址成功
     */
    REQ_MSG_SERVER_ADDRS_SUCCESS,

    /**
     * 正在连接MsgServer
     */
    CONNECTING_MSG_SERVER,

    /**
     * 连接msg server成功
     */
    CONNECT_MSG_SERVER_SUCCESS,

    /**
     * 连接msg server失败
     */
    CONNECT_MSG_SERVER_FAILED,

    /**
     * msgserver断开连接
     */
    MSG_SERVER_DISCONNECTED
}
