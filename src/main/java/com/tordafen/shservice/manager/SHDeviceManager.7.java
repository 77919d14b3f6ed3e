package com.tordafen.shservice.manager;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.LockOpenLogEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDevice;
import com.tordafen.protobuf.helper.Java2ProtoBuf;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备相关的管理
 */
public class SHDeviceManager extends SHManager {

    private Logger logger = Logger.getLogger(SHDeviceManager.class);

    /**
     * The socket singleton is taken once, when the manager is created, and every request in this
     * class goes through it.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();
    private List<DeviceEntity> deviceEntityList = new ArrayList<>();

    /***************  Response  **************/
    /**
     * 处理收到的设备开锁日志
     *
     * @param lockOpenLogRsp
     */
    private void onRspLockOpenLog(SHDevice.SHDeviceListLockOpenLogRsp lockOpenLogRsp) {
        // A null response is treated as a failure so that listeners waiting on this request still
        // get an event.
        if (lockOpenLogRsp == null) {
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_LOG_FAIL));
            logger.e("lock#decode lockOpenLogRsp failed");
            return;
        }

        // Only SUCCESS, VALIDATE_FAILED and SEND_FAILED are mapped to events. The two failure
        // codes lead to the same FAILED event and differ only in the log line.
        SHBaseDefine.ResultCode resultCode = lockOpenLogRsp.getResultCode();
        logger.d("lock#decode lockOpenLogRsp resultCode:" + resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS: {
                List<SHBaseDefine.LockOpenLogInfo> list = lockOpenLogRsp.getLockOpenLogListList();
                logger.d("lock#decode lockOpenLogRsp success! logCount:" + lockOpenLogRsp.getLockOpenLogListCount());
                // The success event always carries a non-null list, which is empty when the server
                // returns no logs.
                List<LockOpenLogEntity> logList = new ArrayList<>();
                // Each protobuf item is converted one to one, keeping the server's order.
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
        // A null notify is dropped without any ack, so the server gets no reply at all in this
        // case.
        if (suitMountNotify == null) {
            logger.e("addSuitMsg# decode suitMountNotify failed,caused by NULL");
            return;
        }
        long userId = suitMountNotify.getUserId();
        long roomId = suitMountNotify.getRoomId();
        String mac = suitMountNotify.getMac();
        int deviceIdListCount = suitMountNotify.getDeviceIdListCount();
        // A mount is accepted when either a MAC or at least one device ID is present; only when
        // both are missing is VALIDATE_FAILED sent back. The success event goes out before the ack
        // is sent, and it carries the room ID through setBeenWithDrawRoomId.
        if (!TextUtils.isEmpty(mac) || deviceIdListCount != 0) {
            DeviceEvent event = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_SUCCESS_NOTIFY_FROM_SERVER);
            event.setBeenWithDrawRoomId(roomId);
            triggerEvent(event);
            onSuitMountNotifyAck(userId, roomId, SHBaseDefine.ResultCode.RESULT_SUCCESS);
        } else {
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
        // The service ID is 11 and the command ID 2900 is 0xB54. Its high byte 0x0B repeats the
        // service ID, and the same holds for 2901, 2903, 2905 and 2935 below. A new command ID in
        // this class should keep that pattern.
        int sid = 11;
        int cid = 2900;
        // The ack callbacks only log. A failed or timed-out ack is not retried and raises no
        // DeviceEvent.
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

        // The in-progress event fires before sending, so every request here is followed by either
        // a SUCCESS or a FAILED event for the same feature.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_ING));
        logger.d("device share#reqAppletsExperienceQrcodeInfo userId:" + userId + " roomId:" + roomId);

        SHDevice.SHDeviceAppletsGetInfoReq deviceAppletsGetInfoReq = SHDevice.SHDeviceAppletsGetInfoReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        int sid = 11;
        int cid = 2905;
        // The service ID is 11 and command 2905 is 0xB59. The reply is decoded as
        // SHDeviceAppletsGetInfoRsp.
        imSocketManager.sendRequest(deviceAppletsGetInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // This assumes sendRequest hands back the raw reply as a CodedInputStream. A
                    // parse error is reported as the same FAILED event as a send failure or a
                    // timeout, so listeners cannot tell these apart.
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
        // A null response maps to the FAILED event, the same as a server-side failure.
        if (deviceAppletsGetInfoRsp == null) {
            logger.e("device share#decode deviceAppletsGetInfoRsp failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_FAILED));
            return;
        }
        // The two failure codes map to the same FAILED event and differ only in the log line.
        SHBaseDefine.ResultCode resultCode = deviceAppletsGetInfoRsp.getResultCode();
        logger.d("decode deviceAppletsGetInfoRsp result code:" + resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS: {
                logger.d("req applets experience qrcode info SUCCESS! room share info list size:"
                        + deviceAppletsGetInfoRsp.getRoomShareInfoListCount());
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.GET_APPLETS_EXPERIENCE_QRCODE_INFO_SUCCESS);
                // The success event carries the whole protobuf response rather than converted
                // entities. Listeners read the room share info list from it directly.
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
        // As with the other requests, the in-progress event is raised first so the UI can show
        // waiting before the reply arrives.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_ING));
        logger.d("device share#reqGenerateExperienceQRCodeForApplets userId:" + userId + " roomId:" + roomId);

        SHDevice.SHDeviceAppletsCreateQrcodeReq deviceAppletsCreateQrcodeReq;
        // Protobuf builder setters reject null, so shareName must be non-null. Otherwise this call
        // throws before the in-progress event can be followed by any failure event.
        SHDevice.SHDeviceAppletsCreateQrcodeReq.Builder reqBuilder = SHDevice.SHDeviceAppletsCreateQrcodeReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setShareName(shareName)
                .setEndTime(endTime);
        // Here deviceEntityList is the parameter, which hides the field of the same name. When the
        // list is null or empty, the request is sent with no device info entries instead of
        // failing.
        if (deviceEntityList == null || deviceEntityList.size() == 0) {
            deviceAppletsCreateQrcodeReq = reqBuilder.build();
        } else {
            Iterable<? extends SHBaseDefine.DeviceInfo> deviceList = Java2ProtoBuf.getDeviceList(deviceEntityList);
            deviceAppletsCreateQrcodeReq = reqBuilder.addAllDeviceInfoList(deviceList).build();
        }

        int sid = 11;
        int cid = 2901;
        // The service ID is 11 and command 2901 is 0xB55. The reply is decoded as
        // SHDeviceAppletsCreateQrcodeRsp.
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

    private void onRspGenerateExperienceQRCode(SHDevice.SHDeviceAppletsCreateQrcodeRsp deviceAppletsCreateQrcodeRsp) {

        // A null response maps to the FAILED event, the same as a server-side failure.
        if (deviceAppletsCreateQrcodeRsp == null) {
            logger.e("device share#decode deviceAppletsCreateQrcodeRsp failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_FAILED));
            return;
        }
        // The two failure codes map to the same FAILED event and differ only in the log line.
        SHBaseDefine.ResultCode resultCode = deviceAppletsCreateQrcodeRsp.getResultCode();
        logger.d("decode deviceAppletsCreateQrcodeRsp,result code:" + resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS: {
                logger.d("device share#req generate experience qrcode SUCCESS! ");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_GENERATE_APPLETS_EXPERIENCE_QRCODE_SUCCESS);
                // A successful create carries no payload. Listeners that need the new QR code info
                // have to request it again with reqAppletsExperienceQrcodeInfo.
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
        // The withdrawal is keyed by shareId alone, not by room; the reply returns the room share
        // list.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_ING));
        logger.d("device share#req withdraw applets experience qrcode, userId:" + userId + " shareId:" + shareId);

        SHDevice.SHDeviceAppletsWithdrawQrcodeReq deviceAppletsWithdrawQrcodeReq = SHDevice.SHDeviceAppletsWithdrawQrcodeReq.newBuilder()
                .setUserId(userId)
                .setShareId(shareId)
                .build();

        int sid = 11;
        int cid = 2903;
        // The service ID is 11 and command 2903 is 0xB57. The reply is decoded as
        // SHDeviceAppletsWithdrawQrcodeRsp.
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

    private void onRspWithdrawAppletsExperienceRight(SHDevice.SHDeviceAppletsWithdrawQrcodeRsp deviceAppletsWithdrawQrcodeRsp) {

        // A null response maps to the FAILED event, the same as a server-side failure.
        if (deviceAppletsWithdrawQrcodeRsp == null) {
            logger.e("device share#decode deviceAppletsWithdrawQrcodeRsp failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_FAILED));
            return;
        }
        // The two failure codes map to the same FAILED event and differ only in the log line.
        SHBaseDefine.ResultCode resultCode = deviceAppletsWithdrawQrcodeRsp.getResultCode();
        logger.d("decode deviceAppletsWithdrawQrcodeRsp, result code:" + resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS: {
                logger.d("request withdraw applets experience rights SUCCESS!");
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.WITHDRAW_APPLETS_EXPERIENCE_QRCODE_SUCCESS);
                List<RoomShareEntity> roomShareEntityList = new ArrayList<>();
                // An empty share list still counts as success. The event then carries an empty
                // list, which shows what remains after the withdrawal.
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
        // Only the user, room and device IDs are sent; a successful reply carries no data into the
        // event.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.SET_TOKEN_ING));
        logger.d("device reqTakeToken#req set token, userId:" + userId + " roomId:" + roomId + " deviceId:" + deviceId);
        SHDevice.SHSetTokenToRfNodesReq shRfNodeListReq = SHDevice.SHSetTokenToRfNodesReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setDeviceId(deviceId)
                .build();
        int sid = 11;
        int cid = 2935;
        // The service ID is 11 and command 2935 is 0xB77. The reply is decoded as
        // SHSetTokenToRfNodesRsp.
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

    private void onRspTakeToken(SHDevice.SHSetTokenToRfNodesRsp shRfNodeListRsp){
        // A null response maps to the FAILED event, the same as a server-side failure.
        if (null == shRfNodeListRsp){
            logger.e("device rspTakeToken#req set token failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.SET_TOKEN_FAILED));
            return;
        }

        // The two failure codes map to the same FAILED event and differ only in the log line.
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


}
