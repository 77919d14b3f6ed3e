package com.tordafen.config;

/**
 * 数据层常量类
 */
public interface DBConstant
{
    /*****************************
     * 共享
     ******************************/
    //共享类型
    int SHARE_TYPE_SHARE = 0;//单个设备实体共享
    int SHARE_TYPE_PASS_ON = 1;//多设备实体批量共享
    int SHARE_TYPE_APPLETS = 2;//按键菜单（或称为小程序，以下统称为Applets）共享
    int SHARE_TYPE_SCENE = 3;//情景模式（以下统称为Scene）共享
    //转交类型
    int PASS_ON_TYPE_TEMP = 0;//临时
    int PASS_ON_TYPE_FOREVER = 1;//永久
    //设备是否适用
    int DEVICE_SUIT_STATUS_UNMOUNT = 0;//此款设备现时无需套件挂载操作即可适用
    int DEVICE_SUIT_STATUS_MOUNT = 1;//此款设备在套件挂载操作后方可适用（仅当设备有被套件下挂的属性时，此状态才有可能存在）
    //设备是否为单品包装或为套件包装的一部份
    int PRODUCT_PACK_SINGLE = 0;//单品包装，或为当前非套件模式下的设备
    int PRODUCT_PACK_SUIT = 1;//套件包装，或为当前非单品包装模式下的设备
    //共享操作状态
    int DEVICE_SHARE_STATUS_UNACCEPTED = 0;//未接受共享
    int DEVICE_SHARE_STATUS_ACCEPTED = 1;//已接受共享
    int DEVICE_SHARE_STATUS_FINISHED = 2;//已完结共享，此状态仅可出现在Passon模式下
    int DEVICE_SHARE_STATUS_WITHDRAWN = 3;//已撤回共享，此状态仅可出现在Share模式下
    int DEVICE_SHARE_STATUS_RETURNED = 4;//已归还，此状态仅可出现在Passon和Share模式下
    int DEVICE_SHARE_STATUS_EXPIRED = 5;//共享已过期，此状态仅可出现在Passon和Share模式下（预留后用）



    /*****************************
     * 自动化开关
     ******************************/
    //触发器类别
    int TRIGGER_TYPE_NONE = 0;//空条件，无触发器
    int TRIGGER_TYPE_EQUAL = 1;//等于（等同于目前情况，以实体包含子条件作为表达式，例如温度为25℃，红外命令等等）
    /**
     * Values 2 to 5 are strict and non-strict pairs. With a threshold of 25, a reading of 25
     * passes 3 and 5 but fails 2 and 4.
     */
    int TRIGGER_TYPE_MORE = 2;//大于 >
    int TRIGGER_TYPE_EQUAL_OR_MORE = 3;//大于等于 >=
    int TRIGGER_TYPE_LESS = 4;//小于 <
    int TRIGGER_TYPE_EQUAL_OR_LESS = 5;//小于等于 <=

    //与或关系
    int TERM_RELATION_TYPE_AND = 0;//与（及）
    int TERM_RELATION_TYPE_OR = 1;//或

    //动作模式
    int ACTION_MODE_TYPE_AUTO = 0;//自动模式（可被动由实体触发器触发）
    int ACTION_MODE_TYPE_MANUAL = 1;//手动模式（仅由用户手动触发）

    //运行状态
    int ACTION_STATUS_TYPE_UNRUN = 0;
    int ACTION_STATUS_TYPE_RUNNING = 1;



