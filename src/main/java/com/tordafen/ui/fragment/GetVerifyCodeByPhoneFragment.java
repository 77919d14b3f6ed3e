/*
 * Checks a code sent to the logged-in user's phone before moving on to EnterSafeEmailFragment
 * inside EmailBindActivity. The get-code button works out a region code from the phone number's
 * format, asks SHOtherManager to send a code and starts a countdown on that button. Typing the
 * sixth character into the code field sends the code to the server for checking. Results arrive as
 * OtherEvent on the main thread: failures stop the countdown and show a message, while a valid
 * code enables the next button.
 */
package com.tordafen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.ui.activity.EmailBindActivity;
import com.tordafen.ui.factory.FragmentFactory;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.helper.VerificationCountdownTimer;
import com.tordafen.utils.FormatCheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetVerifyCodeByPhoneFragment extends BaseFragment {
    private TextView mTvBindedPhoneNum;
    private EditText mEtVerifyCode;
    private ImageView mImgChangePhoneNumVerifyCodeClean;
    private TextView mTvGetVerifyCode;
    private TextView mTvVerifyResult;
    private TextView mTvNext;
    private EmailBindActivity mActivity;
    private UserInfo userInfo;
    private InputMethodManager intputManager;
    /**
     * Starts as "+86" and only checkUserName replaces it, so a code check sent before any get-code
     * tap uses "+86".
     */
    private String mRegionCode = "+86";
    /**
     * The trimmed six-character input, stored just before each server check.
     */
    private String verifyCode;
    /**
     * Started when a code is requested, stopped when a send or check fails or expires, and stopped
     * again in onDestroy.
     */
    private VerificationCountdownTimer countdownTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        mActivity = (EmailBindActivity) getActivity();
        userInfo = SHLoginManager.instance().getLoginInfo();
        intputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        countdownTimer = new VerificationCountdownTimer();
    }

    @Override
    public void onDestroy() {
        // The timer is stopped first, so it no longer drives the get-code button once the fragment
        // is destroyed.
        countdownTimer.stop();
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        tvToolBarTitle.setText(R.string.user_info_bind_email_verify_title);
        tvToolBarRight.setVisibility(View.GONE);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        super.initToolBarBtn(ivToolBarLeftBtn,ivToolBarRightBtn);
        ivToolBarLeftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.btn_general_back_arrow_selector), null, null, null);
        ivToolBarRightBtn.setVisibility(View.GONE);
    }

    @Override
    public View addContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_get_verify_code_by_phone, null);
        init(view);
        return view;
    }

    private void init(View view) {
        mTvBindedPhoneNum = view.findViewById(R.id.tv_get_verify_phone_num);
        mEtVerifyCode = view.findViewById(R.id.et_verify_code);
        mImgChangePhoneNumVerifyCodeClean = view.findViewById(R.id.change_phone_num_verify_code_clean);
        mTvGetVerifyCode = view.findViewById(R.id.tv_get_verify_code);
        mTvVerifyResult = view.findViewById(R.id.tv_show_verify_result);
        mTvNext = view.findViewById(R.id.tv_get_verify_next);

        initPhoneNum();
        setListener();
    }

    private void initPhoneNum() {
        // The bound phone is masked by hideContactInfo and placed between two label strings.
        mTvBindedPhoneNum.setText(getString(R.string.user_info_get_verify_code_by_phone_label01) + FormatCheckUtils.hideContactInfo(userInfo.getUserPhone()) + getString(R.string.user_info_get_verify_code_by_phone_label02));
    }

    private void setListener() {
        mTvGetVerifyCode.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mEtVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mImgChangePhoneNumVerifyCodeClean.setVisibility(View.VISIBLE);
                } else {
                    mImgChangePhoneNumVerifyCodeClean.setVisibility(View.GONE);
                }

                // For example, "12345" sends nothing, while "123456" or " 123456 " (after
                // trimming) is stored in verifyCode and checked. Each edit that lands on six
                // characters sends a new check.
                if ( s.toString().trim().length() == 6 ) {// 输入6位数的验证码时，才去验证
                    verifyCode = s.toString().trim();
                    doCheckVerifyCode();
                }

            }
        });
        mImgChangePhoneNumVerifyCodeClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtVerifyCode.setText("");
            }
        });
    }

    private void doCheckVerifyCode() {

        intputManager.hideSoftInputFromWindow(mEtVerifyCode.getWindowToken(), 0);

        // The previous result text is cleared so that only the answer to this check is shown.
        mTvVerifyResult.setText("");
        // Sends the user id, phone, current region code and the code. The verdict comes back as a
        // CHECK_VERIFY_CODE_IS_VALID or VERIFY_CODE_IS_EXPIRED event.
        SHOtherManager.instance().isVerifyCodeValid(userInfo.getUserId(), 0, userInfo.getUserPhone(), mRegionCode,"",verifyCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_verify_code:
                reqVerifyCode();
                break;
            case R.id.tv_get_verify_next:
                // Next counts the raw, untrimmed text, so " 123456" has seven characters and gets
                // the format toast.
                if(mEtVerifyCode.getText().toString().length() != 6) {
                    MyToast.show(getActivity(), getString(R.string.verfy_format_error));
                } else {
                    // This fragment is replaced with the EnterSafeEmailFragment instance that
                    // FragmentFactory supplies.
                    mActivity.switchContent(this, FragmentFactory.getInstance(EnterSafeEmailFragment.class));

                }
                break;
            default:
        }
    }

    @Override
    public void doLeftBtnClick() {
        super.doLeftBtnClick();
        mActivity.finish();
    }

    private void reqVerifyCode() {
        // checkUserName returns true on error, so a code is requested only when the phone matches
        // the mainland or Hong Kong format.
        if (!checkUserName()) {
            SHOtherManager.instance().reqVerifyCode(userInfo.getUserId(), 4, 0, mRegionCode, userInfo.getUserPhone(), "");//获取验证码
            // The countdown starts as soon as the request is sent, without waiting for a reply,
            // and REQ_VERIFY_CODE_FAIL stops it.
            countdownTimer.start(60, mTvGetVerifyCode);
        }
    }

    private boolean checkUserName() {
        boolean isError = false;
        String username;
        if (intputManager.isActive()) {
            intputManager.hideSoftInputFromWindow(mEtVerifyCode.getWindowToken(), 0);
        }
        username = userInfo.getUserPhone();
        // The mainland check runs first. A number accepted by isChinaPhoneLegal gives "+86", and
        // one accepted only by isHKPhoneLegal gives "+852". Any other number keeps the previous
        // region code and shows the bind-phone error.
        if (FormatCheckUtils.isChinaPhoneLegal(username)) {
            mRegionCode = "+86";
        } else if (FormatCheckUtils.isHKPhoneLegal(username)) {
            mRegionCode = "+852";
        } else {
            mTvVerifyResult.setText(R.string.user_info_bind_phone_error);
            isError = true;
        }
        if (!isError) mTvVerifyResult.setText("");
        return isError;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherMsgEvent(OtherEvent event) {
        switch (event.getEvent()) {
            case REQ_VERIFY_CODE_SUCCESS :
                // The code field is enabled once the server reports the code was sent.
                mEtVerifyCode.setEnabled(true);
                break ;
            case REQ_VERIFY_CODE_FAIL :
                mTvVerifyResult.setText(R.string.register_get_verify_code_fail);
                countdownTimer.stop();
                break ;
            case CHECK_VERIFY_CODE_IS_VALID_SUCCESS :

                // The next button is enabled only by this valid-code verdict from the server.
                mTvNext.setEnabled(true);
                break ;
            case CHECK_VERIFY_CODE_IS_VALID_FAIL :
                mTvVerifyResult.setText(R.string.register_check_verify_code_fail);
                countdownTimer.stop();
                break ;
            case VERIFY_CODE_IS_EXPIRED :
                mTvVerifyResult.setText(R.string.register_verification_code_expired);
                countdownTimer.stop();
                break ;
            default: break ;
        }
    }


}
