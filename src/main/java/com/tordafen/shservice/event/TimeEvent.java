/*
 * Wraps a time-change notice; the event is fixed at construction, as no setter exists.
 */
package com.tordafen.shservice.event;

public class TimeEvent {


    Event mEvent;

    public TimeEvent(Event event){
        mEvent = event;
    }

    public Event getEvent() {
        return mEvent;
    }

    public enum Event{
        EVENT_TIME_CHANGE }

}
