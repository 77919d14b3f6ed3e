package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.DeviceEnergyUsedEntity;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.DeviceSuitEntity;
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
 * Turns device protobuf replies into DeviceEvents, and sends the set-yu-history request through
 * the shared socket manager singleton.
 */
public class SHDeviceManager extends SHManager {
    private Logger logger = Logger.getLogger(SHDeviceManager.class);
    SHSocketManager imSocketManager = SHSocketManager.instance();

    private DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.NONE);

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
        // The in-progress event fires before the request is built or sent. Listeners should expect
        // exactly one SUCCESS or FAILED event afterwards, except when building the request throws.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_SET_YU_STATU_ING));
        SHDevice.SHDeviceSetYuHistoryReq.Builder builder = SHDevice.SHDeviceSetYuHistoryReq.newBuilder();
        builder.setUserId(userId);
        // Protobuf's generated valueOf(int) returns null for a number with no DeviceType constant,
        // and setting null on the builder throws. deviceType must therefore be a defined
        // DeviceType number. The in-progress event has already fired by this point, and no failure
        // event follows.
        builder.setDeviceType(SHBaseDefine.DeviceType.valueOf(deviceType));
        builder.setDeviceId(deviceId);
        // Protobuf builder setters reject null, so parentMac must not be null here.
        builder.setParentMac(parentMac);
        // -1 is the "leave unset" sentinel, so the control tag field is omitted from the request.
        // Every other value, including 0, is written to the builder.
        if (deviceTypeValue != -1) {
            builder.setControlTag(deviceTypeValue);
        }
        SHDevice.SHDeviceSetYuHistoryReq shDeviceSetYuHistoryReq = builder.build();
        // sid and cid select the server command. The reply is always parsed as
        // SHDeviceSetYuHistoryRsp, so any change to these ids must keep that request/response
        // pairing.
        int sid = 11;
        int cid = 2939;
        imSocketManager.sendRequest(shDeviceSetYuHistoryReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The socket layer hands the raw response over as a CodedInputStream. Only
                    // IOException is turned into a FAILED event; any other exception from the cast
                    // or from parsing leaves this method uncaught.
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
     * A null response is treated like any non-success code. Every path here ends in exactly one
     * event: SUCCESS only for RESULT_SUCCESS, FAILED for everything else. The failure cases differ
     * only in what they log.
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
                // This local variable shadows the class field of the same name. The field is not
                // modified here.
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
        // String concatenation prints a null response as "null", so logging before the null check
        // cannot throw.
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
                    // Only the success event carries the DeviceEntity the caller passed in, so
                    // listeners can tell which device was removed. Failure events carry no entity.
                    DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_DELETE_DEVICE_OK);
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
     * Neither the OK event nor the FAIL event carries device data, so listeners must already know
     * which device they asked to modify.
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
                    long bindedRoomId = deviceSuitInfo.getRoomId();
                    logger.d("addSuit#qrcode add device success," + "suitName:" + deviceSuitInfo.getSuitName()
                            + " deviceCount:" + deviceSuitInfo.getDeviceListList().size());
                    // 已被用户绑定，不能实现添加设备的操作
                    if (bindedRoomId != 0) {
                        deviceEvent = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_BINDED_BY_OTHER_USER);
                        // setDeviceSuitType receives the suit id here and below. For a single
                        // device the id is 0, so the event carries 0.
                        deviceEvent.setDeviceSuitType(shSuitInfoRsp.getSuitId());
                        triggerEvent(deviceEvent);
                        logger.e("addSuit#qrcode add device binded by others do in App");
                        return;
                    } else {
                        // 未被用户绑定，实现添加设备的操作
                        List<SHBaseDefine.DeviceInfo> deviceListList = deviceSuitInfo.getDeviceListList();
                        // An empty list produces DATA_NULL instead of an OK event with no devices,
                        // and no conversion is attempted.
                        if (deviceListList.size() == 0) {
                            logger.e("addSuit#qrcode add device not data");
                            triggerEvent(new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_DATA_NULL));
                        } else {
                            DeviceSuitEntity deviceSuitEntity = ProtoBuf2JavaBean.getDeviceSuitEntity(deviceSuitInfo);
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
                // The server can report "bound by another user" through the result code as well as
                // through a non-zero room id. Both paths emit the same event carrying the suit id.
                case RESULT_DEVICES_OTHER_BINDED://已被其他用户绑定的设备
                    deviceEvent = new DeviceEvent(DeviceEvent.Event.QRCODE_ADD_DEVICE_BINDED_BY_OTHER_USER);
                    deviceEvent.setDeviceSuitType(shSuitInfoRsp.getSuitId());
                    triggerEvent(deviceEvent);
                    logger.e("addSuit#qrcode add device binded by other");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理电量统计
     */
    public void onRspElectricityStatistics(SHDevice.SHDeviceListEnergyUsedRsp energyUsedRsp) {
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
                    List<SHBaseDefine.DeviceEnergyUsedInfo> energyUsedInfoList = energyUsedRsp.getEnergyUsedInfoListList();
                    // The list is always created fresh, so the OK event never carries a null list.
                    // When the response has no entries, the event carries an empty list. Each
                    // protobuf entry maps to exactly one entity, in the same order.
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
}
