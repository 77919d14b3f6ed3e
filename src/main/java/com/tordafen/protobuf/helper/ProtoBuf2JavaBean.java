/*
 * Converts protobuf messages from SHBaseDefine into the app's database entity objects, with one
 * static factory per message kind. Each protobuf enum is mapped onto an int code held in
 * DBConstant. Each factory copies plain fields straight across and sends enum fields through the
 * mapping helpers further down. It also fills local-only fields the message does not carry, such
 * as clock timestamps, checked flags and icon resource names. Nested messages are converted by
 * reuse: inner rooms, suits, scene modes and room shares call getDeviceEntity for each device, and
 * room shares call getSceneModeEntity for each scene. Most helpers throw IllegalArgumentException
 * on an unlisted constant, which aborts the enclosing conversion; a few return a fixed fallback
 * code instead, and nothing is kept in static state.
 */
package com.tordafen.protobuf.helper;

import com.tordafen.DB.entity.AppMessageConfigEntity;
import com.tordafen.DB.entity.AppMessageEntity;
import com.tordafen.DB.entity.AppToGatewaySyncDataEntity;
import com.tordafen.DB.entity.DeviceCategoryEntity;
import com.tordafen.DB.entity.DeviceEnergyUsedEntity;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.DeviceSuitEntity;
import com.tordafen.DB.entity.FirmwareEntity;
import com.tordafen.DB.entity.GatewayEntity;
import com.tordafen.DB.entity.GroupEntity;
import com.tordafen.DB.entity.InfraredLearnDetailEntity;
import com.tordafen.DB.entity.InfraredLearnEntity;
import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.entity.LockOpenLogEntity;
import com.tordafen.DB.entity.PermissionsEntity;
import com.tordafen.DB.entity.RoleEntity;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.DB.entity.SceneModeActionEntity;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.DB.entity.SceneModeTermEntity;
import com.tordafen.DB.entity.TimePeriodEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 处理从 pb对象到 entity 对象
 */
public class ProtoBuf2JavaBean {
    /**  转换从【proto buffer】pb对象到项目可用的 列表bean实体对象 */
    public static UserInfo getUserEntity(SHBaseDefine.UserInfo pbObject) { // 用户信息
        // Builds a new UserInfo from a protobuf user record. Gender and status go through
        // getUserGenGenderType and getUserStatusType, and both throw IllegalArgumentException on a
        // constant they do not list. One unexpected value in either field therefore fails the
        // whole conversion, and no entity is returned. Every other field is copied as the getter
        // returns it, apart from the two timestamps, which come from the local clock rather than
        // from the message.
        UserInfo userInfoEntity = new UserInfo();
        // Whole seconds since the epoch. The millisecond clock is divided by 1000 before the int
        // cast, so a reading of 5_123 ms becomes 5. Created and updated share this one value, so
        // they are always equal on a fresh entity. The device, group and inner-room factories
        // store raw milliseconds instead, so timestamps from the two groups of factories are on
        // different scales and cannot be compared directly.
        int timeNow = (int) (System.currentTimeMillis() / 1000L);
        userInfoEntity.setUserId(pbObject.getUserId());
        userInfoEntity.setUserGender(getUserGenGenderType(pbObject.getUserGender()));
        userInfoEntity.setRoleId(pbObject.getRoleId());
        userInfoEntity.setStatus(getUserStatusType(pbObject.getStatus()));
        userInfoEntity.setInRoomId(pbObject.getInroomId());
        userInfoEntity.setUserRealName(pbObject.getUserRealName());
        userInfoEntity.setUserDoMain(pbObject.getUserDomain());
        userInfoEntity.setUserNickName(pbObject.getUserNickName());
        userInfoEntity.setDepartmentId(pbObject.getDepartmentId());
        userInfoEntity.setEmail(pbObject.getEmail());
        userInfoEntity.setUserPhone(pbObject.getUserPhone());
        userInfoEntity.setAvatarUrl(pbObject.getAvatarUrl());
        userInfoEntity.setCreated(timeNow);
        userInfoEntity.setUpdated(timeNow);
        // Stores the numeric wire value of the bind-state enum with no DBConstant mapping. The
        // stored int therefore follows whatever numbers the protobuf enum declares for its
        // constants. Renumbering that enum changes what ends up in the database without any change
        // to this file.
        userInfoEntity.setBinding(pbObject.getUserIsyunbind().getNumber());
        return userInfoEntity;
    }


    /**
     * Builds a fresh DeviceEntity from a full protobuf device record, and acts as the shared
     * device converter for this class. getInnerRoomDeviceList, getSuitDeviceList,
     * getSceneModeEntity's bulb list and getDeviceEntityList all call it once per element, so any
     * field added here appears in all of those results. Category, type, send type, infrared type,
     * the three status enums and the five switch channels each go through a mapping helper that
     * throws on an unlisted constant. Icon names are not part of the message: they are derived
     * here from the mapped device type.
     */
    public static DeviceEntity getDeviceEntity(SHBaseDefine.DeviceInfo deviceInfo){
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setDeviceId(deviceInfo.getDeviceId());
        deviceEntity.setHotelId(deviceInfo.getHotelId());
        deviceEntity.setFloorId(deviceInfo.getFloorId());
        deviceEntity.setGatewayId(deviceInfo.getGatewayId());
        // The message's room id is stored as the entity's location id. getGroupEntity and
        // getInnerRoomEntity store their room ids under the same location name, so queries that
        // join these entities by room compare locationId on each of them.
        deviceEntity.setLocationId(deviceInfo.getRoomId());
        deviceEntity.setSuitId(deviceInfo.getSuitId());
        deviceEntity.setInnerRoomId(deviceInfo.getInnerRoomId());
        deviceEntity.setInnerRoomName(deviceInfo.getInnerRoomName());
        deviceEntity.setDeviceName(deviceInfo.getDeviceName());
        deviceEntity.setDescription(deviceInfo.getDescrip());
        // Uses the private getDeviceCategory, which lists more categories than the icon and name
        // lookups further down. Any category constant that is not listed there throws
        // IllegalArgumentException, and the whole device conversion fails with it.
        deviceEntity.setDeviceCategory(getDeviceCategory(deviceInfo.getDeviceCategory()));
        // The mapped type code stored here is also the key for both icon lookups at the end of
        // this method. A device type missing from getDeviceType therefore fails the conversion
        // before any icon is chosen.
        deviceEntity.setDeviceType(getDeviceType(deviceInfo.getDeviceType()));
        deviceEntity.setPn(deviceInfo.getPn());
        deviceEntity.setSn(deviceInfo.getSn());
        deviceEntity.setMac(deviceInfo.getMac());
        // Concatenating with a string literal turns the value into its String form through Java
        // string conversion, whatever type the getter returns. This gives the setter a String even
        // when the message field has a numeric type.
        deviceEntity.setIpAddress(""+ deviceInfo.getIpAddress());
        deviceEntity.setControlGroupId(deviceInfo.getControlGroupId());
        // getInfraredSendType and getInfraredDeviceType each throw on a constant they do not list.
        // Both fields are read for every device, not only for infrared devices, so even a
        // non-infrared record must carry one of the listed constants in these two fields.
        deviceEntity.setSendType(getInfraredSendType(deviceInfo.getSendType()));
        deviceEntity.setInfraredType(getInfraredDeviceType(deviceInfo.getInfraredType()));
        deviceEntity.setInfraredFid(deviceInfo.getInfraredFid());
        deviceEntity.setInfraredMatchUserId(deviceInfo.getInfraredMatchUserId());
        deviceEntity.setInfraredSquency(deviceInfo.getInfraredSquency());
        deviceEntity.setTotalLevels(deviceInfo.getTotalLevels());
        deviceEntity.setResetInfraredLno(deviceInfo.getResetInfraredLno());
        deviceEntity.setCategorySeqNo(deviceInfo.getCategorySeqno());
        deviceEntity.setInnerRoomSeqNo(deviceInfo.getInnerRoomSeqno());
        deviceEntity.setRotateAngle(deviceInfo.getRotateAngle());
        // Three separate enums feed three separate entity fields. The message's status becomes the
        // device status, workStatus becomes the work status, and deviceStatus becomes the history
        // status. Each has its own helper and its own set of accepted constants, so they cannot be
        // swapped without changing both the getter and the helper.
        deviceEntity.setDeviceStatusType(getDeviceStatusType(deviceInfo.getStatus()));
        deviceEntity.setDeviceWorkStatusType(getDeviceWorkStatusType(deviceInfo.getWorkStatus()));
        deviceEntity.setDeviceHistoryStatusType(getDeviceHistoryStatusType(deviceInfo.getDeviceStatus()));
        // All five switch channels share getDeviceSwitchStatusType, which accepts only closed,
        // open and disconnected. A single unlisted value on any channel throws, and that fails the
        // whole device.
        deviceEntity.setSwitch1Status(getDeviceSwitchStatusType(deviceInfo.getSwitch1Status()));
        deviceEntity.setSwitch2Status(getDeviceSwitchStatusType(deviceInfo.getSwitch2Status()));
        deviceEntity.setSwitch3Status(getDeviceSwitchStatusType(deviceInfo.getSwitch3Status()));
        deviceEntity.setSwitch4Status(getDeviceSwitchStatusType(deviceInfo.getSwitch4Status()));
        deviceEntity.setSwitch5Status(getDeviceSwitchStatusType(deviceInfo.getSwitch5Status()));
        deviceEntity.setLightness(deviceInfo.getLightness());
        deviceEntity.setColorTemperature(deviceInfo.getColorTemperature());
        deviceEntity.setColorR(deviceInfo.getColorR());
        deviceEntity.setColorG(deviceInfo.getColorG());
        deviceEntity.setColorB(deviceInfo.getColorB());
        // The message's RGB lightness is stored in the colorA field. updateDeviceEntity makes the
        // same pairing, so both paths store this value under the same field.
        deviceEntity.setColorA(deviceInfo.getRgbLightness());
        deviceEntity.setGroupTag(deviceInfo.getControlGroupTag());
        // Stores the enum's raw wire number, with no DBConstant mapping, in the same way as the
        // user bind state.
        deviceEntity.setRfTokenStatus(deviceInfo.getRfTokenStatus().getNumber());
        deviceEntity.setParentMac(deviceInfo.getParentNodeMac());
        deviceEntity.setFlashMode(deviceInfo.getCurrentRgbFlashMode());
        deviceEntity.setSense(deviceInfo.getSense());
        deviceEntity.setTemperature(deviceInfo.getTemperature());
        deviceEntity.setHumidity(deviceInfo.getHumidity());
        deviceEntity.setAirQuality(deviceInfo.getAirQuality());
        deviceEntity.setMountTime(deviceInfo.getMountTime());
        deviceEntity.setVibrationStrength(deviceInfo.getVibrationStrength());
        deviceEntity.setVibrationFrequency(deviceInfo.getVibrationFrequency());
        deviceEntity.setVibrationMode(deviceInfo.getVibrationMode());
        // Both timestamps are in milliseconds. Each call reads the clock separately, so updated
        // can exceed created by a millisecond or so when the clock ticks between the two lines.
        deviceEntity.setCreated(System.currentTimeMillis());
        deviceEntity.setUpdated(System.currentTimeMillis());
        // New entities always start unchecked. The flag is local state, because the message has no
        // such field.
        deviceEntity.setChecked(false);
        // getDeviceType runs again here and once more two lines down. It depends only on its
        // argument, so all three calls yield the same code. getIconByType returns a name from the
        // ic_device_ family and falls back to ic_device_physic_other for any code it does not
        // list.
        deviceEntity.setIconMaterial(getIconByType(getDeviceType(deviceInfo.getDeviceType())));
        // The offline icon is the same fixed resource name for every device, whatever its type.
        deviceEntity.setIconOffLine("ic_general_device_off_line");
        // getIconNormal picks from the icon_device_type_ family and uses the same
        // ic_device_physic_other fallback. Its list of types differs from getIconByType's list, so
        // a device can end up with a specific icon in one field and the fallback in the other.
        deviceEntity.setIconNormal(getIconNormal(getDeviceType(deviceInfo.getDeviceType())));

        return deviceEntity;
    }

    /**
     * Builds a new GatewayEntity from a protobuf gateway record. Status and work status go through
     * getGatewayStatus and getGatewayWorkStatus, and both throw IllegalArgumentException on an
     * unlisted constant. Bridge status and install status are copied as given, with no mapping. No
     * timestamps or icon names are set here, unlike the device factory.
     */
    public static GatewayEntity getGatewayEntity(SHBaseDefine.GatewayInfo gatewayInfo){
        GatewayEntity gatewayEntity = new GatewayEntity();
        gatewayEntity.setGatewayId(gatewayInfo.getGatewayId());
        gatewayEntity.setHotelId(gatewayInfo.getHotelId());
        gatewayEntity.setFloorId(gatewayInfo.getFloorId());
        gatewayEntity.setRoomId(gatewayInfo.getRoomId());
        gatewayEntity.setName(gatewayEntity.getName());
        gatewayEntity.setSsid(gatewayInfo.getSsid());
        gatewayEntity.setPassword(gatewayInfo.getPassword());
        gatewayEntity.setPn(gatewayInfo.getPn());
        gatewayEntity.setSn(gatewayInfo.getSn());
        gatewayEntity.setMac(gatewayInfo.getMac());
        gatewayEntity.setIpAddress(gatewayInfo.getIpAddress());
        gatewayEntity.setPositionX(gatewayInfo.getPositionX());
        gatewayEntity.setPositionY(gatewayInfo.getPositionY());
        // getGatewayStatus accepts only the invalid, valid, pause and expired constants; any other
        // constant throws.
        gatewayEntity.setStatus(getGatewayStatus(gatewayInfo.getStatus()));
        gatewayEntity.setWorkStatus(getGatewayWorkStatus(gatewayInfo.getWorkStatus()));
        gatewayEntity.setWdsSsid(gatewayInfo.getWdsSsid());
        gatewayEntity.setBridgeStatus(gatewayInfo.getBridgeStatus());
        gatewayEntity.setInstallStatus(gatewayInfo.getInstallStatus());
        return gatewayEntity;
    }

