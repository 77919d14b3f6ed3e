/*
 * Loads and saves role, user and permission lists over the socket layer, and reports the outcomes
 * as sticky EventBus PermissionEvents. Each req or save method first posts LOADING, builds a
 * protobuf request and sends it through SHSocketManager with a fixed sid and cid. The callback
 * parses the CodedInputStream reply and passes it to the matching onRep method. Those handlers
 * check the ResultCode: on success they rebuild the cached entity list and post an OK or SUCCESS
 * event carrying it, while any other code, a decode error, a transport failure or a timeout posts
 * a FAIL event. The cached lists and the last event belong to one shared instance and are emptied
 * by reset.
 */
package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.PermissionsEntity;
import com.tordafen.DB.entity.RoleEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHPermissions;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.PermissionEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Overrides the doOnStart and reset hooks of SHManager. A reply reaches this class only through
 * the anonymous Packetlistener passed with its own send, so requests and replies are paired by
 * that listener alone.
 */
public class SHPermissionsManager extends SHManager{

    private Logger logger = Logger.getLogger(SHPermissionsManager.class);

    /**
     * Eagerly created shared instance returned by instance(); the cached lists below belong to it,
     * so callers going through instance() all see the same data.
     */
    private static SHPermissionsManager inst = new SHPermissionsManager();

    /**
     * Socket layer used by every request method, fetched once when this manager is constructed.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * Entity caches are rebuilt in place by the onRep handlers. The same list objects are handed
     * out inside PermissionEvents, so a subscriber holding one sees it cleared and refilled by the
     * next successful reply or by reset.
     */
    private List<RoleEntity> roleInfoList = new ArrayList<>();
    private List<UserInfo> userInfoInfoList = new ArrayList<>();
    private List<PermissionsEntity> permissionsInfoList = new ArrayList<>();
    /**
     * Raw protobuf permission entries from the latest successful permissions load or save, kept in
     * the same order as their converted entities in permissionsInfoList.
     */
    private List<SHBaseDefine.PermissionsInfo> shPermissionsInfoList = new ArrayList<>();

    /**
     * Most recently posted event, set by triggerEvent; reset sets it back to NONE without posting
     * anything.
     */
    private PermissionEvent permissionEvent = new PermissionEvent(PermissionEvent.Event.NONE);

    public static SHPermissionsManager instance() {
        return inst;
    }

