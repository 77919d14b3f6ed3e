/*
 * Carries one gateway-related state from the Event enum along with whichever payload fields the
 * sender fills in: entities, MAC, new credentials, permission and state codes, a gateway id and an
 * auto flag. The constructor sets only the event. Every other field keeps its Java default (null,
 * 0 or false) until its setter runs, so the receiver must know from the event which fields are
 * meaningful. Nothing is validated or copied.
 */
package com.tordafen.shservice.event;

import com.tordafen.DB.entity.FirmwareEntity;
import com.tordafen.DB.entity.GatewayEntity;

/**
 * 网关相关事件
 */
public class GatewayEvent {
    /**
     * The only field the constructor sets. setEvent can replace it later, so one instance can be
     * reused for another state.
     */
    private Event event;
    /**
     * Stored by reference: the setter and getter pass the same object through, so later changes
     * the caller makes to the entity are visible to anyone holding this event.
     */
    private GatewayEntity gatewayEntity;
    private FirmwareEntity firmwareEntity;
    /**
     * Accepted as any string with no format check, and null until setGatewayMac is called.
     */
    private String gatewayMac;
    private String newUserName;
    private String newPassword;
    /**
     * These three are raw int codes with no range checks. An unset field reads 0, which cannot be
     * told apart from an explicitly set 0.
     */
    private int permission;
    private int permitState;
    private int firmwareUpdateState;
    /**
     * Defaults to 0 when no setter has run, so 0 cannot distinguish a missing id from an id of 0.
     */
    private long gatewayId;
    /**
     * Read through isAuto() and written through setIsAuto(), and false unless set.
     */
    private boolean isAuto;

    /**
     * A null event is stored as given because no check is made, and all payload fields stay at
     * their defaults.
     */
    public GatewayEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public GatewayEntity getGatewayEntity() {
        return gatewayEntity;
    }

    public void setGatewayEntity(GatewayEntity gatewayEntity) {
        this.gatewayEntity = gatewayEntity;
    }

    public FirmwareEntity getFirmwareEntity() {
        return firmwareEntity;
    }

    public void setFirmwareEntity(FirmwareEntity firmwareEntity) {
        this.firmwareEntity = firmwareEntity;
    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public String getNewUserName() {
        return newUserName;
    }

    public void setNewUserName(String newUserName) {
        this.newUserName = newUserName;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getPermitState() {
        return permitState;
    }

    public void setPermitState(int permitState) {
        this.permitState = permitState;
    }

    public int getFirmwareUpdateState() {
        return firmwareUpdateState;
    }

    public void setFirmwareUpdateState(int firmwareUpdateState) {
        this.firmwareUpdateState = firmwareUpdateState;
    }

    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    public boolean isAuto() {
        return this.isAuto;
    }

    public void setGatewayId(long gatewayId) {
        this.gatewayId = gatewayId;
    }

    public long getGatewayId() {
        return gatewayId;
    }


    /**
     * Constants are grouped by operation. Most groups open with an _ING value followed by failure
     * and success values. Declaration order fixes ordinal() and compareTo, so inserting a constant
     * shifts the ordinals of every later one, and renaming one changes what name() and valueOf
     * give.
     */
    public enum Event {
        NONE,
        MODIFY_GATEWAY_PSD_ING,
        MODIFY_GATEWAY_PSD_FAIL,
        MODIFY_GATEWAY_PSD_SUCCESS,
        CHANGE_GATEWAY_ING,
        CHANGE_GATEWAY_FAIL,
        CHANGE_GATEWAY_SUCCESS,
        NOTIFY_CHANGE_GATEWAY_FAIL,
        NOTIFY_CHANGE_GATEWAY_SUCCESS,
        REBOOT_GATEWAY_ING,
        REBOOT_GATEWAY_FAIL,
        REBOOT_GATEWAY_SUCCESS,
        SEND_GATEWAY_MAC_TO_SERIVER_ING,
        SEND_GATEWAY_MAC_TO_SERIVER_FAIL,
        SEND_GATEWAY_MAC_TO_SERIVER_SUCCESS,
        BRIDGE_GATEWAY_ING,
        BRIDGE_GATEWAY_FAIL,
        /**
         * Besides BRIDGE_GATEWAY_FAIL, the bridge group has separate timeout and response-error
         * outcomes, so a handler that tests only the fail value misses those cases.
         */
        BRIDGE_GATEWAY_TIMEOUT,
        BRIDGE_GATEWAY_RESPONSE_ERROR,
        BRIDGE_GATEWAY_SUCCESS,
        BRIDGE_GATEWAY_SERVER_NOTIFY_SUCCESS,
        BRIDGE_GATEWAY_SERVER_NOTIFY_FAIL,
        ADD_NEW_SUIT_TO_GATEWAY_ING,
        ADD_NEW_SUIT_TO_GATEWAY_FAIL,
        ADD_NEW_SUIT_TO_GATEWAY_TIMEOUT,
        ADD_NEW_SUIT_TO_GATEWAY_SUCCESS,
        CHANGE_GATEWAY_BRIDGE_PERMISSION_ING,
        CHANGE_GATEWAY_BRIDGE_PERMISSION_TIMEOUT,
        CHANGE_GATEWAY_BRIDGE_PERMISSION_FAIL,
        CHANGE_GATEWAY_BRIDGE_PERMISSION_SUCCESS,
        GET_GATEWAY_INFO_ING,
        GET_GATEWAY_INFO_FAIL,
        GET_GATEWAY_INFO_SUCCESS,
        /**
         * A second success value for the gateway-info request. A switch on this enum must handle
         * both it and GET_GATEWAY_INFO_SUCCESS to see every successful outcome.
         */
        GET_GATEWAY_INFO_SUCCESS_INIT,
        GET_FIRMWARE_INFO_ING,
        GET_FIRMWARE_INFO_FAIL,
        GET_FIRMWARE_INFO_SUCCESS,
        UPDATE_GATEWAY_POSITION_ING,
        UPDATE_GATEWAY_POSITION_FAIL,
        UPDATE_GATEWAY_POSITION_SUCCESS,
        MODIFY_LOCAL_USER_PWD_ING,
        MODIFY_LOCAL_USER_PWD_FAIL,
        MODIFY_LOCAL_USER_PWD_SUCCESS,
        BIND_CLOUD_USER_ING,
        BIND_CLOUD_USER_FAIL,
        BIND_CLOUD_USER_SUCESS,
        BIND_CLOUD_USER_REQ_SUCESS,
        QRCODE_PARSE_OVER_NOTIFY_SUCCESS,
        QRCODE_PARSE_OVER_NOTIFY_FAIL,
        SET_ZIGBEE_PERMIT_IMG,
        SET_ZIGBEE_PERMIT_SUCCESS,
        SET_ZIGBEE_PERMIT_FAIL,
        GET_ZIGBEE_PERMIT_STATE_ING,
        GET_ZIGBEE_PERMIT_STATE_SUCCESS,
        GET_ZIGBEE_PERMIT_STATE_FAIL,
        /**
         * Stands alone with no matching _ING, fail or success values, unlike most groups.
         */
        UPDATE_FIRMWARE_GATEWAY_SERVER_NOTIFY,
        CLEAN_ZIGBEE_NERWORK_INFO_ING,
        CLEAN_ZIGBEE_NERWORK_INFO_FAIL,
        CLEAN_ZIGBEE_NERWORK_INFO_SUCCESS,
    }


}