    /**
     * Builds a new FirmwareEntity from a protobuf firmware record. Only the enabled flag is
     * derived; the upgrade status is stored as its raw wire number, and every other field is
     * copied unchanged.
     */
    public static FirmwareEntity getFirmwareEntity(SHBaseDefine.FirmwareInfo firmwareInfo){
        FirmwareEntity firmwareEntity = new FirmwareEntity();
        firmwareEntity.setFileName(firmwareInfo.getFileName());
        firmwareEntity.setFileUrl(firmwareInfo.getFileUrl());
        firmwareEntity.setFirmwareId(firmwareInfo.getFirmwareId());
        // The flag is true only when the message says IS_ENABLED_YES; every other constant gives
        // false. This comparison never throws, unlike getIsEnabledType, which the role and
        // permission factories use for their own enabled fields.
        firmwareEntity.setEnabled(firmwareInfo.getIsEnabled()==SHBaseDefine.IsEnabledType.IS_ENABLED_YES);
        firmwareEntity.setPn(firmwareInfo.getPn());
        // The upgrade status enum is stored as its wire number rather than as a DBConstant code.
        // The value read back from the entity is therefore on the protobuf numbering.
        firmwareEntity.setUpdateStatus(firmwareInfo.getUpgradeStatus().getNumber());
        firmwareEntity.setUploadTime(firmwareInfo.getUploadTime());
        firmwareEntity.setVersion(firmwareInfo.getVersion());
        return  firmwareEntity;
    }

    /**
     * Maps the two gateway connection constants, disconnected and connected, to their DBConstant
     * codes. Any other constant throws IllegalArgumentException with the constant's name in the
     * message. Its only caller is getGatewayEntity.
     */
    private static int getGatewayWorkStatus(SHBaseDefine.GatewayWorkStatusType gatewayWorkStatus){
       int gatewayWorkStatuscode ;
                switch (gatewayWorkStatus) {
                    case GATEWAY_WORK_STATUS_DISCONNECTED:
                        gatewayWorkStatuscode = DBConstant.GATEWAY_WORK_STATUS_DISCONNECTED;
                        break;
                    case GATEWAY_WORK_STATUS_CONNECTED:
                        gatewayWorkStatuscode = DBConstant.GATEWAY_WORK_STATUS_CONNECTED;
                        break;
                    default:
                        throw new IllegalArgumentException("getGatewayWorkStatus is illegal,"
                                + "cause by " + gatewayWorkStatus);
                }
        return gatewayWorkStatuscode;
    }

    /**
     * Maps the four gateway lifecycle constants (invalid, valid, pause, expired) to their
     * DBConstant codes. Any other constant throws IllegalArgumentException, which also aborts the
     * getGatewayEntity call that asked for it.
     */
    private static  int getGatewayStatus(SHBaseDefine.GatewayStatusType gatewayStatusType){
        int gatewayStatusCode ;
        switch (gatewayStatusType) {
            case GATEWAY_STATUS_INVALID:
                gatewayStatusCode = DBConstant.GATEWAY_STATUS_INVALID;
                break;
            case GATEWAY_STATUS_VALID:
                gatewayStatusCode = DBConstant.GATEWAY_STATUS_VALID;
                break;
            case GATEWAY_STATUS_PAUSE:
                gatewayStatusCode = DBConstant.GATEWAY_STATUS_PAUSE;
                break;
            case GATEWAY_STATUS_EXPIRED:
                gatewayStatusCode = DBConstant.GATEWAY_STATUS_EXPIRED;
                break;
            default:
                throw new IllegalArgumentException("getGatewayStatus is illegal,"
                        + "cause by " + gatewayStatusType);
        }
        return gatewayStatusCode;
    }

    /**
     * Applies a history snapshot to an existing DeviceEntity in place and returns the same
     * reference, not a copy. Only live-state fields change: the switches, the light and color
     * values, the sensor readings, flash mode and the vibration values. Ids, names, type, icons
     * and created are left as they were. The setters run in order, so if a mapping helper throws
     * part-way through, the fields set before it have already changed on the caller's entity.
     */
    public static DeviceEntity updateDeviceEntity(DeviceEntity deviceEntity , SHBaseDefine.DeviceHistoryInfo deviceHistoryInfo){
        // Reads deviceStatus through getDeviceHistoryStatusType. getDeviceEntity fills the same
        // entity field from the same kind of message field, so both paths agree on what the
        // history status means.
        deviceEntity.setDeviceHistoryStatusType(getDeviceHistoryStatusType(deviceHistoryInfo.getDeviceStatus()));
        deviceEntity.setSwitch1Status(getDeviceSwitchStatusType(deviceHistoryInfo.getSwitch1Status()));
        deviceEntity.setSwitch2Status(getDeviceSwitchStatusType(deviceHistoryInfo.getSwitch2Status()));
        deviceEntity.setSwitch3Status(getDeviceSwitchStatusType(deviceHistoryInfo.getSwitch3Status()));
        deviceEntity.setSwitch4Status(getDeviceSwitchStatusType(deviceHistoryInfo.getSwitch4Status()));
        deviceEntity.setSwitch5Status(getDeviceSwitchStatusType(deviceHistoryInfo.getSwitch5Status()));
        deviceEntity.setLightness(deviceHistoryInfo.getLightness());
        deviceEntity.setColorTemperature(deviceHistoryInfo.getColorTemperature());
        deviceEntity.setColorR(deviceHistoryInfo.getColorR());
        deviceEntity.setColorG(deviceHistoryInfo.getColorG());
        deviceEntity.setColorB(deviceHistoryInfo.getColorB());
        // As in getDeviceEntity, the RGB lightness lands in colorA, so a full conversion and a
        // partial update fill that field the same way.
        deviceEntity.setColorA(deviceHistoryInfo.getRgbLightness());
        deviceEntity.setSense(deviceHistoryInfo.getSense());
        deviceEntity.setTemperature(deviceHistoryInfo.getTemperature());
        deviceEntity.setHumidity(deviceHistoryInfo.getHumidity());
        deviceEntity.setAirQuality(deviceHistoryInfo.getAirQuality());
        deviceEntity.setFlashMode(deviceHistoryInfo.getCurrentRgbFlashMode());
        deviceEntity.setVibrationStrength(deviceHistoryInfo.getVibrationStrength());
        deviceEntity.setVibrationFrequency(deviceHistoryInfo.getVibrationFrequency());
        deviceEntity.setVibrationMode(deviceHistoryInfo.getVibrationMode());
        // Only updated is refreshed, in milliseconds. created keeps the value the entity already
        // had.
        deviceEntity.setUpdated(System.currentTimeMillis());

        return deviceEntity;
    }

    /**
     * Builds a new RoleEntity. Its created value comes from the message, not from the clock, and
     * isEnabled goes through getIsEnabledType, which throws unless the constant is yes or no.
     */
    public static RoleEntity getRoleEntity(SHBaseDefine.RoleInfo roleInfo){
        RoleEntity roleEntity = new RoleEntity();
        roleEntity.setRoleId(roleInfo.getRoleId());
        roleEntity.setRoleName(roleInfo.getRoleName());
        roleEntity.setIsEnabled(getIsEnabledType(roleInfo.getIsEnabled()));
        roleEntity.setCreated(roleInfo.getCreated());

        return roleEntity;
    }


    /**
     * Builds a new PermissionsEntity from the protobuf permission record. Its function number and
     * parent function number are copied as given, together with the role id that ties the
     * permission to a role. Created comes from the message rather than from the local clock.
     */
    public static PermissionsEntity getPermissionsEntity(SHBaseDefine.PermissionsInfo permissionsInfo){
        PermissionsEntity permissionsEntity = new PermissionsEntity();
        permissionsEntity.setPermissionId(permissionsInfo.getPermissionId());
        permissionsEntity.setFunctionNo(permissionsInfo.getFunctionNo());
        permissionsEntity.setParentFunctionNo(permissionsInfo.getParentFunctionNo());
        permissionsEntity.setFunctionName(permissionsInfo.getFunctionName());
        permissionsEntity.setRoleId(permissionsInfo.getRoleId());
        // Any enabled constant other than yes or no throws IllegalArgumentException here, and the
        // permission is not built.
        permissionsEntity.setIsEnabled(getIsEnabledType(permissionsInfo.getIsEnabled()));
        permissionsEntity.setCreated(permissionsInfo.getCreated());

        return permissionsEntity;
    }


    /**
     * Builds a new RoomEntity from a protobuf room record. Status and shield status go through
     * helpers that throw on unlisted constants. Role type and room type go through getRoleType and
     * getRoomType, which never throw and return 0 for anything they do not list. A room can
     * therefore convert with a room type of 0 but never with an unlisted status.
     */
    public static RoomEntity getRoomEntity(SHBaseDefine.RoomInfo roomInfo){
        RoomEntity roomEntity = new RoomEntity();
        roomEntity.setRoomId(roomInfo.getRoomId());
        roomEntity.setHotelId(roomInfo.getHotelId());
        roomEntity.setFloorId(roomInfo.getFloorId());
        roomEntity.setGatewayId(roomInfo.getGatewayId());
        roomEntity.setRoomName(roomInfo.getRoomName());
        roomEntity.setAdminId(roomInfo.getAdminId());
        // getRoomStatusType accepts only the invalid, valid, pause and expired constants; any
        // other constant throws.
        roomEntity.setStatus(getRoomStatusType(roomInfo.getStatus()));
        // Only the guest constant maps to a DBConstant code. Every other role constant yields 0,
        // so a room with a role type of 0 came from some constant other than ROLE_TYPE_GUEST.
        roomEntity.setRoleType(getRoleType(roomInfo.getRoleType()));
        // Hostel and office map to their DBConstant codes, and anything else becomes 0. No
        // exception is thrown here, whatever the room type.
        roomEntity.setRoomType(getRoomType(roomInfo.getRoomType()));
        roomEntity.setRoomPhone(roomInfo.getRoomPhone());
        roomEntity.setEmail(roomInfo.getEmail());
        roomEntity.setShieldStatus(getRoomShieldStatusType(roomInfo.getShieldStatus()));
        roomEntity.setBackImageUrl(roomInfo.getBackImageUrl());
        roomEntity.setDmLength(roomInfo.getDmLength());
        roomEntity.setDmWidth(roomInfo.getDmWidth());
        roomEntity.setGridsLength(roomInfo.getGridsLength());
        roomEntity.setGridsWidth(roomInfo.getGridsWidth());
        roomEntity.setAvatarUrl(roomInfo.getAvatarUrl());
        roomEntity.setDescript(roomInfo.getDescrip());
        // The share end time from the message becomes the room's deadline, copied without any
        // conversion.
        roomEntity.setDeadLine( roomInfo.getShareEndTime());
        // True only when the message's bind state equals BINDING_STATE_TYPE_BINDING; every other
        // constant gives false, and this comparison never throws.
        roomEntity.setBindingZhaoYun(roomInfo.getRoomIsyunbind()== SHBaseDefine.BindingStateType.BINDING_STATE_TYPE_BINDING);
        // Starts false on every newly built room. The message has no field for it, so it is local
        // state for the caller to set.
        roomEntity.setCurrentLocation(false);

        return roomEntity;
    }

    /**
     * Returns the DBConstant code for hostel or office. It starts at 0 and has no default branch,
     * so every other constant returns 0 instead of throwing. For example, ROOM_TYPE_OFFICE gives
     * DBConstant.ROOM_TYPE_OFFICE, while any constant not in the switch gives 0.
     */
    private static int getRoomType(SHBaseDefine.RoomType roomType){
        int roomCode = 0;
        switch (roomType){
            case ROOM_TYPE_HOSTEL:
                roomCode = DBConstant.ROOM_TYPE_HOSTEL;
                break;
            case ROOM_TYPE_OFFICE:
                roomCode = DBConstant.ROOM_TYPE_OFFICE;
                break;
        }
        return roomCode;
    }

    /**
     * Returns DBConstant.ROLE_TYPE_GUEST for the guest constant and 0 for everything else, without
     * throwing. getRoomEntity and getRoomShareEntity both depend on it, so adding a case here
     * changes the role type stored by both of them.
     */
    private static int getRoleType(SHBaseDefine.RoleType roleType){
        int roleCode = 0 ;
        switch (roleType){
            case ROLE_TYPE_GUEST:
                roleCode = DBConstant.ROLE_TYPE_GUEST;
                break;
        }
        return roleCode;
    }

    /**
     * Builds a new GroupEntity. The device type, group status, switch status and object type each
     * go through helpers that throw on unlisted constants. The message's room id becomes the
     * location id, as it does for devices.
     */
    public static GroupEntity getGroupEntity(SHBaseDefine.GroupInfo groupInfo){
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.setGroupId(groupInfo.getGroupId());
        groupEntity.setGroupName(groupInfo.getGroupName());
        groupEntity.setLocationId(groupInfo.getRoomId());
        groupEntity.setMac(groupInfo.getMac());
        groupEntity.setDeviceType(getDeviceType(groupInfo.getDeviceType()));
        groupEntity.setGroupStatus(getGroupStatusType(groupInfo.getGroupStatus()));
        // getGroupSwitchType accepts close, open and reverse; any other value throws.
        groupEntity.setGroupSwitchStatus(getGroupSwitchType(groupInfo.getSwitchStatus()));
        groupEntity.setObjectType(getMemberObjectType(groupInfo.getObjectType()));
        // The repeated id field from the message is passed to the entity as one list, with no
        // conversion per element.
        groupEntity.setObjectIdList(groupInfo.getObjectIdListList());
        // Both timestamps are in milliseconds, each taken from a separate clock read, as in
        // getDeviceEntity.
        groupEntity.setCreated(System.currentTimeMillis());
        groupEntity.setUpdated(System.currentTimeMillis());
        return groupEntity;
    }

