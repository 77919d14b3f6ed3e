/*
 * Carries one miscellaneous state plus the payload that state needs: broadcast address entries, a
 * binding type, a result code, a protobuf string list of screensaver URLs, and two int timing
 * values. The constructor sets only the event. Every other field stays null or 0 until its setter
 * runs, and lists are kept by reference.
 */
package com.tordafen.shservice.event;

import com.google.protobuf.ProtocolStringList;
import com.tordafen.DB.entity.BrocastAddressInfo;

import java.util.List;

/**
 * 其他杂项事件
 */
public class OtherEvent {
    private Event event;
    /**
     * ip地址
     */
    private List<BrocastAddressInfo> ipList;
    /**
     * 绑定类型
     */
    private int bindingType;

    /**
     * No constructor sets this, so a 0 here cannot be told apart from a field that was never set.
     */
    private int resultCode;
    /**
     * Typed as protobuf's ProtocolStringList rather than List<String>, so callers must pass that
     * type, such as the list a generated message returns for a repeated string field.
     */
    private ProtocolStringList screenSaverUrlList;

    /**
     * The class fixes no unit for these two values. It stores and returns them unchanged, and both
     * default to 0.
     */
    private int standTime;
    private int rotationTime;

    public OtherEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setBindingType(int bindingType) {
        this.bindingType = bindingType;
    }

    public List<BrocastAddressInfo> getIpList() {
        return ipList;
    }

    public void setIpList(List<BrocastAddressInfo> ipList) {
        this.ipList = ipList;
    }

    public int getBindingType() {
        return bindingType;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setScreenSaverUrlList(ProtocolStringList screenSaverUrlList) {
        this.screenSaverUrlList = screenSaverUrlList;
    }

    public ProtocolStringList getScreenSaverUrlList() {
        return screenSaverUrlList;
    }

    public void setStandTime(int standTime) {
        this.standTime = standTime;
    }

    public void setRotationTime(int rotationTime) {
        this.rotationTime = rotationTime;
    }

    public int getRotationTime() {
        return rotationTime;
    }

    public int getStandTime() {
        return standTime;
    }

    /**
     * Most groups follow the _ING, _FAIL, _SUCCESS pattern with extras: registration and expiry
     * values around the verify-code steps, a network-failure value for the screensaver upload, and
     * standalone notify values such as BIND_ALI_NOTIFY and SCREEN_SAVER_NOTIFY.
     */
    public enum Event {
        NONE,
        /**
         * The heartbeat pair has no in-progress value, unlike most groups.
         */
        SOCKET_HEART_BEAT_NORMAL,
        SOCKET_HEART_BEAT_FAIL,
        /**
         * 准备开始连接局域网服务器
         */
        READY_TO_CONNECT_LOCAL_SERVER_START,
        /**
         * 准备连接局域网服务器
         */
        READY_TO_CONNECT_LOCAL_SERVER,
        /**
         * 准备连接局域网服务器超时
         */
        READY_TO_CONNECT_LOCAL_SERVER_TIMEOUT,
        /* 请求验证码*/
        REQ_VERIFY_CODE_ING,
        REQ_VERIFY_CODE_FAIL,
        REQ_VERIFY_CODE_SUCCESS,
        /* 用户已经注册*/
        USER_HAS_REGISTERED,
        /* 用户未注册*/
        USER_HAS_NOT_REGISTERED,
        /* 检测验证码是否有效*/
        CHECK_VERIFY_CODE_IS_VALID_ING,
        CHECK_VERIFY_CODE_IS_VALID_FAIL,
        CHECK_VERIFY_CODE_IS_VALID_SUCCESS,
        /* 验证码过期*/
        VERIFY_CODE_IS_EXPIRED,
        /* 固件更新*/
        FIMWARE_UPDATE_ING,
        FIMWARE_UPDATE_SUCCESS,
        FIMWARE_UPDATE_FAIL,

        /**
         * 绑定阿里用户
         */
        BIND_ALI_ING,//绑定阿里用户中
        BIND_ALI_SUCCESS,//绑定阿里用户中成功
        BIND_ALI_FAIL,//绑定阿里用户中失败

        /**
         * 绑定ZY设备
         */
        BIND_ZY_DEVICE_ING,//绑定ZY设备中
        BIND_ZY_DEVICE_SUCCESS,//绑定ZY设备成功
        BIND_ZY_DEVICE_FAIL,//绑定ZY设备失败

        /**
         * 同步绑定阿里用户状态
         */
        BIND_ALI_NOTIFY,//阿里绑定通知

        /**
         * 获取屏保,轮播时间,待机时间
         */
        GET_SCREEN_SAVER_ING,
        GET_SCREEN_SAVER_FAIL,
        GET_SCREEN_SAVER_SUCCESS,
        /**
         * 上传屏保
         */
        UPLOAD_SCREENSAVER_ING,
        UPLOAD_SCREENSAVER_FAIL,
        /**
         * Kept apart from UPLOAD_SCREENSAVER_FAIL, so a handler that checks only the plain fail
         * value misses network failures.
         */
        UPLOAD_SCREENSAVER_NET_FAIL,
        UPLOAD_SCREENSAVER_SUCCESS,
        /**
         * 设置屏保,轮播时间,待机时间
         */
        SET_SCREEN_SAVER_ING,
        SET_SCREEN_SAVER_FAIL,
        SET_SCREEN_SAVER_SUCCESS,
        SCREEN_SAVER_NOTIFY,

    }
}
