package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDevice;
import com.tordafen.protobuf.SHDeviceMessage;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.InfraredCodeMsgEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide device request manager. Each request method posts an in-progress DeviceEvent, sends
 * one protobuf request over the shared socket, and then posts exactly one outcome event from the
 * listener.
 */
public class SHDeviceManager extends SHManager {
    private Logger logger = Logger.getLogger(SHDeviceManager.class);
    /**
     * Created eagerly when the class loads, so instance() never returns null and there is only one
     * instance. Instance fields, including imSocketManager, are initialized before the constructor
     * body runs.
     */
    private static SHDeviceManager inst = new SHDeviceManager();

    public static SHDeviceManager instance() {
        return inst;
    }

    private SHDeviceManager() {
        logger.d("device#creating SHDeviceManager");
    }

    /**
     * client端：请求设备红外指令发送
     */
    public void sendDeviceInfraredCode(long userId, long deviceId, int sendType, int infraredType, long infraredFid, int infraredLno, String infraredCode, int sendCount) {
        // Posted before the request is built, so subscribers see the ING state even when a later
        // step throws.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_INFRARED_CODE_BY_APP_ING));

        // Only 0 and 1 have their own send type. Any other value, including negatives, is sent as
        // LEARN.
        SHBaseDefine.InfraredSendType infraredSendType = null;
        if (sendType == 0) {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_ONLINE;
        } else if (sendType == 1) {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_OFFLINE;
        } else {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_LEARN;
        }

        // Only 1 to 9 map to specific device types. Zero, negatives and anything above 9 fall back
        // to MULTI.
        SHBaseDefine.InfraredDeviceType infraredDeviceType = null;
        if (infraredType == 1) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_AC;
        } else if (infraredType == 2) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_ACL;
        } else if (infraredType == 3) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_DVD;
        } else if (infraredType == 4) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_FAN;
        } else if (infraredType == 5) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_IPTV;
        } else if (infraredType == 6) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STB;
        } else if (infraredType == 7) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_TV;
        } else if (infraredType == 8) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_LIGHT;
        } else if (infraredType == 9) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STEREO;
        } else {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_MULTI;
        }

        logger.d("device#sendDeviceInfraredCode userId:: " + userId + "  deviceId: " + deviceId + " sendType:" + infraredSendType + "   infraredType: " + infraredDeviceType + " infraredFid: " + infraredFid
                + "  infreredLno: " + infraredLno + " infraredCode:" + infraredCode + " sendCount:" + sendCount);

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
        // This sid/cid pair goes with the request to sendRequest. Each request type uses its own
        // cid, so a copied block must have its cid changed.
        int sid = 11;
        int cid = 2855;
        imSocketManager.sendRequest(infraredCodeAppReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The response arrives as a CodedInputStream. A parse error is reported as
                    // FAIL, kept separate from NET_FAIL and NET_TIMEOUT, which come from the
                    // socket layer.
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
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_INFRARED_CODE_BY_APP_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("send infrared code onTimeout ");
                triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_INFRARED_CODE_BY_APP_NET_TIMEOUT));
            }
        });
    }

    /**
     * 客户端：请求电量统计
     */
    public void reqElectricityStatistics(long userId, long roomId, long deviceId, long startTime, long endTime, int periodType) {
        // The period type decides how the server groups the startTime to endTime range.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.SEND_ELECTRICITY_STATISTICS_ING));

        // Only 0 to 3 are mapped, from hour up to year. Any other value leaves the period null
        // when it reaches the builder.
        SHBaseDefine.DatePeriodType datePeriodType = null;
        switch (periodType) {
            case 0:
                datePeriodType = SHBaseDefine.DatePeriodType.DATE_PERIOD_HOUR;
                break;
            case 1:
                datePeriodType = SHBaseDefine.DatePeriodType.DATE_PERIOD_DAY;
                break;
            case 2:
                datePeriodType = SHBaseDefine.DatePeriodType.DATE_PERIOD_MONTH;
                break;
            case 3:
                datePeriodType = SHBaseDefine.DatePeriodType.DATE_PERIOD_YEAR;
                break;
            default:
                break;
        }

        logger.d("device#reqElectricityStatistics userId:" + userId + "  roomId: " + roomId + "   datePeriodType: " + datePeriodType);

        // deviceId and roomId are both sent. Which one narrows the query is decided by the server.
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
        imSocketManager.sendRequest(energyUsedReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHDeviceListEnergyUsedRsp energyUsedRsp = SHDevice.SHDeviceListEnergyUsedRsp.parseFrom((CodedInputStream) response);
                    onRspElectricityStatistics(energyUsedRsp);
                } catch (IOException e) {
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
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_INFRARED_MATCH_MODE_BY_APP_ING));

        // The values are not contiguous: 1 turns match mode on, 0 turns it off, 3 turns learn mode
        // on, and every other value, including 2, turns learn mode off.
        SHBaseDefine.InfraredMatchMode infraredMatchMode = null;
        if (matchMode == 1) {
            infraredMatchMode = SHBaseDefine.InfraredMatchMode.INFRARED_MATCH_MODE_TRUE;
        } else if (matchMode == 0) {
            infraredMatchMode = SHBaseDefine.InfraredMatchMode.INFRARED_MATCH_MODE_FALSE;
        } else if (matchMode == 3) {
            infraredMatchMode = SHBaseDefine.InfraredMatchMode.INFRARED_LEARN_MODE_TRUE;
        } else {
            infraredMatchMode = SHBaseDefine.InfraredMatchMode.INFRARED_LEARN_MODE_FALSE;
        }

        logger.d("device#reqDeviceInfraredMatchMode userId:: " + userId + "  deviceId: " + deviceId + "   matchMode: " + infraredMatchMode);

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
        // Handles a code the server pushes while a device is in match or learn mode. It is not a
        // reply to one of this class's own requests.
        logger.d("receiveDeviceInfraredCodeMsg#infraredCode: " + deviceInfraredCodeMsgData.getInfraredCode());

        String infraredCode = deviceInfraredCodeMsgData.getInfraredCode();
        try {
            // Posted sticky so a screen that subscribes after the push still receives the latest
            // code.
            if (infraredCode != null) {
                EventBus.getDefault().postSticky(new InfraredCodeMsgEvent(InfraredCodeMsgEvent.Event.RECEIVE_INFRARED_CODE_MSG_FROM_SERRVER_SUCCESS,infraredCode));
            } else {
                EventBus.getDefault().postSticky(new InfraredCodeMsgEvent(InfraredCodeMsgEvent.Event.NONE));
            }
            // The ack is sent only after the event is posted. RESULT_SUCCESS therefore means the
            // code was handed to the event bus.
            onRspDeviceInfraredCodeMsgDataAck(deviceInfraredCodeMsgData.getUserId(), deviceInfraredCodeMsgData.getDeviceId(), SHBaseDefine.ResultCode.RESULT_SUCCESS);
        }catch (Exception e) {
            // Any exception while posting is still answered, with RESULT_VALIDATE_FAILED, so the
            // server gets an ack on both paths.
            onRspDeviceInfraredCodeMsgDataAck(deviceInfraredCodeMsgData.getUserId(), deviceInfraredCodeMsgData.getDeviceId(), SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }
    }

    /**
     * client端：应答SHDeviceInfraredCodeMsgData
     */
    private void onRspDeviceInfraredCodeMsgDataAck(long userId, long deviceId, SHBaseDefine.ResultCode resultSuccess) {
        // Sends the acknowledgement for a pushed infrared code. It uses sid 12, unlike the sid 11
        // device requests.
        SHDeviceMessage.SHDeviceInfraredCodeMsgDataAck deviceInfraredCodeMsgDataAck = SHDeviceMessage.SHDeviceInfraredCodeMsgDataAck.newBuilder()
                .setUserId(userId)
                .setDeviceId(deviceId)
                .setResultCode(resultSuccess)
                .build();
        int sid = 12;
        int cid = 3078;
        // The ack's outcome is only logged. No DeviceEvent is posted and nothing is retried, so
        // the UI is not told when the ack fails.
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
        // Uses the same sendType and infraredType mappings as sendDeviceInfraredCode. Keep the two
        // in step when either one changes.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_CHANGE_INFRARED_INFO_BY_APP_ING));

        SHBaseDefine.InfraredSendType infraredSendType = null;
        if (sendType == 0) {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_ONLINE;
        } else if (sendType == 1) {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_OFFLINE;
        } else {
            infraredSendType = SHBaseDefine.InfraredSendType.INFRARED_SEND_TYPE_LEARN;
        }

        // Unlisted values fall back to MULTI here too. The server receives MULTI, not an error.
        SHBaseDefine.InfraredDeviceType infraredDeviceType = null;
        if (infraredType == 1) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_AC;
        } else if (infraredType == 2) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_ACL;
        } else if (infraredType == 3) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_DVD;
        } else if (infraredType == 4) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_FAN;
        } else if (infraredType == 5) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_IPTV;
        } else if (infraredType == 6) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STB;
        } else if (infraredType == 7) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_TV;
        } else if (infraredType == 8) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_LIGHT;
        }else if (infraredType == 9) {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_STEREO;
        } else {
            infraredDeviceType = SHBaseDefine.InfraredDeviceType.INFRARED_DEVICE_TYPE_MULTI;
        }

        logger.i("device#reqDeviceChangeInfraredInfo userId:: " + userId + "  deviceId: " + deviceId + "  sendType: " + infraredSendType + "   infraredType: " + infraredDeviceType +" infraredFid: " + infraredFid
                + "  infraredSquency: " + infraredSquency + "  totalLevels: " + totalLevels + "  resetInfraredLno: " + resetInfraredLno
                + "  matchUserId: " + matchUserId);

        // totalLevels, resetInfraredLno, infraredSquency and matchUserId are passed through
        // unchecked. Their ranges are not enforced on this side.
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
        // Device list loading uses the generic LOADING, LOAD_* events, not the device-specific
        // names the other requests use.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.LOADING));
        logger.i("device#reqDeviceLists userId:: " + userId + "  roomId: " + roomId + "   gatewayId: " + gatewayId + " deviceCategory: " + deviceCategory);

        // categoryId and gatewayId are always set, so the request never leaves them unset.
        SHDevice.SHNormalDeviceListReq deviceListReq = SHDevice.SHNormalDeviceListReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setCategoryId(deviceCategory)
                .setGatewayId(gatewayId)
                .build();
        int sid = 11;
        int cid = 2817;
        // As with the other requests, this sends exactly one outcome event: LOAD_FAIL on a parse
        // error, LOAD_NET_FAIL or LOAD_NET_TIMEOUT from the socket.
        imSocketManager.sendRequest(deviceListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHDevice.SHNormalDeviceListRsp deviceListRsp = SHDevice.SHNormalDeviceListRsp.parseFrom((CodedInputStream) response);
                    onRspGetDeviceList(deviceListRsp);
                } catch (IOException e) {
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

    public void onNormalLoginOk() {
    }

    public void onLocalLoginOk() {

    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        // Returns the last-event state to NONE and empties the cached device lists. After this,
        // deviceEvent no longer matches any sticky event still held by EventBus.
        deviceEvent = new DeviceEvent(DeviceEvent.Event.NONE);
        deviceEntityList.clear();
        shDeviceInfoList.clear();
    }
    /**
     * Shared socket singleton used for every request and ack this class sends.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    private List<DeviceEntity> deviceEntityList = new ArrayList<>();
    private List<SHBaseDefine.DeviceInfo> shDeviceInfoList = new ArrayList<>();
    private List<DeviceEntity> rfDeviceList = new ArrayList<DeviceEntity>();
    /**
     * Holds the most recent event passed to triggerEvent. It starts as NONE and is set back to
     * NONE by reset.
     */
    private DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.NONE);

    private long lastDeviceId = 0;
    private Date lastTime;

    /**
     * Records the event and posts it sticky. A subscriber that registers later still gets the
     * latest event of this type, and each new post replaces the previous sticky event of the same
     * class.
     */
    public void triggerEvent(DeviceEvent event) {
        deviceEvent = event;
        EventBus.getDefault().postSticky(event);
    }
}
