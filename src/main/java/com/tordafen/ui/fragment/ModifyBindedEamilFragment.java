/*
 * Replaces the email bound to the account through a verify-then-confirm flow whose steps advance
 * on server replies delivered by EventBus. "Get code" validates the typed address, and checkEmail
 * stores it in mNewEmail. It then rejects an address equal to the current one, or requests a code
 * for it and starts a 60-second countdown. Typing six characters into the code field triggers a
 * validity check against mNewEmail, and a valid-code event enables confirm, which sends the modify
 * request. On success the login name becomes the new email, and dismissing the HUD logs out; the
 * resulting LOGIN_OUT event calls the app's onLogOut.
 */
package com.tordafen.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.DB.entity.UserInfo;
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
import com.tordafen.ui.activity.EmailBindActivity;
import com.tordafen.ui.factory.FragmentFactory;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.VerificationCountdownTimer;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.FormatCheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description ： 修改用户已经绑定的邮箱
 */

public class ModifyBindedEamilFragment extends BaseFragment {
    /**
     * Host cast in onCreate; the fragment only works inside EmailBindActivity, whose switchContent
     * and finish drive back navigation.
     */
    private EmailBindActivity mActivity;
    private UserInfo userInfo;
    private LoginSp.SpLoginIdentity loginIdentity;

    /**
     * Created in onCreate, started by a code request, and stopped on every failure event and in
     * onDestroy.
     */
    private VerificationCountdownTimer countdownTimer; // 时间计时器
    /**
     * Set only by checkEmail when the address is non-empty and legal; later read by the code
     * check, the modify request and the new login name.
     */
    private String mNewEmail; // 输入的邮箱
    private EditText mEtNewEmail; // 输入的邮箱
    private EditText mEtVerifyCode; // 输入的验证码
    private TextView mTvGetVerifyCode; // 获取验证码
    private TextView mTvVerifyResult; // 验证结果
    private TextView mTvConfrim; // 确认绑定/修改邮箱
    private ImageView mImgChangeBindedEmailClean;
    private ImageView mImgChangeEmailVerifyCodeClean;

    /**
     * Holds the last six-character trimmed code typed, sent with mNewEmail in doCheckVerifyCode.
     */
    private String verifyCode; // 验证码