    /**
     * Builds a new InnerRoomEntity together with its device list. Every nested device goes through
     * getDeviceEntity, so one device with an unlisted enum constant fails the whole inner room.
     * The three icon fields are fixed and do not depend on the message.
     */
    public static InnerRoomEntity getInnerRoomEntity(SHBaseDefine.InnerRoomInfo innerRoomInfo){
        InnerRoomEntity innerRoomEntity = new InnerRoomEntity();
        innerRoomEntity.setInnerRoomId(innerRoomInfo.getInnerRoomId());
        innerRoomEntity.setLocationId(innerRoomInfo.getRoomId());
        innerRoomEntity.setInnerRoomName(innerRoomInfo.getInnerRoomName());
        innerRoomEntity.setSequenceNo(innerRoomInfo.getSeqNo());
        innerRoomEntity.setInnerRoomStatus(getInnerRoomStatus(innerRoomInfo.getInnerRoomStatus()));
        // Converts the nested devices in message order; when the repeated field has no elements,
        // the result is an empty list.
        innerRoomEntity.setDeviceInfoList(getInnerRoomDeviceList(innerRoomInfo.getDeviceInfoListList()));
        innerRoomEntity.setCreated(System.currentTimeMillis());
        innerRoomEntity.setUpdated(System.currentTimeMillis());
        // The normal, highlight and original icon all use the same selector resource name.
        innerRoomEntity.setIconNormal("bg_room_info_general_selector");
        innerRoomEntity.setIconHightlight("bg_room_info_general_selector");
        innerRoomEntity.setIconOriginal("bg_room_info_general_selector");

        return innerRoomEntity;
    }


    /**
     * Maps the four inner-room lifecycle constants to their DBConstant codes. Any other constant
     * throws IllegalArgumentException. Because the method is public, callers outside
     * getInnerRoomEntity may also rely on this same mapping.
     */
    public static int getInnerRoomStatus(SHBaseDefine.InnerRoomStatusType innerRoomStatus){
        int innerRoomStatusCode;
        switch (innerRoomStatus) {
            case INNER_ROOM_STATUS_INVALID:
                innerRoomStatusCode = DBConstant.INNER_ROOM_STATUS_INVALID;
                break;
            case INNER_ROOM_STATUS_VALID:
                innerRoomStatusCode = DBConstant.INNER_ROOM_STATUS_VALID;
                break;
            case INNER_ROOM_STATUS_PAUSE:
                innerRoomStatusCode = DBConstant.INNER_ROOM_STATUS_PAUSE;
                break;
            case INNER_ROOM_STATUS_EXPIRED:
                innerRoomStatusCode = DBConstant.INNER_ROOM_STATUS_EXPIRED;
                break;
            default:
                throw new IllegalArgumentException("getInnerRoomStatus is illegal,"
                        + "cause by " + innerRoomStatus);
        }

        return innerRoomStatusCode;
    }


    /**
     * Returns a new list with one converted DeviceEntity per input element, in input order. A null
     * argument gives an empty list rather than null, so callers can iterate over the result
     * without checking it. Any element whose enums are unlisted makes getDeviceEntity throw, and
     * no partial list is returned.
     */
    public static List<DeviceEntity> getInnerRoomDeviceList(List<SHBaseDefine.DeviceInfo> deviceInfoList){
        List<DeviceEntity> deviceEntityList = new ArrayList<>();
        if (deviceInfoList!=null){
            for (SHBaseDefine.DeviceInfo deviceInfo : deviceInfoList) {
                deviceEntityList.add(getDeviceEntity(deviceInfo));
            }
        }

        return deviceEntityList;
    }



    /**
     * Builds a new DeviceSuitEntity. The suit status goes through getDeviceSuitStatus, which
     * accepts only unmount and mount. The suit's devices are converted one by one through
     * getSuitDeviceList.
     */
    public static DeviceSuitEntity getDeviceSuitEntity(SHBaseDefine.DeviceSuitInfo deviceSuitInfo){
        DeviceSuitEntity deviceSuitEntity = new DeviceSuitEntity();
        deviceSuitEntity.setSuitId(deviceSuitInfo.getSuitId());
        deviceSuitEntity.setRoomId(deviceSuitInfo.getRoomId());
        deviceSuitEntity.setSuitName(deviceSuitInfo.getSuitName());
        deviceSuitEntity.setPn(deviceSuitInfo.getPn());
        deviceSuitEntity.setSn(deviceSuitInfo.getSn());
        deviceSuitEntity.setDeviceSuitStatus(getDeviceSuitStatus(deviceSuitInfo.getStatus()));
        deviceSuitEntity.setSuitDeviceList(getSuitDeviceList(deviceSuitInfo.getDeviceListList()));
        return deviceSuitEntity;
    }

    /**
     * Same result as getInnerRoomDeviceList, but with no null guard: a null list makes the
     * for-each throw NullPointerException. getDeviceSuitEntity always passes the list from the
     * message's repeated-field getter. Each element is converted through getDeviceEntity, in input
     * order.
     */
    public static List<DeviceEntity> getSuitDeviceList (List<SHBaseDefine.DeviceInfo> deviceInfoList){
        List<DeviceEntity> deviceEntityList = new ArrayList<>();
        DeviceEntity deviceEntity ;
        for (SHBaseDefine.DeviceInfo deviceInfo : deviceInfoList) {
            deviceEntity = getDeviceEntity(deviceInfo);
            deviceEntityList.add(deviceEntity);
        }

        return  deviceEntityList;
    }

    /**
     * Maps the suit's unmount and mount constants to their DBConstant codes. Any other constant
     * throws IllegalArgumentException and aborts the getDeviceSuitEntity call that made the
     * request.
     */
    public static int getDeviceSuitStatus(SHBaseDefine.DeviceSuitStatus status){
        int suitStatusCode;
        switch (status) {
            case DEVICE_SUIT_STATUS_UNMOUNT:
                suitStatusCode = DBConstant.DEVICE_SUIT_STATUS_UNMOUNT;
                break;
            case DEVICE_SUIT_STATUS_MOUNT:
                suitStatusCode = DBConstant.DEVICE_SUIT_STATUS_MOUNT;
                break;
            default:
                throw new IllegalArgumentException("getDeviceSuitStatus is illegal,"
                        + "cause by " + status);
        }
        return suitStatusCode;
    }

    /**
     * Builds a new DeviceCategoryEntity. Its display name and icon are not taken from the message;
     * both are looked up locally from the category id, so the name follows the device's language
     * resources. The select status always starts at 0.
     */
    public static DeviceCategoryEntity getDeviceCategoryEntity( SHBaseDefine.DeviceCategoryInfo categoryInfo){
        DeviceCategoryEntity categoryEntity = new DeviceCategoryEntity();
        categoryEntity.setCategoryId(categoryInfo.getCategoryId());
        // getDeviceCategoryLocalName reads a string resource through X2App's context. That context
        // must be available whenever a category entity is built.
        categoryEntity.setCategoryName(getDeviceCategoryLocalName(categoryInfo.getCategoryId()));
        categoryEntity.setPn(categoryInfo.getPn());
        categoryEntity.setSeqNo(categoryInfo.getSeqNo());
        // getUsedStatusType throws unless the status is invalid, valid, pause or expired.
        categoryEntity.setStatus(getUsedStatusType(categoryInfo.getStatus()));
        categoryEntity.setSelectStatus(0);
        categoryEntity.setTypeIconName(getDeviceCategoryIconName(categoryInfo.getCategoryId()));
        return categoryEntity;
    }

    /**
     * Matches a raw category id against DBConstant category codes and returns a selector resource
     * name. The case labels require these DBConstant values to be distinct compile-time int
     * constants. An id equal to none of them, including the ALL, 433, infrared and sensor
     * categories that getDeviceCategory accepts, gets icon_device_type_other_selector. For
     * example, an id equal to DEVICE_CATEGORY_LOCK returns icon_device_type_lock_selector.
     */
    public static String getDeviceCategoryIconName(int deviceCategoryCode ){
        String iconName;
        switch (deviceCategoryCode){
            case DBConstant.DEVICE_CATEGORY_ZB_CURRENT_BOX:
                iconName = "icon_device_type_light_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_ZB_SWITCH:
                iconName = "icon_device_type_single_switch_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_CURTAIN:
                iconName = "icon_device_type_curtains_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_LOCK:
                iconName = "icon_device_type_lock_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_FREECONTROL:
                iconName = "icon_device_type_free_control_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_YU_LIGHT:
                iconName = "icon_device_type_rf_light_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_ZB_LIGHT:
                iconName = "icon_device_type_bulb_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_MAIN_GATEWAY:
                iconName = "icon_device_type_main_gateway_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY:
                iconName = "icon_device_type_second_gateway_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_PERSONAL_TOY:
                iconName = "icon_device_type_vibrator_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_YU_CURRENT_BOX:
                iconName = "icon_device_type_rf_box_selector";
                break;
            case DBConstant.DEVICE_CATEGORY_YU_SWITCH:
                iconName = "icon_device_type_yu_single_switch_selector";
                break;

            default:
                iconName = "icon_device_type_other_selector";
                break;

        }
        return iconName;
    }

    /**
     * Returns a localized display name for a category id, through Android's Context.getString on
     * X2App's context. The cases follow getDeviceCategoryIconName one for one, and unmatched ids
     * get the device_type_other string. The local variable holds a name, not an icon, whatever it
     * is called. Because resources are read at conversion time, the stored name is in whatever
     * locale the app was using when the entity was built.
     */
    public static String getDeviceCategoryLocalName(int deviceCategoryCode ){
       String iconName;
        switch (deviceCategoryCode){
            case DBConstant.DEVICE_CATEGORY_ZB_CURRENT_BOX:
                iconName = X2App.getContext().getString(R.string.device_category_zb_box);
                break;
            case DBConstant.DEVICE_CATEGORY_ZB_SWITCH:
                iconName = X2App.getContext().getString(R.string.device_category_zb_switch);
                break;
            case DBConstant.DEVICE_CATEGORY_CURTAIN:
                iconName = X2App.getContext().getString(R.string.device_type_curtain);
                break;
            case DBConstant.DEVICE_CATEGORY_LOCK:
                iconName = X2App.getContext().getString(R.string.device_type_lock);
                break;
            case DBConstant.DEVICE_CATEGORY_FREECONTROL:
                iconName = X2App.getContext().getString(R.string.device_type_freecontrol);
                break;
            case DBConstant.DEVICE_CATEGORY_YU_LIGHT:
                iconName = X2App.getContext().getString(R.string.device_category_yu_light);
                break;
            case DBConstant.DEVICE_CATEGORY_ZB_LIGHT:
                iconName = X2App.getContext().getString(R.string.device_category_zb_light);
                break;
            case DBConstant.DEVICE_CATEGORY_MAIN_GATEWAY:
                iconName = X2App.getContext().getString(R.string.device_category_gateway);
                break;
            case DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY:
                iconName = X2App.getContext().getString(R.string.device_category_secon_gateway);
                break;
            case DBConstant.DEVICE_CATEGORY_PERSONAL_TOY:
                iconName =X2App.getContext().getString(R.string.device_category_yu_toy);
                break;
            case DBConstant.DEVICE_CATEGORY_YU_CURRENT_BOX:
                iconName = X2App.getContext().getString(R.string.device_category_yu_box);
                break;
            case DBConstant.DEVICE_CATEGORY_YU_SWITCH:
                iconName = X2App.getContext().getString(R.string.device_category_yu_switch);
                break;

            default:
                iconName = X2App.getContext().getString(R.string.device_type_other);
                break;

        }
        return iconName;
    }

    /**
     * Builds a new SceneModeEntity with its terms, actions, single time period and bulb device
     * list. Any nested element with an unlisted enum throws, and that fails the whole scene.
     * getRoomShareEntity calls this once for each shared scene, so those failures surface there
     * too.
     */
    public static SceneModeEntity getSceneModeEntity( SHBaseDefine.SceneModeInfo sceneModeInfo){
        SceneModeEntity sceneModeEntity = new SceneModeEntity();
        sceneModeEntity.setSceneModeId(sceneModeInfo.getSceneModeId());
        sceneModeEntity.setRoomId(sceneModeInfo.getRoomId());
        sceneModeEntity.setSceneModeName(sceneModeInfo.getSceneModeName());
        sceneModeEntity.setIconName(sceneModeInfo.getIconName());
        sceneModeEntity.setHitIconName(sceneModeInfo.getHitIconName());
        sceneModeEntity.setStatus(getUsedStatusType(sceneModeInfo.getStatus()));
        sceneModeEntity.setSeqNo(sceneModeInfo.getSeqNo());
        // getSceneActionMode accepts only auto and manual.
        sceneModeEntity.setActionMode(getSceneActionMode(sceneModeInfo.getActionMode()));
        sceneModeEntity.setSceneModeTermList(getSceneModeTermList(sceneModeInfo.getTermInfoListList()));
        sceneModeEntity.setSceneModeActionList(getSceneModeActionList(sceneModeInfo.getActionInfoListList()));
        // The nested time period is converted even when the message leaves it unset. Its object
        // type and repeat rate must then still be constants that the helpers accept, or
        // getTimePeriodEntity throws.
        sceneModeEntity.setTimePeriodEntity(getTimePeriodEntity(sceneModeInfo.getTimePeriodInfo()));
        sceneModeEntity.setActionStatus(getSceneActionStatus(sceneModeInfo.getActionStatus()));
        // The scene mode type enum is stored as its raw wire number, with no DBConstant mapping.
        sceneModeEntity.setSceneModeType(sceneModeInfo.getSceneModeType().getNumber());
        // Bulb devices go through getDeviceEntity one by one into a new list, in message order. An
        // empty repeated field leaves the list empty, so the entity never holds null here.
        List<DeviceEntity> list = new ArrayList<>();
        if (sceneModeInfo.getBulbDeviceInfoListList()!=null){
            for (SHBaseDefine.DeviceInfo de : sceneModeInfo.getBulbDeviceInfoListList()) {
                list.add(getDeviceEntity(de));
            }
        }
        sceneModeEntity.setHasDeviceList(list);

        return  sceneModeEntity;
    }


