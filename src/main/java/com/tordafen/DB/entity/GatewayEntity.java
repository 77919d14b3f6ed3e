/*
 * Serializable record of one gateway: its ids and its place (hotel, floor, room and an x/y
 * position), its Wi-Fi name and password, pn, sn and MAC, its address, and several status values,
 * one of them the protobuf bridge-status enum. Only gatewayId, name, ssid, password, mac,
 * workStatus, wdsSsid and bridgeStatus can be read back; the other fields have setters only.
 */
package com.tordafen.DB.entity;

import com.tordafen.protobuf.SHBaseDefine;

import java.io.Serializable;

/**
 * 网关信息
 */
public class GatewayEntity implements Serializable {

    private long gatewayId;
    private long hotelId;
    private long floorId;
    private long roomId;
    private String name;
    private String ssid;
    /**
     * Wi-Fi password kept as the String given and serialized along with the object.
     */
    private String password;
    private String pn;
    private String sn;
    private String mac;
    private String ipAddress;
    /**
     * Coordinates as floats; this class fixes neither unit nor origin.
     */
    private float positionX;
    private float positionY;
    /**
     * A status code separate from workStatus and installStatus; no value range is enforced.
     */
    private int status;
    private int workStatus; //0-断开，1-连接
    private String wdsSsid;
    /**
     * Enum generated from the protobuf definitions; it is null until set, so readers of
     * getBridgeStatus must allow for that. Java enums serialize by name, so this field does not
     * block serializing the entity.
     */
    private SHBaseDefine.GatewayBridgeStatusType bridgeStatus;
    private int installStatus;

    public long getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(long gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPn(String pn) {
        this.pn = pn;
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

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getWdsSsid() {
        return wdsSsid;
    }

    public void setWdsSsid(String wdsSsid) {
        this.wdsSsid = wdsSsid;
    }

    public SHBaseDefine.GatewayBridgeStatusType getBridgeStatus() {
        return bridgeStatus;
    }

    public void setBridgeStatus(SHBaseDefine.GatewayBridgeStatusType bridgeStatus) {
        this.bridgeStatus = bridgeStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }
}
