/*
 * Lets the user pick a kind of place (home, commercial or homestay), builds a new room for it with
 * a free default name, and then creates it. A visitor gets the room installed locally at once and
 * goes straight to HomeActivity. A logged-in user whose last login was local and who already has
 * rooms is logged out first, and the room is installed when the LOGIN_OUT_READY event arrives.
 * Otherwise the room is sent to SHHotelManager to create, and the result comes back as a
 * HotelEvent. getRoomName looks through the existing room names to pick the smallest unused number
 * suffix.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.config.DBConstant;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseEnvironmentActivity extends BaseActivity{
    private boolean isVisitor;
    private static final String IS_VISITOR = "is_visitor";
    private TextView mTvHome;
    private TextView mTvCommercial;
    private TextView mTvHomestay;
    private boolean isLocalLogin;
    private UserInfo userInfo;
    private TextView mTvNext;
    private int mRoomType;
    private List<RoomEntity> roomEntityList;
    private String mRoomName;
    /**
     * Keeps the room built on Next until the logout event arrives, because onLoginMessage installs
     * it then.
     */
    private RoomEntity mNewRoom;


    public static void startActivity(Context context,boolean isVisitor) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseEnvironmentActivity.class);
        intent.putExtra(IS_VISITOR,isVisitor);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_choose_environment;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }


    private void initData() {
        Intent intent = getIntent();
        if(intent.getExtras()!=null){
            // Read from the extras only when there are any, so the flag stays false by default.
            isVisitor = intent.getExtras().getBoolean(IS_VISITOR);
        }
        // Read from shared preferences under the listed key and file, with false used if the value
        // is missing.
        isLocalLogin = (boolean)SPUtil.get(this,"is_last_local_login",false,"msg_server_conn_config");
        userInfo = SHLoginManager.instance().getLoginInfo();
        //获取本地场所列表：已创建的场所
        roomEntityList = SHHotelManager.instance().getRoomEntityList();
    }

    private void initView() {
        mTvHome = findViewById(R.id.tv_choose_environment_home);
        mTvCommercial = findViewById(R.id.tv_choose_environment_commercial);
        mTvHomestay = findViewById(R.id.tv_choose_environment_homestay);
        mTvNext = findViewById(R.id.tv_choose_environment_next);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_environment_next:
                // Every id starts at 0 and the text fields start empty; the name and type come
                // from the last choice made with refreshUI.
                RoomEntity roomEntity = new RoomEntity();
                roomEntity.setRoomId(0L);//唯一id
                roomEntity.setHotelId(0L);
                roomEntity.setFloorId(0L);
                roomEntity.setGatewayId(0L);
                roomEntity.setRoomName(mRoomName);
                //创建者id
                if(userInfo!=null)
                    roomEntity.setAdminId(userInfo.getUserId());
                else roomEntity.setAdminId(System.currentTimeMillis());
                roomEntity.setStatus(DBConstant.ROOM_STATUS_VALID);//场所状态
                roomEntity.setRoleType(DBConstant.ROLE_TYPE_OWNER);
                roomEntity.setRoomType(mRoomType);//场所类型
                roomEntity.setRoomPhone("");
                roomEntity.setEmail("");
                roomEntity.setShieldStatus(DBConstant.ROOM_SHIELD_STATUS_UNDISTURB_CLOSE);
                roomEntity.setBackImageUrl("");
                roomEntity.setDmWidth(0);
                roomEntity.setDmLength(0);
                roomEntity.setGridsWidth(0);
                roomEntity.setGridsLength(0);
                roomEntity.setAvatarUrl("");
                roomEntity.setDescript("");
                roomEntity.setDeadLine(0);
                roomEntity.setCurrentLocation(false);
                if(isVisitor){
                    //异常情况下保险判断
                    if(roomEntityList!=null){
                        roomEntityList.clear();
                        roomEntityList.add(roomEntity);
                        SHHotelManager.instance().setRoomEntityList(roomEntityList);
                        //设置当前场所
                        SHHotelManager.instance().setInRoomEntity(roomEntity);
                    }
                    HotelEvent event = new HotelEvent(HotelEvent.Event.VISITOR_LOGIN);
                    event.setRoomEntity(roomEntity);
                    // Posted sticky so a subscriber that registers after this call still receives
                    // the event.
                    EventBus.getDefault().postSticky(event);
                    HomeActivity.startActivity(this,true);

                }else{
                    // In this case nothing is created here; the room is kept in mNewRoom and the
                    // logout reply finishes the job.
                    if(isLocalLogin && roomEntityList.size() != 0){
                        //传递当前
                        mNewRoom = roomEntity;
                        SHLoginManager.instance().logOut(userInfo.getUserId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                    }else{
                        // Creation goes to SHHotelManager, and progress, failure and success come
                        // back through onLocactionMsg.
                        SHHotelManager.instance().reqCreateLocation(userInfo.getUserId(),roomEntity);
                    }
                }
                break;
            // The text and the image of each choice share a case; each selects one option, enables
            // Next and passes its type code, 1, 2 or 0.
            case R.id.tv_choose_environment_homestay:
            case R.id.iv_environment_homestay:
                refreshUI(true,false,false,true,1);
                break;
            case R.id.tv_choose_environment_commercial:
            case R.id.iv_environment_commercial:
                refreshUI(true,false,true,false,2);
                break;
            case R.id.tv_choose_environment_home:
            case R.id.iv_environment_home:
                refreshUI(true,true,false,false,0);
                break;
            default:
                break;
        }
    }

    private void refreshUI(boolean next, boolean home, boolean commercial, boolean homestay,int roomType) {
        mTvNext.setEnabled(next);
        mTvHome.setSelected(home);
        mTvCommercial.setSelected(commercial);
        mTvHomestay.setSelected(homestay);
        mRoomType = roomType;
        mRoomName = translateRoomName(roomType);
    }

    /**
     * Maps the type code to its localized base name; a code that matches none of the cases gives
     * an empty name.
     */
    public String translateRoomName(int roomType){
        String roomName = "";
        switch (roomType){
            case DBConstant.ROOM_TYPE_HOME:
                roomName = getRoomName(getString(R.string.environment_home));
                break;
            case DBConstant.ROOM_TYPE_HOSTEL:
                roomName = getRoomName(getString(R.string.environment_homestay));
                break;
            case DBConstant.ROOM_TYPE_OFFICE:
                roomName = getRoomName(getString(R.string.environment_commercial));
                break;
        }
        return roomName;
    }

    /**
     * With rooms named Home and Home1 the used numbers are {0, 1}, so the search over 0..2 finds 2
     * and returns Home2; with only Home1 the number 0 is free, so plain Home is returned.
     */
    public String getRoomName(String roomDefaultName){
        int i = 0;
        if(roomEntityList!=null ){
            //获取到已经使用过得数字
            List<Integer> existedCount = new ArrayList<>();
            for(RoomEntity roomEntity:roomEntityList){
                //获取到现在的正在使用的
                String roomName = roomEntity.getRoomName();
                // Only names starting with the base count, and a suffix such as stay in Homestay
                // is skipped because it is not all digits.
                if(roomName.startsWith(roomDefaultName)){
                    if(roomName.length()>roomDefaultName.length()){
                    //多于新建场所名称长度
                        String newCount = roomName.substring(roomDefaultName.length()).trim();
                        if(isNumber(newCount)){
                            try{
                                existedCount.add(Integer.parseInt(newCount));
                            }catch(NumberFormatException e){
                                //超出int范围的数字不会与候选数字冲突，忽略
                            }
                        }
                    }else{
                        //等于新建场所名字 出现过基本名称
                        existedCount.add(0);
                    }
                }
            }
            if(existedCount.size()>0){
                // At most one number is added per room, so the size+1 candidates 0..size always
                // contain one that is free.
                for(int h = 0;h< roomEntityList.size()+1;h++){

                    if(!existedCount.contains(h)){
                        //找到一个空缺数字
                        i = h;
                        break;
                    }
                }

            }
        }
        // Zero means the bare base name is free, so no suffix is added.
        return i!=0 ? roomDefaultName+i : roomDefaultName;
    }

    private boolean isNumber(String newCount) {
        // Matches one or more ASCII digits; parseInt can still overflow, which the caller catches.
        String patternStr = "^[0-9]+$";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(newCount);
        return matcher.matches();
    }


    /**
     * event 推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocactionMsg(HotelEvent event) {
        switch (event.getEvent()) {
            case CREATE_ROOM_INFO_ING:
                X2ProgressHUD.showProgress(getString(R.string.choose_environment_creating));
                break;
            case CREATE_ROOM_INFO_FAIL:
                X2ProgressHUD.showErrorWithFinish(getString(R.string.choose_environment_create_fail),new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        HomeActivity.startActivity(ChooseEnvironmentActivity.this,
                               false);
                    }
                },1000L);
                break;
            case CREATE_ROOM_INFO_SUCCESS:
                //创建成功以后
                if(roomEntityList.size() == 0){
                    RoomEntity roomEntity = event.getRoomEntity();
                    //设置当前场所id
                    userInfo.setInRoomId(roomEntity.getRoomId());
                    SHLoginManager.instance().setLoginInfo(userInfo);

                    roomEntityList.add(roomEntity);
                    SHHotelManager.instance().setRoomEntityList(roomEntityList);
                }
                // Both success and failure move on to HomeActivity with false once the HUD's
                // finish callback runs.
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.choose_environment_creat_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        HomeActivity.startActivity(ChooseEnvironmentActivity.this,false);
                    }
                },1000L);
                break;
        }
    }

    /**
     * 登录相关消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMessage(LoginEvent event) {
        switch (event) {
            case LOGIN_OUT_READY://退出
                // Replaces the room list with only the room saved on Next, makes it current, and
                // then lets the application carry out the logout.
                if(roomEntityList!=null){
                    roomEntityList.clear();
                    roomEntityList.add(mNewRoom);
                    SHHotelManager.instance().setRoomEntityList(roomEntityList);
                    SHHotelManager.instance().setInRoomEntity(mNewRoom);
                }
                ((X2App)getApplication()).onLogOut(1);
                break;
        }
    }
}