    public SHPermissionsManager() {
        logger.d("permissions#creating SHPermissionsManager");
    }

    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
        // The lists are cleared in place rather than replaced, so list references held by earlier
        // events now point at the emptied caches.
        permissionEvent = new PermissionEvent(PermissionEvent.Event.NONE);
        roleInfoList.clear();
        userInfoInfoList.clear();
        permissionsInfoList.clear();
        shPermissionsInfoList.clear();
    }

    /**
     * Every outcome in this class goes through here. The event is stored and then posted sticky,
     * so an EventBus subscriber that registers later still receives the latest PermissionEvent on
     * registration.
     */
    public void triggerEvent(PermissionEvent event) {
        permissionEvent = event;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Asks the server for the role list of userId. The result arrives asynchronously, as
     * LOAD_ROLE_OK via onRepGetRole or as LOAD_ROLE_FAIL.
     */
    public void reqRoleInfos(long userId){

        // Posted before sending, so LOADING stays the sticky event until the reply, failure or
        // timeout replaces it.
        triggerEvent(new PermissionEvent(PermissionEvent.Event.LOADING));
        logger.i("permissions#reqRoleInfos userId:: " + userId);

        SHPermissions.SHNormalRoleListReq roleListReq = SHPermissions.SHNormalRoleListReq.newBuilder()
                .setUserId(userId)
                .build();

        // This sid and cid pair selects the role list call on the socket layer; the other request
        // methods use the same sid with their own cid.
        int sid = 13;
        int cid = 3341;

        // The socket layer calls the listener back later, and each of its paths ends by posting
        // one event.
        imSocketManager.sendRequest(roleListReq, sid, cid,new Packetlistener() {

            @Override
            public void onSuccess(Object response) {
               try {
                   logger.d("request role list success,%s,",response);
                   // The response object is cast to CodedInputStream before parsing. A malformed
                   // payload raises IOException, which the catch turns into LOAD_ROLE_FAIL; other
                   // exceptions are not caught here.
                   SHPermissions.SHNormalRoleListRsp roleListRsp = SHPermissions.SHNormalRoleListRsp.parseFrom((CodedInputStream) response);
                   onRepGetRole(roleListRsp);
               } catch (IOException e) {
                   triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_ROLE_FAIL));
                   logger.e("request role list failed,cause by %s", e.getCause());
               }
            }

            @Override
            public void onFaild() {
                logger.d("request role list onFaild ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_ROLE_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.d("request role list onTimeout ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_ROLE_FAIL));
            }

        });

    }

    /**
     * Follows the same flow as reqRoleInfos, but for the user list and with its own cid. Success
     * ends in onRepGetUser, and send failures, timeouts and decode errors post LOAD_USER_FAIL.
     */
    public void reqUserInfos(long userId){

        triggerEvent(new PermissionEvent(PermissionEvent.Event.LOADING));
        logger.i("permissions#reqUserInfos userId:: " + userId);

        SHPermissions.SHNormalUserListReq userListReq = SHPermissions.SHNormalUserListReq.newBuilder()
                .setUserId(userId)
                .build();

        int sid = 13;
        int cid = 3343;

        imSocketManager.sendRequest(userListReq, sid, cid,new Packetlistener() {

            @Override
            public void onSuccess(Object response) {
                try {
                    logger.d("request user list success,%s,",response);
                    SHPermissions.SHNormalUserListRsp userListRsp = SHPermissions.SHNormalUserListRsp.parseFrom((CodedInputStream) response);
                    onRepGetUser(userListRsp);
                } catch (IOException e) {
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_USER_FAIL));
                    logger.e("request user list failed,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.d("request user list onFaild ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_USER_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.d("request user list onTimeout ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_USER_FAIL));
            }

        });
    }


    /**
     * Public, so it can also be called directly with an already parsed reply. A null reply is
     * treated like a decode failure.
     */
    public void onRepGetRole(SHPermissions.SHNormalRoleListRsp roleListRsp) {

        logger.i("permissions#onRepGetRole roleListRsp: " + roleListRsp);
        if (roleListRsp == null) {
            logger.e("permissions#decode roleListRsp failed");
            triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_ROLE_FAIL));
        } else {
            SHBaseDefine.ResultCode code = roleListRsp.getResultCode();
            logger.i("permissions#onRepGetRole code:: " + code);
            // Only RESULT_SUCCESS touches the cache. The two named failure codes are logged as
            // errors, and any other code posts the same failure event without an error log.
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request role list success");
                    // 成功
                    roleInfoList.clear();

                    // Roles are converted in reply order through ProtoBuf2JavaBean; an empty reply
                    // leaves roleInfoList empty and still posts LOAD_ROLE_OK.
                    for (SHBaseDefine.RoleInfo shRoleInfo : roleListRsp.getRoleInfoListList()) {
                        roleInfoList.add(ProtoBuf2JavaBean.getRoleEntity(shRoleInfo));
                    }
                    // The role list goes in the third constructor argument with null in the
                    // second, while the permission events below use the second argument instead.
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_ROLE_OK, null, roleInfoList));
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("request role list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_ROLE_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request role list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_ROLE_FAIL));
                    break;
                default:
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_ROLE_FAIL));
                    break;
            }
        }

    }


    /**
     * User counterpart of onRepGetRole: on success it replaces userInfoInfoList with the converted
     * users and posts LOAD_USER_OK.
     */
    public void onRepGetUser(SHPermissions.SHNormalUserListRsp userListRsp) {

        logger.i("permissions#onRepGetUser userListRsp: " + userListRsp);
        if (userListRsp == null) {
            logger.e("permissions#decode userListRsp failed");
            triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_ROLE_FAIL));
        } else {
            SHBaseDefine.ResultCode code = userListRsp.getResultCode();
            logger.i("permissions#onRepGetUser code:: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request user list success");
                    // 成功
                    userInfoInfoList.clear();

                    for (SHBaseDefine.UserInfo shUserInfo : userListRsp.getUserInfoListList()) {
                        userInfoInfoList.add(ProtoBuf2JavaBean.getUserEntity(shUserInfo));
                    }
                    // Uses the two-argument PermissionEvent constructor, which takes the user
                    // list.
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_USER_OK, userInfoInfoList));
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("request user list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_USER_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request user list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_USER_FAIL));
                    break;
                default:
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_USER_FAIL));
                    break;
            }
        }

    }


    /**
     * Loads the permissions of roleId on behalf of userId; both ids go into the request, and
     * onRepGetPermissions handles the reply.
     */
    public void reqPermissionsInfos(long userId, long roleId){
        triggerEvent(new PermissionEvent(PermissionEvent.Event.LOADING));
        logger.i("permissions#reqPermissionsInfos userId:: " + userId + "  roleId: " + roleId);

        SHPermissions.SHNormalPermissionsListReq permissionsListReq = SHPermissions.SHNormalPermissionsListReq.newBuilder()
                .setUserId(userId)
                .setRoleId(roleId)
                .build();

        int sid = 13;
        int cid = 3329;

        imSocketManager.sendRequest(permissionsListReq, sid, cid,new Packetlistener() {

            @Override
            public void onSuccess(Object response) {

                try {
                    logger.d("request Permissions list success,%s,",response);
                    SHPermissions.SHNormalPermissionsListRsp permissionsListRsp = SHPermissions.SHNormalPermissionsListRsp.parseFrom((CodedInputStream) response);
                    onRepGetPermissions(permissionsListRsp);
                } catch (IOException e) {
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_PERMISSION_FAIL));
                    logger.e("request Permissions list failed,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.d("request Permissions list onFaild ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_PERMISSION_FAIL));
            }

            @Override
            public void onTimeout() {
                logger.d("request Permissions list onTimeout ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_PERMISSION_FAIL));
            }

        });

    }


    /**
     * On success it refreshes both permission caches from the reply and posts LOAD_PERMISSION_OK.
     */
    public void onRepGetPermissions(SHPermissions.SHNormalPermissionsListRsp permissionsListRsp) {
        logger.i("permissions#onRepGetPermissions permissionsListRsp: " + permissionsListRsp);
        if (permissionsListRsp == null) {
            logger.e("permissions#decode permissionsListRsp failed");
            triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_PERMISSION_FAIL));
        } else {
            SHBaseDefine.ResultCode code = permissionsListRsp.getResultCode();
            logger.i("permissions#onRepGetPermissions code:: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("request Permissions list success");
                    // 成功
                    permissionsInfoList.clear();
                    // Both caches are cleared before refilling, so no entries from a previously
                    // loaded role survive.
                    shPermissionsInfoList.clear();

                    // Example: a reply with three PermissionsInfo entries leaves three protobuf
                    // entries here and, after the loop, three PermissionsEntity objects in
                    // permissionsInfoList in the same order.
                    shPermissionsInfoList.addAll(permissionsListRsp.getPermissionsInfoListList());


                    for (SHBaseDefine.PermissionsInfo shPermissionsInfo : shPermissionsInfoList) {
                        permissionsInfoList.add(ProtoBuf2JavaBean.getPermissionsEntity(shPermissionsInfo));
                    }

                    logger.d("permissionsInfoList----" + permissionsInfoList);

                    // Permissions go in the second constructor argument with null in the third.
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_PERMISSION_OK, permissionsInfoList, null));
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("request Permissions list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_PERMISSION_FAIL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("request Permissions list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_PERMISSION_FAIL));
                    break;
                default:
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.LOAD_PERMISSION_FAIL));
                    break;
            }
        }

    }


    /**
     * Sends each given user, with its roleId and other profile fields, in one change request;
     * onRepSaveUsers handles the reply.
     */
    public void saveUserInfos(long userId,List<UserInfo> userInfoEntityList){
        triggerEvent(new PermissionEvent(PermissionEvent.Event.LOADING));
        logger.i("permissions#saveUserInfos userId:: " + userId);

        SHPermissions.SHUserChangeRoleListReq.Builder  modifyListReqBuild = SHPermissions.SHUserChangeRoleListReq.newBuilder();
        modifyListReqBuild.setUserId(userId);

        // Gender and status ints are mapped through the converters at the end of this class. An
        // unmapped value throws IllegalArgumentException out of this method after LOADING is
        // posted and before anything is sent. An empty list sends a request carrying only the
        // userId.
        for (UserInfo userInfoEntity : userInfoEntityList) {
            SHBaseDefine
                    .UserInfo userInfo = SHBaseDefine
                    .UserInfo.newBuilder()
                    .setUserId(userInfoEntity.getUserId())
                    .setUserGender(getUserGenGenderType(userInfoEntity.getUserGender()))
                    .setUserRealName(userInfoEntity.getUserRealName())
                    .setUserDomain(userInfoEntity.getUserDoMain())
                    .setUserNickName(userInfoEntity.getUserNickName())
                    .setDepartmentId(userInfoEntity.getDepartmentId())
                    .setEmail(userInfoEntity.getEmail())
                    .setUserPhone(userInfoEntity.getUserPhone())
                    .setInroomId(userInfoEntity.getInRoomId())
                    .setRoleId(userInfoEntity.getRoleId())
                    .setStatus(getUserStatusType(userInfoEntity.getStatus()))
                    .setAvatarUrl(userInfoEntity.getAvatarUrl())
                    .setSignInfo("")
                    .build();
            modifyListReqBuild.addUserInfoList(userInfo);
        }
        SHPermissions.SHUserChangeRoleListReq modifyListReq = modifyListReqBuild.build();

        int sid = 13;
        int cid = 3347;

        // Send failures, timeouts and decode errors post SAVE_USER_ROLE_FALL, the same event the
        // reply handler posts for error codes.
        imSocketManager.sendRequest(modifyListReq, sid, cid,new Packetlistener() {

            @Override
            public void onSuccess(Object response) {

                try {
                    logger.d("save user list success,%s,",response);
                    SHPermissions.SHUserChangeRoleListRsp modifyListRsp = SHPermissions.SHUserChangeRoleListRsp.parseFrom((CodedInputStream) response);
                    onRepSaveUsers(modifyListRsp);
                } catch (IOException e) {
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_USER_ROLE_FALL));
                    logger.e("save user list failed,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.d("save user list onFaild ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_USER_ROLE_FALL));
            }

            @Override
            public void onTimeout() {
                logger.d("save user list onTimeout ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_USER_ROLE_FALL));
            }

        });

    }

    /**
     * Sends the edited permission entries in one modify request. isEnabled is mapped through
     * getIsEnabledType, so a value matching neither DBConstant case throws before sending.
     */
    public void savePermissionsInfos(long userId, List<PermissionsEntity> permissionsEntityList){

        triggerEvent(new PermissionEvent(PermissionEvent.Event.LOADING));
        logger.i("permissions#reqPermissionsInfos userId:: " + userId);

        SHPermissions.SHPermissionsModifyListReq.Builder  modifyListReqBuild = SHPermissions.SHPermissionsModifyListReq.newBuilder();
        modifyListReqBuild.setUserId(userId);

        // Each entity is copied field by field, including its roleId and created value, into a
        // protobuf PermissionsInfo.
        for (PermissionsEntity permissionsEntity : permissionsEntityList) {
            SHBaseDefine
                    .PermissionsInfo permissionsInfo = SHBaseDefine
                    .PermissionsInfo.newBuilder()
                    .setPermissionId(permissionsEntity.getPermissionId())
                    .setFunctionNo(permissionsEntity.getFunctionNo())
                    .setParentFunctionNo(permissionsEntity.getParentFunctionNo())
                    .setFunctionName(permissionsEntity.getFunctionName())
                    .setRoleId(permissionsEntity.getRoleId())
                    .setIsEnabled(getIsEnabledType(permissionsEntity.getIsEnabled()))
                    .setCreated(permissionsEntity.getCreated())
                    .build();
            modifyListReqBuild.addPermissionsInfoList(permissionsInfo);
        }
        SHPermissions.SHPermissionsModifyListReq modifyListReq = modifyListReqBuild.build();

        int sid = 13;
        int cid = 3337;

        // A send failure, a timeout or a decode error posts SAVE_FALL.
        imSocketManager.sendRequest(modifyListReq, sid, cid, new Packetlistener() {

            @Override
            public void onSuccess(Object response) {

                try {
                    logger.d("save Permissions list success,%s,",response);
                    SHPermissions.SHPermissionsModifyListRsp modifyListRsp = SHPermissions.SHPermissionsModifyListRsp.parseFrom((CodedInputStream) response);
                    onRepSavePermissions(modifyListRsp);
                } catch (IOException e) {
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_FALL));
                    logger.e("save Permissions list failed,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.d("save Permissions list onFaild ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_FALL));
            }

            @Override
            public void onTimeout() {
                logger.d("save Permissions list onTimeout ");
                triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_FALL));
            }

        });
    }


    /**
     * A successful save reply carries a permission list that replaces both caches, just as a load
     * does, and posts SAVE_SUCCESS with that list.
     */
    public void onRepSavePermissions(SHPermissions.SHPermissionsModifyListRsp modifyListRsp) {
        logger.i("permissions#onRepSavePermissions modifyListRsp: " + modifyListRsp);
        if (modifyListRsp == null) {
            logger.e("permissions#decode modifyListRsp failed");
            triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_FALL));
        } else {
            SHBaseDefine.ResultCode code = modifyListRsp.getResultCode();
            logger.i("permissions#onRepSavePermissions code:: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("save Permissions list success");
                    // 成功
                    permissionsInfoList.clear();
                    shPermissionsInfoList.clear();

                    // The cache is filled from the list the server returns, not from the list that
                    // was sent.
                    shPermissionsInfoList.addAll(modifyListRsp.getPermissionsInfoListList());


                    for (SHBaseDefine.PermissionsInfo shPermissionsInfo : shPermissionsInfoList) {
                        permissionsInfoList.add(ProtoBuf2JavaBean.getPermissionsEntity(shPermissionsInfo));
                    }

                    logger.d("permissionsInfoList----" + permissionsInfoList);

                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_SUCCESS, permissionsInfoList, null));
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("save Permissions list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_FALL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("save Permissions list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_FALL));
                    break;
                default:
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_FALL));
                    break;
            }
        }
    }


    /**
     * On success the users in the reply replace userInfoInfoList, so SAVE_USER_ROLE_SUCCESS
     * carries the server's list after the change.
     */
    public void onRepSaveUsers(SHPermissions.SHUserChangeRoleListRsp modifyListRsp) {
        logger.i("permissions#onRepSaveUsers modifyListRsp: " + modifyListRsp);
        if (modifyListRsp == null) {
            logger.e("permissions#decode modifyListRsp failed");
            triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_USER_ROLE_FALL));
        } else {
            SHBaseDefine.ResultCode code = modifyListRsp.getResultCode();
            logger.i("permissions#onRepSaveUsers code:: " + code);
            switch (code) {
                case RESULT_SUCCESS:
                    logger.d("save user list success");
                    // 成功
                    userInfoInfoList.clear();

                    for (SHBaseDefine.UserInfo shUserInfo : modifyListRsp.getUserInfoListList()) {
                        userInfoInfoList.add(ProtoBuf2JavaBean.getUserEntity(shUserInfo));
                    }
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_USER_ROLE_SUCCESS, userInfoInfoList));
                    break;
                case RESULT_VALIDATE_FAILED:
                    logger.e("save user list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_USER_ROLE_FALL));
                    break;
                case RESULT_SEND_FAILED:
                    logger.e("save user list fail :%s", code);
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_USER_ROLE_FALL));
                    break;
                default:
                    triggerEvent(new PermissionEvent(PermissionEvent.Event.SAVE_USER_ROLE_FALL));
                    break;
            }
        }
    }


    public void onNormalLoginOk() {
    }

    public void onLocalLoginOk() {

    }
    /**
     * Maps the stored int flag to the protobuf enum. For example, DBConstant.IS_ENABLED_YES gives
     * IS_ENABLED_YES, and any value matching neither constant throws IllegalArgumentException
     * naming the value.
     */
    public static SHBaseDefine.IsEnabledType getIsEnabledType(int isEnabledType) {
        switch (isEnabledType) {
            case DBConstant.IS_ENABLED_NO:
                return SHBaseDefine.IsEnabledType.IS_ENABLED_NO;
            case DBConstant.IS_ENABLED_YES:
                return SHBaseDefine.IsEnabledType.IS_ENABLED_YES;

            default:
                throw new IllegalArgumentException("getIsEnabledType is illegal,cause by " + isEnabledType);
        }
    }
    /**
     * The three gender constants map one to one; any other int throws, which aborts saveUserInfos.
     */
    public static SHBaseDefine.UserGenderType getUserGenGenderType(int genderType) {
        switch (genderType) {
            case DBConstant.GENDER_MALE:
                return SHBaseDefine.UserGenderType.GENDER_MALE;
            case DBConstant.GENDER_FEMALE:
                return SHBaseDefine.UserGenderType.GENDER_FEMALE;
            case DBConstant.GENDER_UNKNOW:
                return SHBaseDefine.UserGenderType.GENDER_UNKNOW;
            default:
                throw new IllegalArgumentException("getUserGenGenderType is illegal,cause by " + genderType);
        }
    }
    /**
     * Maps the four stored user status constants to the protobuf enum; an unknown value throws
     * instead of falling back to a default status.
     */
    public static SHBaseDefine.UserStatusType getUserStatusType(int statusType) {
        switch (statusType) {
            case DBConstant.USER_STATUS_INVALID:
                return SHBaseDefine.UserStatusType.USER_STATUS_INVALID;
            case DBConstant.USER_STATUS_VALID:
                return SHBaseDefine.UserStatusType.USER_STATUS_VALID;
            case DBConstant.USER_STATUS_PAUSE:
                return SHBaseDefine.UserStatusType.USER_STATUS_PAUSE;
            case DBConstant.USER_STATUS_EXPIRED:
                return SHBaseDefine.UserStatusType.USER_STATUS_EXPIRED;
            default:
                throw new IllegalArgumentException("getUserStatusType is illegal,cause by " + statusType);
        }
    }
}
