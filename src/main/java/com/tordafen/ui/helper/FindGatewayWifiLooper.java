/*
 * Repeatedly asks for Wi-Fi scans until a network whose SSID matches a target appears, then tries
 * to join it and reports the outcome through a listener. start stores the target and listener,
 * sets isStart, registers a scan-results receiver and requests the first scan. Each scan-results
 * broadcast either finds the target or schedules another scan 5 seconds later on the main-thread
 * handler. On a match, connect is called once: success waits 5 seconds and then checks the link,
 * failure reports an error at once, and both paths end in stop. The isStart flag is shared by
 * start, stop, the retry runnable and the receiver, so scan results that arrive after it is
 * cleared are ignored.
 */
package com.tordafen.ui.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.tordafen.utils.WifiAdmin;
import com.tordafen.utils.WifiCipherType;

import java.util.List;

public class FindGatewayWifiLooper {
    private Context mContext;
    private String mTargetSsid;
    private String mTargetPwd;
    private WifiCheckListener mWifiCheckListener;
    private WifiAdmin mWifiAdmin;
    /**
     * Bound to the main looper, so the scan retry and the delayed connection check both run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by stop, and also right after a successful connect call, so scan broadcasts that
     * come in during the 5 second connection check are ignored.
     */
    private boolean isStart;
    private FindGwWiFiReceiver mReceiver;

    public FindGatewayWifiLooper(Context mContext, WifiAdmin wifiAdmin) {
        this.mContext = mContext;
        this.mWifiAdmin = wifiAdmin;
    }

    /***
     * 反复扫描，若检测到有目标网关，则通过回调来通知结果
     * @param targetSsid
     * @param targetPassword
     * @param listener
     */
    public void start(final String targetSsid, final String targetPassword, final WifiCheckListener listener) {
        this.mTargetSsid = targetSsid;
        this.mTargetPwd = targetPassword;
        this.mWifiCheckListener = listener;
        isStart = true;
        // The receiver is registered before the first scan is requested, so the results of that
        // scan are delivered to it.
        registerBroadcast();
        checkWifiList();
    }

    public void stop() {
        if (mHandler != null) {
            // Passing null removes every pending post, both the scan retry task and a pending
            // connection check.
            mHandler.removeCallbacksAndMessages(null);
        }
        isStart = false;
        if(mReceiver != null) {
            // mReceiver is nulled after unregistering, so a second stop call skips this block
            // instead of unregistering twice.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            checkWifiList();
        }
    };

    /**
     * Only requests a scan; the results come back through the SCAN_RESULTS_AVAILABLE_ACTION
     * broadcast handled by FindGwWiFiReceiver.
     */
    private void checkWifiList() {
        if(isStart) {
            mWifiAdmin.startScan();
        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // An existing receiver instance is reused rather than replaced.
        if(mReceiver == null) mReceiver = new FindGwWiFiReceiver();
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    class FindGwWiFiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                if(isStart) {
                    List<ScanResult> scanResultList = mWifiAdmin.getScanResults();
                    if (scanResultList != null) {
                        for (ScanResult scanResult : scanResultList) {
                            String scanSSId = scanResult.SSID;
                            // Reported SSIDs can carry surrounding quotes, so "\"Home \"" becomes
                            // Home before the comparison with mTargetSsid.
                            scanSSId = scanSSId.replaceAll("\"", "");
                            scanSSId = scanSSId.trim();
                            if (mTargetSsid.equals(scanSSId)) {
                                // The cipher type is fixed to WPA for every target network.
                                final boolean doSuccess = mWifiAdmin.connect(mTargetSsid, mTargetPwd, WifiCipherType.WIFICIPHER_WPA);
                                if (doSuccess) {
                                    isStart = false;
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs 5000 ms after a successful connect call; either
                                            // result ends with stop, which unregisters the
                                            // receiver.
                                            boolean connected = mWifiAdmin.isConnected(mTargetSsid);
                                            if (connected) {
                                                if (mWifiCheckListener != null) {
                                                    mWifiCheckListener.onTargetWifiConnected();
                                                }
                                                stop();
                                            } else {
                                                if (mWifiCheckListener != null) {
                                                    mWifiCheckListener.onTargetConnectError();
                                                }
                                                stop();
                                            }
                                        }
                                    }, 5000);
                                }else {
                                    if (mWifiCheckListener != null) {
                                        mWifiCheckListener.onTargetConnectError();
                                    }
                                    stop();
                                }
                                // Leaves on the first matching SSID, so the retry below is not
                                // scheduled and later entries are not checked.
                                return;
                            }
                        }
                        // Reached only when no SSID matched; a null result list schedules no
                        // retry, so scanning then waits for the next broadcast.
                        mHandler.postDelayed(task, 5000);
                    }
                }
            }
        }
    }

    public interface WifiCheckListener {
        void onTargetWifiConnected();
        void onTargetConnectError();
    }
}
