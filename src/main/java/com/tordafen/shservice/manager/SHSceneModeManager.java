/*
 * Sends scene mode requests (list, create, modify, delete, sequence-number change, run state,
 * single fetch) over the shared socket manager and turns each reply into a SceneEvent posted as a
 * sticky EventBus event. Each req method builds a protobuf request and sends it with service id 15
 * and a per-operation command id. It also supplies an anonymous Packetlistener whose onSuccess
 * parses the reply stream and hands it to the matching onRsp method, while failure, timeout and
 * parse errors post the operation's failure event instead. Every event goes through triggerEvent,
 * which also remembers it in a field. Server-pushed changes enter through
 * onDecodeSceneModeUpdateNotify, are posted the same way and are then acknowledged back to the
 * server.
 */
package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.DB.entity.SeqNoEntity;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHSceneMode;
import com.tordafen.protobuf.helper.Java2ProtoBuf;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.SceneEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one piece of cached data, the scene mode list, which is replaced on a successful list
 * reply and emptied by reset; create, modify, delete and server notifications post events but
 * never touch it.
 */
public class SHSceneModeManager extends SHManager {
    /**
     * Created eagerly when the class loads; instance() always returns this object.
     */
    private static SHSceneModeManager inst = new SHSceneModeManager();
    private Logger logger = Logger.getLogger(SHSceneModeManager.class);
    /**
     * Cached result of the last successful list reply. A success assigns a new list instead of
     * filling the old one, so a list obtained earlier through getSceneModeEntityList keeps its old
     * contents, whereas reset clears the current object in place.
     */
    private List<SceneModeEntity> sceneModeEntityList=new ArrayList<>();
    /**
     * Looked up once when this manager is constructed, which for the eager singleton happens
     * during class initialization; every request and acknowledgement in this class goes through
     * this one socket manager.
     */
    SHSocketManager imSocketManager= SHSocketManager.instance();
    /**
     * Last event passed to triggerEvent; starts as NONE and reset puts it back to NONE.
     */
    private SceneEvent sceneEvent = new SceneEvent(SceneEvent.Event.NONE);
    public static SHSceneModeManager instance() {
        return inst;
    }
    @Override
    public void doOnStart() {

    }