    /*****************************
     * 实体
     ******************************/
    //设备类别
    int DEVICE_CATEGORY_ALL = 0;//表示无限制
    /**
     * Categories are multiples of 256, so only the high byte is set: 256 = 0x0100, 512 = 0x0200,
     * 3840 = 15 × 256 = 0x0F00. They are declared out of numeric order, so a new value must be
     * checked against the whole list, not just its neighbours.
     */
    int DEVICE_CATEGORY_ZB_CURRENT_BOX = 256;//zigbee 插座盒
    int DEVICE_CATEGORY_ZB_SWITCH = 512;//zigbee 开关
    int DEVICE_CATEGORY_433 = 768;//433
    int DEVICE_CATEGORY_CURTAIN = 1280;//窗帘
    int DEVICE_CATEGORY_WINDOW = 1536;//窗户
    int DEVICE_CATEGORY_LOCK = 1792;//门锁
    int DEVICE_CATEGORY_AIR_CONDITIONED = 1024;//空调
    int DEVICE_CATEGORY_INFRARED = 2048;//红外
    int DEVICE_CATEGORY_FREECONTROL = 2560;//免布控制器
    int DEVICE_CATEGORY_STEREO = 2816;//音响
    int DEVICE_CATEGORY_ZB_LIGHT = 3840;//灯
    int DEVICE_CATEGORY_FAN = 3072;//风扇
    int DEVICE_CATEGORY_SENSER = 3328;//传感器
    int DEVICE_CATEGORY_MAIN_GATEWAY = 3584;//主网关（主从网关模式/个人模式：只作中转用）
    int DEVICE_CATEGORY_YU_SECOND_GATEWAY = 4096;//二代网关
    int DEVICE_CATEGORY_YU_LIGHT = 8192;//灯
    int DEVICE_CATEGORY_PERSONAL_TOY = 8448;//性爱玩具
    int DEVICE_CATEGORY_YU_SWITCH = 8960;//开关
    int DEVICE_CATEGORY_YU_CURRENT_BOX = 8704;//插座盒

    //设备类型
    int DEVICE_TYPE_ALL = 0;//表示无限制
    /**
     * Most types keep their category in the high byte and a model index in the low byte, e.g. 514
     * = 512 + 2 under DEVICE_CATEGORY_ZB_SWITCH and 8451 = 8448 + 3 under
     * DEVICE_CATEGORY_PERSONAL_TOY. The list is out of order, so a new value must be checked
     * against the whole block.
     */
    int DEVICE_TYPE_ZB_CURRENT_BOX = 257;//zigbee 插座盒
    int DEVICE_TYPE_ZB_SWITCH_SINGLE = 514;//zigbee 开关，单路
    int DEVICE_TYPE_ZB_SWITCH_DUAL_A = 515;//zigbee 开关，双路A
    int DEVICE_TYPE_ZB_SWITCH_DUAL_B = 516;//zigbee 开关，双路B
    int DEVICE_TYPE_433 = 769;//433
    int DEVICE_TYPE_CURTAIN = 1281;//窗帘
    int DEVICE_TYPE_WINDOW = 1537;//窗户
    int DEVICE_TYPE_LOCK = 1793;//门锁
    int DEVICE_TYPE_AIR_CONDITIONED = 1025;//空调
    int DEVICE_TYPE_INFRARED = 2049;//红外
    int DEVICE_TYPE_PLUG_GATEWAY = 2305;//主从网关(主从网关模式)
    int DEVICE_TYPE_STEREO = 2817;//音响
    int DEVICE_TYPE_ZB_LIGHT_BULB = 3841;//ZB灯泡
    int DEVICE_TYPE_ZB_LIGHT_RGB_BULB = 261;//ZB灯泡，RGB
    int DEVICE_TYPE_ZB_LIGHT_RGB_SPOTLIGHT = 3842;//ZB射灯，RGB
    int DEVICE_TYPE_ZB_LIGHT_SPOTLIGHT = 3844;//ZB射灯
    int DEVICE_TYPE_ZB_LIGHT_RGB_DOWNLIGHT = 3843;//ZB筒灯，RGB
    int DEVICE_TYPE_ZB_LIGHT_DOWNLIGHT = 3845;//ZB筒灯
    int DEVICE_TYPE_ZB_LIGHT_WALMART_SPOTLIGHT = 3846;//ZB沃尔马射灯
    int DEVICE_TYPE_SOCKET_GATEWAY = 3585;//插座盒网关（主从网关模式/个人模式：可直接让设备接入此网关实体成为从设备）
    int DEVICE_TYPE_FAN = 3073;//风扇
    int DEVICE_TYPE_FREECONTROL_QUAD_A = 2561;//免布控制器A型（同称为：服务员）
    int DEVICE_TYPE_FREECONTROL_QUAD_B = 2562;//免布控制器B型(同称为：保镖)
    int DEVICE_TYPE_FREECONTROL_QUAD_C = 2563;//免布控制器C型(同称为：健康管家)
    int DEVICE_TYPE_FREECONTROL_QUAD_D = 2564;//免布控制器D型(同称为：东风)
    int DEVICE_TYPE_SENSER_TEMPERATURE = 3329;//温度传感器
    int DEVICE_TYPE_SENSER_HUMIDITY = 3330;//湿度传感器
    int DEVICE_TYPE_SENSER_AIR_QUALITY = 3331;//空气质量传感器
    int DEVICE_TYPE_SENSER_RAINWATER = 3332;//降雨量传感器
    int DEVICE_TYPE_SENSER_LIGHT = 3333;//光照度传感器
    int DEVICE_TYPE_SENSER_RADAR = 3334;//人体探测传感器(即雷达传感器)
    int DEVICE_TYPE_SENSER_DOOR = 3335;//门磁传感器
    int DEVICE_TYPE_SENSER_FIRE = 3336;//火灾传感器
    int DEVICE_TYPE_TOY_MASTURBATION_CUP = 8449;//性爱玩具-飞机杯
    int DEVICE_TYPE_TOY_MASSAGE_STICK = 8450;//性爱玩具-按摩棒
    int DEVICE_TYPE_TOY_VIBRATOR = 8451;//性爱玩具-震动器
    int DEVICE_TYPE_YU_CURRENT_BOX_SECOND_GATEWAY = 4097;//二代网关（即：WX网关）
    int DEVICE_TYPE_YU_PLUG_SECOND_GATEWAY = 4098;//插头型二代网关
    int DEVICE_TYPE_YU_LIGHT_RGB_BULB = 8193;//RGB灯泡
    int DEVICE_TYPE_YU_LIGHT_BULB = 8194;//白光灯泡
    int DEVICE_TYPE_YU_LIGHT_RGB_SPOTLIGHT = 8195;//RGB射灯
    int DEVICE_TYPE_YU_LIGHT_RGB_DOWNLIGHT = 8196;//RGB筒灯
    int DEVICE_TYPE_YU_LIGHT_SPOTLIGHT = 8197;//射灯
    int DEVICE_TYPE_YU_LIGHT_DOWNLIGHT = 8198;//筒灯
    int DEVICE_TYPE_YU_SWITCH_SINGLE = 8961;//单开
    int DEVICE_TYPE_YU_SWITCH_DUAL_A = 8962;//双开A
    int DEVICE_TYPE_YU_SWITCH_DUAL_B = 8963;//双开B
    int DEVICE_TYPE_YU_CURRENT_BOX = 8705;//插座盒




