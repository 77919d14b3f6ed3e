package com.tordafen.shservice.manager;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDevice;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the device-related requests (command ids 2911, 2913, 2915, 2917, 2931, 2934) sent through
 * SHSocketManager, and reports each outcome as a DeviceEvent. Every request first raises an ING
 * event, then exactly one SUCCESS or FAILED event, except for result codes that fall to a default
 * branch.
 */
public class SHDeviceManager extends SHManager {

    private Logger logger = Logger.getLogger(SHDeviceManager.class);
    SHSocketManager imSocketManager = SHSocketManager.instance();
    /**
     * Holds the last RF node list. It is emptied by each reqRfNodeList call and refilled by the
     * matching response. Two overlapping requests would both append to it after the second clear,
     * so a request should be answered before the next one is sent.
     */
    private List<DeviceEntity> rfDeviceList = new ArrayList<>();

    /**
     * 获取2.4G网络节点列表 2911
     */
    public void reqRfNodeList(long userId, long roomId,String mac) {
        triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_ING));
        logger.d("device reqRfNodeList#req 2.4G-DeviceList, userId:" + userId + " roomId:" + roomId + " mac:" + mac);
        SHDevice.SHRfLightListReq shRfNodeListReq = SHDevice.SHRfLightListReq.newBuilder()
                .setUserId(userId).setRoomId(roomId)
                .setMac(mac)
                .build();
        int sid = 11;
        int cid = 2911;

        // The list is cleared when the request is sent, not when the answer arrives. Until the
        // response comes back, the field is empty rather than holding the previous result.
        rfDeviceList.clear();
        imSocketManager.sendRequest(shRfNodeListReq, sid, cid, new Packetlistener() {

            @Override
            public void onSuccess(Object response) {

                try {
                    // The listener's response must be a CodedInputStream. Only an IOException from
                    // parsing is turned into a FAILED event here. A failed cast is not caught by
                    // this block.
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

    private void onRspRfNodeList(SHDevice.SHRfLightListRsp shRfNodeListRsp) {
        if (shRfNodeListRsp == null) {
            logger.e("device reqRfNodeList#req 2.4G-DeviceList failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_FAILED));
            return;
        }

        SHBaseDefine.ResultCode code = shRfNodeListRsp.getResultCode();
        logger.d("device reqRfNodeList#req 2.4G-DeviceList, result code:" + code);
        // Only SUCCESS, VALIDATE_FAILED and SEND_FAILED raise an event. Any other result code is
        // logged and raises nothing, so listeners stay in the ING state.
        switch (code) {
            case RESULT_SUCCESS: {
                logger.d("req 2.4G-DeviceList SUCCESS! list:" + shRfNodeListRsp.getRfLightInfoListList().size());
                DeviceEvent event = new DeviceEvent(DeviceEvent.Event.GET_RFNODE_LIST_SUCCESS);
                // An empty info list still counts as SUCCESS and hands over an empty list.
                for(SHBaseDefine.DeviceInfo info :shRfNodeListRsp.getRfLightInfoListList()){
                    rfDeviceList.add(ProtoBuf2JavaBean.getDeviceEntity(info));
                }
                // The event receives this field's list instance. The next reqRfNodeList call
                // clears this same field.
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
            default:
                break;
        }
    }

    /**
     * 创建2.4G分组控制 2931
     */
    public void reqRfCheckList(long userId, long roomId, long deviceId, ArrayList<String> macs) {
        // macs must not be null, because its size is read for the log before the request is built.
        // The ING event has already been raised by then.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_ING));
        logger.d("device reqSetCheckList#req 2.4G-DeviceCheck, userId:" + userId + " roomId:" + roomId
                + " deviceId:" + deviceId + " macList:" + macs.size());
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
     * Even on success, no group tag is returned here. A tag is only attached in
     * onDecodeDeviceGroupCreateNotify, from the notify message.
     */
    private void onRspRfCheckList(SHDevice.SHCreateRfLightControlGroupRsp shRfNodeListRsp) {
        if (shRfNodeListRsp == null) {
            logger.e("device reqSetCheckList#req 2.4G-DeviceCheck failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_FAILED));
            return;
        }

        SHBaseDefine.ResultCode code = shRfNodeListRsp.getResultCode();
        logger.d("device reqSetCheckList#req 2.4G-DeviceCheck, result code:" + code);
        // Any result code other than the three handled below raises no event.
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
        if (shCreateRfLightControlGroupNotify == null) {
            logger.e("onDecodeDeviceGroupCreateNotify # decode deviceGroupResult error, caused by NULL");
        } else if (shCreateRfLightControlGroupNotify.getResultCode() == SHBaseDefine.ResultCode.RESULT_SUCCESS) {
            DeviceEvent event = new DeviceEvent(DeviceEvent.Event.CREATE_RFGROUP_NOTIFY_SUCCESS);
            event.setGroupTag(shCreateRfLightControlGroupNotify.getRfControlGroupTag());
            // The event is raised before the ack is sent, so listeners see the group tag whether
            // or not the ack gets through.
            triggerEvent(event);
            // The ack echoes the user, room and box ids taken from the notify, together with the
            // same result code.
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
        logger.d("onDecodeDeviceGroupCreateNotifyAck # userId:" + userId + " deviceId:" + deviceId
                + " roomId:" + roomId + " resultcode:" + resultCode);
        SHDevice.SHCreateRfLightControlGroupNotifyAck shCreateRfLightControlGroupNotifyAck =
                SHDevice.SHCreateRfLightControlGroupNotifyAck.newBuilder()
                .setUserId(userId).setRoomId(roomId).setRfBoxDeviceId(deviceId).setResultCode(resultCode)
                .build();
        int sid = 11;
        int cid = 2934;

        // Ack outcomes are only logged. No event is raised, there is no retry, and the response
        // body is not parsed.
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
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_ING));
        logger.d("device reqLightnessControl#req Light Control, userId:" + userId + " roomId:" + roomId
                + " deviceId:" + deviceId + " level:" + level);
        SHDevice.SHLightnessControlReq.Builder builder = SHDevice.SHLightnessControlReq.newBuilder()
                .setUserId(userId).setRoomId(roomId).setDeviceId(deviceId)
                .setLevel(level).setDeviceType(type);
        // A groupTag of 0 leaves the control group field unset, so 0 can never be sent as a real
        // tag.
        if (groupTag != 0) {
            builder.setControlGroupTag(groupTag);
        }
        // TextUtils.isEmpty is true for both null and "", so either one leaves parentMac unset.
        if (!TextUtils.isEmpty(parentMac)) {
            builder.setParentMac(parentMac);
        }
        SHDevice.SHLightnessControlReq shRfNodeListReq = builder.build();
        int sid = 11;
        int cid = 2913;

        // The response is parsed as SHLightnessControlRsp. Any parse IOException, failure or
        // timeout raises REQ_LIGHTNESS_CONTROL_FAILED.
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

    private void onRspLightnessControl(SHDevice.SHLightnessControlRsp shLightnessControlRsp) {
        if (shLightnessControlRsp == null) {
            logger.e("device reqLightnessControl#req Light Control failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_LIGHTNESS_CONTROL_FAILED));
            return;
        }

        SHBaseDefine.ResultCode code = shLightnessControlRsp.getResultCode();
        logger.d("device reqLightnessControl#req Light Control, result code:" + code);
        // Result codes other than the three handled below raise no event, so the ING state raised
        // by the request is not closed.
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
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_ING));
        logger.d("device reqColorTemperatureControl#req Color Temperature Control, userId:" + userId + " roomId:" + roomId
                + " deviceId:" + deviceId + " level:" + level);
        SHDevice.SHColorTemperatureControlReq.Builder builder = SHDevice.SHColorTemperatureControlReq.newBuilder()
                .setUserId(userId).setRoomId(roomId).setDeviceId(deviceId)
                .setLevel(level).setDeviceType(type);
        // As in reqLightnessControl, a groupTag of 0 means no control group field is sent.
        if (groupTag != 0) {
            builder.setControlGroupTag(groupTag);
        }
        // Null or empty parentMac leaves the field unset.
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

    private void onRspColorTemperatureControl(SHDevice.SHColorTemperatureControlRsp shRfNodeListRsp) {
        if (shRfNodeListRsp == null) {
            logger.e("device reqColorTemperatureControl#req Color Temperature Control failed,caused by NULL");
            triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_COLORTEMPERATURE_CONTROL_FAILED));
            return;
        }

        SHBaseDefine.ResultCode code = shRfNodeListRsp.getResultCode();
        logger.d("device reqColorTemperatureControl#req Color Temperature Control, result code:" + code);
        // Any result code not listed below raises no event.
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
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_RGBCOLOR_CONTROL_ING));
        logger.d("device reqRGBColorControl#req RGB Control, userId:" + userId + " roomId:" + roomId
                + " deviceId:" + deviceId + " rgba:" + r + "," + g +"," + b + "," + a);
        SHDevice.SHRGBColorControlReq.Builder builder = SHDevice.SHRGBColorControlReq.newBuilder()
                .setUserId(userId).setRoomId(roomId).setDeviceId(deviceId)
                .setColorR(r).setColorG(g).setColorB(b).setRgbLightness(a)
                .setDeviceType(type);
        // A groupTag of 0 leaves the control group field unset.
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

                // A parse IOException, a failure or a timeout each raises
                // REQ_RGBCOLOR_CONTROL_FAILED.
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
}
