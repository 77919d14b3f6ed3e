/*
 * Sends a user's account operations to a server and reports each outcome as a sticky EventBus
 * UserEvent. Each public req method posts an ..._ING event, builds a protobuf request and hands
 * it, with a sid and its own cid, to the shared SHSocketManager. A reply is parsed and passed to a
 * private onRsp method, which maps the result code to a SUCCESS or FAIL event; a socket failure, a
 * timeout or a parse error posts FAIL directly. Avatar changes take two steps: an OkHttp multipart
 * upload must succeed before the socket request naming the uploaded file is sent. All events pass
 * through triggerEvent.
 */
package com.tordafen.shservice.manager;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHUser;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.utils.Logger;
import com.tordafen.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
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

/**
 * One shared instance is created eagerly in inst and returned by instance(). The constructor is
 * still public, so code that calls it directly gets a separate object with its own formatter, HTTP
 * client and event field, but it uses the socket manager returned by SHSocketManager.instance().
 */
public class SHUserManager extends SHManager {
    private static SHUserManager inst = new SHUserManager();
    private Logger logger = Logger.getLogger(SHUserManager.class);
    /**
     * Formats the upload time inside avatar file names. Year, month and day are joined by
     * underscores, then hours, minutes and seconds run together with no separator. Because the
     * fields are zero-padded from largest to smallest, names from one user sort by time and
     * contain no colons or spaces.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");

    /**
     * Every socket request in this class goes through this one manager, which is fetched once when
     * the instance is built.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * Holds the last event passed to triggerEvent. It starts at NONE and goes back to NONE on
     * reset.
     */
    private UserEvent userEvent = new UserEvent(UserEvent.Event.NONE);


