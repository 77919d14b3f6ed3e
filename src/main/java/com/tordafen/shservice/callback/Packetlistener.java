package com.tordafen.shservice.callback;

/**
 * 一次socket请求的回调。onSuccess 收到的是应答包体（CodedInputStream），三个回调中只会调用一个。
 */
public interface Packetlistener {
    /**
     * 收到与请求序列号相同的应答
     */
    void onSuccess(Object response);

    /**
     * 未连接或发送失败
     */
    void onFaild();

    /**
     * 超时未收到应答
     */
    void onTimeout();
}
