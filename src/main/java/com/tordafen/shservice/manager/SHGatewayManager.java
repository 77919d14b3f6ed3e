/*
 * Sends gateway commands for the app over the shared socket manager and turns each outcome into a
 * GatewayEvent posted sticky on the default EventBus. Each of the eight public request methods
 * follows the same path: post an _ING event, build a protobuf request, hand it to sendRequest with
 * sid 10 and a per-command cid, then in the listener parse the CodedInputStream reply and pass it
 * to a handler that maps the result code to a SUCCESS or FAIL event. Transport failure, timeout
 * and parse errors post that command's FAIL event. Server pushes enter through the onDecode
 * methods, which post an event and send an acknowledgement back. The latest gateway and firmware
 * info are cached in fields that each fetch clears first.
 */
package com.tordafen.shservice.manager;

import android.util.Log;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.FirmwareEntity;
import com.tordafen.DB.entity.GatewayEntity;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHGateway;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SHGatewayManager extends SHManager{
    /**
     * Created eagerly when the class loads; instance() returns this object, so callers that go
     * through it share one set of cached entities and one socket manager reference.
     */
    private static SHGatewayManager inst = new SHGatewayManager();
    private Logger logger = Logger.getLogger(SHGatewayManager.class);
    /**
     * Gateway info from the latest successful reqGatewayInfo reply. It is set to null at the start
     * of each reqGatewayInfo call, so it reads null while a fetch is pending and stays null if
     * that fetch fails, unless setGatewayEntity stores a value in between.
     */
    private GatewayEntity gatewayEntity;
    /**
     * Firmware info from the latest successful reqGetFirmwareInfo reply; cleared by each
     * reqGetFirmwareInfo call just before its request is sent, so a failed or pending fetch leaves
     * it null.
     */
    private FirmwareEntity firmwareEntity;
    /**
     * Taken from SHSocketManager.instance() when this object is built; every request and
     * acknowledgement in this class goes out through its sendRequest.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * Last event handed to triggerEvent, or the NONE event set by the constructor and reset(). The
     * request methods declare locals with the same name that shadow this field; the field is still
     * updated because every event goes through triggerEvent.
     */
    private GatewayEvent gatewayEvent;

    public static SHGatewayManager instance(){
        return inst;
    }
    public SHGatewayManager(){
        logger.d("gateway#creating SHGatewayManager");
        // Starts from a NONE event held only in the field; nothing is posted to EventBus during
        // construction.
        gatewayEvent = new GatewayEvent(GatewayEvent.Event.NONE);
    }

    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
        // Only this field goes back to NONE; the sticky GatewayEvent already held by EventBus and
        // the cached gateway and firmware entities are left as they are.
        gatewayEvent = new GatewayEvent(GatewayEvent.Event.NONE);
    }

    /**
     * Single exit point for every outcome in this class. postSticky delivers the event to current
     * subscribers and keeps it as the sticky event for the GatewayEvent class, replacing the
     * previous one, so a subscriber that registers later for sticky events sees only the newest,
     * for example CHANGE_GATEWAY_FAIL rather than the CHANGE_GATEWAY_ING posted before it.
     */
    public void triggerEvent(GatewayEvent event){
        gatewayEvent = event;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * [请求]修改网关密码
     * @param userId
     * @param gatewayMac
     * @param oldPsd
     * @param newPsd
     */
    public void reqModifyGatewayPassword(long userId,String gatewayMac,String oldPsd,String newPsd){
        // The _ING event goes out before the request is built and sent, so subscribers can show
        // progress; the reply handler or a listener callback later replaces it with this command's
        // SUCCESS or FAIL event.
        GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.MODIFY_GATEWAY_PSD_ING);
        triggerEvent(gatewayEvent);
        logger.d("gateway#reqModifyGatewayPassword userId:"+userId+" gatewayMac:"+gatewayMac);
        // Only the user id, mac and both passwords go into the request; newPsd is also handed on
        // to the reply handler because the success event reports it from here, not from the reply.
        SHGateway.SHGatewayChangePasswordByAppReq gatewayChangePasswordByAppReq = SHGateway.SHGatewayChangePasswordByAppReq.newBuilder()
                .setUserId(userId)
                .setGatewayMac(gatewayMac)
                .setOldPassword(oldPsd)
                .setNewPassword(newPsd)
                .build();
        // sid and cid are passed unchanged to sendRequest together with the message. sid is 10 for
        // every call in this class while cid differs per command, 2575 here, so a new command
        // added here needs its own cid value.
        int sid = 10;
        int cid = 2575;
        // All three listener callbacks end in an event: onSuccess parses the reply and defers to
        // onRspModifyGatewayPassword, while onFaild and onTimeout post MODIFY_GATEWAY_PSD_FAIL
        // directly.
        imSocketManager.sendRequest(gatewayChangePasswordByAppReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The reply arrives as a plain Object and is cast to CodedInputStream before
                    // protobuf parsing; parseFrom throws an IOException subtype when the bytes do
                    // not form a valid message, which the catch below turns into the FAIL event.
                    SHGateway.SHGatewayChangePasswordByAppRsp gatewayChangePasswordByAppRsp = SHGateway.SHGatewayChangePasswordByAppRsp.parseFrom((CodedInputStream)response);
                    // newPsd is captured from the enclosing method by the anonymous listener, so
                    // it has to stay effectively final.
                    onRspModifyGatewayPassword(gatewayChangePasswordByAppRsp,newPsd);
                } catch (IOException e) {
                    GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.MODIFY_GATEWAY_PSD_FAIL);
                    triggerEvent(failEvent);
                    logger.e("req modify gateway password onException,caused by %s",e.getCause());
                }
            }

            // Transport failure, timeout and an unparseable reply all post the same FAIL event, so
            // subscribers get one failure type per command with no reason attached.
            @Override
            public void onFaild() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.MODIFY_GATEWAY_PSD_FAIL);
                triggerEvent(failEvent);
                logger.e("req modify gateway password onFaild");
            }

            @Override
            public void onTimeout() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.MODIFY_GATEWAY_PSD_FAIL);
                triggerEvent(failEvent);
                logger.e("req modify gateway password onTimeOut");
            }
        });
    }

    /**
     * [响应]修改网关密码
     * @param gatewayChangePasswordByAppRsp
     * @param newPsd
     */
    private void onRspModifyGatewayPassword(SHGateway.SHGatewayChangePasswordByAppRsp gatewayChangePasswordByAppRsp,String newPsd){
        logger.d("gateway#onRspModifyGatewayPassword gatewayChangePasswordByAppRsp:"+gatewayChangePasswordByAppRsp);
        if(gatewayChangePasswordByAppRsp == null){
            GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.MODIFY_GATEWAY_PSD_FAIL);
            triggerEvent(failEvent);
            logger.e("gateway#decode gatewayChangePasswordByAppRsp failed");
            return;
        }
        // Only RESULT_SUCCESS, RESULT_SEND_FAILED and RESULT_VALIDATE_FAILED are mapped; any other
        // code leaves the switch without posting, so the sticky event stays
        // MODIFY_GATEWAY_PSD_ING. The same holds for the other reply handlers below.
        SHBaseDefine.ResultCode code = gatewayChangePasswordByAppRsp.getResultCode();
        switch (code){
            case RESULT_SUCCESS:
                logger.d("req modify gateway password success,mac:"+gatewayChangePasswordByAppRsp.getGatewayMac());
                GatewayEvent successEvent = new GatewayEvent(GatewayEvent.Event.MODIFY_GATEWAY_PSD_SUCCESS);
                // The event carries the password the caller sent, not a value from the reply:
                // after reqModifyGatewayPassword(1, mac, "a", "b") succeeds, the success event
                // holds "b".
                successEvent.setNewPassword(newPsd);
                triggerEvent(successEvent);
                break;
            // RESULT_SEND_FAILED and RESULT_VALIDATE_FAILED post the same FAIL event and differ
            // only in the log line.
            case RESULT_SEND_FAILED:
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.MODIFY_GATEWAY_PSD_FAIL);
                triggerEvent(failEvent);
                logger.e("req modify gateway password send failed");
                break;
            case RESULT_VALIDATE_FAILED:
                GatewayEvent failEvent2 = new GatewayEvent(GatewayEvent.Event.MODIFY_GATEWAY_PSD_FAIL);
                triggerEvent(failEvent2);
                logger.e("req modify gateway password validdate failed");
                break;
        }
    }

    /**
     * Builds a SHGatewayReplaceReq naming the old gateway by id and the new one by mac and ssid;
     * the local variable's name comes from the password request but the message is the replace
     * request.
     */
    public void reqChangeGateway(long userId,long oldGatewayId,String gatewayMac,String ssid){
        GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_ING);
        triggerEvent(gatewayEvent);
        logger.d("gateway#reqChangeGateway userId:"+userId+" oldGatewayId:"+oldGatewayId+" gatewayMac:"+gatewayMac+" ssid:"+ssid);
        SHGateway.SHGatewayReplaceReq gatewayChangePasswordByAppReq = SHGateway.SHGatewayReplaceReq.newBuilder()
                .setUserId(userId)
                .setOldGatewayId(oldGatewayId)
                .setNewGatewayMac(gatewayMac)
                .setNewGatewaySsid(ssid)
                .build();
        int sid = 10;
        // cid 2619 for this request; the acknowledgement of the server's replace-result
        // notification goes out under a different cid, 2622, in onGatewayChangedNotifyAck.
        int cid = 2619;
        imSocketManager.sendRequest(gatewayChangePasswordByAppReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The parsed reply goes to onRspChangeGateway; an unparseable reply is caught
                    // below and posts CHANGE_GATEWAY_FAIL.
                    SHGateway.SHGatewayReplaceRsp gatewayChangePasswordByAppRsp = SHGateway.SHGatewayReplaceRsp.parseFrom((CodedInputStream)response);

                    onRspChangeGateway(gatewayChangePasswordByAppRsp);
                } catch (IOException e) {
                    GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_FAIL);
                    triggerEvent(failEvent);
                    logger.e("req change gateway onException,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_FAIL);
                triggerEvent(failEvent);
                logger.e("req change gateway onFaild");
            }

            @Override
            public void onTimeout() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_FAIL);
                triggerEvent(failEvent);
                logger.e("req change gateway onTimeOut");
            }
        });
    }

    /**
     * The reply to reqChangeGateway carries no data into the event; a separate server push handled
     * by onDecodeGatewayChangedNotify posts the distinct NOTIFY_CHANGE_GATEWAY_SUCCESS or
     * NOTIFY_CHANGE_GATEWAY_FAIL events.
     */
    private void onRspChangeGateway(SHGateway.SHGatewayReplaceRsp gatewayChangePasswordByAppRsp){
        logger.d("gateway#onRspChangeGateway gatewayChangePasswordByAppRsp:"+gatewayChangePasswordByAppRsp);
        if(gatewayChangePasswordByAppRsp == null){
            GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_FAIL);
            triggerEvent(failEvent);
            logger.e("gateway#decode onRspChangeGateway failed");
            return;
        }
        SHBaseDefine.ResultCode code = gatewayChangePasswordByAppRsp.getResultCode();
        switch (code){
            case RESULT_SUCCESS:
                logger.d("req change gateway success");
                GatewayEvent successEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_SUCCESS);
                triggerEvent(successEvent);
                break;
            case RESULT_SEND_FAILED:
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_FAIL);
                triggerEvent(failEvent);
                logger.e("req change gateway send failed");
                break;
            case RESULT_VALIDATE_FAILED:
                GatewayEvent failEvent2 = new GatewayEvent(GatewayEvent.Event.CHANGE_GATEWAY_FAIL);
                triggerEvent(failEvent2);
                logger.e("req change gateway validdate failed");
                break;
        }
    }

    /**
     * [请求]重启网关
     * @param userId
     * @param roomId
     * @param gateMac
     */
    public void reqRebootGateway (long userId,long roomId,String gateMac){
        // Reboot targets the gateway by mac, with userId and roomId sent alongside;
        // REBOOT_GATEWAY_ING is posted first as in the other commands.
        GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.REBOOT_GATEWAY_ING);
        triggerEvent(gatewayEvent);
        logger.d("gateway#reqRebootGateway userId:"+userId+" roomId:"+roomId+" gateMac:"+gateMac);
        SHGateway.SHGatewayRebootByAppReq gatewayRebootByAppReq = SHGateway.SHGatewayRebootByAppReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setMac(gateMac)
                .build();
        int sid = 10;
        // cid 2585 for this command, sid 10 as everywhere in this class.
        int cid = 2585;
        imSocketManager.sendRequest(gatewayRebootByAppReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHGateway.SHGatewayRebootByAppRsp gatewayRebootByAppRsp = SHGateway.SHGatewayRebootByAppRsp.parseFrom((CodedInputStream)response);
                    onRspRebootGateway(gatewayRebootByAppRsp);
                } catch (IOException e) {
                    GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.REBOOT_GATEWAY_FAIL);
                    triggerEvent(failEvent);
                    logger.e("req reboot gateway onException,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.REBOOT_GATEWAY_FAIL);
                triggerEvent(failEvent);
                logger.e("req reboot gateway onFaild");
            }

            @Override
            public void onTimeout() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.REBOOT_GATEWAY_FAIL);
                triggerEvent(failEvent);
                logger.e("req reboot gateway onTimeOut");
            }
        });
    }

    /**
     * [响应]重启网关
     * @param gatewayRebootByAppRsp
     */
    private void onRspRebootGateway(SHGateway.SHGatewayRebootByAppRsp gatewayRebootByAppRsp){
        logger.d("gateway#onrspRebootGateway gatewayRebootByAppRsp:"+gatewayRebootByAppRsp);
        if(gatewayRebootByAppRsp == null){
            GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.REBOOT_GATEWAY_FAIL);
            triggerEvent(failEvent);
            logger.e("gateway#decode gatewayRebootByAppRsp failed");
            return;
        }
        SHBaseDefine.ResultCode code = gatewayRebootByAppRsp.getResultCode();
        switch (code){
            case RESULT_SUCCESS:
                // The roomId from the reply is only logged; the success event carries no fields
                // beyond its type.
                logger.d("req reboot gateway success,roomId:"+gatewayRebootByAppRsp.getRoomId());
                triggerEvent(new GatewayEvent(GatewayEvent.Event.REBOOT_GATEWAY_SUCCESS));
                break;
            case RESULT_SEND_FAILED:
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.REBOOT_GATEWAY_FAIL);
                triggerEvent(failEvent);
                logger.e("req reboot gateway send failed");
                break;
            case RESULT_VALIDATE_FAILED:
                GatewayEvent failEvent2 = new GatewayEvent(GatewayEvent.Event.REBOOT_GATEWAY_FAIL);
                triggerEvent(failEvent2);
                logger.e("req reboot gateway validdate failed");
                break;
        }
    }

    /**
     * [请求]APP发送网关Mac到服务器，用于将网关绑定至服务器
     * @param userId
     * @param roomId
     * @param gatewayMac
     */
    public void sendGatewayMacToServer(long userId,long roomId,String gatewayMac){
        // Starts binding the gateway by mac. The reply to this request yields
        // SEND_GATEWAY_MAC_TO_SERIVER_* events, while the server push handled by
        // onDecodeGatewaySendMacNotify yields the separate BRIDGE_GATEWAY_SERVER_NOTIFY_* events,
        // so subscribers may see both.
        GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.SEND_GATEWAY_MAC_TO_SERIVER_ING);
        triggerEvent(gatewayEvent);
        logger.d("gateway#sendGatewayMacToServer userId:"+userId+" roomId:"+roomId+" gatewayMac:"+gatewayMac);
        SHGateway.SHGatewaySendMacReq gatewaySendMacReq = SHGateway.SHGatewaySendMacReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setGatewayMac(gatewayMac)
                .build();
        int sid = 10;
        // cid 2587 for the request; its related push is acknowledged with cid 2594 in
        // onGatewaySendMacNotifyAck.
        int cid = 2587;
        imSocketManager.sendRequest(gatewaySendMacReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHGateway.SHGatewaySendMacRsp gatewaySendMacRsp = SHGateway.SHGatewaySendMacRsp.parseFrom((CodedInputStream)response);
                    onRspSendGatewayMac(gatewaySendMacRsp);
                } catch (IOException e) {
                    GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.SEND_GATEWAY_MAC_TO_SERIVER_FAIL);
                    triggerEvent(failEvent);
                    logger.e("send gateway mac to server IOException,caused by %s:",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.SEND_GATEWAY_MAC_TO_SERIVER_FAIL);
                triggerEvent(failEvent);
                logger.e("send gateway mac to server onFaild");
            }

            @Override
            public void onTimeout() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.SEND_GATEWAY_MAC_TO_SERIVER_FAIL);
                triggerEvent(failEvent);
                logger.e("send gateway mac to server onTimeout");
            }
        });
    }

    /**
     * [响应]APP发送网关Mac到服务器，用于将网关绑定至服务器
     * @param gatewaySendMacRsp
     */
    private void onRspSendGatewayMac(SHGateway.SHGatewaySendMacRsp gatewaySendMacRsp){
        logger.d("gateway#onRspSendGatewayMac gatewaySendMacRsp:"+gatewaySendMacRsp);
        if(gatewaySendMacRsp == null){
            GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.SEND_GATEWAY_MAC_TO_SERIVER_FAIL);
            triggerEvent(failEvent);
            logger.e("gateway#decode gatewaySendMacRsp failed");
            return;
        }
        SHBaseDefine.ResultCode code = gatewaySendMacRsp.getResultCode();
        // The result code is logged before the switch so codes outside the three handled ones
        // still appear in the log.
        logger.d("gateway#onRspSendGatewayMac resultCode:"+code);
        switch (code){
            case RESULT_SUCCESS:
                logger.d("send gateway mac to server success,gateway mac:"+gatewaySendMacRsp.getGatewayMac());
                GatewayEvent successEvent = new GatewayEvent(GatewayEvent.Event.SEND_GATEWAY_MAC_TO_SERIVER_SUCCESS);
                // The mac on the success event is the one the server echoed in the reply, not the
                // gatewayMac argument of the request.
                successEvent.setGatewayMac(gatewaySendMacRsp.getGatewayMac());
                triggerEvent(successEvent);
                break;
            case RESULT_SEND_FAILED:
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.SEND_GATEWAY_MAC_TO_SERIVER_FAIL);
                triggerEvent(failEvent);
                logger.e("send gateway mac to server send failed");
                break;
            case RESULT_VALIDATE_FAILED:
                GatewayEvent failEvent2 = new GatewayEvent(GatewayEvent.Event.SEND_GATEWAY_MAC_TO_SERIVER_FAIL);
                triggerEvent(failEvent2);
                logger.e("send gateway mac to server validate failed");
                break;
        }
    }

    /**
     * 获取网关信息
     * @param userId
     * @param gatewayId
     * @param gatewayMac
     */
    public void reqGatewayInfo(long userId,long gatewayId,String gatewayMac,boolean isInit){
        // Clearing the cache first means getGatewayEntity returns null until a successful reply
        // arrives, and still null if the request fails, times out or returns a code other than
        // RESULT_SUCCESS.
        gatewayEntity = null;
        GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.GET_GATEWAY_INFO_ING);
        triggerEvent(gatewayEvent);
        logger.d("gateway#reqGatewayInfo userId:"+userId+" gatewayId:"+gatewayId+" gatewayMac:"+gatewayMac);
        SHGateway.SHGatewayInfoReq gatewayInfoReq = SHGateway.SHGatewayInfoReq.newBuilder()
                .setUserId(userId)
                .setGatewayId(gatewayId)
                .setGatewayMac(gatewayMac)
                .build();
        int sid = 10;
        // cid 2563 for the gateway info request.
        int cid = 2563;
        imSocketManager.sendRequest(gatewayInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHGateway.SHGatewayInfoRsp gatewayInfoRsp = SHGateway.SHGatewayInfoRsp.parseFrom((CodedInputStream)response);
                    // isInit is carried from the request through the listener to pick the success
                    // event type.
                    onRspGatewayInfo(gatewayInfoRsp, isInit);
                } catch (IOException e) {
                    GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.GET_GATEWAY_INFO_FAIL);
                    triggerEvent(failEvent);
                    logger.e("req gateway info onFail,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.GET_GATEWAY_INFO_FAIL);
                triggerEvent(failEvent);
                logger.e("req gateway info onFail");
            }

            @Override
            public void onTimeout() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.GET_GATEWAY_INFO_FAIL);
                triggerEvent(failEvent);
                logger.e("req gateway info onTimeout");
            }
        });
    }

    /**
     * [响应]获取网关信息
     * @param gatewayInfoRsp
     */
    private void onRspGatewayInfo(SHGateway.SHGatewayInfoRsp gatewayInfoRsp,boolean isInit){
        logger.d("gateway#onRspGatewayInfo gatewayInfoRsp:"+gatewayInfoRsp);
        if(gatewayInfoRsp == null){
            GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.GET_GATEWAY_INFO_FAIL);
            triggerEvent(failEvent);
            logger.e("gateway#decode gatewayInfoRsp failed");
        }
        SHBaseDefine.ResultCode code = gatewayInfoRsp.getResultCode();
        logger.d("gateway#onRspGatewayInfo code:"+code);
        switch (code){
            case RESULT_SUCCESS:
                logger.d("req gateway info seccess,gatewayId:"+gatewayInfoRsp.getGatewayId());
                // The converted entity is stored in the shared field and then attached to the
                // event, so subscribers and later getGatewayEntity callers see the same object.
                SHBaseDefine.GatewayInfo gatewayInfo = gatewayInfoRsp.getGatewayInfo();
                if(gatewayInfo != null){
                    gatewayEntity = ProtoBuf2JavaBean.getGatewayEntity(gatewayInfo);
                }
                GatewayEvent successEvent;
                // isInit only selects the event type: true gives GET_GATEWAY_INFO_SUCCESS_INIT,
                // false gives GET_GATEWAY_INFO_SUCCESS; the stored entity is the same either way,
                // and failures post GET_GATEWAY_INFO_FAIL in both cases.
                if(isInit){
                    successEvent = new GatewayEvent(GatewayEvent.Event.GET_GATEWAY_INFO_SUCCESS_INIT);
                }else{
                    successEvent = new GatewayEvent(GatewayEvent.Event.GET_GATEWAY_INFO_SUCCESS);
                }
                successEvent.setGatewayEntity(gatewayEntity);
                triggerEvent(successEvent);
                break;
            case RESULT_SEND_FAILED:
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.GET_GATEWAY_INFO_FAIL);
                triggerEvent(failEvent);
                logger.e("req gateway info send fail");
                break;
            case RESULT_VALIDATE_FAILED:
                GatewayEvent failEvent2 = new GatewayEvent(GatewayEvent.Event.GET_GATEWAY_INFO_FAIL);
                triggerEvent(failEvent2);
                logger.e("req gateway info validate fail");
                break;
        }
    }

    /**
     * isAuto is declared final so the anonymous listener can capture it; it travels unchanged to
     * the success event so subscribers can tell which kind of call produced the result.
     */
    public void reqGetFirmwareInfo(long userId,long gatewayId, SHBaseDefine.FirmwareType firmwareType, final boolean isAuto){
        triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_FIRMWARE_INFO_ING));
        logger.d("gateway#reqGetFirmwareInfo userId:"+userId+" gatewayId:"+gatewayId+" firmwareType:"+firmwareType);
        SHGateway.SHGetLatestFirmwareInfoReq shGetLatestFirmwareInfoReq = SHGateway.SHGetLatestFirmwareInfoReq.newBuilder()
                .setUserId(userId)
                .setGatewayId(gatewayId)
                .setFirmwareType(firmwareType)
                .build();
        int sid = 10;
        int cid = 2589;
        // firmwareEntity is cleared after GET_FIRMWARE_INFO_ING is posted and before the request
        // goes out, so getFirmwareEntity returns null while the reply is pending.
        firmwareEntity = null;
        imSocketManager.sendRequest(shGetLatestFirmwareInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHGateway.SHGetLatestFirmwareInfoRsp shGetLatestFirmwareInfoRsp = SHGateway.SHGetLatestFirmwareInfoRsp.parseFrom((CodedInputStream)response);
                    // The parsed reply and the isAuto flag go to onRspGetFirmwareInfo; parse
                    // errors post GET_FIRMWARE_INFO_FAIL below.
                    onRspGetFirmwareInfo(shGetLatestFirmwareInfoRsp,isAuto);
                } catch (IOException e) {
                    triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_FIRMWARE_INFO_FAIL));
                    logger.e("req firmware info onFail,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_FIRMWARE_INFO_FAIL));
                logger.e("req firmware info onFail");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_FIRMWARE_INFO_FAIL));
                logger.e("req firmware info onTimeout");
            }
        });
    }

    private void onRspGetFirmwareInfo(SHGateway.SHGetLatestFirmwareInfoRsp gatewayInfoRsp,boolean isAuto){
        logger.d("gateway#onRspGatewayInfo gatewayInfoRsp:"+gatewayInfoRsp);
        if(gatewayInfoRsp == null){
            triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_FIRMWARE_INFO_FAIL));
            logger.e("gateway#decode gatewayInfoRsp failed");
        }
        SHBaseDefine.ResultCode code = gatewayInfoRsp.getResultCode();
        logger.d("gateway#onRspGatewayInfo code:"+code);
        switch (code){
            case RESULT_SUCCESS:
                logger.d("req firmware info seccess,userId:"+gatewayInfoRsp.getUserId());
                SHBaseDefine.FirmwareInfo firmwareInfo = gatewayInfoRsp.getFirmwareInfo();
                Log.e("getfirmwareinfo",firmwareInfo.getIsEnabled()+"");
                if(firmwareInfo != null){
                    // ProtoBuf2JavaBean converts the protobuf firmware info into the entity that
                    // is cached in the field and attached to the event.
                    firmwareEntity = ProtoBuf2JavaBean.getFirmwareEntity(firmwareInfo);
                }
                // The success event carries both the cached entity and the isAuto flag from the
                // request; failure events carry neither.
                GatewayEvent event = new GatewayEvent(GatewayEvent.Event.GET_FIRMWARE_INFO_SUCCESS);
                event.setFirmwareEntity(firmwareEntity);
                event.setIsAuto(isAuto);
                triggerEvent(event);
                break;
            case RESULT_SEND_FAILED:
                triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_FIRMWARE_INFO_FAIL));
                logger.e("req firmware info send fail");
                break;
            case RESULT_VALIDATE_FAILED:
                triggerEvent(new GatewayEvent(GatewayEvent.Event.GET_FIRMWARE_INFO_FAIL));
                logger.e("req firmware info validate fail");
                break;
        }
    }

    /**
     * Moves the gateway's position, addressed by mac; UPDATE_GATEWAY_POSITION_ING is posted before
     * the request is sent.
     */
    public void reqUpdateGatewayPosition(long userId,String gatewayMac,float positionX,float positionY){
        GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.UPDATE_GATEWAY_POSITION_ING);
        triggerEvent(gatewayEvent);
        logger.d("gateway#reqUpdateGatewayPosition userId:"+userId+" gatewayMac"+gatewayMac+" positionX:"+positionX+" positionY:"+positionY);
        SHGateway.SHGatewayChangePositionReq gatewayChangePositionReq = SHGateway.SHGatewayChangePositionReq.newBuilder()
                .setUserId(userId)
                .setGatewayMac(gatewayMac)
                .setPositionX(positionX)
                .setPositionY(positionY)
                .setRotateAngle(0.0f)
                .build();
        int sid = 10;
        // cid 2579 for the position update.
        int cid = 2579;
        imSocketManager.sendRequest(gatewayChangePositionReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHGateway.SHGatewayChangePositionRsp gatewayChangePositionRsp = SHGateway.SHGatewayChangePositionRsp.parseFrom((CodedInputStream)response);
                    onRspUpdateGatewayPosition(gatewayChangePositionRsp);
                } catch (IOException e) {
                    GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.UPDATE_GATEWAY_POSITION_FAIL);
                    triggerEvent(failEvent);
                    logger.e("gateway# request update gateway position IOException,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.UPDATE_GATEWAY_POSITION_FAIL);
                triggerEvent(failEvent);
                logger.e("gateway# request update gateway position onFaild");
            }

            @Override
            public void onTimeout() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.UPDATE_GATEWAY_POSITION_FAIL);
                triggerEvent(failEvent);
                logger.e("gateway# request update gateway position onTimeout");
            }

        });
    }

    private void onRspUpdateGatewayPosition(SHGateway.SHGatewayChangePositionRsp gatewayChangePositionRsp){
        if(gatewayChangePositionRsp == null){
            GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.UPDATE_GATEWAY_POSITION_FAIL);
            triggerEvent(failEvent);
            logger.e("gateway#decode gatewayChangePositionRsp failed");
            return;
        }
        SHBaseDefine.ResultCode code = gatewayChangePositionRsp.getResultCode();
        logger.d("gateway#onRspUpdateGatewayPosition code:"+code);
        switch (code){
            case RESULT_SUCCESS:
                // The success event carries no position data; the mac from the reply is only
                // logged.
                triggerEvent(new GatewayEvent(GatewayEvent.Event.UPDATE_GATEWAY_POSITION_SUCCESS));
                logger.d("gateway#update gateway position SUCCESS! GatewayMac:"+gatewayChangePositionRsp.getGatewayMac());
                break;
            case RESULT_SEND_FAILED:
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.UPDATE_GATEWAY_POSITION_FAIL);
                triggerEvent(failEvent);
                logger.e("gateway# request update gateway position send failed");
                break;
            case RESULT_VALIDATE_FAILED:
                GatewayEvent failEvent2 = new GatewayEvent(GatewayEvent.Event.UPDATE_GATEWAY_POSITION_FAIL);
                triggerEvent(failEvent2);
                logger.e("gateway# request update gateway position validate failed");
                break;
        }
    }

    /**
     * Addresses the gateway by id rather than by mac, unlike the password and position commands.
     */
    public void reqCleanZigBeeNetWorkInfo(long userId,long gatewayId){
        GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.CLEAN_ZIGBEE_NERWORK_INFO_ING);
        triggerEvent(gatewayEvent);
        logger.d("gateway#reqCleanZigBeeNetWorkInfo userId:"+userId+" gatewayId"+gatewayId);
        SHGateway.SHGatewayCleanZigbeeNetworkInfoReq shGatewayCleanZigbeeNetworkInfoReq = SHGateway.SHGatewayCleanZigbeeNetworkInfoReq.newBuilder()
                .setUserId(userId)
                .setGatewayId(gatewayId)
                .build();
        int sid = 10;
        // cid 2615 for the zigbee network clean request.
        int cid = 2615;
        imSocketManager.sendRequest(shGatewayCleanZigbeeNetworkInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHGateway.SHGatewayCleanZigbeeNetworkInfoRsp shGatewayCleanZigbeeNetworkInfoRsp = SHGateway.SHGatewayCleanZigbeeNetworkInfoRsp.parseFrom((CodedInputStream)response);
                    onRspCleanZigbeeNetworkInfo(shGatewayCleanZigbeeNetworkInfoRsp);
                } catch (IOException e) {
                    GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.CLEAN_ZIGBEE_NERWORK_INFO_FAIL);
                    triggerEvent(failEvent);
                    logger.e("gateway# request clean zigbee info IOException,caused by %s",e.getCause());
                }
            }

            @Override
            public void onFaild() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.CLEAN_ZIGBEE_NERWORK_INFO_FAIL);
                triggerEvent(failEvent);
                logger.e("gateway# request clean zigbee info onFaild");
            }

            @Override
            public void onTimeout() {
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.CLEAN_ZIGBEE_NERWORK_INFO_FAIL);
                triggerEvent(failEvent);
                logger.e("gateway# request clean zigbee info onTimeout");
            }

        });
    }
    /**
     * Public, unlike the other reply handlers, so it can also be called directly with an already
     * decoded reply; it follows the same null check and three-code mapping.
     */
    public void onRspCleanZigbeeNetworkInfo(SHGateway.SHGatewayCleanZigbeeNetworkInfoRsp shGatewayCleanZigbeeNetworkInfoRsp){
        if (shGatewayCleanZigbeeNetworkInfoRsp == null){
            triggerEvent(new GatewayEvent(GatewayEvent.Event.CLEAN_ZIGBEE_NERWORK_INFO_FAIL));
            logger.e("gateway#decode clean zigbee info failed");
            return;
        }
        SHBaseDefine.ResultCode code = shGatewayCleanZigbeeNetworkInfoRsp.getResultCode();
        logger.d("gateway#onRspCleanZigbeeNetworkInfo code:"+code);
        switch (code){
            case RESULT_SUCCESS:
                GatewayEvent event = new GatewayEvent(GatewayEvent.Event.CLEAN_ZIGBEE_NERWORK_INFO_SUCCESS);
                // The gatewayId attached to the success event comes from the reply, so subscribers
                // learn which gateway was cleaned without keeping the request's argument.
                event.setGatewayId(shGatewayCleanZigbeeNetworkInfoRsp.getGatewayId());
                triggerEvent(event);
                logger.d("gateway# clean zigbee info SUCCESS! userId:"+shGatewayCleanZigbeeNetworkInfoRsp.getUserId()+" gatewayId:"+shGatewayCleanZigbeeNetworkInfoRsp.getGatewayId());
                break;
            case RESULT_SEND_FAILED:
                GatewayEvent failEvent = new GatewayEvent(GatewayEvent.Event.CLEAN_ZIGBEE_NERWORK_INFO_FAIL);
                triggerEvent(failEvent);
                logger.e("gateway# clean zigbee info send failed");
                break;
            case RESULT_VALIDATE_FAILED:
                GatewayEvent failEvent2 = new GatewayEvent(GatewayEvent.Event.CLEAN_ZIGBEE_NERWORK_INFO_FAIL);
                triggerEvent(failEvent2);
                logger.e("gateway# clean zigbee info validate failed");
                break;
        }
    }

    /**
     * 网关绑定服务器后回调
     * @param gatewaySendMacNotify
     */
    public void onDecodeGatewaySendMacNotify(SHGateway.SHGatewaySendMacNotify gatewaySendMacNotify){
        // Handles a server push rather than a reply to a call made here, so no _ING event precedes
        // it and a null notification is only logged, with no event and no acknowledgement.
        if(gatewaySendMacNotify == null){
            logger.e("gatewayMsg# decode gatewaySendMacNotify failed,caused by NULL");
            return;
        }
        long userId = gatewaySendMacNotify.getUserId();
        long roomId = gatewaySendMacNotify.getRoomId();
        String gatewayMac = gatewaySendMacNotify.getGatewayMac();
        // Only the two bridge codes are handled: RESULT_BRIDGE_CONNECTION_SUCCESS posts the
        // success event with the mac and acknowledges with RESULT_SUCCESS,
        // RESULT_BRIDGE_CONNECTION_FAILED posts the fail event and acknowledges with
        // RESULT_VALIDATE_FAILED. Any other code posts nothing and sends no acknowledgement.
        if(gatewaySendMacNotify.getResultCode() == SHBaseDefine.ResultCode.RESULT_BRIDGE_CONNECTION_SUCCESS){
            logger.d("server notify bridge gateway success,gatewayMac:"+gatewayMac);
            GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_SERVER_NOTIFY_SUCCESS);
            gatewayEvent.setGatewayMac(gatewayMac);
            triggerEvent(gatewayEvent);
            // The event is posted before the acknowledgement is built and sent; the ack echoes the
            // userId, roomId and mac read from the notification.
            onGatewaySendMacNotifyAck(userId,roomId,gatewayMac, SHBaseDefine.ResultCode.RESULT_SUCCESS);
        }else if(gatewaySendMacNotify.getResultCode() == SHBaseDefine.ResultCode.RESULT_BRIDGE_CONNECTION_FAILED){
            logger.d("server notify bridge gateway fail,gatewayMac:"+gatewayMac);
            GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.BRIDGE_GATEWAY_SERVER_NOTIFY_FAIL);
            triggerEvent(gatewayEvent);
            onGatewaySendMacNotifyAck(userId,roomId,gatewayMac, SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }

    }

    /**
     * Reports back to the server how the app handled the bind notification. The outcome is only
     * logged: no event is posted and the reply object is not parsed, so subscribers never see
     * whether the ack reached the server.
     */
    private void onGatewaySendMacNotifyAck(long userId,long roomId,String gwMac,SHBaseDefine.ResultCode result){
        logger.d("gatewayMsg#onGatewaySendMacNotifyAck, userId:" + userId
                + " roomId:" + roomId + " gwMac:" + gwMac + " result:" + result);
        SHGateway.SHGatewaySendMacNotifyAck gatewaySendMacNotifyAck = SHGateway.SHGatewaySendMacNotifyAck.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setGatewayMac(gwMac)
                .setResultCode(result)
                .build();
        int sid = 10;
        int cid = 2594;
        imSocketManager.sendRequest(gatewaySendMacNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onGatewaySendMacNotifyAck# response to server SUCCESS");
            }

            @Override
            public void onFaild() {
                logger.e("onGatewaySendMacNotifyAck# response to server onFaild");
            }

            @Override
            public void onTimeout() {
                logger.e("onGatewaySendMacNotifyAck# response to server onTimeout");
            }
        });
    }

    /**
     * 网关更换通知
     * @param gatewaySendMacNotify
     */
    public void onDecodeGatewayChangedNotify(SHGateway.SHGatewayReplaceResultNotify gatewaySendMacNotify){
        // Any result code other than RESULT_SUCCESS counts as failure here, so unlike
        // onDecodeGatewaySendMacNotify every non-null notification produces both an event and an
        // acknowledgement.
        if(gatewaySendMacNotify == null){
            logger.e("gatewayMsg# decode gateway change failed,caused by NULL");
            return;
        }
        long userId = gatewaySendMacNotify.getUserId();
        long gatewayId = gatewaySendMacNotify.getGatewayId();
        if(gatewaySendMacNotify.getResultCode() == SHBaseDefine.ResultCode.RESULT_SUCCESS){
            logger.d("server notify decode gateway change success!");
            GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.NOTIFY_CHANGE_GATEWAY_SUCCESS);
            triggerEvent(gatewayEvent);
            // The ack repeats the userId and gatewayId from the notification together with the
            // outcome chosen here.
            onGatewayChangedNotifyAck(userId,gatewayId,SHBaseDefine.ResultCode.RESULT_SUCCESS);
        }else{
            logger.d("server notify decode gateway change fail!");
            triggerEvent(new GatewayEvent(GatewayEvent.Event.NOTIFY_CHANGE_GATEWAY_FAIL));
            onGatewayChangedNotifyAck(userId,gatewayId,SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }

    }

    /**
     * Acknowledges a replace-result notification under cid 2622; as with the other
     * acknowledgements, the callbacks only log and post no event.
     */
    private void onGatewayChangedNotifyAck(long userId,long gatewayId,SHBaseDefine.ResultCode result){
        logger.d("gatewayMsg#onGatewayChangedNotifyAck, userId:" + userId
                + " gatewayId:" + gatewayId + " result:" + result);
        SHGateway.SHGatewayReplaceResultAck gatewaySendMacNotifyAck = SHGateway.SHGatewayReplaceResultAck.newBuilder()
                .setUserId(userId)
                .setGatewayId(gatewayId)
                .setResultCode(result)
                .build();
        int sid = 10;
        int cid = 2622;
        imSocketManager.sendRequest(gatewaySendMacNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onGatewayChangedNotifyAck# response to server SUCCESS");
            }

            @Override
            public void onFaild() {
                logger.e("onGatewayChangedNotifyAck# response to server onFaild");
            }

            @Override
            public void onTimeout() {
                logger.e("onGatewayChangedNotifyAck# response to server onTimeout");
            }
        });
    }

    /**
     * 网关固件升级通知
     * @param shGatewayFirmwareUpgradeResultNotify
     */
    public void onDecodeFirmwareUpgradeResultNotify(SHGateway.SHGatewayFirmwareUpgradeResultNotify shGatewayFirmwareUpgradeResultNotify){
        if(shGatewayFirmwareUpgradeResultNotify == null){
            logger.e("gatewayMsg# decode firmware update result failed,caused by NULL");
            return;
        }
        long userId = shGatewayFirmwareUpgradeResultNotify.getUserId();
        long gatewayId = shGatewayFirmwareUpgradeResultNotify.getGatewayId();
        SHBaseDefine.UpgradeResult result = shGatewayFirmwareUpgradeResultNotify.getUpgradeResult();
        // The ack code depends only on whether an upgrade result is present, not on which result
        // it is; a present result is forwarded as its enum number, so subscribers must map that
        // integer back to SHBaseDefine.UpgradeResult themselves.
        if(result != null){
            logger.d("server notify firmware update success,gatewayId:"+gatewayId);
            GatewayEvent gatewayEvent = new GatewayEvent(GatewayEvent.Event.UPDATE_FIRMWARE_GATEWAY_SERVER_NOTIFY);
            // getNumber yields the protobuf number of the enum constant, which is what
            // GatewayEvent stores as the firmware update state.
            gatewayEvent.setFirmwareUpdateState(result.getNumber());
            triggerEvent(gatewayEvent);
            onFirmwareUpgradeResultNotifyAck(userId,gatewayId, SHBaseDefine.ResultCode.RESULT_SUCCESS);
        }else{
            // With no upgrade result, no event is posted and only the RESULT_VALIDATE_FAILED
            // acknowledgement goes to the server.
            onFirmwareUpgradeResultNotifyAck(userId,gatewayId, SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }

    }

    /**
     * Acknowledges the firmware upgrade notification under cid 2612; the outcome of sending it is
     * only logged.
     */
    private void onFirmwareUpgradeResultNotifyAck(long userId,long gatewayId,SHBaseDefine.ResultCode result){
        logger.d("gatewayMsg#onFirmwareUpgradeResultNotifyAck, userId:" + userId
                + " gatewayId:" + gatewayId + " result:" + result);
        SHGateway.SHGatewayFirmwareUpgradeResulNotifyAck gatewaySendMacNotifyAck = SHGateway.SHGatewayFirmwareUpgradeResulNotifyAck.newBuilder()
                .setUserId(userId)
                .setGatewayId(gatewayId)
                .setResultCode(result)
                .build();
        int sid = 10;
        int cid = 2612;
        imSocketManager.sendRequest(gatewaySendMacNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onDecodeFirmwareUpgradeResultNotify# response to server SUCCESS");
            }

            @Override
            public void onFaild() {
                logger.e("onDecodeFirmwareUpgradeResultNotify# response to server onFaild");
            }

            @Override
            public void onTimeout() {
                logger.e("onDecodeFirmwareUpgradeResultNotify# response to server onTimeout");
            }
        });
    }

    public void onNormalLoginOk() {

    }

    public void onLocalLoginOk() {

    }

    public GatewayEntity getGatewayEntity() {
        return gatewayEntity;
    }

    /**
     * Replaces the cached entity directly; the next reqGatewayInfo call clears it again, so a
     * value set here lasts only until then or until a successful reply overwrites it.
     */
    public void setGatewayEntity(GatewayEntity gatewayEntity) {
        this.gatewayEntity = gatewayEntity;
    }

    public FirmwareEntity getFirmwareEntity() {
        return firmwareEntity;
    }

    /**
     * Replaces the cached firmware entity; the next reqGetFirmwareInfo call sets it back to null
     * before sending its request.
     */
    public void setFirmwareEntity(FirmwareEntity firmwareEntity) {
        this.firmwareEntity = firmwareEntity;
    }
}
