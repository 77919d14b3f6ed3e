/*
 * Carries the result of choosing a repeat rate or setting a scene time period. The Event says
 * which of these happened, and the other fields hold the matching data. Neither constructor sets
 * the list, the repeat type or the custom content. Setters fill them, and unset fields stay null
 * or 0.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.TimePeriodEntity;

import java.util.List;

public class SceneTimePeriodEvent {
    private Event event;
    private TimePeriodEntity timePeriodEntity;
    private List<TimePeriodEntity> timePeriodEntityList;
    /**
     * Both repeat fields are plain values with no checking; the type stays 0 and the custom
     * content null until their setters run.
     */
    private int repeateRateType;
    private String customRepeateContent;

    /**
     * Only the event is stored here; the entity stays null unless the two-argument constructor or
     * its setter supplies it.
     */
    public SceneTimePeriodEvent(Event event) {
        this.event = event;
    }

    public SceneTimePeriodEvent(Event event, TimePeriodEntity timePeriodEntity) {
        this.event = event;
        this.timePeriodEntity = timePeriodEntity;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public TimePeriodEntity getTimePeriodEntity() {
        return timePeriodEntity;
    }

    public void setTimePeriodEntity(TimePeriodEntity timePeriodEntity) {
        this.timePeriodEntity = timePeriodEntity;
    }

    public List<TimePeriodEntity> getTimePeriodEntityList() {
        return timePeriodEntityList;
    }

    public void setTimePeriodEntityList(List<TimePeriodEntity> timePeriodEntityList) {
        this.timePeriodEntityList = timePeriodEntityList;
    }

    public int getRepeateRateType() {
        return repeateRateType;
    }

    public void setRepeateRateType(int repeateRateType) {
        this.repeateRateType = repeateRateType;
    }

    public String getCustomRepeateContent() {
        return customRepeateContent;
    }

    public void setCustomRepeateContent(String customRepeateContent) {
        this.customRepeateContent = customRepeateContent;
    }

    public enum Event {
        /**
         * 选择固定重复频率成功
         */
        CHOOSE_REPEATE_RATE_NORMAL_TYPE_SUCCESS,
        /**
         * 选择自定义重复频率成功
         */
        CHOOSE_CUSTOM_REPEATE_RATE_SUCCESS,

        /**
         * 设置场景时间段成功
         */
        SET_SCENE_TIME_PERIOD_SUCCESS,
        /**
         * 添加场景时间段失败
         */
        ADD_SCENE_TIME_PERIOD_FAILED
    }
}
