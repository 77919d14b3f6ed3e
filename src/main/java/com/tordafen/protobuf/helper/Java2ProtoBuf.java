/*
 * Converts database entity objects into SHBaseDefine protobuf messages through static builder
 * methods. The entities covered are infrared learning records, devices, inner rooms, groups, scene
 * modes, rooms, room shares, message settings and gateway sync data. Composite converters call
 * smaller ones: a room share pulls in device and scene lists, and a scene mode pulls in its terms,
 * actions, bound devices and, in auto mode, its time period. Integer codes are turned into
 * protobuf enums by switch mappers keyed on DBConstant values. The device, infrared, group,
 * inner-room and scene mappers throw IllegalArgumentException on an unknown code, while the room,
 * share and notification mappers substitute a default. The class holds no fields, so its methods
 * can be called in any order.
 */
package com.tordafen.protobuf.helper;

import com.tordafen.DB.entity.AppMessageConfigEntity;
import com.tordafen.DB.entity.AppToGatewaySyncDataEntity;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.GroupEntity;
import com.tordafen.DB.entity.InfraredLearnDetailEntity;
import com.tordafen.DB.entity.InfraredLearnEntity;
import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.DB.entity.SceneModeActionEntity;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.DB.entity.SceneModeTermEntity;
import com.tordafen.DB.entity.SeqNoEntity;
import com.tordafen.DB.entity.TimePeriodEntity;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 将实体数据转换成protobuf对象
 */
public class Java2ProtoBuf {

    /**
     * Builds the full learned-remote message: the detail rows first, then the header fields. An
     * unknown infrared type code in the entity aborts the whole conversion with
     * IllegalArgumentException from getInfraredType.
     */
    public static SHBaseDefine.InfraredLearnInfo getInfraredLearnInfo(InfraredLearnEntity
            infraredLearnEntity) {

        // Starting from the builder returned by getDetailInfoListList means the repeated detail
        // entries are already in place. The scalar setters below only add to that same builder, so
        // entry order follows the entity's detail list. A null detail list fails here before any
        // header field is read.
        SHBaseDefine.InfraredLearnInfo.Builder builder = getDetailInfoListList(infraredLearnEntity
                .getInfraredLearnDetailList());

        // Protobuf builders reject null for string setters, so the entity's name and image URL
        // must be non-null or this chain throws NullPointerException.
        SHBaseDefine.InfraredLearnInfo infraredLearnInfo = builder.setLearnId(infraredLearnEntity
                .getLearnId())
                .setLearnName(infraredLearnEntity.getLearnName())
                .setInfraredType(getInfraredType(infraredLearnEntity.getInfraredType()))
                .setInfraredFid(infraredLearnEntity.getInfraredFid())
                .setTotalLevels(infraredLearnEntity.getTotalLevels())
                .setBackimgUrl(infraredLearnEntity.getBackImgUrl()
                        )
                .build();

        return infraredLearnInfo;
    }


    /**
     * Maps a stored infrared device type code to the protobuf enum, one DBConstant case per enum
     * constant. The same mapper serves both learned-remote records and DeviceEntity rows.
     */
    public static SHBaseDefine.InfraredDeviceType getInfraredType(int infraredType) {

        // The null start value never escapes: every case assigns a constant and the default
        // throws, so the method returns a non-null enum or does not return at all.
        SHBaseDefine.InfraredDeviceType infraredDeviceType = null;

        switch (infraredType) {
            case DBConstant.INFRARED_DEVICE_TYPE_MULTI:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_MULTI;
                break;

            case DBConstant.INFRARED_DEVICE_TYPE_AC:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_AC;
                break;

            case DBConstant.INFRARED_DEVICE_TYPE_ACL:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_ACL;
                break;

            case DBConstant.INFRARED_DEVICE_TYPE_DVD:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_DVD;
                break;

            case DBConstant.INFRARED_DEVICE_TYPE_FAN:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_FAN;
                break;

            case DBConstant.INFRARED_DEVICE_TYPE_IPTV:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_IPTV;
                break;

            case DBConstant.INFRARED_DEVICE_TYPE_STB:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STB;
                break;

            case DBConstant.INFRARED_DEVICE_TYPE_TV:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_TV;
                break;

            case DBConstant.INFRARED_DEVICE_TYPE_LIGHT:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_LIGHT;
                break;

            case DBConstant.INFRARED_DEVICE_TYPE_STEREO:
                infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STEREO;
                break;

            // Unknown codes are not mapped to a fallback. The exception message carries the
            // offending number, for example "cause by 99", so a bad row can be traced from the
            // log.
            default:
                throw new IllegalArgumentException("getInfraredDeviceType is illegal," +
                        "cause by " + infraredType);
        }

        return infraredDeviceType;
    }

    /**
     * Creates a fresh InfraredLearnInfo builder and pre-fills only its repeated detail list. The
     * caller is expected to set the remaining fields on the returned builder and then build it.
     * The list must be non-null because size() is called without a guard; an empty list yields a
     * builder with no detail entries.
     */
    public static SHBaseDefine.InfraredLearnInfo.Builder getDetailInfoListList(List<InfraredLearnDetailEntity>
                                                                                       InfraredLearnDetailList) {

        SHBaseDefine.InfraredLearnInfo.Builder builder = SHBaseDefine.InfraredLearnInfo
                .newBuilder();

        // Walking by index appends entries in list order, so entry i of the message is entry i of
        // the entity list. Each entry goes through getInfraredLearnDetailInfo, and any bad status
        // or button code in one row stops the whole loop.
        for (int i = 0; i < InfraredLearnDetailList.size(); i++) {
            builder.addDetailInfoList(getInfraredLearnDetailInfo(InfraredLearnDetailList.get(i)));
        }

        return builder;
    }

    /**
     * Converts one learned button row into its protobuf form, copying ids, coordinates and the
     * infrared code directly. It routes the two coded fields through their mappers.
     */
    public static SHBaseDefine.InfraredLearnDetailInfo getInfraredLearnDetailInfo(InfraredLearnDetailEntity
                                                                                          infraredLearnDetailEntity) {
        // Learn status and button function are stored as ints and translated here. Either mapper
        // throws IllegalArgumentException on an unknown value, so a single malformed button row
        // prevents the parent InfraredLearnInfo from being built.
        SHBaseDefine.InfraredLearnDetailInfo infraredLearnDetailInfo = SHBaseDefine
                .InfraredLearnDetailInfo.newBuilder()
                .setLearnDetailId(infraredLearnDetailEntity.getLearnDetailId())
                .setLearnId(infraredLearnDetailEntity.getLearnId())
                .setButtonId(infraredLearnDetailEntity.getButtonId())
                .setInfraredLno(infraredLearnDetailEntity.getInfraredLno())
                .setInfraredCode(infraredLearnDetailEntity.getInfraredCode())
                .setLocationX(infraredLearnDetailEntity.getLocationX())
                .setLocationY(infraredLearnDetailEntity.getLocationY())
                .setLearnStatus(getInfraredLearnStatus(infraredLearnDetailEntity.getLearnStatus()))
                .setButtonFunction(getInfraredButtonFunction(infraredLearnDetailEntity
                        .getInfraredButtonFunction()))
                .build();
        return infraredLearnDetailInfo;
    }

    /**
     * Translates a stored button function code into InfraredButtonFunction. The literal 0 is
     * accepted besides the named DBConstant values. A value that matches neither throws
     * IllegalArgumentException rather than defaulting.
     */
    public static SHBaseDefine.InfraredButtonFunction getInfraredButtonFunction(int learnStatus) {
        SHBaseDefine.InfraredButtonFunction learnStatusType;
        switch (learnStatus) {
            // Java rejects duplicate case labels, so none of the DBConstant button function
            // constants below can equal 0. A stored 0 is therefore a distinct input that this
            // switch also reports as the OPEN function, the same result as
            // INFRARED_BUTTON_FUNCTION_OPEN.
            case 0:
                learnStatusType = SHBaseDefine.InfraredButtonFunction
                        .INFRARED_BUTTON_FUNCTION_OPEN;
                break;

            case DBConstant.INFRARED_BUTTON_FUNCTION_CLOSE:
                learnStatusType = SHBaseDefine.InfraredButtonFunction
                        .INFRARED_BUTTON_FUNCTION_CLOSE;
                break;

            case DBConstant.INFRARED_BUTTON_FUNCTION_OPEN:
                learnStatusType = SHBaseDefine.InfraredButtonFunction
                        .INFRARED_BUTTON_FUNCTION_OPEN;
                break;

            case DBConstant.INFRARED_BUTTON_FUNCTION_UP:
                learnStatusType = SHBaseDefine.InfraredButtonFunction
                        .INFRARED_BUTTON_FUNCTION_UP;
                break;

            case DBConstant.INFRARED_BUTTON_FUNCTION_DOWN:
                learnStatusType = SHBaseDefine.InfraredButtonFunction
                        .INFRARED_BUTTON_FUNCTION_DOWN;
                break;

            case DBConstant.INFRARED_BUTTON_FUNCTION_NORMAL:
                learnStatusType = SHBaseDefine.InfraredButtonFunction
                        .INFRARED_BUTTON_FUNCTION_NORMAL;
                break;


            // Anything else, such as a negative code, ends here.
            default:
                throw new IllegalArgumentException("infrared learn status is illegal," +
                        "cause by" + learnStatus);
        }
        return learnStatusType;
    }