    //设备状态
    int DEVICE_STATUS_INVALID = 0;//无效
    int DEVICE_STATUS_VALID = 1;//有效
    int DEVICE_STATUS_MOUNT = 2;//套件已被挂载
    int DEVICE_STATUS_EXPIRED = 3;//已过期（预留）
    int DEVICE_STATUS_LOWPOWER = 4;//电池电量过低

    //设备工作状态
    int DEVICE_WORK_STATUS_DISCONNECTED = 0;//用于父设备，与网关断开连接,或指定的设备断开连接
    int DEVICE_WORK_STATUS_CONNECTED = 1;//用于父设备，与网关已连接

    //开关
    int DEVICE_SWITCH_STATUS_CLOSED = 0;//关闭
    int DEVICE_SWITCH_STATUS_OPEN = 1;//打开
    int DEVICE_SWITCH_STATUS_DISCONNECTED = 2;//断开连接（暂定）

    //设备历史记录状态
    int DEVICE_HISTORY_STATUS_CLOSED = 0;//关闭
    int DEVICE_HISTORY_STATUS_OPEN = 1;//打开
    int DEVICE_HISTORY_STATUS_FLASH = 2;//闪烁（给到灯类）
    int DEVICE_HISTORY_STATUS_DISCOLOR = 3;//切换颜色
    int DEVICE_HISTORY_STATUS_VOL_UP = 4;//音量增大
    int DEVICE_HISTORY_STATUS_VOL_DOWN = 5;//音量减少






    /*****************************
     * 情景模式
     ******************************/
    //重复频率
    int REPEAT_RATE_NOREPEAT = 0;//不重复
    int REPEAT_RATE_REPEAT_DAILY = 1;//每天
    int REPEAT_RATE_REPEAT_WORKWEEK = 2;//工作日（周一到周五）
    int REPEAT_RATE_REPEAT_WEEKEND = 3;//周末（周六到周日）
    int REPEAT_RATE_REPEAT_CUSTOMIZE = 4;//自定义（后期预留做自定时间）

    //有效状态
    int USED_STATUS_INVALID = 0;//无效 就是禁用
    int USED_STATUS_VALID = 1;//有效 就是启用
    int USED_STATUS_PAUSE = 2;//暂停 就是使用了，但为临时取消，后面还会恢复（或称为暂停）
    int USED_STATUS_EXPIRED = 3;//已过期（预留）