    public static SHUserManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
        // Only the stored field goes back to NONE. No event is posted here, so sticky events
        // already on the bus stay where they are.
        userEvent = new UserEvent(UserEvent.Event.NONE);
    }
    public void onNormalLoginOk() {
    }

    public void onLocalLoginOk(){
    }

    public SHUserManager() {
        logger.d("user#creating SHUserManager");
    }

    /**
     * Every outcome in this class goes through here. postSticky makes EventBus keep this event as
     * the latest of its type, so a subscriber that registers later still receives the most recent
     * state. For example, it receives REQ_USER_REGISTER_ING while a registration reply is still
     * pending.
     */
    public void triggerEvent(UserEvent event) {
        this.userEvent = event;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Registers an account. type decides whether userName is a telephone number or an email
     * address; only the matching field gets userName and the other stays empty. The password is
     * sent only after MD5Util.string2MD5, while the raw pwd and userName are kept for the success
     * event. The result arrives later through the listener, not as a return value.
     */
    public void reqUserRegister(long userId, String pwd, int type, String regionCode, String userName, String verifyCode) {
        triggerEvent(new UserEvent(UserEvent.Event.REQ_USER_REGISTER_ING));

        SHBaseDefine.VerifyCodeType verifyCodeType;
        String phoneNum = "";
        String email = "";
        switch (type) {
            case DBConstant.VERIFY_CODE_TYPE_TELEPHONE:
                verifyCodeType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_TELEPHONE;
                phoneNum = userName;
                break;
            case DBConstant.VERIFY_CODE_TYPE_EMAIL:
                verifyCodeType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_EMAIL;
                email = userName;
                break;
            default:
                verifyCodeType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_TELEPHONE;
                break;
        }
        logger.d("user#reqUserRegister userId:" + userId + " userName:" + userName + " type:"+verifyCodeType);

        // Generated protobuf setters reject null. A null regionCode, verifyCode or
        // userName-derived field therefore throws a NullPointerException here, after
        // REQ_USER_REGISTER_ING has already been posted and before anything is sent.
        SHUser.SHUserRegisterReq userRegisterReq = SHUser.SHUserRegisterReq.newBuilder()
                .setUserId(userId)
                .setPassword(MD5Util.string2MD5(pwd))
                .setVerifyCodeType(verifyCodeType)
                .setRegionCode(regionCode)
                .setVerifyCode(verifyCode)
                .setTelephone(phoneNum)
                .setEmail(email)
                .build();

        // sid and cid travel with the request to the socket manager. Every request in this class
        // uses the same sid and a cid of its own.
        int sid = 2;
        int cid = 513;
        // Each callback ends by posting one event. The one exception is a parsed reply whose
        // result code falls to the default branch of onRspUserRegister, which posts nothing.
        imSocketManager.sendRequest(userRegisterReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The socket manager hands over the reply as an Object that is cast to
                    // CodedInputStream and parsed. A malformed body raises an IOException, which
                    // becomes REQ_USER_REGISTER_FAIL.
                    SHUser.SHUserRegisterRsp userRegisterRsp = SHUser.SHUserRegisterRsp.parseFrom((CodedInputStream)response);
                    onRspUserRegister(userRegisterRsp, userName, pwd);
                } catch (IOException e) {
                    triggerEvent(new UserEvent(UserEvent.Event.REQ_USER_REGISTER_FAIL));
                    logger.e("req user register onException,caused by %s", e.getCause());
                }
            }

            // onFaild and onTimeout post the same FAIL event as a parse error, so listeners cannot
            // tell these cases apart; only the log line differs.
            @Override
            public void onFaild() {
                triggerEvent(new UserEvent(UserEvent.Event.REQ_USER_REGISTER_FAIL));
                logger.e("req user register onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new UserEvent(UserEvent.Event.REQ_USER_REGISTER_FAIL));
                logger.e("req user register onTimeout");
            }
        });
    }

    /**
     * Maps the server result code to an event. On success, userName and the raw pwd are copied
     * from the request into the event; the reply contributes only the userId, and only to the log.
     */
    private void onRspUserRegister(SHUser.SHUserRegisterRsp userRegisterRsp, String userName, String pwd) {
        logger.d("user#onRspUserRegister userRegisterRsp:" + userRegisterRsp);
        // A null reply gets the same REQ_USER_REGISTER_FAIL as a parse error.
        if (userRegisterRsp == null) {
            triggerEvent(new UserEvent(UserEvent.Event.REQ_USER_REGISTER_FAIL));
            logger.e("user#decode userRegisterRsp failed");
        } else {
            SHBaseDefine.ResultCode code = userRegisterRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("req user register success,userId:" + userRegisterRsp.getUserId() + " userName:" + userName);
                    UserEvent event = new UserEvent(UserEvent.Event.REQ_USER_REGISTER_SUCCESS);
                    event.setUserName(userName);
                    event.setPwd(pwd);
                    triggerEvent(event);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.REQ_USER_REGISTER_FAIL));
                    logger.e("req user register send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.REQ_USER_REGISTER_FAIL));
                    logger.e("req user register validate failed");
                    break;
                // An account that is already registered gets its own USER_HAS_REGISTER event
                // instead of the generic FAIL, and an expired code gets VERIFICATION_CODE_EXPIRED,
                // so listeners can react to each case separately.
                case RESULT_USER_HAS_REGISTERED:
                    triggerEvent(new UserEvent(UserEvent.Event.USER_HAS_REGISTER));
                    logger.e("req user register fail,user has registered!");
                    break;
                case RESULT_VERIFY_CODE_EXPIRED:
                    triggerEvent(new UserEvent(UserEvent.Event.VERIFICATION_CODE_EXPIRED));
                    logger.e("req user register fail,verify code expired");
                    break;
                // Any other result code posts nothing, which leaves REQ_USER_REGISTER_ING as the
                // latest sticky UserEvent.
                default:
                    break;
            }
        }
    }


    /**
     * Updates real name, domain, nickname and gender in a single request. Of these values, only
     * the nickname is kept for the success event, where it is placed in the userName field.
     */
    public void reqModifyUserInfo(long userId, String userRealName, String userDomain, String userNickName, int userGender) {
        triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_INFO_ING));

        logger.d("user#reqModifyUserInfo userId:" + userId + " userRealName:" + userRealName + " userDomain:" + userDomain + " userNickName:" + userNickName +" userGender:" + userGender);
        SHBaseDefine.UserGenderType userGenderType = null;
        // userGender must be GENDER_MALE, GENDER_FEMALE or GENDER_UNKNOW. Any other value leaves
        // userGenderType null, and the generated enum setter throws a NullPointerException on
        // null. That throw happens after MODIFY_USER_INFO_ING has been posted, and no request is
        // sent.
        switch (userGender) {
            case DBConstant.GENDER_MALE:
                userGenderType = SHBaseDefine.UserGenderType.GENDER_MALE;
                break;
            case DBConstant.GENDER_FEMALE:
                userGenderType = SHBaseDefine.UserGenderType.GENDER_FEMALE;
                break;
            case DBConstant.GENDER_UNKNOW:
                userGenderType = SHBaseDefine.UserGenderType.GENDER_UNKNOW;
                break;
            default:break;
        }
        SHUser.SHUserModifyInfoReq userModifyInfoReq = SHUser.SHUserModifyInfoReq.newBuilder()
                .setUserId(userId)
                .setUserRealName(userRealName)
                .setUserDomain(userDomain)
                .setUserNickName(userNickName)
                .setUserGender(userGenderType)
                .build();

        int sid = 2;
        int cid = 515;
        imSocketManager.sendRequest(userModifyInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHUser.SHUserModifyInfoRsp userModifyInfoRsp = SHUser.SHUserModifyInfoRsp.parseFrom((CodedInputStream)response);
                    // userNickName is captured by the listener, so the success event reports the
                    // nickname that was sent rather than one read back from the reply.
                    onRspModifyUserInfo(userModifyInfoRsp, userNickName);
                } catch (IOException e) {
                    triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_INFO_FAIL));
                    logger.e("req modify user info onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_INFO_FAIL));
                logger.e("req modify user info onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_INFO_FAIL));
                logger.e("req modify user info onTimeout");
            }
        });
    }

    /**
     * Only success, send failure and validation failure produce events; any other code leaves
     * MODIFY_USER_INFO_ING as the latest sticky event. The local userEvent below shadows the field
     * of the same name, and the field changes only through triggerEvent.
     */
    private void onRspModifyUserInfo(SHUser.SHUserModifyInfoRsp userModifyInfoRsp, String userNickName) {
        logger.d("user#onRspModifyUserInfo userModifyInfoRsp:" + userModifyInfoRsp);
        if (userModifyInfoRsp == null) {
            triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_INFO_FAIL));
            logger.e("user#decode userModifyInfoRsp failed");
        } else {
            SHBaseDefine.ResultCode code = userModifyInfoRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("req modify user info success,userId:" + userModifyInfoRsp.getUserId());
                    UserEvent userEvent = new UserEvent(UserEvent.Event.MODIFY_USER_INFO_SUCCESS);
                    userEvent.setUserName(userNickName);
                    triggerEvent(userEvent);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_INFO_FAIL));
                    logger.e("req modify user info send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_INFO_FAIL));
                    logger.e("req modify user info validate failed");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Changes the password using a verification code. Both oldPassword and newPassword pass
     * through MD5Util.string2MD5 before sending, while the success event receives the raw
     * newPassword together with userName.
     */
    public void reqModifyUserPassword(long userId, String verifyCode, String userName, String regionCode, int verifyType,String oldPassword, String newPassword) {
        triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_PASSWORD_ING));

        String phoneNum = "";
        String email = "";
        SHBaseDefine.VerifyCodeType verifyCodeType;
        // verifyType routes userName to telephone or email, as in registration. Here, however,
        // TextUtils.isEmpty skips a null or empty name, so both fields stay empty instead of null
        // reaching the protobuf setters. An unknown verifyType falls back to telephone with no
        // number.
        switch (verifyType) {
            case DBConstant.VERIFY_CODE_TYPE_TELEPHONE:
                verifyCodeType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_TELEPHONE;
                if (!TextUtils.isEmpty(userName)) {
                    phoneNum = userName;
                }
                break;
            case DBConstant.VERIFY_CODE_TYPE_EMAIL:
                verifyCodeType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_EMAIL;
                if (!TextUtils.isEmpty(userName)) {
                    email = userName;
                }
                break;
            default:
                verifyCodeType = SHBaseDefine.VerifyCodeType.VERIFY_CODE_TYPE_TELEPHONE;
                break;
        }

        logger.d("user#reqModifyUserPassword userId:" + userId + " verifyCode:" + verifyCode + " userName:" + userName
                + " regionCode:" + regionCode + " verifyCodeType:" + verifyCodeType);
        SHUser.SHUserResetPasswordReq userResetPasswordReq = SHUser.SHUserResetPasswordReq.newBuilder()
                .setUserId(userId)
                .setVerifyCode(verifyCode)
                .setVerifyCodeType(verifyCodeType)
                .setRegionCode(regionCode)
                .setTelephone(phoneNum)
                .setEmail(email)
                .setOldPassword(MD5Util.string2MD5(oldPassword))
                .setNewPassword(MD5Util.string2MD5(newPassword))
                .build();

        int sid = 2;
        int cid = 517;
        imSocketManager.sendRequest(userResetPasswordReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHUser.SHUserResetPasswordRsp userResetPasswordRsp = SHUser.SHUserResetPasswordRsp.parseFrom((CodedInputStream)response);
                    // userName and newPassword are captured by the listener so that the success
                    // event can carry them.
                    onRspModifyUserPassword(userResetPasswordRsp,  userName, newPassword);
                } catch (IOException e) {
                    triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_PASSWORD_FAIL));
                    logger.e("req modify user password onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_PASSWORD_FAIL));
                logger.e("req modify user password onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_PASSWORD_FAIL));
                logger.e("req modify user password onTimeout");
            }
        });
    }

    /**
     * Besides the FAIL cases, an expired code posts VERIFICATION_CODE_EXPIRED, which is the same
     * event registration posts, and an unknown account posts USER_UN_REGISTERED. Any other code
     * posts nothing, so MODIFY_USER_PASSWORD_ING remains the latest sticky event.
     */
    private void onRspModifyUserPassword(SHUser.SHUserResetPasswordRsp userResetPasswordRsp, String userName, String newPassword) {
        logger.d("user#onRspModifyUserPassword userResetPasswordRsp:" + userResetPasswordRsp);
        if (userResetPasswordRsp == null) {
            triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_PASSWORD_FAIL));
            logger.e("user#decode userResetPasswordRsp failed");
        } else {
            SHBaseDefine.ResultCode code = userResetPasswordRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("req modify user password success,userName:" + userName);
                    UserEvent userEvent = new UserEvent(UserEvent.Event.MODIFY_USER_PASSWORD_SUCCESS);
                    userEvent.setUserName(userName);
                    userEvent.setPwd(newPassword);
                    triggerEvent(userEvent);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_PASSWORD_FAIL));
                    logger.e("req modify user password send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_PASSWORD_FAIL));
                    logger.e("req modify user password validate failed");
                    break;
                case RESULT_VERIFY_CODE_EXPIRED:
                    triggerEvent(new UserEvent(UserEvent.Event.VERIFICATION_CODE_EXPIRED));
                    logger.e("req modify user password VERIFY_CODE_EXPIRED");
                    break;
                case RESULT_USER_UN_REGISTERED:
                    triggerEvent(new UserEvent(UserEvent.Event.USER_UN_REGISTERED));
                    logger.e("req modify user password fail, user un registered!");
                    break;
                default:
                    break;
            }
        }
    }

    private MediaType MEDIA_TYPE_IMG = MediaType.parse("image/*");

    /**
     * Every avatar upload uses this one client. Each call waits at most 15 seconds to connect and
     * at most 15 seconds on any single read or write.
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
            .readTimeout(15L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .connectTimeout(15L, TimeUnit.SECONDS)
            .build();


    /**
     * Uploads the image at imgRealPath as a multipart form, then, on HTTP success, passes the
     * generated file name to reqModifyUserAvatar. Events run UPLOAD_USER_AVATAR_ING, then either
     * an upload failure event, or MODIFY_USER_AVATAR_ING followed by that request's outcome.
     * OkHttp invokes the callback on its own worker thread, so these later events are posted from
     * that thread.
     */
    public void uploadUserAvatar(final long userId, String imgRealPath) {
        triggerEvent(new UserEvent(UserEvent.Event.UPLOAD_USER_AVATAR_ING));
        logger.d("user#uploadUserAvatar userId:" + userId + " imgRealPath:" + imgRealPath);
        // The extension is the text after the last dot, so /sdcard/a.png gives png. With no dot,
        // lastIndexOf returns -1 and the whole path becomes the extension. A null path throws
        // here, after UPLOAD_USER_AVATAR_ING has been posted.
        final String prefix = imgRealPath.substring(imgRealPath.lastIndexOf(".") + 1);
        // Example: userId 42 and a png file give user42_icon_, then the formatted time, then .png.
        // The user id and the per-second timestamp keep names apart unless one user uploads twice
        // within the same second.
        final String uploadIconName = "user" + userId + "_icon_" + formatter.format(new Date()) + "." + prefix;
        final File iconFile = new File(imgRealPath);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The form field is named upload_file. A File-based RequestBody reads the file only when
        // the request is written, so a missing or unreadable file surfaces later through onFailure
        // rather than here.
        builder.addFormDataPart("upload_file", uploadIconName, RequestBody.create(MEDIA_TYPE_IMG, iconFile));
        MultipartBody body = builder.build();
        // Servers not contained in the default address keep the upload script under /xiuxiusmart
        String url = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER) + ("https://upload.vendor.example".indexOf(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)) != -1 ? "" : "/xiuxiusmart") + "/uploadInterface.php";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns at once; the upload and its callback run on OkHttp's dispatcher threads.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors, including timeouts and file read errors, post
                // UPLOAD_USER_AVATAR_NET_FAIL. This keeps them separate from
                // UPLOAD_USER_AVATAR_FAIL, which is used for replies whose status is outside 200
                // to 299.
                triggerEvent(new UserEvent(UserEvent.Event.UPLOAD_USER_AVATAR_NET_FAIL));
                logger.e("user#uploadUserAvatar onFailuer, caused by:%s", e.getCause());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!response.isSuccessful()){
                    triggerEvent(new UserEvent(UserEvent.Event.UPLOAD_USER_AVATAR_FAIL));
                    // string() reads the whole body and closes it, which also releases this
                    // response.
                    logger.e("user#uploadUserAvatar response faile, caused by:%s", response.body().string());
                }else{
                    logger.d("user#uploadUserAvatar success!!");
                    // The body is not read on success, so the response is closed explicitly before
                    // the socket request starts.
                    response.close();
                    // The generated upload name is passed as both imgFileName and imgFilePath.
                    reqModifyUserAvatar(userId, uploadIconName, uploadIconName);
                }
            }
        });
    }

    /**
     * Records the uploaded file against the user over the socket. Within this class, only
     * uploadUserAvatar calls it, after a successful HTTP upload, so it runs on an OkHttp worker
     * thread.
     */
    private void reqModifyUserAvatar(long userId, String imgFileName, String imgFilePath) {
        triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_AVATAR_ING));
        logger.d("user#reqModifyUserAvatar userId:" + userId + " imgFileName:" + imgFileName + " imgFilePath:" + imgFilePath);
        SHUser.SHUserChangeAvatarReq userChangeAvatarReq = SHUser.SHUserChangeAvatarReq.newBuilder()
                .setUserId(userId)
                .setImgFileName(imgFileName)
                .setImgFilePath(imgFilePath)
                .build();

        int sid = 2;
        int cid = 519;
        imSocketManager.sendRequest(userChangeAvatarReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHUser.SHUserChangeAvatarRsp userChangeAvatarRsp = SHUser.SHUserChangeAvatarRsp.parseFrom((CodedInputStream)response);
                    onRspModifyUserAvatar(userChangeAvatarRsp, imgFileName);
                } catch (IOException e) {
                    triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_AVATAR_FAIL));
                    logger.e("req modify user avatar onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_AVATAR_FAIL));
                logger.e("req modify user avatar onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_AVATAR_FAIL));
                logger.e("req modify user avatar onTimeout");
            }
        });
    }

    /**
     * On success, avatarUrl in the event is set to the uploaded file name captured from the
     * request. It is neither a full URL nor a value taken from the reply.
     */
    private void onRspModifyUserAvatar(SHUser.SHUserChangeAvatarRsp userChangeAvatarRsp, String imgFileName) {
        logger.d("user#onRspModifyUserAvatar userChangeAvatarRsp:" + userChangeAvatarRsp);
        if (userChangeAvatarRsp == null) {
            triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_AVATAR_FAIL));
            logger.e("user#decode userChangeAvatarRsp failed");
        } else {
            SHBaseDefine.ResultCode code = userChangeAvatarRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("req modify user avatar success,userId:" + userChangeAvatarRsp.getUserId());
                    UserEvent event = new UserEvent(UserEvent.Event.MODIFY_USER_AVATAR_SUCCESS);
                    event.setAvatarUrl(imgFileName);
                    triggerEvent(event);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_AVATAR_FAIL));
                    logger.e("req modify user avatar send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.MODIFY_USER_AVATAR_FAIL));
                    logger.e("req modify user avatar validate failed");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Changes the account's telephone to newTelephone; this request carries no verification code.
     * The new number is captured so the success event can report it.
     */
    public void reqModifyUserTelephone(long userId, String newTelephone) {
        triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_TELEPHONE_ING));
        logger.d("user#reqModifyUserTelephone userId:" + userId + " newTelephone:" + newTelephone);
        SHUser.SHUserChangeTelephoneReq userChangeTelephoneReq = SHUser.SHUserChangeTelephoneReq.newBuilder()
                .setUserId(userId)
                .setNewTelephone(newTelephone)
                .build();

        int sid = 2;
        int cid = 521;
        imSocketManager.sendRequest(userChangeTelephoneReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHUser.SHUserChangeTelephoneRsp userChangeTelephoneRsp = SHUser.SHUserChangeTelephoneRsp.parseFrom((CodedInputStream)response);
                    onRspModifyUserTelephone(userChangeTelephoneRsp, newTelephone);
                } catch (IOException e) {
                    triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_TELEPHONE_FAIL));
                    logger.e("req modify user telephone onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_TELEPHONE_FAIL));
                logger.e("req modify user telephone onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_TELEPHONE_FAIL));
                logger.e("req modify user telephone onTimeout");
            }
        });
    }

    /**
     * RESULT_USER_HAS_REGISTERED posts USER_HAS_REGISTER, the same event registration uses. A
     * listener therefore sees the same event whether the number is taken during sign-up or during
     * a change.
     */
    private void onRspModifyUserTelephone(SHUser.SHUserChangeTelephoneRsp userChangeTelephoneRsp, String newTelephone) {
        logger.d("user#onRspModifyUserTelephone userChangeTelephoneRsp:" + userChangeTelephoneRsp);
        if (userChangeTelephoneRsp == null) {
            triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_TELEPHONE_FAIL));
            logger.e("user#decode userChangeTelephoneRsp failed");
        } else {
            SHBaseDefine.ResultCode code = userChangeTelephoneRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("req modify user telephone success,userId:" + userChangeTelephoneRsp.getUserId());
                    UserEvent event = new UserEvent(UserEvent.Event.CHANGE_USER_TELEPHONE_SUCCESS);
                    event.setNewTelephone(newTelephone);
                    triggerEvent(event);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_TELEPHONE_FAIL));
                    logger.e("req modify user telephone send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_TELEPHONE_FAIL));
                    logger.e("req modify user telephone validate failed");
                    break;
                case RESULT_USER_HAS_REGISTERED:
                    triggerEvent(new UserEvent(UserEvent.Event.USER_HAS_REGISTER));
                    logger.e("req modify user telephone USER_HAS_REGISTERED");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Follows the same flow as the telephone change, with newEmail in place of the number and the
     * CHANGE_USER_EMAIL_ events.
     */
    public void reqModifyUserEmail(long userId, String newEmail) {
        triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_EMAIL_ING));
        logger.d("user#reqModifyUserEmail userId:" + userId + " newEmail:" + newEmail);
        SHUser.SHUserChangeEmailReq userChangeEmailReq = SHUser.SHUserChangeEmailReq.newBuilder()
                .setUserId(userId)
                .setNewEmail(newEmail)
                .build();

        int sid = 2;
        int cid = 523;
        imSocketManager.sendRequest(userChangeEmailReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHUser.SHUserChangeEmailRsp userChangeEmailRsp = SHUser.SHUserChangeEmailRsp.parseFrom((CodedInputStream)response);
                    onRspModifyUserEmail(userChangeEmailRsp, newEmail);
                } catch (IOException e) {
                    triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_EMAIL_FAIL));
                    logger.e("req modify user email onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_EMAIL_FAIL));
                logger.e("req modify user email onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_EMAIL_FAIL));
                logger.e("req modify user email onTimeout");
            }
        });
    }

    /**
     * As with the telephone, an address already in use maps to the shared USER_HAS_REGISTER event,
     * and codes that are not handled post nothing.
     */
    private void onRspModifyUserEmail(SHUser.SHUserChangeEmailRsp userChangeEmailRsp, String newEmail) {
        logger.d("user#onRspModifyUserEmail userChangeEmailRsp:" + userChangeEmailRsp);
        if (userChangeEmailRsp == null) {
            triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_EMAIL_FAIL));
            logger.e("user#decode userChangeEmailRsp failed");
        } else {
            SHBaseDefine.ResultCode code = userChangeEmailRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("req modify user email success,userId:" + userChangeEmailRsp.getUserId());
                    UserEvent event = new UserEvent(UserEvent.Event.CHANGE_USER_EMAIL_SUCCESS);
                    event.setNewEmail(newEmail);
                    triggerEvent(event);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_EMAIL_FAIL));
                    logger.e("req modify user email send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_EMAIL_FAIL));
                    logger.e("req modify user email validate failed");
                    break;
                case RESULT_USER_HAS_REGISTERED:
                    triggerEvent(new UserEvent(UserEvent.Event.USER_HAS_REGISTER));
                    logger.e("req modify user email USER_HAS_REGISTERED");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Moves the user into roomId. Only userId and roomId are sent. isOwner is passed through to
     * the success event unchanged, and isLocal appears only in the log.
     */
    public void reqChangeUserInRoom(long userId, long roomId, boolean isOwner, boolean isLocal) {
        triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_INROOM_ING));
        logger.d("user#reqChangeUserInRoom userId:" + userId + " roomId:" + roomId + " isLocal:" +isLocal);
        SHUser.SHUserChangeInRoomReq userChangeInRoomReq = SHUser.SHUserChangeInRoomReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .build();

        int sid = 2;
        int cid = 525;
        imSocketManager.sendRequest(userChangeInRoomReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHUser.SHUserChangeInRoomRsp userChangeInRoomRsp = SHUser.SHUserChangeInRoomRsp.parseFrom((CodedInputStream)response);
                    onRspChangeUserInRoom(userChangeInRoomRsp, isOwner);
                } catch (IOException e) {
                    triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_INROOM_FAIL));
                    logger.e("req change user inroom onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_INROOM_FAIL));
                logger.e("req change user inroom onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_INROOM_FAIL));
                logger.e("req change user inroom onTimeout");
            }
        });
    }

    /**
     * The room id in the success event comes from the reply rather than from the requested roomId,
     * while isOwner comes from the caller.
     */
    private void onRspChangeUserInRoom(SHUser.SHUserChangeInRoomRsp userChangeInRoomRsp, boolean isOwner) {
        logger.d("user#onRspChangeUserInRoom userChangeInRoomRsp:" + userChangeInRoomRsp);
        if (userChangeInRoomRsp == null) {
            triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_INROOM_FAIL));
            logger.e("user#decode userChangeInRoomRsp failed");
        } else {
            SHBaseDefine.ResultCode code = userChangeInRoomRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("req change user inroom success,target roomId:" + userChangeInRoomRsp.getRoomId());
                    UserEvent event = new UserEvent(UserEvent.Event.CHANGE_USER_INROOM_SUCCESS);
                    event.setInRoomId(userChangeInRoomRsp.getRoomId());
                    event.setOwner(isOwner);
                    triggerEvent(event);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_INROOM_FAIL));
                    logger.e("req change user inroom send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.CHANGE_USER_INROOM_FAIL));
                    logger.e("req change user inroom validate failed");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the server to initialise a pad for userId. The request carries only the user id, and
     * the user, room and share ids in the success event all come from the reply.
     */
    public void reqInitPad(long userId) {
        triggerEvent(new UserEvent(UserEvent.Event.PAD_INIT_ING));
        logger.d("user#reqInitPad userId:" + userId);
        SHUser.SHUserInitAffiliatedPadReq shUserInitAffiliatedPadReq = SHUser.SHUserInitAffiliatedPadReq.newBuilder()
                .setUserId(userId)
                .build();
        int sid = 2;
        int cid = 527;
        imSocketManager.sendRequest(shUserInitAffiliatedPadReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHUser.SHUserInitAffiliatedPadRsp userChangeInRoomRsp = SHUser.SHUserInitAffiliatedPadRsp.parseFrom((CodedInputStream)response);
                    onRspInitPad(userChangeInRoomRsp);
                } catch (IOException e) {
                    triggerEvent(new UserEvent(UserEvent.Event.PAD_INIT_FAIL));
                    logger.e("req init pad onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                triggerEvent(new UserEvent(UserEvent.Event.PAD_INIT_FAIL));
                logger.e("req init pad onFaild");
            }

            @Override
            public void onTimeout() {
                triggerEvent(new UserEvent(UserEvent.Event.PAD_INIT_FAIL));
                logger.e("req init pad onTimeout");
            }
        });
    }

    /**
     * Same mapping as the other handlers: success copies three ids from the reply into
     * PAD_INIT_SUCCESS, the two failure codes post PAD_INIT_FAIL, and any other code posts
     * nothing, leaving PAD_INIT_ING as the latest sticky event.
     */
    private void onRspInitPad(SHUser.SHUserInitAffiliatedPadRsp userInitAffiliatedPadRsp) {
        logger.d("user#onRspInitPad userInitAffiliatedPadRsp:" + userInitAffiliatedPadRsp);
        if (userInitAffiliatedPadRsp == null) {
            triggerEvent(new UserEvent(UserEvent.Event.PAD_INIT_FAIL));
            logger.e("user#decode userChangeInRoomRsp failed");
        } else {
            SHBaseDefine.ResultCode code = userInitAffiliatedPadRsp.getResultCode();
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("req init pad success,target roomId:" + userInitAffiliatedPadRsp.getRoomId());
                    UserEvent event = new UserEvent(UserEvent.Event.PAD_INIT_SUCCESS);
                    event.setUserId(userInitAffiliatedPadRsp.getUserId());
                    event.setInRoomId(userInitAffiliatedPadRsp.getRoomId());
                    event.setShareId(userInitAffiliatedPadRsp.getShareId());
                    triggerEvent(event);
                    break;
                case RESULT_SEND_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.PAD_INIT_FAIL));
                    logger.e("req init pad send failed");
                    break;
                case RESULT_VALIDATE_FAILED:
                    triggerEvent(new UserEvent(UserEvent.Event.PAD_INIT_FAIL));
                    logger.e("req init pad validate failed");
                    break;
                default:
                    break;
            }
        }
    }

}
