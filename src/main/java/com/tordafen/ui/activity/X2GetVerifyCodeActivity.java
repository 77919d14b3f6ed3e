/*
 * Runs the verify-code step of password recovery: the user enters a phone number or email, asks
 * for a code, then submits the code. Neither button sends a request directly. Each one records a
 * connect-server type in X2App (3 to send, 4 to check) and asks SHOtherManager to connect to the
 * message server. The real request goes out from onSocketMsgEvent once CONNECT_MSG_SERVER_SUCCESS
 * arrives, using the fields that checkUserName filled in. Server answers arrive as OtherEvent on
 * the main thread, and a confirmed code passes the stored phone, email, type, region and code to
 * X2SetNewPasswordActivity.
 */
package com.tordafen.ui.activity;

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
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.VerificationCountdownTimer;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.FormatCheckUtils;
import com.tordafen.utils.Logger;
import com.tordafen.utils.SHUIHelper;
import com.zhy.autolayout.AutoLinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X2GetVerifyCodeActivity extends BaseActivity {

    private Logger logger = Logger.getLogger(X2GetVerifyCodeActivity.class);

    private EditText mEtPhoneOrEamil;
    private ImageView mFindUserClean;
    private ImageView mImgFindVerifyCodeClean;
    private EditText mEtVerifyCode;
    private TextView mTvGetVerifyCode;
    private TextView mTvInstantVerifyResult;
    private TextView mTvCheckVerify;
    /**
     * Started for 60 seconds on the request button when a code is requested, and stopped on each
     * failure event and in onDestroy.
     */
    private VerificationCountdownTimer countdownTimer;
    private String mUserName;
    private String mEmail;
    /**
     * 0 for a phone number and 1 for an email, set by checkUserName and sent with both the request
     * and the check.
     */
    private int verifyType;
    private String mPhoneNum;
    private String mVerifyCode;
    /**
     * Starts as +86; checkUserName then sets +86 or +852 for a phone and an empty string for an
     * email.
     */
    private String mRegionCode = "+86";
    private InputMethodManager intputManager;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, X2GetVerifyCodeActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutResID() {
        return R.layout.activity_x2_get_verify_code;
    }

    @Override
    protected void init() {
        // Fetched before the views are set up because both button handlers use it to hide the
        // keyboard.
        intputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
        initView();
    }

    private void initData() {
        countdownTimer = new VerificationCountdownTimer();
    }

    private void initView() {
        //title
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.general_get_password);
        ((AutoLinearLayout) findViewById(R.id.toolbar_verify)).setBackgroundColor(Color.TRANSPARENT);
        mEtPhoneOrEamil = (EditText) findViewById(R.id.et_verify_phone_or_email);
        mFindUserClean = (ImageView) findViewById(R.id.find_user_clean);
        mImgFindVerifyCodeClean = (ImageView) findViewById(R.id.find_verify_code_clean);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mTvGetVerifyCode = (TextView) findViewById(R.id.tv_get_verify_code_btn);
        mTvInstantVerifyResult = (TextView) findViewById(R.id.tv_instant_verify_result);
        mTvCheckVerify = (TextView) findViewById(R.id.tv_check_verify_btn);
        setListener();
    }

    private void setListener() {
        // Each watcher shows its clear icon only while its field has text; clicking an icon
        // empties its field through onClick.
        mEtPhoneOrEamil.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mFindUserClean.setVisibility(View.VISIBLE);
                } else {
                    mFindUserClean.setVisibility(View.GONE);
                }
            }
        });
        mEtVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgFindVerifyCodeClean.setVisibility(View.VISIBLE);
                } else {
                    mImgFindVerifyCodeClean.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Dispatches clicks by view id; the title's left button closes the screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verify_code_btn:
                reqVerifyCode();
                break;
            case R.id.tv_check_verify_btn:
                checkVerifyCode();
                break;
            case R.id.find_user_clean:
                mEtPhoneOrEamil.setText("");
                break;
            case R.id.find_verify_code_clean:
                mEtVerifyCode.setText("");
                break;
             case R.id.tv_general_title_left:
                finish();
                break;
        }
    }

    private void checkVerifyCode() {
        String verifyCode = mEtVerifyCode.getText().toString().trim();
        // Hides the keyboard before any result text is shown.
        if(intputManager.isActive()){
            intputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
        if (TextUtils.isEmpty(verifyCode)) {
            mTvInstantVerifyResult.setText(R.string.reset_user_pwd_verify_code_required);
        } else if (verifyCode.length() <6) {
            mTvInstantVerifyResult.setText(R.string.reset_user_pwd_verify_code_error);
        } else {
            // Saved so that isVerifyCodeValid can send it once the connection succeeds; the phone,
            // email and type sent with it are the ones stored by the last accepted request.
            mVerifyCode = verifyCode;
            //check verify code
            X2App.setConnectServerType(4);
            SHOtherManager.instance().reqConnectMsgServer();
        }
    }

    private void reqVerifyCode() {
        // checkUserName returns false when the input was accepted, so this branch runs only for a
        // valid email or phone.
        if (!checkUserName()) {
             X2App.setConnectServerType(3);
            SHOtherManager.instance().reqConnectMsgServer();
            // The countdown begins as soon as the connection is requested, before the server has
            // answered.
            countdownTimer.start(60,mTvGetVerifyCode);
        }
    }
    /**
     * Returns true when the input is rejected and false when it is accepted, after setting the
     * error text or clearing it.
     */
    private boolean checkUserName() {
        if(intputManager.isActive()){
            intputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
        mUserName = mEtPhoneOrEamil.getText().toString().trim();
        boolean flag = true;
        if (TextUtils.isEmpty(mUserName)) {
            mTvInstantVerifyResult.setText(R.string.register_erro_username_required);
        } else {
            //check email or phone
            if (FormatCheckUtils.isEmailLegal(mUserName)) {
                mEmail = mUserName;
                mPhoneNum = "";
                mRegionCode = "";
                verifyType = 1;
            } else {
                mEmail = "";
                verifyType = 0;
                // For a phone, the region code follows the format that matched: a mainland number
                // gets +86 and a Hong Kong number gets +852.
                if (FormatCheckUtils.isChinaPhoneLegal(mUserName)) { //中国地区
                    mRegionCode = "+86";
                    mPhoneNum = mUserName;
                } else if (FormatCheckUtils.isHKPhoneLegal(mUserName)) { //香港地区
                    mRegionCode = "+852";
                    mPhoneNum = mUserName;
                } else {
                    // Neither phone format matched, so the method returns true and no connection
                    // or countdown is started.
                    mTvInstantVerifyResult.setText(R.string.register_erro_username_illegal);
                    return flag;
                }
            }
            flag = false;
            mTvInstantVerifyResult.setText("");
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that its updates to the button end with the screen.
        countdownTimer.stop();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketMsgEvent(SocketEvent event) {
        switch (event) {
            // Either failure ends the pending send or check: the progress HUD is dismissed, a tip
            // chosen for this event is shown and the countdown is stopped.
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:
                X2ProgressHUD.dismiss();
                String errorTip = getString(SHUIHelper.getSocketErrorTip(event));
                mTvInstantVerifyResult.setText(errorTip);
                countdownTimer.stop();
                break;
            case CONNECT_MSG_SERVER_SUCCESS:
                // The type recorded by reqVerifyCode or checkVerifyCode decides which request
                // follows the connection; any other type does nothing here.
                switch (X2App.getConnectServerType()) {
                    case 3:  //发送验证码
                        requestVerifyCode();
                        break;
                     case 4:  //检验验证码
                         isVerifyCodeValid();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求仅修改密码时的验证码(发送验证码)
     * ucVerifyCodeType 验证码类型 (0 手机; 1 邮箱)
     */
    private void requestVerifyCode() {
        SHOtherManager.instance().reqVerifyCode(0L, 2, verifyType, mRegionCode, mPhoneNum, mEmail);
    }

    /**
     * 检验验证码是否正确
     * ucVerifyCodeType 0表示手机，1表示邮箱
     */
    private void isVerifyCodeValid() {
        SHOtherManager.instance().isVerifyCodeValid(0L, verifyType, mPhoneNum, mRegionCode, mEmail, mVerifyCode);
    }

    /**
     * Socket数据接收返回广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OtherEvent event) {
        switch (event.getEvent()) {
            case REQ_VERIFY_CODE_SUCCESS:
                // The code field and the check button are enabled only after the server confirms
                // that it sent a code.
                mTvCheckVerify.setEnabled(true);
                mEtVerifyCode.setEnabled(true);
                break;
            case REQ_VERIFY_CODE_FAIL:
                mTvInstantVerifyResult.setText(R.string.register_get_verify_code_fail);
                countdownTimer.stop();
                break;
            case CHECK_VERIFY_CODE_IS_VALID_SUCCESS:
                // Shows the success message with a 1000L delay argument; callFinish then opens the
                // new-password screen with the same values that were just checked.
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.reset_user_pwd_verify_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        X2SetNewPasswordActivity.startActivity(X2GetVerifyCodeActivity.this, mPhoneNum, mEmail, verifyType, mRegionCode, mVerifyCode);
                    }
                }, 1000L);
                break;
            case CHECK_VERIFY_CODE_IS_VALID_FAIL:
                mTvInstantVerifyResult.setText(R.string.register_check_verify_code_fail);
                countdownTimer.stop();
                break;
            case VERIFY_CODE_IS_EXPIRED:
                mTvInstantVerifyResult.setText(R.string.register_verification_code_expired);
                countdownTimer.stop();
                break;
            case USER_HAS_NOT_REGISTERED:
                // Like the other failure answers, an unregistered account stops the countdown.
                mTvInstantVerifyResult.setText(R.string.register_account_un_register);
                countdownTimer.stop();
                break;
        }
    }

}
