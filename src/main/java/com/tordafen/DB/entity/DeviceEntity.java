/*
 * Holds the full state of one device. It covers ids that place it in a hotel, floor, gateway,
 * location, suit and inner room, plus catalogue data and infrared learning data. It also holds
 * live readings such as switches, light, colour, climate and vibration, and UI flags for editing,
 * selection and grouping. Every setter stores its value unchecked. getCategoryName is the only
 * derived accessor: it passes the current deviceCategory to ProtoBuf2JavaBean and returns what
 * that gives back. No serialVersionUID is declared, so adding, removing or retyping a field
 * changes the derived one and older serialized instances can no longer be read back.
 */
package com.tordafen.DB.entity;

import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;

import java.io.Serializable;

/**
 * 设备实体类
 */
public class DeviceEntity extends PeerEntity implements Serializable {

    /**
     * Each id is a long that reads 0 until set. This class gives 0 no special meaning, so an unset
     * id cannot be told apart from a real id of 0 here.
     */
    private long deviceId;
    private long hotelId;
    private long floorId;
    private long gatewayId;
    private long locationId;
    /**
     * Same name and type as DeviceSuitEntity.suitId, whose suitDeviceList holds DeviceEntity
     * objects; nothing here checks that the two agree.
     */
    private long suitId;
    /**
     * The id and the name are stored separately, and setting one leaves the other as it was, so
     * callers must update both together.
     */
    private long innerRoomId;
    private String innerRoomName;
    private String deviceName;
    private String description;
    /**
     * deviceCategory is the only input to getCategoryName. deviceType is a separate int and has no
     * effect on that name.
     */
    private int deviceCategory;
    private int deviceType;
    /**
     * pn and sn are Strings, null until set. DeviceSuitEntity and FirmwareEntity carry a pn field
     * of the same name and type.
     */
    private String pn;
    private String sn;
    private String mac;
    private String ipAddress;
    private long controlGroupId;
    /**
     * A new instance reads 0 here, which the legend calls invalid, so a device not yet given a
     * learning mode shows as invalid.
     */
    private int sendType; //Fid学习方式:0-无效，1-红外码学习，2-射频码学习
    /**
     * infraredType, infraredFid and totalLevels share names and types with InfraredLearnEntity.
     * resetInfraredLno sits beside the infraredLno of the learn button and detail classes. No code
     * here copies values between them.
     */
    private int infraredType;
    private long infraredFid;
    private long infraredMatchUserId;
    private int infraredSquency;
    private int totalLevels;
    private int resetInfraredLno;
    /**
     * categorySeqNo and innerRoomSeqNo are plain ints, and this class does no sorting by them.
     */
    private int categorySeqNo;
    private int innerRoomSeqNo;
    /**
     * The only float field; every other measure here is an int or a long.
     */
    private float rotateAngle; //旋转角度(窗帘设备控制player状态使用)
    /**
     * The default 0 reads as offline under the legend until a status is set.
     */
    private int deviceStatusType; //设备在线状态：0-离线，1-在线「用于活动空间页面的控制面板父页面使用」
    /**
     * These are kept apart from deviceStatusType, and none of the three is derived from another
     * here.
     */
    private int deviceWorkStatusType;
    private int deviceHistoryStatusType;

    /**
     * Each switch has its own int, starting at 0. There is no indexed accessor, so code that picks
     * a switch by number must branch to one of five getters and setters.
     */
    private int switch1Status;
    private int switch2Status;
    private int switch3Status;
    private int switch4Status;
    private int switch5Status;
    /**
     * lightness and colorTemperature are stored as given, with no range applied.
     */
    private int lightness;
    private int colorTemperature;
    /**
     * The colour is four separate ints with no combined setter, so setting a colour takes four
     * calls. Nothing limits a channel to a range.
     */
    private int colorR;
    private int colorG;
    private int colorB;
    private int colorA;
    /**
     * The setter does not clamp, so callers must keep the value within 0 to 255; for example, 300
     * would be stored as 300.
     */
    private int sense; //重置红外雷达设备正常的感应距离，该值控制精度 0-255 感应距离由远变近
    /**
     * temperature, humidity and airQuality are ints, so they can hold whole numbers only.
     */
    private int temperature;
    private int humidity;
    private int airQuality;
    /**
     * DeviceSuitEntity carries a mountTime of the same type, and nothing here links the two.
     */
    private long mountTime; //搭载时间
    /**
     * Three icon names, null until set. Nothing in this class chooses between them from
     * deviceStatusType.
     */
    private String iconNormal;
    private String iconOffLine;
    private String iconMaterial;
    /**
     * bz and parentMac are separate fields, and neither setter writes to the other.
     */
    private String bz; //无线子设备的父mac ORDER BY bz = '' DESC,bz DESC

