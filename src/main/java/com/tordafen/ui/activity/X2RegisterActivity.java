/*
 * Drives account registration in three server round trips: requesting a verification code,
 * checking a typed six-character code, and submitting the registration. Each step first stores a
 * number with X2App.setConnectServerType and asks SHOtherManager to connect to the message server.
 * On CONNECT_MSG_SERVER_SUCCESS, onSocketMsgEvent reads that number back and calls
 * requestVerifyCode (3), isVerifyCodeValid (4) or registerReq (5). checkUserName fills the
 * username, email, phone, region and verifyType fields these requests send, so it runs before
 * steps 3 and 4. OtherEvent and UserEvent results either enable the next inputs or show an error
 * and stop the countdown.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.helper.VerificationCountdownTimer;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.FormatCheckUtils;
import com.tordafen.utils.Logger;
import com.tordafen.utils.SHUIHelper;
import com.zhy.autolayout.AutoLinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册界面
 */

public class X2RegisterActivity extends BaseActivity {

    private Logger logger = Logger.getLogger(X2RegisterActivity.class);
    private EditText mEtUsername, mEtVerifyCode, mEtPassword, mEtPasswordTwice;
    private TextView mTvVerifyCode, mTvInstantVerifyResult, mTvRegister;
    private ImageView mUserClean, mPasswordClean, mRePasswordClean, mImgRegisterVerifyCodeClean;
    private InputMethodManager intputManager;
    /**
     * checkUserName fills these. An email username leaves mPhoneNum and mRegionCode empty, and a
     * phone username leaves mEmail empty. mPwd is set only by doRegister, after every password
     * check passes.
     */
    private String mUserName, mEmail, mPhoneNum, mPwd, mRegionCode;
    /**
     * Set to 1 when the username passed the email check and 0 when it passed a phone check. It is
     * sent with the code request, the code check and the registration.
     */
    private int verifyType;
    /**
     * The trimmed six-character code captured by the verify-code watcher. registerReq later sends
     * it unchanged.
     */
    private String verifyCode;
    private VerificationCountdownTimer countdownTimer;


