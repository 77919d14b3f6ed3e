/*
 * Sends group requests to the server over the shared socket manager and turns every outcome into a
 * GroupEvent posted sticky on the default EventBus. The requests list a user's groups, create,
 * modify or delete a group, switch a group's devices, or list one device's groups. Each request
 * method first posts an *_ING event, then hands a protobuf request with a sid/cid pair to
 * sendRequest. Its listener parses the reply stream and passes it to a matching onRsp method,
 * which maps the result code to an *_OK or *_FAIL event. Server pushes for group updates and
 * switch changes enter through the onDecode methods, which post events and send an acknowledgement
 * back. State kept across calls is the last loaded group lists, the last posted event and the
 * switch throttle's last time and group id.
 */
package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.GroupEntity;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.protobuf.SHBaseDefine.GroupInfo;
import com.tordafen.protobuf.SHDeviceMessage;
import com.tordafen.protobuf.SHDeviceMessage.SHGroupMsgDataAck;
import com.tordafen.protobuf.SHGroup;
import com.tordafen.protobuf.SHGroup.SHGroupChangeSwitchStatusAppReq;
import com.tordafen.protobuf.SHGroup.SHGroupChangeSwitchStatusAppRsp;
import com.tordafen.protobuf.SHGroup.SHGroupCreateReq;
import com.tordafen.protobuf.SHGroup.SHGroupCreateRsp;
import com.tordafen.protobuf.SHGroup.SHGroupDeleteReq;
import com.tordafen.protobuf.SHGroup.SHGroupDeleteRsp;
import com.tordafen.protobuf.SHGroup.SHGroupInfoListReq;
import com.tordafen.protobuf.SHGroup.SHGroupInfoListRsp;
import com.tordafen.protobuf.SHGroup.SHGroupModifyReq;
import com.tordafen.protobuf.SHGroup.SHGroupModifyRsp;
import com.tordafen.protobuf.SHGroup.SHGroupUpdateNotifyAck;
import com.tordafen.protobuf.SHGroup.SHNormalGroupListReq;
import com.tordafen.protobuf.SHGroup.SHNormalGroupListRsp;
import com.tordafen.protobuf.helper.Java2ProtoBuf;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.GroupEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 * 用户组管理(创建，修改组，获取组信息等)
 */
public class SHGroupManager extends SHManager {

    private Logger logger = Logger.getLogger(SHGroupManager.class);

    //单例
    private static SHGroupManager inst = new SHGroupManager();

    /**
     * Returns the instance created eagerly when the class loads; callers going through here share
     * its cached lists and throttle state.
     */
    public static SHGroupManager instance() {
        return inst;
    }

    /**
     * Fetched once at construction; every request and acknowledgement here goes through its
     * sendRequest, which reports back through a Packetlistener with success, failure or timeout.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();

    /**
     * Group entities converted from the last successful group list load; onRspFindGroups clears
     * and refills it, and reset empties it.
     */
    private List<GroupEntity> groupInfoList = new ArrayList<GroupEntity>();

    //用户组列表数据
    private List<GroupInfo> shGroupInfoList = new ArrayList<GroupInfo>();