    /**
     * Maps the three stored learning states (initial, unverified, verified) to the protobuf enum
     * and throws for any other value. No state is assumed when the code is missing or out of
     * range.
     */
    public static SHBaseDefine.InfraredLearnStatus getInfraredLearnStatus(int learnStatus) {
        SHBaseDefine.InfraredLearnStatus learnStatusType;
        switch (learnStatus) {
            case DBConstant.INFRARED_LEARN_STATUS_INIT:
                learnStatusType = SHBaseDefine.InfraredLearnStatus
                        .INFRARED_LEARN_STATUS_INIT;
                break;

            case DBConstant.INFRARED_LEARN_STATUS_UNVERIFIED:
                learnStatusType = SHBaseDefine.InfraredLearnStatus
                        .INFRARED_LEARN_STATUS_UNVERIFIED;
                break;

            case DBConstant.INFRARED_LEARN_STATUS_VERIFIED:
                learnStatusType = SHBaseDefine.InfraredLearnStatus
                        .INFRARED_LEARN_STATUS_VERIFIED;
                break;

            default:
                throw new IllegalArgumentException("infrared learn status is illegal," +
                        "cause by" + learnStatus);
        }
        return learnStatusType;
    }


    /**
     * Copies one DeviceEntity into a DeviceInfo. It combines plain field copies with a dozen enum
     * conversions, and any one of those can throw on a bad code. The result is reused by
     * getDeviceList, by the bound-device list of getSceneModeInfo, and indirectly by inner room
     * and room share messages.
     */
    public static SHBaseDefine.DeviceInfo getDeviceInfo(DeviceEntity deviceEntity) {

        // Several protobuf fields come from differently named entity getters: roomId comes from
        // getLocationId, descrip from getDescription, rgbLightness from getColorA, controlGroupTag
        // from getGroupTag, currentRgbFlashMode from getFlashMode and parentNodeMac from
        // getParentMac. The stored IP address string is parsed with Long.parseLong, so it must
        // hold a plain decimal number. "3232235777" becomes 3232235777L, while a dotted form or
        // null throws NumberFormatException. All five switch channels share
        // getDeviceSwitchStatusType. rfTokenStatus is resolved by the generated enum's own valueOf
        // instead of a DBConstant switch, so the stored value must match the protobuf definition
        // directly.
        SHBaseDefine.DeviceInfo deviceInfo = SHBaseDefine.DeviceInfo.newBuilder()
                .setDeviceId(deviceEntity.getDeviceId())
                .setHotelId(deviceEntity.getHotelId())
                .setFloorId(deviceEntity.getFloorId())
                .setGatewayId(deviceEntity.getGatewayId())
                .setRoomId(deviceEntity.getLocationId())
                .setSuitId(deviceEntity.getSuitId())
                .setInnerRoomId(deviceEntity.getInnerRoomId())
                .setInnerRoomName(deviceEntity.getInnerRoomName())
                .setDeviceName(deviceEntity.getDeviceName())
                .setDescrip(deviceEntity.getDescription())
                .setDeviceCategory(getDeviceCategory(deviceEntity.getDeviceCategory()))
                .setDeviceType(getDeviceType(deviceEntity.getDeviceType()))
                .setPn(deviceEntity.getPn())
                .setSn(deviceEntity.getSn())
                .setMac(deviceEntity.getMac())
                .setIpAddress(Long.parseLong(deviceEntity.getIpAddress()))
                .setControlGroupId(deviceEntity.getControlGroupId())
                .setSendType(getInfraredSendType(deviceEntity.getSendType()))
                .setInfraredType(getInfraredType(deviceEntity.getInfraredType()))
                .setInfraredFid(deviceEntity.getInfraredFid())
                .setInfraredMatchUserId(deviceEntity.getInfraredMatchUserId())
                .setInfraredSquency(deviceEntity.getInfraredSquency())
                .setTotalLevels(deviceEntity.getTotalLevels())
                .setResetInfraredLno(deviceEntity.getResetInfraredLno())
                .setCategorySeqno(deviceEntity.getCategorySeqNo())
                .setInnerRoomSeqno(deviceEntity.getInnerRoomSeqNo())
                .setRotateAngle(deviceEntity.getRotateAngle())
                .setStatus(getDeviceStatusType(deviceEntity.getDeviceStatusType()))
                .setWorkStatus(getDeviceWorkStatusType(deviceEntity.getDeviceWorkStatusType()))
                .setDeviceStatus(getDeviceHistoryStatusType(deviceEntity.getDeviceHistoryStatusType()))
                .setSwitch1Status(getDeviceSwitchStatusType(deviceEntity.getSwitch1Status()))
                .setSwitch2Status(getDeviceSwitchStatusType(deviceEntity.getSwitch2Status()))
                .setSwitch3Status(getDeviceSwitchStatusType(deviceEntity.getSwitch3Status()))
                .setSwitch4Status(getDeviceSwitchStatusType(deviceEntity.getSwitch4Status()))
                .setSwitch5Status(getDeviceSwitchStatusType(deviceEntity.getSwitch5Status()))
                .setLightness(deviceEntity.getLightness())
                .setColorTemperature(deviceEntity.getColorTemperature())
                .setColorR(deviceEntity.getColorR())
                .setColorG(deviceEntity.getColorG())
                .setColorB(deviceEntity.getColorB())
                .setRgbLightness(deviceEntity.getColorA())
                .setControlGroupTag(deviceEntity.getGroupTag())
                .setRfTokenStatus(SHBaseDefine.RfTokenStatus.valueOf(deviceEntity.getRfTokenStatus()               ))
                .setCurrentRgbFlashMode(deviceEntity.getFlashMode())
                .setSense(deviceEntity.getSense())
                .setTemperature(deviceEntity.getTemperature())
                .setHumidity(deviceEntity.getHumidity())
                .setAirQuality(deviceEntity.getAirQuality())
                .setMountTime(deviceEntity.getMountTime())
                .setParentNodeMac(deviceEntity.getParentMac())
                .setVibrationStrength(deviceEntity.getVibrationStrength())
                .setVibrationFrequency(deviceEntity.getVibrationFrequency())
                .setVibrationMode(deviceEntity.getVibrationMode())
                .build();

        // The returned message is immutable; a later change to the entity does not alter it.
        return deviceInfo;
    }


    /**
     * Only the connected and disconnected codes are accepted. Any other stored work status throws
     * instead of being treated as disconnected.
     */
    public static SHBaseDefine.DeviceWorkStatusType getDeviceWorkStatusType(int deviceWorkStatus) {
        SHBaseDefine.DeviceWorkStatusType deviceWorkStatusType = null;
        switch (deviceWorkStatus) {
            case DBConstant.DEVICE_WORK_STATUS_DISCONNECTED:
                deviceWorkStatusType = SHBaseDefine.DeviceWorkStatusType
                        .DEVICE_WORK_STATUS_DISCONNECTED;
                break;

            case DBConstant.DEVICE_WORK_STATUS_CONNECTED:
                deviceWorkStatusType = SHBaseDefine.DeviceWorkStatusType
                        .DEVICE_WORK_STATUS_CONNECTED;
                break;

            default:
                throw new IllegalArgumentException("getDeviceWorkStatusType is illegal," +
                        "cause by " + deviceWorkStatus);
        }
        return deviceWorkStatusType;
    }

    /**
     * Five stored device status codes are recognised: four DBConstant values plus the literal 4.
     * Every other code throws IllegalArgumentException.
     */
    public static SHBaseDefine.DeviceStatusType getDeviceStatusType(int deviceStatus) {
        SHBaseDefine.DeviceStatusType deviceStatusType = null;
        switch (deviceStatus) {
            case DBConstant.DEVICE_STATUS_INVALID:
                deviceStatusType = SHBaseDefine.DeviceStatusType
                        .DEVICE_STATUS_INVALID;
                break;

            case DBConstant.DEVICE_STATUS_VALID:
                deviceStatusType = SHBaseDefine.DeviceStatusType
                        .DEVICE_STATUS_VALID;
                break;

            case DBConstant.DEVICE_STATUS_MOUNT:
                deviceStatusType = SHBaseDefine.DeviceStatusType
                        .DEVICE_STATUS_MOUNT;
                break;

            case DBConstant.DEVICE_STATUS_EXPIRED:
                deviceStatusType = SHBaseDefine.DeviceStatusType.DEVICE_STATUS_EXPIRED;
                break;

            // Since duplicate case labels do not compile, 4 cannot equal any of the four
            // DBConstant status constants above. Code 4 is therefore always reported as
            // DEVICE_STATUS_LOW_POWER.
            case 4:
                deviceStatusType = SHBaseDefine.DeviceStatusType.DEVICE_STATUS_LOW_POWER;
                break;

            default:
                throw new IllegalArgumentException("getDeviceStatusType is illegal," +
                        "cause by " + deviceStatus);
        }
        return deviceStatusType;
    }


