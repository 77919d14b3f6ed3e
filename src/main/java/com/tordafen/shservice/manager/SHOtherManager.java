/*
 * Sends miscellaneous socket requests (heartbeat, verification codes, firmware upgrade, cloud
 * binding and screen saver settings) and reports each outcome by posting an OtherEvent through
 * triggerEvent. Each request method posts an in-progress event, builds a protobuf message and
 * sends it through the shared SHSocketManager with service id 7 and its own command id. Its
 * Packetlistener parses the reply and passes it to a private handler that turns the result code
 * into an event. Screen saver upload first posts the images over HTTP with OkHttp and sends the
 * socket request naming them only if the upload succeeds. Two push handlers post an event and then
 * acknowledge the server.
 */
package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHOther;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SHOtherManager extends SHManager {

    /**
     * Created eagerly when the class is first referenced, so the constructor, the logger and the
     * socket manager lookup all run at that point; instance() always hands back this one object.
     */
    private static SHOtherManager inst = new SHOtherManager();
    public SHOtherManager(){
        // The logger field is declared further down, but Java runs every instance field
        // initializer before the constructor body, so it is already assigned when this line runs.
        logger.d("other#creating SHOtherManager");
    }

    public static SHOtherManager instance() {
        return inst;
    }

    /**
     * Nothing is started here: requests are sent on demand by the public req methods, and server
     * pushes arrive through the public onDecode methods.
     */
    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        // Only the remembered field goes back to NONE; the sticky OtherEvent already held by
        // EventBus is not removed, so a subscriber that registers afterwards can still receive the
        // last posted event.
        otherEvent = new OtherEvent(OtherEvent.Event.NONE);
    }

    private Logger logger = Logger.getLogger(SHOtherManager.class);
    /**
     * Looked up once at construction; every socket request and acknowledgement in this class goes
     * through this reference.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();
    /**
     * Holds the last event passed to triggerEvent; starts as NONE and is set back to NONE by
     * reset.
     */
    private OtherEvent otherEvent = new OtherEvent(OtherEvent.Event.NONE);

    public void triggerEvent(OtherEvent event) {
        // Updated before posting, so the field already matches the event while subscribers handle
        // it.
        this.otherEvent = event;
        // postSticky keeps one sticky event per event class and replaces the previous one. Because
        // every outcome here is an OtherEvent, a subscriber registering late sees only the most
        // recent outcome of any request in this class, not one per request type. This is also
        // called from socket listener and OkHttp callback threads.
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Empty: nothing in this class is prepared after a normal or local login.
     */
    public void onNormalLoginOk() {
    }

    public void onLocalLoginOk() {

    }

    /**
     * 手动主动触发请求msg server地址
     */
    public void reqConnectMsgServer() {
        logger.d("other#reqConnectMsgServer by manual");
        // Delegates entirely to the socket manager and posts no event of its own.
        imSocketManager.reqMsgServerAddrs();
    }

    /**
     * 发送心跳包
     */
    public void sendHeartBeatPacket() {
        // The heartbeat message is built with no fields set.
        SHOther.SHHeartBeat shHeartBeat = SHOther.SHHeartBeat.newBuilder().build();
        int sid = 7;
        int cid = 1793;
        // This overload takes no listener, so the outcome comes only from sendRequest's boolean
        // return; no reply from the server is parsed here.
        if(imSocketManager.sendRequest(shHeartBeat, sid, cid)){
            logger.d("other#socket heart beat, normal");
            triggerEvent(new OtherEvent(OtherEvent.Event.SOCKET_HEART_BEAT_NORMAL));
        }else {
            logger.e("other#socket heart beat,exception");
            triggerEvent(new OtherEvent(OtherEvent.Event.SOCKET_HEART_BEAT_FAIL));
        }
    }

    /**
     * Outcomes arrive only as events: REQ_VERIFY_CODE_ING right away, then, for the result codes
     * handled in onRspGetVerifyCode, one of SUCCESS, FAIL, USER_HAS_REGISTERED or
     * USER_HAS_NOT_REGISTERED. Parse errors, send failures and timeouts also end in FAIL.
     */
    public void reqVerifyCode(long userId,int verifyTemplet,int verifyCodeType,String regionCode,String telephone,String email) {
        // Posted before mapping or sending, so subscribers enter the in-progress state even if
        // building or sending the request then fails.
        triggerEvent(new OtherEvent(OtherEvent.Event.REQ_VERIFY_CODE_ING));
        SHBaseDefine.VerifyCodeType verifyType;
        // Maps the local DBConstant integer to the protobuf enum. Any value other than the two
        // listed constants falls back to TELEPHONE instead of being rejected; for example, a type
        // of 99 still sends a telephone request.
        switch (verifyCodeType){
            case DBConstant.VERIFY_CODE_TYPE_TELEPHONE:verifyType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_TELEPHONE; break;
            case DBConstant.VERIFY_CODE_TYPE_EMAIL:verifyType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_EMAIL; break;
            default:verifyType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_TELEPHONE;break;
        }
        SHBaseDefine.VerifyCodeTemplet verifyCodeTemplet;
        // Same pattern for the template: the five known constants map one to one, and any other
        // value becomes ID_CONFIRM.
        switch (verifyTemplet){
            case DBConstant.VERIFY_CODE_TEMPLET_ID_CONFIRM:verifyCodeTemplet = SHBaseDefine.VerifyCodeTemplet.VERIFY_CODE_TEMPLET_ID_CONFIRM;break;
            case DBConstant.VERIFY_CODE_TEMPLET_RESET_PWD:verifyCodeTemplet = SHBaseDefine.VerifyCodeTemplet.VERIFY_CODE_TEMPLET_RESET_PWD;break;
            case DBConstant.VERIFY_CODE_TEMPLET_REGISTER:verifyCodeTemplet = SHBaseDefine.VerifyCodeTemplet.VERIFY_CODE_TEMPLET_REGISTER;break;
            case DBConstant.VERIFY_CODE_TEMPLET_BIND_EMAIL:verifyCodeTemplet = SHBaseDefine.VerifyCodeTemplet.VERIFY_CODE_TEMPLET_BIND_EMAIL;break;
            case DBConstant.VERIFY_CODE_TEMPLET_BIND_PHONE:verifyCodeTemplet = SHBaseDefine.VerifyCodeTemplet.VERIFY_CODE_TEMPLET_BIND_PHONE;break;
            default:verifyCodeTemplet = SHBaseDefine.VerifyCodeTemplet.VERIFY_CODE_TEMPLET_ID_CONFIRM;break;
        }
        logger.d("other#reqVerifyCode userId:" + userId + " verifyTemplet:"+verifyCodeTemplet+" verifyCodeType:" + verifyType
                + " regionCode:" + regionCode + " telephone:" + telephone+" email:"+email);
        // Generated protobuf setters reject null with a NullPointerException, so regionCode,
        // telephone and email must all be non-null even when the chosen type uses only one of
        // them.
        SHOther.SHGetVerifyCodeReq getVerifyCodeReq = SHOther.SHGetVerifyCodeReq.newBuilder()
                .setUserId(userId)
                .setVerifyCodeTemplet(verifyCodeTemplet)
                .setVerifyCodeType(verifyType)
                .setRegionCode(regionCode)
                .setTelephone(telephone)
                .setEmail(email)
                .build();

        int sid = 7;
        int cid = 1813;
        // The method returns without waiting for the reply; the final event is posted from one of
        // the listener callbacks below.
        imSocketManager.sendRequest(getVerifyCodeReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The socket manager delivers the reply body as a CodedInputStream. A
                    // malformed body makes parseFrom throw InvalidProtocolBufferException, an
                    // IOException subclass, which is reported as REQ_VERIFY_CODE_FAIL.
                    SHOther.SHGetVerifyCodeRsp getVerifyCodeRsp = SHOther.SHGetVerifyCodeRsp.parseFrom((CodedInputStream) response);
                    onRspGetVerifyCode(getVerifyCodeRsp);
                } catch (IOException e) {
                    triggerEvent(new OtherEvent(OtherEvent.Event.REQ_VERIFY_CODE_FAIL));
                    logger.e("req verify code onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                // Send failure, timeout and parse error all post the same FAIL event, so
                // subscribers cannot tell them apart; only the log message differs.
                triggerEvent(new OtherEvent(OtherEvent.Event.REQ_VERIFY_CODE_FAIL));
                logger.e("req verify code onFild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new OtherEvent(OtherEvent.Event.REQ_VERIFY_CODE_FAIL));
                logger.e("req verify code onTimeout");
            }
        });
    }

    private void onRspGetVerifyCode(SHOther.SHGetVerifyCodeRsp getVerifyCodeRsp) {
        logger.d("other#onRspVerifyCode getVerifyCodeRsp:" + getVerifyCodeRsp);
        if (getVerifyCodeRsp == null) {
            triggerEvent(new OtherEvent(OtherEvent.Event.REQ_VERIFY_CODE_FAIL));
            logger.e("other#decode getVerifyCodeRsp failed");
        } else {
            SHBaseDefine.ResultCode code = getVerifyCodeRsp.getResultCode();
            // SUCCESS maps to the success event, and SEND_FAILED and VALIDATE_FAILED map to the
            // generic fail. The two registration codes get their own events so a caller can tell
            // already-registered from not-registered. Any other result code falls through the
            // switch without posting, which leaves REQ_VERIFY_CODE_ING as the sticky event.
            switch (code) {
                case RESULT_SUCCESS:{
                    logger.d("req verify code success,userId:" + getVerifyCodeRsp.getUserId());
                    triggerEvent(new OtherEvent(OtherEvent.Event.REQ_VERIFY_CODE_SUCCESS));
                }break;
                case RESULT_SEND_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.REQ_VERIFY_CODE_FAIL));
                    logger.e("req verify code send failed");
                }break;
                case RESULT_VALIDATE_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.REQ_VERIFY_CODE_FAIL));
                    logger.e("req verify code validate failed");
                }break;
                case RESULT_USER_HAS_REGISTERED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.USER_HAS_REGISTERED));
                    logger.e("req verify code failed reason: user has registered");
                }break;
                case RESULT_USER_UN_REGISTERED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.USER_HAS_NOT_REGISTERED));
                    logger.e("req verify code failed reason: user not registered");
                }break;
            }
        }
    }

    /**
     * Mirrors reqVerifyCode for the checking step: same type mapping with the TELEPHONE fallback,
     * no template, plus the code to check. Note the parameter order differs: telephone comes
     * before regionCode here, but after it in reqVerifyCode.
     */
    public void isVerifyCodeValid(long userId,int verifyCodeType,String telephone,String regionCode,String email, String verifyCode) {
        triggerEvent(new OtherEvent(OtherEvent.Event.CHECK_VERIFY_CODE_IS_VALID_ING));
        SHBaseDefine.VerifyCodeType verifyType;
        switch (verifyCodeType){
            case DBConstant.VERIFY_CODE_TYPE_TELEPHONE:verifyType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_TELEPHONE; break;
            case DBConstant.VERIFY_CODE_TYPE_EMAIL:verifyType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_EMAIL; break;
            default:verifyType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_TELEPHONE;break;
        }
        logger.d("other#isVerifyCodeValid userId:" + userId + " verifyCodeType:" + verifyType
                + " regionCode:" + regionCode + " telephone:"+telephone+" email:"+email);
        // As in reqVerifyCode, every string argument, including verifyCode, must be non-null for
        // the protobuf setters.
        SHOther.SHVerifyCodeIsValidReq verifyCodeIsValidReq = SHOther.SHVerifyCodeIsValidReq.newBuilder()
                .setUserId(userId)
                .setVerifyCodeType(verifyType)
                .setRegionCode(regionCode)
                .setTelephone(telephone)
                .setEmail(email)
                .setVerifyCode(verifyCode)
                .build();

        int sid = 7;
        int cid = 1815;
        imSocketManager.sendRequest(verifyCodeIsValidReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // A malformed reply becomes CHECK_VERIFY_CODE_IS_VALID_FAIL, the same event as
                    // a send failure or timeout.
                    SHOther.SHVerifyCodeIsValidRsp verifyCodeIsValidRsp = SHOther.SHVerifyCodeIsValidRsp.parseFrom((CodedInputStream) response);
                    onRspIsVerifyCodeValidate(verifyCodeIsValidRsp);
                } catch (IOException e) {
                    triggerEvent(new OtherEvent(OtherEvent.Event.CHECK_VERIFY_CODE_IS_VALID_FAIL));
                    logger.e("check verify code is valid onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new OtherEvent(OtherEvent.Event.CHECK_VERIFY_CODE_IS_VALID_FAIL));
                logger.e("check verify code is valid onFild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new OtherEvent(OtherEvent.Event.CHECK_VERIFY_CODE_IS_VALID_FAIL));
                logger.e("check verify code is valid onTimeout");
            }
        });
    }

    private void onRspIsVerifyCodeValidate(SHOther.SHVerifyCodeIsValidRsp verifyCodeIsValidRsp) {
        logger.d("other#onRspIsVerifyCodeValidate verifyCodeIsValidRsp:" + verifyCodeIsValidRsp);
        if (verifyCodeIsValidRsp == null) {
            triggerEvent(new OtherEvent(OtherEvent.Event.CHECK_VERIFY_CODE_IS_VALID_FAIL));
            logger.e("other#decode verifyCodeIsValidRsp failed");
        } else {
            SHBaseDefine.ResultCode code = verifyCodeIsValidRsp.getResultCode();
            // EXPIRED maps to its own VERIFY_CODE_IS_EXPIRED event instead of the generic fail.
            // The registration codes handled in onRspGetVerifyCode have no case here and, like any
            // unlisted code, post no event.
            switch (code) {
                case RESULT_SUCCESS:{
                    logger.d("check verify code is valid success,userId:" + verifyCodeIsValidRsp.getUserId());
                    triggerEvent(new OtherEvent(OtherEvent.Event.CHECK_VERIFY_CODE_IS_VALID_SUCCESS));
                }break;
                case RESULT_SEND_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.CHECK_VERIFY_CODE_IS_VALID_FAIL));
                    logger.e("check verify code is valid send failed");
                }break;
                case RESULT_VALIDATE_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.CHECK_VERIFY_CODE_IS_VALID_FAIL));
                    logger.e("check verify code is valid validate failed");
                }break;
                case RESULT_VERIFY_CODE_EXPIRED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.VERIFY_CODE_IS_EXPIRED));
                    logger.e("check verify code is valid fail, verify code expired!");
                }break;
            }
        }
    }

    /**
     * 请求版本检查更新
     */
    public void reqFirmwareUpgrade(long userId,long gatewayId,SHBaseDefine.UpgradeType upgradeType,String version){
        // The event names are spelled FIMWARE; subscribers must match them exactly as written.
        triggerEvent(new OtherEvent(OtherEvent.Event.FIMWARE_UPDATE_ING));
        logger.d("other#reqFirmwareUpgrade userId:" + userId + " gatewayId:" + gatewayId
                + " upgradeType:" + upgradeType+" version:"+version);
        // upgradeType is passed straight through as the protobuf enum, and version must be a
        // non-null string.
        SHOther.SHFirmwareUpgradeReq shFirmwareUpgradeReq = SHOther.SHFirmwareUpgradeReq.newBuilder()
                .setUserId(userId)
                .setGatewayId(gatewayId)
                .setUpgradeType(upgradeType)
                .setVersion(version)
                .build();
        int sid = 7;
        int cid = 1823;
        imSocketManager.sendRequest(shFirmwareUpgradeReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHOther.SHFirmwareUpgradeRsp shFirmwareUpgradeRsp = SHOther.SHFirmwareUpgradeRsp.parseFrom((CodedInputStream) response);
                    onRspFirmwareUpgrade(shFirmwareUpgradeRsp);
                } catch (IOException e) {
                    triggerEvent(new OtherEvent(OtherEvent.Event.FIMWARE_UPDATE_FAIL));
                    // Parse errors on this path print a stack trace instead of going through the
                    // logger, but still post FIMWARE_UPDATE_FAIL.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new OtherEvent(OtherEvent.Event.FIMWARE_UPDATE_FAIL));
                logger.e("update firware bate onFild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new OtherEvent(OtherEvent.Event.FIMWARE_UPDATE_FAIL));
                logger.e("update firware bate onTimeout");
            }
        });
    }

    private void onRspFirmwareUpgrade(SHOther.SHFirmwareUpgradeRsp shFirmwareUpgradeRsp) {
        logger.d("other#onRspFirmwareUpgrade shFirmwareUpgradeRsp:" + shFirmwareUpgradeRsp);
        if (shFirmwareUpgradeRsp == null) {
            triggerEvent(new OtherEvent(OtherEvent.Event.FIMWARE_UPDATE_FAIL));
            logger.e("other#decode FirmwareUpgrade failed");
        } else {
            SHBaseDefine.ResultCode code = shFirmwareUpgradeRsp.getResultCode();
            // This line is the only record of result codes that have no case below, since those
            // post no event.
            logger.d("update firware bate result:" + code + " userId:" + shFirmwareUpgradeRsp.getUserId());
            switch (code) {
                case RESULT_SUCCESS:{
                    logger.d("update firware bate success,userId:" + shFirmwareUpgradeRsp.getUserId());
                    triggerEvent(new OtherEvent(OtherEvent.Event.FIMWARE_UPDATE_SUCCESS));
                }break;
                case RESULT_SEND_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.FIMWARE_UPDATE_FAIL));
                    logger.e("update firware bate send failed");
                }break;
                case RESULT_VALIDATE_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.FIMWARE_UPDATE_FAIL));
                    logger.e("update firware bate validate failed");
                }break;
            }
        }
    }

    /**
     * 绑定云用户
     */
    public void reqBindAliCloudUser(long userId){
        // The message sent is a cloud user-state request carrying only the user id, although the
        // local variable is named shFirmwareUpgradeReq.
        triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ALI_ING));
        logger.d("other#reqBindAliCloudUser userId:" + userId);
        SHOther.SHLightningCloudUserStateByAppReq shFirmwareUpgradeReq = SHOther.SHLightningCloudUserStateByAppReq.newBuilder()
                .setUserId(userId)
                .build();
        int sid = 7;
        int cid = 1825;
        imSocketManager.sendRequest(shFirmwareUpgradeReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHOther.SHLightningCloudUserStateByAppRsp shLightningCloudUserStateByAppRsp = SHOther.SHLightningCloudUserStateByAppRsp.parseFrom((CodedInputStream) response);
                    onRspBindAliUser(shLightningCloudUserStateByAppRsp);
                } catch (IOException e) {
                    triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ALI_FAIL));
                    // Parse failure posts BIND_ALI_FAIL, the same event used for send failure and
                    // timeout.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ALI_FAIL));
                logger.e("bind ali cloud onFild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ALI_FAIL));
                logger.e("bind ali cloud onTimeout");
            }
        });
    }

    private void onRspBindAliUser(SHOther.SHLightningCloudUserStateByAppRsp shLightningCloudUserStateByAppRsp) {
        logger.d("other#onRspBindAliUser shLightningCloudUserStateByAppReq:" + shLightningCloudUserStateByAppRsp);
        if (shLightningCloudUserStateByAppRsp == null) {
            triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ALI_FAIL));
            logger.e("other#decode bind ali cloud failed");
        } else {
            SHBaseDefine.ResultCode code = shLightningCloudUserStateByAppRsp.getResultCode();
            logger.d("bind ali cloud result:" + code + " userId:" + shLightningCloudUserStateByAppRsp.getUserId());
            // BIND_ALI_SUCCESS is posted only for RESULT_SUCCESS. The BIND_ALI_NOTIFY event from
            // onDecodeOtherAliStateChangeNotify is a separate event carrying codes from a server
            // push.
            switch (code) {
                case RESULT_SUCCESS:{
                    logger.d("bind ali cloud success,userId:" + shLightningCloudUserStateByAppRsp.getUserId());
                    triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ALI_SUCCESS));
                }break;
                case RESULT_SEND_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ALI_FAIL));
                    logger.e("bind ali cloud send failed");
                }break;
                case RESULT_VALIDATE_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ALI_FAIL));
                    logger.e("bind ali cloud validate failed");
                }break;
            }
        }
    }

    /**
     * 绑定召云设备
     */
    public void reqBindDeviceCloud(long userId,long roomId,boolean isBind){
        // The same in-progress and result events are used whether isBind asks to bind or to
        // unbind.
        triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ZY_DEVICE_ING));
        logger.d("other#reqBindDeviceCloud userId:" + userId + " roomId:" + roomId +" isBind:"+isBind);
        // isBind true sends BINDING_STATE_TYPE_BINDING and false sends BINDING_STATE_TYPE_UNBOUND,
        // so this single request both binds and unbinds the room.
        SHOther.SHLightningCloudChangeDeviceBindingStateReq shFirmwareUpgradeReq = SHOther.SHLightningCloudChangeDeviceBindingStateReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setBindingStateType(isBind ? SHBaseDefine.BindingStateType.BINDING_STATE_TYPE_BINDING : SHBaseDefine.BindingStateType.BINDING_STATE_TYPE_UNBOUND)
                .build();
        int sid = 7;
        int cid = 1839;
        imSocketManager.sendRequest(shFirmwareUpgradeReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHOther.SHLightningCloudChangeDeviceBindingStateRsp shLightningCloudUserStateByAppRsp = SHOther.SHLightningCloudChangeDeviceBindingStateRsp.parseFrom((CodedInputStream) response);
                    onRspBindDeviceCloud(shLightningCloudUserStateByAppRsp);
                } catch (IOException e) {
                    triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ZY_DEVICE_FAIL));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ZY_DEVICE_FAIL));
                logger.e("bind zhaoyun device onFild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ZY_DEVICE_FAIL));
                logger.e("bind zhaoyun device onTimeout");
            }
        });
    }

    private void onRspBindDeviceCloud(SHOther.SHLightningCloudChangeDeviceBindingStateRsp shLightningCloudChangeDeviceBindingStateRsp) {
        logger.d("other#onRspBindDeviceCloud shLightningCloudChangeDeviceBindingStateRsp:" + shLightningCloudChangeDeviceBindingStateRsp);
        if (shLightningCloudChangeDeviceBindingStateRsp == null) {
            triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ZY_DEVICE_FAIL));
            logger.e("other#decode bind zhaoyun device failed");
        } else {
            SHBaseDefine.ResultCode code = shLightningCloudChangeDeviceBindingStateRsp.getResultCode();
            logger.d("bind zhaoyun device result:" + code + " userId:" + shLightningCloudChangeDeviceBindingStateRsp.getUserId());
            // Same mapping as the other handlers; a successful unbind also posts
            // BIND_ZY_DEVICE_SUCCESS.
            switch (code) {
                case RESULT_SUCCESS:{
                    logger.d("bind zhaoyun device success,userId:" + shLightningCloudChangeDeviceBindingStateRsp.getUserId());
                    triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ZY_DEVICE_SUCCESS));
                }break;
                case RESULT_SEND_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ZY_DEVICE_FAIL));
                    logger.e("bind zhaoyun device send failed");
                }break;
                case RESULT_VALIDATE_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.BIND_ZY_DEVICE_FAIL));
                    logger.e("bind zhaoyun device validate failed");
                }break;
            }
        }
    }

    /**
     * 获取屏保设置
     */
    public void reqGetScreenSaver(long userId,long roomId){
        // Posts GET_SCREEN_SAVER_ING; the settings themselves arrive only inside the success event
        // built in onRspGetScreenSaver.
        triggerEvent(new OtherEvent(OtherEvent.Event.GET_SCREEN_SAVER_ING));
        logger.d("other#reqGetScreenSaver userId:" + userId + " roomId:" + roomId);
        SHOther.SHGetScreenSaverPicsReq shGetScreenSaverPicsReq = SHOther.SHGetScreenSaverPicsReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();
        int sid = 7;
        int cid = 1845;
        imSocketManager.sendRequest(shGetScreenSaverPicsReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHOther.SHGetScreenSaverPicsRsp shGetScreenSaverPicsRsp = SHOther.SHGetScreenSaverPicsRsp.parseFrom((CodedInputStream) response);
                    onRspGetScreenSaver(shGetScreenSaverPicsRsp);
                } catch (IOException e) {
                    triggerEvent(new OtherEvent(OtherEvent.Event.GET_SCREEN_SAVER_FAIL));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new OtherEvent(OtherEvent.Event.GET_SCREEN_SAVER_FAIL));
                logger.e("get screen saver onFild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new OtherEvent(OtherEvent.Event.GET_SCREEN_SAVER_FAIL));
                logger.e("get screen saver onTimeout");
            }
        });
    }

    private void onRspGetScreenSaver(SHOther.SHGetScreenSaverPicsRsp shGetScreenSaverPicsRsp) {
        logger.d("other#onRspGetScreenSaver shGetScreenSaverPicsRsp:" + shGetScreenSaverPicsRsp);
        if (shGetScreenSaverPicsRsp == null) {
            triggerEvent(new OtherEvent(OtherEvent.Event.GET_SCREEN_SAVER_FAIL));
            logger.e("other#decode get screen saver failed");
        } else {
            SHBaseDefine.ResultCode code = shGetScreenSaverPicsRsp.getResultCode();
            logger.d("get screen saver result:" + code + " userId:" + shGetScreenSaverPicsRsp.getUserId());
            switch (code) {
                case RESULT_SUCCESS:{
                    logger.d("get screen saver success,userId:" + shGetScreenSaverPicsRsp.getUserId());
                    // Only this success event carries data: standby time, rotation time and the
                    // URL list are copied from the reply, so subscribers read the settings from
                    // the event itself.
                    OtherEvent event = new OtherEvent(OtherEvent.Event.GET_SCREEN_SAVER_SUCCESS);
                    event.setStandTime(shGetScreenSaverPicsRsp.getStandbyTime());
                    event.setRotationTime(shGetScreenSaverPicsRsp.getRotationTime());
                    // getScreenSaverUrlListList is the generated accessor for the repeated field
                    // and returns an unmodifiable list.
                    event.setScreenSaverUrlList(shGetScreenSaverPicsRsp.getScreenSaverUrlListList());
                    triggerEvent(event);
                }break;
                case RESULT_SEND_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.GET_SCREEN_SAVER_FAIL));
                    logger.e("get screen saver send failed");
                }break;
                case RESULT_VALIDATE_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.GET_SCREEN_SAVER_FAIL));
                    logger.e("get screen saver validate failed");
                }break;
            }
        }
    }

    /**
     * 上传屏保图片
     */
    public void uploadScreenSaver(final long userId, final long roomId, final int standTime, final int rotationTime, final List<String> realPathList){
        // realPathList must be non-null, since its size is logged first. Files are not checked
        // before upload; a missing or unreadable file surfaces only when OkHttp writes the body,
        // as an IOException in onFailure.
        triggerEvent(new OtherEvent(OtherEvent.Event.UPLOAD_SCREENSAVER_ING));
        logger.d("other#uploadScreenSaver userId:" + userId + " roomId:" + roomId +" realPathList:"+realPathList.size());
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Each path becomes one part under the repeated field name file[]. The part's file name is
        // the text after the last slash, so /sdcard/pics/a.jpg gives a.jpg; a path with no slash
        // keeps the whole string, because lastIndexOf returns -1 and -1 + 1 is 0.
        for (int z = 0;z < realPathList.size();z++){
            String imgRealPath = realPathList.get(z);
            String fileName = imgRealPath.substring(imgRealPath.lastIndexOf("/") + 1);
            File iconFile = new File(imgRealPath);
            builder.addFormDataPart("file[]", fileName, RequestBody.create(MEDIA_TYPE_IMG, iconFile));
        }
        // OkHttp's MultipartBody.Builder.build throws IllegalStateException when no part was
        // added, so realPathList must hold at least one path. The target URL is read from
        // SystemConfigSp at call time, so a changed login server takes effect on the next upload.
        MultipartBody body = builder.build();
        // the path prefix is only added when the login server is not part of the default host
        Request request = new Request.Builder()
                .url(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)
                        + (("https://smart.vendor.example"
                        .indexOf(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)) != -1) ? "" : "/xiuxiusmart")
                        + "/uploadMultiPicsInterface.php")
                .post(body)
                .build();
        // enqueue runs the callback on an OkHttp worker thread, so the events posted from here,
        // and from the follow-up socket request, come from that thread rather than the caller's.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // NET_FAIL covers transport errors such as no connection, a 15-second timeout or
                // an unreadable file. UPLOAD_SCREENSAVER_FAIL below means the server answered with
                // a status outside 200 to 299.
                triggerEvent(new OtherEvent(OtherEvent.Event.UPLOAD_SCREENSAVER_NET_FAIL));
                logger.e("other#uploadScreenSaver onFailuer, caused by:%s", e.getCause());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!response.isSuccessful()){
                    triggerEvent(new OtherEvent(OtherEvent.Event.UPLOAD_SCREENSAVER_FAIL));
                    // Reading the body with string() also consumes and closes it.
                    logger.e("other#uploadScreenSaver response faile, caused by:%s", response.body().string());
                }else{
                    logger.d("other#uploadScreenSaver success!!");
                    // The body is not read on this path, so it is closed explicitly; OkHttp needs
                    // each response body closed to release the connection.
                    response.body().close();
                    // The bare file names are computed the same way as the part names above, so
                    // this list matches the uploaded parts in the same order.
                    List<String>list = new ArrayList<>();
                    for (String str : realPathList){
                        list.add(str.substring(str.lastIndexOf("/") + 1));
                    }
                    // Chains into the socket request from the OkHttp thread. The sticky event
                    // moves from UPLOAD_SCREENSAVER_ING to SET_SCREEN_SAVER_ING, and no separate
                    // upload-success event is ever posted.
                    reqSetScreenSaver(userId,roomId,standTime,rotationTime,list);
                }
            }
        });
    }


    /**
     * 设置屏保
     */
    public void reqSetScreenSaver(long userId,long roomId,int standTime,int rotationTime,List<String>screenSaverList){
        // screenSaverList must be non-null, because its size is logged first and addAll copies its
        // entries into the message.
        triggerEvent(new OtherEvent(OtherEvent.Event.SET_SCREEN_SAVER_ING));
        logger.d("other#reqSetScreenSaver userId:" + userId + " roomId:" + roomId +" screenSaverList:"+screenSaverList.size());
        // The local names refer to an avatar change, but the message built is the screen saver set
        // request.
        SHOther.SHSetScreenSaverPicsReq userChangeAvatarReq = SHOther.SHSetScreenSaverPicsReq
                .newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setStandbyTime(standTime)
                .setRotationTime(rotationTime)
                .addAllScreenSaverUrlList(screenSaverList)
                .build();
        int sid = 7;
        int cid = 1843;
        imSocketManager.sendRequest(userChangeAvatarReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHOther.SHSetScreenSaverPicsRsp userChangeAvatarRsp = SHOther.SHSetScreenSaverPicsRsp.parseFrom((CodedInputStream) response);
                    onRsSetScreenSaver(userChangeAvatarRsp);
                } catch (IOException e) {
                    // Parse failure posts SET_SCREEN_SAVER_FAIL, the same event as a send failure
                    // or timeout.
                    triggerEvent(new OtherEvent(OtherEvent.Event.SET_SCREEN_SAVER_FAIL));
                    logger.e("req set screen saver onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new OtherEvent(OtherEvent.Event.SET_SCREEN_SAVER_FAIL));
                logger.e("req set screen saver onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new OtherEvent(OtherEvent.Event.SET_SCREEN_SAVER_FAIL));
                logger.e("req set screen saver onTimeout");
            }
        });
    }

    private void onRsSetScreenSaver(SHOther.SHSetScreenSaverPicsRsp shSetScreenSaverPicsRsp) {
        logger.d("other#onRsSetScreenSaver shSetScreenSaverPicsRsp:" + shSetScreenSaverPicsRsp);
        if (shSetScreenSaverPicsRsp == null) {
            triggerEvent(new OtherEvent(OtherEvent.Event.SET_SCREEN_SAVER_FAIL));
            logger.e("other#decode setScreenSaverRsp failed");
        } else {
            SHBaseDefine.ResultCode code = shSetScreenSaverPicsRsp.getResultCode();
            // Same three-way mapping as the other handlers; any other result code leaves
            // SET_SCREEN_SAVER_ING as the sticky event.
            switch (code) {
                case RESULT_SUCCESS:{
                    logger.d("req set screen saver success,userId:" + shSetScreenSaverPicsRsp.getUserId());
                    triggerEvent(new OtherEvent(OtherEvent.Event.SET_SCREEN_SAVER_SUCCESS));
                }break;
                case RESULT_SEND_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.SET_SCREEN_SAVER_FAIL));
                    logger.e("req set screen saver send failed");
                }break;
                case RESULT_VALIDATE_FAILED:{
                    triggerEvent(new OtherEvent(OtherEvent.Event.SET_SCREEN_SAVER_FAIL));
                    logger.e("req set screen saver validate failed");
                }break;
            }
        }
    }

    /**
     * Handles a binding-state push in a fixed order: update the cached login user if the push
     * concerns a user binding, post BIND_ALI_NOTIFY, then acknowledge to the server.
     */
    public void onDecodeOtherAliStateChangeNotify(SHOther.SHLightningCloudBindingStateNotify deviceShareWithdrawNotify){
        logger.d("Other# decode Ali State Change notify, userid:"+deviceShareWithdrawNotify.getUserId()
                +" bindingType:"+deviceShareWithdrawNotify.getBindingType()
                +" bindingStateType:"+deviceShareWithdrawNotify.getBindingStateType()
                +" resule:"+deviceShareWithdrawNotify.getResultCode());
        // Only BINDING_TYPE_USER pushes touch the login info. getLoginInfo must return a user
        // here, or setBinding throws a NullPointerException before any event or acknowledgement is
        // sent.
        if(deviceShareWithdrawNotify.getBindingType() == SHBaseDefine.BindingType.BINDING_TYPE_USER){
            UserInfo userInfo = SHLoginManager.instance().getLoginInfo();
            // Stores the enum's wire number, not the enum itself; for example, a BINDING state
            // stores BINDING_STATE_TYPE_BINDING.getNumber().
            userInfo.setBinding(deviceShareWithdrawNotify.getBindingStateType().getNumber());
            SHLoginManager.instance().setLoginInfo(userInfo);
        }

        OtherEvent bind = new OtherEvent(OtherEvent.Event.BIND_ALI_NOTIFY);
        // Result code and binding type travel as plain ints; subscribers compare them against the
        // enums' getNumber values.
        bind.setResultCode(deviceShareWithdrawNotify.getResultCode().getNumber());
        bind.setBindingType(deviceShareWithdrawNotify.getBindingType().getNumber());
        triggerEvent(bind);
        // The acknowledgement always reports RESULT_SUCCESS, whatever result code the push
        // carried, and is sent only after the event has been posted.
        onOtherAliStateChangeNotifyAck(deviceShareWithdrawNotify.getUserId(), (SHBaseDefine.ResultCode.RESULT_SUCCESS));
    }

    /**
     * Fire-and-forget: every listener branch only logs, so a failed or timed-out acknowledgement
     * posts no event and is not retried.
     */
    private void onOtherAliStateChangeNotifyAck(long userId, SHBaseDefine.ResultCode code){
        logger.d("OtherAliStateChangeNotifyAck# userId:"+userId
                +" resultCode:"+code);
        SHOther.SHLightningCloudBindingStateNotifyAck shLightningCloudUserStateNotifyAck =
                SHOther.SHLightningCloudBindingStateNotifyAck
                        .newBuilder()
                        .setUserId(userId)
                        .setResultCode(code)
                        .build();
        int sid = 7;
        int cid = 1828;
        imSocketManager.sendRequest(shLightningCloudUserStateNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onOtherAliStateChangeNotifyAck# response to server SUCCESS");
            }
            @Override
            public void onFaild() {
                logger.e("onOtherAliStateChangeNotifyAck# response to server onFail");
            }
            @Override
            public void onTimeout() {
                logger.e("onOtherAliStateChangeNotifyAck# response to server onTimeoout");
            }
        });
    }

    /**
     * Only the user and room ids are read from the push.
     */
    public void onDecodeScreenSaverChangeNotify(SHOther.SHScreenSaverNotify shScreenSaverNotify){
        logger.d("Other#onDecodeScreenSaverChangeNotify, userId:"+shScreenSaverNotify.getUserId()
                +" roomId:"+shScreenSaverNotify.getRoomId()
        );
        // SCREEN_SAVER_NOTIFY is posted with no settings attached; the current values can be
        // fetched with reqGetScreenSaver.
        OtherEvent bind = new OtherEvent(OtherEvent.Event.SCREEN_SAVER_NOTIFY);
        triggerEvent(bind);
        // Acknowledged with the user and room ids taken from the push, always with RESULT_SUCCESS.
        onOtherScreenSaverChangeNotifyAck(shScreenSaverNotify.getUserId(),shScreenSaverNotify.getRoomId(),(SHBaseDefine.ResultCode.RESULT_SUCCESS));
    }

    private void onOtherScreenSaverChangeNotifyAck(long userId,long roomId, SHBaseDefine.ResultCode code){
        logger.d("Other#onOtherScreenSaverChangeNotifyAck# userId:"+userId
                +" roomId:"+roomId
                +" resultCode:"+code);
        SHOther.SHScreenSaverNotifyAck shScreenSaverNotifyAck =
                SHOther.SHScreenSaverNotifyAck
                        .newBuilder()
                        .setUserId(userId)
                        .setRoomId(roomId)
                        .setResultCode(code)
                        .build();
        int sid = 7;
        int cid = 1848;
        // As with the binding acknowledgement, failures and timeouts are only logged.
        imSocketManager.sendRequest(shScreenSaverNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("onOtherScreenSaverChangeNotifyAck# response to server SUCCESS");
            }
            @Override
            public void onFaild() {
                logger.e("onOtherScreenSaverChangeNotifyAck# response to server onFail");
            }
            @Override
            public void onTimeout() {
                logger.e("onOtherScreenSaverChangeNotifyAck# response to server onTimeoout");
            }
        });
    }


    /**--------------------------------------------图片上传  start-------------------------------------------*/
    private MediaType MEDIA_TYPE_IMG = MediaType.parse("image/*");
    /**
     * Shared by every upload from this instance. The interceptor rebuilds each request without
     * changes before proceeding. Read, write and connect each time out after 15 seconds, which
     * leads to onFailure and UPLOAD_SCREENSAVER_NET_FAIL.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .build();
                    return chain.proceed(request);
                }
            })
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .build();
    /**--------------------------------------------图片上传  end-------------------------------------------*/
}
