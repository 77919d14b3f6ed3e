/*
 * Carries a grid delete-mode outcome as an Event value plus an int tag named who; both fields can
 * be changed after construction.
 */
package com.tordafen.DB.event;

/**
 * @Describe：
 * 1、监听八宫格列表删除模式的状态
 */
public class GridDeleteEvent {

    /**
     * Leaves who at 0, so receivers cannot tell this apart from an event built with an explicit
     * who of 0.
     */
    public GridDeleteEvent(Event event){
        this.event =  event;
    }

    public enum Event{
        ENTER_GRID_COMPILE_MODE_SUCCESS,
        ENTER_GRID_COMPILE_MODE_FAILED,
        CANCEL_GRID_DELETE_ICON_SUCCESS,
        CANSEL_GRID_DELETE_ICON_FAILED
    }

    private Event event;

    private int who;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public GridDeleteEvent(Event event, int who){
        this.who = who;
        this.event = event;
    }

    public int getWho() {
        return who;
    }

    public void setWho(int who) {
        this.who = who;
    }
}