    /**
     * Maps the infrared send mode of a device (online, offline or learn) and throws for anything
     * else. getDeviceInfo calls it for every device, not just infrared ones, so non-infrared rows
     * must still store one of these three codes.
     */
    public static SHBaseDefine.InfraredSendType getInfraredSendType(int sendType) {
        SHBaseDefine.InfraredSendType infraredSendType = null;
        switch (sendType) {
            case DBConstant.INFRARED_SEND_TYPE_ONLINE:
                infraredSendType = SHBaseDefine.InfraredSendType.
                        INFRARED_SEND_TYPE_ONLINE;
                break;

            case DBConstant.INFRARED_SEND_TYPE_OFFLINE:
                infraredSendType = SHBaseDefine.InfraredSendType.
                        INFRARED_SEND_TYPE_OFFLINE;
                break;

            case DBConstant.INFRARED_SEND_TYPE_LEARN:
                infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_LEARN;
                break;
            default:
                throw new IllegalArgumentException("getInfraredSendType is illegal," +
                        "cause by " + sendType);
        }

        return infraredSendType;
    }

    /**
     * Central device type table, used both for individual devices and for groups via getGroupInfo.
     * Each DBConstant code maps one-to-one onto the enum constant of the same name. A type added
     * to DBConstant without a matching case here makes every device or group of that type fail
     * conversion.
     */
    public static SHBaseDefine.DeviceType getDeviceType(int deviceType) {
        SHBaseDefine.DeviceType type;

        // Each case label must be a distinct compile-time constant, so two DBConstant device types
        // sharing one number would stop this class from compiling. The table is in that sense
        // checked for collisions at build time.
        switch (deviceType) {
            case DBConstant.DEVICE_TYPE_ALL:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ALL;
                break;

            case DBConstant.DEVICE_TYPE_ZB_CURRENT_BOX:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_CURRENT_BOX;
                break;

            case DBConstant.DEVICE_TYPE_ZB_LIGHT_BULB:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_LIGHT_BULB;
                break;

            case DBConstant.DEVICE_TYPE_ZB_LIGHT_SPOTLIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_LIGHT_SPOTLIGHT;
                break;

            case DBConstant.DEVICE_TYPE_ZB_LIGHT_DOWNLIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_LIGHT_DOWNLIGHT;
                break;

            case DBConstant.DEVICE_TYPE_ZB_LIGHT_WALMART_SPOTLIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_LIGHT_WALMART_SPOTLIGHT;
                break;

            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_BULB:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_RGB_BULB;
                break;

            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_BULB:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_LIGHT_RGB_BULB;
                break;

            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_SPOTLIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_LIGHT_RGB_SPOTLIGHT;
                break;

            case DBConstant.DEVICE_TYPE_ZB_LIGHT_RGB_DOWNLIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_LIGHT_RGB_DOWNLIGHT;
                break;

            case DBConstant.DEVICE_TYPE_PLUG_GATEWAY:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_PLUG_GATEWAY;
                break;

            case DBConstant.DEVICE_TYPE_YU_CURRENT_BOX:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_CURRENT_BOX;
                break;

            case DBConstant.DEVICE_TYPE_YU_LIGHT_BULB:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_BULB;
                break;

            case DBConstant.DEVICE_TYPE_YU_LIGHT_SPOTLIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_SPOTLIGHT;
                break;

            case DBConstant.DEVICE_TYPE_YU_LIGHT_DOWNLIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_DOWNLIGHT;
                break;

            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT;
                break;

            case DBConstant.DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT;
                break;

            case DBConstant.DEVICE_TYPE_SOCKET_GATEWAY:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_SOCKET_GATEWAY;
                break;

            case DBConstant.DEVICE_TYPE_WINDOW:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_WINDOW;
                break;

            case DBConstant.DEVICE_TYPE_CURTAIN:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_CURTAIN;
                break;

            case DBConstant.DEVICE_TYPE_AIR_CONDITIONED:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_AIR_CONDITIONED;
                break;

            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_A:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_FREECONTROL_QUAD_A;
                break;

            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_B:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_FREECONTROL_QUAD_B;
                break;

            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_C:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_FREECONTROL_QUAD_C;
                break;

            case DBConstant.DEVICE_TYPE_FREECONTROL_QUAD_D:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_FREECONTROL_QUAD_D;
                break;

            case DBConstant.DEVICE_TYPE_433:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_433;
                break;

            case DBConstant.DEVICE_TYPE_STEREO:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_STEREO;
                break;

            case DBConstant.DEVICE_TYPE_FAN:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_FAN;
                break;

            case DBConstant.DEVICE_TYPE_INFRARED:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_INFRARED;
                break;

            case DBConstant.DEVICE_TYPE_SENSER_TEMPERATURE:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_SENSER_TEMPERATURE;
                break;

            case DBConstant.DEVICE_TYPE_SENSER_HUMIDITY:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_SENSER_HUMIDITY;
                break;

            case DBConstant.DEVICE_TYPE_SENSER_AIR_QUALITY:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_SENSER_AIR_QUALITY;
                break;

            case DBConstant.DEVICE_TYPE_SENSER_RAINWATER:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_SENSER_RAINWATER;
                break;

            case DBConstant.DEVICE_TYPE_SENSER_LIGHT:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_SENSER_LIGHT;
                break;

            case DBConstant.DEVICE_TYPE_SENSER_RADAR:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_SENSER_RADAR;
                break;

            case DBConstant.DEVICE_TYPE_SENSER_DOOR:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_SENSER_DOOR;
                break;

            case DBConstant.DEVICE_TYPE_SENSER_FIRE:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_SENSER_FIRE;
                break;

            case DBConstant.DEVICE_TYPE_LOCK:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_LOCK;
                break;

            case DBConstant.DEVICE_TYPE_ZB_SWITCH_SINGLE:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_SWITCH_SINGLE;
                break;

            case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_A:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_SWITCH_DUAL_A;
                break;

            case DBConstant.DEVICE_TYPE_ZB_SWITCH_DUAL_B:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_ZB_SWITCH_DUAL_B;
                break;

            case DBConstant.DEVICE_TYPE_YU_SWITCH_SINGLE:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_SWITCH_SINGLE;
                break;

            case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_A:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_SWITCH_DUAL_A;
                break;

            case DBConstant.DEVICE_TYPE_YU_SWITCH_DUAL_B:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_SWITCH_DUAL_B;
                break;

            case DBConstant.DEVICE_TYPE_TOY_MASTURBATION_CUP:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_TOY_MASTURBATION_CUP;
                break;

            case DBConstant.DEVICE_TYPE_TOY_MASSAGE_STICK:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_TOY_MASSAGE_STICK;
                break;

            case DBConstant.DEVICE_TYPE_TOY_VIBRATOR:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_TOY_VIBRATOR;
                break;

            case DBConstant.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY;
                break;

            case DBConstant.DEVICE_TYPE_YU_PLUG_SECOND_GATEWAY:
                type = SHBaseDefine.DeviceType.DEVICE_TYPE_YU_PLUG_SECOND_GATEWAY;
                break;


            // An unrecognised type code, for example a newly introduced hardware type, surfaces
            // here as IllegalArgumentException naming the code.
            default:
                throw new IllegalArgumentException("getDeviceType is illegal," +
                        "cause by " + deviceType);
        }
        return type;
    }


