/*
 * Shows the user's bound email address in masked form and lets the user unbind it. Tapping the
 * release text does one of two things. If a phone number is on record, it asks SHUserManager to
 * set the email to an empty string. Otherwise it opens a confirmation dialog that leads to
 * ModifyBindedEamilFragment. The outcome arrives as UserEvent messages over EventBus on the main
 * thread and drives the HUD. If the login name was the email, the login name is moved to the phone
 * number and the user is logged out once the success HUD finishes. The LoginEvent.LOGIN_OUT that
 * follows is handed to the application. The fragment is registered with EventBus from onCreate
 * until onDestroy.
 */
package com.tordafen.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.sp.LoginSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.activity.EmailBindActivity;
import com.tordafen.ui.factory.FragmentFactory;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.FormatCheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已绑定邮箱页面
 *
 */
public class BindedEmailFragment extends BaseFragment {
    /**
     * Cast in onCreate, so this fragment only works when hosted by an EmailBindActivity.
     */
    private EmailBindActivity mActivity;
    /*已绑定邮箱*/
    private TextView mTvBindedEmail;
    /*解绑邮箱*/
    private TextView mTvReleaseBinded;

    /*用户信息类*/
    private UserInfo userInfo;
    /*区别邮箱类型*/
    private LoginSp.SpLoginIdentity loginIdentity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so events reach this fragment
        // for its whole life, including while its view is destroyed.
        EventBus.getDefault().register(this);
        mActivity = (EmailBindActivity) getActivity();
        // userInfo and loginIdentity are read once here and are not refreshed by this fragment.
        // They are set before BaseFragment's onCreateView calls addContentView, which reads the
        // email.
        userInfo = SHLoginManager.instance().getLoginInfo();
        loginIdentity = LoginSp.instance().getLoginIdentity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        /*已绑定邮箱*/
        tvToolBarTitle.setText(R.string.user_info_bind_email);
        // Hides the second right-hand toolbar text, which this page does not use.
        tvToolBarRight.setVisibility(View.GONE);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        super.initToolBarBtn(ivToolBarLeftBtn, ivToolBarRightBtn);
         /*返回箭头*/
        ivToolBarLeftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.btn_general_back_arrow_selector), null, null, null);
        // Only the back arrow is shown, and tapping it reaches doLeftBtnClick through the base
        // onClick.
        ivToolBarRightBtn.setVisibility(View.GONE);
    }

    @Override
    public View addContentView() {
        // Called from BaseFragment's initView during onCreateView, so userInfo is already loaded
        // when initEmail runs.
        View view = View.inflate(getContext(), R.layout.fragment_binded_email, null);
        init(view);
        return view;
    }

    //初始化
    private void init(View view) {
        mTvBindedEmail = (TextView) view.findViewById(R.id.tv_binded_email);
        mTvReleaseBinded = (TextView) view.findViewById(R.id.tv_binded_email_release);
        initEmail();
        setListener();
    }

    /*初始化绑定的邮箱*/
    private void initEmail() {
        /*掩盖*/
        mTvBindedEmail.setText(FormatCheckUtils.hideContactInfo(userInfo.getEmail()));
    }

    private void setListener() {
        mTvReleaseBinded.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so that toolbar ids still reach the base hooks. The release id
        // falls through the base switch to its default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_binded_email_release:
                // With a phone number on record, the email is cleared by requesting an empty
                // address. Without one, the user is asked to confirm a switch to
                // ModifyBindedEamilFragment instead.
                if (!TextUtils.isEmpty(userInfo.getUserPhone())) {
                    SHUserManager.instance().reqModifyUserEmail(userInfo.getUserId(), "");
                } else {
                    new AlertEditDialog(mActivity).builder()
                            .setMsg(getString(R.string.user_info_email_bind_change_tips))
                            .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Replaces this page with the modify-email fragment inside the
                                    // same activity.
                                    mActivity.switchContent(BindedEmailFragment.this, FragmentFactory.getInstance(ModifyBindedEamilFragment.class));
                                }
                            }).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void doLeftBtnClick() {
        super.doLeftBtnClick();
        mActivity.finish();
    }

    /**
     * Runs on the main thread, so the HUD calls happen on the UI thread whatever thread posted the
     * event. UserEvent values not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgEvent(UserEvent event) {
        switch (event.getEvent()) {
            case CHANGE_USER_EMAIL_ING:
                X2ProgressHUD.showProgress(getString(R.string.user_info_email_release_binding));
                break;

            case CHANGE_USER_EMAIL_SUCCESS:
                String tip;
                // When the current login name is an email address, the account's login name is
                // moved to the phone number, and the success tip tells the user to log in again.
                if (FormatCheckUtils.isEmailLegal(loginIdentity.getLoginName())) {
                    SHLoginManager.instance().setLoginUserName(userInfo.getUserPhone());
                    tip = getString(R.string.user_info_release_email_success_relogin);
                } else {
                    tip = getString(R.string.user_info_email_release_success);
                }
                // callFinish runs after the success HUD finishes. It repeats the email-login check
                // to choose between logging out with offline status and simply closing the
                // activity.
                X2ProgressHUD.showSuccessWithFinish(tip, new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        if (FormatCheckUtils.isEmailLegal(loginIdentity.getLoginName())) {
                            SHLoginManager.instance().logOut(userInfo.getUserId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                        }else{
                            mActivity.finish();
                        }
                    }
                }, 0);
                break;

            case CHANGE_USER_EMAIL_FAIL:
                X2ProgressHUD.showError(getString(R.string.user_info_email_release_bind_fail));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMessage(LoginEvent event) {
        // Only LOGIN_OUT is handled, and it is passed on to the application's onLogOut with 0.
        switch (event) {
            case LOGIN_OUT:
                X2App application = (X2App) mActivity.getApplication();
                application.onLogOut(0);
                break;
        }
    }
}
