/*
 * Carries a scene action state with either one action entity or a list of them. Each constructor
 * fills at most one payload and leaves the other null, and both can be replaced through setters.
 * The enum has a single value.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.SceneModeActionEntity;

import java.util.List;

/**
 * 场景模式应用到的事件类
 */
public class SceneActionEvent {
    private Event event;
    private SceneModeActionEntity sceneModeActionEntity;
    private List<SceneModeActionEntity> sceneModeActionEntityList;

    public SceneActionEvent(Event event) {
        this.event = event;
    }

    public SceneActionEvent(Event event,SceneModeActionEntity sceneModeActionEntity) {
        this.event = event;
        this.sceneModeActionEntity = sceneModeActionEntity;
    }

    /**
     * Keeps the caller's own list object, so later changes to it show through
     * getSceneModeActionEntityList.
     */
    public SceneActionEvent(Event event,List<SceneModeActionEntity> sceneModeActionEntityList) {
        this.event = event;
        this.sceneModeActionEntityList = sceneModeActionEntityList;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public SceneModeActionEntity getSceneModeActionEntity() {
        return sceneModeActionEntity;
    }

    public void setSceneModeActionEntity(SceneModeActionEntity sceneModeActionEntity) {
        this.sceneModeActionEntity = sceneModeActionEntity;
    }

    public List<SceneModeActionEntity> getSceneModeActionEntityList() {
        return sceneModeActionEntityList;
    }

    public void setSceneModeActionEntityList(List<SceneModeActionEntity> sceneModeActionEntityList) {
        this.sceneModeActionEntityList = sceneModeActionEntityList;
    }

    /**
     * With only one constant, every instance holds CHOOSE_ACTIONS_SUCCESS unless it was given
     * null.
     */
    public enum Event {
        CHOOSE_ACTIONS_SUCCESS
    }
}
