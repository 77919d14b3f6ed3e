/*
 * Shows the logged-in user's app messages in a swipe-to-refresh list and lets the user select
 * entries and delete them. Loading and deleting are requests sent through SHMessageManager, and
 * their outcomes are handled by onAppMsgEvent on the main thread, which replaces or trims
 * messageEntityList and redraws. A selection mode, toggled from the title bar, shows the
 * select-all and delete bar. Each AppMessageEntity carries its own select flag, and selectedCount
 * tracks how many are set. After each selection change, updateMsgList, refreshDeleteBtnUI and
 * updateSelectAllBtn run so the adapter, the empty-state view and the buttons stay in step.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.AppMessageEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.AppMessageEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHMessageManager;
import com.tordafen.ui.adapter.AppMsgAdapter;
import com.tordafen.ui.helper.MyToast;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppMsgListActivity extends BaseActivity {
    private TextView mTvEdit;
    private TextView mTvCancel;
    private TextView mTvDelete;
    private AutoLinearLayout llGroupManageContainer;
    private AutoRelativeLayout mRlBackgroundMessage;
    private TextView mBtSelectAll;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRvAppMsgLsit;
    private AppMsgAdapter appMsgAdapter;
    /**
     * Backing list for the adapter. It is replaced wholesale when a new list arrives, so
     * updateMsgList hands the adapter the current reference on every call.
     */
    private List<AppMessageEntity> messageEntityList;
    /**
     * True while the delete bar is shown. Item taps only change selection in this mode, and the
     * flag is passed to the adapter on each redraw.
     */
    private boolean isSelectMode;
    private boolean isSelectAll;
    /**
     * Number of entries whose select flag is set. It is adjusted by hand on each toggle,
     * select-all and list change rather than recounted from the list.
     */
    private int selectedCount;

    /**
     * Static entry point that starts this screen from any Context; no extras are put on the
     * intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AppMsgListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_app_msg_list;
    }

    @Override
    protected void init() {
        // Created before initView because initMsgList hands this list to the adapter.
        messageEntityList = new ArrayList<>();
        initView();
        initData();
    }

    private void initData() {
        refreshMsgs();
    }

    /**
     * Turns on the refresh spinner and requests the list for the current login id. Only the list
     * success or fail branch of onAppMsgEvent turns the spinner off. The second argument is 0L
     * here and in the delete request.
     */
    private void refreshMsgs(){
        mSwipeRefresh.setRefreshing(true);
        SHMessageManager.instance().reqAppMessageList(SHLoginManager.instance().getLoginId(), 0L);
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_general_title_page_name)).setText(R.string.msg_page_title);
        // The first right title button enters selection mode; the second one, labelled cancel,
        // leaves it.
        mTvEdit = (TextView)findViewById(R.id.tv_general_title_right);
        mTvEdit.setText(R.string.msg_delete);
        mTvCancel = (TextView)findViewById(R.id.tv_general_title_right_2);
        mTvCancel.setText(R.string.general_cancel);
        mRlBackgroundMessage = (AutoRelativeLayout)findViewById(R.id.rl_background_message);
        llGroupManageContainer = (AutoLinearLayout)findViewById(R.id.ll_group_manage_container);
        mTvDelete = (TextView)findViewById(R.id.tv_app_msg_delete);
        mBtSelectAll = (TextView)findViewById(R.id.tv_app_msg_delete_all);
        mSwipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        mRvAppMsgLsit = (RecyclerView)findViewById(R.id.rv_app_msg_list);
        // The list and listeners are set up after every view is found, because setListener uses
        // appMsgAdapter and mSwipeRefresh.
        initMsgList();
        setListener();
    }

    private void initMsgList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvAppMsgLsit.setLayoutManager(layoutManager);
        appMsgAdapter = new AppMsgAdapter(this, messageEntityList);
        mRvAppMsgLsit.setAdapter(appMsgAdapter);
    }

    private void setListener() {
        appMsgAdapter.setOnItemClickListener(new AppMsgAdapter.MsgItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Taps outside selection mode are ignored here.
                if (isSelectMode) {
                    // Walks to the tapped index, flips its select flag and moves selectedCount one
                    // step in the same direction. For example, tapping an unselected entry while
                    // two are selected makes the count 3.
                    for (int i = 0; i < messageEntityList.size(); i++) {
                        AppMessageEntity appmessageEntity = messageEntityList.get(i);
                        if (i == position) {
                            boolean isSelect = appmessageEntity.isSelect();
                            if (isSelect) {
                                selectedCount--;
                            } else {
                                selectedCount++;
                            }
                            appmessageEntity.setSelect(!isSelect);
                            messageEntityList.set(i, appmessageEntity);
                            break;
                        }
                    }
                    // The adapter is redrawn first, then the delete button's enabled state, then
                    // the select-all label.
                    updateMsgList(isSelectMode);
                    refreshDeleteBtnUI();
                    updateSelectAllBtn();
                }
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMsgs();
            }
        });
    }

    /**
     * Delete is enabled only while at least one entry is selected.
     */
    private void refreshDeleteBtnUI(){
        if(selectedCount == 0){
            mTvDelete.setEnabled(false);
        }else{
            mTvDelete.setEnabled(true);
        }
    }

    /**
     * Sets the select-all label from selectedCount. A count of 0 shows "select all". A count equal
     * to the list size, such as 5 of 5, shows the cancel label and sets isSelectAll, so the next
     * press clears everything. Any count in between shows "select all" with delete enabled, and a
     * negative count changes nothing.
     */
    private void updateSelectAllBtn(){
        if(selectedCount == 0){
            mBtSelectAll.setText(R.string.general_select_all);
            isSelectAll = false;
            mTvDelete.setEnabled(false);
        }else{
            if(selectedCount > 0){
                if(selectedCount == messageEntityList.size()){
                    mBtSelectAll.setText(R.string.general_select_all_cancel);
                    isSelectAll = true;
                    mTvDelete.setEnabled(true);
                }else{
                    mBtSelectAll.setText(R.string.general_select_all);
                    isSelectAll = false;
                    mTvDelete.setEnabled(true);
                }
            }
        }

    }

    /**
     * Pushes the current list and mode to the adapter, and shows the empty-state background when
     * the list has no entries.
     */
    public void updateMsgList(boolean isSelect){
        if(messageEntityList != null) {
            appMsgAdapter.updateMsgList(messageEntityList, isSelect);
            if (messageEntityList.size() <= 0) {
                mRlBackgroundMessage.setVisibility(View.VISIBLE);
            } else {
                mRlBackgroundMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles clicks by view id: back, entering and leaving selection mode, the select-all toggle,
     * and delete.
     */
    public void onClick(View v){
        switch (v.getId())
        {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:
                // Swaps the delete title button for cancel and shows the bottom bar.
                mTvEdit.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.VISIBLE);
                llGroupManageContainer.setVisibility(View.VISIBLE);
                isSelectMode = true;
                updateMsgList(isSelectMode);
                break;
            case R.id.tv_general_title_right_2:
                mTvEdit.setVisibility(View.VISIBLE);
                mTvCancel.setVisibility(View.GONE);
                llGroupManageContainer.setVisibility(View.GONE);
                isSelectMode = false;
                updateMsgList(isSelectMode);
                break;
            case R.id.tv_app_msg_delete_all:
                // isSelectAll decides the direction. When everything is already selected, all
                // flags are cleared and the count goes to 0. Otherwise every entry is set and the
                // count becomes the list size.
                if(isSelectAll){
                    for(int i=0;i<messageEntityList.size();i++){
                        AppMessageEntity appmessageEntity = messageEntityList.get(i);
                        appmessageEntity.setSelect(false);
                        messageEntityList.set(i, appmessageEntity);
                    }
                    mBtSelectAll.setText(R.string.general_select_all);
                    isSelectAll = false;
                    mTvDelete.setEnabled(false);
                    selectedCount = 0;
                }else{
                    for(int i=0;i<messageEntityList.size();i++){
                        AppMessageEntity appmessageEntity = messageEntityList.get(i);
                        appmessageEntity.setSelect(true);
                        messageEntityList.set(i, appmessageEntity);
                    }
                    mBtSelectAll.setText(R.string.general_select_all_cancel);
                    isSelectAll = true;
                    mTvDelete.setEnabled(true);
                    selectedCount = messageEntityList.size();
                }
                updateMsgList(isSelectMode);
                break;
            case R.id.tv_app_msg_delete:
                // Collects the ids of selected entries and sends a request only when there is at
                // least one. The list itself is trimmed only when DELETE_APP_MESAGE_SUCCESS
                // arrives.
                List<Long> needDeleteMsgIds = new ArrayList<>();
                if(messageEntityList != null){
                    for(AppMessageEntity appMessageEntity:messageEntityList){
                        if(appMessageEntity.isSelect()){
                            needDeleteMsgIds.add(appMessageEntity.getAppMessageId());
                        }
                    }
                }
                if(needDeleteMsgIds.size() > 0) {
                    SHMessageManager.instance().reqDeleteMessage(SHLoginManager.instance().getLoginId(), 0L, needDeleteMsgIds);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppMsgEvent(AppMessageEvent event) {
        switch (event.getEvent()) {
            case GET_APP_MESSAGE_LIST_SUCCESS:
                List<AppMessageEntity> appMessageEntityList = event.getAppMessageEntityList();
                if(appMessageEntityList != null){
                    // The received list replaces the backing list, so earlier selections are gone
                    // and the count is reset to 0 before the buttons and adapter are refreshed.
                    // The view then scrolls to the top.
                    messageEntityList = appMessageEntityList;
                    selectedCount = 0;
                    refreshDeleteBtnUI();
                    updateSelectAllBtn();
                    updateMsgList(isSelectMode);
                    mRvAppMsgLsit.scrollToPosition(0);
                }
                // The spinner is stopped even when the event carries a null list.
                mSwipeRefresh.setRefreshing(false);
                break;
            case GET_APP_MESSAGE_LIST_FAIL:
                // On a failed load the current list is kept and an entry carrying the failure text
                // is put in front.
                refreshFailTestData();
                mSwipeRefresh.setRefreshing(false);
                break;
            case DELETE_APP_MESAGE_ING:
                // The progress HUD from BaseActivity stays up until the delete success or fail
                // branch dismisses it.
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                break;
            case DELETE_APP_MESAGE_SUCCESS:
                X2ProgressHUD.dismiss();
                // Removes entries still flagged as selected through the iterator, because removing
                // inside a for-each loop would throw ConcurrentModificationException. The count is
                // then reset and the buttons refreshed.
                Iterator<AppMessageEntity> iterator = messageEntityList.iterator();
                while(iterator.hasNext()){
                    AppMessageEntity entity = iterator.next();
                    if(entity.isSelect())
                        iterator.remove();
                }
                updateMsgList(isSelectMode);
                selectedCount = 0;
                refreshDeleteBtnUI();
                updateSelectAllBtn();
                break;
            case DELETE_APP_MESAGE_FAIL:
                X2ProgressHUD.dismiss();
                // The list and selection are left as they were, so the user can press delete
                // again.
                MyToast.showLong(this,R.string.location_edit_delete_fail);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a local entry with the current time in ms as its id, the failure string as content,
     * and a created time of now minus 3,600,000 ms divided by 1000, giving seconds one hour back.
     * Its room id comes from the login info. The entry is inserted at index 0, so each failed load
     * adds one more.
     */
    private void refreshFailTestData(){
        AppMessageEntity testEntity = new AppMessageEntity();
        testEntity.setAppMessageId(System.currentTimeMillis());
        testEntity.setMsgContent(getString(R.string.app_msg_req_list_fail));
        testEntity.setCreated((System.currentTimeMillis()-(3600*1000))/1000);
        testEntity.setSelect(false);
        testEntity.setMsgUrl("");
        testEntity.setRoomId(SHLoginManager.instance().getLoginInfo().getInRoomId());
        messageEntityList.add(0,testEntity);
        updateMsgList(isSelectMode);
        mRvAppMsgLsit.scrollToPosition(0);
    }
}
