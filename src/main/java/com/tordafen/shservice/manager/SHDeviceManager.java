/*
 * Builds and sends device-related protobuf requests over one shared socket manager, and turns the
 * replies and server pushes into DeviceEvents for subscribers. The requests cover device lists and
 * info, infrared codes, electricity statistics, ordering, shares, locks, applets QR codes, and RF
 * light groups and their control. Outcomes reach subscribers as sticky EventBus posts, almost all
 * made through triggerEvent, so callers learn results by subscribing rather than from return
 * values. Server pushes enter through the public onRep and onDecode methods, which post an event
 * and send an acknowledgement back. Two cached lists, the normal device list and the RF node list,
 * are filled by successful list replies and read when history pushes arrive, so a list load has to
 * succeed before pushes for those devices can be matched. A shared last-time and last-device pair
 * throttles rapid repeated control commands.
 */
package com.tordafen.shservice.manager;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.DeviceCategoryEntity;
import com.tordafen.DB.entity.DeviceEnergyUsedEntity;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.DeviceSuitEntity;
import com.tordafen.DB.entity.LockOpenLogEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.DB.entity.SeqNoEntity;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDevice;
import com.tordafen.protobuf.SHDeviceMessage;
import com.tordafen.protobuf.helper.Java2ProtoBuf;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.DeviceEvent.Event;
import com.tordafen.shservice.event.InfraredCodeMsgEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Device 处理器
 *
 * 提供对 device 相关协议的处理，包括玩具控制、锁与分享等事件的请求与回调。
 * 设备相关的管理
 *
 * Process-wide device request manager. Each request method posts an in-progress DeviceEvent, sends
 * one protobuf request over the shared socket, and then posts exactly one outcome event from the
 * listener.
 *
 * Sends device requests over the socket manager and reports each one as DeviceEvents. An ING event
 * is raised first, then the callbacks raise one success or failure event.
 *
 * Turns device protobuf replies into DeviceEvents, and sends the set-yu-history request through
 * the shared socket manager singleton.
 *
 * Handles device-related server replies and pushes. It turns each result code into a DeviceEvent,
 * keeps a cached device list that incoming history pushes are matched against, and acknowledges
 * those pushes.
 *
 * Client side of the room-share requests. Each public request fires an ING event, sends a protobuf
 * request over the shared socket and later reports the outcome asynchronously through
 * triggerEvent, from one of the Packetlistener callbacks.
 *
 * Wraps the device-related requests (command ids 2911, 2913, 2915, 2917, 2931, 2934) sent through
 * SHSocketManager, and reports each outcome as a DeviceEvent. Every request first raises an ING
 * event, then exactly one SUCCESS or FAILED event, except for result codes that fall to a default
 * branch.
 *
 * Sends device control and query requests over the shared socket and reports each outcome to
 * listeners as a DeviceEvent through triggerEvent. It also handles work-status and status-type
 * reports from the server and acknowledges every report that is not null.
 */
public class SHDeviceManager extends SHManager {
    private Logger logger = Logger.getLogger(SHDeviceManager.class);
    /**
     * Eager singleton: the one instance is built while the class initializes, and that also runs
     * the instance field initializers. So the socket-manager lookup and the empty caches already
     * exist before any caller reaches instance(). Because the constructor is private, the cached
     * lists and throttle fields below are process-wide rather than per screen.
     */
    private static SHDeviceManager inst = new SHDeviceManager();

    /**
     * Returns the eager instance with no lazy creation or locking. It cannot return null, because
     * the static field is assigned once during class initialization and is not reassigned anywhere
     * in this class.
     */
    public static SHDeviceManager instance() {
        return inst;
    }

    /**
     * Private, so the static field is the only place an instance is created. Field initializers
     * such as the logger and imSocketManager run before this body, which is why the logger can
     * already be used here.
     */
    private SHDeviceManager() {
        logger.d("device#creating SHDeviceManager");
    }

