/*
 * Plain reconnect outcome values without payload; order fixes ordinals.
 */
package com.tordafen.shservice.event;

/**
 * 重连事件枚举定义类
 */
public enum ReconnectEvent {
    NONE,
    SUCCESS,
    DISABLE
}
