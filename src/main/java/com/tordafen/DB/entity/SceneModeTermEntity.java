/*
 * One trigger condition of a scene mode: the device it watches (id, name, description, type and
 * icon), the trigger kind and value, how it joins the scene's other conditions, and its place in
 * their order. Every field except termSeqNo can be read back; termSeqNo has a setter only.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 场景模式的触发条件
 */
public class SceneModeTermEntity implements Serializable {

    private long sceneModeTermId;
    /**
     * Parent scene mode id; a term belongs to its scene through this value alone, with no
     * reference kept.
     */
    private long sceneModeId;
    private long deviceId;
    private String deviceName;
    private String deviceDescrip;
    /**
     * triggerType picks the kind of trigger and triggerValue is the int that goes with it; both
     * are stored unchecked.
     */
    private int triggerType;
    private int triggerValue;
    private int deviceType;
    private int relationType; //0-与，1-或
    private String iconName;
    /**
     * Position among a scene's terms; it can be set but not read back here.
     */
    private int termSeqNo;

    public long getSceneModeTermId() {
        return sceneModeTermId;
    }

    public void setSceneModeTermId(long sceneModeTermId) {
        this.sceneModeTermId = sceneModeTermId;
    }

    public long getSceneModeId() {
        return sceneModeId;
    }

    public void setSceneModeId(long sceneModeId) {
        this.sceneModeId = sceneModeId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceDescrip() {
        return deviceDescrip;
    }

    public void setDeviceDescrip(String deviceDescrip) {
        this.deviceDescrip = deviceDescrip;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public int getTriggerValue() {
        return triggerValue;
    }

    public void setTriggerValue(int triggerValue) {
        this.triggerValue = triggerValue;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getRelationType() {
        return relationType;
    }

    /**
     * Any int is kept; only 0 and 1 have a stated meaning.
     */
    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setTermSeqNo(int termSeqNo) {
        this.termSeqNo = termSeqNo;
    }
}
