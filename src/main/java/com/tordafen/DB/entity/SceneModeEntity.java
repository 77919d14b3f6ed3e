/*
 * One scene mode of a room: its ids, name, normal and hit icon names, status, order, execution
 * mode and outcome, a type code, the lists of conditions, actions and contained devices, and a
 * time period. Every setter keeps the reference it is given, so the lists and the TimePeriodEntity
 * are shared with the caller rather than copied. Unset lists and the time period stay null, and
 * getType returns 0 regardless of content.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 场景模式
 */

public class SceneModeEntity extends PeerEntity implements Serializable {

    private long sceneModeId;
    private long roomId;
    private String sceneModeName;
    private String iconName;
    private String hitIconName;
    private int status;
    private int seqNo;
    /**
     * actionMode and actionStatus are independent ints; setting one never changes the other.
     */
    private int actionMode;  //执行方式
    private List<SceneModeTermEntity> sceneModeTermList;
    /**
     * Each SceneModeActionEntity also stores its own sceneModeId; putting one in this list does
     * not set that id.
     */
    private List<SceneModeActionEntity> sceneModeActionList;
    private List<DeviceEntity> hasDeviceList;//包含的设备
    /**
     * Null until setTimePeriodEntity is called, so callers must check before reading its times.
     */
    private TimePeriodEntity timePeriodEntity;
    private int actionStatus; //执行情况
    /**
     * Initialised to 0, the same as the int default, so both constructors leave it at 0 until
     * setSceneModeType is called.
     */
    private int sceneModeType = 0; //场景模式类别
    /**
     * Selection flag read through isCheck() and written through setCheck().
     */
    private boolean isCheck;

    public SceneModeEntity() {
    }

    /**
     * Only the inherited id is filled; sceneModeId is a separate field and stays 0.
     */
    public SceneModeEntity(Long id) {
        this.id = id;
    }


    public long getSceneModeId() {
        return this.sceneModeId;
    }

    public void setSceneModeId(long sceneModeId) {
        this.sceneModeId = sceneModeId;
    }

    public long getRoomId() {
        return this.roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getSceneModeName() {
        return this.sceneModeName;
    }

    public void setSceneModeName(String sceneModeName) {
        this.sceneModeName = sceneModeName;
    }

    public String getIconName() {
        return this.iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getHitIconName() {
        return this.hitIconName;
    }

    public void setHitIconName(String hitIconName) {
        this.hitIconName = hitIconName;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSeqNo() {
        return this.seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public int getActionMode() {
        return this.actionMode;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public List<SceneModeTermEntity> getSceneModeTermList() {
        return sceneModeTermList;
    }

    public void setSceneModeTermList(List<SceneModeTermEntity> sceneModeTermList) {
        this.sceneModeTermList = sceneModeTermList;
    }

    public List<SceneModeActionEntity> getSceneModeActionList() {
        return this.sceneModeActionList;
    }

    public void setSceneModeActionList(List<SceneModeActionEntity> sceneModeActionList) {
        this.sceneModeActionList = sceneModeActionList;
    }

    public TimePeriodEntity getTimePeriodEntity() {
        return timePeriodEntity;
    }

    public void setTimePeriodEntity(TimePeriodEntity timePeriodEntity) {
        this.timePeriodEntity = timePeriodEntity;
    }

    public int getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
    }

    public int getSceneModeType() {
        return sceneModeType;
    }

    public void setSceneModeType(int sceneModeType) {
        this.sceneModeType = sceneModeType;
    }

    public List<DeviceEntity> getHasDeviceList() {
        return hasDeviceList;
    }

    public void setHasDeviceList(List<DeviceEntity> hasDeviceList) {
        this.hasDeviceList = hasDeviceList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public int getType() {
        return 0;
    }

}
