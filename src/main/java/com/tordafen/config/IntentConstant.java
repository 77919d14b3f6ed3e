/*
 * Integer codes handed between screens to pick an operation or flow: location edit kinds,
 * message-server request kinds, share-location entry modes, request codes for results, and scan
 * modes for newly found gateways. Each is a public static final int, so callers get the value
 * inlined at compile time. Separate groups reuse the same small numbers (1, 2, 3 appear in
 * several), so a value only has meaning next to the group it is compared against.
 */
package com.tordafen.config;

/**
 * 各模块之间跳转时用到的标识符等放在这里
 */
public class IntentConstant {

    public static final int LOCATION_EDIT_RESET = 1;//修改，替换操作
    public static final int LOCATION_EDIT_DELETE = 2;//删除操作

    /**
     * Request kinds toward the message server run from 1 to 9 with no gaps or repeats, so one
     * handler can switch on them.
     */
    public static final int CONNECT_MSG_SERVER_TYPE_LOGIN = 1;
    public static final int CONNECT_MSG_SERVER_TYPE_HEART_BEAT = 2;
    public static final int CONNECT_MSG_SERVER_TYPE_GET_VERIFY_CODE = 3;
    public static final int CONNECT_MSG_SERVER_TYPE_CHECK_VERIFY_CODE = 4;
    public static final int CONNECT_MSG_SERVER_TYPE_REGISTER = 5;
    public static final int CONNECT_MSG_SERVER_TYPE_RESET_PWD = 6;
    public static final int CONNECT_MSG_SERVER_TYPE_BRIDGE_GW = 7;
    public static final int CONNECT_MSG_SERVER_TYPE_ADD_NEW_SUIT = 8;
    public static final int CONNECT_MSG_SERVER_TYPE_SWITCH_SERVER = 9;//开发者模式，用于检验服务器连接


    /**
     * 场地管理（Location）：共享模块中用到。
     * 共享编辑时点击设备中标识为（即是Hosted Location）或（即是PassOn Location）的地方，之后选定对应的Location
     *
     */
    public static final int SHARE_CONFIG_CREATE_DEVICE_SHARE = 0;//从共享界面直接进入场地编辑（新建场地），用于手动选择共享成员的场地（此时没有共享成员信息）
    public static final int SHARE_CONFIG_CREATE_HOSTED_LOCATION = 1;//场地类型为StaticLocation，需要共享成员信息
    public static final int SHARE_CONFIG_CREATE_PASS_ON_LOCATION = 2;//场地类型为DynamicLocation，不需要共享成员信息


    /**
     *  请求码
     *
     */
    public static final int REQUEST_CODE_USER_PERMISSIONS = 1;//用户权限申请
    /**
     * Request codes 1 to 9 are all distinct, so the result callback can tell which request came
     * back; giving two of them the same value would make their results indistinguishable.
     */
    public static final int REQUEST_CODE_WRITE_SETTINGS = 2;//修改系统设置
    public static final int REQUEST_CODE_SYSTEM_ALERT_WINDOW = 3;//判断是否有悬浮框开启权限
    public static final int REQUEST_CODE_OPEN_AP = 4;//判断是否事先打开了手机AP
    public static final int REQUEST_CODE_CHOOSE_ROUTER_WIFI = 5;//判断是否设置了路由器Wifi
    public static final int REQUEST_CODE_CHOOSE_GW_WIFI = 6;//判断是否设置了网关Wifi
    public static final int REQUEST_CODE_DOUBLE_CHECK_GW_WIFI = 7;//再次确认是否设置了网关Wifi
    public static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 8;//从相册中选择二维码
    public static final int REQUEST_CODE_OPEN_GPS = 9;//判断是否事先打开了手机GPS


    //通过创建新的UDP通道发现新产品（新的网关设备）时的处理方式，即扫描到新设备时的跳转场景
    public static final int START_SCAN_TYPE_ANY = 0;//仅为发现新设备（新网关）
    public static final int START_SCAN_TYPE_ADD_NEW_DEVICE = 1;//为添加新的设备（新的接收设备，如ZB的D60，或433电机等）
    public static final int START_SCAN_TYPE_SHARE_DEVICES = 2;//为共享设备
    public static final int START_SCAN_TYPE_ADD_NEW_DEVICE_RF = 3;//为添加新射频设备，及从产品二维码中获取SN的设备
    /**
     * -1 lies outside the 0 to 3 range of the other scan types, so it can never match one of them.
     */
    public static final int START_SCAN_TYPE_NULL = -1;//无（跳转到的设备没有网关）

}
