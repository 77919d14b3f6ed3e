/*
 * Holds one firmware release: file name and URL, pn, a version string, type, update status, id, an
 * enabled flag and upload time. Each value is stored as given, and getType reports 0.
 */
package com.tordafen.DB.entity;

import java.io.Serializable;

/**
 * 固件升级
 */

public class FirmwareEntity extends PeerEntity implements Serializable {

    private String fileName;
    private String fileUrl;
    private String pn;
    private int updateStatus;
    private int firmwareType;
    /**
     * The version is a String, so comparing two versions as text goes character by character; for
     * example, "10" sorts before "9".
     */
    private String version;
    private long firmwareId;
    /**
     * The accessors are isEnabled and setEnabled, so bean tools see a property named enabled. The
     * field starts false.
     */
    private boolean isEnabled;
    /**
     * Stored as a raw long, with no check against any other field.
     */
    private long uploadTime;
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(int firmwareType) {
        this.firmwareType = firmwareType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getFirmwareId() {
        return firmwareId;
    }

    public void setFirmwareId(long firmwareId) {
        this.firmwareId = firmwareId;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public int getType() {
        return 0;
    }
}
