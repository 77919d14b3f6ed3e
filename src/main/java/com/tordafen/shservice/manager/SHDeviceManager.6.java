package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDevice;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.Date;

/**
 * Device 处理器
 *
 * 提供对 device 相关协议的处理，包括玩具控制、锁与分享等事件的请求与回调。
 */
public class SHDeviceManager extends SHManager {

    private long lastDeviceId;
    private Date lastTime;

    private Logger logger = Logger.getLogger(SHDeviceManager.class);
    //与socket的交互
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * 处理撤回设备分享的响应
     *
     * @param withdrawRsp  服务端响应体
     * @param roomId       被撤回的房间/空间 id
     * @param shareId      被撤回的 shareId
     */
    private void onRspWithdrawShareInfo(SHDevice.SHDeviceShareWithdrawRsp withdrawRsp,
                                        long roomId, long shareId) {
        logger.d("share#onRspWithdrawShareInfo withdrawRsp:" + withdrawRsp);
        // A null response still yields a FAIL event, so a listener waiting on this withdrawal
        // always hears back.
        if (withdrawRsp == null) {
            DeviceEvent event = new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_FAIL);
            // Every event here carries the roomId and shareId given by the caller, not the ones in
            // withdrawRsp. That lets listeners match the outcome to their request even when there
            // is no response body.
            event.setBeenWithDrawRoomId(roomId);
            event.setBeenWithdrawShareId(shareId);
            triggerEvent(event);
            logger.e("share#decode withdrawRsp failed");
            return;
        }

        SHBaseDefine.ResultCode code = withdrawRsp.getResultCode();

