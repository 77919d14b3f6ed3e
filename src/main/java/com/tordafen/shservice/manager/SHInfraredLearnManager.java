/*
 * Sends infrared-learn requests over the shared socket manager and turns each reply into sticky
 * EventBus events. The requests list entries, fetch one entry, create an entry or modify an entry.
 * Each public request method first posts an in-progress event, then builds a protobuf request and
 * sends it with service id 16 and its own command id. A Packetlistener parses the reply stream and
 * passes it to a private handler, which switches on the result code to post an OK or FAIL event.
 * Every event goes through triggerEvent, which also records it as the latest event until reset
 * replaces it with NONE.
 */
package com.tordafen.shservice.manager;

import com.google.protobuf.CodedInputStream;
import com.tordafen.DB.entity.InfraredLearnEntity;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine.InfraredDeviceType;
import com.tordafen.protobuf.SHBaseDefine.InfraredLearnInfo;
import com.tordafen.protobuf.SHBaseDefine.ResultCode;
import com.tordafen.protobuf.SHInfraredLearn.SHInfraredLearnCreateReq;
import com.tordafen.protobuf.SHInfraredLearn.SHInfraredLearnCreateRsp;
import com.tordafen.protobuf.SHInfraredLearn.SHInfraredLearnInfoReq;
import com.tordafen.protobuf.SHInfraredLearn.SHInfraredLearnInfoRsp;
import com.tordafen.protobuf.SHInfraredLearn.SHInfraredLearnModifyReq;
import com.tordafen.protobuf.SHInfraredLearn.SHInfraredLearnModifyRsp;
import com.tordafen.protobuf.SHInfraredLearn.SHNormalInfraredLearnListReq;
import com.tordafen.protobuf.SHInfraredLearn.SHNormalInfraredLearnListRsp;
import com.tordafen.protobuf.helper.Java2ProtoBuf;
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.tordafen.shservice.callback.Packetlistener;
import com.tordafen.shservice.event.InfraredLearnEvent;
import com.tordafen.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton manager. Callers reach it through instance(), and any subscriber learns request
 * outcomes only by listening for InfraredLearnEvent on the default EventBus.
 */
public class SHInfraredLearnManager extends SHManager{

    /**
     * Created eagerly when the class loads. The constructor is private, so this is the only
     * instance.
     */
    private static SHInfraredLearnManager inst = new SHInfraredLearnManager();
    private Logger logger = Logger.getLogger(SHInfraredLearnManager.class);
    /**
     * Fetched once at construction, and used by all four request methods to send packets and
     * receive callbacks.
     */
    SHSocketManager imSocketManager = SHSocketManager.instance();
    
    /**
     * reset clears this list and the protobuf list below it, along with the stored event.
     */
    private List<InfraredLearnEntity> infraredLearnEntityList = new ArrayList<InfraredLearnEntity>();
    private List<InfraredLearnInfo> shInfraredLearnInfoList = new ArrayList<InfraredLearnInfo>();
    
    /**
     * Holds the last event passed to triggerEvent. It starts as NONE and goes back to NONE on
     * reset.
     */
    private InfraredLearnEvent infraredLearnEvent = new InfraredLearnEvent(InfraredLearnEvent.Event.NONE);

    private SHInfraredLearnManager()
    {
        logger.d("infraredLearn#creating SHInfraredLearnManager");
    }

    public static SHInfraredLearnManager instance()
    {
        return inst;
    }

    
    /**
     * Does no start-up work; network traffic begins only when one of the request methods is
     * called.
     */
    @Override
    public void doOnStart() {
    	
    }

    /**
     * Replaces the stored event rather than mutating it, so any event object already posted to
     * EventBus keeps its own state.
     */
    @Override
    public void reset() {
    	infraredLearnEvent = new InfraredLearnEvent(InfraredLearnEvent.Event.NONE);
    	infraredLearnEntityList.clear();
    	shInfraredLearnInfoList.clear();
    }
    
