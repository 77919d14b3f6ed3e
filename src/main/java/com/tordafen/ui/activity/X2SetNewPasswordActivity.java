/*
 * Lets the user set a new password after a verification code was obtained on an earlier screen,
 * which passes the phone, email, region, code type and code as intent extras. doModifyPwd
 * validates the two entries locally, stores the password, sets connect type 6 and asks
 * SHOtherManager to connect. onSocketMsgEvent then calls doChangePwd only when that type is still
 * set. Each UserEvent result handled here shows either a success overlay or an error message, and
 * then opens the login screen.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.Logger;
import com.tordafen.utils.SHUIHelper;
import com.zhy.autolayout.AutoLinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重置密码界面
 *
 */

public class X2SetNewPasswordActivity extends BaseActivity {

    private Logger logger = Logger.getLogger(X2SetNewPasswordActivity.class);

    private TextView mTvConfirm, mTvInstantResult;
    private EditText mEtNewPsd, mEtNewPsdTwice;
    private ImageView mImgSetPasswordNewClean;
    private ImageView mImgSetPasswordNewTwiceClean;
    private InputMethodManager intputManager;
    /**
     * initData derives userName from the phone number or the email, according to verifyCodeType.
     * mPwd is set only after the local checks pass.
     */
    private String mPwd, mRegionCode, mVerifyCode, mPhoneNum, mEmail, userName;
    private int  verifyCodeType;
    /**
     * These extra keys are shared by startActivity and initData, so a changed key must change in
     * both places.
     */
    private static final String USER_PHONE_NUM = "phone_num";
    private static final String USER_EMAIL = "email";
    private static final String VERIFY_CODE_TYPE = "verify_code_type";
    private static final String USER_REGION_CODE = "region_code";
    private static final String VERIFY_CODE = "verify_code";


    /**
     * The context must be an Activity. It is cast and finished right after the launch, so the
     * calling screen is closed.
     */
    public static void startActivity(Context context, String phoneNum,
                                     String email, int verifyCodeType, String regionCode, String verifyCode) {
        Intent intent = new Intent();
        intent.putExtra(USER_PHONE_NUM, phoneNum);
        intent.putExtra(USER_EMAIL, email);
        intent.putExtra(VERIFY_CODE, verifyCode);
        intent.putExtra(VERIFY_CODE_TYPE, verifyCodeType);
        intent.putExtra(USER_REGION_CODE, regionCode);

        intent.setClass(context, X2SetNewPasswordActivity.class);
        context.startActivity(intent);

        ((Activity) context).finish();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_x2_set_new_psd;
    }

    @Override
    protected void init() {
        intputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        initData();
        initView();


    }


    private void initData() {
        Intent intent = getIntent();
        // Without extras, every string field stays null and verifyCodeType stays 0.
        if (intent.getExtras() != null) {

          mPhoneNum = intent.getStringExtra(USER_PHONE_NUM);
          mEmail = intent.getStringExtra(USER_EMAIL);
          verifyCodeType = intent.getIntExtra(VERIFY_CODE_TYPE, 0);
          mRegionCode = intent.getStringExtra(USER_REGION_CODE);
          mVerifyCode = intent.getStringExtra(VERIFY_CODE);


            // Only the telephone type uses the phone number. Every other value, including an
            // unknown one, falls back to the email.
            if (verifyCodeType == DBConstant.VERIFY_CODE_TYPE_TELEPHONE) {
                userName = mPhoneNum;
            } else {
                userName = mEmail;
            }
        }

    }


    private void initView() {
        TextView tvCenterTitle = findViewById(R.id.tv_general_title_page_name);
        tvCenterTitle.setText(R.string.general_chang_password);

        AutoLinearLayout toolbar = findViewById(R.id.toolbar_set_new_password);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        mEtNewPsd = findViewById(R.id.et_set_password_new);
        mImgSetPasswordNewClean = findViewById(R.id.set_password_new_clean);
        mEtNewPsdTwice = findViewById(R.id.et_set_password_new_twice);
        mImgSetPasswordNewTwiceClean = findViewById(R.id.set_password_new_twice_clean);
        mTvInstantResult = findViewById(R.id.tv_instant_modify_result);

        mTvConfirm = findViewById(R.id.tv_confirm_new_psd);


        setListener();
    }