    /**
     * Maps the broader device category code, which getDeviceInfo sets alongside the finer device
     * type. The two are converted independently, so a row can carry a category and type that do
     * not correspond, and this method will not notice. Unknown categories throw.
     */
    public static SHBaseDefine.DeviceCategory getDeviceCategory(int deviceCategory) {
        SHBaseDefine.DeviceCategory category;
        switch (deviceCategory) {
            case DBConstant.DEVICE_CATEGORY_ALL:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_ALL;
                break;

            case DBConstant.DEVICE_CATEGORY_ZB_CURRENT_BOX:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_ZB_CURRENT_BOX;
                break;

            case DBConstant.DEVICE_CATEGORY_ZB_SWITCH:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_ZB_SWITCH;
                break;

            case DBConstant.DEVICE_CATEGORY_ZB_LIGHT:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_ZB_LIGHT;
                break;

            case DBConstant.DEVICE_CATEGORY_MAIN_GATEWAY:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_MAIN_GATEWAY;
                break;

            case DBConstant.DEVICE_CATEGORY_YU_LIGHT:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_YU_LIGHT;
                break;

            case DBConstant.DEVICE_CATEGORY_YU_SWITCH:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_YU_SWITCH;
                break;

            case DBConstant.DEVICE_CATEGORY_YU_CURRENT_BOX:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_YU_CURRENT_BOX;
                break;

            case DBConstant.DEVICE_CATEGORY_WINDOW:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_WINDOW;
                break;

            case DBConstant.DEVICE_CATEGORY_CURTAIN:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_CURTAIN;
                break;

            case DBConstant.DEVICE_CATEGORY_AIR_CONDITIONED:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_AIR_CONDITIONED;
                break;

            case DBConstant.DEVICE_CATEGORY_FREECONTROL:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_FREECONTROL;
                break;

            case DBConstant.DEVICE_CATEGORY_PERSONAL_TOY:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_PERSONAL_TOY;
                break;

            case DBConstant.DEVICE_CATEGORY_433:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_433;
                break;

            case DBConstant.DEVICE_CATEGORY_STEREO:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_STEREO;
                break;

            case DBConstant.DEVICE_CATEGORY_FAN:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_FAN;
                break;

            case DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_YU_SECOND_GATEWAY;
                break;

            case DBConstant.DEVICE_CATEGORY_INFRARED:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_INFRARED;
                break;

            case DBConstant.DEVICE_CATEGORY_SENSER:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_SENSER;
                break;

            case DBConstant.DEVICE_CATEGORY_LOCK:
                category = SHBaseDefine.DeviceCategory.DEVICE_CATEGORY_LOCK;
                break;

            default:
                throw new IllegalArgumentException("getDeviceCategory is illegal," +
                        "cause by " + deviceCategory);
        }
        return category;
    }

    /**
     * Converts the comparison operator stored on a scene term (none, equal, more, equal-or-more,
     * less, equal-or-less). getSceneModeTermInfo uses it to describe how the term's trigger value
     * is compared; unknown operators throw.
     */
    public static SHBaseDefine.TriggerType getTriggerType(int triggerType) {
        SHBaseDefine.TriggerType type;
        switch (triggerType) {
            case DBConstant.TRIGGER_TYPE_NONE:
                type = SHBaseDefine.TriggerType.TRIGGER_TYPE_NONE;
                break;

            case DBConstant.TRIGGER_TYPE_EQUAL:
                type = SHBaseDefine.TriggerType.TRIGGER_TYPE_EQUAL;
                break;

            case DBConstant.TRIGGER_TYPE_MORE:
                type = SHBaseDefine.TriggerType.TRIGGER_TYPE_MORE;
                break;

            case DBConstant.TRIGGER_TYPE_EQUAL_OR_MORE:
                type = SHBaseDefine.TriggerType.TRIGGER_TYPE_EQUAL_OR_MORE;
                break;

            case DBConstant.TRIGGER_TYPE_LESS:
                type = SHBaseDefine.TriggerType.TRIGGER_TYPE_LESS;
                break;

            case DBConstant.TRIGGER_TYPE_EQUAL_OR_LESS:
                type = SHBaseDefine.TriggerType.TRIGGER_TYPE_EQUAL_OR_LESS;
                break;

            default:
                throw new IllegalArgumentException("getTriggerType is illegal," +
                        "cause by " + triggerType);
        }
        return type;
    }

    /**
     * Shared by group and time-period conversion to say whether the referenced object ids denote
     * devices, groups or scene modes. Any other code throws, so a group or time period with a bad
     * object type cannot be sent.
     */
    public static SHBaseDefine.MemberObjectType getMemberObjectType(int memberObjectType) {

        SHBaseDefine.MemberObjectType type;
        switch (memberObjectType) {
            case DBConstant.MEMBER_OBJECT_TYPE_DEVICE:
                type = SHBaseDefine.MemberObjectType.MEMBER_OBJECT_TYPE_DEVICE;
                break;

            case DBConstant.MEMBER_OBJECT_TYPE_GROUP:
                type = SHBaseDefine.MemberObjectType.MEMBER_OBJECT_TYPE_GROUP;
                break;

            case DBConstant.MEMBER_OBJECT_TYPE_SCENE_MODE:
                type = SHBaseDefine.MemberObjectType.MEMBER_OBJECT_TYPE_SCENE_MODE;
                break;


            default:
                throw new IllegalArgumentException("getMemberObjectType is illegal," +
                        "cause by " + memberObjectType);
        }
        return type;
    }

    /**
     * Maps the usage status of a scene mode (invalid, valid, paused, expired). It throws on other
     * values instead of falling back to invalid.
     */
    public static SHBaseDefine.UsedStatusType getUsedStatusType(int usedStatusType) {
        SHBaseDefine.UsedStatusType type;

        switch (usedStatusType) {
            case DBConstant.USED_STATUS_INVALID:
                type = SHBaseDefine.UsedStatusType.USED_STATUS_INVALID;
                break;

            case DBConstant.USED_STATUS_VALID:
                type = SHBaseDefine.UsedStatusType.USED_STATUS_VALID;
                break;

            case DBConstant.USED_STATUS_PAUSE:
                type = SHBaseDefine.UsedStatusType.USED_STATUS_PAUSE;
                break;

            case DBConstant.USED_STATUS_EXPIRED:
                type = SHBaseDefine.UsedStatusType.USED_STATUS_EXPIRED;
                break;
            default:
                throw new IllegalArgumentException("getUsedStatusType is illegal," +
                        "cause by " + usedStatusType);
        }
        return type;
    }

    /**
     * One status table serves two places. getDeviceInfo uses it for a device's current history
     * status, and getSceneActionInfo uses it for the status an action applies. The six recognised
     * codes cover closed, open, flash, discolor and volume up or down; anything else throws.
     */
    public static SHBaseDefine.DeviceHistoryStatusType getDeviceHistoryStatusType
            (int deviceHistoryStatusType) {
        SHBaseDefine.DeviceHistoryStatusType type;

        switch (deviceHistoryStatusType) {
            case DBConstant.DEVICE_HISTORY_STATUS_CLOSED:
                type = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_CLOSED;
                break;

            case DBConstant.DEVICE_HISTORY_STATUS_OPEN:
                type = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_OPEN;
                break;

            case DBConstant.DEVICE_HISTORY_STATUS_FLASH:
                type = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_FLASH;
                break;

            case DBConstant.DEVICE_HISTORY_STATUS_DISCOLOR:
                type = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_DISCOLOR;
                break;

            case DBConstant.DEVICE_HISTORY_STATUS_VOL_UP:
                type = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_VOL_UP;
                break;

            case DBConstant.DEVICE_HISTORY_STATUS_VOL_DOWN:
                type = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_VOL_DOWN;
                break;

            default:
                throw new IllegalArgumentException("getDeviceHistoryStatusType is illegal," +
                        "cause by " + deviceHistoryStatusType);
        }
        return type;
    }

    /**
     * Applied five times per device, once for each switch channel. A row whose unused channels
     * hold a code outside closed, open or disconnected therefore fails as a whole.
     */
    public static SHBaseDefine.DeviceSwitchStatusType getDeviceSwitchStatusType
            (int deviceSwitchStatusType) {
        SHBaseDefine.DeviceSwitchStatusType type;

        switch (deviceSwitchStatusType) {
            case DBConstant.DEVICE_SWITCH_STATUS_CLOSED:
                type = SHBaseDefine.DeviceSwitchStatusType.DEVICE_SWITCH_STATUS_CLOSED;
                break;

            case DBConstant.DEVICE_SWITCH_STATUS_OPEN:
                type = SHBaseDefine.DeviceSwitchStatusType.DEVICE_SWITCH_STATUS_OPEN;
                break;

            case DBConstant.DEVICE_SWITCH_STATUS_DISCONNECTED:
                type = SHBaseDefine.DeviceSwitchStatusType.DEVICE_SWITCH_STATUS_DISCONNECTED;
                break;


            default:
                throw new IllegalArgumentException("getDeviceSwitchStatusType is illegal," +
                        "cause by " + deviceSwitchStatusType);
        }
        return type;
    }

    /**
     * Translates the edit, add and delete codes into MemberChangeType. No caller appears among the
     * converters in this class; unknown codes throw.
     */
    public static SHBaseDefine.MemberChangeType getMemberChangeType(int memberChangeType) {
        SHBaseDefine.MemberChangeType type = null;
        switch (memberChangeType) {
            case DBConstant.MEMBER_CHANGE_TYPE_EDIT:
                type = SHBaseDefine.MemberChangeType.MEMBER_CHANGE_TYPE_EDIT;
                break;
            case DBConstant.MEMBER_CHANGE_TYPE_ADD:
                type = SHBaseDefine.MemberChangeType.MEMBER_CHANGE_TYPE_ADD;
                break;
            case DBConstant.MEMBER_CHANGE_TYPE_DEL:
                type = SHBaseDefine.MemberChangeType.MEMBER_CHANGE_TYPE_DEL;
                break;
            default:
                throw new IllegalArgumentException("getMemberChangeType is illegal," +
                        "cause by " + memberChangeType);
        }
        return type;
    }