    /**
     * Restores the starting state: the remembered event goes back to NONE and the cached list is
     * emptied in place, so any holder of that same list object sees it empty too. Only the fields
     * change here; no call removes the sticky event already posted to EventBus, so a subscriber
     * registering afterwards still receives it.
     */
    @Override
    public void reset() {
        sceneEvent=new SceneEvent(SceneEvent.Event.NONE);
        sceneModeEntityList.clear();
    }
    /**
     * Field initializers run before this body, so logger and imSocketManager are already set when
     * it logs.
     */
    public SHSceneModeManager() {
        logger.d("scene#creating SHSceneModeManager");
    }
    /**
     * Every outcome in this class passes through here. postSticky keeps the most recent event of
     * each class on the default bus and delivers it to subscribers that register later; since all
     * outcomes are SceneEvent instances, they share one slot, so a late subscriber sees only the
     * newest scene event, whichever operation produced it. The field is written before posting.
     */
    public void triggerEvent(SceneEvent sceneEvent) {
        this.sceneEvent = sceneEvent;
        EventBus.getDefault().postSticky(sceneEvent);
    }
    /**
     * Unlike the other requests, no ING event is posted before sending; only
     * GET_SCENE_MODE_LIST_OK or GET_SCENE_MODE_LIST_FAIL follow. The reply is handled by
     * onRspGetSceneModeList, which replaces the cached list.
     */
    public void reqGetSceneModeList(long userId,long roomId) {
        logger.d("sceneMode#reqGetSceneModeList userId:" + userId+"  roomId:"+roomId);
        SHSceneMode.SHNormalSceneModeListReq sceneModeListReq = SHSceneMode.SHNormalSceneModeListReq.newBuilder()
                .setUserId(userId).setRoomId(roomId).build();

        // service id / command id of the scene mode list request
        int sid = 15;
        int cid= 3841;

        // The listener has three exits and each ends in an event: a parsed reply goes to
        // onRspGetSceneModeList, while a parse error, a reported failure or a timeout each post
        // GET_SCENE_MODE_LIST_FAIL.
        imSocketManager.sendRequest(sceneModeListReq, sid, cid, new
                com.tordafen.shservice.callback.Packetlistener() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            // The socket layer hands the raw reply over as an Object; it is cast
                            // to CodedInputStream and parsed. Protobuf parseFrom either returns a
                            // message or throws, and InvalidProtocolBufferException is an
                            // IOException, so a malformed reply lands in the catch below.
                            SHSceneMode.SHNormalSceneModeListRsp sceneModeListRsp = SHSceneMode.SHNormalSceneModeListRsp.parseFrom(
                                    (CodedInputStream) response);
                            onRspGetSceneModeList(sceneModeListRsp);
                        } catch (IOException e) {
                            triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_LIST_FAIL));
                            logger.e("request get scene mode list onException,cause by %s", e.getCause());
                        }
                    }
                    @Override
                    public void onFaild() {
                        logger.e("request get scene mode list onFaild ");
                        triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_LIST_FAIL));
                    }

                    @Override
                    public void onTimeout() {
                        logger.e("request get scene mode list onTimeout ");
                        triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_LIST_FAIL));
                    }
                });
    }
    /**
     * Posts CREATE_SCENE_MODE_ING first so subscribers can show progress; the final event is
     * CREATE_SCENE_MODE_OK or CREATE_SCENE_MODE_FAIL. The entity is converted by Java2ProtoBuf
     * into the request's SceneModeInfo and is only read, not stored.
     */
    public void reqCreateSceneMode(long userId, SceneModeEntity sceneModeEntity) {
        triggerEvent(new SceneEvent(SceneEvent.Event.CREATE_SCENE_MODE_ING));
        logger.d("sceneMode#reqCreateSceneMode userId:" + userId + " roomId:" + sceneModeEntity.getRoomId()+" sceneModeId:" + sceneModeEntity.getSceneModeId());
        SHSceneMode.SHSceneModeCreateReq sceneModeCreateReq = SHSceneMode.SHSceneModeCreateReq.newBuilder()
                .setUserId(userId).setSceneModeInfo(Java2ProtoBuf.getSceneModeInfo(sceneModeEntity)).build();

        int sid = 15;
        int cid= 3845;

        // Same three-exit pattern as the list request, with CREATE_SCENE_MODE_FAIL as the event
        // for parse errors, failures and timeouts.
        imSocketManager.sendRequest(sceneModeCreateReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHSceneMode.SHSceneModeCreateRsp sceneModeCreateRsp = SHSceneMode.SHSceneModeCreateRsp.parseFrom((CodedInputStream)
                            response);
                    onRspCreateSceneMode(sceneModeCreateRsp);
                } catch (IOException e) {
                    triggerEvent(new SceneEvent(SceneEvent.Event.CREATE_SCENE_MODE_FAIL));
                    logger.e("request create scene mode onException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("request create scene mode onFaild ");
                triggerEvent(new SceneEvent(SceneEvent.Event.CREATE_SCENE_MODE_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("request create scene mode onTimeout ");
                triggerEvent(new SceneEvent(SceneEvent.Event.CREATE_SCENE_MODE_FAIL));
            }
        });
    }
    /**
     * Mirrors reqCreateSceneMode step for step: MODIFY_SCENE_MODE_ING first, the same
     * entity-to-SceneModeInfo conversion, its own command id, and MODIFY_SCENE_MODE_FAIL on parse
     * error, failure or timeout.
     */
    public void reqModifySceneMode(long userId, SceneModeEntity sceneModeEntity){
        triggerEvent(new SceneEvent(SceneEvent.Event.MODIFY_SCENE_MODE_ING));
        logger.d("sceneMode#reqModifySceneMode userId:" + userId + " roomId:" + sceneModeEntity.getRoomId()+" sceneModeId:" + sceneModeEntity.getSceneModeId());
        SHSceneMode.SHSceneModeModifyReq sceneModeModifyReq = SHSceneMode.SHSceneModeModifyReq.newBuilder()
                .setUserId(userId).setSceneModeInfo(Java2ProtoBuf.getSceneModeInfo(sceneModeEntity)).build();

        int sid = 15;
        int cid= 3847;

        imSocketManager.sendRequest(sceneModeModifyReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHSceneMode.SHSceneModeModifyRsp sceneModeModifyRsp = SHSceneMode.SHSceneModeModifyRsp.parseFrom((CodedInputStream)
                            response);
                    onRspModifySceneMode(sceneModeModifyRsp);
                } catch (IOException e) {
                    triggerEvent(new SceneEvent(SceneEvent.Event.MODIFY_SCENE_MODE_FAIL));
                    logger.e("request modify scene mode IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("request modify scene mode onFaild ");
                triggerEvent(new SceneEvent(SceneEvent.Event.MODIFY_SCENE_MODE_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.e("request modify scene mode onTimeout ");
                triggerEvent(new SceneEvent(SceneEvent.Event.MODIFY_SCENE_MODE_FAIL));
            }
        });
    }
    /**
     * Public, so it can be called with an already decoded reply; the null check covers such direct
     * calls, since parseFrom on the listener path never yields null. Only RESULT_SUCCESS fills the
     * cache and posts GET_SCENE_MODE_LIST_OK; every other result code, including ones not named in
     * the switch, posts GET_SCENE_MODE_LIST_FAIL and leaves the cached list as it was.
     */
    public void onRspGetSceneModeList(SHSceneMode.SHNormalSceneModeListRsp sceneModeListRsp){
        logger.d("sceneMode#onRspGetSceneModeList sceneModeListRsp: " + sceneModeListRsp);
        if (sceneModeListRsp == null) {
            logger.e("sceneMode#decode sceneModeListRsp failed");
            triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_LIST_FAIL));
            return;
        }
        SHBaseDefine.ResultCode result = sceneModeListRsp.getResultCode();
        logger.d("sceneMode#onRspGetSceneModeList code: " + result);
        switch (result) {
            case RESULT_SUCCESS:
                logger.d("request get scene mode list success,sceneList size:" + sceneModeListRsp.getSceneModeInfoListCount());
                List<SHBaseDefine.SceneModeInfo> sceneModeInfoList = sceneModeListRsp.getSceneModeInfoListList();
                // A fresh list is assigned rather than clearing the old one. Example: a reply with
                // three SceneModeInfo entries yields a new three-element list; a reply with none
                // yields an empty list and still posts GET_SCENE_MODE_LIST_OK.
                sceneModeEntityList = new ArrayList<>();
                if (sceneModeInfoList!=null){
                    for (SHBaseDefine.SceneModeInfo sceneModeInfo : sceneModeInfoList) {
                        SceneModeEntity sceneModeEntity = ProtoBuf2JavaBean.getSceneModeEntity(sceneModeInfo);
                        // Each SceneModeInfo converts to one entity in reply order, so the list
                        // size matches the count logged above.
                        sceneModeEntityList.add(sceneModeEntity);
                    }
                }

                SceneEvent sceneEvent = new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_LIST_OK);
                sceneEvent.setSceneModeEntityList(sceneModeEntityList);
                triggerEvent(sceneEvent);
                break;
            // The two named failure codes differ from the default branch only in logging; all
            // three post the same failure event.
            case RESULT_VALIDATE_FAILED:
                logger.e("request get scene mode list fail :%s",
                        result);
                triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_LIST_FAIL));
                break;
            case RESULT_SEND_FAILED:
                logger.e("request get scene mode list status :%s",
                        result);
                triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_LIST_FAIL));
                break;
            default:
                triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_LIST_FAIL));
                break;
        }
    }
    /**
     * On success the entity is rebuilt from the SceneModeInfo the server returned, not from the
     * object passed to reqCreateSceneMode, so subscribers get the values the server filled in. The
     * cached list is not updated; it changes only on the next list reply.
     */
    public void onRspCreateSceneMode(SHSceneMode.SHSceneModeCreateRsp sceneModeCreateRsp){
        logger.i("sceneMode#onRspCreateSceneMode sceneModeCreateRsp: " + sceneModeCreateRsp);
        if (sceneModeCreateRsp == null) {
            logger.e("scene#decode sceneModeCreateRsp failed");
            triggerEvent(new SceneEvent(SceneEvent.Event.CREATE_SCENE_MODE_FAIL));
            return;
        }
        SHBaseDefine.ResultCode result = sceneModeCreateRsp.getResultCode();
        logger.d("scene#onRspCreateSceneMode code: " + result);
        switch (result) {
            case RESULT_SUCCESS:
                // A protobuf message getter returns a default instance when the field is absent,
                // so the conversion below receives a message even then.
                SHBaseDefine.SceneModeInfo sceneModeInfo = sceneModeCreateRsp.getSceneModeInfo();
                SceneModeEntity sceneModeEntity = ProtoBuf2JavaBean.getSceneModeEntity(sceneModeInfo);
                logger.d("request create scene mode success,sceneModeId:" + sceneModeEntity.getSceneModeId());
                SceneEvent editEvent = new SceneEvent(SceneEvent.Event.CREATE_SCENE_MODE_OK);
                editEvent.setSceneModeEntity(sceneModeEntity);
                triggerEvent(editEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("request create scene mode fail :%s", result);
                triggerEvent(new SceneEvent(SceneEvent.Event.CREATE_SCENE_MODE_FAIL));
                break;
            case RESULT_SEND_FAILED:
                logger.e("request create scene mode status :%s", result);
                triggerEvent(new SceneEvent(SceneEvent.Event.CREATE_SCENE_MODE_FAIL));
                break;
            default:
                triggerEvent(new SceneEvent(SceneEvent.Event.CREATE_SCENE_MODE_FAIL));
                break;

        }
    }
    /**
     * Same shape as onRspCreateSceneMode: MODIFY_SCENE_MODE_OK carries the entity decoded from the
     * reply, and a null argument or any result other than RESULT_SUCCESS posts
     * MODIFY_SCENE_MODE_FAIL.
     */
    public void onRspModifySceneMode(SHSceneMode.SHSceneModeModifyRsp sceneModeModifyRsp){
        logger.i("sceneMode#onRspModifySceneMode sceneModeModifyRsp: " + sceneModeModifyRsp);
        if (sceneModeModifyRsp == null) {
            logger.e("sceneMode#decode sceneModeModifyRsp failed");
            triggerEvent(new SceneEvent(SceneEvent.Event.MODIFY_SCENE_MODE_FAIL));
            return;
        }
        SHBaseDefine.ResultCode result = sceneModeModifyRsp.getResultCode();
        logger.i("sceneMode#onRspModifySceneMode code: " + result);
        switch (result) {
            case RESULT_SUCCESS:
                SHBaseDefine.SceneModeInfo sceneModeInfo = sceneModeModifyRsp.getSceneModeInfo();
                SceneModeEntity sceneModeEntity = ProtoBuf2JavaBean.getSceneModeEntity(sceneModeInfo);
                logger.d("request modify scene mode success,sceneModeId:" + sceneModeEntity.getSceneModeId());
                SceneEvent editEvent = new SceneEvent(SceneEvent.Event.MODIFY_SCENE_MODE_OK);
                editEvent.setSceneModeEntity(sceneModeEntity);
                triggerEvent(editEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("request modify scene mode fail :%s", result);
                triggerEvent(new SceneEvent(SceneEvent.Event.MODIFY_SCENE_MODE_FAIL));
                break;
            case RESULT_SEND_FAILED:
                logger.e("request modify scene mode status :%s", result);
                triggerEvent(new SceneEvent(SceneEvent.Event.MODIFY_SCENE_MODE_FAIL));
                break;
            default:
                triggerEvent(new SceneEvent(SceneEvent.Event.MODIFY_SCENE_MODE_FAIL));
                break;

        }
    }
    /**
     * Only the user id and scene mode id are sent. DELETE_SCENE_MODE_ING comes first; parse error,
     * failure and timeout post DELETE_SCENE_MODE_FAIL, and in these callbacks the event is posted
     * before the error is logged.
     */
    public void reqDeleteSceneMode(long userId, long sceneModeId) {
        triggerEvent(new SceneEvent(SceneEvent.Event.DELETE_SCENE_MODE_ING));
        logger.d("sceneMode#reqDeleteSceneMode userId:" + userId + " sceneModeId:" + sceneModeId);
        SHSceneMode.SHSceneModeDeleteReq sceneModeDeleteReq = SHSceneMode.SHSceneModeDeleteReq.newBuilder()
                .setUserId(userId).setSceneModeId(sceneModeId).build();

        int sid = 15;
        int cid= 3855;

        imSocketManager.sendRequest(sceneModeDeleteReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHSceneMode.SHSceneModeDeleteRsp sceneModeDeleteRsp = SHSceneMode.SHSceneModeDeleteRsp.parseFrom((CodedInputStream)response);
                    onRspDeleteSceneMode(sceneModeDeleteRsp);
                } catch (IOException e) {
                    triggerEvent(new SceneEvent(SceneEvent.Event.DELETE_SCENE_MODE_FAIL));
                    logger.e("request delete scene mode IOException,cause by %s", e.getCause());
                }
            }
            @Override
            public void onFaild() {
                triggerEvent(new SceneEvent(SceneEvent.Event.DELETE_SCENE_MODE_FAIL));
                logger.e("request delete scene mode onFaild");
            }
            @Override
            public void onTimeout() {
                triggerEvent(new SceneEvent(SceneEvent.Event.DELETE_SCENE_MODE_FAIL));
                logger.e("request delete scene mode onTimeout");
            }
        });
    }

    /**
     * Private, so it is reached only from the listener in reqDeleteSceneMode. The OK event carries
     * the id echoed in the reply rather than the one passed to the request, and no entity is
     * attached.
     */
    private void onRspDeleteSceneMode(SHSceneMode.SHSceneModeDeleteRsp sceneModeDeleteRsp) {
        logger.i("sceneMode#onRspDeleteSceneMode sceneModeDeleteRsp: " + sceneModeDeleteRsp);
        if (sceneModeDeleteRsp == null) {
            logger.e("sceneMode#decode sceneModeDeleteRsp failed");
            triggerEvent(new SceneEvent(SceneEvent.Event.DELETE_SCENE_MODE_FAIL));
            return;
        }
        SHBaseDefine.ResultCode result = sceneModeDeleteRsp.getResultCode();
        logger.i("sceneMode#onRspDeleteSceneMode code: " + result);
        switch (result) {
            case RESULT_SUCCESS:
                logger.d("request delete scene mode success,sceneModeId:" + sceneModeDeleteRsp.getSceneModeId());
                SceneEvent sceneEvent = new SceneEvent(SceneEvent.Event.DELETE_SCENE_MODE_OK);
                sceneEvent.setSceneModeId(sceneModeDeleteRsp.getSceneModeId());
                triggerEvent(sceneEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("request delete scene mode fail :%s", result);
                triggerEvent(new SceneEvent(SceneEvent.Event.DELETE_SCENE_MODE_FAIL));
                break;
            case RESULT_SEND_FAILED:
                logger.e("request delete scene mode status :%s", result);
                triggerEvent(new SceneEvent(SceneEvent.Event.DELETE_SCENE_MODE_FAIL));
                break;
            default:
                triggerEvent(new SceneEvent(SceneEvent.Event.DELETE_SCENE_MODE_FAIL));
                break;

        }
    }

    /**
     * Sends the new sequence numbers for scene modes in one request, each SeqNoEntity converted in
     * list order. CHANGE_SCENE_MODE_SEQ_ING is posted before the null check, so with a null list
     * it is the only event and no request goes out; an empty list still sends a request with no
     * entries.
     */
    public void onReqChangSceneModeSeqNo(long userId, List<SeqNoEntity> seqNoEntityList){
        triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_SEQ_ING));
        if (seqNoEntityList!=null){
            List<SHBaseDefine.SeqNoInfo>  seqNoInfoList= new ArrayList<>();
            for (SeqNoEntity seqNoEntity : seqNoEntityList) {
                SHBaseDefine.SeqNoInfo seqNoInfo = Java2ProtoBuf.getSeqNoInfo(seqNoEntity);
                seqNoInfoList.add(seqNoInfo);
            }
            SHSceneMode.SHSceneModeChangeSeqNoReq sceneModeChangeSeqNoReq = SHSceneMode.SHSceneModeChangeSeqNoReq.newBuilder()
                    .setUserId(userId).addAllSceneModeSeqnoList(seqNoInfoList).build();

            int sid = 15;
            int cid= 3849;

            imSocketManager.sendRequest(sceneModeChangeSeqNoReq, sid, cid, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    try {

                        SHSceneMode.SHSceneModeChangeSeqNoRsp sceneModeChangeSeqNoRsp = SHSceneMode.SHSceneModeChangeSeqNoRsp.parseFrom((CodedInputStream)
                                response);

                        onRspChangeSceneModeSeqNo(sceneModeChangeSeqNoRsp);
                    } catch (IOException e) {
                        triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_SEQ_FAIL));
                        logger.e("change scene mode seq no IOException,cause by %s", e.getCause());
                    }
                }
                // Transport problems post CHANGE_SCENE_MODE_SEQ_NET_FAIL, while parse errors and
                // non-success result codes post CHANGE_SCENE_MODE_SEQ_FAIL, so subscribers can
                // tell a request that never got an answer from one that was answered badly.
                @Override
                public void onFaild() {
                    logger.e("request change scene mode seq no onFaild");
                    triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_SEQ_NET_FAIL));
                }
                @Override
                public void onTimeout() {
                    logger.e("request change scene mode seq no onTimeout");
                    triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_SEQ_NET_FAIL));
                }
            });
        }
    }

    /**
     * The OK event carries no data; the user id in the reply is only logged. Every code but
     * RESULT_SUCCESS posts CHANGE_SCENE_MODE_SEQ_FAIL, with the two named codes differing only in
     * their debug log line.
     */
    private void onRspChangeSceneModeSeqNo(SHSceneMode.SHSceneModeChangeSeqNoRsp sceneModeChangeSeqNoRsp) {
        logger.d("sceneMode#onRspChangeSceneModeSeqNo sceneModeChangeSeqNoRsp: " + sceneModeChangeSeqNoRsp);
        if (sceneModeChangeSeqNoRsp == null) {
            logger.e("sceneMode#decode sceneModeChangeSeqNoRsp failed");
            triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_SEQ_FAIL));
            return;
        }
        SHBaseDefine.ResultCode resultCode = sceneModeChangeSeqNoRsp.getResultCode();
        switch (resultCode) {
            case RESULT_SUCCESS:
                logger.d("request change scene mode seq no success,userId:" + sceneModeChangeSeqNoRsp.getUserId());
                SceneEvent event = new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_SEQ_OK);
                triggerEvent(event);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.d("request change change scene mode seq no validate failed");
                triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_SEQ_FAIL));
                break;
            case RESULT_SEND_FAILED:
                logger.d("request change scene mode seq no send failed");
                triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_SEQ_FAIL));
                break;
            default:
                triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_SEQ_FAIL));
                break;
        }


    }

    /**
     * The int argument is translated to the protobuf ActionStatusType before sending; the reply
     * then goes through onRspChangeSceneModeAction, which translates the returned status back with
     * getSceneActionStatus.
     */
    public void reqChangSceneModeActionStatus(long userId, long sceneModeId,int sceneActionType) {
        triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_STATUS_ING));
        // 0 stops the scene mode, any other value runs it
        SHBaseDefine.ActionStatusType statusType;
        // Case labels must be compile-time constants, so both DBConstant values are fixed ints. A
        // value matching neither constant takes the default branch and is sent as
        // ACTION_STATUS_TYPE_RUNNING.
        switch (sceneActionType){
            case DBConstant.ACTION_STATUS_TYPE_RUNNING:
                statusType=SHBaseDefine.ActionStatusType.ACTION_STATUS_TYPE_RUNNING;
                break;
            case DBConstant.ACTION_STATUS_TYPE_UNRUN:
                statusType=SHBaseDefine.ActionStatusType.ACTION_STATUS_TYPE_UNRUN;
                break;
            default:
                statusType=SHBaseDefine.ActionStatusType.ACTION_STATUS_TYPE_RUNNING;
                break;
        }
        logger.d("sceneMode#reqChangSceneModeActionStatus userId:" + userId + " sceneModeId:" + sceneModeId+" statusType:"+statusType);
        SHSceneMode.SHSceneModeActionReq sceneModeActionReq = SHSceneMode.SHSceneModeActionReq.newBuilder()
                .setUserId(userId).setSceneModeId(sceneModeId).setActionStatus(statusType).build();

        int sid = 15;
        int cid= 3853;

        imSocketManager.sendRequest(sceneModeActionReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHSceneMode.SHSceneModeActionRsp sceneModeActionRsp = SHSceneMode.SHSceneModeActionRsp.parseFrom((CodedInputStream)response);
                    onRspChangeSceneModeAction(sceneModeActionRsp);
                } catch (IOException e) {
                    triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_STATUS_FAIL));
                    logger.e("request change scene mode action status IOException,cause by %s", e.getCause());
                }
            }
            // As with the sequence request, a transport failure or timeout posts the NET_FAIL
            // event, distinct from the FAIL event used for parse errors and non-success results.
            @Override
            public void onFaild() {
                triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_STATUS_NET_FAIL));
                logger.e("request change scene mode action status onFaild");
            }
            @Override
            public void onTimeout() {
                triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_STATUS_NET_FAIL));
                logger.e("request change scene mode action status onTimeout");
            }
        });
    }

    /**
     * On success the event carries the scene mode id and status from the reply, the status
     * converted to a DBConstant int by getSceneActionStatus. That conversion throws
     * IllegalArgumentException for any other status; since that is not an IOException, the
     * listener's catch does not handle it, and no OK or FAIL event is posted for that reply.
     */
    private void onRspChangeSceneModeAction(SHSceneMode.SHSceneModeActionRsp sceneModeActionRsp) {
        logger.i("sceneMode#onRspChangeSceneModeAction sceneModeActionRsp: " + sceneModeActionRsp);
        if (sceneModeActionRsp == null) {
            logger.e("sceneMode#decode sceneModeActionRsp failed");
            triggerEvent(new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_STATUS_FAIL));
            return;
        }
        SHBaseDefine.ResultCode result = sceneModeActionRsp.getResultCode();
        logger.i("sceneMode#onRspChangeSceneModeAction code: " + result);
        switch (result) {
            case RESULT_SUCCESS:
                SHBaseDefine.ActionStatusType actionStatus = sceneModeActionRsp.getActionStatus();
                logger.d("request change scene mode action status success,actionStatus:" + actionStatus);
                SceneEvent sceneEvent = new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_STATUS_OK);
                sceneEvent.setSceneModeId(sceneModeActionRsp.getSceneModeId());
                sceneEvent.setSceneAction(getSceneActionStatus(sceneModeActionRsp.getActionStatus()));
                triggerEvent(sceneEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                // The three failure branches build separate but identical events; only the two
                // named codes are logged.
                SceneEvent sceneEventFaid = new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_STATUS_FAIL);
                triggerEvent(sceneEventFaid);
                logger.e("request change scene mode action status validate failed :%s", result);
                break;
            case RESULT_SEND_FAILED:
                SceneEvent sceneEventFaid2 = new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_STATUS_FAIL);
                triggerEvent(sceneEventFaid2);
                logger.e("request change scene mode action status send failed :%s", result);
                break;
            default:
                SceneEvent sceneEventFaid3 = new SceneEvent(SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_STATUS_FAIL);
                triggerEvent(sceneEventFaid3);
                break;

        }
    }

    // maps the protobuf action status to 1 (running) or 0 (not running)
    private int getSceneActionStatus(SHBaseDefine.ActionStatusType actionStatus) {
        // Only the two named statuses return; any other enum constant leaves the switch and
        // reaches the throw.
        switch (actionStatus){
            case ACTION_STATUS_TYPE_RUNNING:
                return DBConstant.ACTION_STATUS_TYPE_RUNNING;
            case ACTION_STATUS_TYPE_UNRUN:
                return DBConstant.ACTION_STATUS_TYPE_UNRUN;
        }
        throw new IllegalArgumentException("getSceneActionStatus is illegal,cause by "+actionStatus);
    }

    /**
     * Fetches one scene mode by id. GET_SCENE_MODE_INFO_ING is posted first; parse errors,
     * failures and timeouts each post GET_SCENE_MODE_INFO_FAIL, with no separate network-failure
     * event for this request.
     */
    public void reqGetSceneMode(long userId,long sceneId) {
        triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_INFO_ING));
        logger.d("SceneMode#reqGetSceneMode userId:" + userId+" sceneId:"+sceneId);
        SHSceneMode.SHSceneModeInfoGetReq sceneModeInfoGetReq = SHSceneMode.SHSceneModeInfoGetReq.newBuilder()
                .setUserId(userId).setSceneModeId(sceneId).build();

        int sid = 15;
        int cid= 3857;
        imSocketManager.sendRequest(sceneModeInfoGetReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHSceneMode.SHSceneModeInfoGetRsp shSceneModeInfoGetRsp = SHSceneMode.SHSceneModeInfoGetRsp.parseFrom((CodedInputStream)response);
                    onRspGetSceneMode(shSceneModeInfoGetRsp);
                } catch (IOException e) {
                    triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_INFO_FAIL));
                    logger.e("request get scene mode info IOException,cause by %s", e.getCause());
                }
            }
            @Override
            public void onFaild() {
                triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_INFO_FAIL));
                logger.e("request get scene mode info onFaild");
            }
            @Override
            public void onTimeout() {
                triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_INFO_FAIL));
                logger.e("request get scene mode info onTimeout");
            }
        });
    }

    /**
     * Unlike the other handlers, a null reply posts nothing, so GET_SCENE_MODE_INFO_ING stays the
     * last event for this request. The fetched entity is only posted, never added to the cached
     * list.
     */
    private void onRspGetSceneMode(SHSceneMode.SHSceneModeInfoGetRsp shSceneModeInfoGetRsp) {
        if (shSceneModeInfoGetRsp != null) {
            logger.d("SceneMode#onRspGetSceneMode result:" + shSceneModeInfoGetRsp.getResultCode());
            if (shSceneModeInfoGetRsp.getResultCode() != SHBaseDefine.ResultCode.RESULT_SUCCESS) {
                triggerEvent(new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_INFO_FAIL));
                return;
            }
            SceneEvent event = new SceneEvent(SceneEvent.Event.GET_SCENE_MODE_INFO_OK);
            // Any result but success posts GET_SCENE_MODE_INFO_FAIL. The entity is built
            // from whatever SceneModeInfo the response holds.
            SceneModeEntity en=ProtoBuf2JavaBean.getSceneModeEntity(shSceneModeInfoGetRsp.getSceneModeInfo());
            event.setSceneModeEntity(en);
            triggerEvent(event);
        }
    }

    /**
     * Entry point for changes the server pushes without a request from this client. The entity is
     * decoded before the switch, so it is built even for a change type outside the four handled
     * ones; such a type matches no case, so no event is posted and no acknowledgement is sent.
     */
    public void onDecodeSceneModeUpdateNotify(SHSceneMode.SHSceneModeUpdateNotify sceneModeUpdateNotify){
        long userId = sceneModeUpdateNotify.getUserId();
        SHBaseDefine.MemberChangeType changeType = sceneModeUpdateNotify.getChangeType();
        SceneModeEntity modeEntity = ProtoBuf2JavaBean.getSceneModeEntity(sceneModeUpdateNotify.getSceneModeInfo());
        logger.d("sceneModeMsg#onDecodeSceneModeUpdateNotify sceneModeId:" + modeEntity.getSceneModeId()+" changeType:"+changeType);
        switch (changeType) {
            case MEMBER_CHANGE_TYPE_EDIT:
                // An EDIT notification becomes MODIFY_SCENE_MODE_BY_SERVER_OK carrying the decoded
                // entity and the notification's result code as its protobuf number, followed by an
                // acknowledgement for that entity's id; the other three cases differ only in the
                // event chosen.
                serverUpdateSceneModeEvent(userId, modeEntity, SceneEvent.Event.MODIFY_SCENE_MODE_BY_SERVER_OK,sceneModeUpdateNotify.getResultCode().getNumber());
                break;
            case MEMBER_CHANGE_TYPE_ADD:
                serverUpdateSceneModeEvent(userId, modeEntity, SceneEvent.Event.CREATE_SCENE_MODE_BY_SERVER_OK,sceneModeUpdateNotify.getResultCode().getNumber());
                break;
            case MEMBER_CHANGE_TYPE_DEL:
                serverUpdateSceneModeEvent(userId, modeEntity, SceneEvent.Event.DELETE_SCENE_MODE_BY_SERVER_OK,sceneModeUpdateNotify.getResultCode().getNumber());
                break;
            case MEMBER_CHANGE_TYPE_ACT:
                serverUpdateSceneModeEvent(userId, modeEntity, SceneEvent.Event.CHANGE_SCENE_MODE_ACTION_BY_SERVER_OK,sceneModeUpdateNotify.getResultCode().getNumber());
                break;
        }
    }
    // posts the server-side change and acknowledges it to the server
    private void serverUpdateSceneModeEvent(long userId, SceneModeEntity modeEntity, SceneEvent.Event event,int resultCode) {
        // The success acknowledgement is sent inside the try, after the event is posted. Any
        // Exception raised in the try, including one from that acknowledgement call, leads to an
        // acknowledgement with RESULT_VALIDATE_FAILED for the same scene mode id.
        try {
            SceneEvent editEvent = new SceneEvent(event);
            editEvent.setSceneModeEntity(modeEntity);
            editEvent.setResultCode(resultCode);
            triggerEvent(editEvent);
            sendSceneModeUpdateNotifyAck(userId,modeEntity.getSceneModeId(),SHBaseDefine.ResultCode.RESULT_SUCCESS);
        } catch (Exception e) {
            sendSceneModeUpdateNotifyAck(userId,modeEntity.getSceneModeId(),SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }
    }
    /**
     * Reply to a server push, sent through the same sendRequest path as the requests. The outcome
     * is only logged: no event is posted and nothing is retried, so a lost acknowledgement shows
     * up only in the log.
     */
    private void sendSceneModeUpdateNotifyAck(long userId, long sceneModeId,SHBaseDefine.ResultCode code) {
        SHSceneMode.SHSceneModeUpdateNotifyAck sceneModeUpdateNotifyAck= SHSceneMode.SHSceneModeUpdateNotifyAck.newBuilder()
                .setUserId(userId).setSceneModeId(sceneModeId).setResultCode(code).build();
        int sid = 15;
        int cid= 3852;
        imSocketManager.sendRequest(sceneModeUpdateNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("response to server on scene mode update success");
            }

            @Override
            public void onFaild() {
                logger.e("response to server on scene mode update Faild");
            }

            @Override
            public void onTimeout() {
                logger.e("response to server on scene mode update Timeout");
            }
        });



    }
    public void onNormalLoginOk() {
    }

    public void onLocalLoginOk() {

    }

    /**
     * Returns the cached list object itself, not a copy: it is the object the next reset empties,
     * and the next successful list reply replaces it rather than updating it.
     */
    public List<SceneModeEntity> getSceneModeEntityList() {
        return sceneModeEntityList;
    }

    /**
     * Stores the reference as given; later list replies replace it, and reset clears that same
     * object in place.
     */
    public void setSceneModeEntityList(List<SceneModeEntity> sceneModeEntityList) {
        this.sceneModeEntityList = sceneModeEntityList;
    }
}