    private void setListener() {
        mEtNewPsd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    mImgSetPasswordNewClean.setVisibility(View.VISIBLE);
                } else {
                    mImgSetPasswordNewClean.setVisibility(View.GONE);
                }
            }
        });
        mEtNewPsdTwice.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgSetPasswordNewTwiceClean.setVisibility(View.VISIBLE);
                } else {
                    mImgSetPasswordNewTwiceClean.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Routes each click by view id. A clear button empties its field, and that field's watcher
     * then hides the button again.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_confirm_new_psd://确认按钮点击
                doModifyPwd();
                break;

            case R.id.set_password_new_clean:
                mEtNewPsd.setText("");

                break;

            case R.id.set_password_new_twice_clean:
                mEtNewPsdTwice.setText("");

                break;

            case R.id.tv_general_title_left://标题栏返回
                finish();
                break;

        }
    }


    private void doModifyPwd() {
        if (intputManager.isActive()){
            intputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        final String newPsd = mEtNewPsd.getText().toString().trim();
        final String newPsdTwice = mEtNewPsdTwice.getText().toString().trim();

        // The checks stop at the first failure, and length is measured after trimming. For
        // example, "  abc12  " (5 characters) is rejected, while "  abc123  " (6) passes.
        if (TextUtils.isEmpty(newPsd)){
            mTvInstantResult.setText(R.string.register_pwd_required);
            return;
        }else if (newPsd.length() < 6){
            mTvInstantResult.setText(R.string.register_pwd_length_error);
            return;
        }else if (TextUtils.isEmpty(newPsdTwice)){
            mTvInstantResult.setText(R.string.register_pwd_twice_required);
            return;
        }else if (!newPsdTwice.equals(newPsd)){
            mTvInstantResult.setText(R.string.register_pwd_no_match);
            return;
        }else{
            mTvInstantResult.setText("");
            mPwd = newPsd;
        }

        // 6 is the only connect type this screen acts on when the connection succeeds.
        X2App.setConnectServerType(6);
        SHOtherManager.instance().reqConnectMsgServer();
        X2ProgressHUD.showProgress(getString(R.string.reset_user_pwd_processing));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketMsgEvent(SocketEvent event) {
        // Socket failures only dismiss the overlay and show a tip, so the user stays on this
        // screen and can press confirm again.
        switch (event) {
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:
                X2ProgressHUD.dismiss();
                String errorTip = getString(SHUIHelper.getSocketErrorTip(event));
                mTvInstantResult.setText(errorTip);
                break;
            case CONNECT_MSG_SERVER_SUCCESS:
                switch (X2App.getConnectServerType()) {
                    case 6:
                        doChangePwd();
                        break;
                }
                break;
        }
    }

    private void doChangePwd() {
        // userName holds the phone number or the email chosen in initData, and the empty string is
        // passed as it stands.
        SHUserManager.instance().reqModifyUserPassword(0, mVerifyCode, userName,
                mRegionCode, verifyCodeType, "", mPwd);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgEvent(UserEvent event) {

        // On success the overlay finishes after 1000 ms and then opens login. Each failure shows
        // its reason, and the app's main handler opens login 2000 ms later.
        switch (event.getEvent()) {
            case MODIFY_USER_PASSWORD_SUCCESS:
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.reset_user_pwd_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        X2LoginActivity.startActivity(X2SetNewPasswordActivity.this);
                    }
                }, 1000);

                break;
            case MODIFY_USER_PASSWORD_FAIL:
                X2ProgressHUD.dismiss();
                mTvInstantResult.setText(R.string.reset_user_pwd_fail);
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        X2LoginActivity.startActivity(X2SetNewPasswordActivity.this);
                    }
                }, 2000);

                break;
            case VERIFICATION_CODE_EXPIRED:
                X2ProgressHUD.dismiss();
                mTvInstantResult.setText(R.string.register_verification_code_expired);
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        X2LoginActivity.startActivity(X2SetNewPasswordActivity.this);
                    }
                }, 2000);

                break;
            case USER_UN_REGISTERED:
                X2ProgressHUD.dismiss();
                mTvInstantResult.setText(R.string.register_account_un_register);
                X2App.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        X2LoginActivity.startActivity(X2SetNewPasswordActivity.this);
                    }
                }, 2000);
                break;


        }
    }
}
