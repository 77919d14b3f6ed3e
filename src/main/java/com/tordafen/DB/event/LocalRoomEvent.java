/*
 * Carries the outcome of adding, modifying or reordering rooms. Depending on the constructor used,
 * it is paired with either one InnerRoomEntity or a list of them.
 */
package com.tordafen.DB.event;

import com.tordafen.DB.entity.InnerRoomEntity;

import java.util.List;

public class LocalRoomEvent {

    /**
     * Builds an event with no room payload; both payload getters then return null.
     */
    public LocalRoomEvent(Event event){
        this.event = event;
    }

    public LocalRoomEvent(Event event, InnerRoomEntity innerRoomEntity){
        this.innerRoomEntity = innerRoomEntity;
        this.event = event;
    }

    /**
     * The list is stored by reference, so any later change the sender makes to it shows through
     * getInnerRoomEntities.
     */
    public LocalRoomEvent(Event event, List<InnerRoomEntity> innerRoomEntities){
        this.innerRoomEntities = innerRoomEntities;
        this.event = event;
    }

    private Event event;

    public enum  Event{
        /**
         * The constants come in SUCCESS/FAILED pairs, covering three operations in all.
         */
        ADD_ROOM_SUCCESS, ADD_ROOM_FAILED, MODIFY_ROOM_SUCCESS, MODIFY_ROOM_FAILED,
        CHANGE_ROOM_SEQUENCE_SUCCESS, CHANGE_ROOM_SEQUENCE_FAILED
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    private InnerRoomEntity innerRoomEntity;

    public InnerRoomEntity getInnerRoomEntity() {
        return innerRoomEntity;
    }

    public void setInnerRoomEntity(InnerRoomEntity innerRoomEntity) {
        this.innerRoomEntity = innerRoomEntity;
    }

    private List<InnerRoomEntity> innerRoomEntities;

    public List<InnerRoomEntity> getInnerRoomEntities() {
        return innerRoomEntities;
    }

    public void setInnerRoomEntities(List<InnerRoomEntity> innerRoomEntities) {
        this.innerRoomEntities = innerRoomEntities;
    }

}