    /**
     * Maps a group member kind (endpoint, free paste or free controller) and throws for other
     * values. The parameter name aside, the input is compared only against the GROUP_MEMBER
     * constants.
     */
    public static SHBaseDefine.GroupMemberType getGroupMemberType(int roomMemberType) {
        SHBaseDefine.GroupMemberType type = null;
        switch (roomMemberType) {
            case DBConstant.GROUP_MEMBER_ENDPOINT:
                type = SHBaseDefine.GroupMemberType.GROUP_MEMBER_ENDPOINT;
                break;

            case DBConstant.GROUP_MEMBER_FREE_PASTE:
                type = SHBaseDefine.GroupMemberType.GROUP_MEMBER_FREE_PASTE;
                break;

            case DBConstant.GROUP_MEMBER_FREE_CONTROLLER:
                type = SHBaseDefine.GroupMemberType.GROUP_MEMBER_FREE_CONTROLLER;
                break;

            default:
                throw new IllegalArgumentException("getGroupMemberType is illegal," +
                        "cause by " + roomMemberType);
        }
        return type;
    }



    /**
     * Uses the same four GROUP_STATUS constants and returns the same GroupStatusType values as
     * getGroupStatus. For any input, including an unknown one that throws, the two methods behave
     * identically.
     */
    public static SHBaseDefine.GroupStatusType getGroupMemberStatus(int roomMemberStatus) {
        SHBaseDefine.GroupStatusType type = null;
        switch (roomMemberStatus) {
            case DBConstant.GROUP_STATUS_INVALID:
                type = SHBaseDefine.GroupStatusType.GROUP_STATUS_INVALID;
                break;

            case DBConstant.GROUP_STATUS_VALID:
                type = SHBaseDefine.GroupStatusType.GROUP_STATUS_VALID;
                break;

            case DBConstant.GROUP_STATUS_PAUSE:
                type = SHBaseDefine.GroupStatusType.GROUP_STATUS_PAUSE;
                break;

            case DBConstant.GROUP_STATUS_EXPIRED:
                type = SHBaseDefine.GroupStatusType.GROUP_STATUS_EXPIRED;
                break;
            default:
                throw new IllegalArgumentException("getGroupStatusType is illegal," +
                        "cause by " + roomMemberStatus);
        }
        return type;
    }

    /**
     * Builds an inner room with its device list attached. Devices are converted through
     * getDeviceList, so a null or empty entity list yields a room with no devices, while a
     * malformed device row makes the whole inner room fail.
     */
    public static SHBaseDefine.InnerRoomInfo getInnerRoomInfo(InnerRoomEntity innerRoomEntity) {
        SHBaseDefine.InnerRoomInfo innerRoomInfo = SHBaseDefine.InnerRoomInfo.newBuilder()
                .setInnerRoomId(innerRoomEntity.getInnerRoomId())
                .setRoomId(innerRoomEntity.getLocationId())
                .setInnerRoomName(innerRoomEntity.getInnerRoomName())
                .setSeqNo(innerRoomEntity.getSequenceNo())
                .setInnerRoomStatus(getInnerRoomStatus(innerRoomEntity.getInnerRoomStatus()))
                .addAllDeviceInfoList(getDeviceList(innerRoomEntity.getDeviceInfoList()))
                .build();

        return innerRoomInfo;
    }

    /**
     * Maps the four inner room states onto the protobuf enum. Unlike the room-level status mapper,
     * an unknown value throws here instead of defaulting to invalid.
     */
    public static SHBaseDefine.InnerRoomStatusType getInnerRoomStatus(int innerRoomStatus) {
        SHBaseDefine.InnerRoomStatusType type;
        switch (innerRoomStatus) {
            case DBConstant.INNER_ROOM_STATUS_INVALID:
                type = SHBaseDefine.InnerRoomStatusType.INNER_ROOM_STATUS_INVALID;
                break;
            case DBConstant.INNER_ROOM_STATUS_VALID:
                type = SHBaseDefine.InnerRoomStatusType.INNER_ROOM_STATUS_VALID;
                break;
            case DBConstant.INNER_ROOM_STATUS_PAUSE:
                type = SHBaseDefine.InnerRoomStatusType.INNER_ROOM_STATUS_PAUSE;
                break;
            case DBConstant.INNER_ROOM_STATUS_EXPIRED:
                type = SHBaseDefine.InnerRoomStatusType.INNER_ROOM_STATUS_EXPIRED;
                break;
            default:
                throw new IllegalArgumentException("getInnerRoomStatus is illegal," +
                        "cause by " + innerRoomStatus);
        }
        return type;
    }

    /**
     * Converts a list of device entities, keeping their order. It returns a new ArrayList, so
     * callers may pass the result straight to the protobuf addAll methods.
     */
    public static Iterable<? extends SHBaseDefine.DeviceInfo> getDeviceList(List<DeviceEntity> deviceInfoList) {
        List<SHBaseDefine.DeviceInfo> deviceInfos = new ArrayList<SHBaseDefine.DeviceInfo>();
        // A null list is treated like an empty one, so callers such as inner rooms and shares need
        // not check whether devices were loaded.
        if (deviceInfoList == null || deviceInfoList.size() == 0) {
            return deviceInfos;
        }
        for (DeviceEntity deviceEntity : deviceInfoList) {
            SHBaseDefine.DeviceInfo deviceInfo = getDeviceInfo(deviceEntity);
            deviceInfos.add(deviceInfo);
        }
        return deviceInfos;
    }

    /**
     * Scene counterpart of getDeviceList: null or empty input gives an empty list, and otherwise
     * each scene is converted in order through getSceneModeInfo. That call recursively converts
     * each scene's terms, actions, devices and time period.
     */
    public static Iterable<? extends SHBaseDefine.SceneModeInfo> getSceneMode(List<SceneModeEntity> sceneInfoList) {
        List<SHBaseDefine.SceneModeInfo> sceneInfos = new ArrayList<SHBaseDefine.SceneModeInfo>();
        if (sceneInfoList == null || sceneInfoList.size() == 0) {
            return sceneInfos;
        }
        for (SceneModeEntity sceneModeEntity : sceneInfoList) {
            SHBaseDefine.SceneModeInfo deviceInfo = getSceneModeInfo(sceneModeEntity);
            sceneInfos.add(deviceInfo);
        }
        return sceneInfos;
    }

    /**
     * Builds a group message, converting device type, status, switch state and member object type
     * through the throwing mappers. The object id list is copied with addAll, and protobuf's
     * addAll rejects a null list or null elements with NullPointerException, so the entity must
     * supply a non-null list.
     */
    public static SHBaseDefine.GroupInfo getGroupInfo(GroupEntity groupEntity) {
        SHBaseDefine.GroupInfo groupInfo = SHBaseDefine.GroupInfo.newBuilder()
                .setGroupId(groupEntity.getGroupId())
                .setGroupName(groupEntity.getGroupName())
                .setRoomId(groupEntity.getLocationId())
                .setMac(groupEntity.getMac())
                .setDeviceType(getDeviceType(groupEntity.getDeviceType()))
                .setGroupStatus(getGroupStatus(groupEntity.getGroupStatus()))
                .setSwitchStatus(getSwitchStatus(groupEntity.getGroupSwitchStatus()))
                .setObjectType(getMemberObjectType(groupEntity.getObjectType()))
                .addAllObjectIdList(groupEntity.getObjectIdList())
                .build();

        return groupInfo;
    }

    /**
     * Maps a group switch command (close, open or reverse). Reverse is a third state distinct from
     * the two plain ones, and unknown codes throw.
     */
    public static SHBaseDefine.GroupSwitchType getSwitchStatus(int roomSwitchStatus) {
        SHBaseDefine.GroupSwitchType type;
        switch (roomSwitchStatus) {
            case DBConstant.GROUP_SWITCH_TYPE_CLOSE:
                type = SHBaseDefine.GroupSwitchType.GROUP_SWITCH_TYPE_CLOSE;
                break;

            case DBConstant.GROUP_SWITCH_TYPE_OPEN:
                type = SHBaseDefine.GroupSwitchType.GROUP_SWITCH_TYPE_OPEN;
                break;

            case DBConstant.GROUP_SWITCH_TYPE_REVERSE:
                type = SHBaseDefine.GroupSwitchType.GROUP_SWITCH_TYPE_REVERSE;
                break;

            default:
                throw new IllegalArgumentException("getGroupSwitchType is illegal," +
                        "cause by " + roomSwitchStatus);
        }
        return type;
    }

