/*
 * Sends the app's local-server requests over a shared socket manager and reports each result as a
 * GatewayEvent. The requests cover bridging a gateway onto Wi-Fi, setting and reading the zigbee
 * join permission, binding a cloud user, changing the bridge permission, changing a local user's
 * password and adding a suit. Each req method first posts an in-progress event and builds a
 * protobuf request. It then sends the request through SHSocketManager with a fixed sid/cid pair
 * and a Packetlistener. On success the listener parses the reply from a CodedInputStream and hands
 * it to a matching onRsp method, which turns the result code into a success or failure event.
 * Every event passes through triggerEvent, which records it and posts it sticky on the default
 * EventBus. Two incoming messages, cloud-user validation data and QR-code parse results, are
 * decoded by public methods that post an event and then send an ACK request back.
 */
package com.tordafen.shservice.manager;

import android.content.Context;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.AppToGatewaySyncDataEntity;
import com.tordafen.DB.entity.GatewayEntity;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHLocalServer;
import com.tordafen.protobuf.helper.Java2ProtoBuf;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 局域服务管理,包括网关桥接,zigbee接入开关和绑定云端用户等操作
 */
public class SHLocalServerManager extends SHManager {

    /**
     * Static, so it is shared by every instance; the constructor overwrites it each time an
     * instance is built.
     */
    private static Context context;
    /**
     * Eager singleton, created once when the class is initialised. instance() returns this object
     * even if other instances are later made through the public constructor.
     */
    private static SHLocalServerManager inst = new SHLocalServerManager(context);
    private Logger logger = Logger.getLogger(SHLocalServerManager.class);

    /**
     * Every request in this class goes out through this one socket manager, taken from its own
     * singleton when this object is constructed.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    //当前的网关状态
    private GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.NONE);

    /**
     * 构造方法
     *
     * @param mcontext 上下文对象
     */
    public SHLocalServerManager(Context mcontext) {
        // Writes the static field, so building any instance changes the context seen by all of
        // them.
        this.context = mcontext;
        logger.d("localServer#creating SHLocalServerManager");
    }

    /**
     * 获取本类的实例对象
     *
     * @return 本类的实例对象
     */
    public static SHLocalServerManager instance() {
        // The field is already set during class initialisation, so there is no lazy creation step
        // here.
        return inst;
    }

