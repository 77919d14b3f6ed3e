/*
 * Describes a batch of wireless sub-devices to add under one parent: a count, type and MAC
 * entries, a flag and the parent's MAC, all public.
 */
package com.tordafen.DB.entity;

import java.util.List;

/**
 * 设备配网实体类
 */
public class DeviceRfConfigBean {
    /**
     * 配网的设备数量
     */
    public int device_num;

    public List<DeviceConfig> white_list;

    public int if_add;

    /**
     * 无线子设备所属父设备MAC地址
     */
    public String parent_mac;

    public static class DeviceConfig {
        public String device_type;

        public String mac;

    }
}
