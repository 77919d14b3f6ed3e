package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.SeqNoEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHDevice;
import com.tordafen.protobuf.helper.Java2ProtoBuf;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sends device requests over the socket manager and reports each one as DeviceEvents. An ING event
 * is raised first, then the callbacks raise one success or failure event.
 */
public class SHDeviceManager extends SHManager {

    private Logger logger = Logger.getLogger(SHDeviceManager.class);
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * Time of the last control call for lastDeviceId. It is updated by throttled calls as well as
     * sent ones.
     */
    private Date lastTime;
    /**
     * First device id of the last control request that was actually sent.
     */
    private long lastDeviceId;

    /**
     * 请求获取设备信息
     */
    public void reqDeviceInfo(long userId, long deviceId) {
        // ING is raised before the request is built, so listeners see it even if building throws.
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
                    // The response is cast to CodedInputStream. A parse IOException becomes a
                    // FAILED event instead of propagating.
                    SHDevice.SHDeviceInfoRsp deviceInfoRsp = SHDevice.SHDeviceInfoRsp.parseFrom((CodedInputStream) response);
                    onRspGetDeviceInfo(deviceInfoRsp);
                } catch (IOException e) {
                    triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_DEVICE_INFO_FAILED));
                    logger.e("request device info IOException,cause by %s", e.getCause());
                }
            }

            // Unlike the other requests, network failure and timeout here both raise the same
            // FAILED event as a parse error.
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

    private void onRspGetDeviceInfo(SHDevice.SHDeviceInfoRsp deviceInfoRsp) {
        logger.i("device#onRspGetDeviceInfo deviceInfoRsp: " + deviceInfoRsp);
        // A null response gives the same FAILED event as a bad result code.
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
                // Only the success event carries a converted DeviceEntity.
                mDeviceEvent.setDeviceEntity(ProtoBuf2JavaBean.getDeviceEntity(deviceInfoRsp.getDeviceInfo()));
                triggerEvent(mDeviceEvent);
                break;
            // Every result code other than RESULT_SUCCESS is reported as FAILED with no device
            // entity attached.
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

        // Throttle: a call for the same first device within 500 ms of the previous call raises
        // TOO_OFTEN and sends nothing. Taps at 0, 300 and 600 ms send only at 0, because each
        // blocked call also moves lastTime forward (600 - 300 = 300 < 500).
        Date curTime = new Date(System.currentTimeMillis());
        // Only the first id is compared, so the list must hold at least one element. An empty list
        // throws IndexOutOfBoundsException before any event is raised.
        long curDeviceId = deviceIdList.get(0).longValue();
        // Starting at 500 makes the very first call pass, since 500 is not less than 500 and
        // lastDeviceId has never been set.
        long timeDifferent = 500;
        if (lastTime != null) {
            timeDifferent = curTime.getTime() - lastTime.getTime();
        }

        if (timeDifferent < 500 && curDeviceId == lastDeviceId) {
            triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_TOO_OFTEN));
            // lastTime is refreshed here but lastDeviceId is not. Steady repeated taps on one
            // device stay blocked until a 500 ms gap appears.
            lastTime = curTime;

        } else {
            // Both fields are updated only when a request is actually sent, so switching to
            // another device always goes through at once.
            lastTime = curTime;
            lastDeviceId = curDeviceId;

            triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_ING));
            SHBaseDefine.DeviceHistoryStatusType statusType;
            if (needStatusType == 0) {//关灯
                statusType = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_CLOSED;
            } else if (needStatusType == 1) {//开灯
                statusType = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_OPEN;
            } else {
                statusType = SHBaseDefine.DeviceHistoryStatusType.DEVICE_HISTORY_STATUS_OPEN;
            }

            logger.d("device#reqControlDeviceStatus userId:: " + userId+",roomId::"+roomId+ ",deviceIdList::" + deviceIdList.size()+",needStatusType:"+statusType+",control tag:"+rf_control_tag);
            int sid = 11;
            int cid = 2849;
            SHDevice.SHDeviceStatusControlByAppReq.Builder builder=SHDevice.SHDeviceStatusControlByAppReq.newBuilder()
                    .setUserId(userId)
                    .setRoomId(roomId)
                    .setDeviceHistoryStatus(statusType)
                    .addAllDeviceIdList(deviceIdList);
            // A tag of 0 or less leaves the group tag field unset instead of sending it.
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
                        // needStatusType is declared final so this anonymous listener can capture
                        // it for the response handler.
                        onRspControlDeviceStatus(statusControlByAppRsp,needStatusType);
                    } catch (IOException e) {
                        triggerEvent(new DeviceEvent(DeviceEvent.Event.UPDATE_DEVICE_HISTORY_BY_APP_FAIL));
                        logger.e("req Control Device Status IOException,cause by %s", e.getCause());
                    }
                }

                @Override
                public void onFaild() {
                    logger.e("req Control Device Status onFaild ");
                    // Network failure and timeout raise distinct events here, separate from the
                    // FAIL raised on a parse error.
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
        // ING is raised before building, and a null deviceQrcode makes the protobuf setter throw
        // after that event.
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
        // deviceEntity must be non-null. Name and description must also be non-null, because
        // generated protobuf setters throw NullPointerException on null strings, and this happens
        // after ING has already been raised.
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
        // deviceEntity is final so the listener can pass the same entity to the delete response
        // handler.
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
        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_TYPE_ING));
        // A null list still raises the ING event, but nothing is sent and no success or failure
        // event follows. An empty list is sent as an empty request.
        if (seqNoEntityList!=null){
            List<SHBaseDefine.SeqNoInfo> seqNoInfoList=new ArrayList<>();
            for (SeqNoEntity seqNoEntity:seqNoEntityList){
                // Entries are converted in list order, and that order is kept in the request.
                seqNoInfoList.add(Java2ProtoBuf.getSeqNoInfo(seqNoEntity));
            }
            SHDevice.SHDeviceChangeCategorySeqNoReq deviceChangeCategorySeqNoReq = SHDevice.SHDeviceChangeCategorySeqNoReq.newBuilder()
                    .setUserId(userId)
                    .addAllDeviceCategorySeqnoList(seqNoInfoList)
                    .build();
            int sid = 11;
            int cid = 2831;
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
        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_SEQ_NO_IN_INNER_ROOM_ING));
        // Same null rule as the category ordering: ING is raised, then nothing is sent and no
        // completion event follows.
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
        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_DEVICE_CATEGORY_SEQ_NO_ING));
        // Same null rule: ING is raised with no request and no later outcome event.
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

}
