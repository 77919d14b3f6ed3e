/*
 * Lets the logged-in user change the account password. The login id and the reference old password
 * come from the stored login identity read in initData, not from the intent. Confirm runs the
 * ordered checks in isPasswordIllegal before doModifyPsd sends the request through the user
 * manager, and the outcome returns as UserEvent messages. After success the HUD's dismiss callback
 * asks the login manager to log out; a LOGIN_OUT LoginEvent, when received, triggers the
 * application's logout.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.sp.LoginSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.FormatCheckUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPasswordActivity extends BaseActivity {
    private String mOldPwd;
    /**
     * Assigned only when validation passes, just before doModifyPsd sends it.
     */
    private String mNewPwd;
    private TextView mTvCheckResult;
    private TextView mTvConfirm;

    private EditText mEtOldPsd;
    private EditText mEtNewPsd;
    private EditText mEtNewPsdTwice;
    private ImageView mImgModifyPasswordOldClean;
    private ImageView mImgModifyPasswordNewClean;
    private ImageView mImgModifyPasswordNewTwiceClean;
    private InputMethodManager intputManager;
    /**
     * Read once in initData; supplies the login id for the request and the saved password the
     * typed old password must match.
     */
    private LoginSp.SpLoginIdentity loginIdentity;

    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context,ModifyPasswordActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutResID() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void init() {
        intputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
        initView();
    }

    private void initData(){
        loginIdentity = LoginSp.instance().getLoginIdentity();
    }

    private void initView(){
        TextView title = findViewById(R.id.tv_general_title_page_name);
        title.setText(R.string.general_chang_password);

        mEtOldPsd= findViewById(R.id.et_modify_psd_old);
        mEtNewPsd = findViewById(R.id.et_modify_psd_new);
        mEtNewPsdTwice = findViewById(R.id.et_modify_psd_new_twice);
        mImgModifyPasswordOldClean=findViewById(R.id.modify_psd_old_clean);
        mImgModifyPasswordNewClean=findViewById(R.id.modify_psd_new_clean);
        mImgModifyPasswordNewTwiceClean=findViewById(R.id.modify_psd_new_twice_clean);
        mTvCheckResult = findViewById(R.id.tv_change_psd_show_result);
        mTvConfirm =  findViewById(R.id.tv_confirm_new_psd);
        setListener();
    }
    /**
     * Same pattern for all three fields: the clear icon is VISIBLE while its field has text and
     * GONE once it is empty.
     */
    private void setListener(){
        mEtOldPsd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    mImgModifyPasswordOldClean.setVisibility(View.VISIBLE);
                }else{
                    mImgModifyPasswordOldClean.setVisibility(View.GONE);
                }
            }
        });

        mEtNewPsd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    mImgModifyPasswordNewClean.setVisibility(View.VISIBLE);
                }else{
                    mImgModifyPasswordNewClean.setVisibility(View.GONE);
                }
            }
        });
        mEtNewPsdTwice.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    mImgModifyPasswordNewTwiceClean.setVisibility(View.VISIBLE);
                }else{
                    mImgModifyPasswordNewTwiceClean.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Dispatches by view id: clear icons empty their field, confirm validates and sends, and the
     * title's left view finishes.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_psd_old_clean:
                mEtOldPsd.setText("");
                break;
            case R.id.modify_psd_new_clean:
                mEtNewPsd.setText("");
                break;
            case R.id.modify_psd_new_twice_clean:
                mEtNewPsdTwice.setText("");
                break;
            case R.id.tv_confirm_new_psd:
                doModifyPsd();
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
        }
    }

    /**
     * Only the login id and the two passwords carry values; the three empty strings and 0 fill the
     * remaining parameters of reqModifyUserPassword.
     */
    private void doModifyPsd(){
        if(!isPasswordIllegal()){
            SHUserManager.instance().reqModifyUserPassword(loginIdentity.getLoginId(),"","","",0,mOldPwd,mNewPwd);
        }
    }

    /**
     * Returns true when a check fails and false when all pass, stopping at the first failure with
     * its message: old present, old equal to the saved password, new present, new accepted by
     * FormatCheckUtils, confirmation present, confirmation equal to new. Unlike the gateway screen
     * it does not hide the keyboard.
     */
    private boolean isPasswordIllegal(){
        boolean result = true;
        String oldPwd = mEtOldPsd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            mTvCheckResult.setText(R.string.user_info_old_password_required);
        }else if(!oldPwd.equals(loginIdentity.getPwd())){
            mTvCheckResult.setText(R.string.user_info_old_pwd_error);
        }else{
            String newPwd = mEtNewPsd.getText().toString().trim();
            String newPwdTwice = mEtNewPsdTwice.getText().toString().trim();
            if (TextUtils.isEmpty(newPwd)) {
                mTvCheckResult.setText(R.string.user_info_new_pwd_required);
            }else if(!FormatCheckUtils.isPasswordLegal(newPwd)){
                mTvCheckResult.setText(R.string.user_info_pwd_format_error);
            }else if (TextUtils.isEmpty(newPwdTwice)) {
                mTvCheckResult.setText(R.string.user_info_new_pwd_twice_required);
            }else if(!newPwdTwice.equals(newPwd)){
                mTvCheckResult.setText(R.string.user_info_two_new_pwd_not_match);
            }else{
                // Only on full success are the message cleared and both password fields stored for
                // the request.
                result = false;
                mTvCheckResult.setText("");
                mOldPwd=oldPwd;
                mNewPwd=newPwd;
            }
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Main-thread delivery lets the handler update the HUD and result text directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserEvent event){
        switch (event.getEvent()){
            case MODIFY_USER_PASSWORD_ING:
                X2ProgressHUD.showProgress(getString(R.string.user_info_pwd_modifing));
                break;
            case MODIFY_USER_PASSWORD_SUCCESS:
                // With 1000 passed to the HUD, callFinish logs the user out with offline status
                // instead of finishing this activity.
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.user_info_pwd_modify_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        SHLoginManager.instance().logOut(loginIdentity.getLoginId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                    }
                }, 1000);
                break;
            // Hides the progress HUD and leaves the screen open with a failure message so the user
            // can retry.
            case MODIFY_USER_PASSWORD_FAIL:
                X2ProgressHUD.dismiss();
                mTvCheckResult.setText(R.string.user_info_pwd_modify_fail);
                break;
        }
    }

    /**
     * Reacts only to LOGIN_OUT; all other login events fall to the empty default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMessage(LoginEvent event){
        switch (event) {
            case LOGIN_OUT:
                ((X2App) getApplication()).onLogOut(0);
                break;
            default:
                break;
        }
    }
}
