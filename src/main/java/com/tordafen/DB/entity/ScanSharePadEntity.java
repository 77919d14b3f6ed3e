/*
 * Public fields for a device in scan sharing: tag, IMEI, user type, width and height.
 */
package com.tordafen.DB.entity;

public class ScanSharePadEntity {

    public String company_tag;
    public String imei;
    public int user_type;
    public int w;//设备宽
    public int h;//设备高
}
