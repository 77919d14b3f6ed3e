/*
 * Pairs an Event state with an infrared code string. The code is null unless it is given to the
 * two-argument constructor or set later. The enum holds NONE plus one success value and one
 * failure value for receiving a code from the server.
 */
package com.tordafen.shservice.event;

public class InfraredCodeMsgEvent {
    private Event event;
    private String infraredCode;

    public InfraredCodeMsgEvent(Event event) {
        this.event = event;
    }

    public InfraredCodeMsgEvent(Event event, String infraredCode) {
        this.event = event;
        this.infraredCode = infraredCode;
    }

    public String getInfraredCode() {
        return infraredCode;
    }

    public void setInfraredCode(String infraredCode) {
        this.infraredCode = infraredCode;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public enum Event {
        NONE,
        RECEIVE_INFRARED_CODE_MSG_FROM_SERRVER_SUCCESS,
        RECEIVE_INFRARED_CODE_MSG_FROM_SERVER_FAIL
    }
}
