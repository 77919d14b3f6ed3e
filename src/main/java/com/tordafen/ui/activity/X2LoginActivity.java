/*
 * Runs the login screen: it connects to the background service, restores the stored account from
 * the login preferences and, when auto-login is enabled, logs in with the stored password after a
 * short delay. Manual login, an upgrade dialog driven by Beta callbacks, and a hidden three-tap
 * menu for choosing a local or cloud message server are handled here. A Wi-Fi receiver switches
 * between local and cloud mode by the connected SSID. Login, socket, user and hotel events arrive
 * on the main thread; a successful login requests the room list, whose reply decides whether the
 * home screen or the environment chooser opens. The isLastLocalLogin flag is mirrored in a
 * preference, a field and SHSocketManager and must be changed in all three together.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.BetaReceiver;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.sp.LoginSp;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.SocketEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSocketManager;
import com.tordafen.shservice.service.SHService;
import com.tordafen.shservice.support.SHServiceConnector;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.ui.widget.versionDialog.VersionDialog;
import com.tordafen.utils.CommonUtil;
import com.tordafen.utils.FormatCheckUtils;
import com.tordafen.utils.Logger;
import com.tordafen.utils.NetworkUtil;
import com.tordafen.utils.SHUIHelper;
import com.tordafen.utils.SPUtil;
import com.tordafen.utils.WifiAdmin;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity whose resources are all acquired in init and initData and released in onDestroy: the
 * Wi-Fi receiver, the service connection, the version callback and the download listener.
 */
public class X2LoginActivity extends BaseActivity {


    /**
     * Stays null until onSHServiceConnected runs; attemptLogin and the delayed auto-login both
     * check it before calling the login manager.
     */
    private SHService imService;
    /**
     * Connector whose connected callback restores the saved identity; connect is called in
     * initData and disconnect in onDestroy.
     */
    private SHServiceConnector shServiceConnector = new SHServiceConnector() {
        @Override
        public void onServiceDisconnected() {

        }

        @Override
        public void onSHServiceConnected() {
            logger.d("login#onSHServiceConnected");
            imService = shServiceConnector.getIMService();
            try {
                if (imService != null) {

                    SHLoginManager loginManager = imService.getLoginManager();
                    // Keeps loginSp in the field as well, so onNewVersion can read the stored
                    // identity later.
                    loginSp = imService.getLoginSp();//登录sp来获取账号密码
                    logger.d("loginManager:" + loginManager + "     loginSp::"
                            + loginSp);
                    if (loginManager != null && loginSp != null) {
                        LoginSp.SpLoginIdentity loginIdentity = loginSp.getLoginIdentity();
                        if (loginIdentity != null) {
                            // The saved user name is shown whenever an identity exists, but the
                            // saved password is filled in and used only when the auto-login
                            // preference is on.
                            mEtUserName.setText(loginIdentity.getLoginName());
                            if (!TextUtils.isEmpty(loginIdentity.getPwd())) {
                                if (autoLogin) {
                                    mEtPassword.setText(loginIdentity.getPwd());
                                    moveCursorToEnd(mEtPassword);
                                    handleGotLoginIdentity(loginIdentity);
                                }else {
                                    mEtPassword.setText("");
                                }
                                // Returning here skips handleNoLoginIdentity, so the progress HUD
                                // is left to the login flow. An identity with an empty password
                                // falls through to handleNoLoginIdentity instead.
                                return;
                            }
                        }
                    }
                }
                // Reached when the service, login manager, preferences or identity is missing, or
                // when the stored password is empty.
                handleNoLoginIdentity();

            } catch (Exception e) {
                logger.w("loadIdentity failed");
                handleNoLoginIdentity();
            }

        }
    };
    private TextView mTvVersionName;
    /**
     * Set to false when an upgrade is offered and back to true when none is.
     */
    private boolean versionLogin = true;
    private VersionDialog versionDialog;

