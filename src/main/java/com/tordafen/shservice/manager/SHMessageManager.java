/*
 * Wraps the app-message requests for one user and room (listing messages, deleting messages,
 * loading the message config and saving it) and handles the server's applets-count notification,
 * all over the shared SHSocketManager. Each public request first posts an ING event, then builds a
 * protobuf request and sends it with a fixed sid and cid. A Packetlistener then parses the reply
 * and hands it to a private onRsp method, which maps the reply's result code to a SUCCESS or FAIL
 * event. Every event goes through triggerEvent, which records it in appMessageEvent and posts it
 * sticky on the default EventBus, so callers learn outcomes from events rather than from return
 * values.
 */
package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.AppMessageConfigEntity;
import com.tordafen.DB.entity.AppMessageEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHMessage;
import com.tordafen.protobuf.helper.Java2ProtoBuf;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.AppMessageEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SHMessageManager extends SHManager{
    /**
     * Created eagerly when the class loads, so instance() returns this same object on every call
     * without any locking.
     */
    private static SHMessageManager inst = new SHMessageManager();
    private Logger logger = Logger.getLogger(SHMessageManager.class);

    /**
     * Socket layer that every request and acknowledgement in this class is sent through; it is
     * fetched once, when this manager is constructed.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * Holds the last event passed to triggerEvent; it starts at NONE and reset puts it back to
     * NONE.
     */
    private AppMessageEvent appMessageEvent = new AppMessageEvent(AppMessageEvent.Event.NONE);

    public SHMessageManager() {
        logger.d("appMessage#creating SHMessageManager");
    }

    public static SHMessageManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
        // Only the recorded field is reset; the sticky event that EventBus already holds is left
        // in place.
        appMessageEvent = new AppMessageEvent(AppMessageEvent.Event.NONE);
    }

    /**
     * Single path for every state change: the event is recorded, then posted sticky, so EventBus
     * keeps the latest AppMessageEvent and delivers it to subscribers that register afterwards.
     */
    public void triggerEvent(AppMessageEvent event) {
        this.appMessageEvent = event;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 正常登陆
     */
    public void onNormalLoginOk() {

    }

    public void onLocalLoginOk() {

    }

    /**
     * request   get all app messages
     */
    public void reqAppMessageList(long userId, long roomId){
        // Posted before the request is even built, so subscribers see ING ahead of the SUCCESS or
        // FAIL that the callback posts later.
        triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_LIST_ING));
        logger.d("appMessage#reqAppMessageList userId:" + userId + " roomId:" + roomId);

        // packet sid,cid,pbBody
        SHMessage.SHNormalAppMessageListReq normalAppMessageListReq = SHMessage.SHNormalAppMessageListReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        // All five outgoing messages in this class use sid 3 and differ only in cid: 783 here, 785
        // for delete, 787 for get config, 789 for save config and 792 for the applets ack.
        int sid = 3;
        int cid = 783;
        // The reply arrives later through one of the three listener methods. Failure, timeout and
        // a parse error all end in GET_APP_MESSAGE_LIST_FAIL, so subscribers see the same event
        // for each and only the log line tells them apart.
        imSocketManager.sendRequest(normalAppMessageListReq,sid,cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The socket layer hands over the raw body as an Object, which is cast to
                    // CodedInputStream and parsed. A malformed body throws IOException, which is
                    // caught below.
                    SHMessage.SHNormalAppMessageListRsp appMessageListRsp = SHMessage.SHNormalAppMessageListRsp.parseFrom((CodedInputStream) response);
                    onRspAppMessageList(appMessageListRsp);
                }catch (IOException e){
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_LIST_FAIL));
                    logger.e("req app message list onException,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_LIST_FAIL));
                logger.e("req app message list onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_LIST_FAIL));
                logger.e("req app message list onTimeOut");
            }
        });
    }

    /**
     * Turns a decoded list reply into an event. On RESULT_SUCCESS every AppMessageInfo is
     * converted into an AppMessageEntity, while a null reply, RESULT_SEND_FAILED or
     * RESULT_VALIDATE_FAILED posts GET_APP_MESSAGE_LIST_FAIL.
     */
    private void onRspAppMessageList(SHMessage.SHNormalAppMessageListRsp appMessageListRsp) {
        logger.d("appMessage#onRspAppMessageList appMessageListRsp:" + appMessageListRsp);

        if (appMessageListRsp == null) {
            triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_LIST_FAIL));
            logger.e("appMessage#decode appMessageListRsp failed");
        } else {
            // The result code alone picks the branch; RESULT_SUCCESS is the only branch that reads
            // the message list out of the reply.
            SHBaseDefine.ResultCode code = appMessageListRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("req app message list success,app message list size:" + appMessageListRsp.getAppMsgInfoListCount());
                    List<SHBaseDefine.AppMessageInfo> appMsgInfoListList = appMessageListRsp.getAppMsgInfoListList();
                    List<AppMessageEntity> appMessageEntityList = new ArrayList<>();
                    // Example: a reply holding three AppMessageInfo entries yields a three-entity
                    // list in the same order. An empty reply still posts SUCCESS with an empty
                    // list, so an empty list means no messages, not an error.
                    for(SHBaseDefine.AppMessageInfo appMessageInfo : appMsgInfoListList){
                        AppMessageEntity appMessageEntity = ProtoBuf2JavaBean.getAppMessageEntity(appMessageInfo);
                        appMessageEntityList.add(appMessageEntity);
                    }
                    // The converted list travels on the event itself, so subscribers read the
                    // result from the event rather than from this manager.
                    AppMessageEvent event = new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_LIST_SUCCESS);
                    event.setAppMessageEntityList(appMessageEntityList);
                    triggerEvent(event);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_LIST_FAIL));
                    logger.e("req app message list send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_LIST_FAIL));
                    logger.e("req app message list validdate failed");
                    break;
            }
        }
    }

    /**
     * request delete message
     */
    public void reqDeleteMessage(long userId , long roomId , List<Long> appMsgIdList){
        // appMsgIdList must not be null, because the size() call in the next log line dereferences
        // it, and by then the ING event has already been posted.
        triggerEvent(new AppMessageEvent(AppMessageEvent.Event.DELETE_APP_MESAGE_ING));
        logger.d("appMessage#reqDeleteMessage userId:" + userId + " roomId:" + roomId + " msgCount:" + appMsgIdList.size());

        // All ids go out in a single request; addAllAppMsgIdList adds every id in the list, so an
        // empty list sends a request that carries no ids.
        SHMessage.SHDeleteAppMessageReq deleteAppMessageReq = SHMessage.SHDeleteAppMessageReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .addAllAppMsgIdList(appMsgIdList)
                .build();
        int sid = 3;
        int cid = 785;
        // Uses the same three-way callback as the list request, but every failure path here posts
        // DELETE_APP_MESAGE_FAIL.
        imSocketManager.sendRequest(deleteAppMessageReq,sid,cid,new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHMessage.SHDeleteAppMessageRsp deleteAppMessageRsp = SHMessage.SHDeleteAppMessageRsp.parseFrom((CodedInputStream) response);
                    onRspDeleteAppMessage(deleteAppMessageRsp);
                }catch (IOException e){
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.DELETE_APP_MESAGE_FAIL));
                    logger.e("req delete message onException,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new AppMessageEvent(AppMessageEvent.Event.DELETE_APP_MESAGE_FAIL));
                logger.e("req delete message onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new AppMessageEvent(AppMessageEvent.Event.DELETE_APP_MESAGE_FAIL));
                logger.e("req delete message onTimeout");
            }
        });
    }

    /**
     * Maps the delete reply's result code to an event. The success event carries no payload, not
     * even the deleted ids, so subscribers only learn that the request succeeded.
     */
    private void onRspDeleteAppMessage(SHMessage.SHDeleteAppMessageRsp deleteAppMessageRsp) {
        logger.d("appMessage#onRspDeleteAppMessage deleteAppMessageRsp:" + deleteAppMessageRsp);

        if (deleteAppMessageRsp == null) {
            triggerEvent(new AppMessageEvent(AppMessageEvent.Event.DELETE_APP_MESAGE_FAIL));
            logger.e("appMessage#decode deleteAppMessageRsp failed");
        } else {
            SHBaseDefine.ResultCode code = deleteAppMessageRsp.getResultCode();
            logger.d("appMessage#deleteAppMessage result code:" + code);

            switch (code) {
                case RESULT_SUCCESS:
                    AppMessageEvent event = new AppMessageEvent(AppMessageEvent.Event.DELETE_APP_MESAGE_SUCCESS);
                    triggerEvent(event);
                    logger.d("req delete message success!!");
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.DELETE_APP_MESAGE_FAIL));
                    logger.e("req delete message send failed!!");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.DELETE_APP_MESAGE_FAIL));
                    logger.e("req delete message validate failed!!");
                    break;
            }
        }
    }

    /**
     * request  get app message config
     */
    public void reqAppMessageConfig(long userId, long roomId){
        // As with the other requests, ING is posted before sending, and the callback then posts
        // either GET_APP_MESSAGE_CONFIG_SUCCESS or GET_APP_MESSAGE_CONFIG_FAIL.
        triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_CONFIG_ING));
        logger.d("appMessage#reqAppMessageConfig userId:" + userId + " roomId:" + roomId);

        // packet sid,cid,pbBody
        SHMessage.SHAppMessageGetConfigReq appMessageGetConfigReq = SHMessage.SHAppMessageGetConfigReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        int sid = 3;
        int cid = 787;
        imSocketManager.sendRequest(appMessageGetConfigReq,sid,cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHMessage.SHAppMessageGetConfigRsp appMessageGetConfigRsp = SHMessage.SHAppMessageGetConfigRsp.parseFrom((CodedInputStream) response);
                    onRspAppMessageConfig(appMessageGetConfigRsp);
                }catch (IOException e){
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_CONFIG_FAIL));
                    logger.e("req app message config onException,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_CONFIG_FAIL));
                logger.e("req app message config onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_CONFIG_FAIL));
                logger.e("req app message config onTimeOut");
            }
        });
    }

    /**
     * Applies the same null and result-code mapping to the config reply. On success the single
     * AppMessageConfigInfo is converted by ProtoBuf2JavaBean and attached to the event as an
     * AppMessageConfigEntity.
     */
    private void onRspAppMessageConfig(SHMessage.SHAppMessageGetConfigRsp appMessageGetConfigRsp) {
        logger.d("appMessage#onRspAppMessageConfig appMessageGetConfigRsp:" + appMessageGetConfigRsp);

        if (appMessageGetConfigRsp == null) {
            triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_CONFIG_FAIL));
            logger.e("appMessage#decode appMessageGetConfigRsp failed");
        } else {
            SHBaseDefine.ResultCode code = appMessageGetConfigRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:

                    logger.d("req app message config success,appMessageConfig:" + appMessageGetConfigRsp.getAppMsgConfigInfo());
                    SHBaseDefine.AppMessageConfigInfo appMsgConfigInfo = appMessageGetConfigRsp.getAppMsgConfigInfo();
                    AppMessageConfigEntity appMessageConfigEntity = ProtoBuf2JavaBean.getAppMessageConfigEntity(appMsgConfigInfo);
                    AppMessageEvent event = new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_CONFIG_SUCCESS);
                    event.setAppMessageConfigEntity(appMessageConfigEntity);
                    triggerEvent(event);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_CONFIG_FAIL));
                    logger.e("req app message config send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.GET_APP_MESSAGE_CONFIG_FAIL));
                    logger.e("req app message config validdate failed");
                    break;
            }
        }
    }

    /**
     * request         save app message config
     */
    public void saveAppMessageConfig(long userId, long roomId , AppMessageConfigEntity messageConfigEntity){
        triggerEvent(new AppMessageEvent(AppMessageEvent.Event.SAVE_APP_MESSAGE_CONFIG_ING));
        // The entity is turned into its protobuf form by Java2ProtoBuf while the request is being
        // built, so the values sent are the ones it holds at the moment of this call.
        logger.d("appMessage#saveAppMessageConfig userId:" + userId + " roomId:" + roomId + " messageConfigEntity:" + messageConfigEntity);

        // packet sid,cid,pbBody
        SHMessage.SHAppMessageSaveConfigReq appMessageSaveConfigReq = SHMessage.SHAppMessageSaveConfigReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setAppMsgConfigInfo(Java2ProtoBuf.getAppMessageConfigInfo(messageConfigEntity))
                .build();
        int sid = 3;
        int cid = 789;
        // A save failure, timeout or parse error posts SAVE_APP_MESSAGE_CONFIG_FAIL, and
        // subscribers receive the same event whatever the cause was.
        imSocketManager.sendRequest(appMessageSaveConfigReq,sid,cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHMessage.SHAppMessageSaveConfigRsp appMessageSaveConfigRsp = SHMessage.SHAppMessageSaveConfigRsp.parseFrom((CodedInputStream) response);
                    onRspSaveAppMessageConfig(appMessageSaveConfigRsp);
                }catch (IOException e){
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.SAVE_APP_MESSAGE_CONFIG_FAIL));
                    logger.e("save app message config onException,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new AppMessageEvent(AppMessageEvent.Event.SAVE_APP_MESSAGE_CONFIG_FAIL));
                logger.e("save app message config onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new AppMessageEvent(AppMessageEvent.Event.SAVE_APP_MESSAGE_CONFIG_FAIL));
                logger.e("save app message config onTimeOut");
            }
        });
    }



    /**
     * On success this logs the user id from the reply and posts SAVE_APP_MESSAGE_CONFIG_SUCCESS
     * with no payload. A null reply, RESULT_SEND_FAILED and RESULT_VALIDATE_FAILED each post
     * SAVE_APP_MESSAGE_CONFIG_FAIL.
     */
    private void onRspSaveAppMessageConfig(SHMessage.SHAppMessageSaveConfigRsp appMessageSaveConfigRsp) {
        logger.d("appMessage#onRspSaveAppMessageConfig appMessageSaveConfigRsp:" + appMessageSaveConfigRsp);
        if (appMessageSaveConfigRsp == null) {
            triggerEvent(new AppMessageEvent(AppMessageEvent.Event.SAVE_APP_MESSAGE_CONFIG_FAIL));
            logger.e("appMessage#decode appMessageSaveConfigRsp failed");
        } else {
            SHBaseDefine.ResultCode code = appMessageSaveConfigRsp.getResultCode();

            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("save app message config success,userId:" + appMessageSaveConfigRsp.getUserId());
                    AppMessageEvent event = new AppMessageEvent(AppMessageEvent.Event.SAVE_APP_MESSAGE_CONFIG_SUCCESS);
                    triggerEvent(event);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.SAVE_APP_MESSAGE_CONFIG_FAIL));
                    logger.e("save app message config send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new AppMessageEvent(AppMessageEvent.Event.SAVE_APP_MESSAGE_CONFIG_FAIL));
                    logger.e("save app message config validdate failed");
                    break;
            }
        }
    }

    /**
     * Handles an applets-count notification that the caller has already decoded and answers it
     * with an acknowledgement. A null notification is only logged and gets no ack, since there is
     * no user or room id to put in one.
     */
    public void onDecodeAppletsCountNotify(SHMessage.SHAppMessageAppletsCountNotify appMessageAppletsCountNotify) {
        if(appMessageAppletsCountNotify == null){
            logger.e("Message# decode appMessageAppletsCountNotify failed,caused by NULL");
        }else {
            SHBaseDefine.ResultCode code = appMessageAppletsCountNotify.getResultCode();
            logger.d("message# decode appMessageAppletsCountNotify, result code:" + code);
            // Only a notification with RESULT_SUCCESS reaches subscribers. For example, share id
            // 12 with a count of 5 sets both values on a MESSAGE_APPLETS_COUNT_CHANGE event before
            // it is posted.
            if(code == SHBaseDefine.ResultCode.RESULT_SUCCESS) {
                long shareId = appMessageAppletsCountNotify.getShareId();
                long appletsCount = appMessageAppletsCountNotify.getAppletsCount();

                AppMessageEvent event = new AppMessageEvent(AppMessageEvent.Event.MESSAGE_APPLETS_COUNT_CHANGE);
                event.setAppletsCount(appletsCount);
                event.setAppletsShareId(shareId);
                // The event is posted before the ack is sent, so subscribers get the new count
                // even if the ack later fails or times out.
                triggerEvent(event);

                // response success
                onAppletsCountNotifyAck(appMessageAppletsCountNotify.getUserId(),
                        appMessageAppletsCountNotify.getRoomId(),
                        SHBaseDefine.ResultCode.RESULT_SUCCESS);
            }else{
                // Any code other than RESULT_SUCCESS is acknowledged as RESULT_VALIDATE_FAILED,
                // whatever the incoming code was, and no event is posted for it.
                onAppletsCountNotifyAck(appMessageAppletsCountNotify.getUserId(),
                        appMessageAppletsCountNotify.getRoomId(),
                        SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
            }
        }
    }

    /**
     * Sends the acknowledgement for an applets-count notification, echoing the notification's user
     * and room ids together with the result code chosen by the caller.
     */
    private void onAppletsCountNotifyAck(long userId, long roomId, SHBaseDefine.ResultCode resultCode) {
        logger.d("message#onAppletsCountNotifyAck userId:" + userId + " roomId:" + roomId + " resultCode:" + resultCode);

        // packet sid,cid,pbBody
        SHMessage.SHAppMessageAppletsCountNotifyAck appletsCountNotifyAck = SHMessage.SHAppMessageAppletsCountNotifyAck.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setResultCode(resultCode)
                .build();
        int sid = 3;
        int cid = 792;
        // This listener only logs. A failed or timed-out ack posts no event and is not sent again
        // here, so the count already posted to subscribers stays as it is.
        imSocketManager.sendRequest(appletsCountNotifyAck,sid,cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onAppletsCountNotifyAck# response to server success!");
            }

            @Override
            public void onFaild() {
                logger.e("onAppletsCountNotifyAck# response to server onFaild!");
            }

            @Override
            public void onTimeout() {
                logger.e("onAppletsCountNotifyAck# response to server onTimeout!");
            }
        });
    }
}
