package com.tordafen.shservice.event;

/**
 * session的操作接口
 */
public enum SessionEvent {
    /**
     * 会话列表获取成功
     */
    RECENT_SESSION_LIST_SUCCESS,
    /**
     * 会话列表获取失败
     */
    RECENT_SESSION_LIST_FAILURE,
    /**
     * 有未读的消息更新
     */
    RECENT_SESSION_LIST_UPDATE,
    /**
     * 设置会话的置顶状态
     */
    SET_SESSION_TOP,
}
