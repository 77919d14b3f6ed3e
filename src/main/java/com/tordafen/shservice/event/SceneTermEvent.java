/*
 * Carries a term-selection result: the only Event value, CHOOSE_TERMS_SUCCESS, plus either one
 * term entity or a list, depending on which constructor is used.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.SceneModeTermEntity;

import java.util.List;

public class SceneTermEvent {
    private Event event;
    private SceneModeTermEntity sceneModeTermEntity;
    private List<SceneModeTermEntity> sceneModeTermEntityList;

    public SceneTermEvent(Event event) {
        this.event = event;
    }

    /**
     * Leaves the list null, so readers of this form should use the single entity.
     */
    public SceneTermEvent(Event event, SceneModeTermEntity sceneModeTermEntity) {
        this.event = event;
        this.sceneModeTermEntity = sceneModeTermEntity;
    }

    /**
     * Leaves the single entity null; the list is kept by reference, not copied.
     */
    public SceneTermEvent(Event event, List<SceneModeTermEntity> sceneModeTermEntityList) {
        this.event = event;
        this.sceneModeTermEntityList = sceneModeTermEntityList;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public SceneModeTermEntity getSceneModeTermEntity() {
        return sceneModeTermEntity;
    }

    public void setSceneModeTermEntity(SceneModeTermEntity sceneModeTermEntity) {
        this.sceneModeTermEntity = sceneModeTermEntity;
    }

    public List<SceneModeTermEntity> getSceneModeTermEntityList() {
        return sceneModeTermEntityList;
    }

    public void setSceneModeTermEntityList(List<SceneModeTermEntity> sceneModeTermEntityList) {
        this.sceneModeTermEntityList = sceneModeTermEntityList;
    }

    public enum Event {

        CHOOSE_TERMS_SUCCESS

    }
}