    /*****************************
     * 房间、房间内成员
     ******************************/
    //房间类型
    int ROOM_TYPE_HOME = 0;//家庭
    int ROOM_TYPE_HOSTEL = 1;//寝室
    int ROOM_TYPE_OFFICE = 2;//办公室

    //房间状态
    int ROOM_STATUS_INVALID = 0;//无效
    int ROOM_STATUS_VALID = 1;//有效
    int ROOM_STATUS_PAUSE = 2;//暂停
    int ROOM_STATUS_EXPIRED = 3;//已过期

    //房间内用户状态
    int INNER_ROOM_STATUS_INVALID = 0;//无效
    int INNER_ROOM_STATUS_VALID = 1;//有效
    int INNER_ROOM_STATUS_PAUSE = 2;//暂停
    int INNER_ROOM_STATUS_EXPIRED = 3;//已过期

    //房间屏蔽状态
    int ROOM_SHIELD_STATUS_UNDISTURB_CLOSE = 0;//免打扰关闭
    int ROOM_SHIELD_STATUS_UNDISTURB_OPEN = 1;//免打扰开启
    int ROOM_SHIELD_STATUS_CLEANING = 2;//清扫中

    //号码表成员权限
    int GATEWAY_PERMISSION_DENIED = 0;//关闭
    int GATEWAY_PERMISSION_ALLOW = 1;//打开

    //门锁开锁方式
    int LOCK_OPEN_TYPE_QRCODE = 0;//二维码
    int LOCK_OPEN_TYPE_APP = 1;//APP开锁
    int LOCK_OPEN_TYPE_FREEPASTE = 2;//FREEPASTE
    int LOCK_OPEN_TYPE_PASSWORD = 3;//电子密码开锁
    int LOCK_OPEN_TYPE_FINGER = 4;//指纹开锁
    int LOCK_OPEN_TYPE_MANUAL = 5;//机械开锁

    //用户类型
    int ROLE_TYPE_OWNER = 0;//主人（对应房间拥有者）
    int ROLE_TYPE_GUEST = 1;//宾客(对应房间内挂名的用户)

    //成员变更类型
    int MEMBER_CHANGE_TYPE_EDIT = 0;//编辑
    int MEMBER_CHANGE_TYPE_ADD = 1;//添加
    int MEMBER_CHANGE_TYPE_DEL = 2;//删除
    int MEMBER_CHANGE_TYPE_ACT = 3;//执行

    //成员对象类型
    int MEMBER_OBJECT_TYPE_DEVICE = 0;//设备
    int MEMBER_OBJECT_TYPE_GROUP = 1;//群组
    int MEMBER_OBJECT_TYPE_SCENE_MODE = 2;//情景模式




    /*****************************
     * 群组
     ******************************/
    //群组类型
    int GROUP_TYPE_ALL = 0;//全部
    int GROUP_TYPE_NORMAL = 1;//普通群组
    int GROUP_TYPE_TMP = 2;//临时群组

    //群组状态
    int GROUP_STATUS_INVALID = 0;//无效
    int GROUP_STATUS_VALID = 1;//有效
    int GROUP_STATUS_PAUSE = 2;//暂停
    int GROUP_STATUS_EXPIRED = 3;//已过期

    //群组修改类型
    int GROUP_MODIFY_TYPE_ADD = 0;//添加
    int GROUP_MODIFY_TYPE_DEL = 1;//删除
    int GROUP_MODIFY_TYPE_EDIT = 2;//编辑

    //群组开关类型
    int GROUP_SWITCH_TYPE_CLOSE = 0;//关闭
    int GROUP_SWITCH_TYPE_OPEN = 1;//打开
    /**
     * Reverse flips each member's current state, so the result depends on the state of each member
     * before the call.
     */
    int GROUP_SWITCH_TYPE_REVERSE = 2;//反转

    //群组成员类型
    int GROUP_MEMBER_ENDPOINT = 0;//设备端点
    int GROUP_MEMBER_FREE_PASTE = 1;//免布贴
    int GROUP_MEMBER_FREE_CONTROLLER = 2;//免布控制器




    /*****************************
     * 消息、会话
     ******************************/
    //消息类型
    int MSG_TYPE_SINGLE_TEXT = 1;//单聊文本
    int MSG_TYPE_SINGLE_AUDIO = 2;//单聊语音
    int MSG_TYPE_GROUP_TEXT = 3;//群聊文本
    int MSG_TYPE_GROUP_AUDIO = 4;//群聊语音

