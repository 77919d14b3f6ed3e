/*
 * Common-question list screen. The question data is a JSON string resource that Gson parses on a
 * worker thread. The parsed list goes to mHandler, which stores it, fills the adapter and
 * dismisses the progress overlay. Loading starts when the window gains focus rather than in init,
 * and once a result has arrived, hasLoad stops later focus changes from loading again. Tapping an
 * item opens the detail screen for that question.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tordafen.DB.entity.HelpInfoBean;
import com.tordafen.R;
import com.tordafen.ui.adapter.CommonQuestionListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:帮助信息展示界面
 *
 */

public class HelpInfoActivity extends BaseActivity {

  private ListView mLvCommonQuestionList;
  private List<HelpInfoBean.CommonQuestionBean> commonQuestionList;
  private CommonQuestionListAdapter commonQuestionListAdapter;
  private boolean hasLoad;
  /**
   * Message code marking a finished parse; it is the only code handleMessage acts on.
   */
  private static final int LOAD_HELP_INFO_SUCCES = 666;

  /**
   * Created on the main thread while the activity is built, so the no-argument constructor binds
   * it to the main looper and handleMessage may touch views.
   */
  private Handler mHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what){
        case LOAD_HELP_INFO_SUCCES:
          hasLoad = true;
          commonQuestionList = (List<HelpInfoBean.CommonQuestionBean>) msg.obj;
          updateCommonQuestionList();
          X2ProgressHUD.dismiss();
          break;
      }
    }
  };
  public static void startActivity(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, HelpInfoActivity.class);
    context.startActivity(intent);
  }

  @Override public int getLayoutResID() {
    return R.layout.activity_help_info;
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if(hasFocus && !hasLoad){
      getHelpInfos();
    }
  }

  private void getHelpInfos() {
    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
   new Thread(new Runnable() {
     @Override
     public void run() {
       // Reading the resource and parsing it both run off the main thread; results come back only
       // through the handler message.
       String helpInfoJson = getResources().getString(R.string.general_common_question_resource);
       Gson gson = new Gson();
       HelpInfoBean helpInfoBean = gson.fromJson(helpInfoJson, HelpInfoBean.class);
       List<HelpInfoBean.CommonQuestionBean> questionBeanList = helpInfoBean.data;
       Message msg = new Message();
       msg.obj = questionBeanList;
       msg.what = LOAD_HELP_INFO_SUCCES;
       mHandler.sendMessage(msg);
     }
   }).start();
  }

  @Override protected void init() {
    initData();
    initView();
  }

  private void initData() {
    // Starts as an empty list so the field is non-null until the parsed list replaces it.
    commonQuestionList = new ArrayList<>();
  }


  private void initView() {
    TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
    mTvPageTitle.setText(R.string.general_common_question);
    mLvCommonQuestionList = (ListView) findViewById(R.id.lv_common_question_list);
    commonQuestionListAdapter = new CommonQuestionListAdapter(this);
    mLvCommonQuestionList.setAdapter(commonQuestionListAdapter);

    setListener();
  }

  private void setListener() {
    mLvCommonQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes commonQuestionList, the list last passed to the adapter's setDatas,
        // so a tapped row maps to its question bean.
        HelpInfoBean.CommonQuestionBean commonQuestionBean = commonQuestionList.get(position);
        HelpInfoDetailActivity.startActivity(HelpInfoActivity.this,commonQuestionBean);
      }
    });

  }

  public void updateCommonQuestionList() {
        if (commonQuestionList !=null) {
            commonQuestionListAdapter.setDatas(commonQuestionList);
        }
    }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_general_title_left:
        finish();
        break;
    }
  }

}