    /**
     * Maps the scene action status constants unrun and running to their DBConstant codes. Any
     * other constant throws IllegalArgumentException.
     */
    private static int getSceneActionStatus(SHBaseDefine.ActionStatusType actionStatuus ){
        int sceneActionStatusCode ;
        switch (actionStatuus) {
            case ACTION_STATUS_TYPE_UNRUN:
                sceneActionStatusCode = DBConstant.ACTION_STATUS_TYPE_UNRUN;
                break;
            case ACTION_STATUS_TYPE_RUNNING:
                sceneActionStatusCode = DBConstant.ACTION_STATUS_TYPE_RUNNING;
                break;
            default:
                throw new IllegalArgumentException("getSceneActionStatus is illegal,"
                        + "cause by " + actionStatuus);
        }
        return sceneActionStatusCode;
    }


    /**
     * Builds a new SceneModeTermEntity. Its trigger type goes through getTriggerType, which throws
     * on an unlisted constant. Its relation type goes through getTermRelationType, which falls
     * back to 0 and never throws.
     */
    public static SceneModeTermEntity getSceneTermEntity(SHBaseDefine.SceneModeTermInfo termInfo) {

        SceneModeTermEntity sceneModeTermEntity = new SceneModeTermEntity();
        sceneModeTermEntity.setSceneModeTermId(termInfo.getSceneModeTermId());
        sceneModeTermEntity.setSceneModeId(termInfo.getSceneModeId());
        sceneModeTermEntity.setDeviceId(termInfo.getDeviceId());
        sceneModeTermEntity.setDeviceName(termInfo.getDeviceName());
        sceneModeTermEntity.setDeviceDescrip(termInfo.getDeviceDescrip());
        sceneModeTermEntity.setTriggerType(getTriggerType(termInfo.getTriggerType()));
        sceneModeTermEntity.setTriggerValue(termInfo.getTriggerValue());
        // The device type is the raw id from the message, not a value mapped through
        // getDeviceType. getIconByType then matches that raw id against DBConstant device-type
        // codes, and an id that equals none of them gets ic_device_physic_other.
        sceneModeTermEntity.setDeviceType(termInfo.getDeviceTypeId());
        sceneModeTermEntity.setRelationType(getTermRelationType(termInfo.getRelationType()));
        sceneModeTermEntity.setIconName(getIconByType(termInfo.getDeviceTypeId()));

        return sceneModeTermEntity;

    }

    /**
     * AND and OR map to their DBConstant codes. Any other constant keeps the initial 0, so a term
     * never fails on its relation type.
     */
    private static int getTermRelationType(SHBaseDefine.TermRelationType termRelationType){
        int projTermRelationCode = 0 ;
        switch (termRelationType) {
            case TERM_RELATION_TYPE_AND:
                projTermRelationCode = DBConstant.TERM_RELATION_TYPE_AND;
                break;
            case TERM_RELATION_TYPE_OR:
                projTermRelationCode = DBConstant.TERM_RELATION_TYPE_OR;
                break;
        }
        return projTermRelationCode;
    }

    /**
     * Returns the icon_device_type_ selector name for a mapped device type, or
     * ic_device_physic_other for any other code. Several codes share a name: the two dual-switch
     * codes, the four free-control codes, and two of the ZB spotlight codes. Sensor, infrared and
     * plug-second-gateway types are not listed, so they get the fallback here even where
     * getIconByType has a specific name for them. getDeviceEntity stores the result as the
     * device's normal icon.
     */
    public static String getIconNormal(int type){
        String iconName;
        switch (type){
            case DBConstant.DEVICE_TYPE_ZB_CURRENT_BOX:
                iconName = "icon_device_type_light_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_BULB:
                iconName = "icon_device_type_rgb_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE:
                iconName = "icon_device_type_single_switch_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A:
            case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B:
                iconName = "icon_device_type_double_switch_selector";
                break;
            case DBConstant.DEVICE_TYPE_CURTAIN:
                iconName = "icon_device_type_curtains_selector";
                break;
            case DBConstant.DEVICE_TYPE_LOCK:
                iconName = "icon_device_type_lock_selector";
                break;
            case DBConstant.DEVICE_TYPE_PLUG_GATEWAY:
                iconName = "icon_device_type_gateway_selector";
                break;
            case DBConstant.DEVICE_TYPE_SOCKET_GATEWAY:
                iconName = "icon_device_type_socket_selector";
                break;
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_A:
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_B:
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_C:
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_D:
                iconName = "icon_device_type_free_control_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_BULB:
                iconName = "icon_device_type_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_SPOTLIGHT:
                iconName = "icon_device_type_rgb_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_DOWNLIGHT:
                iconName = "icon_device_type_rgb_column_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_SPOTLIGHT:
                iconName = "icon_device_type_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_DOWNLIGHT:
                iconName = "icon_device_type_column_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_WALMART_SPOTLIGHT:
                iconName = "icon_device_type_rgb_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY:
                iconName = "icon_device_type_second_gateway_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_BULB:
                iconName = "icon_device_type_rf_rgb_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_BULB:
                iconName = "icon_device_type_rf_light_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT:
                iconName = "icon_device_type_rf_rgb_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT:
                iconName = "icon_device_type_rf_rgb_column_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_SPOTLIGHT:
                iconName = "icon_device_type_rf_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_DOWNLIGHT:
                iconName = "icon_device_type_rf_column_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_TOY_MASTURBATION_CUP:
                iconName = "icon_device_type_masturbation_cup_selector";
                break;
            case DBConstant.DEVICE_TYPE_TOY_MASSAGE_STICK:
                iconName = "icon_device_type_massage_stick_selector";
                break;
            case DBConstant.DEVICE_TYPE_TOY_VIBRATOR:
                iconName = "icon_device_type_vibrator_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_CURRENT_BOX:
                iconName = "icon_device_type_rf_box_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE:
                iconName = "icon_device_type_yu_single_switch_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A:
            case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_B:
                iconName = "icon_device_type_yu_double_switch_selector";
                break;
            default:
                iconName = "ic_device_physic_other";
                break;
        }
        return iconName;
    }


    /**
     * Returns the ic_device_ selector name for a device type code; the curtain is the one case
     * that returns a name from the icon_device_type_ family instead. Unlisted codes get
     * ic_device_physic_other. getDeviceEntity stores the result as the icon material; the term and
     * action factories call it with the raw type id from the message. Among the shared names, both
     * YU current-box codes give ic_device_rfpow_selector, and the plug and YU plug gateway codes
     * give ic_device_smart_gateway_selector.
     */
    public static String getIconByType(int type){
        String iconName;
        switch (type){
            case DBConstant.DEVICE_TYPE_ZB_CURRENT_BOX:
                iconName = "ic_device_pow_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_BULB:
                iconName = "ic_device_rgb_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE:
                iconName = "ic_device_single_removable_swi_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A:
            case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B:
                iconName = "ic_device_dual_removable_swi_selector";
                break;
            case DBConstant.DEVICE_TYPE_CURTAIN:
                iconName = "icon_device_type_curtains_selector";
                break;
            case DBConstant.DEVICE_TYPE_LOCK:
                iconName = "ic_device_smart_loc_selector";
                break;
            case DBConstant.DEVICE_TYPE_PLUG_GATEWAY:
                iconName = "ic_device_smart_gateway_selector";
                break;
            case DBConstant.DEVICE_TYPE_SOCKET_GATEWAY:
                iconName = "ic_device_smart_sok_selector";
                break;
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_A:
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_B:
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_C:
            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_D:
                iconName = "ic_device_tch_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_BULB:
                iconName = "ic_device_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_SPOTLIGHT:
                iconName = "ic_device_rgb_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_DOWNLIGHT:
                iconName = "ic_device_rgb_column_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_SPOTLIGHT:
                iconName = "ic_device_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_DOWNLIGHT:
                iconName = "ic_device_column_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_ZB_LIGHT_WALMART_SPOTLIGHT:
                iconName = "ic_device_rgb_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY:
                iconName = "ic_device_rfpow_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_PLUG_SECOND_GATEWAY:
                iconName = "ic_device_smart_gateway_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_BULB:
                iconName = "ic_device_rf_rgb_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_BULB:
                iconName = "ic_device_rfbulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT:
                iconName = "ic_device_rf_rgb_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT:
                iconName = "ic_device_rf_rgb_column_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_SPOTLIGHT:
                iconName = "ic_device_rf_shoot_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_LIGHT_DOWNLIGHT:
                iconName = "ic_device_rf_column_bulb_selector";
                break;
            case DBConstant.DEVICE_TYPE_TOY_MASTURBATION_CUP:
                iconName = "ic_device_masturbation_cup";
                break;
            case DBConstant.DEVICE_TYPE_TOY_MASSAGE_STICK:
                iconName = "ic_device_massage_stick";
                break;
            case DBConstant.DEVICE_TYPE_TOY_VIBRATOR:
                iconName = "ic_device_vibrator";
                break;
            case DBConstant.DEVICE_TYPE_YU_CURRENT_BOX:
                iconName = "ic_device_rfpow_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE:
                iconName = "ic_device_single_yu_swi_selector";
                break;
            case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A:
            case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_B:
                iconName = "ic_device_dual_yu_swi_selector";
                break;
            default:
                iconName = "ic_device_physic_other";
                break;
        }
        return iconName;
    }



    /**
     * Builds a new SceneModeActionEntity. The device status reuses getDeviceHistoryStatusType, so
     * an action can only carry one of the six history constants. The infrared line number and send
     * count are copied as given, and the icon comes from the raw device type id.
     */
    public static SceneModeActionEntity getSceneActionEntity(SHBaseDefine.SceneModeActionInfo actionInfo) {
        SceneModeActionEntity sceneModeActionEntity = new SceneModeActionEntity();
        sceneModeActionEntity.setSceneModeActionId(actionInfo.getSceneModeActionId());
        sceneModeActionEntity.setSceneModeId(actionInfo.getSceneModeId());
        sceneModeActionEntity.setDeviceId(actionInfo.getDeviceId());
        sceneModeActionEntity.setDeviceName(actionInfo.getDeviceName());
        sceneModeActionEntity.setDeviceDescrip(actionInfo.getDeviceDescrip());
        sceneModeActionEntity.setSeqNo(actionInfo.getSeqNo());
        sceneModeActionEntity.setDeviceStatus(getDeviceHistoryStatusType(actionInfo.getDeviceStatus()));
        sceneModeActionEntity.setInfraredLno(actionInfo.getInfraredLno());
        sceneModeActionEntity.setInfraredSendCount(actionInfo.getInfraredSendCount());
        // As with scene terms, the raw device type id is stored unmapped, and that same raw id is
        // the key for the icon lookup on the next line.
        sceneModeActionEntity.setDeviceType(actionInfo.getDeviceTypeId());
        sceneModeActionEntity.setIconName(getIconByType(actionInfo.getDeviceTypeId()));

        return sceneModeActionEntity;

    }


    /**
     * Builds a new TimePeriodEntity. Its object type goes through getMemberObjectType and its
     * repeat rate through getSceneRepeatType, and both throw on an unlisted constant.
     * getSceneModeEntity calls this for every scene, whether or not the scene sets a period.
     */
    public static TimePeriodEntity getTimePeriodEntity(SHBaseDefine.TimePeriodInfo timeInfo) {

        TimePeriodEntity timePeriodEntity = new TimePeriodEntity();
        timePeriodEntity.setTimePeriodId(timeInfo.getTimePeriodId());
        timePeriodEntity.setRoomId(timeInfo.getRoomId());
        timePeriodEntity.setObjectId(timeInfo.getObjectId());
        timePeriodEntity.setMemberObjectType(getMemberObjectType(timeInfo.getObjectType()));
        timePeriodEntity.setStartTime(timeInfo.getStartTime());
        timePeriodEntity.setEndTime(timeInfo.getEndTime());
        timePeriodEntity.setRepeatRate(getSceneRepeatType(timeInfo.getRepeatRate()));
        // The custom repeat rate is copied unchanged, alongside the mapped repeat code.
        timePeriodEntity.setCustomRepeatRate(timeInfo.getCustomRepeatRate());

        return timePeriodEntity;

    }

    /**
     * Maps the five repeat constants (none, daily, work week, weekend, customize) to their
     * DBConstant codes. Any other constant throws IllegalArgumentException.
     */
    private static int getSceneRepeatType(SHBaseDefine.RepeatRateType repeatRate){
        int typeCode ;
                switch (repeatRate) {
                    case REPEAT_RATE_NOREPEAT:
                        typeCode = DBConstant.REPEAT_RATE_NOREPEAT;
                        break;
                    case REPEAT_RATE_REPEAT_DAILY:
                        typeCode = DBConstant.REPEAT_RATE_REPEAT_DAILY;
                        break;
                    case REPEAT_RATE_REPEAT_WORKWEEK:
                        typeCode = DBConstant.REPEAT_RATE_REPEAT_WORKWEEK;
                        break;
                    case REPEAT_RATE_REPEAT_WEEKEND:
                        typeCode = DBConstant.REPEAT_RATE_REPEAT_WEEKEND;
                        break;
                    case REPEAT_RATE_REPEAT_CUSTOMIZE:
                        typeCode = DBConstant.REPEAT_RATE_REPEAT_CUSTOMIZE;
                        break;
                    default:
                        throw new IllegalArgumentException("getSceneRepeatType is illegal,"
                                + "cause by " + repeatRate);
        }
        return typeCode;
    }