    /**
     * Converts the group's own status as used by getGroupInfo. Only the four GROUP_STATUS codes
     * are accepted.
     */
    public static SHBaseDefine.GroupStatusType getGroupStatus(int roomStatus) {
        SHBaseDefine.GroupStatusType type;
        switch (roomStatus) {
            case DBConstant.GROUP_STATUS_INVALID:
                type = SHBaseDefine.GroupStatusType.GROUP_STATUS_INVALID;
                break;

            case DBConstant.GROUP_STATUS_VALID:
                type = SHBaseDefine.GroupStatusType.GROUP_STATUS_VALID;
                break;

            case DBConstant.GROUP_STATUS_PAUSE:
                type = SHBaseDefine.GroupStatusType.GROUP_STATUS_PAUSE;
                break;

            case DBConstant.GROUP_STATUS_EXPIRED:
                type = SHBaseDefine.GroupStatusType.GROUP_STATUS_EXPIRED;
                break;

            default:
                throw new IllegalArgumentException("getGroupStatusType is illegal," +
                        "cause by " + roomStatus);
        }
        return type;
    }

    /**
     * Maps how often a time period repeats: no repeat, daily, work week, weekend or custom. For
     * the custom case the actual schedule travels separately in customRepeatRate, which
     * getSceneTimePeriodInfo copies unchanged.
     */
    private static SHBaseDefine.RepeatRateType getSceneRepeatType(int repeatRate) {
        SHBaseDefine.RepeatRateType type;
        switch (repeatRate) {
            case DBConstant.REPEAT_RATE_NOREPEAT:
                type = SHBaseDefine.RepeatRateType.REPEAT_RATE_NOREPEAT;
                break;

            case DBConstant.REPEAT_RATE_REPEAT_DAILY:
                type = SHBaseDefine.RepeatRateType.REPEAT_RATE_REPEAT_DAILY;
                break;

            case DBConstant.REPEAT_RATE_REPEAT_WORKWEEK:
                type = SHBaseDefine.RepeatRateType.REPEAT_RATE_REPEAT_WORKWEEK;
                break;

            case DBConstant.REPEAT_RATE_REPEAT_WEEKEND:
                type = SHBaseDefine.RepeatRateType.REPEAT_RATE_REPEAT_WEEKEND;
                break;

            case DBConstant.REPEAT_RATE_REPEAT_CUSTOMIZE:
                type = SHBaseDefine.RepeatRateType.REPEAT_RATE_REPEAT_CUSTOMIZE;
                break;

            default:
                throw new IllegalArgumentException("getSceneRepeatType is illegal," +
                        "cause by " + repeatRate);
        }
        return type;
    }

    /**
     * Maps how a scene term combines with the others, AND or OR. There is no default, so a term
     * missing this code cannot be converted.
     */
    private static SHBaseDefine.TermRelationType getTermRelationType(int relationType) {
        SHBaseDefine.TermRelationType type;
        switch (relationType) {
            case DBConstant.TERM_RELATION_TYPE_AND:
                type = SHBaseDefine.TermRelationType.TERM_RELATION_TYPE_AND;
                break;

            case DBConstant.TERM_RELATION_TYPE_OR:
                type = SHBaseDefine.TermRelationType.TERM_RELATION_TYPE_OR;
                break;

            default:
                throw new IllegalArgumentException("getTermRelationType is illegal," +
                        "cause by " + relationType);
        }
        return type;
    }

    /**
     * Distinguishes automatic from manual scene modes. getSceneModeInfo compares the raw code
     * against ACTION_MODE_TYPE_AUTO as well, to decide whether a time period is attached.
     */
    private static SHBaseDefine.ActionModeType getActionModeType(int actionMode) {
        SHBaseDefine.ActionModeType type;
        switch (actionMode) {
            case DBConstant.ACTION_MODE_TYPE_AUTO:
                type = SHBaseDefine.ActionModeType.ACTION_MODE_TYPE_AUTO;
                break;

            case DBConstant.ACTION_MODE_TYPE_MANUAL:
                type = SHBaseDefine.ActionModeType.ACTION_MODE_TYPE_MANUAL;
                break;

            default:
                throw new IllegalArgumentException("getActionModeType is illegal," +
                        "cause by " + actionMode);
        }
        return type;
    }

    /**
     * Maps whether a scene's actions are currently running or not run; unknown values throw.
     */
    private static SHBaseDefine.ActionStatusType getSceneActionStatusType(int actionStatus) {
        SHBaseDefine.ActionStatusType type;
        switch (actionStatus) {
            case DBConstant.ACTION_STATUS_TYPE_UNRUN:
                type = SHBaseDefine.ActionStatusType.ACTION_STATUS_TYPE_UNRUN;
                break;

            case DBConstant.ACTION_STATUS_TYPE_RUNNING:
                type = SHBaseDefine.ActionStatusType.ACTION_STATUS_TYPE_RUNNING;
                break;

            default:
                throw new IllegalArgumentException("getSceneActionStatusType is illegal," +
                        "cause by " + actionStatus);
        }
        return type;
    }

    /**
     * Converts a scheduled time window for an object (device, group or scene mode, per
     * getMemberObjectType). Start and end times are copied as stored; only object type and repeat
     * rate are translated.
     */
    public static SHBaseDefine.TimePeriodInfo getSceneTimePeriodInfo(TimePeriodEntity
                                                                             timePeriodEntity) {
        SHBaseDefine.TimePeriodInfo timePeriodInfo = SHBaseDefine.TimePeriodInfo.newBuilder()
                .setTimePeriodId(timePeriodEntity.getTimePeriodId())
                .setRoomId(timePeriodEntity.getRoomId())
                .setObjectId(timePeriodEntity.getObjectId())
                .setObjectType(getMemberObjectType(timePeriodEntity.getMemberObjectType()))
                .setStartTime(timePeriodEntity.getStartTime())
                .setEndTime(timePeriodEntity.getEndTime())
                .setRepeatRate(getSceneRepeatType(timePeriodEntity.getRepeatRate()))
                .setCustomRepeatRate(timePeriodEntity.getCustomRepeatRate())
                .build();

        return timePeriodInfo;
    }

    /**
     * Converts one trigger condition of a scene. The device type is copied as a raw number into
     * deviceTypeId, not mapped through getDeviceType, so a device type code unknown to that table
     * still passes here.
     */
    public static SHBaseDefine.SceneModeTermInfo getSceneModeTermInfo(SceneModeTermEntity
                                                                              sceneModeTermEntity) {
        SHBaseDefine.SceneModeTermInfo sceneModeTermInfo = SHBaseDefine.SceneModeTermInfo
                .newBuilder()
                .setSceneModeTermId(sceneModeTermEntity.getSceneModeTermId())
                .setSceneModeId(sceneModeTermEntity.getSceneModeId())
                .setDeviceId(sceneModeTermEntity.getDeviceId())
                .setDeviceName(sceneModeTermEntity.getDeviceName())
                .setDeviceDescrip(sceneModeTermEntity.getDeviceDescrip())
                .setTriggerType(getTriggerType(sceneModeTermEntity.getTriggerType()))
                .setTriggerValue(sceneModeTermEntity.getTriggerValue())
                .setRelationType(getTermRelationType(sceneModeTermEntity.getRelationType()))
                .setDeviceTypeId(sceneModeTermEntity.getDeviceType())
                .build();

        return sceneModeTermInfo;
    }

    /**
     * Converts one scene action. As with terms, the device type is passed through as a raw id,
     * while the target device status goes through getDeviceHistoryStatusType and can throw.
     */
    public static SHBaseDefine.SceneModeActionInfo getSceneActionInfo(
            SceneModeActionEntity sceneModeActionEntity) {
        SHBaseDefine.SceneModeActionInfo sceneModeActionInfo = SHBaseDefine
                .SceneModeActionInfo.newBuilder()
                .setSceneModeActionId(sceneModeActionEntity.getSceneModeActionId())
                .setSceneModeId(sceneModeActionEntity.getSceneModeId())
                .setDeviceId(sceneModeActionEntity.getDeviceId())
                .setDeviceName(sceneModeActionEntity.getDeviceName())
                .setDeviceDescrip(sceneModeActionEntity.getDeviceDescrip())
                .setSeqNo(sceneModeActionEntity.getSeqNo())
                .setDeviceStatus(getDeviceHistoryStatusType(sceneModeActionEntity.getDeviceStatus()))
                .setInfraredLno(sceneModeActionEntity.getInfraredLno())
                .setInfraredSendCount(sceneModeActionEntity.getInfraredSendCount())
                .setDeviceTypeId(sceneModeActionEntity.getDeviceType())
                .build();

        return sceneModeActionInfo;
    }

    /**
     * Converts a scene's action entities in list order. Each element goes through
     * getSceneActionInfo.
     */
    private static Iterable<? extends SHBaseDefine.SceneModeActionInfo> getAllActionInfoList
            (List<SceneModeActionEntity> sceneModeActionList) {
        List<SHBaseDefine.SceneModeActionInfo> sceneModeActionInfoList = new ArrayList<SHBaseDefine
                .SceneModeActionInfo>();
        // Only null is short-circuited; an empty list simply skips the loop and gives the same
        // empty result.
        if (sceneModeActionList == null) {
            return sceneModeActionInfoList;
        }
        for (SceneModeActionEntity sceneModeActionEntity : sceneModeActionList) {
            sceneModeActionInfoList.add(getSceneActionInfo(sceneModeActionEntity));
        }
        return sceneModeActionInfoList;
    }

