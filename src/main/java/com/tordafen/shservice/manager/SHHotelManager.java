/*
 * Runs the hotel room and inner-room operations over the socket connection and reports their
 * progress as sticky EventBus events. Each request method first posts an in-progress event, builds
 * a protobuf request, and hands it to SHSocketManager together with sid 9, a cid of its own and a
 * Packetlistener. The listener parses the reply from a CodedInputStream and passes it to a
 * matching handler, which switches on the result code: RESULT_SUCCESS posts a success event with
 * its payload, and any other code posts a failure event. Transport failures, timeouts and parse
 * errors are turned into failure events as well. The singleton also caches the last fetched room
 * and the last room and inner-room lists, and reset empties the lists.
 */
package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.SeqNoEntity;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHHotel;
import com.tordafen.protobuf.helper.Java2ProtoBuf;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 酒店相关管理
 */
public class SHHotelManager extends SHManager {

    /**
     * Field initializers run before the constructor body, so logger is already set when the
     * constructor logs its creation message.
     */
    private Logger logger = Logger.getLogger(SHHotelManager.class);
    /**
     * Last room returned by a successful room-info reply. Only onRspGetLocationInfo and
     * setInRoomEntity change it, so it stays null until one of them runs and keeps its old value
     * when a fetch fails.
     */
    private RoomEntity inRoomEntity;
    /**
     * Inner-room list from the last successful inner-room list reply. A success swaps in a fresh
     * ArrayList instead of refilling this one, so a reference obtained earlier from
     * getInnerRoomEntityList keeps its old contents.
     */
    private List<InnerRoomEntity> innerRoomEntityList = new ArrayList<>();
    /**
     * Room list from the last successful normal-list reply. Like the inner-room list, it is
     * replaced by a new list on success rather than cleared and refilled, so old references are
     * not affected by a later reply.
     */
    private List<RoomEntity> roomEntityList = new ArrayList<>();

    // 单例模式
    private static SHHotelManager inst = new SHHotelManager();
    /**
     * Eager singleton: inst is built when the class is initialized, so every caller of instance()
     * shares the cached lists, the cached room and the last event held here.
     */
    public static SHHotelManager instance() {
        return inst;
    }

