/*
 * Describes one step of an app-message operation: an Event value naming the operation and its
 * stage, plus payload fields the producer fills for that step. Only the constructor and setEvent
 * set the event. Every payload field stays null, or zero for the longs, until its setter is
 * called, so a reader should use only the fields that match the event. Most operations run through
 * _ING, _FAIL and _SUCCESS stages.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.AppMessageConfigEntity;
import com.tordafen.DB.entity.AppMessageEntity;

import java.util.List;

public class AppMessageEvent {

    private Event event;
    private AppMessageConfigEntity appMessageConfigEntity;
    private AppMessageEntity appMessageEntity;
    /**
     * Holds the ids of deleted messages, filled only when a producer calls its setter.
     */
    private List<Long> deleteMessageIdList;
    private List<AppMessageEntity> appMessageEntityList;

    /**
     * These long fields default to 0, so an unset value cannot be told apart from a real zero.
     */
    private long appletsCount;
    private long appletsShareId;

    /**
     * Each request has in-progress, failure and success stages, except NONE and
     * MESSAGE_APPLETS_COUNT_CHANGE, which stand alone.
     */
    public enum Event {
        NONE,
        GET_APP_MESSAGE_LIST_ING,
        GET_APP_MESSAGE_LIST_FAIL,
        GET_APP_MESSAGE_LIST_SUCCESS,

        DELETE_APP_MESAGE_ING,
        DELETE_APP_MESAGE_FAIL,
        DELETE_APP_MESAGE_SUCCESS,

        GET_APP_MESSAGE_CONFIG_ING,
        GET_APP_MESSAGE_CONFIG_FAIL,
        GET_APP_MESSAGE_CONFIG_SUCCESS,

        SAVE_APP_MESSAGE_CONFIG_ING,
        SAVE_APP_MESSAGE_CONFIG_FAIL,
        SAVE_APP_MESSAGE_CONFIG_SUCCESS,

        MESSAGE_APPLETS_COUNT_CHANGE,
    }

    public AppMessageEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * This setter lets one instance be reused for a later stage; the payload fields set earlier
     * stay as they were.
     */
    public void setEvent(Event event) {
        this.event = event;
    }

    public AppMessageEntity getAppMessageEntity() {
        return appMessageEntity;
    }

    public void setAppMessageEntity(AppMessageEntity appMessageEntity) {
        this.appMessageEntity = appMessageEntity;
    }

    public List<AppMessageEntity> getAppMessageEntityList() {
        return appMessageEntityList;
    }

    public void setAppMessageEntityList(List<AppMessageEntity> appMessageEntityList) {
        this.appMessageEntityList = appMessageEntityList;
    }

    public AppMessageConfigEntity getAppMessageConfigEntity() {
        return appMessageConfigEntity;
    }

    public void setAppMessageConfigEntity(AppMessageConfigEntity appMessageConfigEntity) {
        this.appMessageConfigEntity = appMessageConfigEntity;
    }


    public List<Long> getDeleteMessageIdList() {
        return deleteMessageIdList;
    }

    public void setDeleteMessageIdList(List<Long> deleteMessageIdList) {
        this.deleteMessageIdList = deleteMessageIdList;
    }

    public long getAppletsCount() {
        return appletsCount;
    }

    public void setAppletsCount(long appletsCount) {
        this.appletsCount = appletsCount;
    }

    public long getAppletsShareId() {
        return appletsShareId;
    }

    public void setAppletsShareId(long appletsShareId) {
        this.appletsShareId = appletsShareId;
    }
}