    /**
     * Same shape as the action list helper, but for trigger terms: null gives an empty list,
     * otherwise order is preserved.
     */
    private static Iterable<? extends SHBaseDefine.SceneModeTermInfo> getAllTermInfoList
            (List<SceneModeTermEntity> sceneModeTermList) {
        List<SHBaseDefine.SceneModeTermInfo> sceneModeTermInfoList = new ArrayList<SHBaseDefine
                .SceneModeTermInfo>();
        if (sceneModeTermList == null) {
            return sceneModeTermInfoList;
        }
        for (SceneModeTermEntity sceneModeTermEntity : sceneModeTermList) {
            sceneModeTermInfoList.add(getSceneModeTermInfo(sceneModeTermEntity));
        }
        return sceneModeTermInfoList;
    }

    /**
     * Assembles a full scene mode: header fields and status enums, the term and action lists, the
     * list of devices the scene touches, and for automatic scenes a time period. Any throwing
     * mapper inside these parts aborts the scene and, through getSceneMode, any share that
     * contains it. sceneModeType is resolved through the generated enum's valueOf, not a
     * DBConstant switch.
     */
    public static SHBaseDefine.SceneModeInfo getSceneModeInfo(SceneModeEntity sceneModeEntity) {
        SHBaseDefine.SceneModeInfo.Builder builder = SHBaseDefine.SceneModeInfo.newBuilder()
                .setSceneModeId(sceneModeEntity.getSceneModeId())
                .setRoomId(sceneModeEntity.getRoomId())
                .setSceneModeName(sceneModeEntity.getSceneModeName())
                .setIconName(sceneModeEntity.getIconName())
                .setHitIconName(sceneModeEntity.getHitIconName())
                .setStatus(getUsedStatusType(sceneModeEntity.getStatus()))
                .setSeqNo(sceneModeEntity.getSeqNo())
                .setActionMode(getActionModeType(sceneModeEntity.getActionMode()))
                .addAllTermInfoList(getAllTermInfoList(sceneModeEntity.getSceneModeTermList()))
                .addAllActionInfoList(getAllActionInfoList(sceneModeEntity.getSceneModeActionList()))
                .setActionStatus(getSceneActionStatusType(sceneModeEntity.getActionStatus()))
                .setCreated(sceneModeEntity.getCreated())
                .setSceneModeType(SHBaseDefine.SceneModeType.valueOf(sceneModeEntity.getSceneModeType()));
        // Bound devices are collected into a separate list, and a null entity list is skipped, so
        // a scene with no loaded devices still builds with an empty bulbDeviceInfoList.
        List<SHBaseDefine.DeviceInfo> list = new ArrayList<>();
        if (sceneModeEntity.getHasDeviceList() != null) {
            for (DeviceEntity de : sceneModeEntity.getHasDeviceList()) {
                list.add(getDeviceInfo(de));
            }
        }
        // Added after the loop so the whole list is appended in one call, in the entity's order.
        builder.addAllBulbDeviceInfoList(list);

        // 自动模式才带时间段信息
        if (sceneModeEntity.getActionMode() == DBConstant.ACTION_MODE_TYPE_AUTO) {
            // An automatic scene must carry a time period entity, because getSceneTimePeriodInfo
            // reads its fields without a null check. A manual scene leaves the field unset
            // whatever the entity holds.
            builder.setTimePeriodInfo(getSceneTimePeriodInfo(sceneModeEntity.getTimePeriodEntity()));
        }

        return builder.build();
    }

    /**
     * Pairs an object id with its sequence number; both are copied without translation.
     */
    public static SHBaseDefine.SeqNoInfo getSeqNoInfo(SeqNoEntity seqNoEntity) {
        SHBaseDefine.SeqNoInfo seqNoInfo = SHBaseDefine.SeqNoInfo.newBuilder()
                .setSeqNo(seqNoEntity.getSeqNo())
                .setInfoId(seqNoEntity.getInfoId())
                .build();

        return seqNoInfo;
    }


    /**
     * Builds a room message. Its coded fields (status, role, room type, shield status) use mappers
     * that fall back to a default instead of throwing, so an unusual stored value still produces a
     * message. shareEndTime is taken from getDeadLine, and the boolean isBindingZhaoYun becomes
     * BINDING when true and UNBOUND when false.
     */
    public static SHBaseDefine.RoomInfo getRoomInfo(RoomEntity roomEntity) {
        SHBaseDefine.RoomInfo roomInfo = SHBaseDefine.RoomInfo.newBuilder()
                .setRoomId(roomEntity.getRoomId())
                .setHotelId(roomEntity.getHotelId())
                .setFloorId(roomEntity.getFloorId())
                .setGatewayId(roomEntity.getGatewayId())
                .setRoomName(roomEntity.getRoomName())
                .setAdminId(roomEntity.getAdminId())
                .setStatus(getRoomStatusType(roomEntity.getStatus()))
                .setRoleType(getRoleType(roomEntity.getRoleType()))
                .setRoomType(getRoomType(roomEntity.getRoomType()))
                .setRoomPhone(roomEntity.getRoomPhone())
                .setEmail(roomEntity.getEmail())
                .setShieldStatus(getShieldStatus(roomEntity.getShieldStatus()))
                .setBackImageUrl(roomEntity.getBackImageUrl()
                        )
                .setDmLength(roomEntity.getDmLength())
                .setDmWidth(roomEntity.getDmWidth())
                .setGridsWidth(roomEntity.getGridsWidth())
                .setGridsLength(roomEntity.getGridsLength())
                .setAvatarUrl(roomEntity.getAvatarUrl()
                        )
                .setDescrip(roomEntity.getDescript())
                .setShareEndTime(roomEntity.getDeadLine())
                .setRoomIsyunbind(roomEntity
                        .isBindingZhaoYun() ? SHBaseDefine.BindingStateType
                        .BINDING_STATE_TYPE_BINDING
                        : SHBaseDefine.BindingStateType.BINDING_STATE_TYPE_UNBOUND)
                .build();

        return roomInfo;
    }

    /**
     * Accepts three shield states. Any other value, including an unset one, is reported as the
     * do-not-disturb-closed state.
     */
    private static SHBaseDefine.RoomShieldStatusType getShieldStatus(int shieldStatus) {
        SHBaseDefine.RoomShieldStatusType type;
        switch (shieldStatus) {
            case DBConstant.ROOM_SHIELD_STATUS_UNDISTURB_CLOSE:
                type = SHBaseDefine.RoomShieldStatusType.ROOM_SHIELD_STATUS_UNDISTURB_CLOSE;
                break;
            case DBConstant.ROOM_SHIELD_STATUS_UNDISTURB_OPEN:
                type = SHBaseDefine.RoomShieldStatusType.ROOM_SHIELD_STATUS_UNDISTURB_OPEN;
                break;
            case DBConstant.ROOM_SHIELD_STATUS_CLEANING:
                type = SHBaseDefine.RoomShieldStatusType.ROOM_SHIELD_STATUS_CLEANING;
                break;
            default:
                type = SHBaseDefine.RoomShieldStatusType.ROOM_SHIELD_STATUS_UNDISTURB_CLOSE;
                break;
        }
        return type;
    }

    /**
     * Unknown room types are reported as home. For example, a code that matches none of home,
     * hostel or office still yields ROOM_TYPE_HOME.
     */
    private static SHBaseDefine.RoomType getRoomType(int roomType) {
        SHBaseDefine.RoomType type;
        switch (roomType) {
            case DBConstant.ROOM_TYPE_HOME:
                type = SHBaseDefine.RoomType.ROOM_TYPE_HOME;
                break;

            case DBConstant.ROOM_TYPE_HOSTEL:
                type = SHBaseDefine.RoomType.ROOM_TYPE_HOSTEL;
                break;

            case DBConstant.ROOM_TYPE_OFFICE:
                type = SHBaseDefine.RoomType.ROOM_TYPE_OFFICE;
                break;
            default:
                type = SHBaseDefine.RoomType.ROOM_TYPE_HOME;
                break;

        }

        return type;
    }

    /**
     * Shared by room and share conversion. Any code other than guest, including an unknown one,
     * produces ROLE_TYPE_OWNER, so the guest role is reported only for the exact guest constant.
     */
    private static SHBaseDefine.RoleType getRoleType(int roleType) {
        SHBaseDefine.RoleType type;
        switch (roleType) {
            case DBConstant.ROLE_TYPE_OWNER:
                type = SHBaseDefine.RoleType.ROLE_TYPE_OWNER;
                break;

            case DBConstant.ROLE_TYPE_GUEST:
                type = SHBaseDefine.RoleType.ROLE_TYPE_GUEST;
                break;
            default:
                type = SHBaseDefine.RoleType.ROLE_TYPE_OWNER;
                break;
        }
        return type;
    }