    /**
     * These UI flags are not transient, so Java serialization writes them out along with the
     * device data.
     */
    private boolean isChecked = false;  //是否处于编辑状态
    private boolean isCheckShow = false; //调节下面板check是否显示
    /**
     * isSelected, isChecked and isCheckShow are independent, and setting one leaves the others
     * unchanged.
     */
    private boolean isSelected = false;
    /**
     * 用于区分设备工作状态与历史状态混合显示分组的标识：0-工作，1-历史
     */
    private int groupTag = -1;
    /**
     * The default 0 means not enabled under the legend.
     */
    private int flashMode;//v99用，指示指示灯模式，是否启用0-不启用，1-启用
    private String parentMac;
    private int rfTokenStatus;
    /**
     * vibrationStrength and vibrationFrequency are stored unclamped, so keeping them within 0 to
     * 255 is up to the caller.
     */
    private int vibrationStrength; //振动强度 (0-255)
    private int vibrationFrequency; //振动频率 (0-255)
    /**
     * The default 0 is outside the listed modes 1 to 3, so a new instance has no listed mode until
     * one is set.
     */
    private int vibrationMode; //振动模式 (1-循环 2-爆发 3-持续)

    /**
     * Constant 0 for every instance, while DeviceSuitEntity returns 1.
     */
    @Override
    public int getType() {
        return 0;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(long gatewayId) {
        this.gatewayId = gatewayId;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public long getSuitId() {
        return suitId;
    }

    public void setSuitId(long suitId) {
        this.suitId = suitId;
    }

    public long getInnerRoomId() {
        return innerRoomId;
    }

    public void setInnerRoomId(long innerRoomId) {
        this.innerRoomId = innerRoomId;
    }

    public String getInnerRoomName() {
        return innerRoomName;
    }

    public void setInnerRoomName(String innerRoomName) {
        this.innerRoomName = innerRoomName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(int deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public long getControlGroupId() {
        return controlGroupId;
    }

    public void setControlGroupId(long controlGroupId) {
        this.controlGroupId = controlGroupId;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getInfraredType() {
        return infraredType;
    }

    public void setInfraredType(int infraredType) {
        this.infraredType = infraredType;
    }

    public long getInfraredFid() {
        return infraredFid;
    }

    public void setInfraredFid(long infraredFid) {
        this.infraredFid = infraredFid;
    }

    public long getInfraredMatchUserId() {
        return infraredMatchUserId;
    }

    public void setInfraredMatchUserId(long infraredMatchUserId) {
        this.infraredMatchUserId = infraredMatchUserId;
    }

    public int getInfraredSquency() {
        return infraredSquency;
    }

    public void setInfraredSquency(int infraredSquency) {
        this.infraredSquency = infraredSquency;
    }

    public int getTotalLevels() {
        return totalLevels;
    }

    public void setTotalLevels(int totalLevels) {
        this.totalLevels = totalLevels;
    }

    public int getResetInfraredLno() {
        return resetInfraredLno;
    }

    public void setResetInfraredLno(int resetInfraredLno) {
        this.resetInfraredLno = resetInfraredLno;
    }

    public int getCategorySeqNo() {
        return categorySeqNo;
    }

    public void setCategorySeqNo(int categorySeqNo) {
        this.categorySeqNo = categorySeqNo;
    }

    public int getInnerRoomSeqNo() {
        return innerRoomSeqNo;
    }

    public void setInnerRoomSeqNo(int innerRoomSeqNo) {
        this.innerRoomSeqNo = innerRoomSeqNo;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public int getDeviceStatusType() {
        return deviceStatusType;
    }

    public void setDeviceStatusType(int deviceStatusType) {
        this.deviceStatusType = deviceStatusType;
    }

    public int getDeviceWorkStatusType() {
        return deviceWorkStatusType;
    }

    public void setDeviceWorkStatusType(int deviceWorkStatusType) {
        this.deviceWorkStatusType = deviceWorkStatusType;
    }

    public int getDeviceHistoryStatusType() {
        return deviceHistoryStatusType;
    }

    public void setDeviceHistoryStatusType(int deviceHistoryStatusType) {
        this.deviceHistoryStatusType = deviceHistoryStatusType;
    }

    public int getSwitch1Status() {
        return switch1Status;
    }

    public void setSwitch1Status(int switch1Status) {
        this.switch1Status = switch1Status;
    }

    public int getSwitch2Status() {
        return switch2Status;
    }

    public void setSwitch2Status(int switch2Status) {
        this.switch2Status = switch2Status;
    }

    public int getSwitch3Status() {
        return switch3Status;
    }

    public void setSwitch3Status(int switch3Status) {
        this.switch3Status = switch3Status;
    }

    public int getSwitch4Status() {
        return switch4Status;
    }

    public void setSwitch4Status(int switch4Status) {
        this.switch4Status = switch4Status;
    }

    public int getSwitch5Status() {
        return switch5Status;
    }

    public void setSwitch5Status(int switch5Status) {
        this.switch5Status = switch5Status;
    }

    public int getLightness() {
        return lightness;
    }

    public void setLightness(int lightness) {
        this.lightness = lightness;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(int colorTemperature) {
        this.colorTemperature = colorTemperature;
    }

    public int getColorR() {
        return colorR;
    }

    public void setColorR(int colorR) {
        this.colorR = colorR;
    }

    public int getColorG() {
        return colorG;
    }

    public void setColorG(int colorG) {
        this.colorG = colorG;
    }

    public int getColorB() {
        return colorB;
    }

    public void setColorB(int colorB) {
        this.colorB = colorB;
    }

    public int getColorA() {
        return colorA;
    }

    public void setColorA(int colorA) {
        this.colorA = colorA;
    }

    public int getSense() {
        return sense;
    }

    public void setSense(int sense) {
        this.sense = sense;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(int airQuality) {
        this.airQuality = airQuality;
    }

    public long getMountTime() {
        return mountTime;
    }

    public void setMountTime(long mountTime) {
        this.mountTime = mountTime;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public void setIconNormal(String iconNormal) {
        this.iconNormal = iconNormal;
    }

    public String getIconOffLine() {
        return iconOffLine;
    }

    public void setIconOffLine(String iconOffLine) {
        this.iconOffLine = iconOffLine;
    }

    public String getIconMaterial() {
        return iconMaterial;
    }

    public void setIconMaterial(String iconMaterial) {
        this.iconMaterial = iconMaterial;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     * The field is isChecked but the accessors are isChecked and setChecked. Tools that go through
     * bean accessors therefore see a property named checked, while tools that read fields see
     * isChecked; isSelected and isCheckShow follow the same pattern.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public boolean isCheckShow() {
        return isCheckShow;
    }

    public void setCheckShow(boolean checkShow) {
        isCheckShow = checkShow;
    }

    /**
     * 根据设备类型获取类型名称
     */
    public String getCategoryName() {
        // Worked out anew on each call from the current deviceCategory. No field caches the
        // result, so it follows any later setDeviceCategory.
        return ProtoBuf2JavaBean.getDeviceCategoryLocalName(this.getDeviceCategory());
    }

    public void setGroupTag(int groupTag) {
        this.groupTag = groupTag;
    }

    public int getGroupTag() {
        return groupTag;
    }

    public String getParentMac() {
        return parentMac;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }

    public void setRfTokenStatus(int rfTokenStatus) {
        this.rfTokenStatus = rfTokenStatus;
    }

    public int getRfTokenStatus() {
        return rfTokenStatus;
    }

    public int getVibrationStrength() {
        return vibrationStrength;
    }

    public void setVibrationStrength(int vibrationStrength) {
        this.vibrationStrength = vibrationStrength;
    }

    public int getVibrationFrequency() {
        return vibrationFrequency;
    }

    public void setVibrationFrequency(int vibrationFrequency) {
        this.vibrationFrequency = vibrationFrequency;
    }

    public int getVibrationMode() {
        return vibrationMode;
    }

    public void setVibrationMode(int vibrationMode) {
        this.vibrationMode = vibrationMode;
    }
}
