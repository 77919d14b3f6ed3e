/*
 * Carries one device-related notification: an Event constant naming which operation and outcome
 * occurred, plus whatever payload the sender filled in through the setters. Construction sets only
 * the event, or the event and one DeviceEntity; every other field keeps its Java default, null for
 * objects and 0 for int and long, until a setter runs. Nothing here ties a payload field to a
 * particular Event, so a reader switches on getEvent() and reads only the fields that event's
 * producer set. Accessors pass references straight through, so a list passed in is the same object
 * returned later.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.DeviceCategoryEntity;
import com.tordafen.DB.entity.DeviceEnergyUsedEntity;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.DeviceQRcodeInfo;
import com.tordafen.DB.entity.DeviceSuitEntity;
import com.tordafen.DB.entity.LockOpenLogEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDevice;

import java.util.List;

/**
 * No field is final and each has a public setter, so any part of an instance, its event included,
 * can change after construction, and every holder of that instance sees the change.
 */
public class DeviceEvent {

    /**
     * Assigned by both constructors; a null argument is stored as given and is not turned into
     * Event.NONE, so getEvent() can return null.
     */
    private Event event;

    /**
     * The single device the event concerns, when there is one; it is independent of
     * deviceEntityList, parent and mDeviceId, and nothing here keeps them consistent.
     */
    private DeviceEntity deviceEntity;

    /**
     * Stored by reference: setDeviceEntityList keeps the caller's list and getDeviceEntityList
     * returns that same list, so neither side gets a private copy.
     */
    private List<DeviceEntity> deviceEntityList;

    private List<LockOpenLogEntity> lockOpenLogEntityList;
    private List<DeviceEnergyUsedEntity> energyUsedEntityList;
    private DeviceSuitEntity deviceSuitEntity;
    private List<DeviceSuitEntity> deviceSuitEntityList;
    private DeviceCategoryEntity deviceCategoryEntity;
    private List<DeviceCategoryEntity> deviceCategoryEntityList;
    /**
     * Primitive, so an event that never sets it reads 0, the same as one explicitly set to 0.
     */
    private long deviceSuitType;

    /**
     * A raw int status, separate from the typed mDeviceStatusType and mDeviceWorkStatusType; this
     * class does not translate between them.
     */
    private int latestDeviceStatus;

    private List<Long> currentDeviceIdList;
    private RoomShareEntity roomShareEntity;
    private List<RoomShareEntity> roomShareEntityList;
    /**
     * Left null unless set; this class never turns null into an empty list, so readers must allow
     * for both.
     */
    private List<Long> deletedShareIdList;
    /**
     * Boxed Long, so null can mean never set; the room id beside it is a primitive long and reads
     * 0 when unset.
     */
    private Long beenWithdrawShareId;
    private long beenWithDrawRoomId;
    private SHBaseDefine.DeviceType deviceType;
    private SHBaseDefine.DeviceShareStatus shareStatus;
    private String withDrawShareName;
    private String withDrawLocationName;

    private String lockQrcodeName; //印象码名称
    private String mDeviceMac; //设备的mac
    
    private List<DeviceQRcodeInfo> mDeviceQRcodeInfoList;//印象码信息列表
    private DeviceQRcodeInfo mDeviceQRcodeInfo;//印象码信息

    /**
     * Holds the whole protobuf response message rather than fields copied out of it; its accessors
     * drop the m prefix and are named getExperienceQRcodeInfo and setExperienceQRcodeInfo.
     */
    private SHDevice.SHDeviceAppletsGetInfoRsp mExperienceQRcodeInfo;

    /**
     * The m-prefixed fields from here on are reached through accessors whose names drop the
     * prefix, for example getGatewayId for mGatewayId.
     */
    private long mGatewayId;
    private SHBaseDefine.GatewayWorkStatusType mGatewayWorkStatusType;
    private SHBaseDefine.DeviceWorkStatusType mDeviceWorkStatusType;

    /**
     * A bare device id set on its own; it is not read from deviceEntity, so both can be present
     * and differ.
     */
    private long mDeviceId;
    private SHBaseDefine.DeviceStatusType mDeviceStatusType;

    private List<DeviceEntity> rfNodeList;//rf节点列表
    private int groupTag;//RF组tag
    /**
     * Kept as a raw int; no range is checked here.
     */
    private int infraredMatchMode;