    /**
     * Most recent event handed to triggerEvent; reset puts it back to NONE.
     */
    private GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.NONE);

    /**
     * Group id of the last switch request that passed the throttle; starts at 0 and is not cleared
     * by reset.
     */
    private long lastGroupId;

    /**
     * Time of the last switch call, whether accepted or throttled; null until the first call,
     * which therefore always passes the throttle.
     */
    private Date lastTime;

    @Override
    public void doOnStart() {
    }

    public SHGroupManager() {
        logger.d("device#creating SHGroupManager");
    }


    /**
     * Drops the cached lists and the last event but leaves lastTime and lastGroupId, so the switch
     * throttle still applies to a call made right after reset.
     */
    @Override
    public void reset() {
        groupEvent = new GroupEvent(GroupEvent.Event.NONE);
        groupInfoList.clear();
        shGroupInfoList.clear();
    }

    /**
     * Every outcome in this class goes through here. Posting sticky makes the default EventBus
     * keep this latest event of its class and deliver it to subscribers that register later, not
     * only to those already registered.
     */
    public void triggerEvent(GroupEvent event) {
        this.groupEvent = event;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 修改组中设备开关状态
     *
     * @param userId          修改的用户id
     * @param groupId         　要修改的分组id
     * @param groupSwitchType 跟组开关状态类型
     */
    public void onModifyGroupSwitchStatus(long userId, long groupId, int groupSwitchType) {
        // Throttle: a request for the same group within 500 ms of the previous call is turned away
        // locally with MODIFY_GROUP_SWITCH_TOO_OFTEN, and no network request is made.
        Date curTime = new Date(System.currentTimeMillis());
        long curGroupId;
        curGroupId = groupId;
        // Starting at 500 rather than 0 lets a call with no earlier time pass, since the check
        // below needs strictly less than 500.
        long timeDifferent = 500;
        if (null != lastTime) {
            timeDifferent = curTime.getTime() - lastTime.getTime();
        }
        // Example: calls for group 7 at 1000, 1300 and 1700 ms. 1300−1000 = 300 is refused, and
        // because lastTime moves to 1300 even on a refusal, 1700−1300 = 400 is refused too. A call
        // for group 8 at 1300 would pass, since the group differs.
        if (timeDifferent < 500 && curGroupId == lastGroupId) {//premise: 请求时间间隔小于500毫秒 && 同一组
            GroupEvent tooOftenEvent = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_TOO_OFTEN);
            triggerEvent(tooOftenEvent);
            // Moving lastTime on a refusal makes the window slide from the latest attempt, so
            // steady taps under 500 ms apart keep being refused until a gap of at least 500 ms.
            lastTime = curTime;
        } else {
            // Time and group are recorded before sending, so a repeat tap for this group during
            // the network round trip is throttled too.
            lastTime = curTime;
            lastGroupId = curGroupId;
            GroupEvent modifyGroupSwitchEvenet = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_ING);
            triggerEvent(modifyGroupSwitchEvenet);

            //执行真正的网络请求
            SHBaseDefine.GroupSwitchType switchType;
            // Maps the DBConstant switch value to the protobuf enum; any value outside the three
            // known ones is sent as OPEN.
            switch (groupSwitchType) {
                case DBConstant.GROUP_SWITCH_TYPE_CLOSE:
                    switchType = SHBaseDefine.GroupSwitchType.GROUP_SWITCH_TYPE_CLOSE;
                    break;
                case DBConstant.GROUP_SWITCH_TYPE_OPEN:
                    switchType = SHBaseDefine.GroupSwitchType.GROUP_SWITCH_TYPE_OPEN;
                    break;
                case DBConstant.GROUP_SWITCH_TYPE_REVERSE:
                    switchType = SHBaseDefine.GroupSwitchType.GROUP_SWITCH_TYPE_REVERSE;
                    break;
                default:
                    switchType = SHBaseDefine.GroupSwitchType.GROUP_SWITCH_TYPE_OPEN;
                    break;
            }
            logger.d("group#onModifyGroupSwitchStatus userId:: " + userId
                    + "  groupId: " + groupId + " groupSwitchType:" + switchType);
            //这个是采用protobuf的请求方式
            SHGroupChangeSwitchStatusAppReq groupModifySwitchStatusReq = SHGroupChangeSwitchStatusAppReq.newBuilder()
                    .setUserId(userId)
                    .setGroupId(groupId)
                    .setSwitchStatus(switchType)
                    .build();
            // sid/cid pair that sendRequest sends with this request. All group requests here use
            // sid 4 with a cid of their own; only the switch message ack uses another pair.
            int sid = 4;
            int cid = 1037;
            imSocketManager.sendRequest(groupModifySwitchStatusReq, sid, cid, new Packetlistener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        // Malformed reply bytes make parseFrom throw an IOException subtype, which
                        // ends in MODIFY_GROUP_SWITCH_FAIL below.
                        SHGroupChangeSwitchStatusAppRsp groupChangeSwitchStatusAppRsp =
                                SHGroupChangeSwitchStatusAppRsp.parseFrom((CodedInputStream) response);
                        // Passes the caller's raw groupSwitchType, not the mapped enum, so the OK
                        // event carries the DBConstant value that was requested rather than
                        // anything read from the reply.
                        onRspModifyGroupSwitchStatus(groupChangeSwitchStatusAppRsp, groupSwitchType);
                    } catch (IOException e) {
                        GroupEvent modifyFailEvent = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_FAIL);
                        triggerEvent(modifyFailEvent);
                        logger.e("modify group switch status IOException,cause by %s", e.getCause());
                    }
                }

                @Override
                public void onFaild() {
                    // Transport failure and timeout post the same MODIFY_GROUP_SWITCH_FAIL as a
                    // parse error or a failing result code, so subscribers cannot tell them apart.
                    logger.e("modify group switch status onFaild ");
                    GroupEvent modifyFailEvent = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_FAIL);
                    triggerEvent(modifyFailEvent);
                }

                @Override
                public void onTimeout() {
                    logger.e("modify group switch status onTimeout ");
                    GroupEvent modifyFailEvent = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_FAIL);
                    triggerEvent(modifyFailEvent);
                }
            });
        }

    }

    /**
     * Sends a group's new name and status. MODIFY_GROUP_ING is posted at once; onRspModifyGroup
     * later posts MODIFY_GROUP_OK with this same entity, or MODIFY_GROUP_FAIL. groupEntity must
     * not be null, as its getters are called before any request is built.
     */
    public void onModifyGroup(long userId, GroupEntity groupEntity) {
        GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_ING);
        triggerEvent(groupEvent);

        logger.i("group#onModifyGroup userId: " + userId
                + " groupId:" + groupEntity.getGroupId()
                + " groupNewName:" + groupEntity.getGroupName());
        // Final reference so the anonymous listener can pass the entity on to onRspModifyGroup.
        final GroupEntity groupEntityLocal = groupEntity;
        //构建pb对象
        GroupInfo groupInfo = Java2ProtoBuf.getGroupInfo(groupEntity);
        // Only id, name and status from the converted GroupInfo go into the request; other fields
        // of the entity are not sent.
        SHGroupModifyReq groupModifyReq = SHGroupModifyReq.newBuilder()
                .setUserId(userId)
                .setGroupId(groupInfo.getGroupId())
                .setGroupName(groupInfo.getGroupName())
                .setGroupStatus(groupInfo.getGroupStatus())
                .build();

        int sid = 4;
        int cid = 1031;
        // 构建完整的数据包
        imSocketManager.sendRequest(groupModifyReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {

                try {
                    SHGroupModifyRsp groupModifyRsp = SHGroupModifyRsp.parseFrom((CodedInputStream) response);
                    onRspModifyGroup(groupModifyRsp, groupEntityLocal);
                } catch (IOException e) {
                    GroupEvent failTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_FAIL);
                    triggerEvent(failTmp);
                    logger.e("modify group info IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("modify group info onFaild ");
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_FAIL);
                triggerEvent(failTmp);
            }

            @Override
            public void onTimeout() {
                logger.e("modify group info onTimeout ");
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_FAIL);
                triggerEvent(failTmp);
            }
        });
    }


    /**
     * @param userId          　创建分组的当前用户id
     * @param groupStatusType 　组状态(正常或临时)
     * @param groupEntity     　要创建的组信息
     */
    public void onCreateGroup(long userId, int groupStatusType, GroupEntity groupEntity) {
        // Posts CREATE_GROUP_ING, converts the entity and sends it with the requested group type;
        // the result arrives through onRspCreateGroup.
        GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.CREATE_GROUP_ING);
        triggerEvent(groupEvent);

        // Kept for the callback; on success onRspCreateGroup writes the server's group id into
        // this same object.
        final GroupEntity groupEntityLocal = groupEntity;
        //构建pb对象
        GroupInfo groupInfo = Java2ProtoBuf.getGroupInfo(groupEntity);
        //构建数据包
        SHBaseDefine.GroupType groupType;
        // Example: GROUP_TYPE_NORMAL is sent as GROUP_TYPE_NORMAL, while any value other than the
        // three DBConstant group types falls to default and is sent as GROUP_TYPE_TMP.
        switch (groupStatusType) {
            case DBConstant.GROUP_TYPE_ALL:
                groupType = SHBaseDefine.GroupType.GROUP_TYPE_ALL;
                break;
            case DBConstant.GROUP_TYPE_NORMAL:
                groupType = SHBaseDefine.GroupType.GROUP_TYPE_NORMAL;
                break;
            case DBConstant.GROUP_TYPE_TMP:
                groupType = SHBaseDefine.GroupType.GROUP_TYPE_TMP;
                break;
            default:
                groupType = SHBaseDefine.GroupType.GROUP_TYPE_TMP;
        }
        logger.d("group#createGroup userId: " + userId
                + "groupStatusType:" + groupType
                + "  tempGroupId: " + groupEntity.getGroupId());

        // The whole converted GroupInfo goes in, unlike onModifyGroup, which copies only three
        // fields.
        SHGroupCreateReq groupCreateReq = SHGroupCreateReq.newBuilder()
                .setUserId(userId)
                .setGroupType(groupType)
                .setGroupInfo(groupInfo)
                .build();
        int sid = 4;
        int cid = 1029;
        // Parse error, transport failure and timeout all post CREATE_GROUP_FAIL, the same event as
        // a failing result code.
        imSocketManager.sendRequest(groupCreateReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {

                try {
                    SHGroupCreateRsp groupCreateRsp = SHGroupCreateRsp.parseFrom((CodedInputStream) response);
                    onRspCreateGroup(groupCreateRsp, groupEntityLocal);
                } catch (IOException e) {
                    GroupEvent failTmp = new GroupEvent(GroupEvent.Event.CREATE_GROUP_FAIL);
                    triggerEvent(failTmp);
                    logger.e("create group IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("create group onFaild ");
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.CREATE_GROUP_FAIL);
                triggerEvent(failTmp);
            }

            @Override
            public void onTimeout() {
                logger.e("create group onTimeout ");
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.CREATE_GROUP_FAIL);
                triggerEvent(failTmp);
            }
        });
    }

    /**
     * 请求组列表
     *
     * @param userId    　当前用户ID
     * @param roomId    　当前房间号
     * @param groupType 　　组类型
     */
    public void onReqGroups(long userId, long roomId, int groupType) {
        // Loads the group list for a user and room. Only a successful reply replaces the cached
        // lists, so after any failure they still hold the previous load.
        GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.LOAD_GROUP_ING);
        triggerEvent(groupEvent);

        //构建数据包
        SHBaseDefine.GroupType shGroupType;
        // Same mapping as onCreateGroup written as if/else: anything other than ALL or NORMAL
        // requests TMP groups.
        if (groupType == DBConstant.GROUP_TYPE_ALL) {
            shGroupType = SHBaseDefine.GroupType.GROUP_TYPE_ALL;
        } else if (groupType == DBConstant.GROUP_TYPE_NORMAL) {
            shGroupType = SHBaseDefine.GroupType.GROUP_TYPE_NORMAL;
        } else {

            shGroupType = SHBaseDefine.GroupType.GROUP_TYPE_TMP;
        }
        logger.d("group#reqGroups userId: " + userId
                + "  roomId: " + roomId
                + "   groupType: " + shGroupType);
        SHNormalGroupListReq groupListReq = SHNormalGroupListReq.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setGroupType(shGroupType)
                .build();
        int sid = 4;
        int cid = 1025;

        // The reply goes to onRspFindGroups; parse errors, transport failure and timeout all post
        // LOAD_GROUP_FAIL.
        imSocketManager.sendRequest(groupListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {

                try {
                    SHNormalGroupListRsp groupListRsp = SHNormalGroupListRsp.parseFrom((CodedInputStream) response);
                    onRspFindGroups(groupListRsp);
                } catch (IOException e) {
                    GroupEvent failTmp = new GroupEvent(GroupEvent.Event.LOAD_GROUP_FAIL);
                    triggerEvent(failTmp);
                    logger.e("request groups IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("request groups onFaild ");
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.LOAD_GROUP_FAIL);
                triggerEvent(failTmp);
            }

            @Override
            public void onTimeout() {
                logger.e("request groups onTimeout ");
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.LOAD_GROUP_FAIL);
                triggerEvent(failTmp);
            }
        });
    }

    /**
     * 删除当前云中心中群对应的组信息
     */
    public void reqDeleteGroup(long userId, long groupId) {
        // Posts DELETE_GROUP_ING, then asks the server to delete the group. The cached lists are
        // not touched, so a reload through onReqGroups is needed to drop the group from them.
        GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.DELETE_GROUP_ING);
        triggerEvent(groupEvent);

        SHGroupDeleteReq groupDeleteReq = SHGroupDeleteReq.newBuilder()
                .setGroupId(groupId)
                .setUserId(userId)
                .build();
        int sid = 4;
        int cid = 1039;

        imSocketManager.sendRequest(groupDeleteReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {

                try {
                    SHGroupDeleteRsp groupDeleteRsp = SHGroupDeleteRsp.parseFrom((CodedInputStream) response);
                    onRspGroupDelete(groupDeleteRsp);
                } catch (IOException e) {
                    // A parse error counts as DELETE_GROUP_FAIL, like a failing result code from
                    // the server.
                    GroupEvent failTmp = new GroupEvent(GroupEvent.Event.DELETE_GROUP_FAIL);
                    triggerEvent(failTmp);
                    logger.e("request delete group IOException,cause by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                logger.e("request delete group onFaild ");
                // Unlike the other requests, transport failure and timeout post a separate
                // DELETE_GROUP_NET_FAIL, letting subscribers tell a network problem apart from a
                // refusal or a bad reply.
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.DELETE_GROUP_NET_FAIL);
                triggerEvent(failTmp);
            }

            @Override
            public void onTimeout() {
                logger.e("request delete group onTimeOut ");
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.DELETE_GROUP_NET_FAIL);
                triggerEvent(failTmp);
            }
        });
    }

    //region ... 服务端数据返回处理的地方 ...

    /**
     * 删除组返回
     *
     * @param groupDeleteRsp 返回参数对象
     */
    private void onRspGroupDelete(SHGroupDeleteRsp groupDeleteRsp) {
        // Success posts DELETE_GROUP_OK with no group data attached; a null reply and every other
        // result code, named or not, post DELETE_GROUP_FAIL.
        logger.i("group#onRspGroupDelete groupDeleteRsp: " + groupDeleteRsp);
        if (groupDeleteRsp == null) {
            logger.e("group#decode groupDeleteRsp failed");
            GroupEvent failTmp = new GroupEvent(GroupEvent.Event.DELETE_GROUP_FAIL);
            triggerEvent(failTmp);
            return;
        }
        SHBaseDefine.ResultCode code = groupDeleteRsp.getResultCode();
        // The VALIDATE_FAILED and SEND_FAILED cases differ from default only in logging the code;
        // the event posted is the same.
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("delete group success , groupId:" + groupDeleteRsp.getGroupId());
                GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.DELETE_GROUP_OK);
                triggerEvent(groupEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("delete group fail :%s", code);
                GroupEvent invalidFailTmp = new GroupEvent(GroupEvent.Event.DELETE_GROUP_FAIL);
                triggerEvent(invalidFailTmp);
                break;
            case RESULT_SEND_FAILED:
                logger.e("delete group fail :%s", code);
                GroupEvent sendFailTmp = new GroupEvent(GroupEvent.Event.DELETE_GROUP_FAIL);
                triggerEvent(sendFailTmp);
                break;
            default:
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.DELETE_GROUP_FAIL);
                triggerEvent(failTmp);
                break;
        }
    }

    /**
     * Public, so a reply can be handed in directly. On success the entity passed in, the one the
     * request was built from, goes into MODIFY_GROUP_OK, so subscribers see the values the client
     * asked for rather than fields of the reply.
     */
    public void onRspModifyGroup(SHGroupModifyRsp groupModifyRsp, GroupEntity groupEntity) {
        logger.i("group#onRspModifyGroup groupModifyRsp: " + groupModifyRsp);
        if (groupModifyRsp == null) {
            logger.e("group#decode groupModifyAppRsp failed");
            GroupEvent failTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_FAIL);
            triggerEvent(failTmp);
            return;
        }
        SHBaseDefine.ResultCode code = groupModifyRsp.getResultCode();
        logger.i("group#groupModifyRsp code:: " + code);
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("modify group success ,groupId:" + groupModifyRsp.getGroupId());
                GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_OK);
                groupEvent.setGroupEntity(groupEntity);
                triggerEvent(groupEvent);

                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("modify group fail :%s", code);
                GroupEvent invalidFailTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_FAIL);
                triggerEvent(invalidFailTmp);
                break;
            case RESULT_SEND_FAILED:
                logger.e("modify group fail :%s", code);
                GroupEvent sendFailTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_FAIL);
                triggerEvent(sendFailTmp);
                break;
            default:
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_FAIL);
                triggerEvent(failTmp);
                break;
        }
    }

    /**
     * switchType is the DBConstant value from the original request; on success it and the reply's
     * group id are attached to MODIFY_GROUP_SWITCH_OK.
     */
    public void onRspModifyGroupSwitchStatus(SHGroupChangeSwitchStatusAppRsp switchStatusAppRsp, int switchType) {
        logger.i("group#onRspModifyGroupSwitchStatus switchStatusAppRsp: " + switchStatusAppRsp);
        if (switchStatusAppRsp == null) {
            logger.e("group#decode switchStatusAppRsp failed");
            GroupEvent failTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_FAIL);
            triggerEvent(failTmp);
            return;
        }
        SHBaseDefine.ResultCode code = switchStatusAppRsp.getResultCode();
        logger.i("group#switchStatusAppRsp code:: " + code);
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("modify group switch success ,groupId" + switchStatusAppRsp.getGroupId());
                GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_OK);
                groupEvent.setSwitchType(switchType);
                groupEvent.setGroupId(switchStatusAppRsp.getGroupId());
                triggerEvent(groupEvent);

                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("modify group switch fail :%s", code);
                GroupEvent invalidFailTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_FAIL);
                triggerEvent(invalidFailTmp);
                break;
            case RESULT_SEND_FAILED:
                logger.e("modify group switch fail :%s", code);
                GroupEvent sendFailTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_FAIL);
                triggerEvent(sendFailTmp);
                break;
            // A server-side refusal for frequent operation gets its own event, separate from the
            // MODIFY_GROUP_SWITCH_TOO_OFTEN that the local 500 ms throttle posts without sending
            // anything.
            case RESULT_FREQUENT_OPERATION:
                logger.e("request group switch forbidden. Others operation now");
                GroupEvent otherOperationEvent = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_OTHERS_USING);
                triggerEvent(otherOperationEvent);
                break;
            default:
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.MODIFY_GROUP_SWITCH_FAIL);
                triggerEvent(failTmp);
                break;
        }
    }

    /**
     * On success the entity's group id is overwritten with the id from the reply before it goes
     * into CREATE_GROUP_OK. The caller's object changes as well, since it is the same reference
     * passed through onCreateGroup.
     */
    public void onRspCreateGroup(SHGroupCreateRsp groupCreateRsp, GroupEntity groupEntity) {
        logger.i("group#onRspCreateGroup groupCreateRsp: " + groupCreateRsp);
        if (groupCreateRsp == null) {
            logger.e("group#decode groupCreateRsp failed");
            GroupEvent failTmp = new GroupEvent(GroupEvent.Event.CREATE_GROUP_FAIL);
            triggerEvent(failTmp);
            return;
        }
        SHBaseDefine.ResultCode code = groupCreateRsp.getResultCode();
        logger.i("group#onRspCreateGroup code:: " + code);
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("create group success ,group id:" + groupCreateRsp.getGroupId());
                groupEntity.setGroupId(groupCreateRsp.getGroupId());//设置groupId为真正云数据中心返回的groupId
                GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.CREATE_GROUP_OK);
                groupEvent.setGroupEntity(groupEntity);
                triggerEvent(groupEvent);

                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("create group fail :%s", code);
                GroupEvent invalidFailTmp = new GroupEvent(GroupEvent.Event.CREATE_GROUP_FAIL);
                triggerEvent(invalidFailTmp);
                break;
            case RESULT_SEND_FAILED:
                logger.e("create group fail :%s", code);
                GroupEvent sendFailTmp = new GroupEvent(GroupEvent.Event.CREATE_GROUP_FAIL);
                triggerEvent(sendFailTmp);
                break;
            default:
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.CREATE_GROUP_FAIL);
                triggerEvent(failTmp);
                break;
        }
    }

    /**
     * On success both cached lists are rebuilt from the reply. The protobuf items are kept in
     * shGroupInfoList and each is converted, in the same order, into groupInfoList. An empty reply
     * leaves both lists empty and still posts LOAD_GROUP_OK.
     */
    public void onRspFindGroups(SHNormalGroupListRsp groupListRsp) {
        logger.i("group#onRspFindGroups groupListRsp: " + groupListRsp);
        if (groupListRsp == null) {
            logger.e("group#decode groupListRsp failed");
            GroupEvent failTmp = new GroupEvent(GroupEvent.Event.LOAD_GROUP_FAIL);
            triggerEvent(failTmp);
            return;
        }
        SHBaseDefine.ResultCode code = groupListRsp.getResultCode();
        logger.i("group#onRspFindGroups code:: " + code);
        switch (code) {
            case RESULT_SUCCESS:
                logger.d("request groups success,groupSize:" + groupListRsp.getGroupInfoListCount());
                // Clearing before adding keeps groups from an earlier load, including ones since
                // deleted on the server, out of the new cache.
                groupInfoList.clear();
                shGroupInfoList.clear();
                shGroupInfoList.addAll(groupListRsp.getGroupInfoListList());
                //shGroupInfoList数组中的数据转换为groupInfoList
                for (SHBaseDefine.GroupInfo shGroupInfo : shGroupInfoList) {
                    GroupEntity groupEntity = ProtoBuf2JavaBean.getGroupEntity(shGroupInfo);
                    groupInfoList.add(groupEntity);
                }
                GroupEvent groupEvent = new GroupEvent(GroupEvent.Event.LOAD_GROUP_OK);
                groupEvent.setGroupEntityList(groupInfoList);
                triggerEvent(groupEvent);
                break;
            case RESULT_VALIDATE_FAILED:
                logger.e("request groups fail :%s", code);
                GroupEvent invalidFailTmp = new GroupEvent(GroupEvent.Event.LOAD_GROUP_FAIL);
                triggerEvent(invalidFailTmp);
                break;
            case RESULT_SEND_FAILED:
                logger.e("request groups fail :%s", code);
                GroupEvent sendFailTmp = new GroupEvent(GroupEvent.Event.LOAD_GROUP_FAIL);
                triggerEvent(sendFailTmp);
                break;
            default:
                GroupEvent failTmp = new GroupEvent(GroupEvent.Event.LOAD_GROUP_FAIL);
                triggerEvent(failTmp);
                break;
        }
    }

    /**
     * Asks for the groups one device, given by MAC, belongs to. The reply goes to
     * onRspDeviceGroupInfoList and, unlike onReqGroups, never touches the cached lists. deviceMac
     * must not be null, since protobuf builder setters reject null.
     */
    public void reqDeviceGroupInfoList(long userId, String deviceMac) {
        GroupEvent event = new GroupEvent(GroupEvent.Event.GET_DEVICE_GROUP_LIST_ING);
        triggerEvent(event);
        logger.d("group#reqDeviceGroupInfoList userId:" + userId + " deviceMac:" + deviceMac);
        //构建pb对象
        SHGroupInfoListReq groupInfoListReq = SHGroupInfoListReq.newBuilder()
                .setUserId(userId)
                .setDeviceMac(deviceMac)
                .build();

        int sid = 4;
        int cid = 1027;
        //请求服务器组信息列表
        imSocketManager.sendRequest(groupInfoListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    SHGroupInfoListRsp groupInfoListRsp = SHGroupInfoListRsp.parseFrom((CodedInputStream) response);
                    onRspDeviceGroupInfoList(groupInfoListRsp);
                } catch (IOException e) {
                    GroupEvent event = new GroupEvent(GroupEvent.Event.GET_DEVICE_GROUP_LIST_FAIL);
                    triggerEvent(event);
                    logger.e("req device group list onException,caused by %s", e.getCause());
                }
            }

            @Override
            public void onFaild() {
                GroupEvent event = new GroupEvent(GroupEvent.Event.GET_DEVICE_GROUP_LIST_FAIL);
                triggerEvent(event);
                logger.e("req device group list onFaild");
            }

            @Override
            public void onTimeout() {
                GroupEvent event = new GroupEvent(GroupEvent.Event.GET_DEVICE_GROUP_LIST_FAIL);
                triggerEvent(event);
                logger.e("req device group list onTimeOut");
            }
        });
    }

    /**
     * Success converts the reply's GroupInfo items into a fresh GroupEntity list posted in
     * GET_DEVICE_GROUP_LIST_OK; a null reply and every failing code post
     * GET_DEVICE_GROUP_LIST_FAIL and log the cause.
     */
    private void onRspDeviceGroupInfoList(SHGroupInfoListRsp groupInfoListRsp) {
        logger.d("deviceGroup#onRspDeviceGroupInfoList groupInfoListRsp:" + groupInfoListRsp);
        if (groupInfoListRsp == null) {
            GroupEvent event = new GroupEvent(GroupEvent.Event.GET_DEVICE_GROUP_LIST_FAIL);
            triggerEvent(event);
            logger.e("deviceGroup#decode groupInfoListRsp failed");
            return;
        }
        SHBaseDefine.ResultCode code = groupInfoListRsp.getResultCode();
        switch (code) {
            // Braces give each case its own scope, so each one can declare a local named event.
            case RESULT_SUCCESS: {
                logger.d("req device group info list success,grouplist size:" + groupInfoListRsp.getGroupInfoListCount());
                List<SHBaseDefine.GroupInfo> groupInfoListList = groupInfoListRsp.getGroupInfoListList();
                List<GroupEntity> groupEntityList = new ArrayList<GroupEntity>();
                for (SHBaseDefine.GroupInfo groupInfo : groupInfoListList) {
                    GroupEntity groupEntity = ProtoBuf2JavaBean.getGroupEntity(groupInfo);
                    groupEntityList.add(groupEntity);
                }
                GroupEvent event = new GroupEvent(GroupEvent.Event.GET_DEVICE_GROUP_LIST_OK);
                event.setGroupEntityList(groupEntityList);
                triggerEvent(event);
            }

            break;
            case RESULT_VALIDATE_FAILED: {
                GroupEvent event = new GroupEvent(GroupEvent.Event.GET_DEVICE_GROUP_LIST_FAIL);
                triggerEvent(event);
                logger.e("req device group info list validate failed");
            }

            break;
            case RESULT_SEND_FAILED: {
                GroupEvent event = new GroupEvent(GroupEvent.Event.GET_DEVICE_GROUP_LIST_FAIL);
                triggerEvent(event);
                logger.e("req device group info list send failed");
            }

            break;
            // An unlisted result code posts GET_DEVICE_GROUP_LIST_FAIL, like the other failures.
            default: {
                GroupEvent event = new GroupEvent(GroupEvent.Event.GET_DEVICE_GROUP_LIST_FAIL);
                triggerEvent(event);
                logger.e("req device group info list fail :%s", code);
            }

            break;
        }

    }

    /**
     * Handles a server push of group updates. It posts UPDATE_GROUP_MEMBER_BY_SERVER_OK with the
     * converted groups, or _NONE when the push holds no groups. It then acknowledges with the user
     * and room ids taken from the push.
     */
    public void onDecodeGroupUpdateNotify(SHGroup.SHGroupUpdateNotify groupUpdateNotify) {
        logger.d("groupMsg#onDecodeGroupUpdateNotify groupType:" + groupUpdateNotify.getGroupType() + " size:" + groupUpdateNotify.getGroupInfoListCount());
        List<SHBaseDefine.GroupInfo> groupInfoListList = groupUpdateNotify.getGroupInfoListList();
        try {
            List<GroupEntity> groupEntityList = new ArrayList<GroupEntity>();
            // An empty list leads to the NONE event just as a missing one would; only a list with
            // at least one group gives OK.
            if (groupInfoListList != null) {
                for (SHBaseDefine.GroupInfo groupInfo : groupInfoListList) {
                    groupEntityList.add(ProtoBuf2JavaBean.getGroupEntity(groupInfo));
                }
            }
            if (groupEntityList.size() > 0) {
                GroupEvent event = new GroupEvent(GroupEvent.Event.UPDATE_GROUP_MEMBER_BY_SERVER_OK);
                event.setGroupEntityList(groupEntityList);
                triggerEvent(event);
            } else {
                GroupEvent event = new GroupEvent(GroupEvent.Event.UPDATE_GROUP_MEMBER_BY_SERVER_NONE);
                triggerEvent(event);
            }
            //回应给服务端确认已经收到群成员更新数据通知
            sendGroupUpdateNotifyAck(groupUpdateNotify.getUserId(), groupUpdateNotify.getRoomId(), SHBaseDefine.ResultCode.RESULT_SUCCESS);
        } catch (Exception e) {
            // If conversion throws, no update event is posted and the server is acknowledged with
            // RESULT_VALIDATE_FAILED instead of RESULT_SUCCESS.
            sendGroupUpdateNotifyAck(groupUpdateNotify.getUserId(), groupUpdateNotify.getRoomId(), SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
        }
    }

    /**
     * The acknowledgement is fire-and-forget: its outcome is only logged, and a failed or
     * timed-out ack is neither retried nor reported as an event.
     */
    private void sendGroupUpdateNotifyAck(long userId, long roomId, SHBaseDefine.ResultCode resultCode) {
        SHGroupUpdateNotifyAck groupUpdateNotifyAck = SHGroupUpdateNotifyAck.newBuilder()
                .setUserId(userId)
                .setRoomId(roomId)
                .setResultCode(resultCode)
                .build();

        int sid = 4;
        int cid = 1034;

        imSocketManager.sendRequest(groupUpdateNotifyAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("response to server on group member change success");
            }

            @Override
            public void onFaild() {
                logger.e("response to server on group member change onFaild");
            }

            @Override
            public void onTimeout() {
                logger.e("response to server on group member change onTimeout");
            }
        });
    }

    /**
     * Only MESSAGE_TYPE_GROUP is handled; any other message type falls out of the switch with no
     * event and no acknowledgement.
     */
    public void onDecodeGroupMsgData(SHDeviceMessage.SHGroupMsgData groupMsgData) {
        logger.d("groupMsg#onDecodeGroupMsgData groupId:" + groupMsgData.getGroupId() + " msgType:" + groupMsgData.getMsgType());
        SHBaseDefine.MessageType msgType = groupMsgData.getMsgType();
        switch (msgType) {
            case MESSAGE_TYPE_GROUP://组数据更新消息
                try {
                    long groupId = groupMsgData.getGroupId();
                    // Converted to the int switch type carried by the event. If the conversion
                    // throws, no event is posted and the ack in the catch block carries
                    // RESULT_VALIDATE_FAILED.
                    int switchType = ProtoBuf2JavaBean.getGroupSwitchType(groupMsgData.getSwitchType());
                    // A group id of 0 counts as no group:
                    // UPDATE_GROUP_SWITCH_STATUS_BY_SERVER_NONE is posted, yet the server still
                    // gets a RESULT_SUCCESS ack.
                    if (groupId != 0) {
                        GroupEvent event = new GroupEvent(GroupEvent.Event.UPDATE_GROUP_SWITCH_STATUS_BY_SERVER_SUCCESS);
                        event.setGroupId(groupId);
                        event.setSwitchType(switchType);
                        triggerEvent(event);
                    } else {
                        GroupEvent event = new GroupEvent(GroupEvent.Event.UPDATE_GROUP_SWITCH_STATUS_BY_SERVER_NONE);
                        triggerEvent(event);
                    }
                    //回应给服务器,说已收到数据
                    sendGroupSwitchMsgDataAck(groupMsgData.getUserId(), groupMsgData.getGroupId(), SHBaseDefine.ResultCode.RESULT_SUCCESS);
                } catch (Exception e) {
                    sendGroupSwitchMsgDataAck(groupMsgData.getUserId(), groupMsgData.getGroupId(), SHBaseDefine.ResultCode.RESULT_VALIDATE_FAILED);
                }
                break;
        }
    }

    /**
     * Same fire-and-forget acknowledgement as sendGroupUpdateNotifyAck, but keyed by group id
     * rather than room id and sent with sid 12 and cid 3076 instead of the sid 4 used by the group
     * requests.
     */
    private void sendGroupSwitchMsgDataAck(long userId, long groupId, SHBaseDefine.ResultCode resultCode) {
        SHGroupMsgDataAck groupMsgDataAck = SHGroupMsgDataAck.newBuilder()
                .setUserId(userId)
                .setGroupId(groupId)
                .setResultCode(resultCode)
                .build();
        int sid = 12;
        int cid = 3076;
        imSocketManager.sendRequest(groupMsgDataAck, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                logger.d("response to server on group switch status change success");
            }

            @Override
            public void onFaild() {
                logger.e("response to server on group switch status change onFaild");

            }

            @Override
            public void onTimeout() {
                logger.e("response to server on group switch status change onTimeout");
            }
        });
    }

    //endregion
    public void onNormalLoginOk() {

    }

    public void onLocalLoginOk() {

    }
}