    /**
     * No start-up work is needed; all work begins when a req method is called or an incoming
     * message is decoded.
     */
    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
        // Only the in-memory state goes back to NONE. Nothing is posted, so the last sticky event
        // already held by EventBus is still delivered to subscribers that register later.
        gatewayEvent = new GatewayEvent(GatewayEvent.Event.NONE);
    }

    //网关实体
    private GatewayEntity gatewayEntity;

    /**
     * 处理网关事件
     *
     * @param event 网关触发的事件
     */
    public void triggerEvent(GatewayEvent event) {
        // The state is recorded before posting. postSticky delivers the event to current
        // subscribers and also keeps it as the latest sticky event of its class. Every event here
        // is a GatewayEvent, so each post replaces the previous sticky one, and a late sticky
        // subscriber sees only the newest outcome.
        gatewayEvent = event;
        //发送一个粘性事件
        EventBus.getDefault().postSticky(event);
    }


    /**
     * 请求桥接网关
     * @param userId 用户ID
     * @param roomId 房间ID
     * @param ssid WIFI名字
     * @param pwd WIFI密码
     * @param appToGatewaySyncDataEntity 需要同步到网关的数据
     */
    public void reqBridgeGWtoNet(long userId, long roomId, String ssid, String pwd, AppToGatewaySyncDataEntity appToGatewaySyncDataEntity) {
        //此时处于正在桥接网关状态
        triggerEvent(new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_ING));
        // The in-progress event is posted before the request is built, so subscribers learn of the
        // attempt even if building or sending throws.
        logger.d("gateway#reqBridgeGWtoNet userId:" + userId + " roomId:" + roomId + " ssid:" + ssid + " appToGatewaySyncDataEntity:" + appToGatewaySyncDataEntity);
        //生成请求桥接网关

        SHLocalServer.SHGatewayBridgeConnectionReq.Builder builder = SHLocalServer.SHGatewayBridgeConnectionReq.newBuilder().setUserId(userId)
                .setSsid(ssid)
                .setPwd(pwd);
        // The room is optional here. For example, roomId 0 or -1 skips setRoomId and leaves the
        // field at its protobuf default, while roomId 5 sets it. The other permit requests always
        // set the room.
        if (roomId > 0) {
            builder.setRoomId(roomId);
        }
        // Sync data is optional. When it is present, Java2ProtoBuf converts the entity into its
        // protobuf form before it is attached.
        if (appToGatewaySyncDataEntity != null) {
            builder.setSynData(Java2ProtoBuf.getAppToGatewaySynDataInfo(appToGatewaySyncDataEntity));
        }
        SHLocalServer.SHGatewayBridgeConnectionReq gatewayBridgeConnectionReq = builder.build();

        // The sid/cid pair goes to sendRequest unchanged along with the message. Every request in
        // this class uses sid 17, and each operation has its own cid.
        int sid = 17;
        int cid = 4353;

        // The outcome comes back only through the listener's three callbacks. This method posts no
        // result event itself.
        imSocketManager.sendRequest(gatewayBridgeConnectionReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The response object is cast to CodedInputStream and parsed. A malformed
                    // stream throws IOException, which posts BRIDGE_GATEWAY_RESPONSE_ERROR; that
                    // event is distinct from the FAIL event used for transport or server failures.
                    SHLocalServer.SHGatewayBridgeConnectionRsp gatewayBridgeConnectionRsp = SHLocalServer.SHGatewayBridgeConnectionRsp.parseFrom((CodedInputStream) response);
                    onRspGatewayBridgeConn(gatewayBridgeConnectionRsp);
                } catch (IOException e) {
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_RESPONSE_ERROR));
                    // Only the exception's cause is logged, and it may be null when the
                    // IOException was raised without one.
                    logger.e("bridge gateway IOException, caused by:%s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                // A transport failure posts the same FAIL event as a server-side send or validate
                // failure, so subscribers cannot tell these apart.
                triggerEvent(new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_FAIL));
                logger.e("bridge gateway onFaild");
            }

            @Override
            public void onTimeout() {
                // Bridging reports a timeout as its own event, unlike the zigbee permit requests,
                // which fold timeouts into FAIL.
                triggerEvent(new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_TIMEOUT));
                logger.e("bridge gateway onTimeout");
            }
        });
    }

    /**
     * 处理服务端发送的请求桥接网关的结果
     *
     * @param gatewayBridgeConnectionRsp
     */
    private void onRspGatewayBridgeConn(SHLocalServer.SHGatewayBridgeConnectionRsp gatewayBridgeConnectionRsp) {
        // A null response is reported as a response error, the same event as a parse exception.
        if (gatewayBridgeConnectionRsp == null) {
            triggerEvent(new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_RESPONSE_ERROR));
            logger.e("gateway#decode gatewayBridgeConnectionRsp on failed, caused by:%s", "null");
        } else {
            SHBaseDefine.ResultCode code = gatewayBridgeConnectionRsp.getResultCode();
            logger.d("gateway#decode gatewayBridgeConnectionRsp code:" + code);
            // Only these three result codes post an event. Any other code falls to default and
            // posts nothing, so the last event posted stays BRIDGE_GATEWAY_ING.
            switch (code) {
                case RESULT_SUCCESS:
                    //获取网关的mac
                    String gatewayMac = gatewayBridgeConnectionRsp.getGatewayMac();
                    logger.d("bridge gateway success,gatewayMac:" + gatewayMac);
                    // The gateway MAC from the response is attached to the success event. It is
                    // the only data this handler passes on to subscribers.
                    GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_SUCCESS);
                    //将网关的mac封装在事件参数中,供APP实用
                    gatewayEvent.setGatewayMac(gatewayMac);
                    triggerEvent(gatewayEvent);
                    break;
                // SEND_FAILED and VALIDATE_FAILED post the same FAIL event; only the log line
                // shows which one occurred.
                case RESULT_SEND_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_FAIL));
                    logger.e("bridge gateway send failed,gatewayMac:" + gatewayBridgeConnectionRsp.getGatewayMac());
                    break;
                // The gateway MAC is still read on failure, but only for the log; no MAC is
                // attached to the failure event.
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_FAIL));
                    logger.e("bridge gateway validate failed,gatewayMac:" + gatewayBridgeConnectionRsp.getGatewayMac());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 设置网关的zigbee允许接入开关
     *
     * @param userId 用户ID
     * @param roomId 房间ID
     * @param permit 开关状态
     */
    public void reqSetAssociateZigbeePermit(long userId, long roomId, int permit) {
        // Marks the permit change as in progress before the request is sent.
        triggerEvent(new GatewayEvent(GatewayEvent.Event.SET_ZIGBEE_PERMIT_IMG));
        // Unlike the bridge request, userId, roomId and permit are all set unconditionally. The
        // int permit is passed through as given.
        SHLocalServer.SHAssociatePermitReq associatePermitReq = SHLocalServer.SHAssociatePermitReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setPermit(permit)
                .build();

        // Same sid as the other requests, with this operation's own cid.
        int sid = 17;
        int cid = 4367;

        // Results come back only through the listener below, and each of its paths posts one
        // permit event.
        imSocketManager.sendRequest(associatePermitReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The bytes are parsed the same way as the bridge reply; a parse failure is
                    // folded into the general FAIL event.
                    SHLocalServer.SHAssociatePermitRsp associatePermitRsp = SHLocalServer.SHAssociatePermitRsp.parseFrom((CodedInputStream) response);
                    onRspAssociatePermit(associatePermitRsp);
                } catch (IOException e) {
                    // Parse errors, transport failures and timeouts all post
                    // SET_ZIGBEE_PERMIT_FAIL. Setting the permit has no separate timeout or
                    // response-error event.
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.SET_ZIGBEE_PERMIT_FAIL));
                    logger.e("gateway# request zigbee permit response Exception,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.SET_ZIGBEE_PERMIT_FAIL));
                logger.e("gateway# request zigbee permit onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.SET_ZIGBEE_PERMIT_FAIL));
                logger.e("gateway# request zigbee permit onTimeout");
            }
        });
    }

    /**
     * 网关返回设置zigbee的解包处理
     */
    private void onRspAssociatePermit(SHLocalServer.SHAssociatePermitRsp associatePermitRsp) {
        // A null response posts the same failure event as a transport error.
        if (associatePermitRsp == null) {
            triggerEvent(new GatewayEvent(GatewayEvent.Event.SET_ZIGBEE_PERMIT_FAIL));
            logger.e("Zigbee permit# decode associatePermitRsp failed");
        } else {
            SHBaseDefine.ResultCode code = associatePermitRsp.getResultCode();
            logger.d("gateway# decode associatePermitRsp, code:" + code);
            // Only the three listed codes post an event. Any other code leaves subscribers on the
            // in-progress event.
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("gateway# decode getAssociatePermitStaRsp success! userId:" + associatePermitRsp.getUserId());
                    // The success event carries no permit value. The current state is read with
                    // reqGetAssociatePermitSta, whose success event does carry it.
                    GatewayEvent event = new GatewayEvent(GatewayEvent.Event.SET_ZIGBEE_PERMIT_SUCCESS);
                    triggerEvent(event);
                    break;
                // Both server-side failure codes end in the same FAIL event; only the log differs.
                case RESULT_SEND_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.SET_ZIGBEE_PERMIT_FAIL));
                    logger.e("gateway# decode associatePermitRsp send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.SET_ZIGBEE_PERMIT_FAIL));
                    logger.e("gateway# decode getAssociatePermitStaRsp validate failed");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 发送获取zigbee的允许接入开关状态
     *
     * @param userId 用户ID
     * @param roomId 房间ID
     */
    public void reqGetAssociatePermitSta(long userId, long roomId) {
        // Posts the in-progress event for reading the permit state before the request goes out.
        triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_ZIGBEE_PERMIT_STATE_ING));
        SHLocalServer.SHGetAssociatePermitStaReq getAssociatePerimtStaReq = SHLocalServer.SHGetAssociatePermitStaReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();

        // The sid is shared, and this cid is the one used for reading the permit state.
        int sid = 17;
        int cid = 4369;
        // Failures on this path post GET_ZIGBEE_PERMIT_STATE_FAIL rather than the set-permit
        // failure event. The log lines are the same as the set path's, so only the event type
        // tells the two apart.
        imSocketManager.sendRequest(getAssociatePerimtStaReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Parses the reply as SHGetAssociatePermitStaRsp before passing it to the
                    // handler.
                    SHLocalServer.SHGetAssociatePermitStaRsp getAssociatePermitStaRsp = SHLocalServer.SHGetAssociatePermitStaRsp.parseFrom((CodedInputStream) response);
                    onRspGetAssociatePerimtSta(getAssociatePermitStaRsp);
                } catch (IOException e) {
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_ZIGBEE_PERMIT_STATE_FAIL));
                    logger.e("gateway# request zigbee permit response Exception,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_ZIGBEE_PERMIT_STATE_FAIL));
                logger.e("gateway# request zigbee permit onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_ZIGBEE_PERMIT_STATE_FAIL));
                logger.e("gateway# request zigbee permit onTimeout");
            }
        });

    }


    /**
     * 服务返回查询zigbee的允许接入开关状态
     *
     * @param getAssociatePermitStaRsp 服务返回的zigbee开关状态解包
     */
    private void onRspGetAssociatePerimtSta(SHLocalServer.SHGetAssociatePermitStaRsp getAssociatePermitStaRsp) {
        // A null reply is treated like any other failure of this query.
        if (getAssociatePermitStaRsp == null) {
            triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_ZIGBEE_PERMIT_STATE_FAIL));
            logger.e("Zigbee permit# decode getAssociatePermitStaRsp failed");
        } else {
            SHBaseDefine.ResultCode code = getAssociatePermitStaRsp.getResultCode();
            logger.d("gateway# decode getAssociatePermitStaRsp, code:" + code);
            // Unlisted codes post nothing, leaving GET_ZIGBEE_PERMIT_STATE_ING as the last event.
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("gateway# decode getAssociatePermitStaRsp success! userId:" + getAssociatePermitStaRsp.getUserId());
                    GatewayEvent event = new GatewayEvent(GatewayEvent.Event.GET_ZIGBEE_PERMIT_STATE_SUCCESS);
                    // The permit state is cast to int and stored on the success event. This is the
                    // only place in the class that reports the permit value to subscribers.
                    event.setPermitState((int) getAssociatePermitStaRsp.getPermitSta());
                    triggerEvent(event);
                    break;
                // Server-reported send and validate failures post the same event, logged
                // separately.
                case RESULT_SEND_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_ZIGBEE_PERMIT_STATE_FAIL));
                    logger.e("gateway# decode getAssociatePermitStaRsp send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_ZIGBEE_PERMIT_STATE_FAIL));
                    logger.e("gateway# decode getAssociatePermitStaRsp validate failed");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 服务返回查询绑定用户信息
     *
     * @param checkCloudUserValidData
     */
    public void checkCloudUserValidData(SHLocalServer.SHCheckCloudUserValidData checkCloudUserValidData) {
        // Decodes an incoming validation message rather than a reply to a request sent here. A
        // null message posts BIND_CLOUD_USER_FAIL and sends no ACK; every non-null message is
        // ACKed exactly once.
        if (checkCloudUserValidData == null) {
            logger.e("decoe checkCloudUserValidData Failed, caused by NULL");
            triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_FAIL));
        } else {
            SHBaseDefine.ResultCode code = checkCloudUserValidData.getResultCode();
            // Only RESULT_SUCCESS counts as bound. Any other code, including SEND_FAILED, is
            // handled as a failure and acknowledged with RESULT_VALIDATE_FAILED.
            if (code == SHBaseDefine.ResultCode.RESULT_SUCCESS) {
                logger.d("decode checkCloudUserValidData SUCCESS!");
                // The success event carries the username and password from the message, so
                // subscribers receive the bound credentials.
                GatewayEvent event = new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_SUCESS);
                event.setNewUserName(checkCloudUserValidData.getUsername());
                event.setNewPassword(checkCloudUserValidData.getPassword());
                // The event is posted before the ACK is sent, so subscribers see the outcome
                // whatever happens to the ACK.
                triggerEvent(event);
                //绑定云端用户成功,发送ACK
                onCheckCloudUserValidAck(checkCloudUserValidData.getUserId(), checkCloudUserValidData.getUsername(), checkCloudUserValidData.getPassword(), SHBaseDefine.ResultCode.RESULT_SUCCESS);
            } else {
                // The failure ACK still echoes the message's userId, username and password; only
                // the result code changes.
                logger.e("checkCloudUserValidData says binded failed, result code:" + code);
                triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_FAIL));
                //绑定云端用户失败,发送ACK
                onCheckCloudUserValidAck(checkCloudUserValidData.getUserId(), checkCloudUserValidData.getUsername(), checkCloudUserValidData.getPassword(), SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
            }
        }
    }

    /**
     * 返回服务端,已受到了绑定用户信息请求
     *
     * @param userId       用户ID
     * @param userName     用户名
     * @param password     密码
     * @param resultCode   结果返回码
     */
    public void onCheckCloudUserValidAck(long userId, String userName, String password, SHBaseDefine.ResultCode resultCode) {
        // The ACK reuses the SHCheckCloudUserValidData message type, echoing every field together
        // with the chosen result code.
        SHLocalServer.SHCheckCloudUserValidData checkCloudUserValidDataReq = SHLocalServer.SHCheckCloudUserValidData.newBuilder()
                .setUserId(userId)
                .setUsername(userName)
                .setPassword(password)
                .setResultCode(resultCode)
                .build();

        // The ACK goes out with sid 17 and its own cid, like a normal request.
        int sid = 17;
        int cid = 4372;

        // The ACK's outcome is only logged. No GatewayEvent is posted for it, so subscribers never
        // learn whether it reached the server.
        imSocketManager.sendRequest(checkCloudUserValidDataReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                // The response object is not parsed here, since nothing from the ACK's reply is
                // used.
                logger.d("gateway# decode checkCloudUserValidDataReq send success");
            }

            @Override
            public void onFaild() {
                logger.e("gateway# decode checkCloudUserValidDataReq send fail");
            }

            @Override
            public void onTimeout() {
                logger.e("gateway# decode checkCloudUserValidDataReq send onOutTime");
            }
        });
    }

    /**
     * Marked deprecated, yet it still sends a complete request and posts the full set of suit
     * events.
     */
    @Deprecated
    /**
     * 请求添加新的套件到网关
     * @param userId 用户ID
     * @param deviceQrc 设备识别码
     * @param roomId 添加的房间ID
     */
    public void reqGatewayAddNewSuit(long userId, String deviceQrc, long roomId) {
        //正在请求添加新套件到网关
        triggerEvent(new GatewayEvent(GatewayEvent.Event.ADD_NEW_SUIT_TO_GATEWAY_ING));
        // deviceQrc is placed in the request as it is; no check on the string is made here.
        SHLocalServer.SHGatewayAddNewSuitReq gatewayAddNewSuitReq = SHLocalServer.SHGatewayAddNewSuitReq.newBuilder()
                .setUserId(userId)
                .setDeviceQrc(deviceQrc)
                .setRoomId(roomId)
                .build();

        // This operation uses sid 17 with cid 4355.
        int sid = 17;
        int cid = 4355;

        imSocketManager.sendRequest(gatewayAddNewSuitReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The reply is parsed as SHGatewayAddNewSuitRsp; a malformed stream ends in
                    // ADD_NEW_SUIT_TO_GATEWAY_FAIL.
                    SHLocalServer.SHGatewayAddNewSuitRsp gatewayAddNewSuitRsp = SHLocalServer.SHGatewayAddNewSuitRsp.parseFrom((CodedInputStream) response);
                    onRspGatewayAddNewSuit(gatewayAddNewSuitRsp);
                } catch (IOException e) {
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.ADD_NEW_SUIT_TO_GATEWAY_FAIL));
                    logger.e("gateway# request gateway add new suit on parse response Exception,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.ADD_NEW_SUIT_TO_GATEWAY_FAIL));
                logger.e("gateway# request gateway add new suit onFaild");
            }

            @Override
            public void onTimeout() {
                // Adding a suit has a separate timeout event, like bridging and the permission
                // change.
                triggerEvent(new GatewayEvent(GatewayEvent.Event.ADD_NEW_SUIT_TO_GATEWAY_TIMEOUT));
                logger.e("gateway# request gateway add new suit onTimeout");
            }
        });
    }

    @Deprecated
    /**
     * 服务返回的新的套件添加到网关结果解包
     */
    private void onRspGatewayAddNewSuit(SHLocalServer.SHGatewayAddNewSuitRsp gatewayAddNewSuitRsp) {
        // A null response posts the same FAIL event as a parse or transport failure.
        if (gatewayAddNewSuitRsp == null) {
            triggerEvent(new GatewayEvent(GatewayEvent.Event.ADD_NEW_SUIT_TO_GATEWAY_FAIL));
            logger.e("gateway# decode gatewayAddNewSuitRsp failed");
        } else {
            SHBaseDefine.ResultCode code = gatewayAddNewSuitRsp.getResultCode();
            logger.d("gateway# decode gatewayAddNewSuitRsp, code:" + code);
            // Only the three listed codes post an event; any other code leaves
            // ADD_NEW_SUIT_TO_GATEWAY_ING as the last event.
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("gateway# decode gatewayAddNewSuitRsp success! userId:" + gatewayAddNewSuitRsp.getUserId());
                    // The success event carries no data; the userId in the response is only
                    // logged.
                    GatewayEvent event = new GatewayEvent(GatewayEvent.Event.ADD_NEW_SUIT_TO_GATEWAY_SUCCESS);
                    triggerEvent(event);
                    break;
                // SEND_FAILED and VALIDATE_FAILED share one failure event and differ only in the
                // log.
                case RESULT_SEND_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.ADD_NEW_SUIT_TO_GATEWAY_FAIL));
                    logger.e("gateway# decode gatewayAddNewSuitR send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.ADD_NEW_SUIT_TO_GATEWAY_FAIL));
                    logger.e("gateway# decode gatewayAddNewSuitR validate failed");
                    break;
                default:
                    break;
            }
        }
    }

    @Deprecated
    /**
     * 更改网关桥接权限请求,禁止或允许
     * @param userId 本地用户ID
     * @param roomId 房间ID
     * @param permission 打开或关闭桥接
     */
    public void reqChangeGatewayBridgePermission(long userId, long roomId, final int permission) {
        // The in-progress event is posted before the permission is mapped or the request is built.
        triggerEvent(new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_BRIDGE_PERMISSION_ING));
        //权限变量定义
        SHBaseDefine.GatewayPermissionEnum gatewayPermission = null;
        // Maps the int constants from DBConstant to the protobuf enum. Only
        // GATEWAY_PERMISSION_DENIED and GATEWAY_PERMISSION_ALLOW are mapped; any other int leaves
        // gatewayPermission null.
        switch (permission) {
            case DBConstant.GATEWAY_PERMISSION_DENIED:
                gatewayPermission = SHBaseDefine.GatewayPermissionEnum.GATEWAY_PERMISSION_DENIED;
                break;
            case DBConstant.GATEWAY_PERMISSION_ALLOW:
                gatewayPermission = SHBaseDefine.GatewayPermissionEnum.GATEWAY_PERMISSION_ALLOW;
                break;
            default:
                break;
        }
        // The log shows the mapped enum value rather than the raw int.
        logger.d("gateway# change gateway bridge permission. userId:" + userId + " roomId:" + roomId + " permission:" + gatewayPermission);
        SHLocalServer.SHGatewayBridgeOnOffReq gatewayBridgeOnOffReq = SHLocalServer.SHGatewayBridgeOnOffReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setPermission(gatewayPermission)
                .build();

        // This operation uses sid 17 with cid 4357.
        int sid = 17;
        int cid = 4357;

        imSocketManager.sendRequest(gatewayBridgeOnOffReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Parses the bridge on/off reply before handing it on together with the
                    // requested permission.
                    SHLocalServer.SHGatewayBridgeOnOffRsp gatewayBridgeOnOffRsp = SHLocalServer.SHGatewayBridgeOnOffRsp.parseFrom((CodedInputStream) response);
                    // The requested int permission is passed into the handler so every outcome
                    // event can carry it.
                    onRspChangeGatewayBridgePermission(gatewayBridgeOnOffRsp, permission);
                } catch (IOException e) {
                    // Every outcome of this request, including parse errors, carries the requested
                    // permission. Subscribers can therefore tell which change failed, for example
                    // that ALLOW was asked for and did not apply.
                    GatewayEvent exceptionEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_BRIDGE_PERMISSION_FAIL);
                    exceptionEvent.setPermission(permission);
                    triggerEvent(exceptionEvent);
                    logger.e("gateway# change gateway bridge permission IOException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                // A transport failure is tagged with the requested permission, like every other
                // outcome of this request.
                GatewayEvent netExceptionEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_BRIDGE_PERMISSION_FAIL);
                netExceptionEvent.setPermission(permission);
                triggerEvent(netExceptionEvent);
                logger.e("gateway# change gateway bridge permission onFaild");
            }

            @Override
            public void onTimeout() {
                // The timeout gets its own event type, and it still carries the requested
                // permission.
                GatewayEvent timeOutEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_BRIDGE_PERMISSION_TIMEOUT);
                timeOutEvent.setPermission(permission);
                triggerEvent(timeOutEvent);
                logger.e("gateway# change gateway bridge permission onTimeout");
            }
        });
    }

    @Deprecated
    /**
     * 网关返回处理,改变网关桥接权限请求的响应结果解包
     * @param gatewayBridgeOnOffRsp 网关改变权限的响应结果
     * @param permission 打开或关闭桥接
     */
    private void onRspChangeGatewayBridgePermission(SHLocalServer.SHGatewayBridgeOnOffRsp gatewayBridgeOnOffRsp, int permission) {
        // A null reply is turned into a FAIL event that still carries the requested permission.
        if (gatewayBridgeOnOffRsp == null) {
            GatewayEvent decodeFailEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_BRIDGE_PERMISSION_FAIL);
            decodeFailEvent.setPermission(permission);
            triggerEvent(decodeFailEvent);
            logger.e("gateway#decode gatewayBridgeOnOffRsp failed");
        } else {
            SHBaseDefine.ResultCode code = gatewayBridgeOnOffRsp.getResultCode();
            logger.d("gateway# decode gatewayBridgeOnOffRsp code:" + code);
            // Unlisted result codes post nothing, so CHANGE_GATEWAY_BRIDGE_PERMISSION_ING stays
            // the last event.
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("gateway# change gateway bridge permission SUCCESS. userId:" + gatewayBridgeOnOffRsp.getUserId());
                    GatewayEvent successEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_BRIDGE_PERMISSION_SUCCESS);
                    // The permission on the success event is the requested one; nothing about the
                    // permission is read from the response.
                    successEvent.setPermission(permission);
                    triggerEvent(successEvent);
                    break;
                case RESULT_SEND_FAILED:
                    // A server-side send failure yields the same FAIL event as the
                    // validate-failure branch below.
                    GatewayEvent sendFailEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_BRIDGE_PERMISSION_FAIL);
                    sendFailEvent.setPermission(permission);
                    triggerEvent(sendFailEvent);
                    logger.e("gateway#change gateway bridge permission send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    GatewayEvent validateFailEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_BRIDGE_PERMISSION_FAIL);
                    validateFailEvent.setPermission(permission);
                    triggerEvent(validateFailEvent);
                    logger.e("gateway#change gateway bridge permission validate failed");
                    break;
                default:
                    break;
            }
        }
    }

    @Deprecated
    /**
     * 修改本地用户密码请求
     */
    public void reqModifyUserPassword(long userId, String userName, String userPassword) {
        // Posts MODIFY_LOCAL_USER_PWD_ING before the request is built.
        triggerEvent(new GatewayEvent(GatewayEvent.Event.MODIFY_LOCAL_USER_PWD_ING));
        // The log shows only the user id and name; the password is not written to it.
        logger.d("local#reqModifyUserPassword userId:" + userId + " userName:" + userName);
        // The new password is sent inside the request together with the user id and name.
        SHLocalServer.SHModifyUserPasswordReq modifyUserPasswordReq = SHLocalServer.SHModifyUserPasswordReq.newBuilder()
                .setUserId(userId)
                .setUserName(userName)
                .setUserPassword(userPassword)
                .build();

        // This operation uses sid 17 with cid 4359.
        int sid = 17;
        int cid = 4359;

        imSocketManager.sendRequest(modifyUserPasswordReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The reply is parsed as SHModifyUserPasswordRsp; a parse error ends in
                    // MODIFY_LOCAL_USER_PWD_FAIL.
                    SHLocalServer.SHModifyUserPasswordRsp modifyUserPasswordRsp = SHLocalServer.SHModifyUserPasswordRsp.parseFrom((CodedInputStream) response);
                    onRspModifyUserPassword(modifyUserPasswordRsp);
                } catch (IOException e) {
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.MODIFY_LOCAL_USER_PWD_FAIL));
                    logger.e("local#reqModifyUserPassword on exception,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                // Transport failures, timeouts and parse errors all end in the same FAIL event for
                // this request.
                triggerEvent(new GatewayEvent(GatewayEvent.Event.MODIFY_LOCAL_USER_PWD_FAIL));
                logger.e("local#reqModifyUserPassword on failed");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.MODIFY_LOCAL_USER_PWD_FAIL));
                logger.e("local#reqModifyUserPassword on timeout");
            }
        });
    }

    /**
     * 修改本地用户密码,服务返回解包
     */
    private void onRspModifyUserPassword(SHLocalServer.SHModifyUserPasswordRsp modifyUserPasswordRsp) {
        // A null reply posts the same failure event as any transport error.
        if (modifyUserPasswordRsp == null) {
            triggerEvent(new GatewayEvent(GatewayEvent.Event.MODIFY_LOCAL_USER_PWD_FAIL));
            logger.e("local#decode modifyUserPasswordRsp failed,caused buy NULL");
        } else {
            SHBaseDefine.ResultCode code = modifyUserPasswordRsp.getResultCode();
            logger.d("local#decode modifyUserPasswordRsp result code:" + code);
            // Only the three listed codes post an event.
            switch (code) {
                case RESULT_SUCCESS:
                    // The success event carries the password returned in the response, not the one
                    // the caller passed to reqModifyUserPassword.
                    String newPassword = modifyUserPasswordRsp.getUserPassword();
                    logger.d("local#reqModifyUserPassword SUCCESS!");
                    GatewayEvent event = new GatewayEvent(GatewayEvent.Event.MODIFY_LOCAL_USER_PWD_SUCCESS);
                    event.setNewPassword(newPassword);
                    triggerEvent(event);
                    break;
                // Server-reported send and validate failures both post MODIFY_LOCAL_USER_PWD_FAIL.
                case RESULT_SEND_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.MODIFY_LOCAL_USER_PWD_FAIL));
                    logger.e("local#reqModifyUserPassword send failed!");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.MODIFY_LOCAL_USER_PWD_FAIL));
                    logger.e("local#reqModifyUserPassword validate failed!");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 绑定云端用户请求
     * @param userId 云端的用户ID
     * @param userName 云端的用户名
     * @param userPwd  云端的用户密码
     */
    public void reqBindCloudUser(long userId, String userName, String userPwd) {
        // Posts BIND_CLOUD_USER_ING before the cloud credentials are sent.
        triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_ING));
        logger.d("local#reqBindCloudUser userId:" + userId + " userName:" + userName);
        // The cloud user name and password go into the request as given.
        SHLocalServer.SHBindCloudUserInfoReq bindCloudUserInfoReq = SHLocalServer.SHBindCloudUserInfoReq.newBuilder()
                .setUserId(userId)
                .setCloudUserName(userName)
                .setCloudUserPassword(userPwd)
                .build();

        // This operation uses sid 17 with cid 4361.
        int sid = 17;
        int cid = 4361;

        imSocketManager.sendRequest(bindCloudUserInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // A parse error, a transport failure or a timeout all post
                    // BIND_CLOUD_USER_FAIL.
                    SHLocalServer.SHBindCloudUserInfoRsp bindCloudUserInfoRsp = SHLocalServer.SHBindCloudUserInfoRsp.parseFrom((CodedInputStream) response);
                    onRspBindCloudUserInfo(bindCloudUserInfoRsp);
                } catch (IOException e) {
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_FAIL));
                    logger.e("local#reqBindCloudUser IOException, caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_FAIL));
                logger.e("local#reqBindCloudUser onFailed");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_FAIL));
                logger.e("local#reqBindCloudUser onTimeout");
            }
        });
    }

    /**
     * 绑定云端用户返回
     *
     * @param bindCloudUserInfoRsp 服务端返回的绑定结果
     */
    private void onRspBindCloudUserInfo(SHLocalServer.SHBindCloudUserInfoRsp bindCloudUserInfoRsp) {
        // A null reply is reported as a bind failure.
        if (bindCloudUserInfoRsp == null) {
            triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_FAIL));
            logger.e("local#decode bindCloudUserInfoRsp failed, caused by NULL");
        } else {
            SHBaseDefine.ResultCode code = bindCloudUserInfoRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("local#reqBindCloudUser SUCCESS! clould userName:" + bindCloudUserInfoRsp.getCloudUserName());
                    // Success posts BIND_CLOUD_USER_REQ_SUCESS, which is distinct from
                    // BIND_CLOUD_USER_SUCESS. Only checkCloudUserValidData posts the latter,
                    // together with the credentials.
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_REQ_SUCESS));
                    break;
                // These failures post the same BIND_CLOUD_USER_FAIL that checkCloudUserValidData
                // uses, so subscribers cannot tell which step failed.
                case RESULT_SEND_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_FAIL));
                    logger.e("local#decode bindCloudUserInfoRsp send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.BIND_CLOUD_USER_FAIL));
                    logger.e("local#decode bindCloudUserInfoRsp validate failed");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 扫描二维码解析完成数据的解包处理
     * @param shqrCodeParseOverData 二维码解析的结果数据
     */
    public void decodeQRCodeParseOverData(SHLocalServer.SHQRCodeParseOverData shqrCodeParseOverData) {
        // A null message is only logged. No event is posted and no ACK is sent.
        if (shqrCodeParseOverData == null) {
            logger.e("local#decode shqrCodeParseOverData error,caused by NULL");
        } else {
            SHBaseDefine.ResultCode code = shqrCodeParseOverData.getResultCode();
            logger.d("local#decode shqrCodeParseOverData code:" + code);
            // Each of the three listed codes posts an event and then ACKs with that same code, for
            // example RESULT_SEND_FAILED in, RESULT_SEND_FAILED out. Any other code posts nothing
            // and sends no ACK.
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("lcoal#qrcode add device SUCCESS!");
                    // The event is posted before the ACK is sent, as in checkCloudUserValidData.
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.QRCODE_PARSE_OVER_NOTIFY_SUCCESS));
                    //成功收到二维码解析结果,给服务返回
                    onQRCodeParseOverAck(shqrCodeParseOverData.getUserId(), SHBaseDefine.ResultCode.RESULT_SUCCESS);
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("local#decode shqrCodeParseOverData send failed");
                    // SEND_FAILED and VALIDATE_FAILED both post QRCODE_PARSE_OVER_NOTIFY_FAIL;
                    // only the result code in the ACK differs.
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.QRCODE_PARSE_OVER_NOTIFY_FAIL));
                    //二维码解析结果收到失败,给服务器返回失败
                    onQRCodeParseOverAck(shqrCodeParseOverData.getUserId(), SHBaseDefine.ResultCode.RESULT_SEND_FAILED);
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("local#decode shqrCodeParseOverData validate failed");
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.QRCODE_PARSE_OVER_NOTIFY_FAIL));
                    //验证失败给服务器返回ACK
                    onQRCodeParseOverAck(shqrCodeParseOverData.getUserId(), SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 在扫描二维码包解析完成后,给服务器发送ACK
     * @param userId 用户ID
     * @param resultCode 结果返回码
     */
    private void onQRCodeParseOverAck(long userId, SHBaseDefine.ResultCode resultCode) {
        logger.d("local#onQRCodeParseOverAck userId:" + userId + " resultCode:" + resultCode);
        // The ACK holds only the user id from the incoming message and the echoed result code.
        SHLocalServer.SHQRCodeParseOverAck shqrCodeParseOverAck = SHLocalServer.SHQRCodeParseOverAck.newBuilder()
                .setUserId(userId)
                .setResultCode(resultCode)
                .build();

        // This ACK is sent with sid 17 and cid 4364.
        int sid = 17;
        int cid = 4364;

        // As with the cloud-user ACK, the outcome is only logged and no event is posted.
        imSocketManager.sendRequest(shqrCodeParseOverAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("local#onQRCodeParseOverAck SUCCESS!");
            }

            @Override
            public void onFaild() {
                logger.e("local#onQRCodeParseOverAck onFailed");
            }

            @Override
            public void onTimeout() {
                logger.e("local#onQRCodeParseOverAck onTimeout");
            }
        });
    }

    /**
     * 正常方式登录成功回调
     */
    public void onNormalLoginOk() {


    }

    /**
     * 局域网登录成功回调
     */
    public void onLocalLoginOk() {

    }

    /**
     * 获取网关实体
     *
     * @return 网关实体
     */
    public GatewayEntity getGatewayEntity() {
        // Nothing in this class sets this field apart from setGatewayEntity, so it returns
        // whatever a caller last stored, or null.
        return gatewayEntity;
    }

    /**
     * 设置网关实体
     *
     * @param gatewayEntity 网关实体
     */
    public void setGatewayEntity(GatewayEntity gatewayEntity) {
        // Replaces the stored entity without posting any event.
        this.gatewayEntity = gatewayEntity;
    }

}
