/*
 * Login lifecycle states without payload. Failures split into server and credential causes, and
 * logout into two separate steps.
 */
package com.tordafen.shservice.event;

public enum LoginEvent {
    NONE,
    LOGINING,
    /**
     * 登录成功
     */
    LOGIN_OK,
    /**
     * 服务器异常导致登录失败
     */
    LOGIN_INNER_FAILED,
    /**
     * 账号密码错误导致登录失败
     */
    LOGIN_AUTH_FAILED,
    /**
     * 退出登录
     */
    LOGIN_OUT,
    /**
     * 清理完数据需要重新登录
     */
    LOGIN_OUT_READY,
    /**
     * 被踢掉
     */
    KICK_OUT,
    /**
     * 从数据库读取出来，准备完毕
     */
    LOCAL_LOGIN_SUCCESS
}
