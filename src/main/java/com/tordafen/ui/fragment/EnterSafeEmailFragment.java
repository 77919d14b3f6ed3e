/*
 * Lets the logged-in user type a new email address and ask for it to be bound to the account.
 * onCreate registers with EventBus and keeps the login info, the host EmailBindActivity and the
 * input method service. Confirming hides the keyboard and validates the trimmed text. If the text
 * passes, the user id and the email are sent to SHUserManager. The result returns as a UserEvent
 * on the main thread: success finishes the activity, and failure shows an error HUD.
 */
package com.tordafen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.activity.EmailBindActivity;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.FormatCheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnterSafeEmailFragment extends BaseFragment{
    private EditText mEtEmail;
    private ImageView mImgEnterBindEmailClean;
    private TextView mTvConfirm;
    private TextView mTvCheckResult;
    private EmailBindActivity mActivity;
    /**
     * Holds the last address that passed validation, and only isEmailIllegal sets it.
     */
    private String mEmail;
    /**
     * A snapshot of the login info taken once in onCreate, whose user id goes with the modify
     * request.
     */
    private UserInfo userInfo;
    private InputMethodManager intputManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        userInfo = SHLoginManager.instance().getLoginInfo();
        mActivity = (EmailBindActivity) getActivity();
        // The cast requires an EmailBindActivity host, and the keyboard service it yields is used
        // to hide the soft input before validation.
        intputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        tvToolBarTitle.setText(R.string.user_info_bind_email);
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
        View view = View.inflate(getContext(),R.layout.fragment_enter_safe_email,null);
        init(view);
        return view;
    }

    private void init(View view) {
        mEtEmail = view.findViewById(R.id.et_enter_bind_email);
        mImgEnterBindEmailClean = view.findViewById(R.id.enter_bind_email_clean);
        mTvConfirm = view.findViewById(R.id.tv_enter_safe_email_confirm);
        mTvCheckResult = view.findViewById(R.id.tv_show_email_check_result);

        setListener();
    }

    private void setListener() {
        mTvConfirm.setOnClickListener(this);
        mEtEmail.addTextChangedListener(new MyTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text, and clearing it with
                // setText("") fires this again with length 0, which hides the icon.
                if (s.length() > 0) {
                    mImgEnterBindEmailClean.setVisibility(View.VISIBLE);
                } else {
                    mImgEnterBindEmailClean.setVisibility(View.GONE);
                }

            }
        });
        mImgEnterBindEmailClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtEmail.setText("");

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch(v.getId()) {
            case R.id.tv_enter_safe_email_confirm:
                doChangeBindedEmail();
                break;
            default:

        }

    }
    @Override
    public void doLeftBtnClick() {
        super.doLeftBtnClick();
        // After the base handling, the left button closes the whole activity rather than stepping
        // back one fragment.
        mActivity.finish();
    }

    private void doChangeBindedEmail() {
        // The keyboard is hidden whether or not validation then passes.
        intputManager.hideSoftInputFromWindow(mEtEmail.getWindowToken(), 0);

        // The request goes out only when isEmailIllegal returns false, which is also the only case
        // where it has just set mEmail.
        if (!isEmailIllegal()) {//判断邮箱合法
            SHUserManager.instance().reqModifyUserEmail(userInfo.getUserId(), mEmail);
        }
    }

    private boolean isEmailIllegal() {
        boolean isIllegal = true;
        String newEmail = mEtEmail.getText().toString().trim();
        if (TextUtils.isEmpty(newEmail)) {
            mTvCheckResult.setText(R.string.user_info_email_bind_email_required);
        } else if (!FormatCheckUtils.isEmailLegal(newEmail)) {
            mTvCheckResult.setText(R.string.user_info_email_bind_format_error);
        } else {
            mEmail = newEmail;
            mTvCheckResult.setText("");
            isIllegal = false;
        }
        return isIllegal;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgEvent(UserEvent event) {
        switch (event.getEvent()) {
            case CHANGE_USER_EMAIL_ING:
                X2ProgressHUD.showProgress(getString(R.string.user_info_email_bind_processing));
                break;
            case CHANGE_USER_EMAIL_SUCCESS:
                // The activity is finished only from the dismiss callback, so the success message
                // appears first.
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.user_info_email_bind_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        mActivity.finish();
                    }
                },0);
                break;
            case CHANGE_USER_EMAIL_FAIL:
                X2ProgressHUD.showError(getString(R.string.user_info_email_bind_fail));
                break ;

                // An address already held by another account gets the "been registered" message
                // rather than the general bind failure.
                case USER_HAS_REGISTER:
                    X2ProgressHUD.showError(getString(R.string.register_user_been_registered));
                    break ;
            default: break ;
        }
    }
}
