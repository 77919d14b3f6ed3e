package com.tordafen.DB.entity;

/**
 * 子设备产品二维码信息
 */
public class DeviceQRcodeInfo {
    //设备型号
    public String deviceType;
    //网关MAC地址
    public String gatewayMac;
    //设备所连接的WIFI网络名称
    public String gwSSID;
    // 产品归属商
    public String companyInfo = "xxsmart";
    //zigbee mac
    public String zigbeeMac;
}
