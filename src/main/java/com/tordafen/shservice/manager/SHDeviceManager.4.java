package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.DeviceCategoryEntity;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDevice;
import com.tordafen.protobuf.SHDeviceMessage;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.DeviceEvent.Event;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles device-related server replies and pushes. It turns each result code into a DeviceEvent,
 * keeps a cached device list that incoming history pushes are matched against, and acknowledges
 * those pushes.
 */
public class SHDeviceManager extends SHManager {

    private Logger logger = Logger.getLogger(SHDeviceManager.class);

    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * This list is rebuilt on each successful device list load. History pushes are matched against
     * it by device id.
     */
    private List<DeviceEntity> deviceEntityList = new ArrayList<>();
    private List<SHBaseDefine.DeviceInfo> shDeviceInfoList = new ArrayList<>();
    private List<DeviceEntity> rfDeviceList = new ArrayList<>();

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
                    // Only a successful reply carries the match mode. Every failure event is sent
                    // without one.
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
        logger.d("onRepDeviceMsg#msgType: " + deviceMsgData.getMsgType());
        // Only MESSAGE_TYPE_DEVICE is handled. Every other message type is dropped without an ack.
        switch (deviceMsgData.getMsgType()) {
            case MESSAGE_TYPE_DEVICE:
                SHBaseDefine.DeviceHistoryInfo deviceHistoryInfo = deviceMsgData.getDeviceHistoryInfo();
                try {
                    // Protobuf message getters return a default instance rather than null, so this
                    // check passes for any parsed message. An absent history field therefore
                    // arrives with device id 0 and matches no cached device unless one has id 0.
                    if (deviceHistoryInfo != null) {
                        logger.e("deviceHistoryInfo:" + deviceHistoryInfo);
                        logger.e("deviceEntityList.size():" + deviceEntityList.size());
                        boolean flagFromMain = true;
                        for (int index = 0; index < deviceEntityList.size(); index++) {
                            DeviceEntity deviceEntity = deviceEntityList.get(index);
                            logger.e("id1:" + deviceHistoryInfo.getDeviceId() + " id2:" + deviceEntity.getDeviceId());
                            if (deviceHistoryInfo.getDeviceId() == deviceEntity.getDeviceId()) {
                                deviceEntity = ProtoBuf2JavaBean.updateDeviceEntity(deviceEntity, deviceHistoryInfo);
                                triggerEvent(new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_BY_SERVER, deviceEntity));
                                flagFromMain = false;
                                // Only the first entity with a matching id is updated. Later
                                // entries with the same id are left as they were.
                                break;
                            }
                        }
                        if (!flagFromMain) {
                            for (int index = 0; index < rfDeviceList.size(); index++) {
                                DeviceEntity deviceEntity = rfDeviceList.get(index);
                                // only RF devices of category 8448 are matched here
                                if (deviceEntity.getDeviceCategory() == 8448) {
                                    logger.e("id1:" + deviceHistoryInfo.getDeviceId() + " id2:" + deviceEntity.getDeviceId());
                                    if (deviceHistoryInfo.getDeviceId() == deviceEntity.getDeviceId()) {
                                        deviceEntity = ProtoBuf2JavaBean.updateDeviceEntity(deviceEntity, deviceHistoryInfo);
                                        triggerEvent(new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_BY_SERVER, deviceEntity));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The ack is sent whether or not any cached entity matched the device id, so
                    // the server gets RESULT_SUCCESS even for a device this manager does not hold.
                    onRspDeviceMsgDataAck(deviceMsgData.getUserId(), deviceHistoryInfo.getHistoryId(), SHBaseDefine.ResultCode.RESULT_SUCCESS);
                } catch (Exception e) {
                    // Any exception from the update or from triggerEvent is answered with
                    // RESULT_VALIDATE_FAILED instead of success. It is not rethrown, so the push
                    // is still acknowledged.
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
        SHDeviceMessage.SHDeviceMsgDataAck msgDataAck = SHDeviceMessage.SHDeviceMsgDataAck.newBuilder()
                .setUserId(userId)
                .setHistoryId(historyId)
                .setResultCode(resultType)
                .build();

        int sid = 12;
        int cid = 3074;
        // Failures and timeouts of the ack are only logged. The ack is not resent and no event is
        // triggered.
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
                    // On success both cached lists are cleared and rebuilt from the response, so a
                    // device missing from it is no longer found by onRepDeviceMsg. A null or
                    // failed response leaves the previous cache untouched.
                    deviceEntityList.clear();
                    shDeviceInfoList.clear();
                    // shDeviceInfoList keeps the raw protobuf entries in the same order as
                    // deviceEntityList, index for index.
                    shDeviceInfoList.addAll(deviceListRsp.getDeviceInfoListList());
                    for (SHBaseDefine.DeviceInfo shDeviceinfo : shDeviceInfoList) {
                        deviceEntityList.add(ProtoBuf2JavaBean.getDeviceEntity(shDeviceinfo));
                    }
                    DeviceEvent mDeviceEvent = new DeviceEvent(Event.LOAD_OK);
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
                    event.setLatestDeviceStatus(needStatusType);
                    // The event reports the status type the caller asked for, together with the
                    // device ids the server returned. It is not a status read back from the
                    // devices.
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
                // A frequent-operation result gets its own event, so listeners can report that
                // another user is controlling the device rather than a plain failure.
                case RESULT_FREQUENT_OPERATION://他人正在尝试控制设备
                    logger.e("request control device forbidden. Others operation now");
                    triggerEvent(new DeviceEvent(Event.UPDATE_DEVICE_HISTORY_OTHERS_USING));
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * ############################ 获取普通设备种类 数据请求 Server ############################
     */
    public void reqDeviceCategoryLists(long userId, long roomId) {
        // The ING event fires before the request is sent so listeners can show progress. Each
        // callback path below then triggers one OK, FAIL, NET_FAIL or NET_TIMEOUT event.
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
                    // The response must be a CodedInputStream. Only an IOException from parsing is
                    // caught here, and it is reported as REQ_DEVICE_CATEGORY_LIST_FAIL.
                    SHDevice.SHNormalDeviceCategoryListRsp deviceCategoryListRsp = SHDevice.SHNormalDeviceCategoryListRsp.parseFrom((CodedInputStream) response);
                    onRepDeviceCategoryList(deviceCategoryListRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(Event.REQ_DEVICE_CATEGORY_LIST_FAIL));
                    logger.e("request device categorys onException,cause by %s", e.getCause());
                }
            }

            // Network failure and timeout map to their own events, so listeners can tell them
            // apart from a server-side rejection, which arrives as REQ_DEVICE_CATEGORY_LIST_FAIL.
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
                    // Protobuf repeated-field getters return an empty list rather than null. An
                    // empty response therefore yields an OK event with an empty category list.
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
        triggerEvent(new DeviceEvent(Event.MOUNT_QRCODE_SUIT_ING));
        // deviceIdList must not be null, because its size is logged here and it is passed to
        // addAllDeviceIdList. Protobuf builders also reject a null mac.
        logger.d("deviceSuit#reqMountSuit userId:: " + userId + "  roomId: " + roomId + " suitId:" + suitId + " deviceIdList:" + deviceIdList.size());
        SHDevice.SHSuitMountReq suitMountReq = SHDevice.SHSuitMountReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setMac(mac)
                .setSuitId(suitId)
                .addAllDeviceIdList(deviceIdList)
                .build();
        int sid = 11;
        int cid = 2873;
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

            // Unlike the category request, both send failure and timeout map to
            // MOUNT_QRCODE_SUIT_FAIL. Listeners cannot tell a network problem from a server
            // rejection.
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
}