    /**
     * The field is assigned before posting, so it already matches the event subscribers receive.
     * postSticky keeps the event on the bus, so a subscriber that registers later still gets the
     * most recent InfraredLearnEvent.
     */
    public void triggerEvent( InfraredLearnEvent event )
    {
    	infraredLearnEvent = event;
        EventBus.getDefault().postSticky(event);
    }
    
    /**
     * Asks the server for the learned entries of one device type. The in-progress event is posted
     * before anything is sent, so a UI can show loading even if the send fails at once.
     */
    public void reqNormalInfraredLearnList(long userId, int infraredType){
    	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_ING));
    	InfraredDeviceType infraredDeviceType;
    	// Maps the DBConstant int to the protobuf enum. Nine constants are matched explicitly, and
    	// any other value, such as an unknown type, falls through to INFRARED_DEVICE_TYPE_MULTI
    	// rather than being rejected.
    	if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_AC){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_AC;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_ACL){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_ACL;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_DVD){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_DVD;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_FAN){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_FAN;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_IPTV){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_IPTV;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_STB){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_STB;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_TV){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_TV;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_LIGHT){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_LIGHT;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_STEREO){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_STEREO;
    	}else {
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_MULTI;
    	}
    	SHNormalInfraredLearnListReq infraredLearnListReq = SHNormalInfraredLearnListReq.newBuilder().setUserId(userId).setInfraredDeviceType(infraredDeviceType).build();
    	// Command 4105 under service 16. The other requests use the same service with commands
    	// 4107, 4109 and 4111.
    	int sid = 16;
        int cid = 4105;
        imSocketManager.sendRequest(infraredLearnListReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                	// The listener delivers the reply as an Object, which is cast to
                	// CodedInputStream for parseFrom. A malformed payload throws IOException,
                	// which is handled below.
                	SHNormalInfraredLearnListRsp infraredLearnListRsp = SHNormalInfraredLearnListRsp.parseFrom((CodedInputStream)response);
                	onRepNormalInfraredLearnList(infraredLearnListRsp);
                } catch (IOException e) {
                	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_FAIL));
                    logger.e("req normal infrared learn list IOException,caused by:"+e.getCause());
                }
            }

            // A send failure ends the same way as a timeout, by posting LIST_FAIL; the log line is
            // the only difference.
            @Override
            public void onFaild() {
            	logger.e("req normal infrared learn list onfail");
            	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_FAIL));
            }

            @Override
            public void onTimeout() {
            	logger.e("req normal infrared learn list ontimeout");
            	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_FAIL));
            }
        });
    }

    /**
     * Turns a parsed list reply into exactly one event. A null reply counts as failure before the
     * result code is read.
     */
    private void onRepNormalInfraredLearnList(SHNormalInfraredLearnListRsp infraredLearnListRsp){
    	if(null == infraredLearnListRsp){
    		triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_FAIL));
    		logger.d("req normal infrared learn list failed");
    		return;
    	}
    	ResultCode code = infraredLearnListRsp.getResultCode();
    	logger.i("device#onRepNormalInfraredLearnList code::"+code);
    	// Only RESULT_SUCCESS yields LOAD_INFRARED_LEARN_INFO_LIST_OK. Send-failed and
    	// validate-failed log the code first, and every other code goes through default; all three
    	// post LIST_FAIL.
    	switch(code){
    		case RESULT_SUCCESS:
    			logger.d("request infrared learn info list success,size:"+infraredLearnListRsp.getInfraredLearnInfoListCount());
    			// This local has the same name as the field but is separate from it; the field
    			// changes only inside triggerEvent.
    			InfraredLearnEvent infraredLearnEvent = new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_OK);
    			// The protobuf entries are converted to InfraredLearnEntity objects by
    			// ProtoBuf2JavaBean and attached to the OK event. An empty reply list still posts
    			// OK, with whatever the converter returns for zero entries.
    			infraredLearnEvent.setInfraredLearnEntityList(ProtoBuf2JavaBean.getInfraredLearnEntityList(infraredLearnListRsp.getInfraredLearnInfoListList()));
    			triggerEvent(infraredLearnEvent);
    			break;
    		case RESULT_SEND_FAILED:
    			logger.e("request infrared learn info list send fail :%s",  code);
    			triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_FAIL));
    			break;
    		case RESULT_VALIDATE_FAILED:
    			logger.e("request infrared learn info list validate fail :%s",  code);
   			 	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_FAIL));
    			break;	
    		default:
    			triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_FAIL));
    			break;
    	}
    }
    
    /**
     * Fetches a single learned entry, identified by infraredFid together with the device type. The
     * type mapping is the same as in the list request, so unknown ints again become MULTI.
     */
    public void reqInfraredLearnInfo(long userId, int infraredType, long infraredFid){
    	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_ING));
    	InfraredDeviceType infraredDeviceType;
    	if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_AC){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_AC;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_ACL){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_ACL;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_DVD){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_DVD;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_FAN){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_FAN;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_IPTV){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_IPTV;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_STB){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_STB;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_TV){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_TV;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_LIGHT){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_LIGHT;
    	}else if(infraredType == DBConstant.INFRARED_DEVICE_TYPE_STEREO){
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_STEREO;
    	}else {
    		infraredDeviceType = InfraredDeviceType.INFRARED_DEVICE_TYPE_MULTI;
    	}
    	
    	SHInfraredLearnInfoReq learnInfoReq = SHInfraredLearnInfoReq.newBuilder()
    	.setUserId(userId).setInfraredFid(infraredFid).setInfraredDeviceType(infraredDeviceType).build();
    	int sid = 16;
        // Command 4107 under service 16.
        int cid = 4107;
        imSocketManager.sendRequest(learnInfoReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                	SHInfraredLearnInfoRsp infraredLearnInfoRsp = SHInfraredLearnInfoRsp.parseFrom((CodedInputStream)response);
                	onRspInfraredLearnInfo(infraredLearnInfoRsp);
                } catch (IOException e) {
                	// Transport and parse errors here post the generic FAILED event, not
                	// LOAD_INFRARED_LEARN_INFO_FAIL. Subscribers for this flow must handle both
                	// event kinds to catch every failure.
                	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.FAILED));
                    logger.e("req infrared learn info IOException,caused by:"+e.getCause());
                }
            }

            @Override
            public void onFaild() {
            	logger.e("req infrared learn info onfail");
            	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.FAILED));
            }

            @Override
            public void onTimeout() {
            	logger.e("req infrared learn info onTimeOut");
            	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.FAILED));
            }
        });
    }
    
    /**
     * Unlike the list handler, a null reply here posts the failure event without logging anything.
     */
    private void onRspInfraredLearnInfo(SHInfraredLearnInfoRsp infraredLearnInfoRsp){
    	if(null == infraredLearnInfoRsp){
    		triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_FAIL));
    	}else {
    		ResultCode resultCode = infraredLearnInfoRsp.getResultCode();
        	switch(resultCode){
        		// On success the single InfraredLearnInfo is converted to an entity and attached
        		// to the OK event. Its learnId is logged before posting.
        		case RESULT_SUCCESS:
        			InfraredLearnEvent infraredLearnEvent = new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_OK);
        			InfraredLearnInfo infraredLearnInfo = infraredLearnInfoRsp.getInfraredLearnInfo();
        			infraredLearnEvent.setInfraredLearnEntity(ProtoBuf2JavaBean.getInfraredLearnEntity(infraredLearnInfo));
        			logger.d("request infrared learn info success,infraredLearnId:"+infraredLearnInfo.getLearnId());
        			triggerEvent(infraredLearnEvent);
        			break;
        		case RESULT_SEND_FAILED:
        			logger.e("request infrared learn info fail :%s", resultCode);
        			triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_FAIL));
        			break;
        		case RESULT_VALIDATE_FAILED:
        			logger.e("request infrared learn info fail :%s", resultCode);
       			 	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_FAIL));
        			break;	
        		// Any result code other than the three named ones posts
        		// LOAD_INFRARED_LEARN_INFO_FAIL with no log line.
        		default:
        			triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_FAIL));
        			break;
        	}
    	}
    }
    
    /**
     * Converts the caller's entity to protobuf with Java2ProtoBuf before sending, so what goes on
     * the wire is whatever that converter fills in.
     */
    public void sendInfraredLearnCreateReq(long userId, InfraredLearnEntity infraredLearnEntity){
    	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.CREATE_INFRARED_LEARN_INFO_ING));
    	InfraredLearnInfo infraredLearnInfo = Java2ProtoBuf.getInfraredLearnInfo(infraredLearnEntity);
    	SHInfraredLearnCreateReq infraredLearnCreateReq = SHInfraredLearnCreateReq.newBuilder().setUserId(userId)
    	.setInfraredLearnInfo(infraredLearnInfo).build();
    	int sid = 16;
        // Command 4109 under service 16.
        int cid = 4109;
        imSocketManager.sendRequest(infraredLearnCreateReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                	SHInfraredLearnCreateRsp infraredLearnCreateRsp = SHInfraredLearnCreateRsp.parseFrom((CodedInputStream)response);
                	onRspInfraredLearnCreateReq(infraredLearnCreateRsp);
                } catch (IOException e) {
                	// As with the single-entry request, transport and parse failures post FAILED
                	// rather than CREATE_INFRARED_LEARN_INFO_FAIL.
                	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.FAILED));
                    logger.e("send Infrared Learn Create Req IOException,caused by:"+e.getCause());
                }
            }

            @Override
            public void onFaild() {
            	logger.e("send Infrared Learn Create Req onFail");
            	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.FAILED));
            }

            @Override
            public void onTimeout() {
            	logger.e("send Infrared Learn Create Req onTimeout");
            	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.FAILED));
            }
        });
    }
    
    /**
     * A null reply posts CREATE_INFRARED_LEARN_INFO_FAIL without logging.
     */
    private void onRspInfraredLearnCreateReq(SHInfraredLearnCreateRsp infraredLearnCreateRsp){
    	if(null == infraredLearnCreateRsp){
    		triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.CREATE_INFRARED_LEARN_INFO_FAIL));
    	}else{
    		ResultCode code = infraredLearnCreateRsp.getResultCode();
        	switch (code) {
    		// The OK event carries the entity built from the InfraredLearnInfo in the server's
    		// reply, not from the entity that was sent. Subscribers therefore see the values the
    		// server returned, including its learnId.
    		case RESULT_SUCCESS:
    			InfraredLearnEvent infraredLearnEvent = new InfraredLearnEvent(InfraredLearnEvent.Event.CREATE_INFRARED_LEARN_INFO_OK);
    			InfraredLearnInfo infraredLearnInfo = infraredLearnCreateRsp.getInfraredLearnInfo();
    			logger.d("send Infrared Learn Create Req success,infraredLearnId:"+infraredLearnInfo.getLearnId());
    			infraredLearnEvent.setInfraredLearnEntity(ProtoBuf2JavaBean.getInfraredLearnEntity(infraredLearnInfo));
    			triggerEvent(infraredLearnEvent);
    			break;
    		case RESULT_SEND_FAILED:
    			logger.e("send Infrared Learn Create Req fail :%s",  code);
    			triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.CREATE_INFRARED_LEARN_INFO_FAIL));
    			break;
    		case RESULT_VALIDATE_FAILED:
    			logger.e("send Infrared Learn Create Req fail :%s",  code);
   			 	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.CREATE_INFRARED_LEARN_INFO_FAIL));
    			break;	
    		default:
    			triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.CREATE_INFRARED_LEARN_INFO_FAIL));
    			break;
        	}
    	}
    }
    
    /**
     * The id of the entry to change is passed separately from the entity and set as its own
     * request field, next to the converted info.
     */
    public void sendInfraredLearnModifyReq(long userId, long infraredLearnId, InfraredLearnEntity infraredLearnEntity){
    	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.MODIFY_INFRARED_LEARN_INFO_ING));
    	InfraredLearnInfo infraredLearnInfo = Java2ProtoBuf.getInfraredLearnInfo(infraredLearnEntity);
    	SHInfraredLearnModifyReq infraredLearnModifyReq = SHInfraredLearnModifyReq.newBuilder().setUserId(userId)
    	.setInfraredLearnId(infraredLearnId).setInfraredLearnInfo(infraredLearnInfo).build();
    	int sid = 16;
        // Command 4111 under service 16.
        int cid = 4111;
        imSocketManager.sendRequest(infraredLearnModifyReq, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                try {
                	SHInfraredLearnModifyRsp infraredLearnModifyRsp = SHInfraredLearnModifyRsp.parseFrom((CodedInputStream)response);
                	onRepInfraredLearnModifyReq(infraredLearnModifyRsp);
                } catch (IOException e) {
                	// Transport and parse failures post the generic FAILED event instead of
                	// MODIFY_INFRARED_LEARN_INFO_FAIL.
                	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.FAILED));
                    logger.e("send Infrared Learn Modify Req IOException,caused by:"+e.getCause());
                }
            }

            @Override
            public void onFaild() {
            	logger.e("send Infrared Learn Modify Req onFail");
            	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.FAILED));
            }

            @Override
            public void onTimeout() {
            	logger.e("send Infrared Learn Modify Req onTimeout");
            	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.FAILED));
            }
        });
    }
    
    /**
     * The modify reply is handled like the others, except that a null reply is logged here before
     * returning.
     */
    private void onRepInfraredLearnModifyReq(SHInfraredLearnModifyRsp infraredLearnModifyRsp){
    	if(null == infraredLearnModifyRsp){
    		triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.MODIFY_INFRARED_LEARN_INFO_FAIL));
    		logger.e("send Infrared Learn Modify Req failed");
    	}else{
    		ResultCode code = infraredLearnModifyRsp.getResultCode();
        	switch (code) {
    		// The success event carries no entity. Only the id from the reply is logged, so a
    		// subscriber that needs the updated data must keep its own copy or ask for the entry
    		// again.
    		case RESULT_SUCCESS:
    			logger.d("send Infrared Learn Modify Req success,infraredLearnId:"+infraredLearnModifyRsp.getInfraredLearnId());
    			InfraredLearnEvent infraredLearnEvent = new InfraredLearnEvent(InfraredLearnEvent.Event.MODIFY_INFRARED_LEARN_INFO_OK);
    			triggerEvent(infraredLearnEvent);
    			break;
    		case RESULT_SEND_FAILED:
    			logger.e("send Infrared Learn Modify Req send fail :%s",  code);
    			triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.MODIFY_INFRARED_LEARN_INFO_FAIL));
    			break;
    		case RESULT_VALIDATE_FAILED:
    			logger.e("send Infrared Learn Modify Req validate fail :%s",  code);
   			 	triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.MODIFY_INFRARED_LEARN_INFO_FAIL));
    			break;	
    		// Result codes beyond send-failed and validate-failed post
    		// MODIFY_INFRARED_LEARN_INFO_FAIL silently.
    		default:
    			triggerEvent(new InfraredLearnEvent(InfraredLearnEvent.Event.MODIFY_INFRARED_LEARN_INFO_FAIL));
    			break;
        	}
    	}
    }

	/**
	 * Login hooks take no action. No data is loaded after login until a request method is called.
	 */
	public void onNormalLoginOk() {
	}

	public void onLocalLoginOk() {
	}

}