    private InputMethodManager intputManager; // 键盘管理者

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        mActivity = (EmailBindActivity) getActivity();
        userInfo = SHLoginManager.instance().getLoginInfo();
        loginIdentity = LoginSp.instance().getLoginIdentity();
        // Keyboard manager used to hide the soft input before validating the email and before
        // checking a code.
        intputManager = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        countdownTimer = new VerificationCountdownTimer();
    }

    @Override
    public void onDestroy() {
        // The countdown is stopped before teardown so it does not keep ticking against the
        // destroyed view.
        countdownTimer.stop();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView
            tvToolBarRight) {
        tvToolBarTitle.setText(R.string.user_info_verify_new_email);
        tvToolBarRight.setVisibility(View.GONE);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        super.initToolBarBtn(ivToolBarLeftBtn, ivToolBarRightBtn);
        // The back-arrow drawable replaces the left button; its click reaches doLeftBtnClick.
        ivToolBarLeftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.btn_general_back_arrow_selector), null, null, null);
        ivToolBarRightBtn.setVisibility(View.GONE);
    }

    @Override
    public View addContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_change_email, null);
        init(view);
        return view;
    }

    /**
     * 初始化
     */
    private void init(View view) {
        mEtNewEmail = (EditText) view.findViewById(R.id.et_change_binded_email);
        mImgChangeBindedEmailClean = (ImageView) view.findViewById(R.id.change_binded_email_clean);
        mEtVerifyCode = (EditText) view.findViewById(R.id.et_change_email_verify_code);
        mImgChangeEmailVerifyCodeClean = (ImageView) view.findViewById(R.id.change_email_verify_code_clean);
        mTvGetVerifyCode = (TextView) view.findViewById(R.id.tv_change_email_get_verify_code);
        mTvVerifyResult = (TextView) view.findViewById(R.id.tv_change_email_show_verify_result);
        mTvConfrim = (TextView) view.findViewById(R.id.tv_change_email_confirm);
        setListener();
    }


    private void setListener() {
        mTvGetVerifyCode.setOnClickListener(this);
        mTvConfrim.setOnClickListener(this);
        mEtVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The check fires automatically whenever the trimmed text is exactly six
                // characters, e.g. "123456"; editing away and back to six fires it again.
                if (s.toString().trim().length() == 6) {
                    verifyCode = s.toString().trim();
                    doCheckVerifyCode();
                }
            }
        });
        mEtNewEmail.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while the field has text; the code field has a
                // matching watcher below.
                if (s.length() > 0) {
                    mImgChangeBindedEmailClean.setVisibility(View.VISIBLE);
                } else {
                    mImgChangeBindedEmailClean.setVisibility(View.GONE);
                }
            }
        });
        mEtVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgChangeEmailVerifyCodeClean.setVisibility(View.VISIBLE);
                } else {
                    mImgChangeEmailVerifyCodeClean.setVisibility(View.GONE);
                }
            }
        });
        mImgChangeBindedEmailClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtNewEmail.setText("");
            }
        });
        mImgChangeEmailVerifyCodeClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtVerifyCode.setText("");
            }
        });
    }

    /**
     * 校验验证码
     */
    private void doCheckVerifyCode() {
        // The result returns asynchronously as CHECK_VERIFY_CODE_IS_VALID_SUCCESS or _FAIL in
        // onOtherMsgEvent.
        intputManager.hideSoftInputFromWindow(mEtVerifyCode.getWindowToken(), 0); // 隐藏键盘
        mTvVerifyResult.setText(""); // 清除提示
        SHOtherManager.instance().isVerifyCodeValid(userInfo.getUserId(), 1, "", "",
                mNewEmail, verifyCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_change_email_get_verify_code:
                reqVerifyCode();
                break;

            case R.id.tv_change_email_confirm:
                doChangeEmail();
                break;

            default:
                break;
        }
    }

    @Override
    public void doLeftBtnClick() {
        super.doLeftBtnClick();
        // Back returns to BindedEmailFragment when an email is already bound; otherwise the
        // activity closes.
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            mActivity.switchContent(this, FragmentFactory.getInstance(BindedEmailFragment.class));
        } else {
            mActivity.finish();
        }
    }

    /**
     * 修改邮箱绑定
     */
    private void doChangeEmail() {
        // The outcome arrives as CHANGE_USER_EMAIL_* or USER_HAS_REGISTER UserEvents in
        // onUserMsgEvent.
        SHUserManager.instance().reqModifyUserEmail(userInfo.getUserId(), mNewEmail);
    }

    /**
     * 请求验证码
     */
    private void reqVerifyCode() {
        if (!checkEmail()) {
            // checkEmail returns true on error, so this branch runs for a valid address; confirm
            // is disabled until a fresh code is validated.
            mTvConfrim.setEnabled(false);
            // 如果新的邮箱与已绑定的邮箱相同
            if (userInfo.getEmail().equals(mNewEmail)) {
                // Sending a code to the address already bound is refused with an error instead of
                // a request.
                X2ProgressHUD.showError(getString(R.string.user_info_bind_email_same_email));
            } else {

                // 向新邮箱发送验证码
                SHOtherManager.instance().reqVerifyCode(userInfo.getUserId(), 4,
                        1, "", "", mNewEmail);
                // 启动倒计时
                countdownTimer.start(60, mTvGetVerifyCode);

            }
        }
    }

    /**
     * 检查Email的合法性
     */
    private boolean checkEmail() {
        boolean hasError = false;
        if (intputManager.isActive()) {
            intputManager.hideSoftInputFromWindow(mEtNewEmail.getWindowToken(), 0); // 隐藏键盘
        }
        String newEmail = mEtNewEmail.getText().toString().trim();

        if (TextUtils.isEmpty(newEmail)) {
            hasError = true;
            mTvVerifyResult.setText(R.string.user_info_email_bind_email_required);
        } else {
            if (!FormatCheckUtils.isEmailLegal(newEmail)) {
                hasError = true;
                mTvVerifyResult.setText(R.string.user_info_email_bind_format_error);
            } else {
                mTvVerifyResult.setText("");
                mNewEmail = newEmail;
            }
        }
        return hasError;
    }

    /**
     * 注册收到的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherMsgEvent(OtherEvent event) {

        // Request success unlocks the code field and a valid code unlocks confirm; each failure
        // case shows its message and stops the countdown, so the button can be used again.
        switch (event.getEvent()) {
            case REQ_VERIFY_CODE_SUCCESS:
                mEtVerifyCode.setEnabled(true);
                break;

            case REQ_VERIFY_CODE_FAIL:
                mTvVerifyResult.setText(R.string.register_get_verify_code_fail);
                countdownTimer.stop();
                break;

            case USER_HAS_REGISTERED: {
                mTvVerifyResult.setText(R.string.register_user_been_registered);
                countdownTimer.stop();
                break;
            }
            // 验证验证码是否有效
            case CHECK_VERIFY_CODE_IS_VALID_SUCCESS:
                mTvConfrim.setEnabled(true);
                break;

            case CHECK_VERIFY_CODE_IS_VALID_FAIL:
                mTvVerifyResult.setText(R.string.register_check_verify_code_fail);
                countdownTimer.stop();
                break;

            case VERIFY_CODE_IS_EXPIRED: {
                mTvVerifyResult.setText(R.string.register_verification_code_expired);
                countdownTimer.stop();
                break;
            }
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgEvent(UserEvent event) {
        // Drives the HUD through the modify request: progress while changing, success with
        // deferred logout, and errors that also stop the countdown.
        switch (event.getEvent()) {
            // 更改邮箱
            case CHANGE_USER_EMAIL_ING:
                X2ProgressHUD.showProgress(getString(R.string.user_info_email_bind_processing)); // 例如("绑定中...")
                break;

            case CHANGE_USER_EMAIL_SUCCESS:
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.user_info_email_rebind_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        // Logout happens only when the success HUD is dismissed, so the user sees
                        // the message first.
                        SHLoginManager.instance().logOut(userInfo.getUserId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE); // 注销
                    }
                }, 0L);
                // Runs right after the HUD is shown and before the deferred logout, so the next
                // login uses the new email.
                SHLoginManager.instance().setLoginUserName(mNewEmail); // 重新设置登录名

                break;

            case CHANGE_USER_EMAIL_FAIL:
                X2ProgressHUD.showError(getString(R.string.user_info_email_bind_fail)); // 绑定失败
                countdownTimer.stop();
                break;

            case USER_HAS_REGISTER:
                X2ProgressHUD.showError(getString(R.string.register_user_been_registered));
                countdownTimer.stop();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMessage(LoginEvent event) {
        // Only LOGIN_OUT is handled, and it hands over to the application's onLogOut with argument
        // 0.
        switch (event) {
            case LOGIN_OUT:
                ((X2App) mActivity.getApplication()).onLogOut(0);
                break;

            default:
                break;
        }
    }
}
