/*
 * Replaces the phone number bound to the current user in three steps: check the new number and
 * request an SMS code, send the code to the server once six characters are typed, then submit the
 * new number. The server replies arrive as EventBus events handled on the main thread. Those
 * handlers enable the code field and the confirm button and show errors in mTvVerifyResult.
 * checkPhoneNum fills mTelehpone and regionCode, and both later requests read those fields. After
 * a successful change, users who logged in with a phone number are logged out; other users get the
 * activity finished.
 */
package com.tordafen.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.DB.sp.LoginSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.activity.PhoneNumBindActivity;
import com.tordafen.ui.factory.FragmentFactory;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.helper.VerificationCountdownTimer;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.FormatCheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description:修改已经绑定的手机
 */
public class ChangePhoneNumFragment extends BaseFragment {
    private EditText mEtNewNum;//新手机号输入类
    private ImageView mImgChangePhoneClean;//清除手机号按钮
    private EditText mEtVerifyCode;//验证码输入框
    private ImageView mImgChangePhoneNumVerifyCodeClean;//清除验证码输入按钮
    private TextView mTvGetVerifyCode;//获取验证码按钮
    private TextView mTvConfirm;//确定按钮
    private TextView mTvVerifyResult;//验证码验证结果描述
    private PhoneNumBindActivity mActivity;
    /**
     * Set only by checkPhoneNum when the input is valid. A failed check keeps the previous value.
     */
    private String mTelehpone;
    /**
     * "+86" or "+852", chosen by checkPhoneNum from the number's format.
     */
    private String regionCode;//区号
    /**
     * Holds the trimmed contents of the code field, captured only when they are exactly six
     * characters long.
     */
    private String verifyCode;//验证码
    private InputMethodManager intputManager;//软键盘管理类
    private VerificationCountdownTimer countdownTimer;