    /**
     * Returns a new list with one term entity per input element, in input order. A null argument
     * gives an empty list. Each term goes through getSceneTermEntity, so an unlisted trigger type
     * anywhere fails the whole list.
     */
    public static List<SceneModeTermEntity> getSceneModeTermList(List<SHBaseDefine.SceneModeTermInfo> sceneModeTermList) {
        List<SceneModeTermEntity> sceneModeTermEntities = new ArrayList<>();
        if (sceneModeTermList!=null){
            for (SHBaseDefine.SceneModeTermInfo sceneModeTermInfo : sceneModeTermList) {
                sceneModeTermEntities.add(getSceneTermEntity(sceneModeTermInfo));
            }
        }

        return sceneModeTermEntities;

    }

    /**
     * Same shape as getSceneModeTermList, but for actions: a null argument gives an empty list,
     * elements keep their order, and each one goes through getSceneActionEntity.
     */
    private static List<SceneModeActionEntity> getSceneModeActionList(List<SHBaseDefine.SceneModeActionInfo> sceneModeActionList) {
        List<SceneModeActionEntity> sceneModeActionEntities = new ArrayList<>();
        if (sceneModeActionList!=null){
            for (SHBaseDefine.SceneModeActionInfo sceneModeActionInfo : sceneModeActionList) {
                sceneModeActionEntities.add(getSceneActionEntity(sceneModeActionInfo));
            }
        }

        return sceneModeActionEntities;
    }





//******************************************************
//********************** 枚举映射处理 **************************
//******************************************************

    public static int getSceneActionMode(SHBaseDefine.ActionModeType actionModeType){

        // Maps auto and manual action modes to their DBConstant codes. Any other constant throws
        // IllegalArgumentException.
        int actionCode;
        switch (actionModeType) {
            case ACTION_MODE_TYPE_AUTO:
                actionCode = DBConstant.ACTION_MODE_TYPE_AUTO;
                break;
            case ACTION_MODE_TYPE_MANUAL:
                actionCode = DBConstant.ACTION_MODE_TYPE_MANUAL;
                break;
            default:
                throw new IllegalArgumentException("getSceneActionMode is illegal,"
                        + "cause by " + actionModeType);
        }
        return actionCode;
    }


    /**
     * Maps the four usage lifecycle constants to their DBConstant codes and throws on any other
     * constant. It is shared by the device category and scene mode factories, so a change here
     * affects both.
     */
    public static int getUsedStatusType(SHBaseDefine.UsedStatusType usedStatus){
        int usedCode;
        switch (usedStatus) {
            case USED_STATUS_INVALID:
                usedCode = DBConstant.USED_STATUS_INVALID;
                break;
            case USED_STATUS_VALID:
                usedCode = DBConstant.USED_STATUS_VALID;
                break;
            case USED_STATUS_PAUSE:
                usedCode = DBConstant.USED_STATUS_PAUSE;
                break;
            case USED_STATUS_EXPIRED:
                usedCode = DBConstant.USED_STATUS_EXPIRED;
                break;
            default:
                throw new IllegalArgumentException("getUsedStatusType is illegal,"
                        + "cause by " + usedStatus);
        }
        return usedCode;
    }

    
    /**
     * Maps the six trigger comparisons (none, equal, more, equal or more, less, equal or less) to
     * their DBConstant codes. Any other constant throws, which fails the scene term being built
     * and, through the term list, the whole scene.
     */
    public static int getTriggerType(SHBaseDefine.TriggerType triggerType){
        int triggerCode;
        switch (triggerType) {
            case TRIGGER_TYPE_NONE:
                triggerCode = DBConstant.TRIGGER_TYPE_NONE;
                break;
            case TRIGGER_TYPE_EQUAL:
                triggerCode = DBConstant.TRIGGER_TYPE_EQUAL;
                break;
            case TRIGGER_TYPE_MORE:
                triggerCode = DBConstant.TRIGGER_TYPE_MORE;
                break;
            case TRIGGER_TYPE_EQUAL_OR_MORE:
                triggerCode = DBConstant.TRIGGER_TYPE_EQUAL_OR_MORE;
                break;
            case TRIGGER_TYPE_LESS:
                triggerCode = DBConstant.TRIGGER_TYPE_LESS;
                break;
            case TRIGGER_TYPE_EQUAL_OR_LESS:
                triggerCode = DBConstant.TRIGGER_TYPE_EQUAL_OR_LESS;
                break;
            default:
                throw new IllegalArgumentException("getTriggerType is illegal,"
                        + "cause by " + triggerType);
        }
        return triggerCode;
    }

    /**
     * Maps the device, group and scene-mode member constants to their DBConstant codes and throws
     * on anything else. getGroupEntity and getTimePeriodEntity both call it.
     */
    public static int getMemberObjectType(SHBaseDefine.MemberObjectType memberObjectType){
        int objectCode;
        switch (memberObjectType) {
            case MEMBER_OBJECT_TYPE_DEVICE:
                objectCode = DBConstant.MEMBER_OBJECT_TYPE_DEVICE;
                break;
            case MEMBER_OBJECT_TYPE_GROUP:
                objectCode = DBConstant.MEMBER_OBJECT_TYPE_GROUP;
                break;
            case MEMBER_OBJECT_TYPE_SCENE_MODE:
                objectCode = DBConstant.MEMBER_OBJECT_TYPE_SCENE_MODE;
                break;
            default:
                throw new IllegalArgumentException("getMemberObjectType is illegal,"
                        + "cause by " + memberObjectType);
        }
        return objectCode;
    }


    /**
     * Builds a new DeviceEnergyUsedEntity. Its time range, sequence number and watt-hours are
     * copied as given. Only the period granularity is mapped, through getDatePeriodType, which
     * throws on an unlisted constant.
     */
    public static DeviceEnergyUsedEntity getDeviceEnergyUsedEntity(SHBaseDefine.DeviceEnergyUsedInfo usedInfo) {

        DeviceEnergyUsedEntity energyUsedEntity = new DeviceEnergyUsedEntity();
        energyUsedEntity.setEnergyUsedId(usedInfo.getEnergyUsedId());
        energyUsedEntity.setDeviceId(usedInfo.getDeviceId());
        energyUsedEntity.setSeqNo(usedInfo.getSeqNo());
        energyUsedEntity.setStartTime(usedInfo.getStartTime());
        energyUsedEntity.setEndTime(usedInfo.getEndTime());
        energyUsedEntity.setWattHour(usedInfo.getWattHour());
        energyUsedEntity.setDatePeriodType(getDatePeriodType(usedInfo.getDatePeriodType()));
        
        return energyUsedEntity;
        
    }

    /**
     * Maps the hour, day, month and year period constants to their DBConstant codes. Any other
     * constant throws IllegalArgumentException.
     */
    public static int getDatePeriodType(SHBaseDefine.DatePeriodType datePeriodType){
        int typeCode;
        switch (datePeriodType) {
            case DATE_PERIOD_HOUR:
                typeCode = DBConstant.DATE_PERIOD_HOUR;
                break;
            case DATE_PERIOD_DAY:
                typeCode = DBConstant.DATE_PERIOD_DAY;
                break;
            case DATE_PERIOD_MONTH:
                typeCode = DBConstant.DATE_PERIOD_MONTH;
                break;
            case DATE_PERIOD_YEAR:
                typeCode = DBConstant.DATE_PERIOD_YEAR;
                break;
            default:
                throw new IllegalArgumentException("getDatePeriodType is illegal,"
                        + "cause by " + datePeriodType);
        }
        return typeCode;
    }


    /**
     * Builds a new InfraredLearnEntity with its detail list. The infrared type must be one that
     * getInfraredDeviceType lists, and each detail's learn status must be init, unverified or
     * verified; otherwise the conversion throws.
     */
    public static InfraredLearnEntity getInfraredLearnEntity(SHBaseDefine.InfraredLearnInfo learnInfo) {
        InfraredLearnEntity infraredLearnEntity = new InfraredLearnEntity();
        infraredLearnEntity.setLearnId(learnInfo.getLearnId());
        infraredLearnEntity.setLearnName(learnInfo.getLearnName());
        infraredLearnEntity.setInfraredType(getInfraredDeviceType(learnInfo.getInfraredType()));
        infraredLearnEntity.setInfraredFid(learnInfo.getInfraredFid());
        infraredLearnEntity.setTotalLevels(learnInfo.getTotalLevels());
        infraredLearnEntity.setBackImgUrl(learnInfo.getBackimgUrl());
        infraredLearnEntity.setInfraredLearnDetailList(getInfraredLearnDetailEntityList(learnInfo.getDetailInfoListList()));


        return infraredLearnEntity;

    }

    /**
     * Returns a new list with one detail entity per element, in input order, built inline rather
     * than through a separate factory. There is no null guard, so a null list throws
     * NullPointerException at the loop. An unlisted learn status in any element throws, and no
     * partial list is returned.
     */
    public static List<InfraredLearnDetailEntity> getInfraredLearnDetailEntityList(List<SHBaseDefine.InfraredLearnDetailInfo> detailInfoList) {

        List<InfraredLearnDetailEntity> infraredLearnDetailEntityList = new ArrayList<>();
        InfraredLearnDetailEntity detailEntity;
        for (SHBaseDefine.InfraredLearnDetailInfo learnDetailInfo : detailInfoList) {
            detailEntity = new InfraredLearnDetailEntity();
            detailEntity.setLearnDetailId(learnDetailInfo.getLearnDetailId());
            detailEntity.setLearnId(learnDetailInfo.getLearnId());
            detailEntity.setButtonId(learnDetailInfo.getButtonId());
            detailEntity.setInfraredLno(learnDetailInfo.getInfraredLno());
            detailEntity.setInfraredCode(learnDetailInfo.getInfraredCode());
            detailEntity.setLocationX(learnDetailInfo.getLocationX());
            detailEntity.setLocationY(learnDetailInfo.getLocationY());
            detailEntity.setLearnStatus(getInfraredLearnStatus(learnDetailInfo.getLearnStatus()));
            infraredLearnDetailEntityList.add(detailEntity);
        }

        return infraredLearnDetailEntityList;
    }

    /**
     * Maps init, unverified and verified to their DBConstant codes. Any other constant throws
     * IllegalArgumentException.
     */
    private static int getInfraredLearnStatus(SHBaseDefine.InfraredLearnStatus status) {
        int statusCode ;
        switch (status) {
            case INFRARED_LEARN_STATUS_INIT:
                statusCode = DBConstant.INFRARED_LEARN_STATUS_INIT;
                break;
            case INFRARED_LEARN_STATUS_UNVERIFIED:
                statusCode = DBConstant.INFRARED_LEARN_STATUS_UNVERIFIED;
                break;
            case INFRARED_LEARN_STATUS_VERIFIED:
                statusCode = DBConstant.INFRARED_LEARN_STATUS_VERIFIED;
                break;
            default:
                throw new IllegalArgumentException("infrared learn status is illegal,"
                        + "cause by" + status);
        }
        return statusCode;
    }


    /**
     * Converts a list of learn records, filling the same fields as getInfraredLearnEntity but
     * inline. Any field added to one of the two must also be added to the other to keep them
     * equal. A fresh entity is created on each pass, so list elements never share an instance. A
     * null list throws NullPointerException at the loop.
     */
    public static List<InfraredLearnEntity> getInfraredLearnEntityList(List<SHBaseDefine.InfraredLearnInfo> infraredLearnInfoList) {

        List<InfraredLearnEntity> infraredLearnEntityList = new ArrayList<>();
        InfraredLearnEntity infraredLearnEntity =null ;
        for (SHBaseDefine.InfraredLearnInfo infraredLearnInfo : infraredLearnInfoList) {
            infraredLearnEntity = new InfraredLearnEntity();
            infraredLearnEntity.setLearnId(infraredLearnInfo.getLearnId());
            infraredLearnEntity.setLearnName(infraredLearnInfo.getLearnName());
            infraredLearnEntity.setInfraredType(getInfraredDeviceType(infraredLearnInfo.getInfraredType()));
            infraredLearnEntity.setInfraredFid(infraredLearnInfo.getInfraredFid());
            infraredLearnEntity.setTotalLevels(infraredLearnInfo.getTotalLevels());
            infraredLearnEntity.setBackImgUrl(infraredLearnInfo.getBackimgUrl());
            infraredLearnEntity.setInfraredLearnDetailList(getInfraredLearnDetailEntityList(infraredLearnInfo.getDetailInfoListList()));

            infraredLearnEntityList.add(infraredLearnEntity);
        }

        return infraredLearnEntityList;
    }

//******************************************************
//********************** 枚举映射处理 Entity处理************
    //******************************************************


    /**
     * 求出PB和Java中MsgType的对应关系，通过枚举类
     */
    public static int getJavaMsgType(SHBaseDefine.MsgType msgType){
        // Maps the four message kinds (group or single, audio or text) to their DBConstant codes.
        // Any other constant throws IllegalArgumentException.
        int javaMsgCode;
        switch (msgType){
            case MSG_TYPE_GROUP_AUDIO:
                javaMsgCode = DBConstant.MSG_TYPE_GROUP_AUDIO;
                break;
            case MSG_TYPE_GROUP_TEXT:
                javaMsgCode = DBConstant.MSG_TYPE_GROUP_TEXT;
                break;
            case MSG_TYPE_SINGLE_AUDIO:
                javaMsgCode = DBConstant.MSG_TYPE_SINGLE_AUDIO;
                break;
            case MSG_TYPE_SINGLE_TEXT:
                javaMsgCode = DBConstant.MSG_TYPE_SINGLE_TEXT;
                break;
            default:
                throw new IllegalArgumentException("msgType is illegal,"
                        + "cause by #getProtoMsgType#" + msgType);
        }

        return javaMsgCode;
    }
    
