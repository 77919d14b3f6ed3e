/*
 * Holds fixed server addresses, ports and URL path fragments as constants. PushService compares
 * the stored login server with AL_HOST_ADDRESS to choose PUSH_SERVER_IP or PUSH_SERVER_IP_TEST,
 * then joins that IP and PUSH_SERVER_PORT into a tcp URI.
 */
package com.tordafen.config;

public class UrlConstant {
    public static final String HOST_PORT = ":9880";
    public static final String ACCESS_MSG_SERVER = "/msg_server";
    public static final String DEFAULT_LOCAL_SERVER_IP = "10.168.168.1";
    public static final int DEFAULT_LOCAL_SERVER_PORT = 9000;
    public static final String UNLOCK_QRCODE_URL_PREFIX = "/qrimg/";
    public static final String AVATAR_URL_PREFIX = "/backimages/";
    public static final String USER_ICON_UPLOAD_URL = "/uploadInterface.php";
    public static final String SCREEN_SAVER_UPLOAD_URL = "/uploadMultiPicsInterface.php";

    public static final String AL_HOST_ADDRESS = "https://smart-home.example";
    public static final String AL_TEST_ADDRESS = "https://203.0.113.20";

    public static final String AL_TEMP_CASE = "/xiuxiusmart";
    public static final String PUSH_SERVER_IP = "203.0.113.10";
    public static final String PUSH_SERVER_IP_TEST = "203.0.113.20";

    /**
     * Kept as a String so it can be appended straight into the URI; 1883 is the standard port for
     * unencrypted MQTT.
     */
    public static final String PUSH_SERVER_PORT = "1883";



}
