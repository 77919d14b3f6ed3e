/*
 * Runs the client login lifecycle through a single shared instance. login() stores the credentials
 * and asks the socket manager for message-server addresses. reqLoginMsgServer() sends an
 * MD5-hashed login request, and onRepMsgServerLogin() turns the server's result into LoginEvent
 * posts. The credentials, loginId, loginInfo and the everLogined and isKickout flags are kept
 * across calls, and the two flags decide whether relogin() does anything. Logout and kickout send
 * a logout request and then post LOGIN_OUT or KICK_OUT even when sending throws; device-token
 * requests only log the server's answer.
 */
package com.tordafen.shservice.manager;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.sp.LoginSp;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHLogin;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.Logger;
import com.tordafen.utils.MD5Util;
import com.tordafen.utils.SPUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SHLoginManager extends SHManager {

    private Logger logger = Logger.getLogger(SHLoginManager.class);

    /**
     * Starts at 0, is set to -1 by reset(), is taken from the saved identity in login(identity),
     * and is overwritten by the server's userId on a successful login.
     */
    private long loginId;  // 是为了上层使用的方便而定义
    // todo need to restructure the code for change loginname and pwd
    private String loginUserName;
    private String loginPwd;
    /**
     * True only when login(String, String) received credentials that differ from the saved
     * identity; onLoginOk() then persists them through LoginSp and clears the flag.
     */
    private boolean identityChanged;
    private boolean isKickout;//控制被踢事件只发送一次,在正常登陆完成后恢复状态
    private boolean everLogined;//是否曾经登陆过,它的作用范围包括整个APP的生命周期
    SHSocketManager imSocketManager = SHSocketManager.instance();
    private UserInfo loginInfo;//当前登陆成功的返回的个人的详细信息

    /**
     * Holds the last event passed to triggerEvent(); reset() sets it back to NONE without posting
     * anything.
     */
    private LoginEvent loginStatus = LoginEvent.NONE;

    private static SHLoginManager inst = new SHLoginManager();

    public SHLoginManager() {
        logger.d("login#creating SHLoginManager");
    }

    public static SHLoginManager instance() {
        return inst;
    }

    //login manager 的入口函数
    @Override
    public void doOnStart() {
    }

    // 该方法被别人使用,一般用于退出登录使用
    @Override
    public void reset() {
        // Only credentials, id, info and status are cleared here; everLogined and isKickout keep
        // their values. If everLogined is still true, a later relogin() finds an empty name and
        // posts LOGIN_AUTH_FAILED.
        imSocketManager.onMsgServerDisconn();//一旦断开这样子就是不启用重连了
        loginUserName = null;
        loginPwd = null;
        loginId = -1;
        loginInfo = null;
        loginStatus = LoginEvent.NONE;
    }

    public void triggerEvent(LoginEvent event) {
        // postSticky keeps the latest event of its class for subscribers that register later;
        // since every LoginEvent value shares one class, only the most recent one is retained.
        loginStatus = event;
        EventBus.getDefault().postSticky(event);
    }

    //--------------事件驱动函数-------------------------
    public void logOut(long userId, SHBaseDefine.UserStatType onlineStatus) {
        logger.d("login#logOut");
        logger.d("login#stop reconnecting");
        // Clearing this first makes every later relogin() return early until a login succeeds
        // again.
        everLogined = false;
        // 可能会重复,但是没有关系
        reqLoginOut(userId, onlineStatus);
    }

    // 退出的请求,可以监控的长连接的情况
    private void reqLoginOut(long userId, SHBaseDefine.UserStatType onlineStatus) {
        SHLogin.SHLogoutReq imLogoutReq = SHLogin.SHLogoutReq.newBuilder()
                .setUserId(userId)
                .setLogoutType(onlineStatus)
                .build();
        // These values are passed unchanged to sendRequest; no listener is given, so the logout
        // response is not handled on this path.
        int sid = 1;
        int cid = 261;
        try {
            imSocketManager.sendRequest(imLogoutReq, sid, cid);
        } catch (Exception e) {
            logger.e("#reqLoginOut#sendRequest error,cause by" + e.toString());
        } finally {
            // This runs in finally, so the event is posted even if sendRequest threw; statuses
            // other than offline and kicked post nothing.
            switch (onlineStatus) {
                case USER_STATUS_OFFLINE:
                    logger.d("login#send logout finish message");
                    triggerEvent(LoginEvent.LOGIN_OUT);
                    break;
                case USER_STATUS_KICKED:
                    logger.d("login#send kickout finish message");
                    triggerEvent(LoginEvent.KICK_OUT);
                    break;
                default:
                    break;
            }
        }
    }

    public void onRepLoginOut(SHLogin.SHLogoutRsp imLogoutRsp) {
        // The result code is read but not used, and no event is posted here.
        imLogoutRsp.getResultCode();
        //无论是成功,还是失败,都认为是已经退出了
        logger.d("login#send logout finish message");
    }

    //-------------以下是登录相关的代码----------------


    public void relogin() {
        // For example, after a kickout isKickout is true and nothing is sent; before the first
        // successful login everLogined is false and nothing is sent either.
        if (isKickout || !everLogined) {// 已经退出了
            logger.d("reconnect# already logout,no need anymore.peace~");
            return;
        } else {
            if (TextUtils.isEmpty(loginUserName) || TextUtils.isEmpty(loginPwd)) {
                logger.d("reconnect#login#userName or loginPwd is null!!");
                // The flag is cleared so later relogin() calls stop at the first check instead of
                // posting the failure again.
                everLogined = false;
                triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
            } else {
                logger.d("reconnect#login#relogin");
                imSocketManager.reqMsgServerAddrs();//在req中会自动调用reqLoginMsgServer
            }
        }
    }

    public void login(LoginSp.SpLoginIdentity identity) {
        // A missing saved identity is reported as an authentication failure, and the stored
        // credentials are left untouched.
        if (identity == null) {
            triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
            return;
        }
        loginUserName = identity.getLoginName();
        loginPwd = identity.getPwd();
        // These credentials already came from storage, so onLoginOk() must not write them back.
        identityChanged = false;
        // loginId is taken from the saved identity before the server confirms it; a successful
        // response replaces it.
        loginId = identity.getLoginId();
        imSocketManager.reqMsgServerAddrs();
    }

    //============== begin 登录认证服务器流程 ==============
    public void login(String userName, String password) {
        logger.i("login#login -> userName:%s", userName);
        LoginSp.SpLoginIdentity identity = LoginSp.instance().getLoginIdentity();
        // No saved identity, or one with an empty password, falls through to the new-credentials
        // path below.
        if (identity == null || TextUtils.isEmpty(identity.getPwd())) {
        } else {
            logger.d("login#login -> userName:%s", userName);
            // Both name and password must match exactly; otherwise the new values are used and
            // saved after a successful login.
            if (identity.getPwd().equals(password) && identity.getLoginName().equals(userName)) {
                login(identity);
                return;
            }
        }
        loginUserName = userName;
        loginPwd = password;
        // loginId is not changed on this path, so it keeps its previous value until the server
        // returns one.
        identityChanged = true;
        imSocketManager.reqMsgServerAddrs();
    }

    public void reqLoginMsgServer() {
        logger.i("login#reqLoginMsgServer");
        // LOGINING is posted before validation, so an empty name or password produces LOGINING
        // followed at once by LOGIN_INNER_FAILED.
        triggerEvent(LoginEvent.LOGINING);

        if (TextUtils.isEmpty(loginUserName) || TextUtils.isEmpty(loginPwd)) {
            logger.d("LoginuserName or loginPwd is null");
            triggerEvent(LoginEvent.LOGIN_INNER_FAILED);
            return;
        }
        // Only the hash is sent; loginPwd itself keeps the plain value, which onLoginOk() may
        // store.
        String desPwd = MD5Util.string2MD5(loginPwd);
        logger.i("login#reqLoginMsgServer  loginUserName:: " + loginUserName);

        SHLogin.SHLoginReq imLoginReq = SHLogin.SHLoginReq.newBuilder().setUserName(loginUserName).setPassword(desPwd)
                .setOnlineStatus(SHBaseDefine.UserStatType.USER_STATUS_ONLINE).setClientType(SHBaseDefine.ClientType.CLIENT_TYPE_ANDROID)
                .setClientVersion(CommonUtil.getAppVersionName(ctx)).build();

        int sid = 1;
        int cid = 259;
        imSocketManager.sendRequest(imLoginReq, sid, cid, new Packetlistener() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            logger.d("login success,%s,", response);
                            // The response must be a CodedInputStream; only an IOException from
                            // parsing becomes LOGIN_INNER_FAILED.
                            SHLogin.SHLoginRes imLoginRes = SHLogin.SHLoginRes.parseFrom((CodedInputStream) response);
                            onRepMsgServerLogin(imLoginRes);
                        } catch (IOException e) {
                            triggerEvent(LoginEvent.LOGIN_INNER_FAILED);
                            logger.e("login failed,cause by %s", e.getCause());
                        }
                    }

                    @Override
                    public void onFaild() {
                        logger.d("login onFaild ");
                        // Send failure, timeout and parse errors all post the same
                        // LOGIN_INNER_FAILED, so listeners cannot tell them apart.
                        triggerEvent(LoginEvent.LOGIN_INNER_FAILED);
                    }

                    @Override
                    public void onTimeout() {
                        logger.d("login onTimeout ");
                        triggerEvent(LoginEvent.LOGIN_INNER_FAILED);
                    }
                });
    }

    public void onRepMsgServerLogin(SHLogin.SHLoginRes loginRes) {
        logger.i("login#onRepMsgServerLogin loginRes: " + loginRes);
        if (loginRes == null) {
            logger.e("login#decode LoginResponse failed");
            // A null response counts as an authentication failure, not an inner failure.
            triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
            return;
        }
        SHBaseDefine.ResultType code = loginRes.getResultCode();
        logger.i("login#onRepMsgServerLogin code: " + code);

        switch (code) {
            case REFUSE_REASON_NONE: {
                loginRes.getOnlineStatus();
                SHBaseDefine.UserInfo userInfo = loginRes.getUserInfo();
                // The server's id replaces any id taken from the saved identity and is used for
                // the room lookup below.
                loginId = userInfo.getUserId();
                loginInfo = ProtoBuf2JavaBean.getUserEntity(userInfo);
                logger.e("onRepMsgServerLogin # " + loginRes.getResultString() + " userId=" + loginRes.getUserInfo().getUserId());

                // 读取该用户上次所在的房间
                long roomId = (Long) SPUtil.get(ctx, "inroom_id_for_user" + loginId, 0L, "inroom_id_config");
                roomId = (roomId == 0 ? 0 : roomId);
                loginInfo.setInRoomId(roomId);
                // loginInfo and loginId are filled before this call, so anything reacting to the
                // posted event can read them.
                onLoginOk();
            }
            break;

            // Only this code maps to LOGIN_AUTH_FAILED; every other non-success code becomes
            // LOGIN_INNER_FAILED.
            case REFUSE_REASON_DB_VALIDATE_FAILED : {
                logger.e("login#login msgContent server failed, result:%s", code);
                triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
            }
            break;

            default: {
                logger.e("login#login msgContent server inner failed, result:%s", code);
                triggerEvent(LoginEvent.LOGIN_INNER_FAILED);
            }
            break;
        }
    }

    public void onLoginOk() {
        logger.i("login#onLoginOk");
        // Clearing the kickout flag lets relogin() work again after a kicked user logs back in.
        isKickout = false;
        if (identityChanged) {
            LoginSp.instance().setLoginInfo(loginUserName, loginPwd, loginId);
            identityChanged = false;
        }
        logger.d("onLoginOk everLogined= " + everLogined);
        // The first success since the flag was last cleared posts LOGIN_OK; later successes, such
        // as those started by relogin(), post LOCAL_LOGIN_SUCCESS.
        if (!everLogined) {
            triggerEvent(LoginEvent.LOGIN_OK);
            everLogined = true;
        } else {
            triggerEvent(LoginEvent.LOCAL_LOGIN_SUCCESS);
        }
    }

    public void onKickout(SHLogin.SHKickUser imKickUser) {
        long kickUderId = imKickUser.getUserId();
        SHBaseDefine.KickReasonType kickReason = imKickUser.getKickReason();
        logger.i("login#onKickout kickUserId:" + kickUderId +
                " kickReason:" + kickReason);
        // Set before logOut() so that a relogin() attempt in the meantime returns early; logOut()
        // then clears everLogined and posts KICK_OUT.
        isKickout = true;
        instance().logOut(kickUderId, SHBaseDefine.UserStatType.USER_STATUS_KICKED);
    }

    public void sendDeviceTokenToServer(long userId, String deviceToken) {
        logger.d("MsgPush#sendDeviceTokenToServer  userId:" + userId + " deviceToken:" + deviceToken);
        SHLogin.SHDeviceTokenReq shDeviceTokenReq = SHLogin.SHDeviceTokenReq.newBuilder().setUserId(userId).setDeviceToken(deviceToken).
                setClientType(SHBaseDefine.ClientType.CLIENT_TYPE_ANDROID).build();

        int sid = 1;
        int cid = 264;
        // Failures and timeouts are only logged, with no event posted and no retry.
        imSocketManager.sendRequest(shDeviceTokenReq, sid, cid, new Packetlistener() {
                    @Override
                    public void onSuccess(Object response) {

                        try {
                            SHLogin.SHDeviceTokenRsp shDeviceTokenRsp = SHLogin.SHDeviceTokenRsp.parseFrom((CodedInputStream) response);
                            onRspSendDeviceToken(shDeviceTokenRsp);
                        } catch (IOException e) {
                            logger.e("MsgPush#sendDeviceToken IOException,caused by %s", e.getCause());
                        }

                    }

                    @Override
                    public void onFaild() {
                        logger.e("MsgPush#sendDeviceToken onFaild!");
                    }

                    @Override
                    public void onTimeout() {
                        logger.e("MsgPush#sendDeviceToken onTimeout!");

                    }
                });
    }

    private void onRspSendDeviceToken(SHLogin.SHDeviceTokenRsp shDeviceTokenRsp) {
        logger.d("MsgPush#onRspSendDeviceToken  shDeviceTokenRsp:" + shDeviceTokenRsp);

        if (shDeviceTokenRsp == null) {
            logger.e("MsgPush#decode shDeviceTokenRsp failed,caused by null");
            return;
        }

        // Each result code is only logged; nothing is stored and no event is posted.
        SHBaseDefine.ResultCode code = shDeviceTokenRsp.getResultCode();
        logger.d("decode shDeviceTokenRsp code:" + code);
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("MsgPush# decode shDeviceTokenRsp SUCCESS");
                break;
            case RESULT_SEND_FAILED:
                logger.e("MsgPush# decode shDeviceTokenRsp SEND_FAILED");
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("MsgPush# decode shDeviceTokenRsp VALIDATE_FAILED");
                break;
            default:
                break;
        }
    }

    // 提供获取以下登陆的信息
    public long getLoginId() {
        return loginId;
    }

    /**
     * Changes the id without contacting the server; the next successful login overwrites it.
     */
    public void setLoginId(long loginId) {
        logger.d("login#setLoginId -> loginId:%d", loginId);
        this.loginId = loginId;
    }

    public boolean isEverLogined() {
        return everLogined;
    }

    /**
     * Together with setKickout(), this controls whether relogin() sends a new login request.
     */
    public void setEverLogined(boolean everLogined) {
        this.everLogined = everLogined;
    }

    public UserInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(UserInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public LoginEvent getLoginStatus() {
        return loginStatus;
    }

    public boolean isKickout() {
        return isKickout;
    }

    public void setKickout(boolean kickout) {
        isKickout = kickout;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    /**
     * The plain value is stored; it is hashed only when reqLoginMsgServer() builds the request.
     */
    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
