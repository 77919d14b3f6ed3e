/*
 * An event object that tags a group operation with an Event value and carries the data that fits
 * it: one group, a list of groups, or a group id with its switch state. Only event is set by the
 * constructor; the other fields keep null or 0 unless the sender sets them. Most operations have
 * in-progress, success and failure values, with extra failures for a network error, switching too
 * often or a group in use by others. Server-pushed updates have one value for a change and one for
 * nothing to apply.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.GroupEntity;

import java.util.List;

/**
 * 用户组事件
 */
public class GroupEvent {
    /**
     * Fixed at construction and has no setter, so each new state needs a new GroupEvent.
     */
    private Event event;
    /**
     * 创建或修改成功的组
     */
    private GroupEntity groupEntity;
    /**
     * 组列表（加载、设备所在组、服务器更新的组成员）
     */
    private List<GroupEntity> groupEntityList;
    /**
     * 开关状态改变的组id
     */
    private long groupId;
    /**
     * 组开关状态
     */
    private int switchType;

    public GroupEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }

    public void setGroupEntity(GroupEntity groupEntity) {
        this.groupEntity = groupEntity;
    }

    public List<GroupEntity> getGroupEntityList() {
        return groupEntityList;
    }

    public void setGroupEntityList(List<GroupEntity> groupEntityList) {
        this.groupEntityList = groupEntityList;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public enum Event {
        NONE,

        LOAD_GROUP_ING,
        LOAD_GROUP_OK,
        LOAD_GROUP_FAIL,

        CREATE_GROUP_ING,
        CREATE_GROUP_OK,
        CREATE_GROUP_FAIL,

        MODIFY_GROUP_ING,
        MODIFY_GROUP_OK,
        MODIFY_GROUP_FAIL,

        DELETE_GROUP_ING,
        DELETE_GROUP_OK,
        DELETE_GROUP_FAIL,
        DELETE_GROUP_NET_FAIL,

        MODIFY_GROUP_SWITCH_ING,
        MODIFY_GROUP_SWITCH_OK,
        MODIFY_GROUP_SWITCH_FAIL,
        MODIFY_GROUP_SWITCH_TOO_OFTEN,
        MODIFY_GROUP_SWITCH_OTHERS_USING,

        GET_DEVICE_GROUP_LIST_ING,
        GET_DEVICE_GROUP_LIST_OK,
        GET_DEVICE_GROUP_LIST_FAIL,

        /**
         * 服务器推送：组成员更新
         */
        UPDATE_GROUP_MEMBER_BY_SERVER_OK,
        UPDATE_GROUP_MEMBER_BY_SERVER_NONE,

        /**
         * 服务器推送：组开关状态更新
         */
        UPDATE_GROUP_SWITCH_STATUS_BY_SERVER_SUCCESS,
        UPDATE_GROUP_SWITCH_STATUS_BY_SERVER_NONE
    }
}
