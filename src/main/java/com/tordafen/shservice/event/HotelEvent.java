/*
 * Carries one room-related state from the Event enum plus optional payload: a shield status code,
 * a single room or inner room, lists of each, and room and inner-room ids. The three constructors
 * take the event alone, the event with a shield status, or the event with one room. Everything
 * else is filled through setters and stays null or 0 until then. Entities and lists are kept by
 * reference, not copied.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.entity.RoomEntity;

import java.util.List;

/**
 * 房间相关事件
 */
public class HotelEvent {
    private Event event;
    /**
     * Only the int constructor or setShieldStatus fills this. With the other constructors it stays
     * 0.
     */
    private int shieldStatus;
    private RoomEntity roomEntity;
    /**
     * The setter keeps the caller's own list, so later adds or removes on it show through
     * getRoomEntities. It is null until set.
     */
    private List<RoomEntity> roomEntities;
    private List<InnerRoomEntity> innerRoomEntities;
    private InnerRoomEntity innerRoomEntity;
    /**
     * No constructor sets either id. Both read 0 until their setter runs.
     */
    private long roomId;
    private long innerRoomId;

    public HotelEvent(Event event) {
        this.event = event;
    }

    /**
     * The two-argument overloads differ by parameter type: new HotelEvent(e, 3) picks this one,
     * while new HotelEvent(e, null) resolves to the RoomEntity constructor because an int cannot
     * be null.
     */
    public HotelEvent(Event event, int shieldStatus) {
        this.event = event;
        this.shieldStatus = shieldStatus;
    }

    public HotelEvent(Event event, RoomEntity roomEntity) {
        this.event = event;
        this.roomEntity = roomEntity;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public int getShieldStatus() {
        return shieldStatus;
    }

    public void setShieldStatus(int shieldStatus) {
        this.shieldStatus = shieldStatus;
    }

    public RoomEntity getRoomEntity() {
        return roomEntity;
    }

    public void setRoomEntity(RoomEntity roomEntity) {
        this.roomEntity = roomEntity;
    }

    public List<RoomEntity> getRoomEntities() {
        return roomEntities;
    }

    public void setRoomEntities(List<RoomEntity> roomEntities) {
        this.roomEntities = roomEntities;
    }

    public InnerRoomEntity getInnerRoomEntity() {
        return innerRoomEntity;
    }

    public void setInnerRoomEntity(InnerRoomEntity innerRoomEntity) {
        this.innerRoomEntity = innerRoomEntity;
    }

    public List<InnerRoomEntity> getInnerRoomEntities() {
        return innerRoomEntities;
    }

    public void setInnerRoomEntities(List<InnerRoomEntity> innerRoomEntities) {
        this.innerRoomEntities = innerRoomEntities;
    }

    public long getInnerRoomId() {
        return innerRoomId;
    }

    public void setInnerRoomId(long innerRoomId) {
        this.innerRoomId = innerRoomId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Room-level groups end in _ING, _FAIL and _SUCCESS. Inner-room groups end in _ING, _NET_FAIL,
     * _FAIL and _OK, which keeps a network failure apart from other failures. Declaration order
     * fixes each ordinal.
     */
    public enum Event {
        NONE,
        LOADING,
        LOAD_OK,
        LOAD_FAIL,
        UPDATE_ROOM_SHIELD_STATUS_ING,
        UPDATE_ROOM_SHIELD_STATUS_SUCCESS,
        UPDATE_ROOM_SHIELD_STATUS_FAIL,
        GET_ROOM_INFO_ING,
        GET_ROOM_INFO_SUCCESS,
        GET_ROOM_INFO_FAIL,
        GET_ROOM_NORMAL_LIST_ING,
        GET_ROOM_NORMAL_LIST_FAIL,
        GET_ROOM_NORMAL_LIST_SUCCESS,
        CREATE_ROOM_INFO_ING,
        CREATE_ROOM_INFO_FAIL,
        CREATE_ROOM_INFO_SUCCESS,
        RESET_ROOM_INFO_ING,
        RESET_ROOM_INFO_FAIL,
        RESET_ROOM_INFO_SUCCESS,
        UPDATE_ROOM_INFO_ING,
        UPDATE_ROOM_INFO_SUCCESS,
        UPDATE_ROOM_INFO_FAIL,
        VERIFY_DELETE_ROOM_INFO_ING,
        VERIFY_DELETE_ROOM_INFO_FAIL,
        VERIFY_DELETE_ROOM_INFO_SUCCESS,
        DELETE_ROOM_INFO_ING,
        DELETE_ROOM_INFO_FAIL,
        DELETE_ROOM_INFO_SUCCESS,
        GET_INNER_ROOM_LIST_ING,            //获取内部房间列表
        GET_INNER_ROOM_LIST_NET_FAIL,
        GET_INNER_ROOM_LIST_FAIL,
        GET_INNER_ROOM_LIST_OK,
        GET_INNER_ROOM_INFO_ING,            //获取内部房间详情
        GET_INNER_ROOM_INFO_NET_FAIL,
        GET_INNER_ROOM_INFO_FAIL,
        GET_INNER_ROOM_INFO_OK,
        CREATE_INNER_ROOM_INFO_ING,         //创建内部房间
        CREATE_INNER_ROOM_INFO_NET_FAIL,
        CREATE_INNER_ROOM_INFO_FAIL,
        CREATE_INNER_ROOM_INFO_OK,
        MODIFY_INNER_ROOM_INFO_ING,         //修改内部房间
        MODIFY_INNER_ROOM_INFO_NET_FAIL,
        MODIFY_INNER_ROOM_INFO_FAIL,
        MODIFY_INNER_ROOM_INFO_OK,
        CHANGE_INNER_ROOM_MEMBER_ING,       //修改内部房间成员
        CHANGE_INNER_ROOM_MEMBER_NET_FAIL,
        CHANGE_INNER_ROOM_MEMBER_FAIL,
        CHANGE_INNER_ROOM_MEMBER_OK,
        CHANGE_INNER_ROOM_STATUS_ING,       //修改内部房间使用状态
        CHANGE_INNER_ROOM_STATUS_NET_FAIL,
        CHANGE_INNER_ROOM_STATUS_FAIL,
        CHANGE_INNER_ROOM_STATUS_OK,
        CHANGE_INNER_ROOM_SEQ_NO_ING,       //修改内部房间顺序号
        CHANGE_INNER_ROOM_SEQ_NO_NET_FAIL,
        CHANGE_INNER_ROOM_SEQ_NO_FAIL,
        CHANGE_INNER_ROOM_SEQ_NO_OK,
        DELETE_INNER_ROOM_ING,              //删除内部房间
        DELETE_INNER_ROOM_NET_FAIL,
        DELETE_INNER_ROOM_FAIL,
        DELETE_INNER_ROOM_OK,
        /**
         * VISITOR_LOGIN has no matching in-progress or result values.
         */
        VISITOR_LOGIN,

    }
}
