/*
 * Carries the outcome of a scene-mode operation to listeners. An Event value names the stage, and
 * the other fields hold what that stage supplies: a list of scenes, one scene, a scene id, an
 * action or a result code. The constructor sets only the event. Every other field keeps its Java
 * default (null or 0) until a setter fills it, so a reader must know which fields each event sets.
 * The object is mutable and does no copying or validation.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.SceneModeEntity;

import java.util.List;

public class SceneEvent {
    private Event event;
    private List<SceneModeEntity> sceneModeEntityList;
    private SceneModeEntity sceneModeEntity;
    /**
     * A plain long, so an id that was never set reads as 0, not null.
     */
    private long sceneModeId;
    /**
     * Holds 0 until set; no range is checked here.
     */
    private int sceneAction;
    private int resultCode;

    /**
     * Payload fields start empty and must be filled through setters before the event is handed on.
     */
    public SceneEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Returns the stored reference itself, so a change made to the list is visible to every holder
     * of this event.
     */
    public List<SceneModeEntity> getSceneModeEntityList() {
        return sceneModeEntityList;
    }

    public void setSceneModeEntityList(List<SceneModeEntity> sceneModeEntityList) {
        this.sceneModeEntityList = sceneModeEntityList;
    }

    public SceneModeEntity getSceneModeEntity() {
        return sceneModeEntity;
    }

    public void setSceneModeEntity(SceneModeEntity sceneModeEntity) {
        this.sceneModeEntity = sceneModeEntity;
    }

    public long getSceneModeId() {
        return sceneModeId;
    }

    public void setSceneModeId(long sceneModeId) {
        this.sceneModeId = sceneModeId;
    }

    public int getSceneAction() {
        return sceneAction;
    }

    public void setSceneAction(int sceneAction) {
        this.sceneAction = sceneAction;
    }

    /**
     * 改变场景action返回的result code
     */
    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Most operations come as an _ING, _OK and _FAIL trio. Sequence and action-status changes add
     * a separate _NET_FAIL value. The BY_SERVER_OK values report changes pushed from elsewhere
     * rather than the result of a local request.
     */
    public enum Event {
        /**
         * 默认事件
         */
        NONE,
        /**
         * 初始化数据
         */
        LOADING,
        /**
         * 初始化数据成功
         */
        LOAD_OK,
        /**
         * 初始化数据不成功
         */
        LOAD_FAIL,
        /**
         * 获取场景模式列表中！
         */
        GET_SCENE_MODE_LIST_ING,
        /**
         * 获取场景模式列表成功！
         */
        GET_SCENE_MODE_LIST_OK,
        /**
         * 获取场景模式列表失败！
         */
        GET_SCENE_MODE_LIST_FAIL,

        /**
         * 获取场景模式详情
         */
        GET_SCENE_MODE_INFO_ING,
        /**
         * 获取场景模式详情成功！
         */
        GET_SCENE_MODE_INFO_OK,
        /**
         * 获取场景模式详情失败！
         */
        GET_SCENE_MODE_INFO_FAIL,

        /**
         * 创建场景模式中！
         */
        CREATE_SCENE_MODE_ING,
        /**
         * 创建场景模式成功！
         */
        CREATE_SCENE_MODE_OK,
        /**
         * 创建场景模式失败！
         */
        CREATE_SCENE_MODE_FAIL,

        /**
         * 编辑场景模式中！
         */
        MODIFY_SCENE_MODE_ING,
        /**
         * 编辑场景模式成功！
         */
        MODIFY_SCENE_MODE_OK,
        /**
         * 编辑场景模式失败！
         */
        MODIFY_SCENE_MODE_FAIL,

        /**
         *删除场景模式中！
         */
        DELETE_SCENE_MODE_ING,
        /**
         * 删除场景模式失败！
         */
        DELETE_SCENE_MODE_FAIL,
        /**
         * 删除场景模式成功！
         */
        DELETE_SCENE_MODE_OK,

        /**
         * 改变场景模式序号中！
         */
        CHANGE_SCENE_MODE_SEQ_ING,
        /**
         *改变场景失败！网络问题导致
         */
        CHANGE_SCENE_MODE_SEQ_NET_FAIL,
        /**
         * 改变场景模式序号失败！
         */
        CHANGE_SCENE_MODE_SEQ_FAIL,
        /**
         * 改变场景模式序号成功！
         */
        CHANGE_SCENE_MODE_SEQ_OK,

        /**
         * 改变场景模式状态中！
         */
        CHANGE_SCENE_MODE_ACTION_STATUS_ING,
    /**
     *改变场景状态失败！网络问题导致
     */
    CHANGE_SCENE_MODE_ACTION_STATUS_NET_FAIL,
        /**
         * 改变场景模式状态失败！
         */
        CHANGE_SCENE_MODE_ACTION_STATUS_FAIL,
        /**
         * 改变场景模式状态成功！
         */
        CHANGE_SCENE_MODE_ACTION_STATUS_OK,

        /**
         * 在其他设备中，创建了场景
         */
        CREATE_SCENE_MODE_BY_SERVER_OK,

        /**
         * 在其他设备中，修改了场景
         */
        MODIFY_SCENE_MODE_BY_SERVER_OK,

        /**
         * 在其他设备中，删除了场景
         */
        DELETE_SCENE_MODE_BY_SERVER_OK,

        /**
         * 在其他设备中，改变了场景执行状态
         */
        CHANGE_SCENE_MODE_ACTION_BY_SERVER_OK,


    }
}