    /**
     * Socket manager captured once at construction; every request in this class goes through its
     * sendRequest, which takes the message, a sid and cid pair, and the listener whose callbacks
     * carry the outcome.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * Holds the event last passed to triggerEvent. It starts as NONE and reset puts it back to
     * NONE, but that new value is not posted to the bus.
     */
    private HotelEvent hotelEvent = new HotelEvent(HotelEvent.Event.NONE);

    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
        // Only the event field and the two lists are reset. The lists are emptied in place, so
        // anyone holding these same list objects, for example one set through a setter, sees them
        // become empty. inRoomEntity is left as it was, and the last sticky event stays on the
        // EventBus because nothing is posted here.
        hotelEvent = new HotelEvent(HotelEvent.Event.NONE);
        innerRoomEntityList.clear();
        roomEntityList.clear();
    }

    public SHHotelManager() {
        logger.d("hotel#creating SHHotelManager");
    }

    /**
     * 触发事件
     * @param event
     */
    public void triggerEvent(HotelEvent event) {
        // The field is written before posting, so it matches the event last posted. postSticky
        // delivers to current subscribers and keeps the event as the sticky one for its type, so a
        // subscriber that registers later still receives the latest state, for example an
        // UPDATE_ROOM_INFO_FAIL that followed an UPDATE_ROOM_INFO_ING.
        this.hotelEvent = event;
        EventBus.getDefault().postSticky(hotelEvent);
    }

    /**
     * 修改房间信息请求
     * @param userId    用户id
     * @param newRoomEntity  房间信息
     */
    public void reqModifyLocationInfo(long userId, final RoomEntity newRoomEntity) {

        // Posted before the request is built and sent, so subscribers see the in-progress state
        // first; the success or failure event that follows replaces it as the sticky event.
        triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_INFO_ING));

        logger.d("location#reqModifyLocationInfo userId:" +
                userId + "  roomEntity:" + newRoomEntity.getRoomId());

        // The whole entity is converted to a protobuf RoomInfo by Java2ProtoBuf, so the request
        // carries the full room as the client holds it, not only the changed fields.
        SHBaseDefine.RoomInfo roomInfo = Java2ProtoBuf.getRoomInfo(newRoomEntity);
        final SHHotel.SHRoomModifyReq roomModifyReq = SHHotel.SHRoomModifyReq.newBuilder()
                .setUserId(userId)
                .setRoomInfo(roomInfo)
                .build();
        // Each request method in this class sends sid 9 with a cid of its own, 2333 here. The
        // listener below parses the reply as SHRoomModifyRsp, so the cid and the parsed response
        // type have to be kept in step.
        int sid = 9;
        int cid = 2333;
        imSocketManager.sendRequest(roomModifyReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The socket layer hands the payload over as an Object. It is cast to
                    // CodedInputStream and parsed here, and a malformed payload surfaces as an
                    // IOException, which the catch turns into UPDATE_ROOM_INFO_FAIL.
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHRoomModifyRsp roomModifyRsp = SHHotel.SHRoomModifyRsp.parseFrom(in);
                    // newRoomEntity is captured by the listener so that the success event can
                    // carry the room as the client sent it. The reply is not turned back into an
                    // entity.
                    onRspModifyLocationInfo(roomModifyRsp, newRoomEntity);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_INFO_FAIL));
                    logger.e("request modify room info IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                // For room-level requests a transport failure and a timeout end in the same
                // UPDATE_ROOM_INFO_FAIL as a rejected request, so subscribers cannot tell them
                // apart. The inner-room requests further down post separate NET_FAIL events for
                // these two cases.
                triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_INFO_FAIL));
                logger.e("request modify room info onFaild ");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_INFO_FAIL));
                logger.e("request modify room info onTimeout ");
            }

        });
    }

    /**
     * 获取房间信息请求
     * @param userId
     * @param roomId  房间
     */
    public void reqGetLocationInfo(long userId, long roomId) {
        triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_INFO_ING));

        logger.d("location#reqGetLocationInfo userId:" +
                userId + "  roomId:" + roomId);

        // Only the user and room ids are sent. On success, the RoomInfo in the reply becomes
        // inRoomEntity in onRspGetLocationInfo.
        final SHHotel.SHRoomInfoReq roomInfoReq = SHHotel.SHRoomInfoReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        int sid = 9;
        int cid = 2329;
        imSocketManager.sendRequest(roomInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    // Parse errors post GET_ROOM_INFO_FAIL and leave inRoomEntity untouched, like
                    // every other failure path of this request.
                    SHHotel.SHRoomInfoRsp roomInfoRsp = SHHotel.SHRoomInfoRsp.parseFrom(in);
                    onRspGetLocationInfo(roomInfoRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_INFO_FAIL));
                    logger.e("request get room info IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_INFO_FAIL));
                logger.e("request get room info onFaild ");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_INFO_FAIL));
                logger.e("request get room info onTimeout ");
            }

        });
    }

    /**
     * 修改房间勿扰状态
     * @param userId
     * @param roomId
     * @param shieldStatus
     */
    public void reqModifyLocationShieldStatus(long userId, long roomId, final int shieldStatus) {

        triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_SHIELD_STATUS_ING));

        // Maps the local DBConstant value onto the protobuf enum constant with the same name. Only
        // the three listed constants are mapped; any other value leaves shieldStatusType null.
        SHBaseDefine.RoomShieldStatusType shieldStatusType = null;
        if (shieldStatus == DBConstant.ROOM_SHIELD_STATUS_UNDISTURB_CLOSE) {
            shieldStatusType = SHBaseDefine.RoomShieldStatusType.ROOM_SHIELD_STATUS_UNDISTURB_CLOSE;
        } else if (shieldStatus == DBConstant.ROOM_SHIELD_STATUS_UNDISTURB_OPEN) {
            shieldStatusType = SHBaseDefine.RoomShieldStatusType.ROOM_SHIELD_STATUS_UNDISTURB_OPEN;
        } else if (shieldStatus == DBConstant.ROOM_SHIELD_STATUS_CLEANING) {
            shieldStatusType = SHBaseDefine.RoomShieldStatusType.ROOM_SHIELD_STATUS_CLEANING;
        }

        logger.d("location#reqModifyLocationShieldStatus userId:"
                + userId + "  roomId:" + roomId + "    shieldStatus: " + shieldStatusType);

        final SHHotel.SHRoomChangeShieldStatusAppReq shieldStatusReq =
                SHHotel.SHRoomChangeShieldStatusAppReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setShieldStatus(shieldStatusType)
                .build();
        int sid = 9;
        int cid = 2355;
        imSocketManager.sendRequest(shieldStatusReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHRoomChangeShieldStatusAppRsp shieldStatusRsp =
                            SHHotel.SHRoomChangeShieldStatusAppRsp.parseFrom(in);
                    // shieldStatus is captured from the request because the success event reports
                    // the status the caller asked for. The reply is read only for its result code
                    // and, in the log, its room id.
                    onRspLocationShieldStatus(shieldStatusRsp, shieldStatus);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_SHIELD_STATUS_FAIL));
                    logger.e("request change hotel shield status IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_SHIELD_STATUS_FAIL));
                logger.e("request change hotel shield status onFaild ");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_SHIELD_STATUS_FAIL));
                logger.e("request change hotel shield status onTimeout ");
            }

        });
    }

    /**
     * 设置房间勿扰状态应答
     * @param shieldStatusRsp
     * @param shieldStatusType
     */
    public void onRspLocationShieldStatus(SHHotel.SHRoomChangeShieldStatusAppRsp shieldStatusRsp, int shieldStatusType) {

        logger.d("location#onRspLocationShieldStatus shieldStatusRsp: " + shieldStatusRsp);

        // A null reply posts the same UPDATE_ROOM_SHIELD_STATUS_FAIL as a rejected request.
        if (null == shieldStatusRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_SHIELD_STATUS_FAIL));
            logger.e("location#decode shieldStatusRsp failed");
        } else {
            // Only RESULT_SUCCESS counts as success. RESULT_VALIDATE_FAILED, RESULT_SEND_FAILED
            // and any other code post the same failure event and differ only in the log line; the
            // other handlers below follow the same rule.
            SHBaseDefine.ResultCode code = shieldStatusRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("request change hotel shield status success,roomId:" + shieldStatusRsp.getRoomId());
                    // The event carries the int status the caller asked for, for example
                    // DBConstant.ROOM_SHIELD_STATUS_CLEANING, so a subscriber can update its view
                    // without issuing another room-info request.
                    triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_SHIELD_STATUS_SUCCESS, shieldStatusType));

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_SHIELD_STATUS_FAIL));
                    logger.e("request change hotel shield status validate fail :%s", code);
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_SHIELD_STATUS_FAIL));
                    logger.e("request change hotel shield status send failed :%s", code);
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_SHIELD_STATUS_FAIL));
                    logger.e("request change hotel shield status default failed :%s", code);
                }
                break;
            }
        }

    }

    /**
     * 获取房间信息应答
     * @param roomInfoRsp
     */
    public void onRspGetLocationInfo(SHHotel.SHRoomInfoRsp roomInfoRsp) {

        logger.i("location#onRspGetLocationInfo roomInfoRsq: " + roomInfoRsp);

        // A null reply ends in GET_ROOM_INFO_FAIL and leaves inRoomEntity as it was.
        if (null == roomInfoRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_INFO_FAIL));
            logger.e("location#decode roomInfoRsq failed");
        } else {

            SHBaseDefine.ResultCode code = roomInfoRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    SHBaseDefine.RoomInfo roleInfo = roomInfoRsp.getRoomInfo();
                    if (roleInfo != null) {
                        // The cached room is replaced only on success. ProtoBuf2JavaBean builds a
                        // new RoomEntity from the reply, and getInRoomEntity returns that object
                        // from now on.
                        inRoomEntity = ProtoBuf2JavaBean.getRoomEntity(roleInfo);
                    }

                    logger.d("request get room info success,roomId:" + roleInfo.getRoomId());
                    // The event carries the same object now held in inRoomEntity, so a change made
                    // through the event's entity is visible through getInRoomEntity as well.
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_INFO_SUCCESS, inRoomEntity));

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_INFO_FAIL));
                    logger.e("request get room info validate fail :%s", code);
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_INFO_FAIL));
                    logger.e("request get room info send failed :%s", code);
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_INFO_FAIL));
                    logger.e("request get room info default failed :%s", code);
                }
                break;
            }
        }

    }

    /**
     * 修改房间信息应答
     * @param roomModifyRsp
     * @param newRoomEntity
     */
    public void onRspModifyLocationInfo(SHHotel.SHRoomModifyRsp roomModifyRsp, RoomEntity newRoomEntity) {
        logger.d("location#onRspModifyLocationInfo roomModifyRsp: " + roomModifyRsp);

        // A null reply is treated like a rejected request and posts UPDATE_ROOM_INFO_FAIL; the
        // caller's entity is not changed on any path of this handler.
        if (null == roomModifyRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_INFO_FAIL));
            logger.e("location#decode roomModifyRsp failed");
        } else {

            SHBaseDefine.ResultCode code = roomModifyRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("request modify room info success, roomId(locationId):" + roomModifyRsp.getRoomId());
                    // On success the event carries the entity passed to reqModifyLocationInfo,
                    // that is, the values the client asked to save. The room id in the reply is
                    // only logged.
                    HotelEvent event = new HotelEvent(HotelEvent.Event.UPDATE_ROOM_INFO_SUCCESS);
                    event.setRoomEntity(newRoomEntity);
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_INFO_FAIL));
                    logger.e("request modify room info validate failed :%s", code);
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_INFO_FAIL));
                    logger.e("request modify room info send failed :%s", code);
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.UPDATE_ROOM_INFO_FAIL));
                    logger.e("request modify room info default failed :%s", code);
                }
                break;
            }

        }
    }


    /**
     * 获取房间常规列表请求
     * @param userId   用户id
     * @param hotelId  酒店id
     * @param floorId  楼层id
     */
    public void reqGetLocationNormalList(long userId, long hotelId, long floorId) {

        triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_NORMAL_LIST_ING));

        logger.d("location#reqGetLocationNormalList userId:"
                + userId + " hotelId:" + hotelId + " floorId:" + floorId);

        // The list is scoped by user, hotel and floor id. On success the RoomInfo entries of the
        // reply become the new roomEntityList.
        SHHotel.SHRoomNormalListReq roomNormalListReq = SHHotel.SHRoomNormalListReq.newBuilder()
                .setUserId(userId)
                .setHotelId(hotelId)
                .setFloorId(floorId)
                .build();
        int sid = 9;
        int cid = 2327;
        imSocketManager.sendRequest(roomNormalListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHRoomNormalListRsp roomNormalListRsp = SHHotel.SHRoomNormalListRsp.parseFrom(in);
                    // Parse errors post GET_ROOM_NORMAL_LIST_FAIL, and roomEntityList keeps
                    // whatever the last successful reply left in it.
                    onRspLocationNormalList(roomNormalListRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_NORMAL_LIST_FAIL));
                    logger.e("req location normal list onExecption,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_NORMAL_LIST_FAIL));
                logger.e("req location normal list onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_NORMAL_LIST_FAIL));
                logger.e("req location normal list onTimeOut");
            }
        });
    }

    /**
     * 获取房间常规列表应答
     * @param roomNormalListRsp
     */
    private void onRspLocationNormalList(SHHotel.SHRoomNormalListRsp roomNormalListRsp) {

        logger.d("location#onRspLocationNormalList roomNormalListRsp:" + roomNormalListRsp);

        if (null == roomNormalListRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_NORMAL_LIST_FAIL));
            logger.e("location#decode roomNormalListRsp failed");
        } else {

            SHBaseDefine.ResultCode code = roomNormalListRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("req get location normal list success,locaton list size:"
                            + roomNormalListRsp.getRoomInfoListCount());

                    List<SHBaseDefine.RoomInfo> roomInfoListList = roomNormalListRsp.getRoomInfoListList();
                    RoomEntity roomEntity;
                    // A new list is built for every successful reply instead of clearing the old
                    // one, so a list returned earlier by getRoomEntityList keeps its contents. A
                    // reply with zero entries gives an empty list, and the success event is still
                    // posted.
                    roomEntityList = new ArrayList<>();
                    for (SHBaseDefine.RoomInfo roomInfo : roomInfoListList) {
                        // Entries keep the order of the reply; each RoomInfo is converted by
                        // ProtoBuf2JavaBean.getRoomEntity.
                        roomEntity = ProtoBuf2JavaBean.getRoomEntity(roomInfo);
                        roomEntityList.add(roomEntity);
                    }

                    HotelEvent event = new HotelEvent(HotelEvent.Event.GET_ROOM_NORMAL_LIST_SUCCESS);
                    // The event gets the same list object that is now stored in roomEntityList.
                    event.setRoomEntities(roomEntityList);
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_NORMAL_LIST_FAIL));
                    logger.e("req get location normal list validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_NORMAL_LIST_FAIL));
                    logger.e("req get location normal list send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_ROOM_NORMAL_LIST_FAIL));
                    logger.e("GET_ROOM_NORMAL_LIST_FAIL default failed :%s", code);
                }
                break;
            }

        }

    }

    /**
     * 创建新的房间请求
     * @param userId
     * @param roomEntity
     */
    public void reqCreateLocation(long userId, RoomEntity roomEntity) {

        triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_ROOM_INFO_ING));

        // The room id on the entity before creation is provisional and is only logged here; the id
        // from the server arrives in the reply.
        logger.d("location#reqCreateLocation userId:" + userId + " temp roomId:" + roomEntity.getRoomId());

        // The whole entity is sent as RoomInfo, including that provisional id.
        SHHotel.SHRoomCreateReq roomCreateReq = SHHotel.SHRoomCreateReq.newBuilder()
                .setUserId(userId)
                .setRoomInfo(Java2ProtoBuf.getRoomInfo(roomEntity))
                .build();
        int sid = 9;
        int cid = 2331;
        imSocketManager.sendRequest(roomCreateReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHRoomCreateRsp roomCreateRsp = SHHotel.SHRoomCreateRsp.parseFrom(in);
                    // The caller's roomEntity is passed through to the reply handler, which writes
                    // the server's room id into it.
                    onRspCreateLocation(roomCreateRsp, roomEntity);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_ROOM_INFO_FAIL));
                    logger.e("req create location onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_ROOM_INFO_FAIL));
                logger.e("req create location onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_ROOM_INFO_FAIL));
                logger.e("req create location onTimeOut");
            }
        });
    }

    /**
     * 创建新的房间应答
     * @param roomCreateRsp
     * @param roomEntity
     */
    private void onRspCreateLocation(SHHotel.SHRoomCreateRsp roomCreateRsp, RoomEntity roomEntity) {

        logger.d("location#onRspCreateLocation roomCreateRsp:" + roomCreateRsp);

        // A null reply posts CREATE_ROOM_INFO_FAIL and leaves the caller's entity with its
        // provisional id.
        if (null == roomCreateRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_ROOM_INFO_FAIL));
            logger.e("location#decode roomCreateRsp failed");
        } else {

            SHBaseDefine.ResultCode code = roomCreateRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    long roomId = roomCreateRsp.getRoomId();
                    // Changes the caller's entity in place. For example, if the reply carries room
                    // id 42, the object passed to reqCreateLocation returns 42 from getRoomId
                    // afterwards, and the event carries this same object.
                    roomEntity.setRoomId(roomId);
                    HotelEvent event = new HotelEvent(HotelEvent.Event.CREATE_ROOM_INFO_SUCCESS);
                    event.setRoomEntity(roomEntity);
                    logger.d("req create location success,roomId:" + roomId);
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_ROOM_INFO_FAIL));
                    logger.e("req create location validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_ROOM_INFO_FAIL));
                    logger.e("req create location send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_ROOM_INFO_FAIL));
                    logger.e("CREATE_ROOM_INFO_FAIL default failed :%s", code);
                }
                break;
            }

        }
    }

    /**
     * 重置房间请求
     * @param userId
     * @param roomId
     */
    public void reqResetLocation(long userId, long roomId) {

        triggerEvent(new HotelEvent(HotelEvent.Event.RESET_ROOM_INFO_ING));

        logger.d("location#reqResetLocation userId:" + userId + " roomId:" + roomId);

        // The request names one room by id; no entity is sent, and nothing cached on the client is
        // updated by this request.
        SHHotel.SHRoomResetReq roomResetReq = SHHotel.SHRoomResetReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        int sid = 9;
        int cid = 2339;
        imSocketManager.sendRequest(roomResetReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHRoomResetRsp roomResetRsp = SHHotel.SHRoomResetRsp.parseFrom(in);
                    onRspResetLocation(roomResetRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.RESET_ROOM_INFO_FAIL));
                    logger.e("req reset location onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.RESET_ROOM_INFO_FAIL));
                logger.e("req reset location onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.RESET_ROOM_INFO_FAIL));
                logger.e("req reset location onTimeOut");
            }
        });
    }

    /**
     * 重置房间应答
     * @param roomResetRsp
     */
    private void onRspResetLocation(SHHotel.SHRoomResetRsp roomResetRsp) {

        logger.d("location#onRspResetLocation roomResetRsp:" + roomResetRsp);

        if (null == roomResetRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.RESET_ROOM_INFO_FAIL));
            logger.e("location#decode roomResetRsp failed");
        } else {

            SHBaseDefine.ResultCode code = roomResetRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("req reset location success,roomId:" + roomResetRsp.getRoomId());
                    // The event reports the room id taken from the reply, not the one sent;
                    // roomEntityList and inRoomEntity are not changed.
                    long roomId = roomResetRsp.getRoomId();
                    HotelEvent event = new HotelEvent(HotelEvent.Event.RESET_ROOM_INFO_SUCCESS);
                    event.setRoomId(roomId);
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.RESET_ROOM_INFO_FAIL));
                    logger.e("req reset location validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.RESET_ROOM_INFO_FAIL));
                    logger.e("req reset location send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.RESET_ROOM_INFO_FAIL));
                    logger.e("RESET_ROOM_INFO_FAIL default failed :%s", code);
                }
                break;
            }

        }
    }


    /**
     * 删除房间验证请求
     * @param userId
     * @param roomId
     * @param gateWayPassword
     */
    public void reqVerifyDeleteLocation(long userId, long roomId, String gateWayPassword) {

        triggerEvent(new HotelEvent(HotelEvent.Event.VERIFY_DELETE_ROOM_INFO_ING));

        logger.d("location#reqVerifyDeleteLocation userId:"
                + userId + " roomId:" + roomId);

        // The gateway password goes into the request as given and, unlike the ids, is not logged.
        // A null password makes the generated protobuf setter throw NullPointerException before
        // anything is sent.
        SHHotel.SHRoomDeleteVerifyReq roomDeleteVerifyReq = SHHotel.SHRoomDeleteVerifyReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setGatewayPassword(gateWayPassword)
                .build();
        int sid = 9;
        int cid = 2341;
        imSocketManager.sendRequest(roomDeleteVerifyReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHRoomDeleteVerifyRsp roomDeleteVerifyRsp = SHHotel.SHRoomDeleteVerifyRsp.parseFrom(in);
                    onRspVerifyDeleteLocation(roomDeleteVerifyRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.VERIFY_DELETE_ROOM_INFO_FAIL));
                    logger.e("req verify delete location onExecption,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.VERIFY_DELETE_ROOM_INFO_FAIL));
                logger.e("req verify delete location onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.VERIFY_DELETE_ROOM_INFO_FAIL));
                logger.e("req verify delete location onTimeout");
            }
        });
    }

    /**
     * 删除房间验证应答
     * @param roomDeleteVerifyRsp
     */
    private void onRspVerifyDeleteLocation(SHHotel.SHRoomDeleteVerifyRsp roomDeleteVerifyRsp) {

        logger.d("location#onRspVerifyDeleteLocation roomDeleteVerifyRsp:" + roomDeleteVerifyRsp);

        if (null == roomDeleteVerifyRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.VERIFY_DELETE_ROOM_INFO_FAIL));
            logger.e("location#decode roomDeleteVerifyRsp failed");
        } else {

            SHBaseDefine.ResultCode code = roomDeleteVerifyRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("req verify delete location success,roomId:" + roomDeleteVerifyRsp.getRoomId());
                    // Success only means the check passed; the room is not deleted by this step. A
                    // caller that wants the room removed still has to call reqDeleteLocation.
                    long roomId = roomDeleteVerifyRsp.getRoomId();
                    HotelEvent event = new HotelEvent(HotelEvent.Event.VERIFY_DELETE_ROOM_INFO_SUCCESS);
                    event.setRoomId(roomId);
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.VERIFY_DELETE_ROOM_INFO_FAIL));
                    logger.e("req verify delete location validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.VERIFY_DELETE_ROOM_INFO_FAIL));
                    logger.e("req verify delete location send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.VERIFY_DELETE_ROOM_INFO_FAIL));
                    logger.e("VERIFY_DELETE_ROOM_INFO_FAIL default failed :%s", code);
                }
                break;
            }

        }
    }

    /**
     * 删除房间请求
     * @param userId
     * @param roomId
     */
    public void reqDeleteLocation(long userId, long roomId) {

        triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_ROOM_INFO_ING));

        logger.d("location#reqDeleteLocation userId:" + userId + " roomId:" + roomId);

        // Nothing in this method ties it to an earlier successful reqVerifyDeleteLocation; any
        // verify-then-delete order has to be kept by the caller.
        SHHotel.SHRoomDeleteReq roomDeleteReq = SHHotel.SHRoomDeleteReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        int sid = 9;
        int cid = 2343;
        imSocketManager.sendRequest(roomDeleteReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHRoomDeleteRsp roomDeleteRsp = SHHotel.SHRoomDeleteRsp.parseFrom(in);
                    onRspDeleteLocation(roomDeleteRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_ROOM_INFO_FAIL));
                    logger.e("req delete location onExecption,caused by %s", e.getCause());
                }
            }
            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_ROOM_INFO_FAIL));
                logger.e("req delete location onFaild");
            }
            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_ROOM_INFO_FAIL));
                logger.e("req delete location onTimeout");
            }
        });
    }

    /**
     * 删除房间应答
     * @param roomDeleteRsp
     */
    private void onRspDeleteLocation(SHHotel.SHRoomDeleteRsp roomDeleteRsp) {

        logger.d("location#onRspDeleteLocation roomDeleteRsp:" + roomDeleteRsp);

        if (null == roomDeleteRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_ROOM_INFO_FAIL));
            logger.e("location#decode roomDeleteRsp failed");
        } else {

            SHBaseDefine.ResultCode code = roomDeleteRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("req delete location success,roomId:" + roomDeleteRsp.getRoomId());
                    long roomId = roomDeleteRsp.getRoomId();
                    HotelEvent event = new HotelEvent(HotelEvent.Event.DELETE_ROOM_INFO_SUCCESS);
                    // The event carries only the reply's room id. roomEntityList and inRoomEntity
                    // are not pruned, so a deleted room stays in them until the next list or info
                    // reply replaces them.
                    event.setRoomId(roomId);
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_ROOM_INFO_FAIL));
                    logger.e("req verify delete location validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_ROOM_INFO_FAIL));
                    logger.e("req verify delete location send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_ROOM_INFO_FAIL));
                    logger.e("DELETE_ROOM_INFO_FAIL default failed :%s", code);
                }
                break;
            }

        }
    }

    /**
     * 获取室内组列表
     * @param userId
     * @param roomId
     */
    public void onReqInnerRoomNormalList(long userId, long roomId) {

        triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_LIST_ING));

        logger.d("InnerRoom#onReqInnerRoomNormalList userId:"
                + userId + " roomId:" + roomId);

        // Only the user and room ids are sent; the reply's InnerRoomInfo entries become
        // innerRoomEntityList on success.
        SHHotel.SHInnerRoomNormalListReq innerRoomNormalListReq = SHHotel.SHInnerRoomNormalListReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        int sid = 9;
        int cid = 2357;
        // From here on the inner-room requests split their failures: onFaild and onTimeout post a
        // NET_FAIL event, while parse errors, null replies and non-success result codes post the
        // plain FAIL event.
        imSocketManager.sendRequest(innerRoomNormalListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHInnerRoomNormalListRsp innerRoomNormalListRsp =
                            SHHotel.SHInnerRoomNormalListRsp.parseFrom(in);
                    onRspInnerRoomNormalList(innerRoomNormalListRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_LIST_FAIL));
                    logger.e("req inner room list onException,cased by s%", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("req inner room list onFail");
                // GET_INNER_ROOM_LIST_NET_FAIL lets subscribers treat a lost connection or timeout
                // apart from a rejected request; innerRoomEntityList is left unchanged.
                triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_LIST_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("req inner room list onTimeOut");
                triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_LIST_NET_FAIL));
            }
        });
    }

    /**
     * 获取室内组列表应答
     * @param innerRoomNormalListRsp
     */
    private void onRspInnerRoomNormalList(SHHotel.SHInnerRoomNormalListRsp innerRoomNormalListRsp) {

        // A null reply or a non-success code leaves innerRoomEntityList as it was.
        if (null == innerRoomNormalListRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_LIST_FAIL));
            logger.e("InnerRoom#decode onRspInnerRoomNormalList failed");
        } else {

            SHBaseDefine.ResultCode code = innerRoomNormalListRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("request normal room list success,innerRoomList size:"
                            + innerRoomNormalListRsp.getInnerRoomInfoListCount());

                    HotelEvent event = new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_LIST_OK);
                    // Replaced before filling, so even an empty reply results in a new empty list
                    // and a GET_INNER_ROOM_LIST_OK event; a list obtained earlier through
                    // getInnerRoomEntityList is not emptied.
                    innerRoomEntityList = new ArrayList<>();
                    List<SHBaseDefine.InnerRoomInfo> innerRoomInfoListList =
                            innerRoomNormalListRsp.getInnerRoomInfoListList();
                    // The loop is skipped for a null or empty list; for example, a reply with zero
                    // entries still gives an OK event whose list has size 0.
                    if (null != innerRoomInfoListList &&
                            innerRoomInfoListList.size() != 0) {
                        InnerRoomEntity innerRoomEntity;
                        for (SHBaseDefine.InnerRoomInfo innerRoomInfo : innerRoomInfoListList) {
                            innerRoomEntity = ProtoBuf2JavaBean.getInnerRoomEntity(innerRoomInfo);
                            innerRoomEntityList.add(innerRoomEntity);
                        }
                    }
                    event.setInnerRoomEntities(innerRoomEntityList);
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_LIST_FAIL));
                    logger.e("InnerRoom#decode onRspInnerRoomNormalList validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_LIST_FAIL));
                    logger.e("InnerRoom#decode onRspInnerRoomNormalList send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_LIST_FAIL));
                    logger.e("GET_INNER_ROOM_LIST_FAIL default failed :%s", code);
                }
                break;
            }
        }


    }

    /**
     * 获取室内组信息
     * @param userId
     * @param innerRoomId
     */
    public void onReqInnerRoomInfo(long userId, long innerRoomId) {

        triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_INFO_ING));
        logger.d("InnerRoom#onReqInnerRoomInfo userId:" + userId + " innerRoomId:" + innerRoomId);

        // Fetches one inner room by its own id; the user id goes along with it.
        SHHotel.SHInnerRoomInfoReq innerRoomInfoReq = SHHotel.SHInnerRoomInfoReq.newBuilder()
                .setUserId(userId)
                .setInnerRoomId(innerRoomId)
                .build();
        int sid = 9;
        int cid = 2359;
        imSocketManager.sendRequest(innerRoomInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHInnerRoomInfoRsp innerRoomInfoRsp =
                            SHHotel.SHInnerRoomInfoRsp.parseFrom(in);
                    onRspInnerRoomInfo(innerRoomInfoRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_INFO_FAIL));
                    logger.e("req inner room info IOException,caused by s%", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_INFO_NET_FAIL));
                logger.e("req inner room info onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_INFO_NET_FAIL));
                logger.e("req inner room info onTimeout");
            }
        });
    }

    /**
     * 获取室内组信息应答
     * @param innerRoomInfoRsp
     */
    private void onRspInnerRoomInfo(SHHotel.SHInnerRoomInfoRsp innerRoomInfoRsp) {

        if (null == innerRoomInfoRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_INFO_FAIL));
            logger.e("InnerRoom#decode onRspInnerRoomInfo failed");
        } else {

            SHBaseDefine.ResultCode code = innerRoomInfoRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    // Unlike onRspGetLocationInfo, the converted entity is not cached in a field;
                    // it only travels in the GET_INNER_ROOM_INFO_OK event.
                    SHBaseDefine.InnerRoomInfo innerRoomInfo = innerRoomInfoRsp.getInnerRoomInfo();
                    logger.d("req inner room info success,innerRoomId:" + innerRoomInfo.getInnerRoomId());
                    HotelEvent event = new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_INFO_OK);
                    event.setInnerRoomEntity(ProtoBuf2JavaBean.getInnerRoomEntity(innerRoomInfo));
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_INFO_FAIL));
                    logger.e("req inner room info validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_INFO_FAIL));
                    logger.e("req inner room info send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.GET_INNER_ROOM_INFO_FAIL));
                    logger.e("GET_INNER_ROOM_INFO_FAIL default failed :%s", code);
                }
                break;
            }

        }
    }

    /**
     * 创建室内分组
     * @param userId
     * @param innerRoomEntity
     */
    public void createInnerRoomReq(long userId, InnerRoomEntity innerRoomEntity) {

        triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_INNER_ROOM_INFO_ING));
        logger.d("InnerRoom#createInnerRoomReq userId:"
                + userId + " temp innerRoomId:" + innerRoomEntity.getInnerRoomId());

        // The entity is converted whole with Java2ProtoBuf.getInnerRoomInfo; the id it holds
        // before creation is provisional and is only logged.
        SHHotel.SHInnerRoomCreateReq innerRoomCreateReq = SHHotel.SHInnerRoomCreateReq.newBuilder()
                .setUserId(userId)
                .setInnerRoomInfo(Java2ProtoBuf.getInnerRoomInfo(innerRoomEntity))
                .build();
        int sid = 9;
        int cid = 2361;
        imSocketManager.sendRequest(innerRoomCreateReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHInnerRoomCreateRsp innerRoomCreateRsp =
                            SHHotel.SHInnerRoomCreateRsp.parseFrom(in);
                    // Only the reply is passed on; the caller's innerRoomEntity is not captured,
                    // so it does not receive the new id.
                    onRspInnerRoomCreate(innerRoomCreateRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_INNER_ROOM_INFO_FAIL));
                    logger.e("create inner room info IOException,caused by s%", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_INNER_ROOM_INFO_NET_FAIL));
                logger.e("create inner room info onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_INNER_ROOM_INFO_NET_FAIL));
                logger.e("create inner room info onTimeout");
            }
        });
    }

    /**
     * 创建室内分组应答
     * @param innerRoomCreateRsp
     */
    private void onRspInnerRoomCreate(SHHotel.SHInnerRoomCreateRsp innerRoomCreateRsp) {

        if (null == innerRoomCreateRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_INNER_ROOM_INFO_FAIL));
            logger.d("InnerRoom#decode innerRoomCreateRsp failed");
        } else {

            SHBaseDefine.ResultCode code = innerRoomCreateRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    SHBaseDefine.InnerRoomInfo innerRoomInfo = innerRoomCreateRsp.getInnerRoomInfo();
                    logger.d("create inner room info success,innerRoomId:" + innerRoomInfo.getInnerRoomId());
                    HotelEvent event = new HotelEvent(HotelEvent.Event.CREATE_INNER_ROOM_INFO_OK);
                    // The event carries just the server-assigned inner-room id read from the
                    // reply's InnerRoomInfo; the full group has to be fetched separately, for
                    // example with onReqInnerRoomInfo.
                    event.setInnerRoomId(innerRoomInfo.getInnerRoomId());
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_INNER_ROOM_INFO_FAIL));
                    logger.e("create inner room info validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_INNER_ROOM_INFO_FAIL));
                    logger.e("create inner room info send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CREATE_INNER_ROOM_INFO_FAIL));
                    logger.e("CREATE_INNER_ROOM_INFO_FAIL default failed :%s", code);
                }
                break;
            }

        }
    }

    /**
     * 修改室内分组信息
     * @param userId
     * @param innerRoomEntity
     */
    public void reqModifyInnerRoomInfo(long userId, final InnerRoomEntity innerRoomEntity, final String oldName) {

        triggerEvent(new HotelEvent(HotelEvent.Event.MODIFY_INNER_ROOM_INFO_ING));
        logger.d("InnerRoom#reqModifyInnerRoomInfo userId:"
                + userId + " innerRoomId:" + innerRoomEntity.getInnerRoomId());

        // Only the id and the name currently on innerRoomEntity are sent, so the entity must
        // already hold the new name, with the previous one passed as oldName for rolling back.
        SHHotel.SHInnerRoomModifyReq innerRoomModifyReq = SHHotel.SHInnerRoomModifyReq.newBuilder()
                .setUserId(userId)
                .setInnerRoomId(innerRoomEntity.getInnerRoomId())
                .setInnerRoomName(innerRoomEntity.getInnerRoomName())
                .build();
        int sid = 9;
        int cid = 2363;
        imSocketManager.sendRequest(innerRoomModifyReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHInnerRoomModifyRsp innerRoomModifyRsp =
                            SHHotel.SHInnerRoomModifyRsp.parseFrom(in);
                    onRspModifyInnerRoomInfo(innerRoomModifyRsp, innerRoomEntity, oldName);
                } catch (IOException e) {
                    // Rolls the entity's name back to oldName after a parse error, so the shared
                    // object shows the name it had before the edit.
                    innerRoomEntity.setInnerRoomName(oldName);
                    triggerEvent(new HotelEvent(HotelEvent.Event.MODIFY_INNER_ROOM_INFO_FAIL));
                    logger.e("modify inner room info IOException,caused by s%", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                // The rollback happens before posting, so a subscriber reading the entity when
                // MODIFY_INNER_ROOM_INFO_NET_FAIL arrives already sees the old name.
                innerRoomEntity.setInnerRoomName(oldName);
                triggerEvent(new HotelEvent(HotelEvent.Event.MODIFY_INNER_ROOM_INFO_NET_FAIL));
                logger.e("modify inner room info onFaild");
            }

            @Override
            public void onTimeout() {
                innerRoomEntity.setInnerRoomName(oldName);
                triggerEvent(new HotelEvent(HotelEvent.Event.MODIFY_INNER_ROOM_INFO_NET_FAIL));
                logger.d("modify inner room info onTimeout");
            }
        });
    }

    /**
     * 修改室内分组信息应答
     * @param innerRoomModifyRsp
     * @param innerRoomEntity
     * @param oldName
     */
    private void onRspModifyInnerRoomInfo(SHHotel.SHInnerRoomModifyRsp innerRoomModifyRsp,
                                          InnerRoomEntity innerRoomEntity, String oldName) {

        if (null == innerRoomModifyRsp) {
            // A null reply, like a validate or send failure below, restores oldName before
            // MODIFY_INNER_ROOM_INFO_FAIL is posted.
            innerRoomEntity.setInnerRoomName(oldName);
            triggerEvent(new HotelEvent(HotelEvent.Event.MODIFY_INNER_ROOM_INFO_FAIL));
            logger.e("InnerRoom#decode innerRoomModifyRsp failed");
        } else {

            SHBaseDefine.ResultCode code = innerRoomModifyRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("modify inner room info success,innerRoomId:" + innerRoomModifyRsp.getInnerRoomId());
                    HotelEvent event = new HotelEvent(HotelEvent.Event.MODIFY_INNER_ROOM_INFO_OK);
                    // On success the id from the reply is written back into the same entity, which
                    // keeps the new name, and that object becomes the event's payload.
                    innerRoomEntity.setInnerRoomId(innerRoomModifyRsp.getInnerRoomId());
                    event.setInnerRoomEntity(innerRoomEntity);
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    innerRoomEntity.setInnerRoomName(oldName);
                    triggerEvent(new HotelEvent(HotelEvent.Event.MODIFY_INNER_ROOM_INFO_FAIL));
                    logger.e("modify inner room info validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    innerRoomEntity.setInnerRoomName(oldName);
                    triggerEvent(new HotelEvent(HotelEvent.Event.MODIFY_INNER_ROOM_INFO_FAIL));
                    logger.e("modify inner room info send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.MODIFY_INNER_ROOM_INFO_FAIL));
                    logger.e("MODIFY_INNER_ROOM_INFO_FAIL default failed :%s", code);
                }
                break;
            }

        }
    }

    /**
     * 修改室内分组成员
     * @param userId
     * @param changeType
     * @param innerRoomEntity
     */
    public void onChangeInnerRoomMemberReq(long userId,
                                           int changeType,
                                           final InnerRoomEntity innerRoomEntity) {

        triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_MEMBER_ING));

        // The entity is converted once and its fields are copied into the request below, so the
        // entity's state at call time is what gets sent.
        SHBaseDefine.InnerRoomInfo innerRoomInfo =
                Java2ProtoBuf.getInnerRoomInfo(innerRoomEntity);
        SHBaseDefine.GroupModifyType modifyType;
        // Maps the int changeType onto the protobuf enum. Any value other than the ADD and DEL
        // constants ends up as GROUP_MODIFY_TYPE_EDIT, so an unknown type is sent as an edit
        // rather than rejected.
        switch (changeType) {
            case DBConstant.GROUP_MODIFY_TYPE_ADD: {
                modifyType = SHBaseDefine.GroupModifyType.GROUP_MODIFY_TYPE_ADD;
            }
            break;
            case DBConstant.GROUP_MODIFY_TYPE_DEL: {
                modifyType = SHBaseDefine.GroupModifyType.GROUP_MODIFY_TYPE_DEL;
            }
            break;
            case DBConstant.GROUP_MODIFY_TYPE_EDIT: {
                modifyType = SHBaseDefine.GroupModifyType.GROUP_MODIFY_TYPE_EDIT;
            }
            break;
            default: {
                modifyType = SHBaseDefine.GroupModifyType.GROUP_MODIFY_TYPE_EDIT;
            }
            break;
        }

        // The request takes its id, name and whole device list from the converted InnerRoomInfo;
        // the device list goes into LastDeviceInfoList.
        SHHotel.SHInnerRoomChangeMemberReq innerRoomChangeMemberReq =
                SHHotel.SHInnerRoomChangeMemberReq.newBuilder()
                        .setUserId(userId)
                        .setChangeType(modifyType)
                        .setInnerRoomId(innerRoomInfo.getInnerRoomId())
                        .setInnerRoomName(innerRoomInfo.getInnerRoomName())
                        .addAllLastDeviceInfoList(innerRoomInfo.getDeviceInfoListList())
                        .build();
        int sid = 9;
        int cid = 2367;
        imSocketManager.sendRequest(innerRoomChangeMemberReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHInnerRoomChangeMemberRsp innerRoomChangeMemberRsp =
                            SHHotel.SHInnerRoomChangeMemberRsp.parseFrom(in);
                    // innerRoomEntity is captured so the success handler can stamp the reply's
                    // inner-room id on it and return it in the event.
                    onRspChangeInnerRoomMember(innerRoomChangeMemberRsp, innerRoomEntity);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_MEMBER_FAIL));
                    logger.e("change inner room member IOException,caused by s%", e.getCause());
                }
            }
            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_MEMBER_NET_FAIL));
                logger.e("change inner room member onFaild");
            }
            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_MEMBER_NET_FAIL));
                logger.e("change inner room member onTimeout");
            }
        });
    }

    /**
     * 修改室内分组成员应答
     * @param innerRoomChangeMemberRsp
     * @param innerRoomEntity
     */
    private void onRspChangeInnerRoomMember(SHHotel.SHInnerRoomChangeMemberRsp innerRoomChangeMemberRsp,
                                            InnerRoomEntity innerRoomEntity) {
        if (null == innerRoomChangeMemberRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_MEMBER_FAIL));
            logger.d("InnerRoom#decode innerRoomChangeMemberRsp failed");
        } else {
            SHBaseDefine.ResultCode code = innerRoomChangeMemberRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {
                    logger.d("change inner room member success,member size:"
                            + innerRoomChangeMemberRsp.getLastDeviceInfoListCount());
                    HotelEvent event = new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_MEMBER_OK);
                    // Only the id is taken from the reply; the reply's device count is logged,
                    // while the entity keeps the device list the client sent.
                    innerRoomEntity.setInnerRoomId(innerRoomChangeMemberRsp.getInnerRoomId());
                    event.setInnerRoomEntity(innerRoomEntity);
                    triggerEvent(event);
                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_MEMBER_FAIL));
                    logger.e("change inner room member validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_MEMBER_FAIL));
                    logger.e("change inner room member send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_MEMBER_FAIL));
                    logger.e("CHANGE_INNER_ROOM_MEMBER_FAIL default failed :%s", code);
                }
                break;
            }
        }
    }

    /**
     * 修改室内分组状态
     * @param userId
     * @param innerRoomId
     * @param innerRoomStatus
     */
    public void onReqInnerRoomChangeStatus(long userId, long innerRoomId, int innerRoomStatus) {

        triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_STATUS_ING));

        // Maps the four DBConstant inner-room statuses onto the protobuf enum. The switch has no
        // default, so any other value leaves innerRoomStatusType null.
        SHBaseDefine.InnerRoomStatusType innerRoomStatusType = null;
        switch (innerRoomStatus) {
            case DBConstant.INNER_ROOM_STATUS_INVALID: {
                innerRoomStatusType = SHBaseDefine.InnerRoomStatusType.INNER_ROOM_STATUS_INVALID;
            }
            break;
            case DBConstant.INNER_ROOM_STATUS_VALID: {
                innerRoomStatusType = SHBaseDefine.InnerRoomStatusType.INNER_ROOM_STATUS_VALID;
            }
            break;
            case DBConstant.INNER_ROOM_STATUS_PAUSE: {
                innerRoomStatusType = SHBaseDefine.InnerRoomStatusType.INNER_ROOM_STATUS_PAUSE;
            }
            break;
            case DBConstant.INNER_ROOM_STATUS_EXPIRED: {
                innerRoomStatusType = SHBaseDefine.InnerRoomStatusType.INNER_ROOM_STATUS_EXPIRED;
            }
            break;
        }

        SHHotel.SHInnerRoomChangeStatusReq innerRoomChangeStatusReq =
                SHHotel.SHInnerRoomChangeStatusReq.newBuilder()
                        .setUserId(userId)
                        .setInnerRoomId(innerRoomId)
                        .setInnerRoomStatus(innerRoomStatusType)
                        .build();
        int sid = 9;
        int cid = 2369;
        imSocketManager.sendRequest(innerRoomChangeStatusReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHInnerRoomChangeStatusRsp innerRoomChangeStatusRsp =
                            SHHotel.SHInnerRoomChangeStatusRsp.parseFrom(in);
                    // The requested status is not captured, so the reply handler cannot put it
                    // into the success event.
                    onRspInnerRoomChangeStatus(innerRoomChangeStatusRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_STATUS_FAIL));
                    logger.e("change inner room status IOException,caused by s%", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("change inner room status onFaild");
                triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_STATUS_NET_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("change inner room status onTimeout");
                triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_STATUS_NET_FAIL));
            }
        });
    }


    /**
     * 修改室内分组状态应答
     * @param innerRoomChangeStatusRsp
     */
    private void onRspInnerRoomChangeStatus(SHHotel.SHInnerRoomChangeStatusRsp innerRoomChangeStatusRsp) {

        if (null == innerRoomChangeStatusRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_STATUS_FAIL));
            logger.d("InnerRoom#decode innerRoomChangeStatusRsp failed");
        } else {

            SHBaseDefine.ResultCode code = innerRoomChangeStatusRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("change inner room status success,innerRoomId:"
                            + innerRoomChangeStatusRsp.getInnerRoomId());
                    HotelEvent event = new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_STATUS_OK);
                    // The success event carries only the id from the reply; the new status is not
                    // in it, so subscribers have to take it from their own request.
                    event.setInnerRoomId(innerRoomChangeStatusRsp.getInnerRoomId());
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_STATUS_FAIL));
                    logger.e("change inner room status validate failed");
                }
                break;
                case RESULT_SEND_FAILED: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_STATUS_FAIL));
                    logger.e("change inner room status send failed");
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_STATUS_FAIL));
                    logger.e("CHANGE_INNER_ROOM_STATUS_FAIL default failed :%s", code);
                }
                break;
            }

        }
    }

    /**
     * 修改室内分组排序请求
     * @param userId
     * @param seqNoEntityList
     */
    public void onReqChangInnerRoomSeqNo(long userId, List<SeqNoEntity> seqNoEntityList) {

        // The in-progress event is posted before the null check, so with a null list
        // CHANGE_INNER_ROOM_SEQ_NO_ING is the last event posted and no request is sent.
        triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_ING));

        if (seqNoEntityList != null) {
            // Each SeqNoEntity is converted in list order; an empty list still sends a request
            // with no entries.
            List<SHBaseDefine.SeqNoInfo> seqNoInfoList = new ArrayList<>();
            for (SeqNoEntity seqNoEntity : seqNoEntityList) {
                seqNoInfoList.add(Java2ProtoBuf.getSeqNoInfo(seqNoEntity));
            }
            SHHotel.SHInnerRoomChangeSeqNoReq deviceCategoryChangeSeqNoReq =
                    SHHotel.SHInnerRoomChangeSeqNoReq.newBuilder()
                            .setUserId(userId)
                            .addAllInnerRoomSeqnoList(seqNoInfoList)
                            .build();
            int sid = 9;
            int cid = 2365;
            imSocketManager.sendRequest(deviceCategoryChangeSeqNoReq, sid, cid, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        CodedInputStream in = (CodedInputStream) response;
                        SHHotel.SHInnerRoomChangeSeqNoRsp innerRoomChangeSeqNoRsp =
                                SHHotel.SHInnerRoomChangeSeqNoRsp.parseFrom(in);
                        onRspChangeInnerRoomSeqNo(innerRoomChangeSeqNoRsp);
                    } catch (IOException e) {
                        triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_FAIL));
                        logger.e("change inner room seq no IOException,cause by %s", e.getCause());
                    }
                }

                @Override
                public void onFaild() {
                    logger.e("request change inner room seq no onFaild");
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_NET_FAIL));
                }

                @Override
                public void onTimeout() {
                    logger.e("request change inner room seq no onTimeout");
                    triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_NET_FAIL));
                }
            });
        }
    }

    /**
     * Handles the reorder reply: RESULT_SUCCESS posts CHANGE_INNER_ROOM_SEQ_NO_OK with no payload,
     * and any other result code posts CHANGE_INNER_ROOM_SEQ_NO_FAIL.
     */
    private void onRspChangeInnerRoomSeqNo(SHHotel.SHInnerRoomChangeSeqNoRsp innerRoomChangeSeqNoRsp) {

        if (null == innerRoomChangeSeqNoRsp) {
            logger.e("InnerRoom#decode deviceCategoryChangeSeqNoRsp failed");
            triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_FAIL));
        }

        SHBaseDefine.ResultCode code = innerRoomChangeSeqNoRsp.getResultCode();
        switch (code) {
            case RESULT_SUCCESS: {
                logger.d("request change inner room seq no success");
                // No order data goes into the event, so subscribers keep the order they sent;
                // innerRoomEntityList is not reordered here.
                HotelEvent event = new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_OK);
                triggerEvent(event);
            }
            break;
            case RESULT_VALIDATE_FAILED: {
                triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_FAIL));
                logger.e("request change inner room seq no validate failed");
            }
            break;
            case RESULT_SEND_FAILED: {
                triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_FAIL));
                logger.e("request change inner room seq no send failed");
            }
            break;
            default: {
                triggerEvent(new HotelEvent(HotelEvent.Event.CHANGE_INNER_ROOM_SEQ_NO_FAIL));
            }
            break;
        }


    }

    /**
     * 删除室内分组请求
     * @param userId
     * @param innerRoomId
     */
    public void onReqDeleteInnerRoom(long userId, long innerRoomId) {

        triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_INNER_ROOM_ING));

        // Only the user and inner-room ids are sent; no cached entity is touched by this request.
        SHHotel.SHInnerRoomDeleteReq innerRoomDeleteReq =
                SHHotel.SHInnerRoomDeleteReq.newBuilder()
                        .setUserId(userId)
                        .setInnerRoomId(innerRoomId)
                        .build();
        int sid = 9;
        int cid = 2371;

        imSocketManager.sendRequest(innerRoomDeleteReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream)response;
                    SHHotel.SHInnerRoomDeleteRsp innerRoomDeleteRsp = SHHotel.SHInnerRoomDeleteRsp.parseFrom(in);
                    onRspDeleteInnerRoom(innerRoomDeleteRsp);
                } catch (IOException e) {
                    triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_INNER_ROOM_FAIL));
                    logger.e("delete inner room IOException,caused by s%", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_INNER_ROOM_NET_FAIL));
                logger.e("delete inner room onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_INNER_ROOM_NET_FAIL));
                logger.e("delete inner room onTimeout");
            }
        });

    }

    /**
     * 删除室内分组应答
     * @param innerRoomDeleteRsp
     */
    private void onRspDeleteInnerRoom(SHHotel.SHInnerRoomDeleteRsp innerRoomDeleteRsp) {

        if (null == innerRoomDeleteRsp) {
            triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_INNER_ROOM_FAIL));
            logger.e("delete inner room failed");
        } else {

            SHBaseDefine.ResultCode code = innerRoomDeleteRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS: {

                    logger.d("delete inner room success,innerRoomId:" +
                            innerRoomDeleteRsp.getInnerRoomId());
                    HotelEvent event = new HotelEvent(HotelEvent.Event.DELETE_INNER_ROOM_OK);
                    // Only the id from the reply is reported; innerRoomEntityList still holds the
                    // deleted group until the next successful list reply replaces it.
                    event.setInnerRoomId(innerRoomDeleteRsp.getInnerRoomId());
                    triggerEvent(event);

                }
                break;
                case RESULT_VALIDATE_FAILED: {
                    logger.e("delete inner room validate failed");
                    triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_INNER_ROOM_FAIL));
                }
                break;
                case RESULT_SEND_FAILED: {
                    logger.e("delete inner room send failed");
                    triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_INNER_ROOM_FAIL));
                }
                break;
                default: {
                    triggerEvent(new HotelEvent(HotelEvent.Event.DELETE_INNER_ROOM_FAIL));
                    logger.e("DELETE_INNER_ROOM_FAIL default failed :%s", code);
                }
                break;
            }

        }
    }

    public void onNormalLoginOk() {

    }

    public void onLocalLoginOk() {

    }

    /**
     * Returns the live list reference, not a copy; a successful list reply replaces it with a new
     * list, and reset clears it in place.
     */
    public List<InnerRoomEntity> getInnerRoomEntityList() {
        return innerRoomEntityList;
    }

    /**
     * Replaces the cached reference. A later reset empties whatever list is set here, including a
     * list the caller still uses, and the next successful inner-room list reply replaces it.
     */
    public void setInnerRoomEntityList(List<InnerRoomEntity> innerRoomEntityList) {
        this.innerRoomEntityList = innerRoomEntityList;
    }

    /**
     * Last room stored by onRspGetLocationInfo or the setter; null before either has run.
     */
    public RoomEntity getInRoomEntity() {
        return inRoomEntity;
    }

    /**
     * Overwrites the cached room; a later successful room-info reply replaces it again, and reset
     * does not clear it.
     */
    public void setInRoomEntity(RoomEntity inRoomEntity) {
        this.inRoomEntity = inRoomEntity;
    }

    /**
     * Returns the live room list, not a copy; it is replaced by a new list on each successful
     * normal-list reply and cleared in place by reset.
     */
    public List<RoomEntity> getRoomEntityList() {
        return roomEntityList;
    }

    /**
     * Replaces the cached room list; reset would then clear this caller-supplied list, and the
     * next successful normal-list reply swaps it out.
     */
    public void setRoomEntityList(List<RoomEntity> roomEntityList) {
        this.roomEntityList = roomEntityList;
    }
}