        // Result codes other than the three listed fall through the switch and trigger no event.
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
        Date curTime = new Date(System.currentTimeMillis());
        long curDeviceId = deviceId;
        long timeDifferent = 500;
        // While lastTime is null the gap stays at 500. That is not below 500, so the first call
        // always takes the sending branch.
        if (lastTime != null)   timeDifferent = curTime.getTime() - lastTime.getTime();
        // A control request for the same device as lastDeviceId that arrives less than 500 ms
        // after lastTime is not sent. Listeners get UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN instead
        // of the REQ_TOY_CONTROL_* events.
        if ((timeDifferent < 500) && (curDeviceId == lastDeviceId)){
            triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN));
            // lastTime is assigned only here, so each rejected call moves the 500 ms window
            // forward from the time of that rejection.
            lastTime = curTime;
        }else {
            // REQ_TOY_CONTROL_ING fires before the request is built. Every later path, whether
            // parse error, failure, timeout or listed result code, answers it with
            // REQ_TOY_CONTROL_SUCCESS or REQ_TOY_CONTROL_FAILED.
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_TOY_CONTROL_ING));
            // function and functionStatus must not be null, because getNumber() dereferences them
            // here before anything is sent.
            logger.d("device#reqPersonalToyControl userId:" + userId + " roomId:"+roomId+" deviceId:"+ deviceId +
                    " function:" + function.getNumber() + " functionStatus:" + functionStatus.getNumber());
            SHDevice.SHDevicePersonalToyControlReq.Builder bulder = SHDevice.SHDevicePersonalToyControlReq
                    .newBuilder()
                    .setUserId(userId)
                    .setRoomId(roomId)
                    .setDeviceId(deviceId)
                    .setToyFunction(function)
                    .setFunctionStatus(functionStatus);
            // value reaches the server only for STATUS_DIGITAL_VALUE. For every other status the
            // functionValue field stays unset and the argument is ignored.
            if (functionStatus == SHBaseDefine.ToyFunctionStatus.STATUS_DIGITAL_VALUE)
                bulder.setFunctionValue(value);

            SHDevice.SHDevicePersonalToyControlReq shDevicePersonalToyControlReq = bulder.build();

            int sid = 11;
            int cid = 2937;

            // The response is parsed as SHDevicePersonalToyControlRsp, so this sid and cid pair
            // must stay matched to the request and response types used here.
            imSocketManager.sendRequest(shDevicePersonalToyControlReq, sid, cid, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        // The cast assumes sendRequest hands over a CodedInputStream. Any other
                        // type throws ClassCastException, which the IOException catch below does
                        // not handle.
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
     * Turns a parsed toy control response into an event. There is no null check here, because the
     * only caller passes the result of parseFrom. Result codes other than the three listed trigger
     * no event.
     */
    private void onRspPersonalToyControl(SHDevice.SHDevicePersonalToyControlRsp shDevicePersonalToyControlRsp) {
        logger.d("share#onRspPersonalToyControl shDevicePersonalToyControlRsp:" + shDevicePersonalToyControlRsp);
        SHBaseDefine.ResultCode code = shDevicePersonalToyControlRsp.getResultCode();

        switch (code) {
            case RESULT_SUCCESS: {
                DeviceEvent successEvent = new DeviceEvent(DeviceEvent.Event.REQ_TOY_CONTROL_SUCCESS);
                // The success event is filled from the response, not from the request arguments,
                // so it reflects what the server reports.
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
        logger.d("deviceShare# decode withdraw notify, roleType:" + deviceShareWithdrawNotify.getRoleType());
        SHBaseDefine.RoleType roleType = deviceShareWithdrawNotify.getRoleType();
        long adminId = deviceShareWithdrawNotify.getAdminId();
        long userId = deviceShareWithdrawNotify.getUserId();
        String roomName = deviceShareWithdrawNotify.getRoomName();
        String shareName = deviceShareWithdrawNotify.getShareName();
        long roomId = deviceShareWithdrawNotify.getRoomId();
        long shareId = deviceShareWithdrawNotify.getShareId();
        // Owners get the WITHDRAWED events and every other role gets the RETURNED events. Inside
        // each side, a non-zero roomId means a whole location and 0 means a single share
        // identified by shareId.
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
            if (roomId != 0) {
                logger.d("Location Returned# userId:" + userId + " adminId:" + adminId);
                // For a returned location, userId equal to adminId selects the
                // device-share-location event. Otherwise the hosted-location event is used.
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
        // The ack is sent after the event on every branch and always carries RESULT_SUCCESS. The
        // outcome of handling the notify does not change it.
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
        logger.d("deviceShareWithdrawNotifyAck# userId:" + userId + " roleType:" + roleType + " roomId:" + roomId
                + " shareId:" + shareId + " resultCode:" + code);
        SHDevice.SHDeviceShareWithdrawNotifyAck shDeviceShareWithdrawNotifyAck = SHDevice.SHDeviceShareWithdrawNotifyAck
                .newBuilder().setUserId(userId).setRoleType(roleType).setRoomId(roomId)
                .setShareId(shareId).setResultCode(code).build();

        int sid = 11;
        int cid = 2892;
        // The ack callbacks only log. A failed or timed-out ack is neither retried nor reported to
        // listeners.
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
        long userId = deviceShareCreateNotify.getUserId();
        long adminId = deviceShareCreateNotify.getAdminId();
        // shareEntity is used without a null check, so the conversion must return an entity for
        // every notify that reaches this method.
        RoomShareEntity shareEntity = ProtoBuf2JavaBean.getRoomShareEntity(deviceShareCreateNotify.getShareInfo());
        logger.d("deviceShare# decode share create notify, userId:" + userId + " adminId:"+adminId+ " shareName:" + shareEntity.getShareName());
        int shareType = shareEntity.getShareType();
        int passOnType = shareEntity.getPassOnType();
        // A shareType of 0 means a single device share. For any other shareType, passOnType 0
        // means a hosted location and any other value means a location hand-over.
        if (shareType == 0){
            logger.d("deviceShare#receive new device share,name:" + shareEntity.getShareName());
            DeviceEvent newDeviceShareEvent = new DeviceEvent(DeviceEvent.Event.SHARE_CREATE_NOTIFY_NEW_DEVICE_SHARE);
            newDeviceShareEvent.setRoomShareEntity(shareEntity);
            triggerEvent(newDeviceShareEvent);
        }else {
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
        // The ack takes the share id from the converted entity and is sent with RESULT_SUCCESS
        // after whichever event fired.
        onDeviceShareCreateNotifyAck(userId,shareEntity.getShareId(),SHBaseDefine.ResultCode.RESULT_SUCCESS);

    }

    //分享被创建通知的ack
    private void onDeviceShareCreateNotifyAck(long userId,long shareId, SHBaseDefine.ResultCode result){
        logger.d("deviceShare#onDeviceShareCreateNotifyAck, userId:" + userId + " shareId:"+shareId+ " result:" + result);
        SHDevice.SHDeviceShareCreateNotifyAck deviceShareCreateNotifyAck = SHDevice.SHDeviceShareCreateNotifyAck.newBuilder()
                .setUserId(userId).setShareId(shareId).setResultCode(result).build();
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
     * callback path ends in a SUCCESS or FAIL event, except for unlisted result codes.
     */
    public void reqLockQRcode(long userId,long lockId,String customCode){
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_UNLOCK_QRCODE_URL_ING));
        logger.d("lock#reqLockQRcode userId:" + userId + " lockId:" + lockId + " customCode:" + customCode);
        SHDevice.SHDeviceGetLockQrcodeReq getLockQrcodeReq = SHDevice.SHDeviceGetLockQrcodeReq.newBuilder()
                .setUserId(userId)
                .setDeviceId(lockId)
                .setCustomerCode("")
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
     * Maps the QR code response to events. A null response and the two listed failure codes give
     * REQ_UNLOCK_QRCODE_URL_FAIL, and other codes give no event.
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
                // The file name from the response is passed on unchanged. An empty name still
                // counts as success.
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
        }
    }

    /**
     * Requests the open log of a lock between startTime and endTime. Both bounds go to the server
     * unchanged, with no check that startTime is not after endTime.
     */
    public void reqLockOpenLog(long userId,long lockId,long startTime,long endTime) {
        // REQ_UNLOCK_LOG_ING fires before sending. Parse errors, failure and timeout each answer
        // it with REQ_UNLOCK_LOG_FAIL.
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
}
