/*
 * Carries one infrared-learning state plus either a single entity or a list of entities. The
 * constructors set the event and, optionally, the single entity; the list is filled only through
 * its setter. Unset payload stays null. Entity and list are held by reference, so the receiver
 * sees any later changes the sender makes to them.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.InfraredLearnEntity;

import java.util.List;

/*
    红外学习模块事件类
 */
public class InfraredLearnEvent {
    private Event event;
    private InfraredLearnEntity infraredLearnEntity;
    /**
     * No constructor accepts the list, so it stays null until setInfraredLearnEntityList is
     * called.
     */
    private List<InfraredLearnEntity> infraredLearnEntityList;

    public InfraredLearnEvent(Event event) {
        this.event = event;
    }

    /**
     * Leaves the list field null, so a receiver reading the list after this constructor gets null
     * rather than an empty list.
     */
    public InfraredLearnEvent(Event event, InfraredLearnEntity infraredLearnEntity) {
        this.event = event;
        this.infraredLearnEntity = infraredLearnEntity;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public InfraredLearnEntity getInfraredLearnEntity() {
        return infraredLearnEntity;
    }

    public void setInfraredLearnEntity(InfraredLearnEntity infraredLearnEntity) {
        this.infraredLearnEntity = infraredLearnEntity;
    }

    public List<InfraredLearnEntity> getInfraredLearnEntityList() {
        return infraredLearnEntityList;
    }

    public void setInfraredLearnEntityList(List<InfraredLearnEntity> infraredLearnEntityList) {
        this.infraredLearnEntityList = infraredLearnEntityList;
    }

    /**
     * Besides the per-operation _ING, _OK and _FAIL triples, FAILED and LOADING are not tied to
     * any one operation. Declaration order fixes ordinals, so inserting a constant shifts those
     * that follow.
     */
    public enum Event {
        NONE,
        FAILED,
        LOADING,
        LOAD_INFRARED_LEARN_INFO_LIST_ING,
        LOAD_INFRARED_LEARN_INFO_LIST_OK,
        LOAD_INFRARED_LEARN_INFO_LIST_FAIL,
        LOAD_INFRARED_LEARN_INFO_ING,
        LOAD_INFRARED_LEARN_INFO_OK,
        LOAD_INFRARED_LEARN_INFO_FAIL,
        CREATE_INFRARED_LEARN_INFO_ING,
        CREATE_INFRARED_LEARN_INFO_OK,
        CREATE_INFRARED_LEARN_INFO_FAIL,
        MODIFY_INFRARED_LEARN_INFO_ING,
        MODIFY_INFRARED_LEARN_INFO_OK,
        MODIFY_INFRARED_LEARN_INFO_FAIL,
        MODIFY_INFRARED_LEARN_DETAIL_INFO_ING,
        MODIFY_INFRARED_LEARN_DETAIL_INFO_OK,
        MODIFY_INFRARED_LEARN_DETAIL_INFO_FAIL,
    }

}