    //会话类型
    int SESSION_TYPE_SINGLE = 1;//单聊
    int SESSION_TYPE_GROUP = 2;//群聊
    int SESSION_TYPE_ERROR = 3;//错误




    /*****************************
     * 红外
     ******************************/
    //红外设备类型
    int INFRARED_DEVICE_TYPE_MULTI = 0;
    int INFRARED_DEVICE_TYPE_AC = 1;
    int INFRARED_DEVICE_TYPE_ACL = 2;
    int INFRARED_DEVICE_TYPE_DVD = 3;
    int INFRARED_DEVICE_TYPE_FAN = 4;
    int INFRARED_DEVICE_TYPE_IPTV = 5;
    int INFRARED_DEVICE_TYPE_STB = 6;
    int INFRARED_DEVICE_TYPE_TV = 7;
    int INFRARED_DEVICE_TYPE_LIGHT = 8;
    int INFRARED_DEVICE_TYPE_STEREO = 9;

    //红外按键功能
    int INFRARED_BUTTON_FUNCTION_CLOSE_OPEN = 0;//开关
    int INFRARED_BUTTON_FUNCTION_CLOSE = 1;//关
    int INFRARED_BUTTON_FUNCTION_OPEN = 2;//开
    int INFRARED_BUTTON_FUNCTION_UP = 3;//加
    int INFRARED_BUTTON_FUNCTION_DOWN = 4;//减
    int INFRARED_BUTTON_FUNCTION_NORMAL = 5;//普通

    //红外学习模式
    int INFRARED_LEARN_MODE_FALSE = 2;
    int INFRARED_LEARN_MODE_TRUE = 3;

    //红外学习状态
    int INFRARED_LEARN_STATUS_INIT = 0;//初始
    int INFRARED_LEARN_STATUS_UNVERIFIED = 1;//未验证
    int INFRARED_LEARN_STATUS_VERIFIED = 2;//已验证

    //红外匹配模式
    int INFRARED_MATCH_MODE_FALSE = 0;
    int INFRARED_MATCH_MODE_TRUE = 1;

    //红外发送类型
    int INFRARED_SEND_TYPE_ONLINE = 0;//在线
    int INFRARED_SEND_TYPE_OFFLINE = 1;//离线
    int INFRARED_SEND_TYPE_LEARN = 2;//学习




    /*****************************
     * 验证码
     ******************************/
    //验证码模板
    int VERIFY_CODE_TEMPLET_ID_CONFIRM = 1;//身份确认
    int VERIFY_CODE_TEMPLET_RESET_PWD = 2;//重置密码
    int VERIFY_CODE_TEMPLET_REGISTER = 3;//注册
    int VERIFY_CODE_TEMPLET_BIND_EMAIL = 4;//绑定Email
    int VERIFY_CODE_TEMPLET_BIND_PHONE = 5;//绑定手机号


    /*****************************
     * 用户信息
     ******************************/
    //用户推送功能状态
    int USER_NOTIFY_STATUS_CLOSE = 0;//关闭
    int USER_NOTIFY_STATUS_OPEN = 1;//打开

    //性别
    int GENDER_MALE = 0;//男
    int GENDER_FEMALE = 1;//女
    int GENDER_UNKNOW = 2;//未知


    /*****************************
     * 全局信息
     ******************************/
    //验证码类型
    int VERIFY_CODE_TYPE_TELEPHONE = 0;//手机
    int VERIFY_CODE_TYPE_EMAIL = 1;//邮件


    /*****************************
     * 记录功能相关
     ******************************/
    //时间条件元素类型（通用）
    int DATE_PERIOD_HOUR = 0;//小时类型
    int DATE_PERIOD_DAY = 1;//日类型
    int DATE_PERIOD_MONTH = 2;//月类型
    int DATE_PERIOD_YEAR = 3;//年类型


    /*****************************
     * 文件
     ******************************/
    //文件类型
    int FILE_TYPE_ONLINE = 1;
    int FILE_TYPE_OFFLINE = 2;
    int FILE_TYPE_QR_CODE_FILE = 3;//二维码文件
    int FILE_TYPE_ZIGBEE_UPGRADE_FILE = 4;//zigbee升级文件
    int FILE_TYPE_GATEWAY_UPGRADE_FILE = 5;//网关升级文件
    int FILE_TYPE_GATEWAY_PHOTO_FILE = 6;//网关图片文件