    /**
     * Maps group and single sessions to their DBConstant codes. Any other constant throws
     * IllegalArgumentException.
     */
    public static int getJavaSessionType( SHBaseDefine.SessionType sessionType){
        int javaSessionCode ;
        switch (sessionType) {
            case SESSION_TYPE_GROUP:
                javaSessionCode = DBConstant.SESSION_TYPE_GROUP;
                break;
            case SESSION_TYPE_SINGLE:
                javaSessionCode = DBConstant.SESSION_TYPE_SINGLE;
                break;
            default:
                throw new IllegalArgumentException("sessionType is illegal,"
                        + "cause by #getProtoSessionType#" + sessionType);
        }
        return javaSessionCode;
        
    }

    /**
     * Maps the four user lifecycle constants to their DBConstant codes and throws on anything
     * else. getUserEntity calls it for every user, so an unlisted status fails the user
     * conversion.
     */
    public static int getUserStatusType(SHBaseDefine.UserStatusType statusType){
        int userCode;
        switch (statusType) {
            case USER_STATUS_INVALID:
                userCode = DBConstant.USER_STATUS_INVALID;
                break;
            case USER_STATUS_VALID:
                userCode = DBConstant.USER_STATUS_VALID;
                break;
            case USER_STATUS_PAUSE:
                userCode = DBConstant.USER_STATUS_PAUSE;
                break;
            case USER_STATUS_EXPIRED:
                userCode = DBConstant.USER_STATUS_EXPIRED;
                break;
            default:
                throw new IllegalArgumentException("getUserStatusType is illegal,"
                        + "cause by " + statusType);
        }

        return userCode;

    }


    /**
     * Maps female, male and unknown to their DBConstant codes. Any other constant throws, which
     * fails getUserEntity.
     */
    public static int getUserGenGenderType(SHBaseDefine.UserGenderType userGenderType){
        int GenderCode;
        switch (userGenderType) {
            case GENDER_FEMALE:
                GenderCode = DBConstant.GENDER_FEMALE;
                break;
            case GENDER_MALE:
                GenderCode = DBConstant.GENDER_MALE;
                break;
            case GENDER_UNKNOW:
                GenderCode = DBConstant.GENDER_UNKNOW;
                break;
            default:
                throw new IllegalArgumentException("getUserGenGenderType is illegal,"
                        + "cause by " + userGenderType);
        }
        return GenderCode;

    }


    /**
     * Maps every category constant listed here to the DBConstant code of the same name and throws
     * on any other constant. It is private, and in this class only getDeviceEntity calls it. It
     * accepts categories such as 433, air conditioner, infrared and sensor that the icon and name
     * lookups do not list. Those categories convert without error and then get the fallback icon
     * and name wherever those lookups are used.
     */
    private static int getDeviceCategory(SHBaseDefine.DeviceCategory category) {
        int categoryCode;
        switch (category) {
            case DEVICE_CATEGORY_ALL:
                categoryCode = DBConstant.DEVICE_CATEGORY_ALL;
                break;
            case DEVICE_CATEGORY_ZB_CURRENT_BOX:
                categoryCode = DBConstant.DEVICE_CATEGORY_ZB_CURRENT_BOX;
                break;
            case DEVICE_CATEGORY_ZB_SWITCH:
                categoryCode = DBConstant.DEVICE_CATEGORY_ZB_SWITCH;
                break;
            case DEVICE_CATEGORY_433:
                categoryCode = DBConstant.DEVICE_CATEGORY_433;
                break;
            case DEVICE_CATEGORY_AIR_CONDITIONED:
                categoryCode = DBConstant.DEVICE_CATEGORY_AIR_CONDITIONED;
                break;
            case DEVICE_CATEGORY_CURTAIN:
                categoryCode = DBConstant.DEVICE_CATEGORY_CURTAIN;
                break;
            case DEVICE_CATEGORY_WINDOW:
                categoryCode = DBConstant.DEVICE_CATEGORY_WINDOW;
                break;
            case DEVICE_CATEGORY_LOCK:
                categoryCode = DBConstant.DEVICE_CATEGORY_LOCK;
                break;
            case DEVICE_CATEGORY_INFRARED:
                categoryCode = DBConstant.DEVICE_CATEGORY_INFRARED;
                break;
            case DEVICE_CATEGORY_FREECONTROL:
                categoryCode = DBConstant.DEVICE_CATEGORY_FREECONTROL;
                break;
            case DEVICE_CATEGORY_STEREO:
                categoryCode = DBConstant.DEVICE_CATEGORY_STEREO;
                break;
            case DEVICE_CATEGORY_FAN:
                categoryCode = DBConstant.DEVICE_CATEGORY_FAN;
                break;
            case DEVICE_CATEGORY_SENSER:
                categoryCode = DBConstant.DEVICE_CATEGORY_SENSER;
                break;
            case DEVICE_CATEGORY_MAIN_GATEWAY:
                categoryCode = DBConstant.DEVICE_CATEGORY_MAIN_GATEWAY;
                break;
            case DEVICE_CATEGORY_ZB_LIGHT:
                categoryCode = DBConstant.DEVICE_CATEGORY_ZB_LIGHT;
                break;
            case DEVICE_CATEGORY_YU_SECOND_GATEWAY:
                categoryCode = DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY;
                break;
            case DEVICE_CATEGORY_YU_LIGHT:
                categoryCode = DBConstant.DEVICE_CATEGORY_YU_LIGHT;
                break;
            case DEVICE_CATEGORY_PERSONAL_TOY:
                categoryCode = DBConstant.DEVICE_CATEGORY_PERSONAL_TOY;
                break;
            case DEVICE_CATEGORY_YU_CURRENT_BOX:
                categoryCode = DBConstant.DEVICE_CATEGORY_YU_CURRENT_BOX;
                break;
            case DEVICE_CATEGORY_YU_SWITCH:
                categoryCode = DBConstant.DEVICE_CATEGORY_YU_SWITCH;
                break;
            default:
                // should't be here
                throw new IllegalArgumentException("getDeviceCategory is illegal,"
                        + "cause by " + category);
        }
        return categoryCode;
    }

    /**
     * Maps each listed device type constant to the DBConstant code of the same name and throws on
     * any other. getDeviceEntity and getGroupEntity depend on it, so a new protobuf device type
     * must be added here before devices or groups of that type can be converted. Icons for a new
     * type also need a case in getIconNormal and getIconByType, or they fall back to the generic
     * name.
     */
    public static int getDeviceType(SHBaseDefine.DeviceType deviceType){
        int typeCode;
        switch (deviceType) {
            case DEVICE_TYPE_ALL:
                typeCode = DBConstant.DEVICE_TYPE_ALL;
                break;
            case DEVICE_TYPE_ZB_CURRENT_BOX:
                typeCode = DBConstant.DEVICE_TYPE_ZB_CURRENT_BOX;
                break;
            case DEVICE_TYPE_ZB_LIGHT_RGB_BULB:
                typeCode = DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_BULB;
                break;
            case DEVICE_TYPE_ZB_LIGHT_BULB:
                typeCode = DBConstant.DEVICE_TYPE_ZB_LIGHT_BULB;
                break;
            case DEVICE_TYPE_ZB_LIGHT_RGB_SPOTLIGHT:
                typeCode = DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_SPOTLIGHT;
                break;
            case DEVICE_TYPE_ZB_LIGHT_RGB_DOWNLIGHT:
                typeCode = DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_DOWNLIGHT;
                break;
            case DEVICE_TYPE_ZB_LIGHT_SPOTLIGHT:
                typeCode = DBConstant.DEVICE_TYPE_ZB_LIGHT_SPOTLIGHT;
                break;
            case DEVICE_TYPE_ZB_LIGHT_DOWNLIGHT:
                typeCode = DBConstant.DEVICE_TYPE_ZB_LIGHT_DOWNLIGHT;
                break;
            case DEVICE_TYPE_ZB_LIGHT_WALMART_SPOTLIGHT:
                typeCode = DBConstant.DEVICE_TYPE_ZB_LIGHT_WALMART_SPOTLIGHT;
                break;
            case DEVICE_TYPE_ZB_SWITCH_SINGLE:
                typeCode = DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE;
                break;
            case DEVICE_TYPE_ZB_SWITCH_DUAL_A:
                typeCode = DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A;
                break;
            case DEVICE_TYPE_ZB_SWITCH_DUAL_B:
                typeCode = DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B;
                break;
            case DEVICE_TYPE_433:
                typeCode = DBConstant.DEVICE_TYPE_433;
                break;
            case DEVICE_TYPE_AIR_CONDITIONED:
                typeCode = DBConstant.DEVICE_TYPE_AIR_CONDITIONED;
                break;
            case DEVICE_TYPE_CURTAIN:
                typeCode = DBConstant.DEVICE_TYPE_CURTAIN;
                break;
            case DEVICE_TYPE_WINDOW:
                typeCode = DBConstant.DEVICE_TYPE_WINDOW;
                break;
            case DEVICE_TYPE_LOCK:
                typeCode = DBConstant.DEVICE_TYPE_LOCK;
                break;
            case DEVICE_TYPE_INFRARED:
                typeCode = DBConstant.DEVICE_TYPE_INFRARED;
                break;
            case DEVICE_TYPE_PLUG_GATEWAY:
                typeCode = DBConstant.DEVICE_TYPE_PLUG_GATEWAY;
                break;
            case DEVICE_TYPE_SOCKET_GATEWAY:
                typeCode = DBConstant.DEVICE_TYPE_SOCKET_GATEWAY;
                break;
            case DEVICE_TYPE_FREECONTROL_QUAD_A:
                typeCode = DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_A;
                break;
            case DEVICE_TYPE_FREECONTROL_QUAD_B:
                typeCode = DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_B;
                break;
            case DEVICE_TYPE_FREECONTROL_QUAD_C:
                typeCode = DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_C;
                break;
            case DEVICE_TYPE_FREECONTROL_QUAD_D:
                typeCode = DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_D;
                break;
            case DEVICE_TYPE_STEREO:
                typeCode = DBConstant.DEVICE_TYPE_STEREO;
                break;
            case DEVICE_TYPE_FAN:
                typeCode = DBConstant.DEVICE_TYPE_FAN;
                break;
            case DEVICE_TYPE_SENSER_TEMPERATURE:
                typeCode = DBConstant.DEVICE_TYPE_SENSER_TEMPERATURE;
                break;
            case DEVICE_TYPE_SENSER_HUMIDITY:
                typeCode = DBConstant.DEVICE_TYPE_SENSER_HUMIDITY;
                break;
            case DEVICE_TYPE_SENSER_AIR_QUALITY:
                typeCode = DBConstant.DEVICE_TYPE_SENSER_AIR_QUALITY;
                break;
            case DEVICE_TYPE_SENSER_RAINWATER:
                typeCode = DBConstant.DEVICE_TYPE_SENSER_RAINWATER;
                break;
            case DEVICE_TYPE_SENSER_LIGHT:
                typeCode = DBConstant.DEVICE_TYPE_SENSER_LIGHT;
                break;
            case DEVICE_TYPE_SENSER_RADAR:
                typeCode = DBConstant.DEVICE_TYPE_SENSER_RADAR;
                break;
            case DEVICE_TYPE_SENSER_DOOR:
                typeCode = DBConstant.DEVICE_TYPE_SENSER_DOOR;
                break;
            case DEVICE_TYPE_SENSER_FIRE:
                typeCode = DBConstant.DEVICE_TYPE_SENSER_FIRE;
                break;

            case DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY:
                typeCode = DBConstant.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY;
                break;
            case DEVICE_TYPE_YU_CURRENT_BOX:
                typeCode = DBConstant.DEVICE_TYPE_YU_CURRENT_BOX;
                break;
            case DEVICE_TYPE_YU_LIGHT_RGB_BULB:
                typeCode = DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_BULB;
                break;
            case DEVICE_TYPE_YU_LIGHT_BULB:
                typeCode = DBConstant.DEVICE_TYPE_YU_LIGHT_BULB;
                break;
            case DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT:
                typeCode = DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT;
                break;
            case DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT:
                typeCode = DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT;
                break;
            case DEVICE_TYPE_YU_LIGHT_SPOTLIGHT:
                typeCode = DBConstant.DEVICE_TYPE_YU_LIGHT_SPOTLIGHT;
                break;
            case DEVICE_TYPE_YU_LIGHT_DOWNLIGHT:
                typeCode = DBConstant.DEVICE_TYPE_YU_LIGHT_DOWNLIGHT;
                break;
            case DEVICE_TYPE_TOY_MASTURBATION_CUP:
                typeCode = DBConstant.DEVICE_TYPE_TOY_MASTURBATION_CUP;
                break;
            case DEVICE_TYPE_TOY_MASSAGE_STICK:
                typeCode = DBConstant.DEVICE_TYPE_TOY_MASSAGE_STICK;
                break;
            case DEVICE_TYPE_TOY_VIBRATOR:
                typeCode = DBConstant.DEVICE_TYPE_TOY_VIBRATOR;
                break;

            case DEVICE_TYPE_YU_SWITCH_SINGLE:
                typeCode = DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE;
                break;
            case DEVICE_TYPE_YU_SWITCH_DUAL_A:
                typeCode = DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A;
                break;
            case DEVICE_TYPE_YU_SWITCH_DUAL_B:
                typeCode = DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_B;
                break;
            case DEVICE_TYPE_YU_PLUG_SECOND_GATEWAY:
                typeCode = DBConstant.DEVICE_TYPE_YU_PLUG_SECOND_GATEWAY;
                break;

            default:
                // should't be here
                throw new IllegalArgumentException("getDeviceType is illegal,"
                        + "cause by " + deviceType);
        }

        return typeCode;
    }

