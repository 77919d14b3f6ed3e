/*
 * Carries the outcome of adding, modifying, removing or reordering scene modes, along with one
 * SceneModeEntity or a list of them. Which one is set depends on the constructor.
 */
package com.tordafen.DB.event;

import com.tordafen.DB.entity.SceneModeEntity;

import java.util.List;

public class LocalSceneEvent {

    /**
     * Neither payload is set, so both getters return null until a setter runs.
     */
    public LocalSceneEvent(Event event){
        this.event = event;
    }

    public LocalSceneEvent(Event event, SceneModeEntity sceneInfoBean){
        this.sceneInfoBean = sceneInfoBean;
        this.event = event;
    }

    /**
     * Although its parameter is named sceneInfoBean, it fills localSceneEntityList and leaves the
     * single-scene field null.
     */
    public LocalSceneEvent(Event event, List<SceneModeEntity> sceneInfoBean){
        this.event = event;
        localSceneEntityList = sceneInfoBean;
    }

    private Event event;

    public enum  Event{
        /**
         * There are four operations, each with a SUCCESS and a FAILED constant.
         */
        ADD_SCENE_SUCCESS, ADD_SCENE_FAILED, MODIFY_SCENE_SUCCESS, MODIFY_SCENE_FAILED,
        REMOVE_THIS_SCENE_SUCCESS, REMOVE_THIS_SCENE_FAILED,
        CHANGE_SCENE_SQUENCE_SUCCESS, CHANGE_SCENE_SQUENCE_FAILED
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    private SceneModeEntity sceneInfoBean;

    public SceneModeEntity getSceneInfoBean() {
        return sceneInfoBean;
    }

    public void setSceneInfoBean(SceneModeEntity sceneInfoBean) {
        this.sceneInfoBean = sceneInfoBean;
    }

    private List<SceneModeEntity> localSceneEntityList;

    public List<SceneModeEntity> getLocalSceneEntityList() {
        return localSceneEntityList;
    }

    public void setLocalSceneEntityList(List<SceneModeEntity> localSceneEntityList) {
        this.localSceneEntityList = localSceneEntityList;
    }

}