    /**
     * Unknown room status codes become ROOM_STATUS_INVALID, the same value produced for the
     * explicit invalid code, so the two cases cannot be told apart in the message.
     */
    private static SHBaseDefine.RoomStatusType getRoomStatusType(int status) {
        SHBaseDefine.RoomStatusType type;

        switch (status) {
            case DBConstant.ROOM_STATUS_INVALID:
                type = SHBaseDefine.RoomStatusType.ROOM_STATUS_INVALID;
                break;

            case DBConstant.ROOM_STATUS_VALID:
                type = SHBaseDefine.RoomStatusType.ROOM_STATUS_VALID;
                break;

            case DBConstant.ROOM_STATUS_PAUSE:
                type = SHBaseDefine.RoomStatusType.ROOM_STATUS_PAUSE;
                break;

            case DBConstant.ROOM_STATUS_EXPIRED:
                type = SHBaseDefine.RoomStatusType.ROOM_STATUS_EXPIRED;
                break;

            default:
                type = SHBaseDefine.RoomStatusType.ROOM_STATUS_INVALID;
                break;
        }

        return type;
    }

    /**
     * Builds a room share together with the devices and scene modes it covers. Its own coded
     * fields default on unknown values, but the nested device and scene conversions still throw on
     * bad codes, so one malformed shared device stops the whole share.
     */
    public static SHBaseDefine.RoomShareInfo getRoomShareInfo(RoomShareEntity shareEntity) {
        SHBaseDefine.RoomShareInfo roomShareInfo = SHBaseDefine.RoomShareInfo.newBuilder()
                .setShareId(shareEntity.getShareId())
                .setRoomId(shareEntity.getRoomId())
                .setShareName(shareEntity.getShareName())
                .setOriginTelephone(shareEntity.getOriginTelephone())
                .setGoalTelephone(shareEntity.getGoalTelephone())
                .setRoleType(getRoleType(shareEntity.getRoleType()))
                .setShareType(getShareType(shareEntity.getShareType()))
                .setPassOnType(getPassOnType(shareEntity.getPassOnType()))
                .setShareStatus(getDeviceShareStatus(shareEntity.getShareStatus()))
                .setStartTime(shareEntity.getStartTime())
                .setEndTime(shareEntity.getEndTime())
                .addAllDeviceInfoList(getDeviceList(shareEntity.getDeviceInfoList()))
                .setLastModifyTime(shareEntity.getLastModifyTime())
                .addAllSceneModeInfoList(getSceneMode(shareEntity.getSceneModeInfoList()))
                .setGoalDeviceWidth(shareEntity.getGoalDeviceWidth())
                .setGoalDeviceHeight(shareEntity.getGoalDeviceHeight())
                .build();

        return roomShareInfo;
    }

    /**
     * Six share states are recognised. Any other value is reported as expired, the same as the
     * explicit expired code.
     */
    private static SHBaseDefine.DeviceShareStatus getDeviceShareStatus(int shareStatus) {
        SHBaseDefine.DeviceShareStatus status;
        switch (shareStatus) {
            case DBConstant.DEVICE_SHARE_STATUS_UNACCEPTED:
                status = SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_UNACCEPTED;
                break;

            case DBConstant.DEVICE_SHARE_STATUS_ACCEPTED:
                status = SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED;
                break;

            case DBConstant.DEVICE_SHARE_STATUS_FINISHED:
                status = SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_FINISHED;
                break;

            case DBConstant.DEVICE_SHARE_STATUS_WITHDRAWN:
                status = SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_WITHDRAWN;
                break;

            case DBConstant.DEVICE_SHARE_STATUS_RETURNED:
                status = SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_RETURNED;
                break;


            case DBConstant.DEVICE_SHARE_STATUS_EXPIRED:
                status = SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_EXPIRED;
                break;
            default:
                status = SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_EXPIRED;
                break;
        }
        return status;
    }

    /**
     * Distinguishes temporary from permanent transfer. Anything that is not the permanent code is
     * reported as temporary.
     */
    private static SHBaseDefine.PassOnType getPassOnType(int passOnType) {
        SHBaseDefine.PassOnType type;
        switch (passOnType) {
            case DBConstant.PASS_ON_TYPE_TEMP:
                type = SHBaseDefine.PassOnType.PASS_ON_TYPE_TEMP;
                break;
            case DBConstant.PASS_ON_TYPE_FOREVER:
                type = SHBaseDefine.PassOnType.PASS_ON_TYPE_FOREVER;
                break;
            default:
                type = SHBaseDefine.PassOnType.PASS_ON_TYPE_TEMP;
                break;
        }
        return type;
    }

    /**
     * Maps the share kind, with the literal 3 reserved for scene mode shares. Unrecognised values
     * default to an ordinary share.
     */
    private static SHBaseDefine.ShareType getShareType(int shareType) {
        SHBaseDefine.ShareType type;
        switch (shareType) {
            case DBConstant.SHARE_TYPE_SHARE:
                type = SHBaseDefine.ShareType.SHARE_TYPE_SHARE;
                break;
            case DBConstant.SHARE_TYPE_PASS_ON:
                type = SHBaseDefine.ShareType.SHARE_TYPE_PASS_ON;
                break;
            case DBConstant.SHARE_TYPE_APPLETS:
                type = SHBaseDefine.ShareType.SHARE_TYPE_APPLETS;
                break;
            // Because case labels must be distinct, none of the three named SHARE_TYPE constants
            // above equals 3. Code 3 therefore always means SHARE_TYPE_SCENE_MODE.
            case 3:
                type = SHBaseDefine.ShareType.SHARE_TYPE_SCENE_MODE;
                break;
            default:
                type = SHBaseDefine.ShareType.SHARE_TYPE_SHARE;
                break;
        }
        return type;
    }

    /**
     * Converts a room's notification settings. All four on/off switches use getUserNotifyStatus,
     * and the do-not-disturb window times are copied unchanged.
     */
    public static SHBaseDefine.AppMessageConfigInfo getAppMessageConfigInfo(AppMessageConfigEntity
                                                                                    messageConfigEntity) {
        SHBaseDefine.AppMessageConfigInfo appMessageConfigInfo = SHBaseDefine.AppMessageConfigInfo
                .newBuilder()
                .setConfigId(messageConfigEntity.getConfigId())
                .setRoomId(messageConfigEntity.getRoomId())
                .setDeviceNotifyStatus(getUserNotifyStatus(messageConfigEntity.getDeviceNotifyStatus()))
                .setDeviceShareNotifyStatus(getUserNotifyStatus(messageConfigEntity
                        .getDeviceShareNotifyStatus()))
                .setSystemNotifyStatus(getUserNotifyStatus(messageConfigEntity
                        .getSystemNotifyStatus()))
                .setNoDisturbStatus(getUserNotifyStatus(messageConfigEntity
                        .getNoDisturbStatus()))
                .setNoDisturbStartTime(messageConfigEntity.getNoDisturbStartTime())
                .setNoDisturbEndTime(messageConfigEntity.getNoDisturbEndTime())
                .build();

        return appMessageConfigInfo;
    }

    /**
     * Any value other than the open code, for example an uninitialised field, is reported as
     * closed. An unknown setting therefore suppresses notifications rather than enabling them.
     */
    private static SHBaseDefine.UserNotifyStatus getUserNotifyStatus(int deviceNotifyStatus) {
        SHBaseDefine.UserNotifyStatus status;

        switch (deviceNotifyStatus) {
            case DBConstant.USER_NOTIFY_STATUS_CLOSE:
                status = SHBaseDefine.UserNotifyStatus.USER_NOTIFY_STATUS_CLOSE;
                break;

            case DBConstant.USER_NOTIFY_STATUS_OPEN:
                status = SHBaseDefine.UserNotifyStatus.USER_NOTIFY_STATUS_OPEN;
                break;

            default:
                status = SHBaseDefine.UserNotifyStatus.USER_NOTIFY_STATUS_CLOSE;
                break;
        }
        return status;
    }

    /**
     * Copies account fields for syncing from the app to a gateway, including the stored password,
     * without any mapping. The entity's nickname and phone feed userNickName and userPhone;
     * protobuf setters throw NullPointerException if any of these strings is null.
     */
    public static SHBaseDefine.AppToGatewaySynDataInfo getAppToGatewaySynDataInfo
            (AppToGatewaySyncDataEntity
                     appToGatewaySyncDataEntity) {

        SHBaseDefine.AppToGatewaySynDataInfo appToGatewaySynDataInfo = SHBaseDefine
                .AppToGatewaySynDataInfo.newBuilder()
                .setUsename(appToGatewaySyncDataEntity.getUsename())
                .setPassword(appToGatewaySyncDataEntity.getPassword())
                .setUserNickName(appToGatewaySyncDataEntity.getNickname())
                .setEmail(appToGatewaySyncDataEntity.getEmail())
                .
                        setUserPhone(appToGatewaySyncDataEntity.getPhone())
                .build();

        return appToGatewaySynDataInfo;
    }
}
