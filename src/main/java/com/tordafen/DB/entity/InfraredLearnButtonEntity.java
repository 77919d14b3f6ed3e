/*
 * Describes one button that can be learned: its id, name, infrared type, an infraredLno and one
 * icon name for each display state. Values are stored as given, and getType reports 1.
 */
package com.tordafen.DB.entity;

/**
 * 红外学习按钮数据
 */
public class InfraredLearnButtonEntity extends PeerEntity {

    /**
     * Same name and type as buttonId on InfraredLearnDetailEntity; nothing here checks that the
     * two match.
     */
    private long buttonId;
    private String buttonName;
    private int infraredType;
    /**
     * The four icon states follow InfraredLearnDetailEntity.learnStatus 0 to 3 (not started,
     * unverified, normal, lit), so status 2 lines up with iconNameNormal. This class does not do
     * that mapping itself.
     */
    private String iconNameInit; //未开始状态
    private String iconNameUnverified; //未校验状态
    private String iconNameNormal; //正常状态
    private String iconNameHighlight; //点亮状态
    /**
     * An int stored unchecked; InfraredLearnDetailEntity carries a field of the same name and
     * type.
     */
    private int infraredLno;

    @Override
    public int getType() {
        return 1;
    }

    public long getButtonId() {
        return buttonId;
    }

    public void setButtonId(long buttonId) {
        this.buttonId = buttonId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public int getInfraredType() {
        return infraredType;
    }

    public void setInfraredType(int infraredType) {
        this.infraredType = infraredType;
    }

    public String getIconNameInit() {
        return iconNameInit;
    }

    public void setIconNameInit(String iconNameInit) {
        this.iconNameInit = iconNameInit;
    }

    public String getIconNameUnverified() {
        return iconNameUnverified;
    }

    public void setIconNameUnverified(String iconNameUnverified) {
        this.iconNameUnverified = iconNameUnverified;
    }

    public String getIconNameNormal() {
        return iconNameNormal;
    }

    public void setIconNameNormal(String iconNameNormal) {
        this.iconNameNormal = iconNameNormal;
    }

    public String getIconNameHighlight() {
        return iconNameHighlight;
    }

    public void setIconNameHighlight(String iconNameHighlight) {
        this.iconNameHighlight = iconNameHighlight;
    }

    public int getInfraredLno() {
        return infraredLno;
    }

    public void setInfraredLno(int infraredLno) {
        this.infraredLno = infraredLno;
    }
}
