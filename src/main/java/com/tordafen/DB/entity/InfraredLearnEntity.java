/*
 * Describes one remote-control learning session: its id, name, infrared type, infraredFid,
 * background image URL, totalLevels and the list of learned button details. getType reports 1.
 */
package com.tordafen.DB.entity;

import java.util.List;

/**
 * 遥控器学习信息
 */
public class InfraredLearnEntity extends PeerEntity {

    private long learnId;
    private String learnName;
    /**
     * infraredType, infraredFid and totalLevels share names and types with fields on DeviceEntity.
     * Nothing here copies values between the two classes.
     */
    private int infraredType;
    private long infraredFid;
    private String backImgUrl;
    private int totalLevels;
    /**
     * Null until set. The getter and setter pass the same list reference, so a caller editing that
     * list changes this session's details directly.
     */
    private List<InfraredLearnDetailEntity> infraredLearnDetailList;

    @Override
    public int getType() {
        return 1;
    }

    public long getLearnId() {
        return learnId;
    }

    public void setLearnId(long learnId) {
        this.learnId = learnId;
    }

    public String getLearnName() {
        return learnName;
    }

    public void setLearnName(String learnName) {
        this.learnName = learnName;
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

    public String getBackImgUrl() {
        return backImgUrl;
    }

    public void setBackImgUrl(String backImgUrl) {
        this.backImgUrl = backImgUrl;
    }

    public List<InfraredLearnDetailEntity> getInfraredLearnDetailList() {
        return infraredLearnDetailList;
    }

    public void setInfraredLearnDetailList(List<InfraredLearnDetailEntity> infraredLearnDetailList) {
        this.infraredLearnDetailList = infraredLearnDetailList;
    }

    public int getTotalLevels() {
        return totalLevels;
    }

    public void setTotalLevels(int totalLevels) {
        this.totalLevels = totalLevels;
    }
}