    /**
     * Independent of deviceEntity and rfNodeList; setting one leaves the others unchanged.
     */
    private DeviceEntity parent; //rf组设备的父节点

    /**
     * userId and roomId are primitives defaulting to 0; roomId is a separate field from
     * beenWithDrawRoomId and neither is copied into the other.
     */
    private long userId;
    private long roomId;

    /**
     * Named with underscores, and their accessors keep that spelling: getToy_function,
     * setToy_function, getFunction_status and setFunction_status.
     */
    private SHBaseDefine.PersonalToyFunction toy_function;
    private SHBaseDefine.ToyFunctionStatus function_status;

    /**
     * Leaves deviceEntity null; use the two-argument form or setDeviceEntity when the event is
     * about one device.
     */
    public DeviceEvent(DeviceEvent.Event event) {
        this.event = event;
    }

    public DeviceEvent(DeviceEvent.Event event, DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
        this.event = event;
    }

    public DeviceEvent.Event getEvent() {
        return event;
    }

    public void setEvent(DeviceEvent.Event event) {
        this.event = event;
    }


    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public void setDeviceEntity(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    public List<DeviceEntity> getDeviceEntityList() {
        return deviceEntityList;
    }

    public void setDeviceEntityList(List<DeviceEntity> deviceEntityList) {
        this.deviceEntityList = deviceEntityList;
    }

    public List<DeviceEnergyUsedEntity> getEnergyUsedEntityList() {
        return energyUsedEntityList;
    }

    public void setEnergyUsedEntityList(List<DeviceEnergyUsedEntity> energyUsedEntityList) {
        this.energyUsedEntityList = energyUsedEntityList;
    }

    public DeviceSuitEntity getDeviceSuitEntity() {
        return deviceSuitEntity;
    }

    public void setDeviceSuitEntity(DeviceSuitEntity deviceSuitEntity) {
        this.deviceSuitEntity = deviceSuitEntity;
    }

    public long getDeviceSuitType() {
        return deviceSuitType;
    }

    public void setDeviceSuitType(long deviceSuitType) {
        this.deviceSuitType = deviceSuitType;
    }

    public List<DeviceSuitEntity> getDeviceSuitEntityList() {
        return deviceSuitEntityList;
    }

    public void setDeviceSuitEntityList(List<DeviceSuitEntity> deviceSuitEntityList) {
        this.deviceSuitEntityList = deviceSuitEntityList;
    }

    public int getInfraredMatchMode() {
        return infraredMatchMode;
    }

    public void setInfraredMatchMode(int infraredMatchMode) {
        this.infraredMatchMode = infraredMatchMode;
    }

    public int getLatestDeviceStatus() {
        return latestDeviceStatus;
    }

    public void setLatestDeviceStatus(int latestDeviceStatus) {
        this.latestDeviceStatus = latestDeviceStatus;
    }

    public List<Long> getCurrentDeviceIdList() {
        return currentDeviceIdList;
    }

    public void setCurrentDeviceIdList(List<Long> currentDeviceIdList) {
        this.currentDeviceIdList = currentDeviceIdList;
    }

    public DeviceCategoryEntity getDeviceCategoryEntity() {
        return deviceCategoryEntity;
    }

    public void setDeviceCategoryEntity(DeviceCategoryEntity deviceCategoryEntity) {
        this.deviceCategoryEntity = deviceCategoryEntity;
    }

    public List<DeviceCategoryEntity> getDeviceCategoryEntityList() {
        return deviceCategoryEntityList;
    }

    public void setDeviceCategoryEntityList(List<DeviceCategoryEntity> deviceCategoryEntityList) {
        this.deviceCategoryEntityList = deviceCategoryEntityList;
    }

    public RoomShareEntity getRoomShareEntity() {
        return roomShareEntity;
    }

    public void setRoomShareEntity(RoomShareEntity roomShareEntity) {
        this.roomShareEntity = roomShareEntity;
    }

    public List<RoomShareEntity> getRoomShareEntityList() {
        return roomShareEntityList;
    }

    public void setRoomShareEntityList(List<RoomShareEntity> roomShareEntityList) {
        this.roomShareEntityList = roomShareEntityList;
    }

    public List<Long> getDeletedShareIdList() {
        return deletedShareIdList;
    }

    public void setDeletedShareIdList(List<Long> deletedShareIdList) {
        this.deletedShareIdList = deletedShareIdList;
    }

    /**
     * Returns the boxed field as is, so it is null when no setter ran; assigning the result to a
     * long then throws NullPointerException.
     */
    public Long getBeenWithdrawShareId() {
        return beenWithdrawShareId;
    }

    public void setBeenWithdrawShareId(Long beenWithdrawShareId) {
        this.beenWithdrawShareId = beenWithdrawShareId;
    }

    public long getBeenWithDrawRoomId() {
        return beenWithDrawRoomId;
    }

    public void setBeenWithDrawRoomId(long beenWithDrawRoomId) {
        this.beenWithDrawRoomId = beenWithDrawRoomId;
    }

    public SHBaseDefine.DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(SHBaseDefine.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public SHBaseDefine.DeviceShareStatus getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(SHBaseDefine.DeviceShareStatus shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getWithDrawShareName() {
        return withDrawShareName;
    }

    public void setWithDrawShareName(String withDrawShareName) {
        this.withDrawShareName = withDrawShareName;
    }

    public String getWithDrawLocationName() {
        return withDrawLocationName;
    }

    public void setWithDrawLocationName(String withDrawLocationName) {
        this.withDrawLocationName = withDrawLocationName;
    }

    public String getLockQrcodeName() {
        return lockQrcodeName;
    }

    public void setLockQrcodeName(String lockQrcodeName) {
        this.lockQrcodeName = lockQrcodeName;
    }

    public List<LockOpenLogEntity> getLockOpenLogEntityList() {
        return lockOpenLogEntityList;
    }

    public void setLockOpenLogEntityList(List<LockOpenLogEntity> lockOpenLogEntityList) {
        this.lockOpenLogEntityList = lockOpenLogEntityList;
    }

    public List<DeviceQRcodeInfo> getDeviceQRcodeInfoList() {
        return mDeviceQRcodeInfoList;
    }

    public void setDeviceQRcodeInfoList(List<DeviceQRcodeInfo> deviceQRcodeInfoList) {
        this.mDeviceQRcodeInfoList = deviceQRcodeInfoList;
    }

    public DeviceQRcodeInfo getDeviceQRcodeInfo() {
        return mDeviceQRcodeInfo;
    }

    public void setDeviceQRcodeInfo(DeviceQRcodeInfo deviceQRcodeInfo) {
        this.mDeviceQRcodeInfo = deviceQRcodeInfo;
    }

    public SHDevice.SHDeviceAppletsGetInfoRsp getExperienceQRcodeInfo() {
        return mExperienceQRcodeInfo;
    }

    public void setExperienceQRcodeInfo(SHDevice.SHDeviceAppletsGetInfoRsp experienceQRcodeInfo) {
        this.mExperienceQRcodeInfo = experienceQRcodeInfo;
    }

    public long getGatewayId() {
        return mGatewayId;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the
     * field; without it the parameter is assigned to itself and mGatewayId stays unchanged.
     * setGatewayWorkStatusType, setDeviceMac, setDeviceId, setDeviceStatusType and
     * setDeviceWorkStatusType rely on this. the same way.
     */
    public void setGatewayId(long mGatewayId) {
        this.mGatewayId = mGatewayId;
    }

    public SHBaseDefine.GatewayWorkStatusType getGatewayWorkStatusType() {
        return mGatewayWorkStatusType;
    }

    public void setGatewayWorkStatusType(SHBaseDefine.GatewayWorkStatusType mGatewayWorkStatusType) {
        this.mGatewayWorkStatusType = mGatewayWorkStatusType;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public void setDeviceMac(String mDeviceMac) {
        this.mDeviceMac = mDeviceMac;
    }

    public long getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(long mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public SHBaseDefine.DeviceStatusType getDeviceStatusType() {
        return mDeviceStatusType;
    }

    public void setDeviceStatusType(SHBaseDefine.DeviceStatusType mDeviceStatusType) {
        this.mDeviceStatusType = mDeviceStatusType;
    }

    public SHBaseDefine.DeviceWorkStatusType getDeviceWorkStatusType() {
        return mDeviceWorkStatusType;
    }

    public void setDeviceWorkStatusType(SHBaseDefine.DeviceWorkStatusType mDeviceWorkStatusType) {
        this.mDeviceWorkStatusType = mDeviceWorkStatusType;
    }

    public void setRfNodeList(List<DeviceEntity> rfNodeList) {
        this.rfNodeList = rfNodeList;
    }

    public List<DeviceEntity> getRfNodeList() {
        return rfNodeList;
    }

    public void setGroupTag(int groupTag) {
        this.groupTag = groupTag;
    }

    public int getGroupTag() {
        return groupTag;
    }

    public DeviceEntity getParent() {
        return parent;
    }

    public void setParent(DeviceEntity parent) {
        this.parent = parent;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public SHBaseDefine.PersonalToyFunction getToy_function() {
        return toy_function;
    }

    public void setToy_function(SHBaseDefine.PersonalToyFunction toy_function) {
        this.toy_function = toy_function;
    }

    public SHBaseDefine.ToyFunctionStatus getFunction_status() {
        return function_status;
    }

    public void setFunction_status(SHBaseDefine.ToyFunctionStatus function_status) {
        this.function_status = function_status;
    }

    /**
     * Nested enums are implicitly static, so this is used as DeviceEvent.Event with no outer
     * instance. Constants come in groups sharing an operation prefix and differing by suffix, but
     * the spellings vary (OK beside SUCCESS, FAIL beside FAILED), so code matching by name or
     * suffix must cover both forms. Adding or reordering constants changes ordinal() and
     * compareTo() results for every constant after the change.
     */
    public static enum Event {

        /**
         * Neither constructor defaults to NONE; it appears only when a caller passes it.
         */
        NONE,

        /**
         * The only group whose constants carry no operation prefix.
         */
        LOADING,
        LOAD_OK,
        LOAD_FAIL,
        LOAD_NET_FAIL,
        LOAD_NET_TIMEOUT,

        /**
         * Groups split by source: BY_SERVER constants stand alone, while each BY_APP operation has
         * its own ING and outcome constants.
         */
        UPDATE_DEVICE_HISTORY_BY_SERVER,
        UPDATE_DEVICE_HISTORY_BY_APP_ING,
        UPDATE_DEVICE_HISTORY_BY_APP_FAIL,
        UPDATE_DEVICE_HISTORY_BY_APP_OK,
        UPDATE_DEVICE_HISTORY_BY_APP_NET_FAIL,
        UPDATE_DEVICE_HISTORY_BY_APP_NET_TIMEOUT,
        /**
         * Two extra outcomes in this group besides FAIL, OK, NET_FAIL and NET_TIMEOUT; a handler
         * written only for the common set does not cover them.
         */
        UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN,
        UPDATE_DEVICE_HISTORY_OTHERS_USING,


        UPDATE_DEVICE_POSITION_BY_APP_ING,
        UPDATE_DEVICE_POSITION_BY_APP_FAIL,
        UPDATE_DEVICE_POSITION_BY_APP_OK,
        UPDATE_DEVICE_POSITION_BY_APP_NET_FAIL,
        UPDATE_DEVICE_POSITION_BY_APP_NET_TIMEOUT,

        SEND_INFRARED_CODE_BY_SERVER,
        SEND_INFRARED_CODE_BY_APP_NET_FAIL,
        SEND_INFRARED_CODE_BY_APP_NET_TIMEOUT,
        SEND_INFRARED_CODE_BY_APP_ING,
        SEND_INFRARED_CODE_BY_APP_OK,
        SEND_INFRARED_CODE_BY_APP_FAIL,

        REQ_INFRARED_MATCH_MODE_BY_SERVER,
        REQ_INFRARED_MATCH_MODE_BY_APP_NET_FAIL,
        REQ_INFRARED_MATCH_MODE_BY_APP_NET_TIMEOUT,
        REQ_INFRARED_MATCH_MODE_BY_APP_ING,
        REQ_INFRARED_MATCH_MODE_BY_APP_OK,
        REQ_INFRARED_MATCH_MODE_BY_APP_FAIL,

        /**
         * Unlike the two groups above, this operation has no BY_SERVER constant.
         */
        REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_NET_FAIL,
        REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_NET_TIMEOUT,
        REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_ING,
        REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_OK,
        REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_FAIL,

        SEND_ELECTRICITY_STATISTICS_NET_FAIL,
        SEND_ELECTRICITY_STATISTICS_NET_TIMEOUT,
        SEND_ELECTRICITY_STATISTICS_ING,
        SEND_ELECTRICITY_STATISTICS_OK,
        SEND_ELECTRICITY_STATISTICS_FAIL,

        QRCODE_ADD_DEVICE_NET_FAIL,//扫码添加设备
        QRCODE_ADD_DEVICE_NET_TIMEOUT,
        QRCODE_ADD_DEVICE_ING,
        /**
         * Success is split into a single-device and a suit constant with no plain
         * QRCODE_ADD_DEVICE_OK, so a handler must check both to catch every success.
         */
        QRCODE_ADD_SINGLE_DEVICE_OK,
        QRCODE_ADD_SUIT_DEVICE_OK,
        QRCODE_ADD_DEVICE_FAIL,
        QRCODE_ADD_DEVICE_DATA_NULL,
        QRCODE_ADD_DEVICE_BINDED_BY_OTHER_USER,
        QRCODE_ADD_DEVICE_SUCCESS_NOTIFY_FROM_SERVER,

        REQ_MODIFY_DEVICE_INFO_NET_FAIL,
        REQ_MODIFY_DEVICE_INFO_NET_TIMEOUT,
        REQ_MODIFY_DEVICE_INFO_ING,
        REQ_MODIFY_DEVICE_INFO_FAIL,
        REQ_MODIFY_DEVICE_INFO_OK,

        REQ_DELETE_DEVICE_ING,
        REQ_DELETE_DEVICE_NET_TIMEOUT,
        REQ_DELETE_DEVICE_NET_FAIL,
        REQ_DELETE_DEVICE_OK,
        REQ_DELETE_DEVICE_FAIL,

        REQ_DEVICE_CATEGORY_LIST_ING,
        REQ_DEVICE_CATEGORY_LIST_NET_TIMEOUT,
        REQ_DEVICE_CATEGORY_LIST_NET_FAIL,
        REQ_DEVICE_CATEGORY_LIST_FAIL,
        REQ_DEVICE_CATEGORY_LIST_OK,


        MODIFY_DEVICE_CATEGORY_SEQ_NO_ING,
        MODIFY_DEVICE_CATEGORY_SEQ_NO_NET_TIMEOUT,
        MODIFY_DEVICE_CATEGORY_SEQ_NO_NET_FAIL,
        MODIFY_DEVICE_CATEGORY_SEQ_NO_FAIL,
        MODIFY_DEVICE_CATEGORY_SEQ_NO_OK,

        MODIFY_DEVICE_SEQ_NO_IN_TYPE_ING,
        MODIFY_DEVICE_SEQ_NO_IN_TYPE_NET_TIMEOUT,
        MODIFY_DEVICE_SEQ_NO_IN_TYPE_NET_FAIL,
        MODIFY_DEVICE_SEQ_NO_IN_TYPE_FAIL,
        MODIFY_DEVICE_SEQ_NO_IN_TYPE_OK,

        MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_ING,
        MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_NET_TIMEOUT,
        MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_NET_FAIL,
        MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_FAIL,
        MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_OK,

        /**
         * This group and the share groups that follow have only ING, FAIL and OK, with no NET_FAIL
         * or NET_TIMEOUT constant.
         */
        MOUNT_QRCODE_SUIT_ING,
        MOUNT_QRCODE_SUIT_FAIL,
        MOUNT_QRCODE_SUIT_OK,

        REQ_NORMAL_SHARE_LIST_ING,
        REQ_NORMAL_SHARE_LIST_FAIL,
        REQ_NORMAL_SHARE_LIST_OK,

        CREATE_SHARE_ING,
        CREATE_SHARE_FAIL,
        CREATE_SHARE_OK,

        MODIFY_SHARE_HEAD_INFO_ING,
        MODIFY_SHARE_HEAD_INFO_FAIL,
        MODIFY_SHARE_HEAD_INFO_OK,

        DELETE_SHARE_HISTORY_RECORD_ING,
        DELETE_SHARE_HISTORY_RECORD_FAIL,
        DELETE_SHARE_HISTORY_RECORD_OK,

        REQ_WITHDRAW_SHARE_INFO_ING,
        REQ_WITHDRAW_SHARE_INFO_FAIL,
        REQ_WITHDRAW_SHARE_INFO_OK,

        /**
         * Notification constants with no ING, FAIL or OK stages; each name is a single outcome.
         */
        SHARE_WITH_DRAW_NOTIFY_HOSTED_LOCATION_WITHDRAWED,
        SHARE_WITH_DRAW_NOTIFY_HOSTED_LOCATION_RETURNED,
        SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_WITHDRAWED,
        SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_RETURNED,
        SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_LOCATION_RETURNED,

        SHARE_CREATE_NOTIFY_NEW_DEVICE_SHARE,
        SHARE_CREATE_NOTIFY_NEW_LOCATION_HOSTED,
        SHARE_CREATE_NOTIFY_NEW_LOCATION_HAND_OVER,
        REQ_UNLOCK_QRCODE_URL_ING,
        REQ_UNLOCK_QRCODE_URL_FAIL,
        REQ_UNLOCK_QRCODE_URL_SUCCESS,

        REQ_UNLOCK_LOG_ING,
        REQ_UNLOCK_LOG_FAIL,
        REQ_UNLOCK_LOG_SUCCESS,
        TRANSLATE_DEVICE_QRCODE,
        QRCODE_ADD_DEVICE_REGRET,
        QRCODE_ADD_DEVICE_FINISH_SCAN,
        QRCODE_ADD_DEVICE_BACK,

        REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_ING,
        REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_FAILED,
        REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_SUCCESS,

        WITHDRAW_APPLETS_EXPERIENCE_QRCODE_ING,
        WITHDRAW_APPLETS_EXPERIENCE_QRCODE_FAILED,
        WITHDRAW_APPLETS_EXPERIENCE_QRCODE_SUCCESS,

        GET_APPLETS_EXPERIENCE_QRCODE_INFO_ING,
        GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED,
        /**
         * A fourth outcome, EXPIRED, alongside ING, FAILED and SUCCESS.
         */
        GET_APPLETS_EXPERIENCE_QRCODE_INFO_EXPIRED,
        GET_APPLETS_EXPERIENCE_QRCODE_INFO_SUCCESS,

        /**
         * These three sit beside fields of matching types (mGatewayWorkStatusType,
         * mDeviceWorkStatusType, mDeviceStatusType), but nothing in this class requires a sender
         * to fill those fields with them.
         */
        UPDATE_GATEWAY_WORKSTATUS_BY_SERVER,
        UPDATE_DEVICE_WORKSTATUS_TYPE_BY_SERVER,
        UPDATE_DEVICE_STATUS_TYPE_BY_SERVER,

        SET_TOKEN_ING,
        SET_TOKEN_FAILED,
        SET_TOKEN_SUCCESS,

        GET_RFNODE_LIST_ING,
        GET_RFNODE_LIST_FAILED,
        GET_RFNODE_LIST_SUCCESS,

        CREATE_RFGROUP_ING,
        CREATE_RFGROUP_FAILED,
        CREATE_RFGROUP_SUCCESS,
        /**
         * Besides the ING, FAILED and SUCCESS trio, this group has NOTIFY variants for success and
         * failure.
         */
        CREATE_RFGROUP_NOTIFY_SUCCESS,
        CREATE_RFGROUP_NOTIFY_FAILED,

        REQ_LIGHTNESS_CONTROL_ING,
        REQ_LIGHTNESS_CONTROL_FAILED,
        REQ_LIGHTNESS_CONTROL_SUCCESS,

        REQ_COLORTEMPERATURE_CONTROL_ING,
        REQ_COLORTEMPERATURE_CONTROL_FAILED,
        REQ_COLORTEMPERATURE_CONTROL_SUCCESS,

        REQ_RGBCOLOR_CONTROL_ING,
        REQ_RGBCOLOR_CONTROL_FAILED,
        REQ_RGBCOLOR_CONTROL_SUCCESS,

        REQ_RGB_FLASH_CONTROL_ING,
        REQ_RGB_FLASH_CONTROL_FAILED,
        REQ_RGB_FLASH_CONTROL_SUCCESS,

        REQ_DEVICE_INFO_ING,
        REQ_DEVICE_INFO_FAILED,
        REQ_DEVICE_INFO_SUCCESS,

        REQ_GROUP_INFO_ING,
        REQ_GROUP_INFO_FAILED,
        REQ_GROUP_INFO_SUCCESS,

        REQ_TOY_CONTROL_ING,
        REQ_TOY_CONTROL_FAILED,
        REQ_TOY_CONTROL_SUCCESS,

        REQ_SET_YU_STATU_ING,
        REQ_SET_YU_STATU_FAILED,
        /**
         * The last constant has no trailing comma, so adding one after it needs a comma here
         * first.
         */
        REQ_SET_YU_STATU_SUCCESS

    }
}