    /**
     * Maps the online, offline and learn send constants to their DBConstant codes. Any other
     * constant throws IllegalArgumentException, and because getDeviceEntity reads this field for
     * every device, so does that conversion.
     */
    public static int getInfraredSendType(SHBaseDefine.InfraredSendType infraredSendType){
        int typeCode;
        switch (infraredSendType) {
            case INFRARED_SEND_TYPE_ONLINE:
                typeCode = DBConstant.INFRARED_SEND_TYPE_ONLINE;
                break;
            case INFRARED_SEND_TYPE_OFFLINE:
                typeCode = DBConstant.INFRARED_SEND_TYPE_OFFLINE;
                break;
            case INFRARED_SEND_TYPE_LEARN:
                typeCode = DBConstant.INFRARED_SEND_TYPE_LEARN;
                break;
            default:
                // should't be here
                throw new IllegalArgumentException("getInfraredSendType is illegal,"
                        + "cause by " + infraredSendType);
        }

        return typeCode;

    }


    /**
     * Maps the four infrared match and learn mode constants, true and false for each, to their
     * DBConstant codes. Any other constant throws IllegalArgumentException.
     */
    public static int getInfraredMatchMode(SHBaseDefine.InfraredMatchMode infraredMatchMode){
        int typeCode;
        switch (infraredMatchMode) {
            case INFRARED_MATCH_MODE_FALSE:
                typeCode = DBConstant.INFRARED_MATCH_MODE_FALSE;
                break;
            case INFRARED_MATCH_MODE_TRUE:
                typeCode = DBConstant.INFRARED_MATCH_MODE_TRUE;
                break;
            case INFRARED_LEARN_MODE_FALSE:
                typeCode = DBConstant.INFRARED_LEARN_MODE_FALSE;
                break;
            case INFRARED_LEARN_MODE_TRUE:
                typeCode = DBConstant.INFRARED_LEARN_MODE_TRUE;
                break;
            default:
                // should't be here
                throw new IllegalArgumentException("getInfraredMatchMode is illegal,"
                        + "cause by " + infraredMatchMode);
        }

        return typeCode;

    }


    /**
     * Maps the ten infrared appliance types to their DBConstant codes and throws on any other. It
     * is shared by getDeviceEntity and both infrared learn converters, so a new appliance type
     * must be listed here before any of them can handle it.
     */
    public static int getInfraredDeviceType(SHBaseDefine.InfraredDeviceType deviceType){
        int typeCode;
        switch (deviceType) {
            case INFRARED_DEVICE_TYPE_MULTI:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_MULTI;
                break;
            case INFRARED_DEVICE_TYPE_AC:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_AC;
                break;
            case INFRARED_DEVICE_TYPE_ACL:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_ACL;
                break;
            case INFRARED_DEVICE_TYPE_DVD:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_DVD;
                break;
            case INFRARED_DEVICE_TYPE_FAN:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_FAN;
                break;
            case INFRARED_DEVICE_TYPE_IPTV:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_IPTV;
                break;
            case INFRARED_DEVICE_TYPE_STB:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_STB;
                break;
            case INFRARED_DEVICE_TYPE_TV:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_TV;
                break;
            case INFRARED_DEVICE_TYPE_LIGHT:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_LIGHT;
                break;
            case INFRARED_DEVICE_TYPE_STEREO:
                typeCode = DBConstant.INFRARED_DEVICE_TYPE_STEREO;
                break;
            default:
                // should't be here
                throw new IllegalArgumentException("getInfraredDeviceType is illegal,"
                        + "cause by " + deviceType);
        }

        return typeCode;

    }


    /**
     * Maps the device lifecycle constants to codes and throws on any other constant. Four cases
     * use DBConstant codes; the low-power case returns the literal 4.
     */
    public static int getDeviceStatusType(SHBaseDefine.DeviceStatusType deviceStatusType){
        int typeCode;
        switch (deviceStatusType) {
            case DEVICE_STATUS_INVALID:
                typeCode = DBConstant.DEVICE_STATUS_INVALID;
                break;
            case DEVICE_STATUS_VALID:
                typeCode = DBConstant.DEVICE_STATUS_VALID;
                break;
            case DEVICE_STATUS_MOUNT:
                typeCode = DBConstant.DEVICE_STATUS_MOUNT;
                break;
            case DEVICE_STATUS_EXPIRED:
                typeCode = DBConstant.DEVICE_STATUS_EXPIRED;
                break;
            case DEVICE_STATUS_LOW_POWER:
                // This branch returns the literal 4 instead of a DBConstant code. Code that reads
                // the stored device status must compare against 4 to recognize this case.
                typeCode = 4;
                break;
            default:
                throw new IllegalArgumentException("getDeviceStatusType is illegal,"
                        + "cause by " + deviceStatusType);
        }

        return typeCode;
    }

    /**
     * Maps connected and disconnected to their DBConstant codes. Any other constant throws
     * IllegalArgumentException.
     */
    public static int getDeviceWorkStatusType(SHBaseDefine.DeviceWorkStatusType deviceWorkStatusType){
        int workStatusType;
        switch (deviceWorkStatusType) {
            case DEVICE_WORK_STATUS_CONNECTED:
                workStatusType = DBConstant.DEVICE_WORK_STATUS_CONNECTED;
                break;
            case DEVICE_WORK_STATUS_DISCONNECTED:
                workStatusType = DBConstant.DEVICE_WORK_STATUS_DISCONNECTED;

                break;
            default:
                throw new IllegalArgumentException("getDeviceWorkStatusType is illegal,"
                        + "cause by " + deviceWorkStatusType);
        }
        return workStatusType;
    }





    /**
     * Maps the six history states (closed, open, flash, discolor, volume up, volume down) to their
     * DBConstant codes and throws on any other. getDeviceEntity, updateDeviceEntity and
     * getSceneActionEntity all depend on it.
     */
    public static int getDeviceHistoryStatusType(SHBaseDefine.DeviceHistoryStatusType historyStatusType){
        int typeCode;
        switch (historyStatusType) {
            case DEVICE_HISTORY_STATUS_CLOSED:
                typeCode = DBConstant.DEVICE_HISTORY_STATUS_CLOSED;
                break;
            case DEVICE_HISTORY_STATUS_OPEN:
                typeCode = DBConstant.DEVICE_HISTORY_STATUS_OPEN;
                break;
            case DEVICE_HISTORY_STATUS_FLASH:
                typeCode = DBConstant.DEVICE_HISTORY_STATUS_FLASH;
                break;
            case DEVICE_HISTORY_STATUS_DISCOLOR:
                typeCode = DBConstant.DEVICE_HISTORY_STATUS_DISCOLOR;
                break;
            case DEVICE_HISTORY_STATUS_VOL_UP:
                typeCode = DBConstant.DEVICE_HISTORY_STATUS_VOL_UP;
                break;
            case DEVICE_HISTORY_STATUS_VOL_DOWN:
                typeCode = DBConstant.DEVICE_HISTORY_STATUS_VOL_DOWN;
                break;
            default:
                throw new IllegalArgumentException("getDeviceHistoryStatusType is illegal,"
                        + "cause by " + historyStatusType);
        }

        return  typeCode;
    }


    /**
     * Maps closed, open and disconnected to their DBConstant codes and throws on any other
     * constant. It runs five times per device, once for each switch channel.
     */
    public static int getDeviceSwitchStatusType(SHBaseDefine.DeviceSwitchStatusType switchStatusType){
        int typeCode;
        switch (switchStatusType) {
            case DEVICE_SWITCH_STATUS_CLOSED:
                typeCode = DBConstant.DEVICE_SWITCH_STATUS_CLOSED;
                break;
            case DEVICE_SWITCH_STATUS_OPEN:
                typeCode = DBConstant.DEVICE_SWITCH_STATUS_OPEN;
                break;
            case DEVICE_SWITCH_STATUS_DISCONNECTED:
                typeCode = DBConstant.DEVICE_SWITCH_STATUS_DISCONNECTED;
                break;
            default:
                throw new IllegalArgumentException("getDeviceSwitchStatusType is illegal,"
                        + "cause by " + switchStatusType);
        }
        return typeCode;
    }



    /**
     * Maps close, open and reverse to their DBConstant codes. Any other constant throws
     * IllegalArgumentException.
     */
    public static int getGroupSwitchType(SHBaseDefine.GroupSwitchType groupSwitchType){
        int typeCode;
        switch (groupSwitchType) {
            case GROUP_SWITCH_TYPE_CLOSE:
                typeCode = DBConstant.GROUP_SWITCH_TYPE_CLOSE;
                break;
            case GROUP_SWITCH_TYPE_OPEN:
                typeCode = DBConstant.GROUP_SWITCH_TYPE_OPEN;
                break;
            case GROUP_SWITCH_TYPE_REVERSE:
                typeCode = DBConstant.GROUP_SWITCH_TYPE_REVERSE;
                break;
            default:
                throw new IllegalArgumentException("getGroupSwitchType is illegal,"
                        + "cause by " + groupSwitchType);
        }
        return typeCode;
    }

    /**
     * Maps no and yes to their DBConstant codes and throws on anything else. The role and
     * permission factories use it; the firmware factory uses a direct comparison instead, which
     * never throws.
     */
    public static int getIsEnabledType(SHBaseDefine.IsEnabledType enabledType){
        int typeCode;
        switch (enabledType) {
            case IS_ENABLED_NO:
                typeCode = DBConstant.IS_ENABLED_NO;
                break;
            case IS_ENABLED_YES:
                typeCode = DBConstant.IS_ENABLED_YES;
                break;
            default:
                throw new IllegalArgumentException("getIsEnabledType is illegal,"
                        + "cause by " + enabledType);
        }
        return typeCode;
    }


    /**
     * 从PB类型获取到相应的数据库Room状态
     */
    public static int getRoomStatusType(SHBaseDefine.RoomStatusType statusType){
        // Maps the four room lifecycle constants to their DBConstant codes. Any other constant
        // throws IllegalArgumentException and stops getRoomEntity.
        int typeCode;
        switch (statusType) {
            case ROOM_STATUS_INVALID:
                typeCode = DBConstant.ROOM_STATUS_INVALID;
                break;
            case ROOM_STATUS_VALID:
                typeCode = DBConstant.ROOM_STATUS_VALID;
                break;
            case ROOM_STATUS_PAUSE:
                typeCode = DBConstant.ROOM_STATUS_PAUSE;
                break;
            case ROOM_STATUS_EXPIRED:
                typeCode = DBConstant.ROOM_STATUS_EXPIRED;
                break;
            default:
                throw new IllegalArgumentException("getRoomStatusType is illegal,"
                        + "cause by " + statusType);
        }

        return typeCode;
    }

    /**
     * 从PB类型获取到相应的数据库Room的免打扰状态
     */
    public static int getRoomShieldStatusType(SHBaseDefine.RoomShieldStatusType shieldStatusType){
        // Maps the shield constants for do-not-disturb closed, do-not-disturb open and cleaning to
        // their DBConstant codes. Any other constant throws IllegalArgumentException.
        int typeCode;
        switch (shieldStatusType) {
            case ROOM_SHIELD_STATUS_UNDISTURB_CLOSE:
                typeCode = DBConstant.ROOM_SHIELD_STATUS_UNDISTURB_CLOSE;
                break;
            case ROOM_SHIELD_STATUS_UNDISTURB_OPEN:
                typeCode = DBConstant.ROOM_SHIELD_STATUS_UNDISTURB_OPEN;
                break;
            case ROOM_SHIELD_STATUS_CLEANING:
                typeCode = DBConstant.ROOM_SHIELD_STATUS_CLEANING;
                break;
            default:
                throw new IllegalArgumentException("getRoomShieldStatusType is illegal,"
                        + "cause by " + shieldStatusType);
        }
        return typeCode;
    }


    /**
     * Maps the four group lifecycle constants to their DBConstant codes. Any other constant
     * throws, which fails getGroupEntity.
     */
    public static int getGroupStatusType(SHBaseDefine.GroupStatusType statusType){
        int typeCode;
        switch (statusType) {
            case GROUP_STATUS_INVALID:
                typeCode = DBConstant.GROUP_STATUS_INVALID;
                break;
            case GROUP_STATUS_VALID:
                typeCode = DBConstant.GROUP_STATUS_VALID;
                break;
            case GROUP_STATUS_PAUSE:
                typeCode = DBConstant.GROUP_STATUS_PAUSE;
                break;
            case GROUP_STATUS_EXPIRED:
                typeCode = DBConstant.GROUP_STATUS_EXPIRED;
                break;
            default:
                throw new IllegalArgumentException("getGroupStatusType is illegal,"
                        + "cause by " + statusType);
        }
        return typeCode;
    }