    /**
     * client端：请求设备红外指令发送
     */
    public void sendDeviceInfraredCode(long userId, long deviceId, int sendType, int infraredType, long infraredFid, int infraredLno, String infraredCode, int sendCount) {
        // The ING event goes out first, before the enums are mapped and the request is built, so a
        // subscriber sees it even when building then throws. For example, the generated protobuf
        // setter throws NullPointerException on a null infraredCode, which leaves ING as the only
        // event for that call.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_INFRARED_CODE_BY_APP_ING));

        SHBaseDefine.InfraredSendType infraredSendType = null;
        // Two named send types are matched, and every other integer falls back to LEARN, so the
        // enum is never null and the builder cannot reject it. Example: a sendType equal to
        // INFRARED_SEND_TYPE_OFFLINE gives OFFLINE, and any value equal to neither the online nor
        // the offline constant gives LEARN.
        if (sendType == DBConstant.INFRARED_SEND_TYPE_ONLINE) {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_ONLINE;
        } else if (sendType == DBConstant.INFRARED_SEND_TYPE_OFFLINE) {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_OFFLINE;
        } else {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_LEARN;
        }

        SHBaseDefine.InfraredDeviceType infraredDeviceType = null;
        // Nine app constants are tested in order and map one to one onto the protocol device
        // types. A value that matches none of them is sent as MULTI rather than rejected, so an
        // unlisted type still reaches the server instead of failing locally.
        if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_AC) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_AC;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_ACL) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_ACL;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_DVD) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_DVD;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_FAN) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_FAN;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_IPTV) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_IPTV;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_STB) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STB;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_TV) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_TV;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_LIGHT) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_LIGHT;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_STEREO) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STEREO;
        } else {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_MULTI;
        }

        logger.d("device#sendDeviceInfraredCode userId:: " + userId + "  deviceId: " + deviceId + " sendType:" + infraredSendType + "   infraredType: " + infraredDeviceType + " infraredFid: " + infraredFid
                + "  infreredLno: " + infraredLno + " infraredCode:" + infraredCode + " sendCount:" + sendCount);

        // All eight fields are set unconditionally and passed through as given. fid, lno and
        // sendCount get no range or sign check here, so the only feedback on a bad value is the
        // reply's result code, handled in onRspSendInfraredCode.
        SHDevice.SHDeviceSendInfraredCodeAppReq infraredCodeAppReq = SHDevice.SHDeviceSendInfraredCodeAppReq.newBuilder()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setSendType(infraredSendType)
                .setInfraredType(infraredDeviceType)
                .setInfraredFid(infraredFid)
                .setInfraredLno(infraredLno)
                .setInfraredCode(infraredCode)
                .setSendCount(sendCount)
                .build();
        // Service id 11 and command id 2855 are passed to the socket manager together with the
        // message. The reply is parsed as SHDeviceSendInfraredCodeAppRsp, so the id pair and the
        // parsed reply type have to be changed together.
        int sid = 11;
        int cid = 2855;
        // Each callback completes the ING event with one outcome: onSuccess posts OK or FAIL after
        // parsing, onFaild posts NET_FAIL, and onTimeout posts NET_TIMEOUT.
        imSocketManager.sendRequest(infraredCodeAppReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The cast requires the socket layer to deliver a CodedInputStream. Malformed
                    // bytes make parseFrom throw InvalidProtocolBufferException, which is an
                    // IOException, so they land in the catch and produce the FAIL event. Exception
                    // types other than IOException are not caught here.
                    SHDevice.SHDeviceSendInfraredCodeAppRsp infraredCodeAppRsp = SHDevice.SHDeviceSendInfraredCodeAppRsp.parseFrom((CodedInputStream) response);
                    onRspSendInfraredCode(infraredCodeAppRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_INFRARED_CODE_BY_APP_FAIL));
                    logger.e("send infrared code IOException,cause by %s", e.getCause());
                }
            }
            @Override
            public void onFaild() {
                logger.e("send infrared code onFaild ");
                // A transport failure posts NET_FAIL. This is kept separate from the FAIL used for
                // undecodable or rejected replies, so subscribers can tell a lost connection from
                // a refused command.
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_INFRARED_CODE_BY_APP_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("send infrared code onTimeout ");
                // A timeout has its own NET_TIMEOUT event. That gives this request three distinct
                // failure kinds next to the OK outcome.
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_INFRARED_CODE_BY_APP_NET_TIMEOUT));
            }
        });
    }

    /**
     * 客户端：请求电量统计
     */
    public void reqElectricityStatistics(long userId, long roomId, long deviceId, long startTime, long endTime, int periodType) {
        // ING is posted before the period mapping, so it precedes even a request that later fails
        // to build.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_ING));

        SHBaseDefine.DatePeriodType datePeriodType = null;
        // Only the four period constants are mapped. Any other periodType leaves datePeriodType
        // null, and setDatePeriodType then throws NullPointerException from the generated builder
        // before anything is sent, with ING already out. Callers therefore have to pass
        // DATE_PERIOD_HOUR, DAY, MONTH or YEAR.
        switch (periodType) {
            case DBConstant.DATE_PERIOD_HOUR:
                datePeriodType = SHBaseDefine.DatePeriodType.DATE_PERIOD_HOUR;
                break;
            case DBConstant.DATE_PERIOD_DAY:
                datePeriodType = SHBaseDefine.DatePeriodType.DATE_PERIOD_DAY;
                break;
            case DBConstant.DATE_PERIOD_MONTH:
                datePeriodType = SHBaseDefine.DatePeriodType.DATE_PERIOD_MONTH;
                break;
            case DBConstant.DATE_PERIOD_YEAR:
                datePeriodType = SHBaseDefine.DatePeriodType.DATE_PERIOD_YEAR;
                break;
            default:
                break;
        }

        logger.d("device#reqElectricityStatistics userId:" + userId + "  roomId: " + roomId + "   datePeriodType: " + datePeriodType);

        // Room and device ids are both always set, and startTime and endTime are forwarded as
        // given. This method checks neither the order of the two times nor their unit, so a bad
        // range shows up only as the reply's result code.
        SHDevice.SHDeviceListEnergyUsedReq energyUsedReq = SHDevice.SHDeviceListEnergyUsedReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setDeviceId(deviceId)
                .setStarttime(startTime)
                .setEndtime(endTime)
                .setDatePeriodType(datePeriodType)
                .build();
        int sid = 11;
        int cid = 2867;
        // Parsed replies go to onRspElectricityStatistics, which is public, so a reply handed in
        // from elsewhere gets the same event mapping.
        imSocketManager.sendRequest(energyUsedReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceListEnergyUsedRsp energyUsedRsp = SHDevice.SHDeviceListEnergyUsedRsp.parseFrom((CodedInputStream) response);
                    onRspElectricityStatistics(energyUsedRsp);
                } catch (IOException e) {
                    // A decode failure maps to the same SEND_ELECTRICITY_STATISTICS_FAIL that a
                    // server-side rejection produces. Only network failure and timeout get their
                    // own events.
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_FAIL));
                    logger.e("request electricity statistics IOException,cause by %s", e.getCause());
                }
            }
            @Override
            public void onFaild() {
                logger.e("request electricity statistics onFaild ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("request electricity statistics onTimeout ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_NET_TIMEOUT));
            }
        });
    }

    /**
     * 客户端：请求红外匹配/学习模式
     */
    public void reqDeviceInfraredMatchMode(long userId, long deviceId, int matchMode) {
        // ING comes before the mode mapping. The mapping below cannot yield null, so this request
        // builds for any integer passed in.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_INFRARED_MATCH_MODE_BY_APP_ING));

        SHBaseDefine.InfraredMatchMode infraredMatchMode = null;
        // The constants are checked in order: match TRUE, match FALSE, learn TRUE. Anything else
        // becomes LEARN_MODE_FALSE. Example: a value equal to none of the three named constants is
        // sent as LEARN_MODE_FALSE rather than rejected, so a mistaken value gets no local error.
        if (matchMode == DBConstant.INFRARED_MATCH_MODE_TRUE) {
            infraredMatchMode = SHBaseDefine.InfraredMatchMode.INFRARED_MATCH_MODE_TRUE;
        } else if (matchMode == DBConstant.INFRARED_MATCH_MODE_FALSE) {
            infraredMatchMode = SHBaseDefine.InfraredMatchMode.INFRARED_MATCH_MODE_FALSE;
        } else if (matchMode == DBConstant.INFRARED_LEARN_MODE_TRUE) {
            infraredMatchMode = SHBaseDefine.InfraredMatchMode.INFRARED_LEARN_MODE_TRUE;
        } else {
            infraredMatchMode = SHBaseDefine.InfraredMatchMode.INFRARED_LEARN_MODE_FALSE;
        }

        logger.d("device#reqDeviceInfraredMatchMode userId:: " + userId + "  deviceId: " + deviceId + "   matchMode: " + infraredMatchMode);

        // Only user, device and mode are sent. The reply echoes a mode, which
        // onRspInfraredMatchMode converts for the OK event, so subscribers learn the mode the
        // server reports rather than the one requested.
        SHDevice.SHDeviceInfraredMatchModeAppReq infraredMatchModeAppReq = SHDevice.SHDeviceInfraredMatchModeAppReq.newBuilder()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setMatchMode(infraredMatchMode)
                .build();
        int sid = 11;
        int cid = 2859;
        imSocketManager.sendRequest(infraredMatchModeAppReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Malformed reply bytes raise an IOException from parseFrom and end in
                    // REQ_INFRARED_MATCH_MODE_BY_APP_FAIL, the same event a rejected reply gives.
                    SHDevice.SHDeviceInfraredMatchModeAppRsp infraredMatchModeAppRsp = SHDevice.SHDeviceInfraredMatchModeAppRsp.parseFrom((CodedInputStream) response);
                    onRspInfraredMatchMode(infraredMatchModeAppRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_INFRARED_MATCH_MODE_BY_APP_FAIL));
                    logger.e("request infrared Match Mode IOException,cause by %s", e.getCause());
                }
            }
            @Override
            public void onFaild() {
                logger.e("request infrared Match Mode onFaild ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_INFRARED_MATCH_MODE_BY_APP_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("request infrared Match Mode onTimeout ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_INFRARED_MATCH_MODE_BY_APP_NET_TIMEOUT));
            }
        });
    }

    /**
     * server端：红外指令数据返回
     */
    public void onRepDeviceInfraredCodeMsg(SHDeviceMessage.SHDeviceInfraredCodeMsgData deviceInfraredCodeMsgData) {
        // Handles a pushed infrared code. The argument must be non-null, because getInfraredCode
        // is called for logging before the try. The result is posted as a sticky
        // InfraredCodeMsgEvent straight on EventBus, not through triggerEvent, so the cached
        // deviceEvent field is not changed by these pushes.
        logger.d("receiveDeviceInfraredCodeMsg#infraredCode: " + deviceInfraredCodeMsgData.getInfraredCode());

        String infraredCode = deviceInfraredCodeMsgData.getInfraredCode();
        // The try wraps both the post and the success ack. If posting throws, the catch still
        // acknowledges the push, now with RESULT_VALIDATE_FAILED, so the server hears back whether
        // or not the post went through.
        try {
            if (infraredCode != null) {
                // Sticky posting keeps the latest code available to subscribers that register
                // after the push. A later post of the same event class replaces it.
                EventBus.getDefault().postSticky(new InfraredCodeMsgEvent(InfraredCodeMsgEvent.Event.RECEIVE_INFRARED_CODE_MSG_FROM_SERRVER_SUCCESS,infraredCode));
            } else {
                // When there is no code, NONE becomes the sticky value. It replaces any earlier
                // code, so a subscriber registering afterwards does not receive an older code.
                EventBus.getDefault().postSticky(new InfraredCodeMsgEvent(InfraredCodeMsgEvent.Event.NONE));
            }
            // User id and device id are echoed from the push into the ack that
            // onRspDeviceInfraredCodeMsgDataAck sends.
            onRspDeviceInfraredCodeMsgDataAck(deviceInfraredCodeMsgData.getUserId(), deviceInfraredCodeMsgData.getDeviceId(), SHBaseDefine.ResultCode.RESULT_SUCCESS);
        }catch (Exception e) {
            onRspDeviceInfraredCodeMsgDataAck(deviceInfraredCodeMsgData.getUserId(), deviceInfraredCodeMsgData.getDeviceId(), SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }
    }

    /**
     * client端：应答SHDeviceInfraredCodeMsgData
     */
    private void onRspDeviceInfraredCodeMsgDataAck(long userId, long deviceId, SHBaseDefine.ResultCode resultSuccess) {
        // Fire-and-forget ack: the result code chosen by the caller is sent with the echoed ids,
        // and the listener only logs. A failed or timed-out ack is neither retried nor reported to
        // subscribers.
        SHDeviceMessage.SHDeviceInfraredCodeMsgDataAck deviceInfraredCodeMsgDataAck = SHDeviceMessage.SHDeviceInfraredCodeMsgDataAck.newBuilder()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setResultCode(resultSuccess)
                .build();
        // Acks to SHDeviceMessage pushes use service id 12 with their own command ids, while the
        // requests in this class use 11. Command id 3078 belongs to this ack type.
        int sid = 12;
        int cid = 3078;
        imSocketManager.sendRequest(deviceInfraredCodeMsgDataAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onRspDeviceInfraredCodeMsgDataAck success ");
            }
            @Override
            public void onFaild() {
                logger.d("onRspDeviceInfraredCodeMsgDataAck onFaild ");
            }
            @Override
            public void onTimeout() {
                logger.d("onRspDeviceInfraredCodeMsgDataAck onTimeout ");
            }
        });
    }

    /**
     * 客户端：更换红外
     */
    public void reqDeviceChangeInfraredInfo(long userId, long deviceId, int sendType, int infraredType, long infraredFid, int totalLevels, int resetInfraredLno, int infraredSquency, long matchUserId) {
        // ING comes first, as in the other requests. The type mappings below fall back to LEARN
        // and MULTI, so the request builds for any integers passed in.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_ING));

        SHBaseDefine.InfraredSendType infraredSendType = null;
        // This send-type table and the device-type table below duplicate those in
        // sendDeviceInfraredCode. A new constant has to be added to both methods for the two
        // requests to send it the same way; otherwise it falls to LEARN or MULTI.
        if (sendType == DBConstant.INFRARED_SEND_TYPE_ONLINE) {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_ONLINE;
        } else if (sendType == DBConstant.INFRARED_SEND_TYPE_OFFLINE) {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_OFFLINE;
        } else {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_LEARN;
        }

        SHBaseDefine.InfraredDeviceType infraredDeviceType = null;
        if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_AC) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_AC;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_ACL) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_ACL;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_DVD) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_DVD;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_FAN) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_FAN;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_IPTV) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_IPTV;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_STB) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STB;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_TV) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_TV;
        } else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_LIGHT) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_LIGHT;
        }else if (infraredType == DBConstant.INFRARED_DEVICE_TYPE_STEREO) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STEREO;
        } else {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_MULTI;
        }

        logger.i("device#reqDeviceChangeInfraredInfo userId:: " + userId + "  deviceId: " + deviceId + "  sendType: " + infraredSendType + "   infraredType: " + infraredDeviceType +" infraredFid: " + infraredFid
                + "  infraredSquency: " + infraredSquency + "  totalLevels: " + totalLevels + "  resetInfraredLno: " + resetInfraredLno
                + "  matchUserId: " + matchUserId);

        // totalLevels, resetInfraredLno, infraredSquency and matchUserId go out unchecked. The
        // only feedback on them is the reply's result code, handled in
        // onRspDeviceChangeInfraredInfo.
        SHDevice.SHDeviceChangeInfraredInfoReq deviceChangeInfraredInfoReq = SHDevice.SHDeviceChangeInfraredInfoReq.newBuilder()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setSendType(infraredSendType)
                .setInfraredType(infraredDeviceType)
                .setInfraredFid(infraredFid)
                .setTotalLevels(totalLevels)
                .setResetInfraredLno(resetInfraredLno)
                .setInfraredSquency(infraredSquency)
                .setMatchUserId(matchUserId)
                .build();
        int sid = 11;
        int cid = 2861;
        imSocketManager.sendRequest(deviceChangeInfraredInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceChangeInfraredInfoRsp deviceChangeInfraredInfoRsp = SHDevice.SHDeviceChangeInfraredInfoRsp.parseFrom((CodedInputStream) response);
                    onRspDeviceChangeInfraredInfo(deviceChangeInfraredInfoRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_FAIL));
                    logger.e("request device change infrared info IOException,cause by %s", e.getCause());
                }
            }
            @Override
            public void onFaild() {
                logger.d("request device change infrared info onFaild ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.d("request device change infrared info onTimeOut ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_NET_TIMEOUT));
            }
        });
    }

    /**
     * 客户端：请求设备列表
     */
    public void reqDeviceLists(long userId, long roomId, long gatewayId, int deviceCategory) {
        // This request uses the LOADING event instead of an ING name, and its outcomes are the
        // LOAD_ family. Of these, only LOAD_OK carries data: the refreshed cached list.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.LOADING));
        logger.i("device#reqDeviceLists userId:: " + userId + "  roomId: " + roomId + "   gatewayId: " + gatewayId + " deviceCategory: " + deviceCategory);

        // Room, gateway and category are passed straight through. A successful reply replaces the
        // cached deviceEntityList, so narrowing this request also narrows the set that later
        // history pushes in onRepDeviceMsg are matched against.
        SHDevice.SHNormalDeviceListReq deviceListReq = SHDevice.SHNormalDeviceListReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setCategoryId(deviceCategory)
                .setGatewayId(gatewayId)
                .build();
        int sid = 11;
        int cid = 2817;
        imSocketManager.sendRequest(deviceListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHNormalDeviceListRsp deviceListRsp = SHDevice.SHNormalDeviceListRsp.parseFrom((CodedInputStream) response);
                    onRspGetDeviceList(deviceListRsp);
                } catch (IOException e) {
                    // A parse error posts LOAD_FAIL and leaves both caches as they were, because
                    // only the success branch of onRspGetDeviceList clears them.
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.LOAD_FAIL));
                    logger.e("request device list IOException,cause by %s", e.getCause());
                }
            }
            @Override
            public void onFaild() {
                logger.e("request device list onFaild ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.LOAD_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("request device list onTimeout ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.LOAD_NET_TIMEOUT));
            }
        });
    }

    /**
     * 请求获取设备信息
     */
    public void reqDeviceInfo(long userId, long deviceId) {
        // Single-device lookup. Unlike the list request it does not touch the caches. All failure
        // paths (decode, network and timeout) collapse into REQ_DEVICE_INFO_FAILED, so subscribers
        // cannot tell them apart.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_INFO_ING));
        logger.i("device#reqDeviceInfo userId: " + userId+" deviceId:"+deviceId);
        SHDevice.SHDeviceInfoReq deviceListReq = SHDevice.SHDeviceInfoReq.newBuilder()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .build();
        int sid = 11;
        int cid = 2819;
        imSocketManager.sendRequest(deviceListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceInfoRsp deviceInfoRsp = SHDevice.SHDeviceInfoRsp.parseFrom((CodedInputStream) response);
                    onRspGetDeviceInfo(deviceInfoRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_INFO_FAILED));
                    logger.e("request device info IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("request device info onFaild ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_INFO_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("request device info onTimeout ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_INFO_FAILED));
            }
        });
    }

    /**
     * Maps the info reply. RESULT_SUCCESS attaches one converted DeviceEntity; every other code,
     * and a null reply, gives REQ_DEVICE_INFO_FAILED. Each reply therefore yields exactly one
     * event.
     */
    private void onRspGetDeviceInfo(SHDevice.SHDeviceInfoRsp deviceInfoRsp) {
        logger.i("device#onRspGetDeviceInfo deviceInfoRsp: " + deviceInfoRsp);
        if (deviceInfoRsp == null) {
            logger.e("device#decode deviceInfoRsp failed");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_INFO_FAILED));
            return;
        }
        SHBaseDefine.ResultCode code = deviceInfoRsp.getResultCode();
        logger.i("device#onRspGetDeviceList code: " + code);
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("request device info success:"+deviceInfoRsp.getDeviceId());
                DeviceEvent mDeviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_INFO_SUCCESS);
                // The converted entity exists only in the event. deviceEntityList keeps any older
                // copy of the same device until the next successful list load.
                mDeviceEvent.setDeviceEntity(ProtoBuf2JavaBean.getDeviceEntity(deviceInfoRsp.getDeviceInfo()));
                triggerEvent(mDeviceEvent);
                break;
            default:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_INFO_FAILED));
                break;
        }
    }

    /**
     * 向设备发送开关灯、状态请求
     * status: 0--> turn off
     * status: 1--> turn on
     * 同一设备 500ms 内的重复请求只触发 TOO_OFTEN 事件，不发送
     */
    public void reqControlDeviceStatus(long userId,long roomId,List<Long> deviceIdList, final int needStatusType,int rf_control_tag) {

        // Throttle check against the previous attempt's time and the previous accepted request's
        // first device id. Example: a call accepted at t=1000 ms for device 7, then another at
        // 1300 ms for device 7: 300 < 500, so it is rejected. Because lastTime moves to 1300, a
        // call at 1700 ms is again only 400 ms later and is also rejected. A call at 1300 ms for
        // device 8 passes.
        Date curTime = new Date(System.currentTimeMillis());
        // Only the first id is compared, so the list must be non-empty; get(0) throws otherwise. A
        // list that starts with a different device passes even if the rest repeats the previous
        // ids.
        long curDeviceId = deviceIdList.get(0).longValue();
        // The default of 500 puts the first call ever, made while lastTime is still null, outside
        // the 500 ms window, so that call goes through.
        long timeDifferent = 500;
        if (lastTime != null) {
            timeDifferent = curTime.getTime() - lastTime.getTime();
        }

        // A rejected call sends nothing and posts only TOO_OFTEN, with no ING or outcome event. It
        // still moves lastTime, so repeated taps spaced under 500 ms apart keep being rejected
        // until there is a pause.
        if (timeDifferent < 500 && curDeviceId == lastDeviceId) {
            triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN));
            lastTime = curTime;

        } else {
            lastTime = curTime;
            // lastDeviceId changes only on acceptance, so it names the first device of the last
            // status request that went out from here. lastTime, in contrast, follows every
            // attempt.
            lastDeviceId = curDeviceId;

            // ING is posted only for accepted calls; a rejected call ends with TOO_OFTEN alone.
            triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_ING));
            SHBaseDefine.DeviceHistoryStatusType statusType;
            // Only the CLOSED constant maps to closed. OPEN and every other value are sent as
            // OPEN, but the OK event later carries the caller's raw needStatusType unchanged.
            if (needStatusType == DBConstant.DEVICE_HISTORY_STATUS_CLOSED) {//关灯
                statusType = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_CLOSED;
            } else if (needStatusType == DBConstant.DEVICE_HISTORY_STATUS_OPEN) {//开灯
                statusType = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_OPEN;
            } else {
                statusType = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_OPEN;
            }

            logger.d("device#reqControlDeviceStatus userId:: " + userId+",roomId::"+roomId+ ",deviceIdList::" + deviceIdList.size()+",needStatusType:"+statusType+",control tag:"+rf_control_tag);
            int sid = 11;
            int cid = 2849;
            // One status is carried for every id in the list. The ids are added in the caller's
            // order, and the builder rejects null elements.
            SHDevice.SHDeviceStatusControlByAppReq.Builder builder=SHDevice.SHDeviceStatusControlByAppReq.newBuilder()
                    .setUserId(userId)
                    .setRoomId(roomId)
                    .setDeviceHistoryStatus(statusType)
                    .addAllDeviceIdList(deviceIdList);
            // A tag of zero or less leaves the optional group tag out of the request. Example:
            // rf_control_tag 3 sets controlGroupTag 3, while 0 or -1 send no tag.
            if (rf_control_tag>0){
                builder.setControlGroupTag(rf_control_tag);
            }
            SHDevice.SHDeviceStatusControlByAppReq deviceStatusControlByAppReq=builder
                    .build();
            imSocketManager.sendRequest(deviceStatusControlByAppReq, sid, cid, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        SHDevice.SHDeviceStatusControlByAppRsp statusControlByAppRsp = SHDevice.SHDeviceStatusControlByAppRsp.parseFrom((CodedInputStream) response);
                        // needStatusType is final so the listener can forward it. The OK event
                        // therefore reports the status that was asked for, taken from the caller
                        // rather than read back from the reply.
                        onRspControlDeviceStatus(statusControlByAppRsp,needStatusType);
                    } catch (IOException e) {
                        triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_FAIL));
                        logger.e("req Control Device Status IOException,cause by %s", e.getCause());
                    }
                }

                @Override
                public void onFaild() {
                    logger.e("req Control Device Status onFaild ");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_NET_FAIL));
                }

                @Override
                public void onTimeout() {
                    logger.e("req Control Device Status onTimeout ");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_NET_TIMEOUT));
                }
            });
        }



    }

    /**
     * 请求通过二维码添加设备
     *
     */
    @Deprecated
    public void sendQRCodeAddDeviceReq(long userId, String deviceQrcode, long  roomId) {
        // Deprecated but still active: ING, then a request with command id 2871 carrying the QR
        // text and room, then onRspQRCodeAddDevices for the reply. deviceQrcode must be non-null,
        // because the builder rejects null strings.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_ING));
        logger.i("addSuit# userId:" + userId+"  roomId:"+roomId +" deviceQrcode:"+deviceQrcode);
        SHDevice.SHSuitInfoReq suitInfoReq = SHDevice.SHSuitInfoReq.newBuilder()
                .setUserId(userId)
                .setDeviceQrc(deviceQrcode)
                .setRoomId(roomId)
                .build();
        int sid = 11;
        int cid = 2871;
        imSocketManager.sendRequest(suitInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHSuitInfoRsp shSuitInfoRsp = SHDevice.SHSuitInfoRsp.parseFrom((CodedInputStream) response);
                    onRspQRCodeAddDevices(shSuitInfoRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_FAIL));
                    logger.e("addSuit#qrcode add device IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_NET_FAIL));
                logger.e("addSuit#qrcode add device onFaild");

            }

            @Override
            public void onTimeout() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_NET_TIMEOUT));
                logger.e("addSuit#qrcode add device onTimeout");

            }
        });
    }

    /**
     * 请求修改设备信息 灯名，描述
     *
     */
    public void reqModifyDevice(long userId,final DeviceEntity deviceEntity) {
        // deviceEntity must be non-null, and so must its name and description, since the generated
        // setters reject null strings. Only id, name and description come from the entity, and
        // sourceUserId is always sent as 0.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_ING));
        logger.d("device#modifyDevice userId:: " + userId+"   deviceId "+deviceEntity.getDeviceId());
        SHDevice.SHDeviceModifyReq deviceModifyReq = SHDevice.SHDeviceModifyReq.newBuilder()
                .setUserId(userId)
                .setDeviceId(deviceEntity.getDeviceId())
                .setDeviceName(deviceEntity.getDeviceName())
                .setDeviceDescrip(deviceEntity.getDescription())
                .setSourceUserId(0)
                .build();
        int sid = 11;
        int cid = 2823;
        imSocketManager.sendRequest(deviceModifyReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceModifyRsp shDeviceModifyRsp = SHDevice.SHDeviceModifyRsp.parseFrom((CodedInputStream) response);
                    // The modify reply gives only a result code, so the OK event carries no entity
                    // and the values sent are not echoed back to subscribers.
                    onRspModifyDeviceInfo(shDeviceModifyRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_FAIL));
                    logger.e("modify device info IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("device#modifyDevice req onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("device#modifyDevice req onTimeOut");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_NET_TIMEOUT));
            }
        });
    }

    /**
     * 请求删除设备
     *
     */
    public void reqDeleteDevice(long userId,final DeviceEntity deviceEntity) {
        // Only the device id is sent. The whole entity is captured by the listener and handed to
        // onRspDeleteDevice, so the OK event returns the same object the caller passed.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_ING));
        logger.d("device#deleteDevice, userId:: " + userId+ "  deviceId: "+deviceEntity.getDeviceId());
        SHDevice.SHDeviceDeleteReq deviceDeleteReq = SHDevice.SHDeviceDeleteReq.newBuilder()
                .setUserId(userId)
                .setDeviceId(deviceEntity.getDeviceId())
                .build();
        int sid = 11;
        int cid = 2835;
        imSocketManager.sendRequest(deviceDeleteReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceDeleteRsp deviceDeleteRsp = SHDevice.SHDeviceDeleteRsp.parseFrom((CodedInputStream) response);
                    onRspDeleteDevice(deviceDeleteRsp,deviceEntity);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_FAIL));
                    logger.e("delete device IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("device#deleteDevice req onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("device#deleteDevice req onTimeOut");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_NET_TIMEOUT));
            }
        });
    }

    /**
     * 请求修改类型下设备顺序
     *
     */
    public void reqChangeDeviceSeqNoInCategory(long userId,List<SeqNoEntity> seqNoEntityList) {
        // The ING event is posted before the null check. A null list therefore produces ING and
        // then no outcome event at all, while an empty list is still sent as a request with no
        // entries.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_ING));
        if (seqNoEntityList!=null){
            List<SHBaseDefine.SeqNoInfo> seqNoInfoList=new ArrayList<>();
            // Entries are converted one by one in the caller's order, so the order sent to the
            // server is exactly the list order.
            for (SeqNoEntity seqNoEntity:seqNoEntityList){
                seqNoInfoList.add(Java2ProtoBuf.getSeqNoInfo(seqNoEntity));
            }
            SHDevice.SHDeviceChangeCategorySeqNoReq deviceChangeCategorySeqNoReq = SHDevice.SHDeviceChangeCategorySeqNoReq.newBuilder()
                    .setUserId(userId)
                    .addAllDeviceCategorySeqnoList(seqNoInfoList)
                    .build();
            int sid = 11;
            int cid = 2831;
            // Every listener path ends in one MODIFY_DEVICE_SEQ_NO_IN_TYPE event: OK or FAIL after
            // parsing, NET_FAIL, or NET_TIMEOUT.
            imSocketManager.sendRequest(deviceChangeCategorySeqNoReq, sid, cid, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        SHDevice.SHDeviceChangeCategorySeqNoRsp deviceChangeCategorySeqNoRsp = SHDevice.SHDeviceChangeCategorySeqNoRsp.parseFrom((CodedInputStream) response);
                        onRspChangeDeviceSeqNoInCategory(deviceChangeCategorySeqNoRsp);
                    } catch (IOException e) {
                        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_FAIL));
                        logger.e("change device seq no in category IOException,cause by %s", e.getCause());
                    }
                }

                @Override
                public void onFaild() {
                    logger.e("request change device seq no in category onFaild");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_NET_FAIL));
                }

                @Override
                public void onTimeout() {
                    logger.e("request change device seq no in category onTimeout");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_NET_TIMEOUT));
                }
            });
        }
    }

    /**
     * 请求修改房间内设备顺序
     *
     */
    public void reqChangeDeviceSeqNoInnerRoom(long userId,List<SeqNoEntity> seqNoEntityList) {
        // Same flow as the category-device variant, but the entries go into the inner-room list
        // field under command id 2833 and report through the INNER_ROOM events.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_ING));
        // As in the category variant, a null list posts ING and then nothing more.
        if (seqNoEntityList!=null){

            List<SHBaseDefine.SeqNoInfo> seqNoInfoList=new ArrayList<>();
            for (SeqNoEntity seqNoEntity:seqNoEntityList){
                seqNoInfoList.add(Java2ProtoBuf.getSeqNoInfo(seqNoEntity));
            }
            SHDevice.SHDeviceChangeInnerRoomSeqNoReq deviceChangeCategorySeqNoReq = SHDevice.SHDeviceChangeInnerRoomSeqNoReq.newBuilder()
                    .setUserId(userId)
                    .addAllDeviceInnerRoomSeqnoList(seqNoInfoList)
                    .build();
            int sid = 11;
            int cid = 2833;
            // The reply handler and all three failure callbacks use the INNER_ROOM event family,
            // so subscribers can keep this reorder apart from the category-device reorder.
            imSocketManager.sendRequest(deviceChangeCategorySeqNoReq, sid, cid, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        SHDevice.SHDeviceChangeInnerRoomSeqNoRsp deviceChangeInnerRoomSeqNoRsp = SHDevice.SHDeviceChangeInnerRoomSeqNoRsp.parseFrom((CodedInputStream) response);
                        onRspChangeDeviceSeqNoInnerRoom(deviceChangeInnerRoomSeqNoRsp);
                    } catch (IOException e) {
                        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_FAIL));
                        logger.e("change device seq no in inner room IOException,cause by %s", e.getCause());
                    }
                }

                @Override
                public void onFaild() {
                    logger.e("request change device seq no in inner room onFaild");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_NET_FAIL));
                }

                @Override
                public void onTimeout() {
                    logger.e("request change device seq no in inner room onTimeout");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_NET_TIMEOUT));
                }
            });
        }
    }

    /**
     * 请求修改类型顺序
     *
     */
    public void reqChangeCategorySeqNo(long userId,List<SeqNoEntity> seqNoEntityList) {
        // Reorders the categories themselves rather than the devices within one. Entry conversion
        // and null-list handling match the two device variants, and the command id here is 2877.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_ING));
        if (seqNoEntityList!=null){

            List<SHBaseDefine.SeqNoInfo> seqNoInfoList=new ArrayList<>();
            for (SeqNoEntity seqNoEntity:seqNoEntityList){
                seqNoInfoList.add(Java2ProtoBuf.getSeqNoInfo(seqNoEntity));
            }
            SHDevice.SHDeviceCategoryChangeSeqNoReq deviceCategoryChangeSeqNoReq = SHDevice.SHDeviceCategoryChangeSeqNoReq.newBuilder()
                    .setUserId(userId)
                    .addAllDeviceCategorySeqnoList(seqNoInfoList)
                    .build();
            int sid = 11;
            int cid = 2877;
            imSocketManager.sendRequest(deviceCategoryChangeSeqNoReq, sid, cid, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        SHDevice.SHDeviceCategoryChangeSeqNoRsp deviceCategoryChangeSeqNoRsp = SHDevice.SHDeviceCategoryChangeSeqNoRsp.parseFrom((CodedInputStream) response);
                        onRspChangeCategorySeqNo(deviceCategoryChangeSeqNoRsp);
                    } catch (IOException e) {
                        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_FAIL));
                        logger.e("change category seq no IOException,cause by %s", e.getCause());
                    }
                }

                @Override
                public void onFaild() {
                    logger.e("request change category seq no onFaild");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_NET_FAIL));
                }

                @Override
                public void onTimeout() {
                    logger.e("request change category seq no onTimeout");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_NET_TIMEOUT));
                }
            });
        }
    }

    /**
     * 请求设置遇历历史
     *
     * @param userId          用户id
     * @param deviceType      设备类型
     * @param deviceId        设备id
     * @param parentMac       网关mac
     * @param deviceTypeValue 控制标志位，为 -1 时不设置
     */
    public void reqSetYuHistory(long userId, int deviceType, long deviceId, String parentMac, int deviceTypeValue) {
        // ING comes first. The builder is then filled step by step so that the optional control
        // tag can be left out.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_ING));
        SHDevice.SHDeviceSetYuHistoryReq.Builder builder = SHDevice.SHDeviceSetYuHistoryReq.newBuilder();
        builder.setUserId(userId);
        // The protobuf valueOf(int) lookup returns null for a number with no enum constant, and
        // setDeviceType then throws NullPointerException. deviceType must therefore be a defined
        // DeviceType number, and parentMac must also be non-null.
        builder.setDeviceType(SHBaseDefine.DeviceType.valueOf(deviceType));
        builder.setDeviceId(deviceId);
        builder.setParentMac(parentMac);
        // -1 is the only value that leaves controlTag unset. Example: deviceTypeValue 0 sends
        // controlTag 0, while deviceTypeValue -1 sends no tag at all.
        if (deviceTypeValue != -1) {
            builder.setControlTag(deviceTypeValue);
        }
        SHDevice.SHDeviceSetYuHistoryReq shDeviceSetYuHistoryReq = builder.build();
        int sid = 11;
        int cid = 2939;
        // All three failure paths (decode, network and timeout) post the same
        // REQ_SET_YU_STATU_FAILED, so subscribers see one failure event whatever went wrong.
        imSocketManager.sendRequest(shDeviceSetYuHistoryReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceSetYuHistoryRsp shDeviceSetYuHistoryRsp = SHDevice.SHDeviceSetYuHistoryRsp.parseFrom((CodedInputStream) response);
                    onRspSetYuHistory(shDeviceSetYuHistoryRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_FAILED));
                    logger.e("request set yu history IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("request set yu history onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("request set yu history onTimeout");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_FAILED));
            }
        });
    }

    /**
     * Only RESULT_SUCCESS gives REQ_SET_YU_STATU_SUCCESS. A null reply and every other code post
     * FAILED, so after ING a parsed reply ends in exactly one of the two events.
     */
    private void onRspSetYuHistory(SHDevice.SHDeviceSetYuHistoryRsp shDeviceSetYuHistoryRsp) {
        if (shDeviceSetYuHistoryRsp == null) {
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_FAILED));
            return;
        }
        SHBaseDefine.ResultCode code = shDeviceSetYuHistoryRsp.getResultCode();
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("request set ty device history success");
                DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_SUCCESS);
                triggerEvent(deviceEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("request set ty device history validate failed");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_FAILED));
                break;
            case RESULT_SEND_FAILED:
                logger.e("request set ty device history send failed");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_FAILED));
                break;
            default:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_FAILED));
                break;
        }

    }

    /**
     * 返回 设置设备类型排序是否成功
     */
    private void onRspChangeCategorySeqNo(SHDevice.SHDeviceCategoryChangeSeqNoRsp deviceCategoryChangeSeqNoRsp) {
        // Category-order reply. Success posts MODIFY_DEVICE_CATEGORY_SEQ_NO_OK without payload,
        // since the reply's content beyond the code is not read. A null reply and every other code
        // post the FAIL event.
        logger.d("device#onRspChangeCategorySeqNo deviceCategoryChangeSeqNoRsp: " + deviceCategoryChangeSeqNoRsp);
        if (deviceCategoryChangeSeqNoRsp == null) {
            logger.e("device#decode deviceCategoryChangeSeqNoRsp failed");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_FAIL));
            return;
        }
        SHBaseDefine.ResultCode code = deviceCategoryChangeSeqNoRsp.getResultCode();
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("request change category seq no success");
                DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_OK);
                triggerEvent(deviceEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("request change category seq no validate failed");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_FAIL));
                break;
            case RESULT_SEND_FAILED:
                logger.e("request change category seq no send failed");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_FAIL));
                break;
            default:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_FAIL));
                break;
        }
    }

    /**
     * 返回 设置房间下设备的排序是否成功
     */
    private void onRspChangeDeviceSeqNoInnerRoom(SHDevice.SHDeviceChangeInnerRoomSeqNoRsp deviceChangeInnerRoomSeqNoRsp) {
        // Inner-room order reply, mapped like the category version: success gives the INNER_ROOM
        // OK event with no payload, and anything else gives the INNER_ROOM FAIL event.
        logger.d("device#onRspChangeDeviceSeqNoInnerRoom deviceChangeInnerRoomSeqNoRsp: " + deviceChangeInnerRoomSeqNoRsp);
        if (deviceChangeInnerRoomSeqNoRsp == null) {
            logger.e("device#decode deviceChangeInnerRoomSeqNoRsp failed");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_FAIL));
            return;
        }
        SHBaseDefine.ResultCode code = deviceChangeInnerRoomSeqNoRsp.getResultCode();
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("request change device seq no in inner room success");
                DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_OK);
                triggerEvent(deviceEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("request change device seq no in inner room validate failed");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_FAIL));
                break;
            case RESULT_SEND_FAILED:
                logger.e("request change device seq no in inner room send failed");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_FAIL));
                break;
            default:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_FAIL));
                break;
        }
    }

    /**
     * 返回 设置一类设备的排序 是否成功
     */
    private void onRspChangeDeviceSeqNoInCategory(SHDevice.SHDeviceChangeCategorySeqNoRsp deviceChangeCategorySeqNoRsp) {
        // Category-device order reply: success gives MODIFY_DEVICE_SEQ_NO_IN_TYPE_OK, and a null
        // reply or any other code gives MODIFY_DEVICE_SEQ_NO_IN_TYPE_FAIL.
        logger.d("device#onRspChangeDeviceSeqNoInCategory deviceChangeCategorySeqNoRsp: " + deviceChangeCategorySeqNoRsp);
        if (deviceChangeCategorySeqNoRsp == null) {
            logger.e("device#decode deviceChangeCategorySeqNoRsp failed");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_FAIL));
            return;
        }
        SHBaseDefine.ResultCode code = deviceChangeCategorySeqNoRsp.getResultCode();
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("request change device seq no in category success");
                DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_OK);
                triggerEvent(deviceEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("request change device seq no in category validate failed");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_FAIL));
                break;
            case RESULT_SEND_FAILED:
                logger.e("request change device seq no in category send failed");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_FAIL));
                break;
            default:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_FAIL));
                break;
        }

    }

    /**
     * 返回 是否删除设备成功
     */
    private void onRspDeleteDevice(SHDevice.SHDeviceDeleteRsp deviceDeleteRsp, DeviceEntity deviceEntity) {
        // Delete reply. The cached deviceEntityList is not changed here, so it keeps the deleted
        // device until the next successful list load.
        logger.d("device#onRspDeleteDevice deviceDeleteRsp: " + deviceDeleteRsp);
        if (deviceDeleteRsp == null) {
            logger.e("device#decode deviceDeleteRsp failed");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_FAIL));
        } else {
            SHBaseDefine.ResultCode code = deviceDeleteRsp.getResultCode();
            logger.d("device#onRspDeleteDevice code:: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request delete device success");
                    DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_OK);
                    // The same entity object passed to reqDeleteDevice is attached, so subscribers
                    // can identify the removed device without a lookup by id.
                    deviceEvent.setDeviceEntity(deviceEntity);
                    triggerEvent(deviceEvent);
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("request delete device validate failed");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request delete device send failed");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_FAIL));
                    break;
                default:
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_FAIL));
                    break;
            }
        }
    }

    /**
     * Maps the modify reply. Success gives REQ_MODIFY_DEVICE_INFO_OK with no payload; a null reply
     * or any other code gives REQ_MODIFY_DEVICE_INFO_FAIL.
     */
    private void onRspModifyDeviceInfo(SHDevice.SHDeviceModifyRsp shDeviceModifyRsp) {
        logger.d("device#onRspModifyDeviceInfo shDeviceModifyRsp: " + shDeviceModifyRsp);
        if (shDeviceModifyRsp == null) {
            logger.e("device#decode shDeviceModifyRsp failed");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_FAIL));
        } else {
            SHBaseDefine.ResultCode code = shDeviceModifyRsp.getResultCode();
            logger.d("device#onRspModifyDeviceInfo code:: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request modify deviceinfo success");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_OK));
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("request modify deviceinfo validate failed");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request modify deviceinfo send failed");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_FAIL));
                    break;
                default:
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_MODIFY_DEVICE_INFO_FAIL));
                    break;
            }
        }
    }

    /**
     * 处理二维码扫描添加设备的返回
     */
    @Deprecated
    private void onRspQRCodeAddDevices(SHDevice.SHSuitInfoRsp shSuitInfoRsp) {
        // Decision order on success: a non-zero roomId in the suit info comes first and reports
        // binding by another user. Otherwise an empty device list gives DATA_NULL. Otherwise
        // suitId 0 means a single device, and any other id means a suit. Example: roomId 0, two
        // devices and suitId 0 give QRCODE_ADD_SINGLE_DEVICE_OK.
        logger.i("addSuit#onRspQRCodeAddDevices shSuitInfoRsp: " + shSuitInfoRsp);
        DeviceEvent deviceEvent;
        if (shSuitInfoRsp == null) {
            // 解码失败，产生失败通知
            triggerEvent(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_FAIL));
            logger.e("addSuit#decode shSuitInfoRsp failed");
        } else {
            SHBaseDefine.ResultCode code = shSuitInfoRsp.getResultCode();
            logger.i("addSuit#onRspQRCodeAddDevices code:: " + code);
            switch (code) {
                case RESULT_SUCCESS://正确获得了解码后的列表数据
                    SHBaseDefine.DeviceSuitInfo deviceSuitInfo = shSuitInfoRsp.getDeviceSuitInfo();
                    // The room id decides binding before the device list is looked at, so a bound
                    // suit is reported as bound even when its device list is empty.
                    long bindedRoomId = deviceSuitInfo.getRoomId();
                    logger.d("addSuit#qrcode add device success," + "suitName:" + deviceSuitInfo.getSuitName()
                            + " deviceCount:" + deviceSuitInfo.getDeviceListList().size());
                    // 已被用户绑定，不能实现添加设备的操作
                    if (bindedRoomId != 0) {
                        // The bound case carries only the suit id; no suit entity is converted or
                        // attached.
                        deviceEvent = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_BINDED_BY_OTHER_USER);
                        deviceEvent.setDeviceSuitType(shSuitInfoRsp.getSuitId());
                        triggerEvent(deviceEvent);
                        logger.e("addSuit#qrcode add device binded by others do in App");
                        return;
                    } else {
                        // 未被用户绑定，实现添加设备的操作
                        List<SHBaseDefine.DeviceInfo> deviceListList = deviceSuitInfo.getDeviceListList();
                        // The suit is unbound but has no devices, so DATA_NULL is posted and
                        // nothing is converted.
                        if (deviceListList.size() == 0) {
                            logger.e("addSuit#qrcode add device not data");
                            triggerEvent(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_DATA_NULL));
                        } else {
                            DeviceSuitEntity deviceSuitEntity = ProtoBuf2JavaBean.getDeviceSuitEntity(deviceSuitInfo);
                            // suitId 0 picks the single-device event, and any other id picks the
                            // suit event. Both events carry the converted suit entity and the id
                            // itself.
                            long suitId = shSuitInfoRsp.getSuitId();
                            // 单个设备的列表
                            if (suitId == 0) {
                                deviceEvent = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_SINGLE_DEVICE_OK);
                                deviceEvent.setDeviceSuitEntity(deviceSuitEntity);
                                deviceEvent.setDeviceSuitType(suitId);
                                triggerEvent(deviceEvent);
                                return;
                            }
                            // 套装设备的列表
                            deviceEvent = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_SUIT_DEVICE_OK);
                            // The suit branch is reached only when suitId is non-zero, because the
                            // single-device branch returns early.
                            deviceEvent.setDeviceSuitEntity(deviceSuitEntity);
                            deviceEvent.setDeviceSuitType(suitId);
                            triggerEvent(deviceEvent);
                        }

                    }
                    break;
                case RESULT_VALIDATE_FAILED://数据效验失败
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_FAIL));
                    logger.e("addSuit#request qrcode add device validate failed ");
                    break;
                case RESULT_SEND_FAILED://发送失败
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_FAIL));
                    logger.e("addSuit#qrcode add device send failed");
                    break;
                // Binding can also be reported through this result code instead of a room id. Both
                // routes post the same event with the suit id.
                case RESULT_DEVICES_OTHER_BINDED://已被其他用户绑定的设备
                    deviceEvent = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_BINDED_BY_OTHER_USER);
                    deviceEvent.setDeviceSuitType(shSuitInfoRsp.getSuitId());
                    triggerEvent(deviceEvent);
                    logger.e("addSuit#qrcode add device binded by other");
                    break;
                // Codes not listed post nothing, so for those replies subscribers see only the
                // earlier ING event.
                default:
                    break;
            }
        }
    }

    /**
     * 处理电量统计
     */
    public void onRspElectricityStatistics(SHDevice.SHDeviceListEnergyUsedRsp energyUsedRsp) {
        // Public, so a reply parsed elsewhere gets the same mapping. Success converts every
        // DeviceEnergyUsedInfo in reply order; a null reply and all other codes give
        // SEND_ELECTRICITY_STATISTICS_FAIL.
        logger.i("device#onRspElectricityStatistics energyUsedRsp: " + energyUsedRsp);
        if (energyUsedRsp == null) {
            logger.e("device#decode energyUsedRsp failed");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_FAIL));
        } else {
            SHBaseDefine.ResultCode code = energyUsedRsp.getResultCode();
            logger.i("device#onRspElectricityStatistics code:: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request electricity statistics success. count:" + energyUsedRsp.getEnergyUsedInfoListCount());
                    // An empty reply list still posts SEND_ELECTRICITY_STATISTICS_OK, with an
                    // empty entity list, so no data is reported as success rather than failure.
                    List<SHBaseDefine.DeviceEnergyUsedInfo> energyUsedInfoList = energyUsedRsp.getEnergyUsedInfoListList();
                    List<DeviceEnergyUsedEntity> energyUsedEntityList = new ArrayList<>();
                    if (energyUsedInfoList != null) {
                        for (SHBaseDefine.DeviceEnergyUsedInfo deviceEnergyUsedInfo : energyUsedInfoList) {
                            energyUsedEntityList.add(ProtoBuf2JavaBean.getDeviceEnergyUsedEntity(deviceEnergyUsedInfo));
                        }
                    }
                    DeviceEvent mDeviceEvent = new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_OK);
                    mDeviceEvent.setEnergyUsedEntityList(energyUsedEntityList);
                    triggerEvent(mDeviceEvent);
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_FAIL));
                    logger.e("request electricity statistics fail :%s", code);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_FAIL));
                    logger.e("request electricity statistics fail :%s", code);
                    break;
                default:
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_FAIL));
                    break;
            }
        }
    }

    /**
     * APP更改红外设备信息 回复
     */
    private void onRspDeviceChangeInfraredInfo(SHDevice.SHDeviceChangeInfraredInfoRsp deviceChangeInfraredInfoRsp) {
        // Change-infrared reply. Success posts the OK event with no payload; a null reply and the
        // validate, send and any other codes post REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_FAIL.
        logger.i("device#onRspDeviceChangeInfraredInfo deviceChangeInfraredInfoRsp：" + deviceChangeInfraredInfoRsp);
        if (deviceChangeInfraredInfoRsp == null) {
            logger.e("device#decode deviceChangeInfraredInfoRsp failed");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_FAIL));
        } else {
            SHBaseDefine.ResultCode code = deviceChangeInfraredInfoRsp.getResultCode();
            logger.i("device#onRspDeviceChangeInfraredInfo code::" + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request device change infrared info success");
                    DeviceEvent mDeviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_OK);
                    triggerEvent(mDeviceEvent);
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("request device change infrared info validate fail :%s", code);
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request device change infrared info fail :%s", code);
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_FAIL));
                    break;
                default:
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_FAIL));
                    break;
            }
        }
    }

    /**
     * Match-mode reply. A null reply and every non-success code give
     * REQ_INFRARED_MATCH_MODE_BY_APP_FAIL, so each parsed reply produces exactly one event.
     */
    private void onRspInfraredMatchMode(SHDevice.SHDeviceInfraredMatchModeAppRsp infraredMatchModeAppRsp) {
        logger.i("device#onRspInfraredMatchMode infraredMatchModeAppRsp: " + infraredMatchModeAppRsp);
        if (infraredMatchModeAppRsp == null) {
            logger.e("device#decode infraredMatchModeAppRsp failed");
            triggerEvent(new DeviceEvent(Event.REQ_INFRARED_MATCH_MODE_BY_APP_FAIL));
        } else {
            SHBaseDefine.ResultCode code = infraredMatchModeAppRsp.getResultCode();
            logger.i("device#onRspInfraredMatchMode code::" + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request infrared match mode success");
                    DeviceEvent mDeviceEvent = new DeviceEvent(Event.REQ_INFRARED_MATCH_MODE_BY_APP_OK);
                    // The mode comes from the reply and is converted by ProtoBuf2JavaBean, so the
                    // event shows the mode the server confirmed, not the one the caller asked for.
                    mDeviceEvent.setInfraredMatchMode(ProtoBuf2JavaBean.getInfraredMatchMode(infraredMatchModeAppRsp.getMatchMode()));
                    triggerEvent(mDeviceEvent);
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("request infrared match mode fail :%s", code);
                    triggerEvent(new DeviceEvent(Event.REQ_INFRARED_MATCH_MODE_BY_APP_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request infrared match mode fail :%s", code);
                    triggerEvent(new DeviceEvent(Event.REQ_INFRARED_MATCH_MODE_BY_APP_FAIL));
                    break;
                default:
                    triggerEvent(new DeviceEvent(Event.REQ_INFRARED_MATCH_MODE_BY_APP_FAIL));
                    break;
            }
        }
    }

    /**
     * Infrared-send reply. Only RESULT_SUCCESS gives SEND_INFRARED_CODE_BY_APP_OK; a null reply
     * and every other code give the FAIL event.
     */
    private void onRspSendInfraredCode(SHDevice.SHDeviceSendInfraredCodeAppRsp infraredCodeAppRsp) {
        logger.i("device#onRspSendInfraredCode infraredCodeAppRsp: " + infraredCodeAppRsp);
        if (infraredCodeAppRsp == null) {
            logger.e("device#decode infraredCodeAppRsp failed");
            triggerEvent(new DeviceEvent(Event.SEND_INFRARED_CODE_BY_APP_FAIL));
        } else {
            SHBaseDefine.ResultCode code = infraredCodeAppRsp.getResultCode();
            logger.i("device#onRspSendInfraredCode code:: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("send infrared code success");
                    DeviceEvent mDeviceEvent = new DeviceEvent(Event.SEND_INFRARED_CODE_BY_APP_OK);
                    triggerEvent(mDeviceEvent);
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("send infrared code validate :%s", code);
                    triggerEvent(new DeviceEvent(Event.SEND_INFRARED_CODE_BY_APP_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("send infrared code fail :%s", code);
                    triggerEvent(new DeviceEvent(Event.SEND_INFRARED_CODE_BY_APP_FAIL));
                    break;
                default:
                    triggerEvent(new DeviceEvent(Event.SEND_INFRARED_CODE_BY_APP_FAIL));
                    break;
            }
        }
    }

    /**
     * @desc 报文信息接受推送
     */
    public void onRepDeviceMsg(SHDeviceMessage.SHDeviceMsgData deviceMsgData) {
        // History push handler. Only MESSAGE_TYPE_DEVICE pushes are handled; other types are
        // neither posted nor acknowledged. The push must be non-null, since its type is read
        // before anything else.
        logger.d("onRepDeviceMsg#msgType: " + deviceMsgData.getMsgType());
        switch (deviceMsgData.getMsgType()) {
            case MESSAGE_TYPE_DEVICE:
                // The history info is read outside the try because the catch also needs its
                // history id for the failure ack.
                SHBaseDefine.DeviceHistoryInfo deviceHistoryInfo = deviceMsgData.getDeviceHistoryInfo();
                try {
                    if (deviceHistoryInfo != null) {
                        logger.e("deviceHistoryInfo:" + deviceHistoryInfo);
                        logger.e("deviceEntityList.size():" + deviceEntityList.size());
                        // flagFromMain stays true until a match is found in the normal list, and
                        // only then is the RF list searched. Example: a push for device 42 with
                        // cached normal ids 41 and 42 matches at index 1, and the RF list is
                        // skipped. A push for an id in neither list posts nothing but is still
                        // acknowledged as success.
                        boolean flagFromMain = true;
                        for (int index = 0; index < deviceEntityList.size(); index++) {
                            DeviceEntity deviceEntity = deviceEntityList.get(index);
                            logger.e("id1:" + deviceHistoryInfo.getDeviceId() + " id2:" + deviceEntity.getDeviceId());
                            if (deviceHistoryInfo.getDeviceId() == deviceEntity.getDeviceId()) {
                                // The event carries the entity returned by updateDeviceEntity. The
                                // local variable is reassigned and not written back into the list,
                                // so whether the cached entry itself changes depends on that
                                // helper.
                                deviceEntity = ProtoBuf2JavaBean.updateDeviceEntity(deviceEntity, deviceHistoryInfo);
                                triggerEvent(new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_BY_SERVER, deviceEntity));
                                flagFromMain = false;
                                break;
                            }
                        }
                        if (flagFromMain) {
                            // The RF list is the one filled by onRspRfNodeList. If reqRfNodeList
                            // has not yet been answered successfully, the list is empty and RF
                            // pushes go unmatched.
                            for (int index = 0; index < rfDeviceList.size(); index++) {
                                DeviceEntity deviceEntity = rfDeviceList.get(index);
                                // only RF devices of category 8448 are matched here
                                if (deviceEntity.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_PERSONAL_TOY) {
                                    logger.e("id1:" + deviceHistoryInfo.getDeviceId() + " id2:" + deviceEntity.getDeviceId());
                                    // An RF match posts the same UPDATE_DEVICE_HISTORY_BY_SERVER
                                    // event as a normal-list match, so subscribers cannot tell
                                    // which cache the device came from.
                                    if (deviceHistoryInfo.getDeviceId() == deviceEntity.getDeviceId()) {
                                        deviceEntity = ProtoBuf2JavaBean.updateDeviceEntity(deviceEntity, deviceHistoryInfo);
                                        triggerEvent(new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_BY_SERVER, deviceEntity));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The ack echoes the push's user id and history id; it is sent after matching,
                    // whether or not any device matched.
                    onRspDeviceMsgDataAck(deviceMsgData.getUserId(), deviceHistoryInfo.getHistoryId(), SHBaseDefine.ResultCode.RESULT_SUCCESS);
                } catch (Exception e) {
                    // An exception during matching or conversion is answered with VALIDATE_FAILED
                    // for the same history id.
                    onRspDeviceMsgDataAck(deviceMsgData.getUserId(), deviceHistoryInfo.getHistoryId(), SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @desc 回应服务器的报文信息确认
     */
    public void onRspDeviceMsgDataAck(long userId, long historyId, SHBaseDefine.ResultCode resultType) {
        // Public ack sender for history pushes. It only builds and sends, and its listener merely
        // logs, so delivery problems with the ack are invisible to subscribers.
        SHDeviceMessage.SHDeviceMsgDataAck msgDataAck = SHDeviceMessage.SHDeviceMsgDataAck.newBuilder()
                .setUserId(userId)
                .setHistoryId(historyId)
                .setResultCode(resultType)
                .build();

        // Service id 12 with command id 3074, the message-side service that the other push acks
        // here also use.
        int sid = 12;
        int cid = 3074;
        imSocketManager.sendRequest(msgDataAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onRspDeviceMsgDataAck success ");
            }

            @Override
            public void onFaild() {
                logger.d("onRspDeviceMsgDataAck onFaild ");
            }

            @Override
            public void onTimeout() {
                logger.d("onRspDeviceMsgDataAck onTimeout ");
            }
        });
    }

    /**
     * @desc 获取普通设备列表
     */
    public void onRspGetDeviceList(SHDevice.SHNormalDeviceListRsp deviceListRsp) {
        // Public, so the list mapping can be applied to a reply parsed elsewhere. A null reply and
        // every non-success code post LOAD_FAIL and leave both caches unchanged.
        logger.i("device#onRspGetDeviceList deviceListRsp: " + deviceListRsp);
        if (deviceListRsp == null) {
            logger.e("device#decode deviceListRsp failed");
            triggerEvent(new DeviceEvent(Event.LOAD_FAIL));
        } else {
            SHBaseDefine.ResultCode code = deviceListRsp.getResultCode();
            logger.i("device#onRspGetDeviceList code:: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request device list success,devicelist size:" + deviceListRsp.getDeviceInfoListCount());
                    // Both caches are cleared only on success, so a failed reload keeps the
                    // previous lists for push matching. They are then rebuilt in reply order, one
                    // entity per DeviceInfo.
                    deviceEntityList.clear();
                    shDeviceInfoList.clear();
                    // The raw protobuf entries are kept next to the converted entities in the same
                    // order, so index i in each cache refers to the same device after a load.
                    shDeviceInfoList.addAll(deviceListRsp.getDeviceInfoListList());
                    for (SHBaseDefine.DeviceInfo shDeviceinfo : shDeviceInfoList) {
                        deviceEntityList.add(ProtoBuf2JavaBean.getDeviceEntity(shDeviceinfo));
                    }
                    DeviceEvent mDeviceEvent = new DeviceEvent(Event.LOAD_OK);
                    // The event receives the cached list object itself, not a fresh list built for
                    // the event.
                    mDeviceEvent.setDeviceEntityList(deviceEntityList);
                    triggerEvent(mDeviceEvent);
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("request devices fail :%s", code);
                    triggerEvent(new DeviceEvent(Event.LOAD_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request devices fail :%s", code);
                    triggerEvent(new DeviceEvent(Event.LOAD_FAIL));
                    break;
                default:
                    triggerEvent(new DeviceEvent(Event.LOAD_FAIL));
                    break;
            }
        }
    }

    /**
     * @desc 控制设备回应
     */
    public void onRspControlDeviceStatus(SHDevice.SHDeviceStatusControlByAppRsp statusControlByAppRsp, int needStatusType) {
        // Public reply handler for status control. needStatusType is the raw value the caller
        // passed to reqControlDeviceStatus, not the enum that was sent.
        if (statusControlByAppRsp == null) {
            logger.e("device#decode statusControlByAppRsp failed");
            triggerEvent(new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_BY_APP_FAIL));
        } else {
            SHBaseDefine.ResultCode code = statusControlByAppRsp.getResultCode();
            logger.i("device#onRspControlDeviceStatus code: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request control device status success");
                    DeviceEvent event = new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_BY_APP_OK);
                    // Example: a caller passing a value other than the closed or open constant had
                    // OPEN sent, but this event reports that raw value as the latest status.
                    event.setLatestDeviceStatus(needStatusType);
                    // The device ids come from the reply rather than from the request list.
                    event.setCurrentDeviceIdList(statusControlByAppRsp.getDeviceIdListList());
                    triggerEvent(event);
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e(" request control device status failed:%s", code);
                    triggerEvent(new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_BY_APP_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request control device status failed :%s", code);
                    triggerEvent(new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_BY_APP_FAIL));
                    break;
                // RESULT_FREQUENT_OPERATION gets its own UPDATE_DEVICE_HISTORY_OTHERS_USING event
                // instead of a generic failure.
                case RESULT_FREQUENT_OPERATION://他人正在尝试控制设备
                    logger.e("request control device forbidden. Others operation now");
                    triggerEvent(new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_OTHERS_USING));
                    break;
                // Codes other than the four handled post nothing, so for those replies subscribers
                // see only the earlier ING event.
                default:
                    break;
            }
        }
    }

    /**
     * ############################ 获取普通设备种类 数据请求 Server ############################
     */
    public void reqDeviceCategoryLists(long userId, long roomId) {
        // Category list request: ING, then the reply goes through onRepDeviceCategoryList. Network
        // failure and timeout have their own events.
        triggerEvent(new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_ING));
        logger.d("deviceCategory#reqDeviceCategoryLists userId:: " + userId + "  roomId: " + roomId);
        SHDevice.SHNormalDeviceCategoryListReq deviceCategoryListReq = SHDevice.SHNormalDeviceCategoryListReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        int sid = 11;
        int cid = 2875;
        imSocketManager.sendRequest(deviceCategoryListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHNormalDeviceCategoryListRsp deviceCategoryListRsp = SHDevice.SHNormalDeviceCategoryListRsp.parseFrom((CodedInputStream) response);
                    onRepDeviceCategoryList(deviceCategoryListRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_FAIL));
                    logger.e("request device categorys onException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("request device categorys onFaild ");
                triggerEvent(new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("request device categorys onTimeout ");
                triggerEvent(new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_NET_TIMEOUT));
            }
        });
    }

    /**
     * Success converts every DeviceCategoryInfo, in reply order, into a fresh list that this class
     * does not keep. A null reply and every other code post REQ_DEVICE_CATEGORY_LIST_FAIL.
     */
    private void onRepDeviceCategoryList(SHDevice.SHNormalDeviceCategoryListRsp deviceCategoryListRsp) {
        logger.i("deviceType#onRepDeviceCategoryList deviceCategoryListRsp: " + deviceCategoryListRsp);
        if (deviceCategoryListRsp == null) {
            logger.e("deviceType#decode deviceCategoryListRsp failed");
            triggerEvent(new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_FAIL));
        } else {
            SHBaseDefine.ResultCode code = deviceCategoryListRsp.getResultCode();
            logger.i("deviceType#onRepDeviceCategoryList code: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request device category list success,deviceCategoryList size:" + deviceCategoryListRsp.getDeviceCategoryInfoListCount());
                    List<SHBaseDefine.DeviceCategoryInfo> deviceCategoryInfoListList = deviceCategoryListRsp.getDeviceCategoryInfoListList();
                    List<DeviceCategoryEntity> deviceCategoryEntityList = new ArrayList<>();
                    if (deviceCategoryInfoListList != null) {
                        for (SHBaseDefine.DeviceCategoryInfo deviceCategoryInfo : deviceCategoryInfoListList) {
                            deviceCategoryEntityList.add(ProtoBuf2JavaBean.getDeviceCategoryEntity(deviceCategoryInfo));
                        }
                    }
                    DeviceEvent mDeviceEvent = new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_OK);
                    mDeviceEvent.setDeviceCategoryEntityList(deviceCategoryEntityList);
                    triggerEvent(mDeviceEvent);
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("request device category list validate fail :%s", code);
                    triggerEvent(new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request device category list send failed:%s", code);
                    triggerEvent(new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_FAIL));
                    break;
                default:
                    triggerEvent(new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_FAIL));
                    break;
            }
        }
    }

    /**
     * ############################ （设备套件）套件粘贴 Server ############################
     */
    public void reqMountSuit(long userId, long roomId, String mac, long suitId, List<Long> deviceIdList) {
        // deviceIdList must be non-null, because its size is logged before the request is built.
        triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_ING));
        logger.d("deviceSuit#reqMountSuit userId:: " + userId + "  roomId: " + roomId + " suitId:" + suitId + " deviceIdList:" + deviceIdList.size());
        // Suit id, mac and device ids are sent together; the builder rejects a null mac and null
        // ids inside the list.
        SHDevice.SHSuitMountReq suitMountReq = SHDevice.SHSuitMountReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setMac(mac)
                .setSuitId(suitId)
                .addAllDeviceIdList(deviceIdList)
                .build();
        int sid = 11;
        int cid = 2873;
        // Every failure path, including transport failure and timeout, posts the same
        // MOUNT_QRCODE_SUIT_FAIL.
        imSocketManager.sendRequest(suitMountReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHSuitMountRsp suitMountRsp = SHDevice.SHSuitMountRsp.parseFrom((CodedInputStream) response);
                    onRspMountSuit(suitMountRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_FAIL));
                    logger.e("request mount suit got exception,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_FAIL));
                logger.e("request mount suit onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_FAIL));
                logger.e("request mount suit onTimeout");
            }
        });

    }

    /**
     * Only success gives MOUNT_QRCODE_SUIT_OK. A null reply and every other code give
     * MOUNT_QRCODE_SUIT_FAIL, the same event the transport failures use.
     */
    private void onRspMountSuit(SHDevice.SHSuitMountRsp suitMountRsp) {
        logger.d("deviceSuit#onRspMountSuit suitMountRsp:" + suitMountRsp);
        if (suitMountRsp == null) {
            triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_FAIL));
            logger.e("deviceSuit#decode suitMountRsp failed");
        } else {
            SHBaseDefine.ResultCode code = suitMountRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request mount qrcode suit success");
                    triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_OK));
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_FAIL));
                    logger.e("request mount qrcode suit validate fail :%s", code);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_FAIL));
                    logger.e("request mount qrcode suit send failed:%s", code);
                    break;
                default:
                    triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_FAIL));
                    logger.e("request mount qrcode suit failed:%s", code);
                    break;
            }
        }
    }

    // 获取共享列表
    public void reqNormalShareList(final long userId, final long roomId, SHBaseDefine.DeviceShareStatus shareStatus) {
        // Every event from this request, ING included, carries the requested share status, so
        // subscribers can tell replies for different statuses apart.
        DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_ING);
        h_deviceEvent.setShareStatus(shareStatus);
        triggerEvent(h_deviceEvent);

        logger.d("share#reqNormalShareList userId:" + userId + " roomId:" + roomId + " shareStatus:" + shareStatus);
        // shareStatus must be non-null, because the builder setter rejects null; by then the ING
        // event has already been posted.
        final SHDevice.SHNormalDeviceShareListReq deviceShareListReq = SHDevice.SHNormalDeviceShareListReq.newBuilder().setUserId(userId).setRoomId(roomId).setShareStatus(shareStatus).build();
        int sid = 11;
        int cid = 2879;
        // The status is copied into a final local so the anonymous listener can capture it and
        // stamp it on each outcome event.
        final SHBaseDefine.DeviceShareStatus fianlShareStatus = shareStatus;
        imSocketManager.sendRequest(deviceShareListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream codedInputStream = (CodedInputStream) response;
                    SHDevice.SHNormalDeviceShareListRsp shareListRsp = SHDevice.SHNormalDeviceShareListRsp.parseFrom(codedInputStream);
                    onRspNormalShareList(shareListRsp, fianlShareStatus);
                } catch (IOException e) {
                    DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_FAIL);
                    h_deviceEvent.setShareStatus(fianlShareStatus);
                    triggerEvent(h_deviceEvent);
                    logger.e("req normal share list onException, caused by %s", e.getCause());
                }

            }

            @Override
            public void onFaild() {
                DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_FAIL);
                h_deviceEvent.setShareStatus(fianlShareStatus);
                triggerEvent(h_deviceEvent);
                logger.e("req normal share list onFaild");
            }

            @Override
            public void onTimeout() {
                DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_FAIL);
                h_deviceEvent.setShareStatus(fianlShareStatus);
                triggerEvent(h_deviceEvent);
                logger.e("req normal share list onTimeOut");
            }
        });

    }

    /**
     * Share-list reply. Each path, success or failure, attaches the status that was requested, so
     * a failure can be matched to its request.
     */
    private void onRspNormalShareList(SHDevice.SHNormalDeviceShareListRsp shareListRsp, SHBaseDefine.DeviceShareStatus shareStatus) {
        logger.d("share#onRspNormalShareList shareListRsp:" + shareListRsp);
        if (shareListRsp == null) {
            DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_FAIL);
            h_deviceEvent.setShareStatus(shareStatus);
            triggerEvent(h_deviceEvent);
            logger.e("share#decode shareListRsp failed");
            return;
        }

        // Each branch builds a new event and stamps the status again, so failure events can be
        // routed as well as the OK event.
        SHBaseDefine.ResultCode code = shareListRsp.getResultCode();
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("req normal share list success,size:" + shareListRsp.getShareInfoListList().size());

                List<SHBaseDefine.RoomShareInfo> shareInfoListList = shareListRsp.getShareInfoListList();
                List<RoomShareEntity> roomShareEntityList = new ArrayList<>();
                // One RoomShareEntity per RoomShareInfo, in reply order. An empty reply list still
                // yields REQ_NORMAL_SHARE_LIST_OK with an empty list.
                for (SHBaseDefine.RoomShareInfo roomShareInfo : shareInfoListList) {
                    RoomShareEntity roomShareEntity = ProtoBuf2JavaBean.getRoomShareEntity(roomShareInfo);
                    roomShareEntityList.add(roomShareEntity);
                }

                DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_OK);
                h_deviceEvent.setShareStatus(shareStatus);
                h_deviceEvent.setRoomShareEntityList(roomShareEntityList);
                triggerEvent(h_deviceEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                DeviceEvent h_deviceEvent1 = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_FAIL);
                h_deviceEvent1.setShareStatus(shareStatus);
                triggerEvent(h_deviceEvent1);
                logger.e("req normal share list validate failed,caused by %s", code);
                break;
            case RESULT_SEND_FAILED:
                DeviceEvent h_deviceEvent2 = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_FAIL);
                h_deviceEvent2.setShareStatus(shareStatus);
                triggerEvent(h_deviceEvent2);
                logger.e("req normal share list send failed,caused by %s", code);
                break;
            default:
                DeviceEvent h_deviceEvent3 = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_FAIL);
                h_deviceEvent3.setShareStatus(shareStatus);
                triggerEvent(h_deviceEvent3);
                logger.e("req normal share list failed,caused by %s", code);
                break;
        }
    }

    // 创建共享信息
    public void reqCreateShare(final long userId, final RoomShareEntity shareEntity) {
        // ING first. The entity must be non-null, since the log line reads its share type before
        // the request is built.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_ING));

        // The scene-mode list is null-guarded only for this log line; the conversion below gets
        // the entity as it is.
        logger.d("share#reqCreateShare userId:" + userId + " shareEntity:" + shareEntity + " shareType:" + shareEntity.getShareType() + " shareSize:" + (shareEntity.getSceneModeInfoList() != null ? shareEntity.getSceneModeInfoList().size() : 0));

        // Java2ProtoBuf builds the share info from the whole entity, while userId goes into the
        // outer request.
        SHDevice.SHDeviceShareCreateReq shareCreateReq = SHDevice.SHDeviceShareCreateReq.newBuilder().setUserId(userId).setShareInfo(Java2ProtoBuf.getRoomShareInfo(shareEntity)).build();
        int sid = 11;
        int cid = 2881;
        imSocketManager.sendRequest(shareCreateReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream codedInputStream = (CodedInputStream) response;
                    SHDevice.SHDeviceShareCreateRsp shareCreateRsp = SHDevice.SHDeviceShareCreateRsp.parseFrom(codedInputStream);
                    // The caller's own entity is passed along and changed later, so on success the
                    // caller's object receives the new share id.
                    onRspCreateShare(shareCreateRsp, shareEntity);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_FAIL));
                    logger.e("share#req create share on exception,caused by %s", e.getCause());
                }

            }

            @Override
            public void onFaild() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_FAIL));
                logger.e("req create share onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_FAIL));
                logger.e("req create share onTimeOut");
            }
        });
    }

    /**
     * Success mutates the caller's entity before posting. Failure paths post CREATE_SHARE_FAIL
     * without the entity, so they carry no indication of which share failed.
     */
    private void onRspCreateShare(SHDevice.SHDeviceShareCreateRsp shareCreateRsp, RoomShareEntity shareEntity) {
        logger.d("share#onRspCreateShare shareCreateRsp:" + shareCreateRsp);
        if (shareCreateRsp == null) {
            triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_FAIL));
            logger.e("share#decode shareCreateRsp failed");
            return;
        }

        SHBaseDefine.ResultCode code = shareCreateRsp.getResultCode();
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("req create share success, shareId:" + shareCreateRsp.getShareId());
                // The server-assigned id is written into the same RoomShareEntity the caller
                // created, before that object is placed in the OK event.
                shareEntity.setShareId(shareCreateRsp.getShareId());
                DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_OK);
                h_deviceEvent.setRoomShareEntity(shareEntity);
                triggerEvent(h_deviceEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_FAIL));
                logger.e("req create share validate failed");
                break;
            case RESULT_SEND_FAILED:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_FAIL));
                logger.e("req create share send failed");
                break;
            default:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_FAIL));
                logger.e("req create share failed");
                break;
        }
    }

    // 修改共享信息
    public void reqModifyShareInfo(final long userId, final RoomShareEntity newRoomShareEntity) {
        // ING first. Only the share id and the new name leave this method; the rest of the entity
        // is kept for the OK event.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_ING));

        logger.d("share#reqModifyShareInfo userId:" + userId + " shareId:" + newRoomShareEntity.getShareId() + " newShareName:" + newRoomShareEntity.getShareName());

        // Only shareId and shareName are sent; the other fields of the entity are not part of this
        // request. The builder rejects a null name.
        SHDevice.SHDeviceShareModifyInfoReq shareModifyInfoReq = SHDevice.SHDeviceShareModifyInfoReq.newBuilder().setUserId(userId).setShareId(newRoomShareEntity.getShareId()).setShareName(newRoomShareEntity.getShareName()).build();
        int sid = 11;
        int cid = 2885;
        imSocketManager.sendRequest(shareModifyInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream codedInputStream = (CodedInputStream) response;
                    SHDevice.SHDeviceShareModifyInfoRsp shareModifyInfoRsp = SHDevice.SHDeviceShareModifyInfoRsp.parseFrom(codedInputStream);
                    onRspModifyShareInfo(shareModifyInfoRsp, newRoomShareEntity);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_FAIL));
                    logger.e("req modify share head info on exception,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_FAIL));
                logger.e("req modify share head info onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_FAIL));
                logger.e("req modify share head info onTimeOut");
            }
        });
    }

    private void onRspModifyShareInfo(SHDevice.SHDeviceShareModifyInfoRsp shareModifyInfoRsp, RoomShareEntity newShareEntity) {
        logger.d("share#onRspModifyShareInfo shareModifyInfoRsp:" + shareModifyInfoRsp);
        if (shareModifyInfoRsp == null) {
            triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_FAIL));
            logger.e("share#decode shareModifyInfoRsp failed");
            return;
        }
        SHBaseDefine.ResultCode result_code = shareModifyInfoRsp.getResultCode();
        switch (result_code) {
            case RESULT_SUCCESS:
                logger.d("req modify share head info success,shareId:" + shareModifyInfoRsp.getShareId());
                // The reply's share id overwrites the entity's own id. The same object, with the
                // name the caller set, goes into the OK event.
                newShareEntity.setShareId(shareModifyInfoRsp.getShareId());
                DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_OK);
                h_deviceEvent.setRoomShareEntity(newShareEntity);
                triggerEvent(h_deviceEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_FAIL));
                logger.e("req modify share head info validate failed");
                break;
            case RESULT_SEND_FAILED:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_FAIL));
                logger.e("req modify share head info send failed");
                break;
            default:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_FAIL));
                logger.e("req modify share head info default failed");

                break;
        }
    }

    // 删除共享历史记录
    public void reqDeleteHistoryShares(final long userId, List<Long> shareIdList) {
        // shareIdList must be non-null: its size is logged, and addAllShareIdList rejects null
        // elements.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.DELETE_SHARE_HISTORY_RECORD_ING));

        logger.d("share#reqDeleteHistoryShares userId:" + userId + " shareIdList size:" + shareIdList.size());

        SHDevice.SHDeviceShareDeleteReq shareDeleteReq = SHDevice.SHDeviceShareDeleteReq.newBuilder().setUserId(userId).addAllShareIdList(shareIdList).build();
        int sid = 11;
        int cid = 2887;
        imSocketManager.sendRequest(shareDeleteReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream codedInputStream = (CodedInputStream) response;
                    SHDevice.SHDeviceShareDeleteRsp shareDeleteRsp = SHDevice.SHDeviceShareDeleteRsp.parseFrom(codedInputStream);
                    onRspDeleteHistoryShareRecords(shareDeleteRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.DELETE_SHARE_HISTORY_RECORD_FAIL));
                    logger.e("req delete history share records on exceptiong,caused by %s", e.getCause());

                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.DELETE_SHARE_HISTORY_RECORD_FAIL));
                logger.e("req delete history share records onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.DELETE_SHARE_HISTORY_RECORD_FAIL));
                logger.e("req delete history share records onTimeOut");

            }
        });
    }

    /**
     * Success posts the reply's id list. A null reply and the two named failures post
     * DELETE_SHARE_HISTORY_RECORD_FAIL, and other codes post nothing.
     */
    private void onRspDeleteHistoryShareRecords(SHDevice.SHDeviceShareDeleteRsp shareDeleteRsp) {
        logger.d("share#onRspDeleteHistoryShareRecords shareDeleteRsp:" + shareDeleteRsp);

        if (shareDeleteRsp == null) {
            triggerEvent(new DeviceEvent(DeviceEvent.Event.DELETE_SHARE_HISTORY_RECORD_FAIL));
            logger.e("share#decode shareDeleteRsp on faile");
            return;
        }
        SHBaseDefine.ResultCode result_code = shareDeleteRsp.getResultCode();
        switch (result_code) {
            case RESULT_SUCCESS:
                logger.d("req delete history share records success, deleted shareInfo size:" + shareDeleteRsp.getShareIdListCount());

                // The ids in the OK event are the ones the reply lists, which may differ in count
                // from the ids requested.
                List<Long> shareIdListList = shareDeleteRsp.getShareIdListList();
                DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.DELETE_SHARE_HISTORY_RECORD_OK);
                h_deviceEvent.setDeletedShareIdList(shareIdListList);
                triggerEvent(h_deviceEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.DELETE_SHARE_HISTORY_RECORD_FAIL));
                logger.e("req delete history share records validate failed");
                break;
            case RESULT_SEND_FAILED:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.DELETE_SHARE_HISTORY_RECORD_FAIL));
                logger.e("req delete history share records send failed");
                break;
            // The default branch posts no event, so after ING subscribers receive nothing further
            // for these codes.
            default:
                break;
        }
    }

    // 撤回共享信息
    public void reqWithdrawShareInfo(long userId, int roleType, final long roomId, final long shareId, long adminId) {
        // ING first. The role mapping below decides whether the request can be built at all.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_ING));
        SHBaseDefine.RoleType x2RoleType = null;
        // Only the owner and guest constants are mapped. Any other roleType leaves x2RoleType
        // null, and setRoleType then throws before sending, with ING already posted.
        switch (roleType) {
            case DBConstant.ROLE_TYPE_OWNER:
                x2RoleType = SHBaseDefine.RoleType.ROLE_TYPE_OWNER;
                break;
            case DBConstant.ROLE_TYPE_GUEST:
                x2RoleType = SHBaseDefine.RoleType.ROLE_TYPE_GUEST;
                break;
            default:
                break;
        }

        logger.d("share#reqWithdrawShareInfo userId:" + userId + " shareId:" + shareId + " roleType:" + x2RoleType);

        // Role, room, share and admin id all travel in one request; the same roomId and shareId
        // are stamped on every outcome event.
        SHDevice.SHDeviceShareWithdrawReq shareWithdrawReq = SHDevice.SHDeviceShareWithdrawReq
                .newBuilder()
                .setUserId(userId)
                .setRoleType(x2RoleType)
                .setRoomId(roomId)
                .setShareId(shareId)
                .setAdminId(adminId)
                .build();
        int sid = 11;
        int cid = 2889;
        // roomId and shareId are final so every callback can stamp them on its event. Subscribers
        // get them on FAIL as well as on OK.
        imSocketManager.sendRequest(shareWithdrawReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream codedInputStream = (CodedInputStream) response;
                    SHDevice.SHDeviceShareWithdrawRsp withdrawRsp = SHDevice.SHDeviceShareWithdrawRsp.parseFrom(codedInputStream);
                    onRspWithdrawShareInfo(withdrawRsp, roomId, shareId);
                } catch (IOException e) {
                    DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_FAIL);
                    h_deviceEvent.setBeenWithDrawRoomId(roomId);
                    h_deviceEvent.setBeenWithdrawShareId(shareId);
                    triggerEvent(h_deviceEvent);
                    logger.e("share#req withdraw share info on exception,caused by %s", e.getCause());
                }

            }

            @Override
            public void onFaild() {
                DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_FAIL);
                h_deviceEvent.setBeenWithDrawRoomId(roomId);
                h_deviceEvent.setBeenWithdrawShareId(shareId);
                triggerEvent(h_deviceEvent);
                logger.e("req withdraw share info onFaild");
            }

            @Override
            public void onTimeout() {
                DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_FAIL);
                h_deviceEvent.setBeenWithDrawRoomId(roomId);
                h_deviceEvent.setBeenWithdrawShareId(shareId);
                triggerEvent(h_deviceEvent);
                logger.e("req withdraw share info onTimeOut");

            }
        });
    }

    /**
     * 处理撤回设备分享的响应
     *
     * @param withdrawRsp  服务端响应体
     * @param roomId       被撤回的房间/空间 id
     * @param shareId      被撤回的 shareId
     */
    private void onRspWithdrawShareInfo(SHDevice.SHDeviceShareWithdrawRsp withdrawRsp,
                                        long roomId, long shareId) {
        // Withdraw reply. Each event gets the room and share ids from the request, not from the
        // reply.
        logger.d("share#onRspWithdrawShareInfo withdrawRsp:" + withdrawRsp);
        if (withdrawRsp == null) {
            DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_FAIL);
            event.setBeenWithDrawRoomId(roomId);
            event.setBeenWithdrawShareId(shareId);
            triggerEvent(event);
            logger.e("share#decode withdrawRsp failed");
            return;
        }

        SHBaseDefine.ResultCode code = withdrawRsp.getResultCode();

        // Codes other than the three listed post no event, so for those replies subscribers are
        // left with only the ING event.
        switch (code) {
            case RESULT_SUCCESS: {
                DeviceEvent successEvent = new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_OK);
                successEvent.setBeenWithDrawRoomId(roomId);
                successEvent.setBeenWithdrawShareId(shareId);
                logger.d("req withdraw share info success, shareId:" + withdrawRsp.getShareId() + " roomId:" + roomId);
                triggerEvent(successEvent);
            }
            break;
            case RESULT_VALIDATE_FAILED: {
                DeviceEvent validateFailEvent = new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_FAIL);
                validateFailEvent.setBeenWithDrawRoomId(roomId);
                validateFailEvent.setBeenWithdrawShareId(shareId);
                triggerEvent(validateFailEvent);
                logger.e("req withdraw share info validate failed");
            }
            break;
            case RESULT_SEND_FAILED: {
                DeviceEvent sendFailEvent = new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_FAIL);
                sendFailEvent.setBeenWithDrawRoomId(roomId);
                sendFailEvent.setBeenWithdrawShareId(shareId);
                triggerEvent(sendFailEvent);
                logger.e("req withdraw share info send failed");
            }
            break;
        }
    }

    /**
     * 按钮盘按下
     * @param userId // 用户id
     * @param roomId // 房间空间id
     * @param deviceId  // 设备id
     * @param function //操作的功能
     * @param functionStatus //操作功能的状态
     * @param value // 如果是数字调节的类型，这个值才有用
     */
    public void reqPersonalToyControl(long userId, long roomId, long deviceId, SHBaseDefine.PersonalToyFunction function,
                                      SHBaseDefine.ToyFunctionStatus functionStatus,int value){
        // Shares lastTime and lastDeviceId with reqControlDeviceStatus. Here only a rejected call
        // writes lastTime and no branch writes lastDeviceId, so a toy command is rejected only for
        // the id last accepted by the status method, within 500 ms of that command or of a
        // rejected call.
        Date curTime = new Date(System.currentTimeMillis());
        long curDeviceId = deviceId;
        long timeDifferent = 500;
        // lastTime is null only before the first status or rejected call, and then the default of
        // 500 lets this call through.
        if (lastTime != null)   timeDifferent = curTime.getTime() - lastTime.getTime();
        if ((timeDifferent < 500) && (curDeviceId == lastDeviceId)){
            triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN));
            lastTime = curTime;
        }else {
            // ING is posted only on acceptance. A rejected call reuses the status-control
            // TOO_OFTEN event, so subscribers see the same rejection for both kinds of command.
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_TOY_CONTROL_ING));
            // function and functionStatus must be non-null, because getNumber is called on them
            // for logging before the request is built.
            logger.d("device#reqPersonalToyControl userId:" + userId + " roomId:"+roomId+" deviceId:"+ deviceId +
                    " function:" + function.getNumber() + " functionStatus:" + functionStatus.getNumber());
            SHDevice.SHDevicePersonalToyControlReq.Builder bulder = SHDevice.SHDevicePersonalToyControlReq
                    .newBuilder()
                    .setUserId(userId)
                    .setRoomId(roomId)
                    .setDeviceId(deviceId)
                    .setToyFunction(function)
                    .setFunctionStatus(functionStatus);
            // The numeric value is sent only with STATUS_DIGITAL_VALUE; for other statuses value
            // is ignored. Example: STATUS_DIGITAL_VALUE with value 3 sets functionValue 3.
            if (functionStatus == SHBaseDefine.ToyFunctionStatus.STATUS_DIGITAL_VALUE)
                bulder.setFunctionValue(value);

            SHDevice.SHDevicePersonalToyControlReq shDevicePersonalToyControlReq = bulder.build();

            int sid = 11;
            int cid = 2937;

            // All failure paths share REQ_TOY_CONTROL_FAILED; only the success path carries
            // detail, and that detail comes from the reply.
            imSocketManager.sendRequest(shDevicePersonalToyControlReq, sid, cid, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        SHDevice.SHDevicePersonalToyControlRsp withdrawRsp = SHDevice.SHDevicePersonalToyControlRsp.parseFrom((CodedInputStream) response);
                        onRspPersonalToyControl(withdrawRsp);
                    } catch (IOException e) {
                        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_TOY_CONTROL_FAILED));
                        logger.e("device#req toy control exception,caused by %s", e.getCause());
                    }
                }

                @Override
                public void onFaild() {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_TOY_CONTROL_FAILED));
                    logger.e("device#req toy control onFaild");
                }

                @Override
                public void onTimeout() {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_TOY_CONTROL_FAILED));
                    logger.e("device#req toy control onTimeOut");
                }
            });

        }
    }

    /**
     * Success fills the event from the reply's own user, room, device, function and status fields,
     * not from the request. Codes other than the three listed post nothing.
     */
    private void onRspPersonalToyControl(SHDevice.SHDevicePersonalToyControlRsp shDevicePersonalToyControlRsp) {
        logger.d("share#onRspPersonalToyControl shDevicePersonalToyControlRsp:" + shDevicePersonalToyControlRsp);
        SHBaseDefine.ResultCode code = shDevicePersonalToyControlRsp.getResultCode();

        switch (code) {
            case RESULT_SUCCESS: {
                DeviceEvent successEvent = new DeviceEvent(DeviceEvent.Event.REQ_TOY_CONTROL_SUCCESS);
                successEvent.setUserId(shDevicePersonalToyControlRsp.getUserId());
                successEvent.setRoomId(shDevicePersonalToyControlRsp.getRoomId());
                successEvent.setDeviceId(shDevicePersonalToyControlRsp.getDeviceId());
                successEvent.setToy_function(shDevicePersonalToyControlRsp.getToyFunction());
                successEvent.setFunction_status(shDevicePersonalToyControlRsp.getFunctionStatus());
                logger.d("req toy control success, userID:"+shDevicePersonalToyControlRsp.getUserId() + " roomId:" +
                        shDevicePersonalToyControlRsp.getRoomId() + " deviceId:" + shDevicePersonalToyControlRsp.getDeviceId() +
                        " Function:" + shDevicePersonalToyControlRsp.getToyFunction() + " funcionStatu:" + shDevicePersonalToyControlRsp.getFunctionStatus());
                triggerEvent(successEvent);
            }
            break;
            case RESULT_VALIDATE_FAILED: {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_TOY_CONTROL_FAILED));
                logger.e("req toy control validate failed");
            }
            break;
            case RESULT_SEND_FAILED: {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_TOY_CONTROL_FAILED));
                logger.e("req toy control send failed");
            }
            break;
        }
    }

    /**
     * 处理设备分享撤回通知（服务端推送）
     *
     * @param deviceShareWithdrawNotify 撤回通知体
     */
    public void onDecodeDeviceShareWithdrawNotify(
            SHDevice.SHDeviceShareWithdrawNotify deviceShareWithdrawNotify) {
        // The notify must be non-null, since its role type is read first. Which event is posted
        // depends only on the role type, on whether the room id is zero, and, for non-owners, on
        // whether the user id equals the admin id.
        logger.d("deviceShare# decode withdraw notify, roleType:" + deviceShareWithdrawNotify.getRoleType());
        SHBaseDefine.RoleType roleType = deviceShareWithdrawNotify.getRoleType();
        long adminId = deviceShareWithdrawNotify.getAdminId();
        long userId = deviceShareWithdrawNotify.getUserId();
        String roomName = deviceShareWithdrawNotify.getRoomName();
        String shareName = deviceShareWithdrawNotify.getShareName();
        long roomId = deviceShareWithdrawNotify.getRoomId();
        long shareId = deviceShareWithdrawNotify.getShareId();
        // Owner with a room gives HOSTED_LOCATION_WITHDRAWED and the room name; owner without a
        // room gives DEVICE_SHARE_WITHDRAWED and the share name. Example: owner, roomId 0,
        // shareName set gives the share-withdrawn event.
        if (roleType == SHBaseDefine.RoleType.ROLE_TYPE_OWNER) {
            if (roomId != 0) {
                logger.d("Hosted Location HandOver# been handed over location's roomId:" + roomId + " roomName:" + roomName);
                DeviceEvent hostedLocationHandOverEvent = new DeviceEvent(DeviceEvent.Event.SHARE_WITH_DRAW_NOTIFY_HOSTED_LOCATION_WITHDRAWED);
                hostedLocationHandOverEvent.setWithDrawLocationName(roomName);
                triggerEvent(hostedLocationHandOverEvent);
            } else {
                logger.d("Single Share HandOver# been handed over share's shareId:" + shareId + " shareName:" + shareName);
                DeviceEvent deviceShareHandOverEvent = new DeviceEvent(DeviceEvent.Event.SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_WITHDRAWED);
                deviceShareHandOverEvent.setWithDrawShareName(shareName);
                triggerEvent(deviceShareHandOverEvent);
            }
        } else {
            // Non-owner branch. Every role other than owner lands here, and the room id again
            // picks between a location event and a single-share event.
            if (roomId != 0) {
                logger.d("Location Returned# userId:" + userId + " adminId:" + adminId);
                // Example: roomId 5 with userId 10 and adminId 10 gives
                // DEVICE_SHARE_LOCATION_RETURNED, while adminId 11 gives HOSTED_LOCATION_RETURNED.
                // Both carry the room name.
                if (userId != adminId) {
                    logger.d("Hosted Location Returned# been returned Hosted Location's roomId:" + roomId + " adminId:" + adminId + " roomName:" + roomName);
                    DeviceEvent hostedLocationReturnedEvent = new DeviceEvent(DeviceEvent.Event.SHARE_WITH_DRAW_NOTIFY_HOSTED_LOCATION_RETURNED);
                    hostedLocationReturnedEvent.setWithDrawLocationName(roomName);
                    triggerEvent(hostedLocationReturnedEvent);
                } else {
                    logger.d("Device Share Location Returned# been returned Device Share Location's roomId:" + roomId + " adminId:" + adminId + " roomName:" + roomName);
                    DeviceEvent sharedLocationReturnedEvent = new DeviceEvent(DeviceEvent.Event.SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_LOCATION_RETURNED);
                    sharedLocationReturnedEvent.setWithDrawLocationName(roomName);
                    triggerEvent(sharedLocationReturnedEvent);
                }
            } else {
                logger.d("Single Share Returned# been returned share's shareId:" + shareId + " shareName:" + shareName);
                DeviceEvent deviceShareReturnedEvent = new DeviceEvent(DeviceEvent.Event.SHARE_WITH_DRAW_NOTIFY_DEVICE_SHARE_RETURNED);
                deviceShareReturnedEvent.setWithDrawShareName(shareName);
                triggerEvent(deviceShareReturnedEvent);
            }
        }
        // The notify is acknowledged with success after any of the five events, echoing the user,
        // role, room and share ids it carried.
        onDeviceShareWithdrawNotifyAck(userId, roleType, roomId, shareId, SHBaseDefine.ResultCode.RESULT_SUCCESS);
    }

    /**
     * 发送撤回通知的 ACK（确认）给服务端
     *
     * @param userId    被通知的 userId
     * @param roleType  被通知的 roleType（owner 或 share）
     * @param roomId    房间 id
     * @param shareId   share id
     * @param code      结果码
     */
    private void onDeviceShareWithdrawNotifyAck(long userId,
                                                SHBaseDefine.RoleType roleType,
                                                long roomId, long shareId,
                                                SHBaseDefine.ResultCode code) {
        // Fire-and-forget ack: it echoes the notify's fields and the given code, and its listener
        // only logs.
        logger.d("deviceShareWithdrawNotifyAck# userId:" + userId + " roleType:" + roleType + " roomId:" + roomId
                + " shareId:" + shareId + " resultCode:" + code);
        SHDevice.SHDeviceShareWithdrawNotifyAck shDeviceShareWithdrawNotifyAck = SHDevice.SHDeviceShareWithdrawNotifyAck
                .newBuilder().setUserId(userId).setRoleType(roleType).setRoomId(roomId)
                .setShareId(shareId).setResultCode(code).build();

        // Service id 11 with command id 2892; a failed or timed-out ack produces no event and no
        // retry.
        int sid = 11;
        int cid = 2892;
        imSocketManager.sendRequest(shDeviceShareWithdrawNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("deviceShareWithdrawNotifyAck# response to server SUCCESS");
            }

            @Override
            public void onFaild() {
                logger.e("deviceShareWithdrawNotifyAck# response to server onFail");
            }

            @Override
            public void onTimeout() {
                logger.e("deviceShareWithdrawNotifyAck# response to server onTimeoout");
            }
        });
    }

    //分享被创建通知回调方法
    public void onDecodeDeviceShareCreateNotify(SHDevice.SHDeviceShareCreateNotify
                                                        deviceShareCreateNotify){
        // The notify must be non-null. The share info is converted first, and its share type and
        // pass-on type then choose the event.
        long userId = deviceShareCreateNotify.getUserId();
        long adminId = deviceShareCreateNotify.getAdminId();
        RoomShareEntity shareEntity = ProtoBuf2JavaBean.getRoomShareEntity(deviceShareCreateNotify.getShareInfo());
        logger.d("deviceShare# decode share create notify, userId:" + userId + " adminId:"+adminId+ " shareName:" + shareEntity.getShareName());
        int shareType = shareEntity.getShareType();
        int passOnType = shareEntity.getPassOnType();
        // A share of type SHARE gives NEW_DEVICE_SHARE whatever the pass-on type; other share
        // types are split by pass-on type.
        if (shareType == DBConstant.SHARE_TYPE_SHARE){
            logger.d("deviceShare#receive new device share,name:" + shareEntity.getShareName());
            DeviceEvent newDeviceShareEvent = new DeviceEvent(DeviceEvent.Event.SHARE_CREATE_NOTIFY_NEW_DEVICE_SHARE);
            newDeviceShareEvent.setRoomShareEntity(shareEntity);
            triggerEvent(newDeviceShareEvent);
        }else {
            // passOnType 0 is the hosted case, and any other value is the hand-over case. Example:
            // a non-SHARE type with passOnType 2 posts SHARE_CREATE_NOTIFY_NEW_LOCATION_HAND_OVER.
            if (passOnType == 0) {
                logger.d("deviceShare#receive new location hosted,name:" + shareEntity.getShareName());
                DeviceEvent newLocationHostedEvent = new DeviceEvent(DeviceEvent.Event.SHARE_CREATE_NOTIFY_NEW_LOCATION_HOSTED);
                newLocationHostedEvent.setRoomShareEntity(shareEntity);
                triggerEvent(newLocationHostedEvent);
            }else {
                logger.d("deviceShare#receive new location hand over,name:" + shareEntity.getShareName());
                DeviceEvent newLocationHandOverEvent = new DeviceEvent(DeviceEvent.Event.SHARE_CREATE_NOTIFY_NEW_LOCATION_HAND_OVER);
                newLocationHandOverEvent.setRoomShareEntity(shareEntity);
                triggerEvent(newLocationHandOverEvent);
            }
        }
        // The ack uses the share id from the converted entity and is always sent with success
        // after one of the three events.
        onDeviceShareCreateNotifyAck(userId,shareEntity.getShareId(),SHBaseDefine.ResultCode.RESULT_SUCCESS);

    }

    //分享被创建通知的ack
    private void onDeviceShareCreateNotifyAck(long userId,long shareId, SHBaseDefine.ResultCode result){
        logger.d("deviceShare#onDeviceShareCreateNotifyAck, userId:" + userId + " shareId:"+shareId+ " result:" + result);
        SHDevice.SHDeviceShareCreateNotifyAck deviceShareCreateNotifyAck = SHDevice.SHDeviceShareCreateNotifyAck.newBuilder()
                .setUserId(userId).setShareId(shareId).setResultCode(result).build();
        // Service id 11 with command id 2884; the listener only logs the ack's delivery.
        int sid = 11;
        int cid = 2884;
        imSocketManager.sendRequest(deviceShareCreateNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onDeviceShareCreateNotifyAck# response to server SUCCESS");
            }

            @Override
            public void onFaild() {
                logger.e("onDeviceShareCreateNotifyAck# response to server onFaild");
            }

            @Override
            public void onTimeout() {
                logger.e("onDeviceShareCreateNotifyAck# response to server onTimeout");
            }
        });
    }

    /**
     * Requests the unlock QR code file for a lock. REQ_UNLOCK_QRCODE_URL_ING fires first, and each
     * callback path ends in a SUCCESS or FAIL event.
     */
    public void reqLockQRcode(long userId,long lockId,String customCode){
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_ING));
        logger.d("lock#reqLockQRcode userId:" + userId + " lockId:" + lockId + " customCode:" + customCode);
        // A null customCode is replaced by the empty string, because the protobuf setter does not
        // accept null.
        SHDevice.SHDeviceGetLockQrcodeReq getLockQrcodeReq = SHDevice.SHDeviceGetLockQrcodeReq.newBuilder()
                .setUserId(userId)
                .setDeviceId(lockId)
                .setCustomerCode(customCode != null ? customCode : "")
                .build();
        int sid = 11;
        int cid = 2895;
        imSocketManager.sendRequest(getLockQrcodeReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceGetLockQrcodeRsp getLockQrcodeRsp = SHDevice.SHDeviceGetLockQrcodeRsp.parseFrom((CodedInputStream) response);
                    onRspUnlockQrcodeUrl(getLockQrcodeRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_FAIL));
                    logger.e("lock#get unlock qrcode url IOException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_FAIL));
                logger.e("lock#get unlock qrcode url onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_FAIL));
                logger.e("lock#get unlock qrcode url onFaild");
            }
        });


    }

    /**
     * Maps the QR code response to events. A null response and every code but success give
     * REQ_UNLOCK_QRCODE_URL_FAIL.
     */
    private void onRspUnlockQrcodeUrl(SHDevice.SHDeviceGetLockQrcodeRsp getLockQrcodeRsp) {
        if (getLockQrcodeRsp == null){
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_FAIL));
            logger.e("lock#decode getLockQrcodeRsp faild");
            return;
        }
        SHBaseDefine.ResultCode code = getLockQrcodeRsp.getResultCode();
        logger.d("lock#decode getLockQrcode resultCode:" + code);
        switch (code){
            case RESULT_SUCCESS:{
                // Only the file name is passed on; nothing is built from it here.
                String qrCodeFileName = getLockQrcodeRsp.getQrCodeFileName();
                logger.d("lock#decode getLockQrcodeRsp success! fileName:" + qrCodeFileName);
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_SUCCESS);
                event.setLockQrcodeName(qrCodeFileName);
                triggerEvent(event);
            }break;
            case RESULT_VALIDATE_FAILED:{
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_FAIL));
                logger.e("lock#decode getLockQrcodeRsp validate failed");
            }break;
            case RESULT_SEND_FAILED:{
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_FAIL));
                logger.e("lock#decode getLockQrcodeRsp send failed");
            }break;
            default:{
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_FAIL));
                logger.e("lock#decode getLockQrcodeRsp default failed :%s", code);
            }break;
        }
    }

    /**
     * Requests a lock's open log for a time range. ING comes first, then one outcome from
     * onRspLockOpenLog or a FAIL from the listener; start and end are forwarded unchecked.
     */
    public void reqLockOpenLog(long userId,long lockId,long startTime,long endTime) {
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_LOG_ING));
        logger.d("lock#request lock open log. :: userId:" + userId + " deviceId:" + lockId +
         " startTime:" + startTime + " endTime:" + endTime);
        SHDevice.SHDeviceListLockOpenLogReq lockOpenLogReq = SHDevice.SHDeviceListLockOpenLogReq
                .newBuilder()
                .setUserId(userId)
                .setDeviceId(lockId)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .build();
        int sid = 11;
        int cid = 2897;
        imSocketManager.sendRequest(lockOpenLogReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceListLockOpenLogRsp lockOpenLogRsp = SHDevice.SHDeviceListLockOpenLogRsp.parseFrom((CodedInputStream) response);
                    // Malformed bytes end in REQ_UNLOCK_LOG_FAIL, the same event used for network
                    // failure and timeout.
                    onRspLockOpenLog(lockOpenLogRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_LOG_FAIL));
                    logger.e("lock#request lock open log IOException,cuased by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_LOG_FAIL));
                logger.e("lock#request lock open log onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_LOG_FAIL));
                logger.e("lock#request lock open log onTimeout");
            }
        });
    }

    /***************  Response  **************/
    /**
     * 处理收到的设备开锁日志
     *
     * @param lockOpenLogRsp
     */
    private void onRspLockOpenLog(SHDevice.SHDeviceListLockOpenLogRsp lockOpenLogRsp) {
        if (lockOpenLogRsp == null) {
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_LOG_FAIL));
            logger.e("lock#decode lockOpenLogRsp failed");
            return;
        }

        SHBaseDefine.ResultCode resultCode = lockOpenLogRsp.getResultCode();
        logger.d("lock#decode lockOpenLogRsp resultCode:" + resultCode);
        // Codes other than success, validate failure and send failure post nothing, so after ING
        // those replies leave subscribers with no outcome event.
        switch (resultCode) {
            case RESULT_SUCCESS: {
                List<SHBaseDefine.LockOpenLogInfo> list = lockOpenLogRsp.getLockOpenLogListList();
                logger.d("lock#decode lockOpenLogRsp success! logCount:" + lockOpenLogRsp.getLockOpenLogListCount());
                List<LockOpenLogEntity> logList = new ArrayList<>();
                // Entries are converted in reply order; an empty list still gives
                // REQ_UNLOCK_LOG_SUCCESS with an empty list.
                if (list != null) {
                    for (SHBaseDefine.LockOpenLogInfo item : list) {
                        logList.add(ProtoBuf2JavaBean.getLockOpenLogEntity(item));
                    }
                }
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_LOG_SUCCESS);
                event.setLockOpenLogEntityList(logList);
                triggerEvent(event);
            }
            break;
            case RESULT_VALIDATE_FAILED:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_LOG_FAIL));
                logger.e("lock#decode lockOpenLogRsp validate failed");
                break;
            case RESULT_SEND_FAILED:
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_LOG_FAIL));
                logger.e("lock#decode lockOpenLogRsp send failed");
                break;
        }
    }

    /*
     * 处理服务器下发的套件挂载通知，并向服务器回复应答
     * 没有mac且没有设备id时应答VALIDATE_FAILED
     */
    @Deprecated
    public void onDecodeDeviceSuitMountNotify(SHDevice.SHSuitMountNotify suitMountNotify) {
        // A null notify returns at once without an event or an ack.
        if (suitMountNotify == null) {
            logger.e("addSuitMsg# decode suitMountNotify failed,caused by NULL");
            return;
        }
        long userId = suitMountNotify.getUserId();
        long roomId = suitMountNotify.getRoomId();
        String mac = suitMountNotify.getMac();
        int deviceIdListCount = suitMountNotify.getDeviceIdListCount();
        // Either a non-empty mac or at least one device id is enough. Example: an empty mac with
        // three ids still posts the event and acks success.
        if (!TextUtils.isEmpty(mac) || deviceIdListCount != 0) {
            DeviceEvent event = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_SUCCESS_NOTIFY_FROM_SERVER);
            // The room id travels in the event's withdraw-room field, the only room field set on
            // this event.
            event.setBeenWithDrawRoomId(roomId);
            triggerEvent(event);
            onSuitMountNotifyAck(userId, roomId, SHBaseDefine.ResultCode.RESULT_SUCCESS);
        } else {
            // The failure ack still echoes user and room, and no event is posted, so subscribers
            // hear only about accepted mounts.
            onSuitMountNotifyAck(userId, roomId, SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }
    }

    /*
     * 发出解析消息的回调
     * SHID_DEVICE = 11;
     * cid = 0xB54    2900
     * @param userId
     * @param roomId
     * @param resultCode
     */
    private void onSuitMountNotifyAck(long userId, long roomId, SHBaseDefine.ResultCode resultCode) {
        logger.d("addSuitMsg#onSuitMountNotifyAck, userId:" + userId + " roomId:" + roomId + " result:" + resultCode);
        SHDevice.SHSuitMountNotifyAck suitMountNotifyAck = SHDevice.SHSuitMountNotifyAck.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setResultCode(resultCode)
                .build();
        int sid = 11;
        int cid = 2900;
        // The listener only logs, so a lost ack is neither retried nor reported.
        imSocketManager.sendRequest(suitMountNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onSuitMountNotifyAck# response to server SUCCESS");
            }

            @Override
            public void onFaild() {
                logger.e("onSuitMountNotifyAck# response to server onFaild");
            }

            @Override
            public void onTimeout() {
                logger.e("onSuitMountNotifyAck# response to server onTimeout");
            }
        });
    }

    /*
     * 请求小程序体验二维码信息
     * SHID_DEVICE = 11;
     * CID_DEVICE_APPLETS_GET_INFO_REQ = 0xB59   2905
     * @param userId
     * @param roomId
     */
    public void reqAppletsExperienceQrcodeInfo(long userId, long roomId) {

        // ING first. All three failure paths share GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_ING));
        logger.d("device share#reqAppletsExperienceQrcodeInfo userId:" + userId + " roomId:" + roomId);

        SHDevice.SHDeviceAppletsGetInfoReq deviceAppletsGetInfoReq = SHDevice.SHDeviceAppletsGetInfoReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        int sid = 11;
        int cid = 2905;
        imSocketManager.sendRequest(deviceAppletsGetInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceAppletsGetInfoRsp SHDeviceAppletsGetInfoRsp = SHDevice.SHDeviceAppletsGetInfoRsp.parseFrom((CodedInputStream) response);
                    onRspAppletsExperienceQRCodeInfo(SHDeviceAppletsGetInfoRsp);
                } catch (IOException e) {
                    logger.e("device share#req applets experience qrcode info IOException");
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device share#req applets experience qrcode info onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device share#req applets experience qrcode info onTimeout");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED));
            }
        });
    }

    /*
     * 处理小程序体验二维码信息的应答
     */
    private void onRspAppletsExperienceQRCodeInfo(SHDevice.SHDeviceAppletsGetInfoRsp deviceAppletsGetInfoRsp) {
        // Success attaches the whole reply. Codes other than the three handled post nothing.
        if (deviceAppletsGetInfoRsp == null) {
            logger.e("device share#decode deviceAppletsGetInfoRsp failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED));
            return;
        }
        SHBaseDefine.ResultCode resultCode = deviceAppletsGetInfoRsp.getResultCode();
        logger.d("decode deviceAppletsGetInfoRsp result code:" + resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS: {
                logger.d("req applets experience qrcode info SUCCESS! room share info list size:"
                        + deviceAppletsGetInfoRsp.getRoomShareInfoListCount());
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_SUCCESS);
                // The whole protobuf reply is attached rather than converted entities, so
                // subscribers read the room share list from it directly.
                event.setExperienceQRcodeInfo(deviceAppletsGetInfoRsp);
                triggerEvent(event);
            }
            break;
            case RESULT_VALIDATE_FAILED:
                logger.e("decode deviceAppletsGetInfoRsp failed,caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED));
                break;
            case RESULT_SEND_FAILED:
                logger.e("decode deviceAppletsGetInfoRsp failed,caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED));
                break;
        }
    }

    /*
     * 生成小程序体验二维码
     * SHID_DEVICE = 11;
     * CID_DEVICE_APPLETS_CREATE_QRCODE_REQ = 0xB55    2901
     * @param userId
     * @param roomId
     * @param deviceEntityList
     * @param shareName
     * @param endTime
     */
    public void reqGenerateExperienceQRCodeForApplets(long userId, long roomId, List<DeviceEntity> deviceEntityList, String shareName, long endTime) {
        // ING first. shareName must be non-null, because the builder rejects null strings.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_ING));
        logger.d("device share#reqGenerateExperienceQRCodeForApplets userId:" + userId + " roomId:" + roomId);

        SHDevice.SHDeviceAppletsCreateQrcodeReq deviceAppletsCreateQrcodeReq;
        SHDevice.SHDeviceAppletsCreateQrcodeReq.Builder reqBuilder = SHDevice.SHDeviceAppletsCreateQrcodeReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setShareName(shareName)
                .setEndTime(endTime);
        // Here deviceEntityList is the parameter, which shadows the cached field of the same name.
        // A null or empty list sends no device entries.
        if (deviceEntityList == null || deviceEntityList.size() == 0) {
            deviceAppletsCreateQrcodeReq = reqBuilder.build();
        } else {
            // Only a non-empty list is converted; the cached lists of this class are not used.
            Iterable<? extends SHBaseDefine.DeviceInfo> deviceList = Java2ProtoBuf.getDeviceList(deviceEntityList);
            deviceAppletsCreateQrcodeReq = reqBuilder.addAllDeviceInfoList(deviceList).build();
        }

        int sid = 11;
        int cid = 2901;
        imSocketManager.sendRequest(deviceAppletsCreateQrcodeReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceAppletsCreateQrcodeRsp SHDeviceAppletsCreateQrcodeRsp = SHDevice.SHDeviceAppletsCreateQrcodeRsp.parseFrom((CodedInputStream) response);
                    onRspGenerateExperienceQRCode(SHDeviceAppletsCreateQrcodeRsp);
                } catch (IOException e) {
                    logger.e("device share# generate experience qrcode IOException,caused by %s", e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device share# generate experience qrcode onfailed");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device share# generate experience qrcode onTimeout");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_FAILED));
            }
        });

    }

    /**
     * Success posts an event without payload. Codes other than the three handled post nothing.
     */
    private void onRspGenerateExperienceQRCode(SHDevice.SHDeviceAppletsCreateQrcodeRsp deviceAppletsCreateQrcodeRsp) {

        if (deviceAppletsCreateQrcodeRsp == null) {
            logger.e("device share#decode deviceAppletsCreateQrcodeRsp failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_FAILED));
            return;
        }
        SHBaseDefine.ResultCode resultCode = deviceAppletsCreateQrcodeRsp.getResultCode();
        logger.d("decode deviceAppletsCreateQrcodeRsp,result code:" + resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS: {
                logger.d("device share#req generate experience qrcode SUCCESS! ");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_SUCCESS);
                triggerEvent(event);
            }
            break;
            case RESULT_VALIDATE_FAILED:
                logger.e("device share#decode deviceAppletsCreateQrcodeRsp failed,caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_FAILED));
                break;
            case RESULT_SEND_FAILED:
                logger.e("device share#decode deviceAppletsCreateQrcodeRsp failed,caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_FAILED));
                break;
        }
    }

    /*
     * 删除小程序体验二维码权限
     * SHID_DEVICE = 11;
     * CID_DEVICE_APPLETS_WITHDRAW_QRCODE_REQ = 0xB57   2903
     * @param userId
     * @param shareId
     */
    public void reqWithdrawAppletsExperienceRight(long userId, long shareId) {
        // ING first; only the user and share ids are sent.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_ING));
        logger.d("device share#req withdraw applets experience qrcode, userId:" + userId + " shareId:" + shareId);

        SHDevice.SHDeviceAppletsWithdrawQrcodeReq deviceAppletsWithdrawQrcodeReq = SHDevice.SHDeviceAppletsWithdrawQrcodeReq.newBuilder()
                .setUserId(userId)
                .setShareId(shareId)
                .build();

        int sid = 11;
        int cid = 2903;
        imSocketManager.sendRequest(deviceAppletsWithdrawQrcodeReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceAppletsWithdrawQrcodeRsp SHDeviceAppletsWithdrawQrcodeRsp = SHDevice.SHDeviceAppletsWithdrawQrcodeRsp.parseFrom((CodedInputStream) response);
                    onRspWithdrawAppletsExperienceRight(SHDeviceAppletsWithdrawQrcodeRsp);
                } catch (IOException e) {
                    logger.e("device share#req withdraw applets experience qrcode IOException, caused by %s", e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device share#req withdraw applets experience qrcode onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device share#req withdraw applets experience qrcode onTimeOUT");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_FAILED));
            }
        });

    }

    /**
     * Success converts the reply's remaining room share infos into entities for the event. Codes
     * other than the three handled post nothing.
     */
    private void onRspWithdrawAppletsExperienceRight(SHDevice.SHDeviceAppletsWithdrawQrcodeRsp deviceAppletsWithdrawQrcodeRsp) {

        if (deviceAppletsWithdrawQrcodeRsp == null) {
            logger.e("device share#decode deviceAppletsWithdrawQrcodeRsp failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_FAILED));
            return;
        }
        SHBaseDefine.ResultCode resultCode = deviceAppletsWithdrawQrcodeRsp.getResultCode();
        logger.d("decode deviceAppletsWithdrawQrcodeRsp, result code:" + resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS: {
                logger.d("request withdraw applets experience rights SUCCESS!");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_SUCCESS);
                List<RoomShareEntity> roomShareEntityList = new ArrayList<>();
                // Entries are converted in reply order; an empty reply list gives the success
                // event with an empty list.
                List<SHBaseDefine.RoomShareInfo> list = deviceAppletsWithdrawQrcodeRsp.getRoomShareInfoListList();
                for (SHBaseDefine.RoomShareInfo roomShareInfo : list) {
                    roomShareEntityList.add(ProtoBuf2JavaBean.getRoomShareEntity(roomShareInfo));
                }
                event.setRoomShareEntityList(roomShareEntityList);
                triggerEvent(event);
            }
            break;

            case RESULT_VALIDATE_FAILED:
                logger.e("device share#decode deviceAppletsWithdrawQrcodeRsp failed, caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_FAILED));
                break;
            case RESULT_SEND_FAILED:
                logger.e("device share#decode deviceAppletsWithdrawQrcodeRsp failed, caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_FAILED));
                break;
        }
    }

    /*
     * 添加并设置令牌
     * SHID_DEVICE = 11;
     * cid = 0xB77   2935
     * @param userId
     * @param roomId
     * @param deviceId
     */
    public void reqTakeToken(long userId, long roomId, long deviceId){
        // ING first; user, room and device ids are sent unchecked. Every failure path shares
        // SET_TOKEN_FAILED.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.SET_TOKEN_ING));
        logger.d("device reqTakeToken#req set token, userId:" + userId + " roomId:" + roomId + " deviceId:" + deviceId);
        SHDevice.SHSetTokenToRfNodesReq shRfNodeListReq = SHDevice.SHSetTokenToRfNodesReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setDeviceId(deviceId)
                .build();
        int sid = 11;
        int cid = 2935;
        imSocketManager.sendRequest(shRfNodeListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHSetTokenToRfNodesRsp shSetTokenToRfNodesRsp = SHDevice.SHSetTokenToRfNodesRsp.parseFrom((CodedInputStream) response);
                    onRspTakeToken(shSetTokenToRfNodesRsp);
                } catch (IOException e) {
                    logger.e("device reqTakeToken#req set token IOException, caused by %s", e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.SET_TOKEN_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device reqTakeToken#req set token onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SET_TOKEN_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device reqTakeToken#req set token onTimeOUT");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SET_TOKEN_FAILED));
            }
        });
    }

    /**
     * Success posts SET_TOKEN_SUCCESS without payload. Codes other than the three handled post
     * nothing.
     */
    private void onRspTakeToken(SHDevice.SHSetTokenToRfNodesRsp shRfNodeListRsp){
        if (null == shRfNodeListRsp){
            logger.e("device rspTakeToken#req set token failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.SET_TOKEN_FAILED));
            return;
        }

        SHBaseDefine.ResultCode resultCode = shRfNodeListRsp.getResultCode();
        logger.d("device rspTakeToken#req set token, result code:" + resultCode);
        switch (resultCode){
            case RESULT_SUCCESS:
                logger.d("req set token SUCCESS!");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.SET_TOKEN_SUCCESS);
                triggerEvent(event);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("req set token failed, caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SET_TOKEN_FAILED));
                break;
            case RESULT_SEND_FAILED:
                logger.e("req set token failed, caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SET_TOKEN_FAILED));
                break;
        }
    }

    /**
     * 获取2.4G网络节点列表 2911
     */
    public void reqRfNodeList(long userId, long roomId,String mac) {
        // ING first; mac must be non-null for the builder.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_ING));
        logger.d("device reqRfNodeList#req 2.4G-DeviceList, userId:" + userId + " roomId:" + roomId + " mac:" + mac);
        SHDevice.SHRfLightListReq shRfNodeListReq = SHDevice.SHRfLightListReq.newBuilder()
                .setUserId(userId).setRoomId(roomId)
                .setMac(mac)
                .build();
        int sid = 11;
        int cid = 2911;

        // The cache is emptied before the request goes out, so any failure leaves it empty until a
        // later success. Toy history pushes then find no RF match in the meantime.
        rfDeviceList.clear();
        imSocketManager.sendRequest(shRfNodeListReq, sid, cid, new Packetlistener() {

            @Override
            public void onSuccess(Object response) {

                try {
                    SHDevice.SHRfLightListRsp shRfNodeListRsp = SHDevice.SHRfLightListRsp
                            .parseFrom((CodedInputStream) response);
                    onRspRfNodeList(shRfNodeListRsp);
                } catch (IOException e) {
                    logger.e("device reqRfNodeList#req 2.4G-DeviceList IOException, caused by %s", e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device reqRfNodeList#req 2.4G-DeviceList onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device reqRfNodeList#req 2.4G-DeviceList onTimeOUT");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_FAILED));
            }
        });
    }

    /**
     * RF list reply. A null reply, the named failures and every other code all post
     * GET_RFNODE_LIST_FAILED and leave the emptied cache as it is.
     */
    private void onRspRfNodeList(SHDevice.SHRfLightListRsp shRfNodeListRsp) {
        if (shRfNodeListRsp == null) {
            logger.e("device reqRfNodeList#req 2.4G-DeviceList failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_FAILED));
            return;
        }

        SHBaseDefine.ResultCode code = shRfNodeListRsp.getResultCode();
        logger.d("device reqRfNodeList#req 2.4G-DeviceList, result code:" + code);
        switch (code) {
            case RESULT_SUCCESS: {
                logger.d("req 2.4G-DeviceList SUCCESS! list:" + shRfNodeListRsp.getRfLightInfoListList().size());
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_SUCCESS);
                // Entries are appended to the cache emptied at request time, and the event
                // receives the cache object itself.
                for(SHBaseDefine.DeviceInfo info :shRfNodeListRsp.getRfLightInfoListList()){
                    rfDeviceList.add(ProtoBuf2JavaBean.getDeviceEntity(info));
                }
                event.setRfNodeList(rfDeviceList);
                triggerEvent(event);
                break;
            }
            case RESULT_VALIDATE_FAILED: {
                logger.e("req 2.4G-DeviceList failed, caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_FAILED));
                break;
            }
            case RESULT_SEND_FAILED: {
                logger.e("req 2.4G-DeviceList failed, caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_FAILED));
                break;
            }
            // Unlike several handlers here, unknown codes do post a failure event, so this request
            // always ends with an outcome after a parsed reply.
            default:
                logger.e("req 2.4G-DeviceList failed, caused by %s", code);
                triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_FAILED));
                break;
        }
    }

    /**
     * 创建2.4G分组控制 2931
     */
    public void reqRfCheckList(long userId, long roomId, long deviceId, ArrayList<String> macs) {
        // ING first; macs must be non-null, since its size is logged.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_ING));
        logger.d("device reqSetCheckList#req 2.4G-DeviceCheck, userId:" + userId + " roomId:" + roomId
                + " deviceId:" + deviceId + " macList:" + macs.size());
        // The device id goes into the RF box field. The MAC strings are sent as given, and the
        // builder rejects a null element.
        SHDevice.SHCreateRfLightControlGroupReq shRfNodeListReq = SHDevice.SHCreateRfLightControlGroupReq.newBuilder()
                .setUserId(userId).setRoomId(roomId).setRfBoxDeviceId(deviceId).addAllRfLightMacList(macs)
                .build();
        int sid = 11;
        int cid = 2931;

        imSocketManager.sendRequest(shRfNodeListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {

                try {
                    SHDevice.SHCreateRfLightControlGroupRsp shCreateRfLightControlGroupRsp = SHDevice.SHCreateRfLightControlGroupRsp
                            .parseFrom((CodedInputStream) response);
                    onRspRfCheckList(shCreateRfLightControlGroupRsp);
                } catch (IOException e) {
                    logger.e("device reqSetCheckList#req 2.4G-DeviceCheck IOException, caused by %s", e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device reqSetCheckList#req 2.4G-DeviceCheck onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device reqSetCheckList#req 2.4G-DeviceCheck onTimeOUT");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_FAILED));
            }
        });
    }

    /**
     * Success posts CREATE_RFGROUP_SUCCESS without payload. Codes other than the three handled
     * post nothing.
     */
    private void onRspRfCheckList(SHDevice.SHCreateRfLightControlGroupRsp shRfNodeListRsp) {
        if (shRfNodeListRsp == null) {
            logger.e("device reqSetCheckList#req 2.4G-DeviceCheck failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_FAILED));
            return;
        }

        SHBaseDefine.ResultCode code = shRfNodeListRsp.getResultCode();
        logger.d("device reqSetCheckList#req 2.4G-DeviceCheck, result code:" + code);
        switch (code) {
            case RESULT_SUCCESS: {
                logger.d("req 2.4G-DeviceCheck SUCCESS!");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_SUCCESS);
                triggerEvent(event);
                break;
            }
            case RESULT_VALIDATE_FAILED: {
                logger.e("req 2.4G-DeviceCheck failed, caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_FAILED));
                break;
            }
            case RESULT_SEND_FAILED: {
                logger.e("req 2.4G-DeviceCheck failed, caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_FAILED));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 执行创建2.4G分组控制的通知，并回复确认
     */
    public void onDecodeDeviceGroupCreateNotify(SHDevice.SHCreateRfLightControlGroupNotify shCreateRfLightControlGroupNotify) {
        // Group-creation push. A null notify is only logged, with no event and no ack.
        if (shCreateRfLightControlGroupNotify == null) {
            logger.e("onDecodeDeviceGroupCreateNotify # decode deviceGroupResult error, caused by NULL");
        } else if (shCreateRfLightControlGroupNotify.getResultCode() == SHBaseDefine.ResultCode.RESULT_SUCCESS) {
            DeviceEvent event = new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_NOTIFY_SUCCESS);
            // The group tag from the notify is attached in both branches, so subscribers can match
            // it to the group they asked for.
            event.setGroupTag(shCreateRfLightControlGroupNotify.getRfControlGroupTag());
            triggerEvent(event);
            onDecodeDeviceGroupCreateNotifyAck(shCreateRfLightControlGroupNotify.getUserId(), shCreateRfLightControlGroupNotify.getRoomId(),
                    shCreateRfLightControlGroupNotify.getRfBoxDeviceId(), SHBaseDefine.ResultCode.RESULT_SUCCESS);
        } else  if (shCreateRfLightControlGroupNotify.getResultCode() == SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED) {
            DeviceEvent event = new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_NOTIFY_FAILED);
            event.setGroupTag(shCreateRfLightControlGroupNotify.getRfControlGroupTag());
            triggerEvent(event);
            onDecodeDeviceGroupCreateNotifyAck(shCreateRfLightControlGroupNotify.getUserId(), shCreateRfLightControlGroupNotify.getRoomId(),
                    shCreateRfLightControlGroupNotify.getRfBoxDeviceId(), SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }
    }

    /**
     * 响应创建2.4G分组控制 2934
     */
    private void onDecodeDeviceGroupCreateNotifyAck(long userId, long roomId, long deviceId, SHBaseDefine.ResultCode resultCode) {
        // Fire-and-forget ack echoing user, room, RF box device id and the code; the listener only
        // logs.
        logger.d("onDecodeDeviceGroupCreateNotifyAck # userId:" + userId + " deviceId:" + deviceId
                + " roomId:" + roomId + " resultcode:" + resultCode);
        SHDevice.SHCreateRfLightControlGroupNotifyAck shCreateRfLightControlGroupNotifyAck =
                SHDevice.SHCreateRfLightControlGroupNotifyAck.newBuilder()
                .setUserId(userId).setRoomId(roomId).setRfBoxDeviceId(deviceId).setResultCode(resultCode)
                .build();
        int sid = 11;
        int cid = 2934;

        imSocketManager.sendRequest(shCreateRfLightControlGroupNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onDecodeDeviceGroupCreateNotifyAck # success!");
            }

            @Override
            public void onFaild() {
                logger.e("onDecodeDeviceGroupCreateNotifyAck # onFaild!");
            }

            @Override
            public void onTimeout() {
                logger.e("onDecodeDeviceGroupCreateNotifyAck # onTimeout!");
            }
        });
    }

    /**
     * 设备控制亮度 2913
     */
    public void reqLightnessControl(long userId, long roomId, long deviceId,int groupTag, int level,
                                    SHBaseDefine.DeviceType type,String parentMac) {
        // ING first. type must be non-null, because the builder setter rejects null.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_ING));
        logger.d("device reqLightnessControl#req Light Control, userId:" + userId + " roomId:" + roomId
                + " deviceId:" + deviceId + " level:" + level);
        SHDevice.SHLightnessControlReq.Builder builder = SHDevice.SHLightnessControlReq.newBuilder()
                .setUserId(userId).setRoomId(roomId).setDeviceId(deviceId)
                .setLevel(level).setDeviceType(type);
        // Zero means no group tag, and an empty or null parentMac means no parent MAC; both
        // optional fields are then left absent. Example: groupTag 0 and parentMac "" send only
        // user, room, device, level and type.
        if (groupTag != 0) {
            builder.setControlGroupTag(groupTag);
        }
        if (!TextUtils.isEmpty(parentMac)) {
            builder.setParentMac(parentMac);
        }
        SHDevice.SHLightnessControlReq shRfNodeListReq = builder.build();
        int sid = 11;
        int cid = 2913;

        imSocketManager.sendRequest(shRfNodeListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {

                try {
                    SHDevice.SHLightnessControlRsp shLightnessControlRsp = SHDevice.SHLightnessControlRsp
                            .parseFrom((CodedInputStream) response);
                    onRspLightnessControl(shLightnessControlRsp);
                } catch (IOException e) {
                    logger.e("device reqLightnessControl#req Light Control IOException, caused by %s", e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device reqLightnessControl#req Light Control onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device reqLightnessControl#req Light Control onTimeOUT");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_FAILED));
            }
        });
    }

    /**
     * Lightness reply. Success posts the SUCCESS event, the two named failures post FAILED, and
     * the default posts nothing.
     */
    private void onRspLightnessControl(SHDevice.SHLightnessControlRsp shLightnessControlRsp) {
        if (shLightnessControlRsp == null) {
            logger.e("device reqLightnessControl#req Light Control failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_FAILED));
            return;
        }

        SHBaseDefine.ResultCode code = shLightnessControlRsp.getResultCode();
        logger.d("device reqLightnessControl#req Light Control, result code:" + code);
        switch (code) {
            case RESULT_SUCCESS: {
                logger.d("device reqLightnessControl#req Light Control SUCCESS!");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_SUCCESS);
                triggerEvent(event);
                break;
            }
            case RESULT_VALIDATE_FAILED: {
                logger.e("device reqLightnessControl#req Light Control, caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_FAILED));
                break;
            }
            case RESULT_SEND_FAILED: {
                logger.e("device reqLightnessControl#req Light Control failed, caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_FAILED));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设备控制色温 2915
     */
    public void reqColorTemperatureControl(long userId, long roomId, long deviceId, int groupTag, int level,
                                    SHBaseDefine.DeviceType type, String parentMac) {
        // ING first; same optional-field rules as the lightness request, with command id 2915.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_ING));
        logger.d("device reqColorTemperatureControl#req Color Temperature Control, userId:" + userId + " roomId:" + roomId
                + " deviceId:" + deviceId + " level:" + level);
        SHDevice.SHColorTemperatureControlReq.Builder builder = SHDevice.SHColorTemperatureControlReq.newBuilder()
                .setUserId(userId).setRoomId(roomId).setDeviceId(deviceId)
                .setLevel(level).setDeviceType(type);
        // As in the lightness request, zero leaves the group tag absent and an empty or null
        // parentMac leaves the MAC absent.
        if (groupTag != 0) {
            builder.setControlGroupTag(groupTag);
        }
        if (!TextUtils.isEmpty(parentMac)) {
            builder.setParentMac(parentMac);
        }
        SHDevice.SHColorTemperatureControlReq shColorTemperatureControlReq = builder.build();
        int sid = 11;
        int cid = 2915;

        imSocketManager.sendRequest(shColorTemperatureControlReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {

                try {
                    SHDevice.SHColorTemperatureControlRsp shColorTemperatureControlRsp = SHDevice.SHColorTemperatureControlRsp
                            .parseFrom((CodedInputStream) response);
                    onRspColorTemperatureControl(shColorTemperatureControlRsp);
                } catch (IOException e) {
                    logger.e("device reqColorTemperatureControl#req Color Temperature Control IOException, caused by %s", e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device reqColorTemperatureControl#req Color Temperature Control onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device reqColorTemperatureControl#req Color Temperature Control onTimeOUT");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_FAILED));
            }
        });
    }

    /**
     * Success posts REQ_COLORTEMPERATURE_CONTROL_SUCCESS. The default posts nothing, so unknown
     * codes leave only the ING event.
     */
    private void onRspColorTemperatureControl(SHDevice.SHColorTemperatureControlRsp shRfNodeListRsp) {
        if (shRfNodeListRsp == null) {
            logger.e("device reqColorTemperatureControl#req Color Temperature Control failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_FAILED));
            return;
        }

        SHBaseDefine.ResultCode code = shRfNodeListRsp.getResultCode();
        logger.d("device reqColorTemperatureControl#req Color Temperature Control, result code:" + code);
        switch (code) {
            case RESULT_SUCCESS: {
                logger.d("device reqColorTemperatureControl#req Color Temperature Control SUCCESS!");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_SUCCESS);
                triggerEvent(event);
                break;
            }
            case RESULT_VALIDATE_FAILED: {
                logger.e("device reqColorTemperatureControl#req Color Temperature Control failed, caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_FAILED));
                break;
            }
            case RESULT_SEND_FAILED: {
                logger.e("device reqColorTemperatureControl#req Color Temperature Control failed, caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_FAILED));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设备控制RGB 2917
     */
    public void reqRGBColorControl(long userId, long roomId, long deviceId, int groupTag, int r, int g, int b, int a,
                                    SHBaseDefine.DeviceType type, String parentMac) {
        // ING first. The four colour ints are sent as given, with no range check.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_ING));
        logger.d("device reqRGBColorControl#req RGB Control, userId:" + userId + " roomId:" + roomId
                + " deviceId:" + deviceId + " rgba:" + r + "," + g +"," + b + "," + a);
        // The fourth value a goes into the rgbLightness field, next to the three colour channels.
        SHDevice.SHRGBColorControlReq.Builder builder = SHDevice.SHRGBColorControlReq.newBuilder()
                .setUserId(userId).setRoomId(roomId).setDeviceId(deviceId)
                .setColorR(r).setColorG(g).setColorB(b).setRgbLightness(a)
                .setDeviceType(type);
        if (groupTag != 0) {
            builder.setControlGroupTag(groupTag);
        }
        if (!TextUtils.isEmpty(parentMac)) {
            builder.setParentMac(parentMac);
        }
        SHDevice.SHRGBColorControlReq shrgbColorControlReq = builder.build();
        int sid = 11;
        int cid = 2917;

        imSocketManager.sendRequest(shrgbColorControlReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {

                try {
                    SHDevice.SHRGBColorControlRsp shrgbColorControlRsp = SHDevice.SHRGBColorControlRsp
                            .parseFrom((CodedInputStream) response);
                    onRspRGBColorControl(shrgbColorControlRsp);
                } catch (IOException e) {
                    logger.e("device reqColorTemperatureControl#req Color Temperature Control IOException, caused by %s", e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device reqColorTemperatureControl#req Color Temperature Control onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device reqColorTemperatureControl#req Color Temperature Control onTimeOUT");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_FAILED));
            }
        });
    }

    // 处理RGB颜色控制响应
    private void onRspRGBColorControl(SHDevice.SHRGBColorControlRsp shRfNodeListRsp){
        // RGB reply, mapped like the other light-control replies: success, two named failures, and
        // a silent default.
        if (shRfNodeListRsp == null) {
            logger.e("device reqColorTemperatureControl#req Color Temperature Control failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_FAILED));
            return;
        }

        SHBaseDefine.ResultCode resultCode = shRfNodeListRsp.getResultCode();
        logger.d("device reqColorTemperatureControl#req Color Temperature Control, result code:"+resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS:{
                logger.d("device reqColorTemperatureControl#req Color Temperature Control SUCCESS!");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_SUCCESS);
                triggerEvent(event);
            }
            break;
            case RESULT_VALIDATE_FAILED:{
                logger.e("device reqColorTemperatureControl#req Color Temperature Control failed, caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_FAILED));
            }
            break;
            case RESULT_SEND_FAILED:{
                logger.e("device reqColorTemperatureControl#req Color Temperature Control failed, caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_FAILED));}
            break;
            default:
                break;
        }
    }

    // rgb调节flash mode请求
    public void reqFlashModeControl(long userId,long roomId,long deviceId,int groupTag,int modeCode,
                                    SHBaseDefine.DeviceType type,String parentMac) {
        // ING first; same optional-field rules as the light-control requests, with command id
        // 2919.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGB_FLASH_CONTROL_ING));

        logger.d("device reqFlashModeControl#req FlashMode, userId:"+userId+" roomId:"+roomId+" deviceId:"+deviceId+
                " modeCode:"+modeCode);

        SHDevice.SHRGBFlashModeControlReq.Builder builder =
                SHDevice.SHRGBFlashModeControlReq.newBuilder()
                        .setUserId(userId)
                        .setRoomId(roomId)
                        .setDeviceId(deviceId)
                        .setModeCode(modeCode)
                        .setDeviceType(type);

        // Zero leaves the group tag absent, and the parent MAC is added only when non-empty.
        if (groupTag != 0) {
            builder.setControlGroupTag(groupTag);
        }

        if (!TextUtils.isEmpty(parentMac)) {
            builder.setParentMac(parentMac);
        }

        SHDevice.SHRGBFlashModeControlReq shrgbFlashModeControlReq = builder.build();

        int sid = 11;
        int cid = 2919;

        imSocketManager.sendRequest(shrgbFlashModeControlReq,sid,cid,new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHRGBFlashModeControlRsp shrgbFlashModeControlRsp =
                            SHDevice.SHRGBFlashModeControlRsp.parseFrom((CodedInputStream)response);
                    onRspFlashModeControl(shrgbFlashModeControlRsp);
                } catch (IOException e) {
                    logger.e("device reqFlashModeControl#req FlashMode, IOException, caused by %s",e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGB_FLASH_CONTROL_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device reqFlashModeControl#req FlashMode, Control onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGB_FLASH_CONTROL_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device reqFlashModeControl#req FlashMode, Control onTimeOUT");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGB_FLASH_CONTROL_FAILED));
            }
        });
    }

    /**
     * Flash-mode reply. Success posts REQ_RGB_FLASH_CONTROL_SUCCESS, the two named failures post
     * FAILED, and other codes post nothing.
     */
    private void onRspFlashModeControl(SHDevice.SHRGBFlashModeControlRsp shrgbFlashModeControlRsp) {
        if (shrgbFlashModeControlRsp == null) {
            logger.e("device reqFlashModeControl#req FlashMode, Control failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGB_FLASH_CONTROL_FAILED));
            return;
        }
        SHBaseDefine.ResultCode resultCode = shrgbFlashModeControlRsp.getResultCode();
        logger.d("device reqFlashModeControl#req FlashMode, Control, result code:"+resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS:{
                logger.d("device reqFlashModeControl#req FlashMode, Control SUCCESS!");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_RGB_FLASH_CONTROL_SUCCESS);
                triggerEvent(event);
            }
            break;
            case RESULT_VALIDATE_FAILED:{
                logger.e("device reqFlashModeControl#req FlashMode, Control failed, caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGB_FLASH_CONTROL_FAILED));
            }
            break;
            case RESULT_SEND_FAILED:{
                logger.e("device reqFlashModeControl#req FlashMode, Control failed, caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGB_FLASH_CONTROL_FAILED));}
            break;
            default:
                break;
        }
    }

    // 请求分组类型
    public void reqGroupTypeList(long userId,long roomId,long gatewayId, Integer[] categoryIdList) {

        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GROUP_INFO_ING));

        // categoryIdList must be non-null, since its length is logged before the request is built.
        logger.d("device reqGroupTypeList#req GroupTypeList, userId:"+userId+" roomId:"+roomId+" gatewayId:"+gatewayId+
                " categoryIdList:"+categoryIdList.length);

        // Arrays.asList wraps the array without copying it, and addAllCategoryIdList rejects a
        // null element.
        SHDevice.SHSmartBulbSceneValidDeviceListReq shRfNodeListReq =
                SHDevice.SHSmartBulbSceneValidDeviceListReq.newBuilder()
                        .setUserId(userId)
                        .setRoomId(roomId)
                        .setGatewayId(gatewayId)
                        .addAllCategoryIdList(Arrays.asList(categoryIdList))
                        .build();

        int sid = 11;
        int cid = 2929;

        imSocketManager.sendRequest(shRfNodeListReq,sid,cid,new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHSmartBulbSceneValidDeviceListRsp shSmartBulbSceneValidDeviceListRsp =
                            SHDevice.SHSmartBulbSceneValidDeviceListRsp.parseFrom((CodedInputStream)response);

                    onRspGroupTypeList(shSmartBulbSceneValidDeviceListRsp);
                } catch (IOException e) {
                    logger.e("device reqGroupTypeList#req GroupTypeList, IOException, caused by %s",e.getCause());
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GROUP_INFO_FAILED));
                }
            }

            @Override
            public void onFaild() {
                logger.e("device reqGroupTypeList#req GroupTypeList, Control onFaild");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GROUP_INFO_FAILED));
            }

            @Override
            public void onTimeout() {
                logger.e("device reqGroupTypeList#req GroupTypeList, Control onTimeOUT");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GROUP_INFO_FAILED));
            }
        });
    }

    /**
     * Group-type reply. A null reply and the two named failures post REQ_GROUP_INFO_FAILED, and
     * other codes post nothing.
     */
    private void onRspGroupTypeList(SHDevice.SHSmartBulbSceneValidDeviceListRsp shSmartBulbSceneValidDeviceListRsp) {
        if (shSmartBulbSceneValidDeviceListRsp == null) {
            logger.e("device reqGroupTypeList#req GroupTypeList, Control failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GROUP_INFO_FAILED));
            return;
        }
        SHBaseDefine.ResultCode resultCode = shSmartBulbSceneValidDeviceListRsp.getResultCode();
        logger.d("device reqGroupTypeList#req GroupTypeList, Control, result code:"+resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS:{
                logger.d("device reqGroupTypeList#req GroupTypeList, Control SUCCESS!");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_GROUP_INFO_SUCCESS);

                // 成功后，将deviceInfo列表转换为device列表
                List<DeviceEntity> list = new ArrayList<>();
                // A fresh list is built; neither deviceEntityList nor rfDeviceList changes.
                for (SHBaseDefine.DeviceInfo deviceInfo : shSmartBulbSceneValidDeviceListRsp.getDeviceInfoListList()) {
                    list.add(ProtoBuf2JavaBean.getDeviceEntity(deviceInfo));
                }
                event.setDeviceEntityList(list);
                triggerEvent(event);
            }
            break;
            case RESULT_VALIDATE_FAILED:{
                logger.e("device reqGroupTypeList#req GroupTypeList, Control failed, caused by VALIDATE_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GROUP_INFO_FAILED));
            }
            break;
            case RESULT_SEND_FAILED:{
                logger.e("device reqGroupTypeList#req GroupTypeList, Control failed, caused by SEND_FAILED");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GROUP_INFO_FAILED));}
            break;
            default:
                break;
        }
    }

    // 接收网关工作状态消息数据
    public void onDecodeGatewayWorkStatusMsgData(SHDeviceMessage.SHGatewayWorkStatusMsgData gatewayWorkStatusMsgData) {
        // A null message is only logged, with no event and no ack.
        if (gatewayWorkStatusMsgData == null) {
            logger.e("onDecodeGatewayWorkStatusMsgData # decode gatewayWorkStatusMsgData error, caused by NULL");
            return;
        }
        SHBaseDefine.ResultCode resultCode = gatewayWorkStatusMsgData.getResultCode();
        logger.d("onDecodeGatewayWorkStatusMsgData # resultCode:"+resultCode);
        // The result code decides both whether an event is posted and which code the ack carries.
        switch (resultCode) {
            case RESULT_SUCCESS:{
                long gatewayId = gatewayWorkStatusMsgData.getGatewayId();
                SHBaseDefine.GatewayWorkStatusType gatewayWorkStatusType = gatewayWorkStatusMsgData.getGatewayWorkStatusType();
                logger.d("decode gatewayWorkStatusMsgData success! gatewayId:"+gatewayId+
                        " gwWorkStatus:"+gatewayWorkStatusType);
                // The event carries the gateway id and the work-status type taken from the
                // message.
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.UPDATE_GATEWAY_WORKSTATUS_BY_SERVER);
                event.setGatewayId(gatewayId);
                event.setGatewayWorkStatusType(gatewayWorkStatusType);
                triggerEvent(event);
                // 网关工作状态上报确认
                onGatewayWorkStatusMsgDataAck(gatewayWorkStatusMsgData.getUserId(),gatewayWorkStatusMsgData.getGatewayId(),
                        SHBaseDefine.ResultCode.RESULT_SUCCESS);
            }
            break;
            // Any code other than success posts no event but still acks with VALIDATE_FAILED, so
            // each non-null message gets an answer.
            default:{
                logger.e("decode gatewayWorkStatusMsgData failed! Error resultcode:"+resultCode);
                // 网关工作状态上报确认
                onGatewayWorkStatusMsgDataAck(gatewayWorkStatusMsgData.getUserId(),gatewayWorkStatusMsgData.getGatewayId(),
                        SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
            }
            break;
        }

    }

    // 接收网关工作状态消息数据确认
    private void onGatewayWorkStatusMsgDataAck(long userId,long gatewayId,SHBaseDefine.ResultCode resultCode) {
        // Fire-and-forget ack echoing user, gateway and code; the listener only logs.
        logger.d("onGatewayWorkStatusMsgDataAck # userId:"+userId+" gatewayId:"+gatewayId+" resultcode:"+resultCode);
        SHDeviceMessage.SHGatewayWorkStatusMsgDataAck gatewayWorkStatusMsgDataAck =
                SHDeviceMessage.SHGatewayWorkStatusMsgDataAck.newBuilder()
                        .setUserId(userId)
                        .setGatewayId(gatewayId)
                        .setResultCode(resultCode)
                        .build();

        // Service id 12 with command id 3082, like the other message-service acks here.
        int sid = 12;
        int cid = 3082;

        imSocketManager.sendRequest(gatewayWorkStatusMsgDataAck,sid,cid,new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onGatewayWorkStatusMsgDataAck # success!");
            }

            @Override
            public void onFaild() {
                logger.e("onGatewayWorkStatusMsgDataAck # onFaild!");
            }

            @Override
            public void onTimeout() {
                logger.e("onGatewayWorkStatusMsgDataAck # onTimeout!");
            }
        });
    }

    // 接收设备工作状态消息数据
    public void onDecodeDeviceWorkStatusMsgData(SHDeviceMessage.SHDeviceWorkStatusMsgData deviceWorkStatusMsgData) {
        // A null message is only logged, with no event and no ack.
        if (deviceWorkStatusMsgData == null) {
            logger.e("onDecodeDeviceWorkStatusMsgData # decode deviceWorkStatusMsgData error, caused by NULL");
            return;
        }
        SHBaseDefine.ResultCode resultCode = deviceWorkStatusMsgData.getResultCode();
        logger.d("onDecodeDeviceWorkStatusMsgData # resultCode:"+resultCode);
        // Same shape as the gateway handler: success posts and acks success, and anything else
        // acks VALIDATE_FAILED without an event.
        switch (resultCode) {
            case RESULT_SUCCESS:{
                long deviceId = deviceWorkStatusMsgData.getDeviceId();
                SHBaseDefine.DeviceWorkStatusType deviceWorkStatusType = deviceWorkStatusMsgData.getDeviceWorkStatusType();
                logger.d("decode deviceWorkStatusMsgData success! deviceId:"+deviceId+
                        " gwWorkStatus:"+deviceWorkStatusType);
                // The event carries the device id and the device work-status type from the
                // message.
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_WORKSTATUS_TYPE_BY_SERVER);
                event.setDeviceId(deviceId);
                event.setDeviceWorkStatusType(deviceWorkStatusType);
                triggerEvent(event);
                // 设备工作状态上报确认
                onDeviceWorkStatusMsgDataAck(deviceWorkStatusMsgData.getUserId(),deviceWorkStatusMsgData.getDeviceId(),
                        SHBaseDefine.ResultCode.RESULT_SUCCESS);
            }
            break;
            default:{
                logger.e("decode deviceWorkStatusMsgData failed! Error resultcode:"+resultCode);
                // 设备工作状态上报确认
                onDeviceWorkStatusMsgDataAck(deviceWorkStatusMsgData.getUserId(),deviceWorkStatusMsgData.getDeviceId(),
                        SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
            }
            break;
        }

    }

    // 接收设备工作状态消息数据确认
    private void onDeviceWorkStatusMsgDataAck(long userId,long deviceId,SHBaseDefine.ResultCode resultCode) {
        logger.d("onDeviceWorkStatusMsgDataAck # userId:"+userId+" deviceId:"+deviceId+" resultcode:"+resultCode);
        SHDeviceMessage.SHDeviceWorkStatusMsgDataAck deviceWorkStatusMsgDataAck =
                SHDeviceMessage.SHDeviceWorkStatusMsgDataAck.newBuilder()
                        .setUserId(userId)
                        .setDeviceId(deviceId)
                        .setResultCode(resultCode)
                        .build();

        // Service id 12 with command id 3084.
        int sid = 12;
        int cid = 3084;

        imSocketManager.sendRequest(deviceWorkStatusMsgDataAck,sid,cid,new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onDeviceWorkStatusMsgDataAck # success!");
            }

            @Override
            public void onFaild() {
                logger.e("onDeviceWorkStatusMsgDataAck # onFaild!");
            }

            @Override
            public void onTimeout() {
                logger.e("onDeviceWorkStatusMsgDataAck # onTimeout!");
            }
        });
    }

    // 接收设备状态类型上报消息
    public void onDecodeDeviceStatusTypeMsgData(SHDevice.SHDeviceStatusTypeMsgData deviceStatusTypeMsgData) {
        // Handles device status-type reports. A null report returns without an ack.
        if (deviceStatusTypeMsgData == null) {
            logger.e("onDecodeDeviceStatusTypeMsgData # decode deviceStatusTypeMsgData error, caused by NULL");
            return;
        }
        String deviceMac = deviceStatusTypeMsgData.getDeviceMac();
        logger.d("onDecodeDeviceStatusTypeMsgData # deviceMac:"+deviceMac);

        // This handler is decided by the MAC rather than by a result code: a non-empty MAC posts
        // the event and acks success.
        if (!TextUtils.isEmpty(deviceMac)) {
            String mac = deviceStatusTypeMsgData.getDeviceMac();
            SHBaseDefine.DeviceStatusType deviceStatusType = deviceStatusTypeMsgData.getDeviceStatusType();
            DeviceEvent event = new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_STATUS_TYPE_BY_SERVER);
            event.setDeviceMac(mac);
            event.setDeviceStatusType(deviceStatusType);
            triggerEvent(event);

            // 设备状态类型上报确认
            onDeviceStatusTypeMsgDataAck(deviceStatusTypeMsgData.getUserId(),deviceStatusTypeMsgData.getDeviceMac(),
                    deviceStatusTypeMsgData.getRoomId(),SHBaseDefine.ResultCode.RESULT_SUCCESS);
        } else {
            // An empty MAC posts no event, and the ack echoes that empty MAC with VALIDATE_FAILED.
            logger.e("decode deviceStatusTypeMsgData failed! ");
            // 设备状态类型上报确认
            onDeviceStatusTypeMsgDataAck(deviceStatusTypeMsgData.getUserId(),deviceStatusTypeMsgData.getDeviceMac(),
                    deviceStatusTypeMsgData.getRoomId(),SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }
    }

    /**
     * Fire-and-forget ack echoing user, MAC, room and code; deviceMac must be non-null for the
     * builder.
     */
    private void onDeviceStatusTypeMsgDataAck(long userId,String deviceMac,long roomId,SHBaseDefine.ResultCode resultCode) {
        logger.d("onDeviceStatusTypeMsgDataAck # userId:"+userId+" deviceMac:"+deviceMac+" roomId:"+roomId+" resultcode:"+resultCode);

        SHDevice.SHDeviceStatusTypeMsgDataAck deviceStatusTypeMsgDataAck =
                SHDevice.SHDeviceStatusTypeMsgDataAck.newBuilder()
                        .setUserId(userId)
                        .setDeviceMac(deviceMac)
                        .setRoomId(roomId)
                        .setResultCode(resultCode)
                        .build();

        // This ack uses service id 11 and command id 2910, unlike the work-status acks, which use
        // service id 12.
        int sid = 11;
        int cid = 2910;

        imSocketManager.sendRequest(deviceStatusTypeMsgDataAck,sid,cid,new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onDeviceStatusTypeMsgDataAck # success!");
            }

            @Override
            public void onFaild() {
                logger.e("onDeviceStatusTypeMsgDataAck # onFaild!");
            }

            @Override
            public void onTimeout() {
                logger.e("onDeviceStatusTypeMsgDataAck # onTimeout!");
            }
        });
    }

    /**
     * Returns the live cache, not a copy, so a caller that modifies it changes what history pushes
     * are matched against.
     */
    public List<DeviceEntity> getDeviceEntityList() {
        return deviceEntityList;
    }

    /**
     * Replaces the cache reference. The supplied list must be mutable and non-null, because
     * onRspGetDeviceList and reset call clear and add on it.
     */
    public void setDeviceEntityList(List<DeviceEntity> deviceEntityList) {
        this.deviceEntityList = deviceEntityList;
    }

    /**
     * Returns the live list of raw protobuf entries from the last successful load.
     */
    public List<SHBaseDefine.DeviceInfo> getShDeviceInfoList() {
        return shDeviceInfoList;
    }

    /**
     * Replaces the raw list reference. It must be mutable and non-null, because the list load and
     * reset clear it.
     */
    public void setShDeviceInfoList(List<SHBaseDefine.DeviceInfo> shDeviceInfoList) {
        this.shDeviceInfoList = shDeviceInfoList;
    }

    /**
     * Returns the live RF cache. reqRfNodeList empties it at every request.
     */
    public List<DeviceEntity> getRfDeviceList() {
        return rfDeviceList;
    }

    /**
     * Replaces the RF cache reference. It must be mutable and non-null, because reqRfNodeList
     * clears it and onRspRfNodeList appends to it.
     */
    public void setRfDeviceList(List<DeviceEntity> rfDeviceList) {
        this.rfDeviceList = rfDeviceList;
    }

    public void onNormalLoginOk() {
    }

    public void onLocalLoginOk() {

    }

    @Override
    public void doOnStart() {
    }

    /**
     * Resets the event field and the two normal-list caches. rfDeviceList and the throttle fields
     * lastTime and lastDeviceId are left as they are.
     */
    @Override
    public void reset() {
        deviceEvent = new DeviceEvent(DeviceEvent.Event.NONE);
        // Clearing shDeviceInfoList together with deviceEntityList keeps the two caches the same
        // length.
        deviceEntityList.clear();
        shDeviceInfoList.clear();
    }
    //与socket的交互
    /**
     * Shared socket singleton used for every request and ack this class sends.
     * The socket singleton is taken once, when the manager is created, and every request in this
     * class goes through it.
     * Every request goes through this one socket-manager instance, which also invokes the listener
     * callbacks.
     * All managers share this one socket singleton, so every request and ack below goes out on the
     * same connection.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * This list is rebuilt on each successful device list load. History pushes are matched against
     * it by device id.
     */
    // 设备entity ArrayList
    private List<DeviceEntity> deviceEntityList = new ArrayList<>();
    /**
     * Raw entries from the last successful list load, in the same order as deviceEntityList.
     */
    private List<SHBaseDefine.DeviceInfo> shDeviceInfoList = new ArrayList<>();   // 保存从server端拿到的device
    /**
     * Holds the last RF node list. It is emptied by each reqRfNodeList call and refilled by the
     * matching response. Two overlapping requests would both append to it after the second clear,
     * so a request should be answered before the next one is sent.
     */
    // rf node list
    private List<DeviceEntity> rfDeviceList = new ArrayList<DeviceEntity>();
    /**
     * Holds the most recent event passed to triggerEvent; reset puts a NONE event back.
     */
    private DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.NONE);

    /**
     * First device id of the last status request accepted by reqControlDeviceStatus; 0 until one
     * is accepted.
     */
    private long lastDeviceId = 0;
    /**
     * Time of the last status command or rejected call. It is null until the first one, which lets
     * that first call through.
     */
    private Date lastTime;

    /**
     * Every DeviceEvent from this class passes through here, so overriding it changes delivery for
     * all requests and pushes.
     */
    public void triggerEvent(DeviceEvent event) {
        deviceEvent = event;
        // postSticky keeps only the latest event of each class, so each new DeviceEvent replaces
        // the previous sticky one. A subscriber registering later receives just the most recent
        // event, which may be an ING or a TOO_OFTEN event.
        EventBus.getDefault().postSticky(event);
    }
}
