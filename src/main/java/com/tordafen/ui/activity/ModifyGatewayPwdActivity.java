/*
 * Lets the user change a gateway's password, checking the typed old password against the one the
 * caller passed in with the gateway MAC. initData reads those two intent extras before initView
 * finds the views and attaches the watchers. Confirm runs the ordered checks in isPasswordIllegal,
 * and only when all pass does doGwPwdModify send the login id, MAC, old and new passwords to the
 * gateway manager. Progress, failure and success come back later as GatewayEvent messages on the
 * main thread. On success a stored flag decides between a logout dialog and a success HUD that
 * closes the screen.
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

import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.FormatCheckUtils;
import com.tordafen.utils.SPUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyGatewayPwdActivity extends BaseActivity{
    /**
     * Extra keys shared by startActivity and initData; both sides must use the same strings or the
     * values read back are null.
     */
    private static final String MAC = "gateway_mac";
    private static final String OLD_PWD = "old_pwd";
    private String mMac;
    /**
     * Starts as the password the caller passed in and is the reference for the old-password check;
     * after a passing check it is overwritten with the trimmed typed value.
     */
    private String mOldPwd;
    /**
     * Assigned only when validation passes, so doGwPwdModify reads a value checked by the
     * isPasswordIllegal call just before it.
     */
    private String mNewPwd;
    private TextView mTvCheckResult;
    private TextView mTvConfirm;

    private EditText mEtOldPsd;
    private EditText mEtNewPsd;
    private EditText mEtNewPsdTwice;
    private ImageView mImgModifyGatewayPsdOldClean;
    private ImageView mImgModifyGatewayPsdNewClean;
    private ImageView mImgModifyGatewayPsdNewTwiceClean;
    /**
     * Used in isPasswordIllegal to hide the soft keyboard before a result message is written.
     */
    private InputMethodManager intputManager;

    /**
     * Callers supply the gateway MAC and its current password; this screen never loads the
     * password itself.
     */
    public static void startActivity(Context context,String gwMac,String pwd){
        Intent intent = new Intent();
        intent.putExtra(MAC,gwMac);
        intent.putExtra(OLD_PWD,pwd);
        intent.setClass(context,ModifyGatewayPwdActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutResID() {
        return R.layout.activity_modify_gateway_pwd;
    }

    @Override
    protected void init() {
        intputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
        initView();
    }

    private void initData(){
        Intent intent= getIntent();
        // getExtras is null when the intent carries no extras; the MAC and old password then stay
        // null.
        if(intent.getExtras()!=null){
            mMac=intent.getExtras().getString(MAC);
            mOldPwd=intent.getExtras().getString(OLD_PWD);
        }
    }

    private void initView(){
        TextView title = findViewById(R.id.tv_general_title_page_name);
        title.setText(R.string.modify_gateway_pwd_title);

        mEtOldPsd= findViewById(R.id.et_modify_gateway_psd_old);
        mEtNewPsd = findViewById(R.id.et_modify_psd_gateway_new);
        mEtNewPsdTwice = findViewById(R.id.et_modify_psd_gateway_new_twice);
        mTvCheckResult = findViewById(R.id.tv_change_psd_show_result);
        mTvConfirm =  findViewById(R.id.tv_confirm_new_gateway_psd);
        mImgModifyGatewayPsdOldClean=findViewById(R.id.modify_gateway_psd_old_clean);
        mImgModifyGatewayPsdNewClean=findViewById(R.id.modify_gateway_psd_new_clean);
        mImgModifyGatewayPsdNewTwiceClean=findViewById(R.id.modify_gateway_psd_new_twice_clean);
        setListener();
    }
    /**
     * Each of the three watchers sets its own clear icon VISIBLE while its field holds at least
     * one character and GONE when the field becomes empty, e.g. deleting the last character hides
     * that field's icon.
     */
    private void setListener(){
        mEtOldPsd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    mImgModifyGatewayPsdOldClean.setVisibility(View.VISIBLE);
                }else{
                    mImgModifyGatewayPsdOldClean.setVisibility(View.GONE);
                }
            }
        });

        mEtNewPsd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    mImgModifyGatewayPsdNewClean.setVisibility(View.VISIBLE);
                }else{
                    mImgModifyGatewayPsdNewClean.setVisibility(View.GONE);
                }
            }
        });
        mEtNewPsdTwice.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    mImgModifyGatewayPsdNewTwiceClean.setVisibility(View.VISIBLE);
                }else{
                    mImgModifyGatewayPsdNewTwiceClean.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Dispatches by view id: clear icons empty their field (the watcher then hides the icon),
     * confirm starts validation and sending, and the title's left view closes the screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_gateway_psd_old_clean:
                mEtOldPsd.setText("");
                break;
            case R.id.modify_gateway_psd_new_clean:
                mEtNewPsd.setText("");
                break;
            case R.id.modify_gateway_psd_new_twice_clean:
                mEtNewPsdTwice.setText("");
                break;
            case R.id.tv_confirm_new_gateway_psd:
                doGwPwdModify();
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
        }
    }

    /**
     * The request goes out only when isPasswordIllegal returns false; on a failed check the
     * message is already shown and nothing is sent.
     */
    private void doGwPwdModify(){
        if(!isPasswordIllegal()){
            SHGatewayManager.instance().reqModifyGatewayPassword(SHLoginManager.instance().getLoginId(),mMac,mOldPwd,mNewPwd);
        }
    }

    /**
     * Returns true when a check fails and false when all pass. Checks run in a fixed order and
     * stop at the first failure, writing its message to mTvCheckResult: old password present, old
     * password equal to mOldPwd, new password present, new password accepted by FormatCheckUtils,
     * confirmation present, confirmation equal to new. Example: correct old password but a new one
     * FormatCheckUtils rejects shows the format error and returns true with mNewPwd unchanged.
     */
    private boolean isPasswordIllegal(){
        boolean result = true;
        //当前如果处于输入法打开状态，则隐藏
        if (intputManager.isActive()) {
            // All fields share one window, so this field's window token hides the keyboard
            // whichever field has focus.
            intputManager.hideSoftInputFromWindow(mEtNewPsdTwice.getWindowToken(), 0);
        }

        // Trimming means a field holding only spaces counts as empty, and surrounding spaces are
        // ignored in the comparison.
        String oldPwd = mEtOldPsd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            mTvCheckResult.setText(R.string.user_info_old_password_required);
        }else if(!mOldPwd.equals(oldPwd)){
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
                // Only this branch clears the message and updates mOldPwd and mNewPwd for the
                // request.
                result = false;
                mTvCheckResult.setText("");
                mOldPwd=oldPwd;
                mNewPwd=newPwd;
            }
        }

        return result;
    }

    /**
     * Runs on the main thread, so the HUD and the result text can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGatewayMsgEvent(GatewayEvent event){
        switch (event.getEvent()){
            case MODIFY_GATEWAY_PSD_ING:
                X2ProgressHUD.showProgress(getString(R.string.user_info_pwd_modifing));
                break;
            case MODIFY_GATEWAY_PSD_FAIL:
                X2ProgressHUD.dismiss();
                mTvCheckResult.setText(R.string.user_info_pwd_modify_fail);
                break;
            case MODIFY_GATEWAY_PSD_SUCCESS:
                // Reads the is_last_local_login flag from the msg_server_conn_config preferences,
                // defaulting to false; false shows the logout dialog, true shows the success HUD
                // and finishes.
                Boolean isLastLocalLogin = (boolean) SPUtil.get(getApplicationContext(), "is_last_local_login", false, "msg_server_conn_config");
                if(!isLastLocalLogin) {
                    // The cancel listener has an empty body; only the positive button acts, by
                    // scheduling the app-wide logout.
                    AlertEditDialog dialog_Suc = new AlertEditDialog(this).builder().setCancelable(true)
                            .setMsg(getString(R.string.user_info_pwd_modify_msg))
                            .setTitle(getString(R.string.user_info_pwd_modify_success))
                            .setNegativeButton(getString(R.string.update_info_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton(getString(R.string.user_info_logout), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //确定退出，退出账号
                                    X2App.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((X2App) getApplication()).onLogOut(0);
                                        }
                                    }, 500);
                                }
                            });
                    dialog_Suc.show();
                }else{
                    // This branch keeps the user logged in and only closes the screen from the
                    // HUD's dismiss callback.
                    X2ProgressHUD.showSuccessWithFinish(getString(R.string.user_info_pwd_modify_success), new X2OverallHUD.OnDialogDismissListener() {
                        @Override
                        public void callFinish() {
                            finish();
                        }
                    }, 0);
                }
                break;
        }
    }

}