    /*****************************
     * 客户信息
     ******************************/
    //用户使用的对应网关状态
    int USER_STATUS_INVALID = 0;//无效 就是禁用
    int USER_STATUS_VALID = 1;//有效 就是启用
    int USER_STATUS_PAUSE = 2;//暂停 就是使用了，但为临时取消，后面还会恢复（或称为暂停）
    int USER_STATUS_EXPIRED = 3;//已过期（预留）






    /*****************************
     * 网关基本信息
     ******************************/
    //网关使用状态
    int GATEWAY_STATUS_INVALID = 0;//无效 就是禁用
    int GATEWAY_STATUS_VALID = 1;//有效 就是启用
    int GATEWAY_STATUS_PAUSE = 2;//暂停 就是使用了，但为临时取消，后面还会恢复（或称为暂停）
    int GATEWAY_STATUS_EXPIRED = 3;//已过期（预留）
    //网关工作状态
    int GATEWAY_WORK_STATUS_DISCONNECTED = 0;//与App断开连接
    int GATEWAY_WORK_STATUS_CONNECTED = 1;//与App已连接
    //是否开启推送信息（开启后可以与App进行连接）
    int IS_ENABLED_NO = 0;//否
    int IS_ENABLED_YES = 1;//是





    /*****************************
     * 设备信息
     ******************************/
    //设备识别类型描述（仅用于在无法以设备类别和设备类型进行区分的地方（例如不同品牌和型号时，但要求其功能都一致，此时可改用识别码区分））

    String LOCAL_DEVICE_TYPE_LIGHT = "01";//灯
    String LOCAL_DEVICE_TYPE_DOUBLE_SWITCH = "03";//双开关
    String LOCAL_DEVICE_TYPE_SINGLE_SWITCH = "02";//单开关
    String LOCAL_DEVICE_TYPE_SOCKET = "04";//插座
    String LOCAL_DEVICE_TYPE_SECOND_LIGHT = "06";//于灯泡共存的插座型接收器（二代网关下属的灯实体）
    String LOCAL_DEVICE_TYPE_RGB_BULB = "05";//RGB拔DIY灯泡
    String LOCAL_DEVICE_TYPE_RGB_RFBLUB = "07";//RGB射频灯泡
    String LOCAL_DEVICE_TYPE_GATEWAY = "08";//主从网关(主从网关模式)
    String LOCAL_DEVICE_TYPE_MASTURBATION_CUP = "09";//电动灯泡--飞机杯
    String LOCAL_DEVICE_TYPE__MASSAGE_STICK = "10";//电动灯泡--按摩棒
    String LOCAL_DEVICE_TYPE_VIBRATOR = "11";//电动灯泡--震动器
    String LOCAL_DEVICE_TYPE_SECOND_GATEWAY = "12";//二代网关
    String LOCAL_DEVICE_TYPE_BULB = "13";//灯泡
    String LOCAL_DEVICE_TYPE_SHOOT_RGB_BULB = "14";//RGB射灯
    String LOCAL_DEVICE_TYPE_SHOOT_BULB = "15";//射灯
    String LOCAL_DEVICE_TYPE_COLUM_RGB_BULB = "16";//柱灯RGB
    String LOCAL_DEVICE_TYPE_COLUM_BULB = "17";//柱灯
    String LOCAL_DEVICE_TYPE_RFBLUB = "18";//RF灯泡
    String LOCAL_DEVICE_TYPE_RFBOX = "19";//RF插座盒
    String LOCAL_DEVICE_TYPE_SHOOT_RGB_RFBLUB = "20";//RF射灯RGB
    String LOCAL_DEVICE_TYPE_SHOOT_RFBLUB = "21";//RF射灯
    String LOCAL_DEVICE_TYPE_COLUM_RGB_RFBLUB = "22";//RF柱灯RGB
    String LOCAL_DEVICE_TYPE_COLUM_RFBLUB = "23";//RF柱灯
    String LOCAL_DEVICE_TYPE_SINGLE_RFSWITCH = "24";//RF单开
    String LOCAL_DEVICE_TYPE_DOUBLE_RFSWITCH = "25";//RF双开
    String LOCAL_DEVICE_TYPE_WOLMART_SHOOT_LIGHT = "26";//沃尔马射灯

}