    /**
     * Does nothing in debug builds. When an upgrade exists, it builds and shows the version dialog
     * with each button wired to Beta download control. The download, re-download and install
     * buttons all call startDownload.
     */
    public void onNewVersion(boolean isHas, UpgradeInfo upgradeInfo) {

        if (!isDebug()) {
            if (isHas) {
                versionLogin = false;
                // Assigns the dialog field, which downloadListener then updates with progress,
                // completion and error states.
                versionDialog = new VersionDialog(this, 0)
                        .setVersionEntity(upgradeInfo)
                        .setOnClickListener(new VersionDialog.VersionButtonListener() {
                            @Override
                            public void onCancelClick() {
                                Beta.cancelDownload();
                            }

                            @Override
                            public void onDownloadClick() {
                                Beta.startDownload();
                            }

                            @Override
                            public void onReDownloadClick() {
                                Beta.startDownload();
                            }

                            @Override
                            public void onInstallClick() {
                                //安装apk
                                Beta.startDownload();
                            }
                        });
                versionDialog.show();
            }else {
                versionLogin =true;
                if(loginSp != null) {
                        LoginSp.SpLoginIdentity loginIdentity = loginSp.getLoginIdentity();
                        if(loginIdentity != null) {
                            if(versionLogin && autoLogin && TextUtils.isEmpty(loginIdentity.getPwd())) {
                            }
                        }
                }
            }
        }
    }
    /**
     * Turns a Beta upgrade callback into onNewVersion: a non-null strategy means an upgrade is
     * available and null means none. It is bound in initData and unbound in onDestroy.
     */
    X2App.NewVersionListener versionCallback = new X2App.NewVersionListener() {
        @Override
        public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
            if (strategy != null) {
                onNewVersion(true, strategy);
            } else {
                onNewVersion(false, strategy);
            }

        }
    };

    /**
     * Reflects Beta download progress in the version dialog: progress is pushed only when the task
     * status equals 2, completion switches the dialog to install and shows a toast, and failure
     * switches it to the error state.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onReceive(DownloadTask downloadTask) {
            if (downloadTask.getStatus() == 2) {
                versionDialog.changeDownload();
                // Passes saved and total lengths so the dialog can compute its own progress, for
                // example 512 of 2048 bytes.
                versionDialog.updateProgress(downloadTask.getSavedLength(), downloadTask.getTotalLength());
            }
        }

        @Override
        public void onCompleted(DownloadTask downloadTask) {
            MyToast.show(X2LoginActivity.this, getString(R.string.dialog_downloaded));
            versionDialog.changeInstall();
        }

        @Override
        public void onFailed(DownloadTask downloadTask, int code, String extMsg) {
            versionDialog.changeError();
        }
    };


    /**
     * Starts the auto-login 500 ms later on the main handler. It shows a failure toast if the
     * service or login manager is gone by then. It skips the login when the HUD is already
     * showing, so it cannot overlap a manual login already in progress.
     */
    public void handleGotLoginIdentity(final LoginSp.SpLoginIdentity loginIdentity) {
        logger.i("login#handleGotLoginIdentity");
        X2App.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                logger.d("login#start auto login");
                if (imService == null || imService.getLoginManager() == null) {
                    MyToast.showLong(X2LoginActivity.this, R.string.login_failed);
                    return;
                }
                if (!X2ProgressHUD.isShowing()) {
                    X2ProgressHUD.showProgress(getString(R.string.general_logging));
                    // Connect type 1 makes the later CONNECT_MSG_SERVER_SUCCESS event trigger
                    // reqLoginMsgServer in the socket handler.
                    X2App.setConnectServerType(1);
                    imService.getLoginManager().login(loginIdentity);
                }
            }
        }, 500);
    }

    /**
     * Only hides the progress HUD, after a one-second delay; the form stays as the connector left
     * it.
     */
    private void handleNoLoginIdentity() {
        logger.i("login#handleNoLoginIdentity");
        X2App.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                X2ProgressHUD.dismiss();
            }
        }, 1000);
    }

    private Logger logger = Logger.getLogger(X2LoginActivity.class);
    /**
     * Clear icons next to the two fields; the text watchers set up in setListener show them only
     * while their field has text.
     */
    private ImageView LoginUserClean, LoginPwdClean;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private InputMethodManager intputManager;

    /**
     * Read once from the if_auto_login preference in initAutoLogin; checking the box updates only
     * the preference, not this field.
     */
    private boolean autoLogin; //是否自动登录
    private CheckBox mCbAutoLogin;
    /**
     * Whether the message server is the local one; it mirrors the is_last_local_login preference
     * and the SHSocketManager setting.
     */
    private boolean isLastLocalLogin;
    private int mLocalPort;
    private String mLocalIp;
    /**
     * Shows the current network; its text is also checked by the local-server option of the logo
     * dialog.
     */
    private TextView mTvWifiTip;


    private LoginSp loginSp;
    /**
     * Becomes true on the first login success and is never reset here; after that, later login
     * failures and socket failures are ignored.
     */
    private boolean loginSuccess;
    private UserInfo userInfo;
    /**
     * Room id saved on the user at login time; zero is treated as no cached room when the room
     * list arrives.
     */
    private long lastInroomId;

    /**
     * Opens the login screen and finishes the caller. The cast means ctx must be an Activity.
     */
    public static void startActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, X2LoginActivity.class);
        ctx.startActivity(intent);
        ((Activity) ctx).finish();
    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_x2_login;
    }

    /**
     * Order matters here. Server config is loaded first, initView finds the widgets, and only then
     * does initData connect the service, whose callback writes into those widgets. The receiver
     * registered here is unregistered in onDestroy.
     */
    @Override
    protected void init() {
        intputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initMsgServerConfig();
        initView();
        initData();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(wifiState, filter);
    }

    /**
     * Loads the saved local-server choice, IP and port from the msg_server_conn_config
     * preferences, falling back to the built-in defaults, and applies them to SHSocketManager. IP
     * and port are pushed only in local mode.
     */
    private void initMsgServerConfig() {
        isLastLocalLogin = (boolean) SPUtil.get(this, "is_last_local_login", false, "msg_server_conn_config");
        mLocalIp = (String) SPUtil.get(this, "local_server_ip", "10.168.168.1", "msg_server_conn_config");
        mLocalPort = (int) SPUtil.get(this, "local_server_port", 9000, "msg_server_conn_config");

        SHSocketManager.instance().setConnLocalServer(isLastLocalLogin);
        if (isLastLocalLogin) {
            SHSocketManager.instance().setPriorIP(mLocalIp);
            SHSocketManager.instance().setPort(mLocalPort);
        }

        //默认登入地址
        String savedBaseUrl = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
        // Seeds the cloud login server with the default URL only when none is stored, so a choice
        // made in the server dialog survives restarts.
        if (TextUtils.isEmpty(savedBaseUrl)) {
            SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, "https://login.cloud.example");
        }

    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.general_login);
        ((AutoLinearLayout) findViewById(R.id.toolbar_login)).setBackgroundColor(Color.TRANSPARENT); // 标题栏透明
        findViewById(R.id.tv_general_title_left).setVisibility(View.GONE); // 左上角返回隐藏
        mTvVersionName = (TextView) findViewById(R.id.verName);
        mEtUserName = (EditText) findViewById(R.id.et_login_username);
        mEtPassword = (EditText) findViewById(R.id.et_login_pwd);
        LoginUserClean = (ImageView) findViewById(R.id.login_user_clean);
        LoginPwdClean = (ImageView) findViewById(R.id.login_pwd_clean);
        mCbAutoLogin = (CheckBox) findViewById(R.id.cb_auto_login);
        mTvWifiTip = (TextView) findViewById(R.id.tv_login_wifi_tip);
        // Must come after the checkbox is found, since it sets the checkbox state.
        initAutoLogin();

        // Attached after initAutoLogin, so the initial setChecked does not trigger the listener
        // and rewrite the preference.
        setListener();
    }

    private void initData() {
        shServiceConnector.connect(this);
        // Builds the label from the version name and build mode; for example, version name 1.2.3
        // in debug mode gives "V1.2.3-debug".
        mTvVersionName.setText("V" + CommonUtil.getAppVersionName(getApplicationContext()) + "-" + (getAPP().IsDebugMode() ? "debug" : "release"));
        getAPP().bindVersionCallbacks(versionCallback);
        Beta.registerDownloadListener(downloadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks Beta for an upgrade check on every resume; the result arrives through
        // versionCallback.
        Beta.checkUpgrade(false, true);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The Done key on the password field hides the keyboard and runs attemptLogin, returning true
     * to consume the action. Other editor actions return false so the default handling still runs.
     */
    private void setListener() {
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (intputManager.isActive()) {
                        intputManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                    attemptLogin();
                    return true;
                } else {
                    return false;
                }
            }

        });
        mCbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Persists only the preference; the autoLogin field keeps the value read at
                // startup until initAutoLogin runs again.
                SPUtil.put(X2LoginActivity.this, "if_auto_login", isChecked, "if_auto_login_config");
            }
        });
        mEtUserName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    LoginUserClean.setVisibility(View.VISIBLE);
                } else {
                    LoginUserClean.setVisibility(View.GONE);
                }
            }
        });
        mEtPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    LoginPwdClean.setVisibility(View.VISIBLE);
                } else {
                    LoginPwdClean.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Tap counter and window start for the three-tap gesture on the logo.
     */
    private int count;
    private long lastClickLogo = 0;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login_logo:
                // All counted taps must fall within one second of the first tap, because
                // lastClickLogo is updated only when a new window starts. For taps at 0, 400 and
                // 800 ms, count goes 1, 2, 3 and the dialog opens. A second tap at 1200 ms would
                // start a new window with count 1.
                if (System.currentTimeMillis() - lastClickLogo < 1000) {
                    count++;
                } else {
                    lastClickLogo = System.currentTimeMillis();
                    count = 1;
                }
                if (count >= 3) {
                    // Resets the count so the next tap starts a fresh sequence once the dialog
                    // opens.
                    count = 0;
                    new AlertEditDialog(this)
                            .builder()
                            .setTitle(getString(R.string.msg_server_config_title))
                            .setOnPositiveClickListener(getString(R.string.general_local_server), new AlertEditDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositiveClick(View v, DialogInterface dialog, EditText etContent, EditText additionContent) {
                                    // The local option works only while the Wi-Fi tip starts with
                                    // the Wi-Fi header, which the receiver sets only for a
                                    // connected Wi-Fi network.
                                    if (mTvWifiTip.getText().toString().startsWith(getString(R.string.home_wifi_header_WIFI))) {
                                        X2LocalChoiceActivity.startActivity(X2LoginActivity.this);
                                    } else {
                                        MyToast.show(X2LoginActivity.this, getString(R.string.gateway_setup_no_wifi));
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.general_net_server), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (intputManager.isActive()) {
                                        intputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                                    }
                                    // Choosing the network server clears local mode in all three
                                    // places, the preference, the field and the socket manager,
                                    // before asking which cloud login server to store.
                                    SPUtil.put(X2LoginActivity.this, "is_last_local_login", false, "msg_server_conn_config");
                                    isLastLocalLogin = false;
                                    SHSocketManager.instance().setConnLocalServer(false);

                                    new AlertEditDialog(X2LoginActivity.this).builder()
                                            .setMsg(getString(R.string.login_choose_cloud_server))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.login_ali_cloud_server), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Each button of this second dialog only stores a
                                                    // login server URL; the socket manager is not
                                                    // touched here.
                                                    SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, "https://login.cloud.example");
                                                }
                                            }).setNegativeButton(getString(R.string.login_king_cloud_server), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, "https://203.0.113.10");
                                        }
                                    }).show();
                                }
                            })
                            .show();
                }
                break;
            case R.id.login_user_clean:
                mEtUserName.setText("");
                break;

            case R.id.login_pwd_clean:
                mEtPassword.setText("");
                break;

            case R.id.tv_login_btn:
                // Hides the keyboard before the login attempt so the HUD and any toast are not
                // covered.
                intputManager.hideSoftInputFromWindow(mEtPassword.getWindowToken(), 0);
                attemptLogin();
                break;
            case R.id.tv_login_visitor:
                // Visitor mode opens the environment chooser with true and closes this screen.
                ChooseEnvironmentActivity.startActivity(X2LoginActivity.this, true);
                finish();
                break;
            case R.id.tv_login_forget_psd:
                X2GetVerifyCodeActivity.startActivity(this);
                break;
            case R.id.tv_login_register:
                X2RegisterActivity.startActivity(this);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 400 carries the chosen IP and PORT extras, which are applied
        // as the local server.
        if (resultCode == RESULT_OK && requestCode == 400) {
            changeLocalChoice(data.getStringExtra("IP"), data.getStringExtra("PORT"));
        }
    }

    /**
     * Validates the fixed local IP and port in turn: non-empty IP, valid IP format, non-empty
     * port, then a numeric port other than "0". Only a pass writes the three preferences,
     * configures SHSocketManager and sets the field. Each failing check shows one toast and
     * changes nothing.
     */
    private void changeLocalLogin() {
        String localIp = "10.168.168.1";
        String localPort = "9000";
        logger.d("login address is changed:type[local] address[" + localIp + "] port[" + localPort + "]");
        if (TextUtils.isEmpty(localIp)) {
            MyToast.showLong(this, getString(R.string.general_server_url_cannot_be_null));
        } else if (!FormatCheckUtils.isIpValid(localIp)) {
            MyToast.showLong(this, getString(R.string.general_msg_server_ip_error));
        } else if (TextUtils.isEmpty(localPort)) {
            MyToast.showLong(this, getString(R.string.general_msg_server_port_required));
        } else if (FormatCheckUtils.isNumber(localPort) && !"0".equals(localPort)) {
            mLocalIp = localIp;
            mLocalPort = Integer.parseInt(localPort);
            SPUtil.put(this, "is_last_local_login", true, "msg_server_conn_config");
            SPUtil.put(this, "local_server_ip", mLocalIp, "msg_server_conn_config");
            SPUtil.put(this, "local_server_port", mLocalPort, "msg_server_conn_config");

            SHSocketManager.instance().setConnLocalServer(true);
            SHSocketManager.instance().setPriorIP(mLocalIp);
            SHSocketManager.instance().setPort(mLocalPort);

            isLastLocalLogin = true;
        } else {
            MyToast.showLong(this, getString(R.string.general_msg_server_port_error));
        }
    }

    private void changeLocalChoice(String localIp, String localPort) {
        logger.d("login address is changed:type[local] address[" + localIp + "] port[" + localPort + "]");
        // Empty or invalid input is replaced by a default instead of rejected. For example, IP
        // "abc" with port "0" becomes the default IP with port 9000.
        localIp = TextUtils.isEmpty(localIp) | !FormatCheckUtils.isIpValid(localIp) ? "10.168.168.1" : localIp;
        localPort = TextUtils.isEmpty(localPort) | !FormatCheckUtils.isNumber(localPort) | "0".equals(localPort) ? "9000" : localPort;
        mLocalIp = localIp;
        mLocalPort = Integer.parseInt(localPort);
        // Applies the choice exactly as changeLocalLogin does: preferences, socket manager, then
        // the field.
        SPUtil.put(this, "is_last_local_login", true, "msg_server_conn_config");
        SPUtil.put(this, "local_server_ip", mLocalIp, "msg_server_conn_config");
        SPUtil.put(this, "local_server_port", mLocalPort, "msg_server_conn_config");
        SHSocketManager.instance().setConnLocalServer(true);
        SHSocketManager.instance().setPriorIP(mLocalIp);
        SHSocketManager.instance().setPort(mLocalPort);
        isLastLocalLogin = true;
    }

    /**
     * Only makes sure a cloud login URL exists, writing the default if the stored one is empty.
     * Local mode and SHSocketManager are left as they are.
     */
    private void changeCloudLogin() {
        String url = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
        if (TextUtils.isEmpty(url)) {
            SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, "https://login.cloud.example");
            logger.d("login address is changed:type[cloud] address[https://login.cloud.example]");
        } else {
            logger.d("login address is changed:type[cloud] address[" + url + "]");
        }
    }

    /**
     * 登录之后，回来手动退出， 是否还是需要自动登录
     */
    private void initAutoLogin() {
        logger.i("login#initAutoLogin");
        autoLogin = (boolean) SPUtil.get(this, "if_auto_login", false, "if_auto_login_config");
        mCbAutoLogin.setChecked(autoLogin);

    }

    // 点击登陆按钮进行登陆，
    public void attemptLogin() {
        // Trims the user name and removes all inner spaces, so " a b " becomes "ab". The password
        // is only trimmed.
        String loginName = mEtUserName.getText().toString().trim().replaceAll(" ", "");
        String mPassword = mEtPassword.getText().toString().trim();

        if (TextUtils.isEmpty(loginName)) {
            MyToast.showLong(this, R.string.error_name_required);

        } else if (TextUtils.isEmpty(mPassword)) {
            MyToast.showLong(this, R.string.error_pwd_required);

        } else if (imService != null && !X2ProgressHUD.isShowing()) {
            X2ProgressHUD.showProgress(getString(R.string.general_logging));
            // Type 1 marks a login in progress, so a later message-server connection triggers
            // reqLoginMsgServer.
            X2App.setConnectServerType(1);
            imService.getLoginManager().login(loginName, mPassword);
        }
    }

    /**
     * The loginSuccess guard makes success handling run at most once and drops failures reported
     * after a success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case LOGIN_OK:
            case LOCAL_LOGIN_SUCCESS:
                if (!loginSuccess) {
                    // Type 2 is set before onLoginSuccess, so a later CONNECT_MSG_SERVER_SUCCESS
                    // does not request the message-server login again.
                    X2App.setConnectServerType(2);
                    onLoginSuccess();
                }
                break;
            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                if (!loginSuccess) {
                    onLoginFailure(event);
                }
                break;
        }
    }

    /**
     * As a sticky subscriber it also receives the last socket event posted before it subscribed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketEvent event) {
        switch (event) {
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:
                if (!loginSuccess) {
                    onSocketFailure(event);
                }
                break;
            case CONNECT_MSG_SERVER_SUCCESS:
                int connectServerType = X2App.getConnectServerType();
                // Only type 1, set by a login attempt, sends the message-server login; types 0 and
                // 2 ignore the connection.
                if (connectServerType == 1) {
                    SHLoginManager.instance().reqLoginMsgServer();
                }
                break;
        }
    }

    /**
     * Records the user's cached room before requesting the room list. The reply comes back as a
     * HotelEvent and is handled in onLocationMsgEvent, which reads userInfo and lastInroomId.
     */
    private void onLoginSuccess() {
        logger.i("login#onLoginSuccess");
        loginSuccess = true;
        userInfo = SHLoginManager.instance().getLoginInfo();
        lastInroomId = userInfo.getInRoomId();
        // 请求 normal 数据
        SHHotelManager.instance().reqGetLocationNormalList(userInfo.getUserId(), 0L, 0L);
        //推送服务启动
        startPushBackService();
    }

    private void startPushBackService() {
        // Starts the push service with the current local flag, so it matches the server that was
        // just logged in to.
        NetworkUtil.initServerPushService(this, isLastLocalLogin);
    }

    /**
     * Dismisses the HUD, shows the message mapped from the event and resets the connect type to 0,
     * so a later socket connection is not treated as a login.
     */
    private void onLoginFailure(LoginEvent event) {
        X2ProgressHUD.dismiss();
        logger.e("login#onLoginError -> errorCode:%s", event.name());
        String errorTip = getString(SHUIHelper.getLoginErrorTip(event));
        logger.d("login#errorTip:%s", errorTip);
        MyToast.showLong(this, errorTip);
        X2App.setConnectServerType(0);
    }

    /**
     * 切换IP地址、端口重试连接
     */
    private void onSocketFailure(SocketEvent event) {
        // A failure in local mode falls back to the cloud: it clears the preference, the field and
        // the socket manager's IP and port, then reconnects while the HUD stays up. A second
        // failure, now in cloud mode, takes the else branch and reports the error.
        if (isLastLocalLogin) {
            SPUtil.put(this, "is_last_local_login", false, "msg_server_conn_config");
            isLastLocalLogin = false;
            SHSocketManager.instance().setConnLocalServer(false);
            SHSocketManager.instance().setPriorIP("");
            SHSocketManager.instance().setPort(0);
            SHSocketManager.instance().manualReconnectMsgServer();
        } else {
            X2ProgressHUD.dismiss();
            logger.e("login#onLoginError -> errorCode:%s,", event.name());
            String errorTip = getString(SHUIHelper.getSocketErrorTip(event));
            logger.d("login#errorTip:%s", errorTip);
            MyToast.showLong(this, errorTip);
            X2App.setConnectServerType(0);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserMsgEvent(UserEvent event) {
        switch (event.getEvent()) {
            case REQ_USER_REGISTER_SUCCESS:
            case MODIFY_USER_PASSWORD_SUCCESS:
                // 注册账号或者修改密码成功，把返回的数据显示在UI
                final String userName = event.getUserName();
                final String pwd = event.getPwd();
                // Posted: the sticky event comes at registration, before init() has found the fields.
                X2App.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mEtUserName.setText(userName);
                        mEtPassword.setText(pwd);
                    }
                });
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationMsgEvent(HotelEvent event) {
        switch (event.getEvent()) {
            case GET_ROOM_NORMAL_LIST_ING:
                X2ProgressHUD.showProgress(getString(R.string.login_initing));
                break;
            case GET_ROOM_NORMAL_LIST_SUCCESS:
                X2ProgressHUD.showSuccess(getString(R.string.general_login_success));
                List<RoomEntity> roomEntities = event.getRoomEntities();
                // With no rooms at all, the environment chooser opens after one second and this
                // screen finishes.
                if (roomEntities.size() == 0) {
                    X2App.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChooseEnvironmentActivity.startActivity(X2LoginActivity.this, false);
                            finish();
                        }
                    }, 1000);
                } else {
                    boolean hasCacheRoomId = false;
                    // A non-zero cached id is looked for first; if it is absent, the first
                    // eligible room is picked. For example, cached id 12 with rooms [5, 12]
                    // matches directly, while rooms [5, 7] fall back to findFirstEnableLocation.
                    if (lastInroomId != 0) {
                        //存在缓存房间

                        for (int i = 0; i < roomEntities.size(); i++) {
                            RoomEntity roomEntity = roomEntities.get(i);
                            //存在上次缓存房间
                            if (roomEntity.getRoomId() == lastInroomId) {
                                hasCacheRoomId = true;
                                break;
                            }
                        }
                        if (!hasCacheRoomId) {
                            //没有找到缓存房间号
                            hasCacheRoomId = findFirstEnableLocation(roomEntities);
                        }
                    } else {
                        //找到第一个状态可用的房间号
                        hasCacheRoomId = findFirstEnableLocation(roomEntities);
                    }

                    // True means either the cached room is present or an eligible room was just
                    // stored; both cases open the home screen after one second.
                    if (hasCacheRoomId) {
                        X2App.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.startActivity(X2LoginActivity.this, false);

                            }
                        }, 1000);
                    } else {
                        X2App.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChooseEnvironmentActivity.startActivity(X2LoginActivity.this, false);
                                finish();
                            }
                        }, 1000);
                    }
                }
                break;

            case GET_ROOM_NORMAL_LIST_FAIL:
                // Even on failure the HUD is cleared and the home screen opens.
                X2ProgressHUD.dismiss();
                HomeActivity.startActivity(this, false);
                break;
        }
    }

    /**
     * 将光标移到最后
     */
    public void moveCursorToEnd(EditText edit) {
        edit.requestFocus(); // 首先要获得焦点
        Editable etable = edit.getText();
        Selection.setSelection(etable, edit.getText().length());
    }

    /**
     * Picks the first room the user administers or holds a guest role in. It saves that room id
     * under a per-user key, updates the shared login info and returns true. It needs userInfo from
     * onLoginSuccess. If no room qualifies, it returns false and nothing is written.
     */
    private boolean findFirstEnableLocation(List<RoomEntity> roomEntities) {
        boolean hasCacheRoomId = false;
        for (int i = 0; i < roomEntities.size(); i++) {
            RoomEntity roomEntity = roomEntities.get(i);
            if (roomEntity.getAdminId() == userInfo.getUserId() || roomEntity.getRoleType() == DBConstant.ROLE_TYPE_GUEST) {
                //具有权限才 可以进入房间
                SPUtil.put(X2LoginActivity.this, "inroom_id_for_user" + userInfo.getUserId(), roomEntity.getRoomId(), "inroom_id_config");
                userInfo.setInRoomId(roomEntity.getRoomId());
                SHLoginManager.instance().setLoginInfo(userInfo);
                hasCacheRoomId = true;
                break;
            }
        }
        return hasCacheRoomId;
    }

    /**
     * Releases everything acquired in init and initData: the download listener, the version
     * callback, the service connection and the Wi-Fi receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Beta.unregisterDownloadListener();
        getAPP().unbindVersionCallbacks(versionCallback);
        shServiceConnector.disconnect(this);
        unregisterReceiver(wifiState);
    }

    /**
     * Last connected SSID. The server mode is switched only when the new SSID differs from it or
     * none is cached, so reconnecting to the same network does not switch again.
     */
    private String cacheSSID;
    BroadcastReceiver wifiState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // The network info extra is read only for the network-state action.
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                if (networkInfo != null) {
                    if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        // Uses the SSID from the network info, falling back to WifiAdmin when that
                        // is empty.
                        String ssid = networkInfo.getExtraInfo();
                        if (TextUtils.isEmpty(ssid)) {
                            ssid = WifiAdmin.getInst().getSSID();
                        }
                        if (!TextUtils.isEmpty(cacheSSID)) {
                            if (!cacheSSID.equals(ssid)) {
                                // An SSID containing the fixed marker substring selects local
                                // mode; any other network selects cloud mode.
                                if (ssid.indexOf("xxsmart") != -1) {
                                    //本地网络
                                    changeLocalLogin();
                                } else {
                                    changeCloudLogin();
                                    //外网络
                                }
                            }

                        } else {
                            if (ssid.indexOf("xxsmart") != -1) {
                                //本地网络
                                changeLocalLogin();
                            } else {
                                //外网络
                                changeCloudLogin();
                            }
                        }
                        // Cached after the switch, so the comparison above only fires when the
                        // network changes.
                        cacheSSID = ssid;
                        if (cacheSSID != null) {
                            // Strips quotes from the SSID for display; the resulting Wi-Fi prefix
                            // is what the logo dialog checks.
                            mTvWifiTip.setText(getString(R.string.home_wifi_header_WIFI) + cacheSSID.replace("\"", ""));
                        }
                    } else {
                        // Any state other than CONNECTED clears the tip, which also disables the
                        // local-server option in the logo dialog.
                        mTvWifiTip.setText("");
                    }
                }

            } else if (BetaReceiver.CONNECTIVITY_CHANGE.equals(action)) {// 网络变化
                switch (NetworkUtil.getNetWorkType(X2LoginActivity.this)) {
                    case 0:
                        mTvWifiTip.setText(getString(R.string.home_wifi_header_CONNECT) + getString(R.string.home_wifi_header_NOT));
                        break;
                    case 2:
                        mTvWifiTip.setText(getString(R.string.home_wifi_header_CONNECT) + getString(R.string.home_wifi_header_NET));
                        break;
                }
            }
        }
    };
}
