/*
 * Holds the fields of a version-update record as plain private properties, each with one getter
 * and one setter and no validation, defaults or conversion. Values are stored and returned exactly
 * as given. Unset strings stay null, the flag stays false and the version code stays 0 until a
 * setter replaces them. Size and end time are kept as text rather than numbers or dates, so any
 * parsing is left to callers.
 */
package com.tordafen.ui.widget.versionDialog;

/**
 * 版本更新对象
 */
public class VersionEntity {
    /**
     * 终端类型
     */
    private String ClientType;

    /**
     * 版本号
     */
    private int VersionCode;

    /**
     * 版本名称
     */
    private String VersionName;

    /**
     * 是否强制更新,true或false
     */
    private boolean IsForce;

    /**
     * 应用名称
     */
    private String APPName;

    /**
     * 包名
     */
    private String Package;

    /**
     * apk的大小
     */
    private String Size;

    /**
     * 该版本APP的截止使用日期
     */
    private String EndTime;

    /**
     * 该版本APP更新描述
     */
    private String Describe;

    /**
     * 该版本APP的头部图片
     */
    private String HeaderImage;

    /**
     * 下载地址
     */
    private String Url;

    public String getClientType() {
        return ClientType;
    }

    public void setClientType(String clientType) {
        ClientType = clientType;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    /**
     * The boolean accessors form the isForce/setForce pair, so under JavaBeans naming the property
     * is force, not IsForce.
     */
    public boolean isForce() {
        return IsForce;
    }

    public void setForce(boolean force) {
        IsForce = force;
    }

    public String getAPPName() {
        return APPName;
    }

    public void setAPPName(String APPName) {
        this.APPName = APPName;
    }

    public String getPackage() {
        return Package;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    /**
     * Returns the size exactly as stored. Unlike VersionDialog.getSize, nothing here formats it
     * into units.
     */
    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getHeaderImage() {
        return HeaderImage;
    }

    public void setHeaderImage(String headerImage) {
        HeaderImage = headerImage;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
