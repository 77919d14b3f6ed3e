/*
 * Wraps the system WifiManager for scanning, reading the current connection, joining networks and
 * toggling the hotspot. One shared instance, created lazily under a lock from the context X2App
 * supplies, holds the manager. connect finds a saved configuration by quoted SSID through
 * isExsits, then either enables it or replaces it with one built by createWifiInfo. The hotspot
 * methods reach WifiManager by reflection and turn any failure into null or false.
 */
package com.tordafen.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tordafen.app.X2App;

import java.lang.reflect.Method;
import java.util.List;

/**
 * WiFi 管理：扫描、连接、当前连接信息、手机热点
 */
public class WifiAdmin {

    private static Logger logger = Logger.getLogger(WifiAdmin.class);

    /**
     * The SSID the platform reports when no network name is known; getSSID turns it into an empty
     * string.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private static WifiAdmin inst;

    private WifiManager mWifiManager;

    public static synchronized WifiAdmin getInst() {
        if (inst == null) {
            inst = new WifiAdmin(X2App.getContext());
        }
        return inst;
    }

    private WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    /**
     * 当前连接的 WiFi 名称（去掉引号），没有连接时为空串
     */
    public String getSSID() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return "";
        }
        // The platform wraps readable SSIDs in double quotes, so "Home" becomes Home.
        String ssid = wifiInfo.getSSID().replace("\"", "");
        return UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }

    /**
     * 当前连接的是否为 ssid 这个 WiFi
     */
    public boolean isConnected(String ssid) {
        return !TextUtils.isEmpty(ssid) && ssid.equals(getSSID());
    }

    /**
     * 当前连接是否在 5G 频段
     */
    public boolean is5G() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return false;
        }
        int frequency = wifiInfo.getFrequency();
        // getFrequency is in MHz, and the open bounds accept 5 GHz channels such as 5180 while
        // rejecting 2.4 GHz ones such as 2437.
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * 已保存的该 WiFi 的配置，没有时返回 null
     */
    public WifiConfiguration isExsits(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            // Saved SSIDs carry quotes, just as createWifiInfo writes them, so the name is quoted
            // before comparing.
            if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }

    /**
     * 连接 WiFi。密码为空且已保存过该 WiFi 时直接用保存的配置连接，
     * 否则按加密方式新建配置（替换已保存的）后连接
     *
     * @return 配置被系统接受并开始连接时返回 true
     */
    public boolean connect(String ssid, String password, WifiCipherType type) {
        openWifi();
        WifiConfiguration tempConfig = isExsits(ssid);
        // A saved network with no new password is enabled as it is; with a password, or with
        // nothing saved, a fresh configuration is built.
        if (tempConfig != null && TextUtils.isEmpty(password)) {
            return mWifiManager.enableNetwork(tempConfig.networkId, true);
        }
        WifiConfiguration config = createWifiInfo(ssid, password, type);
        if (config == null) {
            logger.e("wifi#connect unsupported cipher type:%s", type);
            return false;
        }
        if (tempConfig != null) {
            // The saved entry is removed before the new one is added, so the new configuration
            // takes its place.
            mWifiManager.removeNetwork(tempConfig.networkId);
        }
        int netId = mWifiManager.addNetwork(config);
        if (netId == -1) {
            logger.e("wifi#connect addNetwork failed, ssid:%s", ssid);
            return false;
        }
        // Passing true disables the other saved networks so that the system tries this one.
        return mWifiManager.enableNetwork(netId, true);
    }

    private WifiConfiguration createWifiInfo(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // SSID and passwords are wrapped in quotes, which the platform reads as ASCII text rather
        // than hex.
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                // Any cipher type other than the three handled gives null, which connect logs as
                // unsupported.
                return null;
        }
        return config;
    }

    /**
     * 手机热点的配置；系统不提供时返回 null
     */
    public WifiConfiguration getWifiApConfiguration() {
        try {
            // getWifiApConfiguration is looked up by name at run time; a missing method or a
            // failing call is logged and gives null.
            Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(mWifiManager);
        } catch (Exception e) {
            logger.e("wifi#getWifiApConfiguration failed", e);
            return null;
        }
    }

    /**
     * 用 config 打开或关闭手机热点；系统不允许应用这样做时返回 false
     */
    public boolean setWifiApEnable(WifiConfiguration config, boolean enabled) {
        try {
            Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Returns the Boolean the reflected method gives back; any exception during lookup or
            // call is logged and gives false.
            return (Boolean) method.invoke(mWifiManager, config, enabled);
        } catch (Exception e) {
            logger.e("wifi#setWifiApEnable failed", e);
            return false;
        }
    }
}
