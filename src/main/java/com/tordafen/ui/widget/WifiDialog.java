/*
 * Shows a Wi-Fi picker dialog that scans for networks, lists them on two tabs split by whether the
 * SSID contains "xxsmart", and connects to the chosen one through WifiAdmin. The constructor
 * starts a scan and registers two receivers. One receiver rebuilds the list from each scan result.
 * The other watches connection changes and, when the connected SSID changes, switches
 * SHSocketManager between a local server and the cloud and reconnects. The views exist only after
 * onCreate; mAlertType picks whether the list panel or the password panel is visible. Closing
 * through cancel or dismissWithAnimation plays the out-animation, and its end unregisters both
 * receivers before the window closes.
 */
package com.tordafen.ui.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordafen.R;
import com.tordafen.shservice.manager.SHSocketManager;
import com.tordafen.ui.adapter.HomeWifiAdapter;
import com.tordafen.ui.widget.versionDialog.OptAnimationLoader;
import com.tordafen.utils.RecycleViewDivider;
import com.tordafen.utils.SPUtil;
import com.tordafen.utils.WifiAdmin;
import com.tordafen.utils.WifiCipherType;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WifiDialog extends Dialog {

    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private boolean mCloseFromCancel;

    // Public Constants
    public static final int LIST_TYPE = 0;
    /**
     * Values for mAlertType: LIST_TYPE shows liList and PASSWORD_TYPE shows liPass.
     */
    public static final int PASSWORD_TYPE = LIST_TYPE + 1;

    private Context mContext;
    private RecyclerView recycleView;
    private ProgressBar progress;
    private TextView recycleTip;
    private TextView passwordTip;
    private EditText editText;
    private Button btnSubmit;
    private AutoLinearLayout liList;
    private AutoLinearLayout liPass;
    private HomeWifiAdapter homeWifiAdapter;
    private WifiAdmin wifiAdmin;
    private TabLayout tab_layout;
    /**
     * True while the local tab is selected. frushRecycle then keeps only SSIDs containing
     * "xxsmart"; when false, it keeps only the others.
     */
    private boolean isLocal = false;
    /**
     * Latest scan results, kept so that tab switches and type changes can rebuild the list without
     * a new scan. It stays null until the first scan broadcast arrives.
     */
    private List<ScanResult> results;

    private int mAlertType;

    public WifiDialog(Context context) {
        this(context, LIST_TYPE);
    }

    public WifiDialog(Context context, int mAlertType) {
        super(context, R.style.VersionDialog);
        this.mContext = context;
        wifiAdmin = WifiAdmin.getInst();
        // scan runs here before onCreate, so its null checks on views matter. Both receivers are
        // registered on mContext and are unregistered in the out-animation's end callback.
        scan();
        mContext.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(wifiState, mIntentFilter);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.mAlertType = mAlertType;
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_out);

        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unregisters both receivers before closing, pairing with their
                        // registration in the constructor.
                        mContext.unregisterReceiver(wifiReceiver);
                        mContext.unregisterReceiver(wifiState);
                        if (mCloseFromCancel) {
                            WifiDialog.super.cancel();
                        } else {
                            WifiDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    public void show() {
        // Each show starts with the cloud filter.
        isLocal = false;
        super.show();
    }

    /**
     * SSID of the last connected network seen by wifiState. Null means the next connection is only
     * recorded, with no server switch.
     */
    private String cacheSSID;

    BroadcastReceiver wifiState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo mNetworkInfo = (NetworkInfo) parcelableExtra;
                mNetworkInfo.getState();
                // Only a fully CONNECTED detailed state counts; intermediate states are ignored.
                if (null != mNetworkInfo && mNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    Log.e("WifiDialog", "before cacheSSID:" + cacheSSID);
                    // The SSID comes from the network info's extra info, falling back to WifiAdmin
                    // when that is empty.
                    String ssid = mNetworkInfo.getExtraInfo();
                    if (TextUtils.isEmpty(ssid)) {
                        ssid = wifiAdmin.getSSID();
                    }
                    // A switch happens only when an earlier SSID was recorded and the new one
                    // differs. For example, a cached HomeNet followed by a connection to
                    // xxsmart_01 selects the local server, and the reverse selects the cloud.
                    if (!TextUtils.isEmpty(cacheSSID) && !cacheSSID.equals(ssid)) {
                        if (ssid.indexOf("xxsmart") != -1) {
                            Log.e("WifiDialog", "changeLocal");
                            // Local mode: stores true under is_last_local_login, points the socket
                            // manager at a fixed local address on port 9000, and reconnects.
                            SPUtil.put(getContext(), "is_last_local_login", true, "msg_server_conn_config");
                            SHSocketManager.instance().setConnLocalServer(true);
                            SHSocketManager.instance().setPriorIP("10.168.168.1");
                            SHSocketManager.instance().setPort(9000);
                            SHSocketManager.instance().manualReconnectMsgServer();
                        } else {
                            Log.e("WifiDialog", "changeCloud");
                            // Cloud mode: stores false, clears the preferred IP, sets the port to
                            // 0, and reconnects.
                            SPUtil.put(getContext(), "is_last_local_login", false, "msg_server_conn_config");
                            SHSocketManager.instance().setConnLocalServer(false);
                            SHSocketManager.instance().setPriorIP("");
                            SHSocketManager.instance().setPort(0);
                            SHSocketManager.instance().manualReconnectMsgServer();
                        }
                    }
                    cacheSSID = ssid;
                    Log.e("WifiDialog", "after cacheSSID:" + cacheSSID);

                }
            }
        }

    };

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (wifiAdmin != null) {
                // Each scan-results broadcast replaces results with WifiAdmin's scan results and
                // rebuilds the list.
                results = wifiAdmin.getScanResults();
                frushRecycle(results);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        recycleView = (RecyclerView) mDialogView.findViewById(R.id.dialog_wifi_list_recycle);
        progress = (ProgressBar) mDialogView.findViewById(R.id.dialog_wifi_list_progress);
        recycleTip = (TextView) mDialogView.findViewById(R.id.dialog_wifi_list_tip);
        passwordTip = (TextView) mDialogView.findViewById(R.id.dialog_wifi_password_edit_tip);
        editText = (EditText) mDialogView.findViewById(R.id.dialog_wifi_password_edit);
        btnSubmit = (Button) mDialogView.findViewById(R.id.dialog_wifi_password_submit);
        liList = (AutoLinearLayout) mDialogView.findViewById(R.id.dialog_state_list);
        liPass = (AutoLinearLayout) mDialogView.findViewById(R.id.dialog_state_password);
        // Hides both panels; changeAlertType below then shows only the one that matches
        // mAlertType.
        restore();

        tab_layout = (TabLayout) mDialogView.findViewById(R.id.tab_layout);
        tab_layout.addTab(tab_layout.newTab().setText(getContext().getString(R.string.home_wifi_header_state_cloud)).setTag(1));
        tab_layout.addTab(tab_layout.newTab().setText(getContext().getString(R.string.home_wifi_header_state_local)).setTag(2));
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tags 1 and 2 given in addTab pick the filter. The cast assumes every tab tag
                // is an Integer.
                if ((int) tab.getTag() == 1) {
                    isLocal = false;
                } else if ((int) tab.getTag() == 2) {
                    isLocal = true;
                }
                frushRecycle(results);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        isLocal = false;

        /**********RecyclerView配置************/
        //布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        homeWifiAdapter = new HomeWifiAdapter();

        recycleView.setLayoutManager(layoutManager);

        recycleView.setAdapter(homeWifiAdapter);
        //添加分割线
        recycleView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, R.color.colorTextNormal));
        //点击事件
        passwordTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeList();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connects as WPA, using passwordTip's text as the network name and the typed text
                // as the password. On success it returns to the list panel.
                if (wifiAdmin.connect(passwordTip.getText().toString(), editText.getText().toString(), WifiCipherType.WIFICIPHER_WPA)) {
                    changeList();
                }
            }
        });
        homeWifiAdapter.setOnItemClick(new HomeWifiAdapter.OnItemClickLinstener() {
            @Override
            public void onClick(HomeWifiAdapter.WifiBean positionBean) {
                // A network that is already configured is first tried with an empty password. If
                // that connect reports success, nothing more happens.
                WifiConfiguration wifiConfiguration = wifiAdmin.isExsits(positionBean.getName());
                //点击的之前已连接的Wifi
                if (wifiConfiguration != null) {
                    if (wifiAdmin.connect(positionBean.getName(), "", WifiCipherType.WIFICIPHER_WPA)) {
                        return;
                    }
                }
                // Secured networks open the system Wi-Fi picker, with extras asking for a button
                // bar labelled finish and back. Open networks connect directly and return to the
                // list.
                if (positionBean.isNeedPass()) {
                    Intent intent = new Intent();
                    intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    intent.putExtra("extra_prefs_show_button_bar", true);
                    intent.putExtra("extra_prefs_set_next_text", mContext.getString(R.string.general_finish));
                    intent.putExtra("extra_prefs_set_back_text", mContext.getString(R.string.general_back));
                    intent.putExtra("wifi_enable_next_on_connect", true);
                    mContext.startActivity(intent);
                } else {
                    wifiAdmin.connect(positionBean.getName(), "", WifiCipherType.WIFICIPHER_NOPASS);
                    changeList();
                }
            }
        });
        // fromCreate is true because restore has already hidden both panels above.
        changeAlertType(mAlertType, true);
    }

    private void restore() {
        liList.setVisibility(View.GONE);
        liPass.setVisibility(View.GONE);
    }

    private void playAnimation() {
        switch (mAlertType) {
            case LIST_TYPE:
                break;
            case PASSWORD_TYPE:
                break;
        }
    }

    /**
     * Stores the type even before onCreate, so that onCreate can apply it. Once the views exist,
     * it shows the matching panel and refreshes the list from the cached results.
     */
    private void changeAlertType(int alertType, boolean fromCreate) {
        mAlertType = alertType;
        if (mDialogView == null) {
            return;
        }
        if (!fromCreate) {
            restore();
        }
        switch (mAlertType) {
            case LIST_TYPE:
                liList.setVisibility(View.VISIBLE);
                break;
            case PASSWORD_TYPE:
                liPass.setVisibility(View.VISIBLE);
                break;
        }
        if (!fromCreate) {
            playAnimation();
        }
        frushRecycle(results);
    }

    public int getAlerType() {
        return mAlertType;
    }

    public void changeAlertType(int alertType) {
        changeAlertType(alertType, false);
    }

    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }

    /**
     * Returns to the list panel. Clearing cacheSSID means the next connection is only recorded,
     * without a server switch.
     */
    public void changeList() {
        changeAlertType(LIST_TYPE);
        passwordTip.setText("");
        cacheSSID = null;
    }


    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * Empties any current results and the list, then asks WifiAdmin to enable Wi-Fi and scan. The
     * progress bar stays visible until frushRecycle handles the next results. The view null checks
     * cover the call from the constructor, which runs before onCreate.
     */
    public void scan() {
        if (results != null) {
            results.clear();
            frushRecycle(results);
        }
        wifiAdmin.openWifi();
        wifiAdmin.startScan();
        if (null != progress) {
            progress.setVisibility(View.VISIBLE);
        }
        if (null != recycleTip) {
            recycleTip.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the adapter list from the given scan results; null results leave every view
     * unchanged. It uses progress, recycleTip and the adapter, which are set in onCreate.
     */
    private void frushRecycle(List<ScanResult> results) {
        if (results != null) {
            progress.setVisibility(View.GONE);
            List<HomeWifiAdapter.WifiBean> list = new ArrayList<>();
            String ssid = wifiAdmin.getSSID();
            for (ScanResult scanResult : results) {
                // Counts '[' in the capabilities string, and more than one bracket group marks the
                // network as needing a password. For example, "[WPA2-PSK-CCMP][ESS]" gives 2 and
                // is secured, while "[ESS]" gives 1 and is open.
                int r = 0;
                char[] cs = scanResult.capabilities.toCharArray();
                for (char c : cs) {
                    if (c == '[') {
                        r++;
                    }
                }
                // Marks the row whose SSID equals the currently connected SSID reported by
                // WifiAdmin.
                boolean hasConnect = scanResult.SSID.equals(ssid);
                if (isLocal) {
                    if (scanResult.SSID.indexOf("xxsmart") != -1) {
                        list.add(new HomeWifiAdapter.WifiBean(scanResult.SSID, hasConnect, r > 1));
                    }
                } else {
                    if (scanResult.SSID.indexOf("xxsmart") == -1) {
                        list.add(new HomeWifiAdapter.WifiBean(scanResult.SSID, hasConnect, r > 1));
                    }
                }
            }
            homeWifiAdapter.setList(list);
            // The tip shows when no network passes the current tab's filter.
            if (list.size() <= 0) {
                recycleTip.setVisibility(View.VISIBLE);
            } else {
                recycleTip.setVisibility(View.GONE);
            }
        }
    }

}
