/*
 * Describes a batch of devices to put on the network: a count, a list of per-device entries (type,
 * Wi-Fi name, Zigbee and gateway MACs) and where they go. All fields are public and used directly.
 */
package com.tordafen.DB.entity;

import java.util.List;

/**
 * 设备配网实体类
 */
public class DeviceConfigBean {
    /**
     * 配网的设备数量
     */
    public int device_num;

    /**
     * device_num is stored apart from this list, and nothing keeps it equal to the list size.
     */
    public List<DeviceConfig> white_list;

    public LocationInfo location;

    public int if_add;

    public static class DeviceConfig {
        /**
         * 配网的设备类型
         */
        public String device_type;

        public String gw_ssid;

        public MacInfo mac_info;

        public static class MacInfo {
            /**
             * Zigbee模块MAC地址
             */
            public String zigbee_mac;
            /**
             * 网关MAC地址
             */
            public String gateway_mac;
        }
    }

    public static class LocationInfo {

        /**
         * 设备类型0-全屋 1-房间 2-模组
         */
        public int location_type;
        /**
         * 设备活动空间ID
         */
        public long room_id;

        public String location_name;

        /**
         * Declaring this constructor removes the no-argument one. The argument order (name, type,
         * room) differs from the field order.
         */
        public LocationInfo(String location_name, int location_type, long room_id) {
            this.location_name = location_name;
            this.location_type = location_type;
            this.room_id = room_id;
        }
    }
}
