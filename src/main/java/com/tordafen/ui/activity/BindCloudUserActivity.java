/*
 * Lets the user link the current session to a cloud account: typed credentials are checked and
 * sent with the current login id through the local server manager, and progress comes back as
 * GatewayEvent on the main thread. An "in progress" event shows a progress HUD. Request acceptance
 * arms an 8-second timeout. Success stores the returned credentials, reconnects the message server
 * and logs out once the success dialog closes. Failure shows an error. The shared timeout runnable
 * is cancelled on success, failure and destroy, so it only fires when no result arrives in time.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.sp.LoginSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.GatewayEvent;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.manager.SHLocalServerManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSocketManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.SPUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindCloudUserActivity extends BaseActivity {
    private TextView mTvHintBindCloudUser;
 
    private EditText mSettingEditCloudUser;
    private EditText mSettingEditCloudPassword;
    private InputMethodManager intputManager;
    private LoginSp loginSp;
    private boolean mIsLocalLogin;

    private String cloudUser;
    private String cloudPwd;
    private TextView mTvHintResult;
    private ImageView mImgBindUserClean;
    private ImageView mImgBindPasswordClean;

    /**
     * Runs on the main handler 8000 ms after the request is accepted unless a result cancels it
     * first; it shows a timeout toast and then a progress HUD with the GradientCancel mask.
     */
    private final Runnable mBindTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            MyToast.show(BindCloudUserActivity.this,getString(R.string.bind_cloud_timeout));
            X2ProgressHUD.showProgress(getString(R.string.general_running), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
        }
    };

    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, BindCloudUserActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutResID() {
        return R.layout.activity_bind_cloud_user;
    }

    @Override
    protected void init() {
        intputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_general_title_page_name);
        tvTitle.setText(R.string.setting_bind_cloud_user);

        mTvHintBindCloudUser = findViewById(R.id.hint_bind_cloud_user);
        mSettingEditCloudUser = findViewById(R.id.setting_edit_cloud_user);
        mSettingEditCloudPassword = findViewById(R.id.setting_edit_cloud_password);
        mImgBindUserClean = findViewById(R.id.bind_user_clean);
        mImgBindPasswordClean = findViewById(R.id.bind_password_clean);

        mTvHintResult = findViewById(R.id.tv_hint_result);
        setListener();

        // Reads the "is_last_local_login" flag from the "msg_server_conn_config" preferences,
        // defaulting to false. The hint names the current user only for a local login whose real
        // name is not "admin".
        mIsLocalLogin = (Boolean) SPUtil.get(this,"is_last_local_login",false,"msg_server_conn_config");
        if (mIsLocalLogin && !"admin".equals(SHLoginManager.instance().getLoginInfo().getUserRealName())){
            mTvHintBindCloudUser.setText(getString(R.string.user_relevance_cloud) + SHLoginManager.instance().getLoginInfo().getUserRealName());
        }

    }

    private void setListener() {

        mSettingEditCloudPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the Done action starts the bind and consumes the event with true; any other
                // action returns false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (intputManager.isActive()) {
                        intputManager.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    doBindCloudUser();

                    flag = true;
                }
                return flag;
            }
        });

        // Each clear icon is visible only while its field holds text, so the clear cases in
        // onClick, which empty a field, also hide that field's icon through this watcher.
        mSettingEditCloudUser.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgBindUserClean.setVisibility(View.VISIBLE);
                } else {
                    mImgBindUserClean.setVisibility(View.GONE);
                }
            }
        });
        mSettingEditCloudPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgBindPasswordClean.setVisibility(View.VISIBLE);
                } else {
                    mImgBindPasswordClean.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id: the clear icons empty their field, submit starts the bind and
     * the title's left item closes the screen.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bind_user_clean:
                mSettingEditCloudUser.setText("");
                break;
            case R.id.bind_password_clean:
                mSettingEditCloudPassword.setText("");
                break;
            case R.id.setting_bind_cloud_submit:
                doBindCloudUser();
                break;
            case R.id.tv_general_title_left:   //  返回
                finish();
                break;
            default:
                break;
        }
    }

    private void doBindCloudUser() {
        // checkUserInfo both validates and fills cloudUser and cloudPwd, which the request then
        // reads, so the check must run first.
        if (checkUserInfo()){
            SHLocalServerManager.instance().reqBindCloudUser(SHLoginManager.instance().getLoginId(),cloudUser,cloudPwd);
        }
    }


    private boolean checkUserInfo() {
        boolean flag = false;
        // Hides the soft keyboard before validating so the result hint is not covered.
        if (intputManager.isActive()) {
            intputManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        // Both values are trimmed, so input of only spaces counts as empty. The user name is
        // checked first, so when both are empty only the user-name alert is shown.
        cloudUser = mSettingEditCloudUser.getText().toString().trim();
        cloudPwd = mSettingEditCloudPassword.getText().toString().trim();
        if (TextUtils.isEmpty(cloudUser)) {
            mTvHintResult.setText(R.string.bind_cloud_alert_user);
        } else if(TextUtils.isEmpty(cloudPwd)){
            mTvHintResult.setText(R.string.bind_cloud_alert_password);
        }else {
            mTvHintResult.setText("");
            flag = true;
        }
        return flag;
    }

    /**
     * Replaces the login manager's stored user name and password with the ones returned by the
     * bind, so the reconnect that follows uses the cloud account.
     */
    private void updateConnectInfo(String userName, String password) {
        SHLoginManager.instance().setLoginUserName(userName);
        SHLoginManager.instance().setLoginPwd(password);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalServerMessage(GatewayEvent gatewayEvent)
    {
        switch (gatewayEvent.getEvent()){
            case BIND_CLOUD_USER_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_running), X2OverallHUD.SVProgressHUDMaskType.Gradient);
                break;
            case BIND_CLOUD_USER_REQ_SUCESS:
                // Removing before posting means repeated acceptance events restart the 8-second
                // window instead of stacking several pending timeouts.
                X2App.getMainHandler().removeCallbacks(mBindTimeoutRunnable);
                X2App.getMainHandler().postDelayed(mBindTimeoutRunnable,8000);
                break;
            case BIND_CLOUD_USER_SUCESS:
                X2App.getMainHandler().removeCallbacks(mBindTimeoutRunnable);
                String cloudUserName = gatewayEvent.getNewUserName();
                String cloudPassword = gatewayEvent.getNewPassword();
                updateConnectInfo(cloudUserName,cloudPassword);
                // Reconnect runs after updateConnectInfo so the message server connection picks up
                // the new credentials.
                SHSocketManager.instance().manualReconnectMsgServer();
                mTvHintBindCloudUser.setText(getString(R.string.user_relevance_cloud) + cloudUserName);
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.setting_gateway_cloud_success), X2OverallHUD.SVProgressHUDMaskType.Gradient,
                        new X2OverallHUD.OnDialogDismissListener(){
                            @Override
                            public void callFinish() {
                                // When the success dialog finishes, the current user is logged out
                                // with offline status if login info exists; otherwise the
                                // app-level logout runs with 0.
                                if (SHLoginManager.instance().getLoginInfo() != null) {
                                    SHLoginManager.instance().logOut(SHLoginManager.instance().getLoginInfo().getUserId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                                } else {
                                    ((X2App)getApplication()).onLogOut(0);
                                }
                            }
                        }, 0L);
                break;
            case BIND_CLOUD_USER_FAIL:
                X2App.getMainHandler().removeCallbacks(mBindTimeoutRunnable);
                X2ProgressHUD.showError(getString(R.string.setting_gateway_cloud_fail), X2OverallHUD.SVProgressHUDMaskType.Gradient);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending timeout so it cannot show a toast or HUD after this screen is gone.
        X2App.getMainHandler().removeCallbacks(mBindTimeoutRunnable);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMessage(LoginEvent event){
        // A LOGIN_OUT event, such as the one that may follow the logout after a successful bind,
        // hands off to the app-level logout.
        switch (event){
            case LOGIN_OUT:
                ((X2App)getApplication()).onLogOut(0);
                break;
            default:
                break;
        }
    }

}
