package com.tordafen.shservice.manager;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDevice;
import com.tordafen.protobuf.SHDeviceMessage;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends device control and query requests over the shared socket and reports each outcome to
 * listeners as a DeviceEvent through triggerEvent. It also handles work-status and status-type
 * reports from the server and acknowledges every report that is not null.
 */
public class SHDeviceManager extends SHManager {

    private Logger logger = Logger.getLogger(SHDeviceManager.class);
    /**
     * All managers share this one socket singleton, so every request and ack below goes out on the
     * same connection.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    // 设备entity ArrayList
    private List<DeviceEntity> deviceEntityList = new ArrayList<>();
    private List<SHBaseDefine.DeviceInfo> shDeviceInfoList = new ArrayList<>();   // 保存从server端拿到的device

    // rf node list
    private List<DeviceEntity> rfDeviceList = new ArrayList<>();


    // 处理RGB颜色控制响应
    private void onRspRGBColorControl(SHDevice.SHRGBColorControlRsp shRfNodeListRsp){
        // A null response still produces the FAILED event, so a caller waiting on this control
        // request always gets a terminal event here.
        if (shRfNodeListRsp == null) {
            logger.e("device reqColorTemperatureControl#req Color Temperature Control failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_FAILED));
            return;
        }

        SHBaseDefine.ResultCode resultCode = shRfNodeListRsp.getResultCode();
        logger.d("device reqColorTemperatureControl#req Color Temperature Control, result code:"+resultCode);
        // Only these three result codes raise an event. Any other code is logged and dropped, so
        // listeners get neither SUCCESS nor FAILED for it.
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
        // The ING event is raised before the request is built and sent, so listeners see the
        // pending state before any outcome event from the callbacks.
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

        // A groupTag of 0 means no group, and the field is then left unset in the request.
        if (groupTag != 0) {
            builder.setControlGroupTag(groupTag);
        }

        // A null or empty parentMac leaves the field unset instead of sending an empty string.
        if (!TextUtils.isEmpty(parentMac)) {
            builder.setParentMac(parentMac);
        }

        SHDevice.SHRGBFlashModeControlReq shrgbFlashModeControlReq = builder.build();

        int sid = 11;
        int cid = 2919;

        // Failure, timeout, and a parse IOException each raise REQ_RGB_FLASH_CONTROL_FAILED. Only
        // a parsed response reaches onRspFlashModeControl.
        imSocketManager.sendRequest(shrgbFlashModeControlReq,sid,cid,new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // This assumes the socket layer delivers the body as a CodedInputStream. Only
                    // IOException is caught, so any other object type would throw out of this
                    // callback.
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
     * Turns the flash-mode response into a SUCCESS or FAILED event. It follows the same rules as
     * the RGB color handler, including the null check.
     */
    private void onRspFlashModeControl(SHDevice.SHRGBFlashModeControlRsp shrgbFlashModeControlRsp) {
        if (shrgbFlashModeControlRsp == null) {
            logger.e("device reqFlashModeControl#req FlashMode, Control failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGB_FLASH_CONTROL_FAILED));
            return;
        }
        SHBaseDefine.ResultCode resultCode = shrgbFlashModeControlRsp.getResultCode();
        logger.d("device reqFlashModeControl#req FlashMode, Control, result code:"+resultCode);
        // Result codes other than these three raise no event, so the earlier ING state is never
        // closed for them.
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

        // categoryIdList must not be null, because its length is read here and it is wrapped by
        // Arrays.asList below. An empty array sends a request with no category ids.
        logger.d("device reqGroupTypeList#req GroupTypeList, userId:"+userId+" roomId:"+roomId+" gatewayId:"+gatewayId+
                " categoryIdList:"+categoryIdList.length);

        // The request type and field names belong to the smart bulb scene query. This method sends
        // that message under cid 2929 and reports through the GROUP_INFO events.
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
                // Each DeviceInfo is converted in server order. An empty server list still yields
                // a SUCCESS event carrying an empty list.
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
        // A null report is only logged. No event is raised and no ack is sent back.
        if (gatewayWorkStatusMsgData == null) {
            logger.e("onDecodeGatewayWorkStatusMsgData # decode gatewayWorkStatusMsgData error, caused by NULL");
            return;
        }
        SHBaseDefine.ResultCode resultCode = gatewayWorkStatusMsgData.getResultCode();
        logger.d("onDecodeGatewayWorkStatusMsgData # resultCode:"+resultCode);
        switch (resultCode) {
            case RESULT_SUCCESS:{
                // The event is raised before the ack goes out, so listeners update even if the ack
                // then fails.
                long gatewayId = gatewayWorkStatusMsgData.getGatewayId();
                SHBaseDefine.GatewayWorkStatusType gatewayWorkStatusType = gatewayWorkStatusMsgData.getGatewayWorkStatusType();
                logger.d("decode gatewayWorkStatusMsgData success! gatewayId:"+gatewayId+
                        " gwWorkStatus:"+gatewayWorkStatusType);
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.UPDATE_GATEWAY_WORKSTATUS_BY_SERVER);
                event.setGatewayId(gatewayId);
                event.setGatewayWorkStatusType(gatewayWorkStatusType);
                triggerEvent(event);
                // 网关工作状态上报确认
                onGatewayWorkStatusMsgDataAck(gatewayWorkStatusMsgData.getUserId(),gatewayWorkStatusMsgData.getGatewayId(),
                        SHBaseDefine.ResultCode.RESULT_SUCCESS);
            }
            break;
            // Every non-success code, including unknown ones, raises no event but is still acked
            // with RESULT_VALIDATE_FAILED, so the server always gets a reply.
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
        // The ack is sent once. Failure and timeout are only logged, with no retry and no event.
        logger.d("onGatewayWorkStatusMsgDataAck # userId:"+userId+" gatewayId:"+gatewayId+" resultcode:"+resultCode);
        SHDeviceMessage.SHGatewayWorkStatusMsgDataAck gatewayWorkStatusMsgDataAck =
                SHDeviceMessage.SHGatewayWorkStatusMsgDataAck.newBuilder()
                        .setUserId(userId)
                        .setGatewayId(gatewayId)
                        .setResultCode(resultCode)
                        .build();

        // Both work-status acks use sid 12, while the device requests and the status-type ack use
        // sid 11.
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
        // A null report is only logged. No event is raised and no ack is sent back.
        if (deviceWorkStatusMsgData == null) {
            logger.e("onDecodeDeviceWorkStatusMsgData # decode deviceWorkStatusMsgData error, caused by NULL");
            return;
        }
        SHBaseDefine.ResultCode resultCode = deviceWorkStatusMsgData.getResultCode();
        logger.d("onDecodeDeviceWorkStatusMsgData # resultCode:"+resultCode);
        switch (resultCode) {
            // The device id comes from the report. The success ack repeats the same id from the
            // message.
            case RESULT_SUCCESS:{
                long deviceId = deviceWorkStatusMsgData.getDeviceId();
                SHBaseDefine.DeviceWorkStatusType deviceWorkStatusType = deviceWorkStatusMsgData.getDeviceWorkStatusType();
                logger.d("decode deviceWorkStatusMsgData success! deviceId:"+deviceId+
                        " gwWorkStatus:"+deviceWorkStatusType);
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_WORKSTATUS_TYPE_BY_SERVER);
                event.setDeviceId(deviceId);
                event.setDeviceWorkStatusType(deviceWorkStatusType);
                triggerEvent(event);
                // 设备工作状态上报确认
                onDeviceWorkStatusMsgDataAck(deviceWorkStatusMsgData.getUserId(),deviceWorkStatusMsgData.getDeviceId(),
                        SHBaseDefine.ResultCode.RESULT_SUCCESS);
            }
            break;
            // Any result code other than success is acked with RESULT_VALIDATE_FAILED and raises
            // no event.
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
        // The ack is sent once. Failure and timeout are only logged, with no retry and no event.
        logger.d("onDeviceWorkStatusMsgDataAck # userId:"+userId+" deviceId:"+deviceId+" resultcode:"+resultCode);
        SHDeviceMessage.SHDeviceWorkStatusMsgDataAck deviceWorkStatusMsgDataAck =
                SHDeviceMessage.SHDeviceWorkStatusMsgDataAck.newBuilder()
                        .setUserId(userId)
                        .setDeviceId(deviceId)
                        .setResultCode(resultCode)
                        .build();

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
        // A null report is only logged. No event is raised and no ack is sent back.
        if (deviceStatusTypeMsgData == null) {
            logger.e("onDecodeDeviceStatusTypeMsgData # decode deviceStatusTypeMsgData error, caused by NULL");
            return;
        }
        String deviceMac = deviceStatusTypeMsgData.getDeviceMac();
        logger.d("onDecodeDeviceStatusTypeMsgData # deviceMac:"+deviceMac);

        // This report has no result code check. Whether it is valid depends only on a non-empty
        // device MAC.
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
            // The failure ack still carries the report's empty MAC, with its user id and room id,
            // so the server can match the reply.
            logger.e("decode deviceStatusTypeMsgData failed! ");
            // 设备状态类型上报确认
            onDeviceStatusTypeMsgDataAck(deviceStatusTypeMsgData.getUserId(),deviceStatusTypeMsgData.getDeviceMac(),
                    deviceStatusTypeMsgData.getRoomId(),SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }
    }

    /**
     * Acknowledges a device status-type report with the given result code. Failure and timeout are
     * only logged.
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

        // Unlike the two work-status acks, this ack goes out under sid 11.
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
     * Returns the live list, not a copy, so changes by callers show up in this manager.
     */
    public List<DeviceEntity> getDeviceEntityList() {
        return deviceEntityList;
    }

    /**
     * Stores the reference as given. A null argument makes the getter return null.
     */
    public void setDeviceEntityList(List<DeviceEntity> deviceEntityList) {
        this.deviceEntityList = deviceEntityList;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SHBaseDefine.DeviceInfo> getShDeviceInfoList() {
        return shDeviceInfoList;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setShDeviceInfoList(List<SHBaseDefine.DeviceInfo> shDeviceInfoList) {
        this.shDeviceInfoList = shDeviceInfoList;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DeviceEntity> getRfDeviceList() {
        return rfDeviceList;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setRfDeviceList(List<DeviceEntity> rfDeviceList) {
        this.rfDeviceList = rfDeviceList;
    }

}
