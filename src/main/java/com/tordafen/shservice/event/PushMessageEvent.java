/*
 * Carries one push-service outcome: the Event kind is fixed at construction, and for RECEIVE_MSG
 * the message text is set afterwards through setMessage, so it stays null until then.
 */
package com.tordafen.shservice.event;

/**
 * 推送消息事件
 */
public class PushMessageEvent {
    private Event event;
    /**
     * 收到的推送消息内容
     */
    private String message;

    public PushMessageEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public enum Event {
        /**
         * 收到推送消息
         */
        RECEIVE_MSG,
        /**
         * 推送服务连接失败
         */
        PUSH_SERVICE_INIT_FAILED
    }
}