    /**
     * Starts registration with no extras, so all state comes from user input.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, X2RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_x2_register;
    }

    @Override
    protected void init() {
        intputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        initData();
        initView();


    }


    private void initData() {
        countdownTimer = new VerificationCountdownTimer();

    }


    private void initView() {
        TextView tvCenterTitle = findViewById(R.id.tv_general_title_page_name);
        tvCenterTitle.setText(R.string.register_page_title);

        AutoLinearLayout toolbar = findViewById(R.id.toolbar_register);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        mEtUsername = findViewById(R.id.et_register_username);
        mEtVerifyCode =findViewById(R.id.et_register_verify_code);
        mEtPassword = findViewById(R.id.et_register_new_psd);
        mEtPasswordTwice = findViewById(R.id.et_register_new_psd_twice);
        mTvVerifyCode = findViewById(R.id.tv_register_get_verify_code_btn);
        mTvInstantVerifyResult = findViewById(R.id.tv_register_instant_verify_result);
        mTvRegister = findViewById(R.id.tv_register_btn);

        mUserClean = findViewById(R.id.register_user_clean);
        mPasswordClean = findViewById(R.id.register_password_clean);
        mRePasswordClean = findViewById(R.id.register_repassword_clean);
        mImgRegisterVerifyCodeClean = findViewById(R.id.register_verify_code_clean);

        setListener();
    }

    private void setListener() {

        mEtVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mImgRegisterVerifyCodeClean.setVisibility(View.VISIBLE);
                } else {
                    mImgRegisterVerifyCodeClean.setVisibility(View.GONE);
                }

                // Once the trimmed code is exactly six characters and the username is valid, the
                // code is kept and a type-4 connection is requested, so the server check runs
                // after connecting. Any later edit that still yields six characters sends a new
                // check. Each call to checkUserName also hides the keyboard and rewrites the
                // username fields.
                if (s.toString().trim().length() == 6 && !checkUserName()) {
                    verifyCode = s.toString().trim();

                    //验证验证码
                    X2App.setConnectServerType(4);
                    SHOtherManager.instance().reqConnectMsgServer();
                }
            }
        });
        mEtUsername.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mUserClean.setVisibility(View.VISIBLE);
                } else {
                    mUserClean.setVisibility(View.GONE);
                }
            }
        });
        mEtPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mPasswordClean.setVisibility(View.VISIBLE);
                } else {
                    mPasswordClean.setVisibility(View.GONE);
                }
            }
        });
        mEtPasswordTwice.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mRePasswordClean.setVisibility(View.VISIBLE);
                } else {
                    mRePasswordClean.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Routes each click by view id. A clear button empties its field, and that field's watcher
     * then hides the button again because the length is zero.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.register_user_clean:
                mEtUsername.setText("");

                break;

            case R.id.register_verify_code_clean:
                mEtVerifyCode.setText("");
                break;

            case R.id.tv_register_get_verify_code_btn:

                reqVerifyCode();
                break;

            case R.id.register_password_clean:

                mEtPassword.setText("");

                break;

            case R.id.register_repassword_clean:

                mEtPasswordTwice.setText("");

                break;
            case R.id.tv_register_btn:

                // Only the raw length is checked here, because the watcher already sent the code
                // to the server and doRegister validates only the passwords.
                if (mEtVerifyCode.getText().toString().length() != 6) {
                    MyToast.show(X2RegisterActivity.this, getString(R.string.verfy_format_error));
                } else {
                    doRegister();
                }

                break;
            case R.id.tv_register_usage_and_privacy:

                UsageTermsAndPrivacyPolicyActivity.startActivity(X2RegisterActivity.this);
                break;

            case R.id.tv_general_title_left://标题栏返回
                finish();
                break;

        }
    }

    /**
     * 用户注册请求
     */
    private void doRegister() {
        if (intputManager.isActive()) {
            intputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        final String newPsd = mEtPassword.getText().toString().trim();
        final String newPsdTwice = mEtPasswordTwice.getText().toString().trim();

        // The checks run in order and stop at the first failure, writing its message to the shared
        // result line. For example, an empty first field reports the required message even when
        // the second field is also empty.
        if (TextUtils.isEmpty(newPsd)) {
            mTvInstantVerifyResult.setText(R.string.register_pwd_required);
            return;
        } else if (!FormatCheckUtils.isPasswordLegal(newPsd)) {
            mTvInstantVerifyResult.setText(R.string.register_pwd_length_error);
            return;
        } else if (TextUtils.isEmpty(newPsdTwice)) {
            mTvInstantVerifyResult.setText(R.string.register_pwd_twice_required);
            return;
        } else if (!newPsdTwice.equals(newPsd)) {
            mTvInstantVerifyResult.setText(R.string.register_pwd_no_match);
            return;
        } else {
            mTvInstantVerifyResult.setText("");
            mPwd = newPsd;
        }

        // Type 5 makes the connect-success handler call registerReq with the mPwd stored above.
        // The progress overlay stays up until a register or socket event dismisses or replaces it.
        X2App.setConnectServerType(5);
        SHOtherManager.instance().reqConnectMsgServer();

        X2ProgressHUD.showProgress(getString(R.string.register_progressing));
    }

    /**
     * 请求验证码
     */
    private void reqVerifyCode() {
        //检查用户名是否符合要求
        boolean isUserNameWrong = checkUserName();
        // An invalid username returns here before any connection is requested, so the countdown is
        // never started.
        if (isUserNameWrong) return;
        //请求连接消息服务器，连接成功后再请求验证码
        X2App.setConnectServerType(3);
        // Type 3 routes the later connect success to requestVerifyCode. The countdown starts right
        // away, before the server answers, and the failure events stop it.
        SHOtherManager.instance().reqConnectMsgServer();
        //经过倒计时60秒后解锁再次点击请求验证码按钮
        countdownTimer.start(60, mTvVerifyCode);
    }

    /**
     * 检查用户名（邮箱或手机号）是否符合要求
     *
     * @return 用户名不合法时返回 true
     */
    private boolean checkUserName() {
        // Returns true for invalid input, which is the reverse of the usual sense. Callers abort
        // when it returns true.
        boolean isUserNameWrong = false;
        if (intputManager.isActive()) {
            intputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        mUserName = mEtUsername.getText().toString().trim();
        if (TextUtils.isEmpty(mUserName)) {
            mTvInstantVerifyResult.setText(R.string.register_erro_username_required);
            isUserNameWrong = true;
        } else {
            // Email is tested first, so a string that passes both the email check and a phone
            // check is treated as an email with verifyType 1.
            if (FormatCheckUtils.isEmailLegal(mUserName)) {
                mEmail = mUserName;
                mPhoneNum = "";
                mRegionCode = "";
                verifyType = 1;

            } else {
                mEmail = "";
                verifyType = 0;
                //若为中国手机号
                if (FormatCheckUtils.isChinaPhoneLegal(mUserName)) {
                    mRegionCode = "+86";
                    mPhoneNum = mUserName;
                }
                //若为香港手机号
                else if (FormatCheckUtils.isHKPhoneLegal(mUserName)) {
                    mRegionCode = "+852";
                    mPhoneNum = mUserName;
                } else {
                    // The early return keeps the message-clearing line below from erasing this
                    // error. By this point mEmail is already blank and verifyType is 0.
                    mTvInstantVerifyResult.setText(R.string.register_erro_username_illegal);
                    isUserNameWrong = true;
                    return isUserNameWrong;
                }
            }

            mTvInstantVerifyResult.setText("");
        }
        return isUserNameWrong;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown attached to mTvVerifyCode before the activity is torn down.
        countdownTimer.stop();
        super.onDestroy();

    }

    /**
     * 消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OtherEvent event) {

        // Handles the results of the code request and the code check. A request success enables
        // the code field, and a check success enables the password fields and the register button.
        // Failure, expiry and an already-registered username show a message and stop the
        // countdown.
        switch (event.getEvent()) {
            case REQ_VERIFY_CODE_SUCCESS:
                mEtVerifyCode.setEnabled(true);
                break;
            case REQ_VERIFY_CODE_FAIL:

                mTvInstantVerifyResult.setText(R.string.register_get_verify_code_fail);
                countdownTimer.stop();
                break;
            case CHECK_VERIFY_CODE_IS_VALID_SUCCESS:
                mEtPassword.setEnabled(true);
                mEtPasswordTwice.setEnabled(true);
                mTvRegister.setEnabled(true);
                break;
            case CHECK_VERIFY_CODE_IS_VALID_FAIL:
                mTvInstantVerifyResult.setText(R.string.register_check_verify_code_fail);
                countdownTimer.stop();
                break;
            case VERIFY_CODE_IS_EXPIRED:
                mTvInstantVerifyResult.setText(R.string.register_verification_code_expired);
                countdownTimer.stop();
                break;
            //用户名已被注册
            case USER_HAS_REGISTERED:
                mTvInstantVerifyResult.setText(R.string.register_user_been_registered);
                countdownTimer.stop();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgEvent(UserEvent event) {

        // On success the overlay finishes with a delay of 0 and then opens login. Every other case
        // here dismisses the overlay, shows the reason and stops the countdown.
        switch (event.getEvent()) {
            case REQ_USER_REGISTER_SUCCESS:
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.register_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        //无缝跳转到登录界面
                        X2LoginActivity.startActivity(X2RegisterActivity.this);
                    }
                }, 0);


                break;
            case REQ_USER_REGISTER_FAIL:
                X2ProgressHUD.dismiss();
                mTvInstantVerifyResult.setText(R.string.register_fail);
                countdownTimer.stop();
                break;
            case USER_HAS_REGISTER:
                X2ProgressHUD.dismiss();
                mTvInstantVerifyResult.setText(R.string.register_user_been_registered);
                countdownTimer.stop();
                break;
            case VERIFICATION_CODE_EXPIRED:
                X2ProgressHUD.dismiss();
                mTvInstantVerifyResult.setText(R.string.register_verification_code_expired);
                countdownTimer.stop();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketMsgEvent(SocketEvent event) {
        // Connection failures are handled the same way whichever step asked for the connection.
        // Success is routed by the stored connect type, and any type other than 3, 4 or 5 does
        // nothing here.
        switch (event) {
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:
                X2ProgressHUD.dismiss();
                String errorTip = getString(SHUIHelper.getSocketErrorTip(event));
                mTvInstantVerifyResult.setText(errorTip);
                countdownTimer.stop();
                break;
            case CONNECT_MSG_SERVER_SUCCESS:
                switch (X2App.getConnectServerType()) {
                    case 3:
                        requestVerifyCode();
                        break;
                    case 5:
                        registerReq();
                        break;
                    case 4:
                        isVerifyCodeValid();
                        break;
                }
        }
    }

    private void registerReq() {

        // Sends the whole trimmed username rather than the separate phone or email field, together
        // with the code captured by the watcher.
        SHUserManager.instance().reqUserRegister(0, mPwd, verifyType, mRegionCode,
                mUserName, verifyCode);
    }

    private void requestVerifyCode() {
        // Sends both phone and email; checkUserName leaves one of them empty, depending on
        // verifyType.
        SHOtherManager.instance().reqVerifyCode(0, 3, verifyType, mRegionCode,
                mPhoneNum, mEmail);
    }

    private void isVerifyCodeValid() {

        // The argument order differs from requestVerifyCode: here the phone number comes before
        // the region code.
        SHOtherManager.instance().isVerifyCodeValid(0, verifyType,
                mPhoneNum, mRegionCode, mEmail, verifyCode);

    }
}
