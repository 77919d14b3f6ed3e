/*
 * Shows one common question, passed by startActivity as a serializable extra, with its title as a
 * heading and its content as body text under a fixed page title.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.HelpInfoBean;
import com.tordafen.R;

/**
 * Description:帮助信息展示界面
 *
 */

public class HelpInfoDetailActivity extends BaseActivity {

  /**
   * Extra key written by startActivity and read back in initData.
   */
  private static final String COMMON_QUESTION_BEAN = "common_question_bean";
  private TextView mTvCommonQuestionHead;
  private TextView mTvCommonQuestionContent;
  private HelpInfoBean.CommonQuestionBean commonQuestionBean;

  public static void startActivity(Context context, HelpInfoBean.CommonQuestionBean commonQuestionBean) {
    Intent intent = new Intent();
    intent.setClass(context, HelpInfoDetailActivity.class);
    intent.putExtra(COMMON_QUESTION_BEAN,commonQuestionBean);
    context.startActivity(intent);
  }

  @Override public int getLayoutResID() {
    return R.layout.activity_help_info_detail;
  }


  @Override protected void init() {
    initData();
    initView();
  }

  private void initData() {
    Intent intent = getIntent();
    if(intent.getExtras() != null){
      commonQuestionBean = (HelpInfoBean.CommonQuestionBean) intent.getExtras().getSerializable(COMMON_QUESTION_BEAN);
    }
  }


  private void initView() {
    TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
    mTvPageTitle.setText(R.string.general_common_question);
    mTvCommonQuestionHead = (TextView) findViewById(R.id.tv_common_question_head);
    mTvCommonQuestionContent = (TextView) findViewById(R.id.tv_common_question_content);
    if(commonQuestionBean != null){
      mTvCommonQuestionHead.setText(commonQuestionBean.help_title + "?");
      mTvCommonQuestionContent.setText(commonQuestionBean.help_content);
    }

  }

  public void onClick(View v) {
    switch (v.getId()) {
      // The left title button is the only click handled here, and it closes the screen.
      case R.id.tv_general_title_left:
        finish();
        break;
    }
  }

}
