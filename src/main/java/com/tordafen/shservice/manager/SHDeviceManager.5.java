package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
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
 * Client side of the room-share requests. Each public request fires an ING event, sends a protobuf
 * request over the shared socket and later reports the outcome asynchronously through
 * triggerEvent, from one of the Packetlistener callbacks.
 */
public class SHDeviceManager extends SHManager {

    private Logger logger = Logger.getLogger(SHDeviceManager.class);
    /**
     * Every request goes through this one socket-manager instance, which also invokes the listener
     * callbacks.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    // 获取共享列表
    public void reqNormalShareList(final long userId, final long roomId, SHBaseDefine.DeviceShareStatus shareStatus) {
        // The ING event goes out before the request is sent, so listeners see it before any OK or
        // FAIL for the same call. It carries shareStatus so a listener can tell which list is
        // loading.
        DeviceEvent h_deviceEvent = new DeviceEvent(DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_ING);
        h_deviceEvent.setShareStatus(shareStatus);
        triggerEvent(h_deviceEvent);

        logger.d("share#reqNormalShareList userId:" + userId + " roomId:" + roomId + " shareStatus:" + shareStatus);
        final SHDevice.SHNormalDeviceShareListReq deviceShareListReq = SHDevice.SHNormalDeviceShareListReq.newBuilder().setUserId(userId).setRoomId(roomId).setShareStatus(shareStatus).build();
        // The sid and cid pair selects the server command. onSuccess parses the reply as
        // SHNormalDeviceShareListRsp, so cid must stay matched to that response type.
        int sid = 11;
        int cid = 2879;
        // Copied into a final local because the anonymous listener below captures it. Every
        // outcome event, OK or FAIL, carries this status.
        final SHBaseDefine.DeviceShareStatus fianlShareStatus = shareStatus;
        imSocketManager.sendRequest(deviceShareListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The listener hands back the raw payload, which is parsed here as the
                    // response type expected for this cid.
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
     * Turns a list reply into events. Only RESULT_SUCCESS yields REQ_NORMAL_SHARE_LIST_OK; every
     * other code yields REQ_NORMAL_SHARE_LIST_FAIL, and the separate cases differ only in what
     * they log.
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

        SHBaseDefine.ResultCode code = shareListRsp.getResultCode();
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("req normal share list success,size:" + shareListRsp.getShareInfoListList().size());

                List<SHBaseDefine.RoomShareInfo> shareInfoListList = shareListRsp.getShareInfoListList();
                // Each RoomShareInfo becomes one RoomShareEntity, in reply order. An empty reply
                // list still produces an OK event with an empty list.
                List<RoomShareEntity> roomShareEntityList = new ArrayList<>();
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
        // shareEntity must be non-null: the log line below already dereferences it. A null
        // scene-mode list is logged as size 0.
        triggerEvent(new DeviceEvent(DeviceEvent.Event.CREATE_SHARE_ING));

        logger.d("share#reqCreateShare userId:" + userId + " shareEntity:" + shareEntity + " shareType:" + shareEntity.getShareType() + " shareSize:" + (shareEntity.getSceneModeInfoList() != null ? shareEntity.getSceneModeInfoList().size() : 0));

        SHDevice.SHDeviceShareCreateReq shareCreateReq = SHDevice.SHDeviceShareCreateReq.newBuilder().setUserId(userId).setShareInfo(Java2ProtoBuf.getRoomShareInfo(shareEntity)).build();
        int sid = 11;
        int cid = 2881;
        imSocketManager.sendRequest(shareCreateReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object responsez) {
                try {
                    CodedInputStream codedInputStream = (CodedInputStream) responsez;
                    SHDevice.SHDeviceShareCreateRsp shareCreateRsp = SHDevice.SHDeviceShareCreateRsp.parseFrom(codedInputStream);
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
     * On RESULT_SUCCESS the caller's own entity is updated and returned. Any other code gives
     * CREATE_SHARE_FAIL with no entity.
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
                // The server assigns the share id. It is written into the same object the caller
                // passed in, so the caller's reference holds the new id, and the OK event carries
                // that object.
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
        triggerEvent(new DeviceEvent(DeviceEvent.Event.MODIFY_SHARE_HEAD_INFO_ING));

        // newRoomShareEntity must be non-null, and its share name must be set, because the
        // protobuf string setter rejects null.
        logger.d("share#reqModifyShareInfo userId:" + userId + " shareId:" + newRoomShareEntity.getShareId() + " newShareName:" + newRoomShareEntity.getShareName());

        // Only the share id and share name are sent. Other fields changed on the entity are not
        // transmitted by this request.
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


    /**
     * On success the entity the caller passed in gets the share id from the reply and is sent back
     * in MODIFY_SHARE_HEAD_INFO_OK.
     */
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
        triggerEvent(new DeviceEvent(DeviceEvent.Event.DELETE_SHARE_HISTORY_RECORD_ING));

        // shareIdList must be non-null: its size is read here before the request is built.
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
     * Turns a delete reply into events. On success the ids come from the reply, not from the
     * request list.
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

                // Listeners receive the ids the server reports as deleted. These may differ from
                // the list that was requested.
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
            default:
                break;
        }
    }


    // 撤回共享信息
    public void reqWithdrawShareInfo(long userId, int roleType, final long roomId, final long shareId, long adminId) {
        triggerEvent(new DeviceEvent(DeviceEvent.Event.REQ_WITHDRAW_SHARE_INFO_ING));
        SHBaseDefine.RoleType x2RoleType = null;
        // Only 0 and 1 map to a role. Any other value leaves x2RoleType null, and the generated
        // protobuf setter rejects that with a NullPointerException. By then the ING event has
        // already fired.
        switch (roleType) {
            case 0:
                x2RoleType = SHBaseDefine.RoleType.ROLE_TYPE_OWNER;
                break;
            case 1:
                x2RoleType = SHBaseDefine.RoleType.ROLE_TYPE_GUEST;
                break;
            default:
                break;
        }

        logger.d("share#reqWithdrawShareInfo userId:" + userId + " shareId:" + shareId + " roleType:" + x2RoleType);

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
        imSocketManager.sendRequest(shareWithdrawReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream codedInputStream = (CodedInputStream) response;
                    SHDevice.SHDeviceShareWithdrawRsp withdrawRsp = SHDevice.SHDeviceShareWithdrawRsp.parseFrom(codedInputStream);
                    onRspWithdrawShareInfo(withdrawRsp, roomId, shareId);
                } catch (IOException e) {
                    // Failure events carry the room id and share id so a listener can tell which
                    // withdrawal failed when several are in flight.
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


}
