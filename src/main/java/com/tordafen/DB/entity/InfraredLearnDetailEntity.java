/*
 * Records one learned button within a learning session: the session's learnId, a buttonId, a
 * button function, an infraredLno, the captured code as a String, an x/y position and a learn
 * status. getType reports 1.
 */
package com.tordafen.DB.entity;

/**
 * 遥控器学习详情类
 */
public class InfraredLearnDetailEntity extends PeerEntity {

    private long learnDetailId;
    /**
     * Matches InfraredLearnEntity.learnId, and that class holds a list of these details. Nothing
     * here checks that a detail's learnId equals the id of the list that holds it.
     */
    private long learnId;
    private long buttonId;
    private int infraredButtonFunction;
    private int infraredLno;
    private String infraredCode;
    /**
     * Integer coordinates with no range check; this class does not define their units or origin.
     */
    private int locationX;
    private int locationY;
    /**
     * A new object reads 0, meaning not started. The setter accepts values outside 0 to 3 without
     * complaint.
     */
    private int learnStatus; //学习状态：0-未开始，1-未校验，2-正常，3-点亮(学习高亮)

    @Override
    public int getType() {
        return 1;
    }

    public long getLearnDetailId() {
        return learnDetailId;
    }

    public void setLearnDetailId(long learnDetailId) {
        this.learnDetailId = learnDetailId;
    }

    public long getLearnId() {
        return learnId;
    }

    public void setLearnId(long learnId) {
        this.learnId = learnId;
    }

    public long getButtonId() {
        return buttonId;
    }

    public void setButtonId(long buttonId) {
        this.buttonId = buttonId;
    }

    public int getInfraredButtonFunction() {
        return infraredButtonFunction;
    }

    public void setInfraredButtonFunction(int infraredButtonFunction) {
        this.infraredButtonFunction = infraredButtonFunction;
    }

    public int getInfraredLno() {
        return infraredLno;
    }

    public void setInfraredLno(int infraredLno) {
        this.infraredLno = infraredLno;
    }

    public String getInfraredCode() {
        return infraredCode;
    }

    public void setInfraredCode(String infraredCode) {
        this.infraredCode = infraredCode;
    }

    public int getLocationX() {
        return locationX;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public int getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(int learnStatus) {
        this.learnStatus = learnStatus;
    }
}
