/*
 * Static helpers that share no state but the logger. They read app and device info, open system
 * permission pages for a result, check permissions and location, and read and write files. The two
 * settings openers report back to the calling activity's onActivityResult under request codes 3
 * and 2. The file helpers log failures and return false, an empty string or 0 instead of throwing.
 * getSavePath returns a directory ending in a separator, which can be passed as the path argument
 * of the file helpers.
 */
package com.tordafen.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.tordafen.app.X2App;
import com.tordafen.config.SysConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * 通用工具：应用信息、系统设置页面、定位、文件读写等
 */
public class CommonUtil {

    private static Logger logger = Logger.getLogger(CommonUtil.class);

    /** 悬浮窗权限设置页面的请求码，SplashActivity.onActivityResult 按此判断 */
    private static final int REQUEST_CODE_OVERLAY = 3;
    /** 修改系统设置权限页面的请求码 */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 2;

    public static String getAppVersionName(Context context) {
        try {
            // The versionName comes from the installed package info; if the package is not found,
            // the result is "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.e("getAppVersionName failed", e);
            return "";
        }
    }

    /**
     * 推送客户端id的前缀：设备的 ANDROID_ID
     */
    public static String getClientId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Since Android 8 the list holds only
        // this app's own services.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            // Needs an exact match on the fully qualified class name.
            if (serviceInfo.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开悬浮窗权限设置页面，结果回到 activity 的 onActivityResult（请求码 3）
     *
     * @return 页面打不开时返回 false
     */
    public static boolean openManageOverPlayView(Activity activity) {
        // The package: URI opens the settings page for this app itself.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            // If no settings screen handles the intent, ActivityNotFoundException is thrown and
            // the method returns false.
            activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
            return true;
        } catch (ActivityNotFoundException e) {
            logger.e("open overlay permission setting failed", e);
            return false;
        }
    }

    /**
     * 打开修改系统设置权限页面，结果回到 activity 的 onActivityResult（请求码 2）
     *
     * @return 页面打不开时返回 false
     */
    public static boolean openManageModifySystemSettingView(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
            return true;
        } catch (ActivityNotFoundException e) {
            logger.e("open write settings permission setting failed", e);
            return false;
        }
    }

    /**
     * 是否允许显示悬浮窗（M 以下安装即授予）
     */
    public static boolean isOpSystemAlertWindowEnable(Context context) {
        // canDrawOverlays exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean isNotificationEnabled(Context context) {
        // Returns false when the user has blocked notifications for this app.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isGPSOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; network location does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 取最近一次定位的经纬度：[0] 经度，[1] 纬度，没有定位时为 0；
     * listener 不为空时同时注册位置更新，由它收到更新的位置
     */
    @SuppressLint("MissingPermission")
    public static double[] getLngAndLat(Context context, LocationListener listener) {
        double[] lngAndLat = new double[]{0.0, 0.0};
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Uses GPS when it is enabled and otherwise the network provider, without checking whether
        // that provider is on.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // This is the last cached fix, which may be old or null; null leaves both values at 0.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            lngAndLat[0] = location.getLongitude();
            lngAndLat[1] = location.getLatitude();
        }
        if (listener != null) {
            // Asks for updates at least 1000 ms apart with no minimum distance. The registration
            // lasts until removeUpdates is called with this listener.
            locationManager.requestLocationUpdates(provider, 1000, 0, listener);
        }
        return lngAndLat;
    }

    public static boolean checkSDCard() {
        // Only the read-write mounted state counts; MEDIA_MOUNTED_READ_ONLY does not.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 按文件类型（SysConstant.FILE_SAVE_TYPE_*）取保存目录，以分隔符结尾；目录不存在时创建。
     * 有 SD 卡时在外部存储下，否则在应用私有目录下
     */
    public static String getSavePath(int type) {
        String folder;
        // Any type not listed here goes to the "other" folder.
        switch (type) {
            case SysConstant.FILE_SAVE_TYPE_IMAGE:
                folder = "image";
                break;
            case SysConstant.FILE_SAVE_TYPE_AUDIO:
                folder = "audio";
                break;
            case SysConstant.FILE_SAVE_TYPE_DOC:
                folder = "doc";
                break;
            case SysConstant.FILE_SAVE_TYPE_APP:
                folder = "app";
                break;
            default:
                folder = "other";
                break;
        }
        // For example, the image type with an SD card gives the external storage root, then
        // COMPANY_TAG, then image, then a separator.
        File root = checkSDCard() ? Environment.getExternalStorageDirectory() : X2App.getContext().getFilesDir();
        File dir = new File(root, SysConstant.COMPANY_TAG + File.separator + folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 把字符串（UTF-8）写入 path 目录下的 fileName，覆盖原文件
     */
    public static boolean writeStringToFile(String content, String path, String fileName) {
        File dir = new File(path);
        // Missing parent directories are created; if that fails, nothing is written and the method
        // returns false.
        if (!dir.exists() && !dir.mkdirs()) {
            logger.e("writeStringToFile: cannot create dir %s", path);
            return false;
        }
        Writer writer = null;
        try {
            // A FileOutputStream without append truncates an existing file, so old content is
            // replaced.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), "UTF-8");
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            logger.e("writeStringToFile failed", e);
            return false;
        } finally {
            // A failed close is only logged, so true can still be returned after a successful
            // write.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    logger.e("writeStringToFile close failed", e);
                }
            }
        }
    }

    /**
     * 按行读取 path 目录下的 fileName，文件不存在或读取失败时返回空串
     */
    public static String readFileByLines(String path, String fileName) {
        File file = new File(path, fileName);
        if (!file.exists()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decodes as UTF-8 to match writeStringToFile.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            // Lines are joined with \n and no trailing newline, and \r\n endings become \n. For
            // example, "a\r\nb\r\n" reads back as "a\nb".
            String separator = "";
            while ((line = reader.readLine()) != null) {
                sb.append(separator).append(line);
                separator = "\n";
            }
            return sb.toString();
        } catch (IOException e) {
            logger.e("readFileByLines failed", e);
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.e("readFileByLines close failed", e);
                }
            }
        }
    }

    /**
     * 文件字节数，文件不存在时为 0
     */
    public static int getFileSize(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        return (int) file.length();
    }

    public static boolean deleteFile(String path, String fileName) {
        File file = new File(path, fileName);
        // Returns false both when the file is missing and when deletion fails.
        return file.exists() && file.delete();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