    /**
     * Maps the endpoint and the two free-control member kinds to their DBConstant codes. Any other
     * constant throws IllegalArgumentException.
     */
    public static int getGroupMemberType(SHBaseDefine.GroupMemberType memberType){
        int typeCode;
        switch (memberType) {
            case GROUP_MEMBER_ENDPOINT:
                typeCode = DBConstant.GROUP_MEMBER_ENDPOINT;
                break;
            case GROUP_MEMBER_FREE_PASTE:
                typeCode = DBConstant.GROUP_MEMBER_FREE_PASTE;
                break;
            case GROUP_MEMBER_FREE_CONTROLLER:
                typeCode = DBConstant.GROUP_MEMBER_FREE_CONTROLLER;
                break;
            default:
                throw new IllegalArgumentException("getGroupMemberType is illegal,"
                        + "cause by " + memberType);
        }
        return typeCode;
    }
    /**
     * Gives the same mapping as getMemberObjectType for the same enum: device, group and scene
     * mode map to their DBConstant codes, and any other constant throws IllegalArgumentException.
     */
    private static int getGroupMemberObjectType(SHBaseDefine.MemberObjectType objectType){
        int typeCode;
        switch (objectType) {
            case MEMBER_OBJECT_TYPE_DEVICE:
                typeCode = DBConstant.MEMBER_OBJECT_TYPE_DEVICE;
                break;
            case MEMBER_OBJECT_TYPE_GROUP:
                typeCode = DBConstant.MEMBER_OBJECT_TYPE_GROUP;
                break;
            case MEMBER_OBJECT_TYPE_SCENE_MODE:
                typeCode = DBConstant.MEMBER_OBJECT_TYPE_SCENE_MODE;
                break;
            default:
                throw new IllegalArgumentException("getGroupMemberType is illegal,"
                        + "cause by " + objectType);
        }
        return typeCode;
    }


    /**
     * Builds a new RoomShareEntity, including full conversions of every shared device and every
     * shared scene. Role type, share type, pass-on type and share status each use helpers that
     * return a fixed code for unlisted constants and never throw. Nested devices and scenes,
     * however, can still throw through getDeviceEntity and getSceneModeEntity. The checked flag
     * always starts false.
     */
    public static  RoomShareEntity getRoomShareEntity(SHBaseDefine.RoomShareInfo shareInfo){

        RoomShareEntity roomShareEntity = new RoomShareEntity();
        roomShareEntity.setShareId(shareInfo.getShareId());
        roomShareEntity.setRoomId(shareInfo.getRoomId());
        roomShareEntity.setShareName(shareInfo.getShareName());
        roomShareEntity.setOriginTelephone(shareInfo.getOriginTelephone());
        roomShareEntity.setGoalTelephone(shareInfo.getGoalTelephone());
        // Uses the same getRoleType as getRoomEntity: guest maps to its DBConstant code, and
        // anything else gives 0.
        roomShareEntity.setRoleType(getRoleType(shareInfo.getRoleType()));
        roomShareEntity.setShareType(getShareType(shareInfo.getShareType()));
        roomShareEntity.setPassOnType(getPassOnType(shareInfo.getPassOnType()));
        roomShareEntity.setShareStatus(getShareStatus(shareInfo.getShareStatus()));
        roomShareEntity.setStartTime(shareInfo.getStartTime());
        roomShareEntity.setEndTime(shareInfo.getEndTime());
        // Each shared device goes through getDeviceEntity, so a shared device gets the same icons
        // and timestamps as a device converted anywhere else.
        roomShareEntity.setDeviceInfoList(getDeviceEntityList(shareInfo.getDeviceInfoListList()));
        roomShareEntity.setLastModifyTime(shareInfo.getLastModifyTime());
        // Each shared scene goes through getSceneModeEntity, which in turn converts that scene's
        // terms, actions, time period and bulb devices.
        roomShareEntity.setSceneModeInfoList(getSceneEntityList(shareInfo.getSceneModeInfoListList()));
        roomShareEntity.setAppletsQrcode(shareInfo.getAppletsQrcode());
        roomShareEntity.setAppletsHitCount(shareInfo.getAppletsHitCount());
        roomShareEntity.setGoalDeviceWidth(shareInfo.getGoalDeviceWidth());
        roomShareEntity.setGoalDeviceHeight(shareInfo.getGoalDeviceHeight());
        roomShareEntity.setChecked(false);

        return  roomShareEntity;
    }

    /**
     * Returns a new list with one device entity per element, in order; an empty input gives an
     * empty list. The size check only skips a loop that an empty list would skip anyway. A null
     * argument throws NullPointerException at size().
     */
    private static List<DeviceEntity> getDeviceEntityList(List<SHBaseDefine.DeviceInfo> deviceInfoList){
        List<DeviceEntity> sharedDeviceList = new ArrayList<>();
        if (deviceInfoList.size()!=0){
            for (SHBaseDefine.DeviceInfo deviceInfo :deviceInfoList ){
                sharedDeviceList.add(getDeviceEntity(deviceInfo));
            }
        }

        return  sharedDeviceList;
    }

    /**
     * Converts scene records, despite the parameter's device-style name, into a new list of scene
     * entities in order. An empty input gives an empty list, and a null argument throws
     * NullPointerException at size().
     */
    private static List<SceneModeEntity> getSceneEntityList(List<SHBaseDefine.SceneModeInfo> deviceInfoList){
        List<SceneModeEntity> sceneModeEntities = new ArrayList<>();
        if (deviceInfoList.size()!=0){
            for (SHBaseDefine.SceneModeInfo deviceInfo :deviceInfoList ){
                sceneModeEntities.add(getSceneModeEntity(deviceInfo));
            }
        }

        return sceneModeEntities;
    }



    /**
     * Maps the five share states (accepted, unaccepted, finished, returned, withdrawn) to their
     * DBConstant codes. There is no default branch, so any other constant returns the initial 5.
     */
    private static int getShareStatus(SHBaseDefine.DeviceShareStatus deviceShareStatus){
        int shareStatusCode = 5;
        switch (deviceShareStatus){
            case DEVICE_SHARE_STATUS_ACCEPTED:
                shareStatusCode = DBConstant.DEVICE_SHARE_STATUS_ACCEPTED;
                break;
            case DEVICE_SHARE_STATUS_UNACCEPTED:
                shareStatusCode = DBConstant.DEVICE_SHARE_STATUS_UNACCEPTED;
                break;
            case DEVICE_SHARE_STATUS_FINISHED:
                shareStatusCode = DBConstant.DEVICE_SHARE_STATUS_FINISHED;
                break;
            case DEVICE_SHARE_STATUS_RETURNED:
                shareStatusCode = DBConstant.DEVICE_SHARE_STATUS_RETURNED;
                break;
            case DEVICE_SHARE_STATUS_WITHDRAWN:
                shareStatusCode = DBConstant.DEVICE_SHARE_STATUS_WITHDRAWN;
                break;

        }

        return shareStatusCode;

    }

    /**
     * Only PASS_ON_TYPE_FOREVER maps to a DBConstant code; every other constant returns 0.
     */
    private static int getPassOnType(SHBaseDefine.PassOnType passOnType){
        int statusOnCode = 0;
        switch (passOnType) {
            case PASS_ON_TYPE_FOREVER:
                statusOnCode = DBConstant.PASS_ON_TYPE_FOREVER;
                break;
        }
        return statusOnCode;
    }

    /**
     * Pass-on and applets map to their DBConstant codes, and the scene-mode share type returns the
     * literal 3. Every other constant returns 0, without throwing.
     */
    private static int getShareType(SHBaseDefine.ShareType shareType){
        int shareTypeCode = 0;
        switch (shareType){
            case SHARE_TYPE_PASS_ON:
                shareTypeCode = DBConstant.SHARE_TYPE_PASS_ON;
                break;
            case SHARE_TYPE_APPLETS:
                shareTypeCode = DBConstant.SHARE_TYPE_APPLETS;
                break;
            case SHARE_TYPE_SCENE_MODE:
                shareTypeCode = 3;
                break;
        }
        return  shareTypeCode;
    }

    /**
     * Builds a new AppMessageEntity. Its id, room, content and creation time are copied from the
     * message, and the select flag always starts false.
     */
    public static AppMessageEntity getAppMessageEntity(SHBaseDefine.AppMessageInfo messageInfo){
        AppMessageEntity appMessageEntity = new AppMessageEntity();
        appMessageEntity.setAppMessageId(messageInfo.getAppMessageId());
        appMessageEntity.setRoomId(messageInfo.getRoomId());
        appMessageEntity.setMsgContent(messageInfo.getMsgContent());
        appMessageEntity.setCreated(messageInfo.getCreated());
        appMessageEntity.setSelect(false);

        return appMessageEntity;
    }

    /**
     * Builds a new AppMessageConfigEntity. All four notify fields go through getUserNotifyStatus,
     * so each stored flag is either the open code or 0. The do-not-disturb start and end times are
     * copied as given.
     */
    public static  AppMessageConfigEntity getAppMessageConfigEntity(SHBaseDefine.AppMessageConfigInfo messageConfigInfo){
        AppMessageConfigEntity appMessageConfigEntity = new AppMessageConfigEntity();
        appMessageConfigEntity.setConfigId(messageConfigInfo.getConfigId());
        appMessageConfigEntity.setRoomId(messageConfigInfo.getRoomId());
        appMessageConfigEntity.setDeviceNotifyStatus(getUserNotifyStatus(messageConfigInfo.getDeviceNotifyStatus()));
        appMessageConfigEntity.setDeviceShareNotifyStatus(getUserNotifyStatus(messageConfigInfo.getDeviceShareNotifyStatus()));
        appMessageConfigEntity.setSystemNotifyStatus(getUserNotifyStatus(messageConfigInfo.getSystemNotifyStatus()));
        appMessageConfigEntity.setNoDisturbStatus(getUserNotifyStatus(messageConfigInfo.getNoDisturbStatus()));
        appMessageConfigEntity.setNoDisturbStartTime(messageConfigInfo.getNoDisturbStartTime());
        appMessageConfigEntity.setNoDisturbEndTime(messageConfigInfo.getNoDisturbEndTime());

        return  appMessageConfigEntity;
    }
    /**
     * Returns DBConstant.USER_NOTIFY_STATUS_OPEN for the open constant and 0 for every other
     * constant. It never throws. Because of this collapse, the entity cannot tell apart any
     * non-open states that the protobuf enum may define.
     */
    private static int getUserNotifyStatus(SHBaseDefine.UserNotifyStatus notifyStatus){
        int USER_NOTIFY_STATUS_CODE;
        switch (notifyStatus){
            case USER_NOTIFY_STATUS_OPEN:
                USER_NOTIFY_STATUS_CODE = DBConstant.USER_NOTIFY_STATUS_OPEN;
                break;
                default:
                    USER_NOTIFY_STATUS_CODE = 0;
                    break;
        }

        return  USER_NOTIFY_STATUS_CODE;
    }


    /**
     * Builds a new LockOpenLogEntity. The open type goes through getLockOpenType, which never
     * throws; all other fields, including the user name and log time, are copied as given.
     */
    public static  LockOpenLogEntity getLockOpenLogEntity(SHBaseDefine.LockOpenLogInfo lockOpenLogInfo){
        LockOpenLogEntity openLogEntity = new LockOpenLogEntity();
        openLogEntity.setLogId(lockOpenLogInfo.getLogId());
        openLogEntity.setRoomId(lockOpenLogInfo.getRoomId());
        openLogEntity.setDeviceId(lockOpenLogInfo.getDeviceId());
        openLogEntity.setUserId(lockOpenLogInfo.getUserId());
        openLogEntity.setLogTime(lockOpenLogInfo.getLogTime());
        openLogEntity.setOpenType(getLockOpenType(lockOpenLogInfo.getLockOpenType()));
        openLogEntity.setUserName(lockOpenLogInfo.getUserName());

        return openLogEntity;
    }

    /**
     * Maps the QR code, free-paste, password, finger and manual open types to their DBConstant
     * codes. Any other constant returns the literal 1, so an unknown open type is still logged
     * rather than rejected.
     */
    private static int getLockOpenType(SHBaseDefine.LockOpenType lockOpenType){
        int LOCK_OPEN_TYPE_CODE;
        switch (lockOpenType){
            case LOCK_OPEN_TYPE_QRCODE:
                LOCK_OPEN_TYPE_CODE = DBConstant.LOCK_OPEN_TYPE_QRCODE;
                break;
            case LOCK_OPEN_TYPE_FREEPASTE:
                LOCK_OPEN_TYPE_CODE = DBConstant.LOCK_OPEN_TYPE_FREEPASTE;
                break;
            case LOCK_OPEN_TYPE_PASSWORD:
                LOCK_OPEN_TYPE_CODE = DBConstant.LOCK_OPEN_TYPE_PASSWORD;
                break;
            case LOCK_OPEN_TYPE_FINGER:
                LOCK_OPEN_TYPE_CODE = DBConstant.LOCK_OPEN_TYPE_FINGER;
                break;
            case LOCK_OPEN_TYPE_MANUAL:
                LOCK_OPEN_TYPE_CODE = DBConstant.LOCK_OPEN_TYPE_MANUAL;
                break;
            default:
                LOCK_OPEN_TYPE_CODE = 1;
                break;
        }

        return  LOCK_OPEN_TYPE_CODE;
    }

    /**
     * Builds a new AppToGatewaySyncDataEntity from the sync record's account fields: name,
     * password, nickname, email and phone. Nothing is mapped or derived, and no local fields are
     * set.
     */
    public static  AppToGatewaySyncDataEntity getAppToGatewaySyncDataEntity(SHBaseDefine.AppToGatewaySynDataInfo appToGatewaySynDataInfo){
        AppToGatewaySyncDataEntity appToGatewaySyncDataEntity = new AppToGatewaySyncDataEntity();
        appToGatewaySyncDataEntity.setUsename(appToGatewaySynDataInfo.getUsename());
        appToGatewaySyncDataEntity.setPassword(appToGatewaySynDataInfo.getPassword());
        appToGatewaySyncDataEntity.setNickname(appToGatewaySynDataInfo.getUserNickName());
        appToGatewaySyncDataEntity.setEmail(appToGatewaySynDataInfo.getEmail());
        appToGatewaySyncDataEntity.setPhone(appToGatewaySynDataInfo.getUserPhone());


        return appToGatewaySyncDataEntity;
    }
}