    /**
     * Read once in onCreate. The success handler uses it to decide whether the user must log in
     * again.
     */
    private LoginSp.SpLoginIdentity loginIdentity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. The @Subscribe handlers below receive nothing
        // until this call is made.
        EventBus.getDefault().register(this);
        // The cast requires the host to be a PhoneNumBindActivity, otherwise it throws
        // ClassCastException. Its userInfo supplies the user id and the current bound number.
        mActivity = (PhoneNumBindActivity) getActivity();
        loginIdentity = LoginSp.instance().getLoginIdentity();
        intputManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        countdownTimer = new VerificationCountdownTimer();
    }


    @Override
    public void onDestroy() {
        // Halts any countdown started by doGetVerifyCode before the fragment goes away.
        countdownTimer.stop();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        tvToolBarTitle.setText(R.string.user_info_verify_phone_num);
        tvToolBarRight.setVisibility(View.GONE);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        super.initToolBarBtn(ivToolBarLeftBtn, ivToolBarRightBtn);
        ivToolBarLeftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.btn_general_back_arrow_selector), null, null, null);
        ivToolBarRightBtn.setVisibility(View.GONE);

    }

    @Override
    public View addContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_change_phone_num, null);
        // Views must be bound here, before the listeners in setListener reference them.
        init(view);
        return view;
    }

    private void init(View view) {
        mEtNewNum = (EditText) view.findViewById(R.id.et_change_phone_num);
        mImgChangePhoneClean = (ImageView) view.findViewById(R.id.change_phone_clean);
        mImgChangePhoneNumVerifyCodeClean = (ImageView) view.findViewById(R.id.change_phone_num_verify_code_clean);
        mEtVerifyCode = (EditText) view.findViewById(R.id.et_change_phone_num_verify_code);
        mTvGetVerifyCode = (TextView) view.findViewById(R.id.tv_change_phone_num_get_verify_code);
        mTvVerifyResult = (TextView) view.findViewById(R.id.tv_change_phone_show_verify_result);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_change_phone_num_next);
        setListener();
    }

    private void setListener() {
        mTvGetVerifyCode.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        //验证码输入监听，满6位自动发送验证码验证请求
        mEtVerifyCode.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact trimmed length of 6 starts a check. Every edit that leaves six
                // characters, such as deleting and retyping the last digit, sends another check
                // request.
                if (s.toString().trim().length() == 6) {
                    verifyCode = s.toString().trim();
                    doCheckVerifyCode();
                }
            }
        });
        //有输入时显示新手机号清除按钮
        mEtNewNum.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgChangePhoneClean.setVisibility(View.VISIBLE);
                } else {
                    mImgChangePhoneClean.setVisibility(View.GONE);
                }
            }
        });
        //有输入时显示验证码清除按钮
        mEtVerifyCode.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgChangePhoneNumVerifyCodeClean.setVisibility(View.VISIBLE);
                } else {
                    mImgChangePhoneNumVerifyCodeClean.setVisibility(View.GONE);
                }
            }
        });
        //点击置空新手机号输入框输入
        mImgChangePhoneClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtNewNum.setText("");
            }
        });
        //点击置空验证码输入框内容
        mImgChangePhoneNumVerifyCodeClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtVerifyCode.setText("");
            }
        });
    }

    /**
     * 检测验证码是否有效
     */
    private void doCheckVerifyCode() {
        intputManager.hideSoftInputFromWindow(mEtVerifyCode.getWindowToken(), 0);
        // Re-reads the number field, so the code is checked against whatever number is typed now.
        // If the number is invalid, only the error text is shown.
        if (!checkPhoneNum()) {
            SHOtherManager.instance().isVerifyCodeValid(mActivity.userInfo.getUserId(), 0, mTelehpone, regionCode, "", verifyCode);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_change_phone_num_get_verify_code://获取验证码
                doGetVerifyCode();
                break;
            case R.id.tv_change_phone_num_next://修改绑定手机的方法
                // Compares the untrimmed length, so "12345 " (six characters) passes this check.
                // The button itself only becomes enabled after the server accepts a code.
                if (mEtVerifyCode.getText().toString().length() != 6) {
                    MyToast.show(getActivity(), getString(R.string.verfy_format_error));
                    return;
                }
                doModifyBindedPhone();
                break;
        }
    }

    @Override
    public void doLeftBtnClick() {
        super.doLeftBtnClick();
        // Back goes to the fragment that shows the currently bound number, not out of the
        // activity.
        mActivity.switchContent(this, FragmentFactory.getInstance(BindedPhoneNumFragment.class));
    }

    private void doModifyBindedPhone() {
        // Sends the number stored by the last successful checkPhoneNum. The verification code is
        // not part of this request.
        SHUserManager.instance().reqModifyUserTelephone(mActivity.userInfo.getUserId(), mTelehpone);
    }

    /**
     * 请求验证码，新号码与原号码相同时提示
     */

    private void doGetVerifyCode() {
        intputManager.hideSoftInputFromWindow(mEtNewNum.getWindowToken(), 0);
        if (!checkPhoneNum()) {
            // A new code request disables confirm, so a code must be verified again before the
            // number can be submitted.
            mTvConfirm.setEnabled(false);
            // If the new number equals the one already bound, only a message is shown, with no SMS
            // request and no countdown.
            if (mTelehpone.equals(mActivity.userInfo.getUserPhone())) {
                mTvVerifyResult.setText(R.string.user_info_bind_phone_same_num);
            } else {
                SHOtherManager.instance().reqVerifyCode(mActivity.userInfo.getUserId(), 5, 0, regionCode, mTelehpone, "");
                // Starts a 60-step countdown tied to the get-code button. The failure handlers
                // below stop it.
                countdownTimer.start(60, mTvGetVerifyCode);
            }

        }
    }


    /**
     * 检测手机号是否有效
     *
     * @return 号码无效时返回true
     */
    private boolean checkPhoneNum() {
        String newNum = mEtNewNum.getText().toString().trim();
        if (TextUtils.isEmpty(newNum)) {
            mTvVerifyResult.setText(R.string.user_info_bind_phone_num_required);
            return true;
        } else if (FormatCheckUtils.isChinaPhoneLegal(newNum)) {//验证是否是：中国，大陆的号码
            regionCode = "+86";
        } else if (FormatCheckUtils.isHKPhoneLegal(newNum)) {//验证是否是：香港的号码
            regionCode = "+852";

        } else {
            mTvVerifyResult.setText(R.string.user_info_bind_phone_num_error);
            return true;
        }
        mTelehpone = newNum;
        // Clears any earlier error once the number is accepted.
        mTvVerifyResult.setText("");
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyCodeMsg(OtherEvent event) {
        switch (event.getEvent()) {
            case REQ_VERIFY_CODE_SUCCESS://请求验证码成功
                // The code field is enabled only after the server confirms it sent a code.
                mEtVerifyCode.setEnabled(true);
                break;
            case REQ_VERIFY_CODE_FAIL://请求验证码失败
                mTvVerifyResult.setText(R.string.register_get_verify_code_fail);
                countdownTimer.stop();
                break;
            case CHECK_VERIFY_CODE_IS_VALID_SUCCESS://验证码正确
                // Confirm is enabled only by this success event.
                mTvConfirm.setEnabled(true);
                break;
            case CHECK_VERIFY_CODE_IS_VALID_FAIL://验证码错误
                mTvVerifyResult.setText(R.string.register_check_verify_code_fail);
                countdownTimer.stop();
                break;
            case VERIFY_CODE_IS_EXPIRED://验证码过期
                mTvVerifyResult.setText(R.string.register_verification_code_expired);
                countdownTimer.stop();
                break;
            case USER_HAS_REGISTERED://用户已注册
                mTvVerifyResult.setText(R.string.register_user_been_registered);
                countdownTimer.stop();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgEvent(UserEvent event) {
        switch (event.getEvent()) {
            case CHANGE_USER_TELEPHONE_SUCCESS://修改手机号成功
                String tip;
                //是否手机号登陆，如果是手机号登陆则提示修改成功，重新登陆，如是用户名登陆，则提示修改成功
                if (FormatCheckUtils.isPhoneLegal(loginIdentity.getLoginName())) {
                    SHLoginManager.instance().setLoginUserName(mTelehpone);
                    tip = getString(R.string.user_info_phone_bind_success_relogin);
                } else {
                    tip = getString(R.string.user_info_bind_phone_success);

                }
                // callFinish runs when the success dialog is dismissed.
                X2ProgressHUD.showSuccessWithFinish(tip, new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {

                        if (FormatCheckUtils.isPhoneLegal(loginIdentity.getLoginName())) {
                            // Logging out triggers a LOGIN_OUT event, which onLoginMessage turns
                            // into the app-wide logout.
                            SHLoginManager.instance().logOut(loginIdentity.getLoginId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                        } else {
                            mActivity.finish();
                        }


                    }
                }, 0);

                break;
            case CHANGE_USER_TELEPHONE_FAIL://修改手机号失败
                X2ProgressHUD.showError(getString(R.string.user_info_bind_phone_fail));
                countdownTimer.stop();
                break;
            case USER_HAS_REGISTER://用户已被注册
                X2ProgressHUD.showError(getString(R.string.register_user_been_registered));
                countdownTimer.stop();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMessage(LoginEvent event) {
        switch (event) {
            case LOGIN_OUT:
                ((X2App) mActivity.getApplication()).onLogOut(0);
                break;
        }
    }
}
