/*
 * Its one constant carries no data; the value itself is the message.
 */
package com.tordafen.shservice.event;

/**
 * 刷新语言枚举类
 */
public enum LanguageEvent {
    REFRESS_LANGUAGE,
}
