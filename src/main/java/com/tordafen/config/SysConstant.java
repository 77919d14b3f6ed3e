/*
 * Constants shared across the app: message protocol header fields, timing intervals, names of
 * stored settings files and keys, file save type codes, gateway login defaults and socket timing.
 * Interface fields are implicitly public static final, so every use gets the value inlined.
 */
package com.tordafen.config;

/**
 * 系统常量类
 */
public interface SysConstant {

    /****************************** 下面是常见的常量 *********************************/
    //通用
    char PROTOCOL_RESERVED = '0';//预留位
    int PROTOCOL_VERSION = 6;//协议版本
    int PROTOCOL_FLAG = 0;//协议默认模式 0：默认，正式模式， 非默认（1）
    /**
     * The body is not counted, so a whole message is 16 plus the body length; for example, a
     * 100-byte body gives a 116-byte message.
     */
    int PROTOCOL_HEADER_LENGTH = 16;//bytes，除了body部分外的协议字节长度
    /**
     * In milliseconds, so 1000 is one second.
     */
    int ALERT_DISMISS_PERIOD = 1000;// 定时的间隔，统一为1秒钟
    /**
     * Also in milliseconds: 500 is half of ALERT_DISMISS_PERIOD, and it is a long where the other
     * intervals are int.
     */
    long DEVICE_CONTROL_TIME_LIMIT = 500;// 将用户对设备频繁操作取消，时间间隔设置为0.5S
    String FILE_INROOM_ID_CONFIG = "inroom_id_config";// 记录用户不同房间的选择位置
    String FILE_LANGUAGE_CONFIG = "language_config";// 记录用户App内语言选择位置
    String FILE_LAYOUT_STYLE_CONFIG = "layout_style";// 记录样式选择位置 明亮（白色） 经典（黑色） 风格
    String FILE_LOGIN_SITUATION_CONFIG = "if_auto_login_config";// 记录自动登录情况
    String FILE_MSG_SERVER_CONN_CONFIG = "msg_server_conn_config";// 记录消息服务器连接情况（即是否选用测试服务器）
    /**
     * Keys like this one name entries inside a settings file, while the FILE_ constants above name
     * the files themselves.
     */
    String KEY_IF_AUTO_LOGIN = "if_auto_login";// 记录是否自动登录
    String CURRENT_LANGUAGE = "current_language";// 记录当前用户选择的语言，传给服务器
    String DEFAULT_LANGUAGE = "auto";//默认为自动检测
    String INROOM_ID_FOR_USER = "inroom_id_for_user";// 记录用户选择的房间
    String IS_OWNER_ROOM = "is_owner_room";//是房间主，或为房间客
    String LOCAL_SERVER_IP = "local_server_ip";//Server的Ip地址
    String LOCAL_SERVER_PORT = "local_server_port";//Server的服务端口
    String LOCAL_WIFI_CONFIG = "local_wifi_config";//路由器WIFI
    String SETTING_GLOBAL = "Global";

    int FILE_SAVE_TYPE_IMAGE = 19;
    int FILE_SAVE_TYPE_AUDIO = 20;
    int FILE_SAVE_TYPE_DOC = 21;
    int FILE_SAVE_TYPE_APP = 22;

    String COMPANY_TAG = "xxsmart";//指定公司记录，用于区别其它APP的记录
    int SERVICE_EVENTBUS_PRIORITY = 10;//事件总线优先级。比其它事件（默认事件常量=0）优先执行
    String IS_LAST_LOCAL_LOGIN = "is_last_local_login";//记录用户本地上次是否已登录

    String FILE_CONTENT_FILEPROVIDER = "com.tordafen.fileprovider";//文件提供者地址
    String SHARE_EXPERIENCE_QRCODE_DIR = "ExperienceQRCode";//体验二维码的保存目录
    String QRCODE_CONFIG_FILENAME = "device_config.json";//记录二维码扫描所得的设备信息的配置文件
    String QRCODE_RF_CONFIG_FILENAME = "device_rf_config.json";//记录二维码扫描所得的射频设备信息的配置文件
    String DEFAULT_GW_USERNAME = "admin";//网关设备的用户名
    String DEFAULT_GW_USERPWD = "admin";//网关设备的登录密码
    String DEFAULT_GW_WIFI_PWD = "88888888";//网关设备的wifi密码
    String DEFAULT_FTP_USER_PWD = "123456";//网关设备的ftp用户认证密码

    /****************************** 下面是socket部分的常量 *********************************/
    int SOCKET_REQ_TIMEOUT_DEBUG = 3 * 1000;//请求超时时间间隔
    int SOCKET_REQ_TIMEOUT_RELEASE = 8 * 1000;//请求超时时间间隔
    /**
     * 30 * 1000 gives 30000 ms, one heartbeat every 30 seconds.
     */
    int SOCKET_HEARTBEAT_FREQ = 30 * 1000;//心跳频率
    /**
     * Counted in seconds, unlike the millisecond values above it.
     */
    int VERIFICATION_COUNT_DOWN = 60;//验证码倒数计时（单位为秒钟）

}
