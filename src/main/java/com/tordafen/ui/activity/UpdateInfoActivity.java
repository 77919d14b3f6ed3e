/*
 * Shows the available app upgrade from the Beta upgrade API next to the installed version name,
 * and drives download, cancel and retry from a single button. init binds the views, then fills the
 * page from Beta.getUpgradeInfo(). When no upgrade info is held yet, it triggers a check whose
 * answer arrives through newVersionListener. That listener is bound in onResume and unbound in
 * onPause, and it either fills the page or closes it. The download listener and the button share
 * state: 0 before any download or after a cancel, 1 while downloading, and 2 after completion or
 * failure.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.NumberProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateInfoActivity extends BaseActivity {
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        intent.setClass(context, UpdateInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_update_info;
    }

    @Override
    protected void init() {
        initView();
        initDate();
    }

    private void initDate() {
        // A null result means no upgrade info is held yet. checkUpgrade asks for it, and the page
        // stays unfilled until onUpgrade delivers it.
        upgradeInfo = Beta.getUpgradeInfo();
        if (upgradeInfo == null) {
            Beta.checkUpgrade(true, true);
        } else {
            txtVersionName.setText(geVersionName(getApplicationContext()));
            // Progress is kept as a percentage, so the maximum is 100.
            progress.setMax(100);
            updateDate(upgradeInfo);
            initVersion();
        }
    }

    /**
     * publishTime is formatted as a local date and time. fileSize goes through getSize, so 1572864
     * bytes becomes 1.50MB.
     */
    private void updateDate(UpgradeInfo upgradeInfo) {
        txtUpVersionName.setText(upgradeInfo.versionName);
        txtTime.setText(getDateToString(upgradeInfo.publishTime, "yyyy-MM-dd HH:mm:ss"));
        txtDesc.setText(upgradeInfo.newFeature);
        txtSize.setText(getSize(upgradeInfo.fileSize));
        url = upgradeInfo.apkUrl;
    }

    private void initVersion() {
        // Download callbacks move state and the button label. Progress sets state 1 with a cancel
        // label. Completion sets 2 with an open label at 100%. Failure sets 2 with an error label
        // and hides the bar, so the next tap restarts the download.
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                if (downloadTask.getStatus() == 2) {// 开始下载
                    progress.setVisibility(View.VISIBLE);
                    state = 1;
                    btnUpdate.setText(R.string.update_info_cancel);
                    progress.setVisibility(View.VISIBLE);
                    // The percentage is computed in long arithmetic before the cast: 512000 saved
                    // of 2048000 total gives 51200000 / 2048000 = 25.
                    progress.setProgress((int) (downloadTask.getSavedLength() * 100L / downloadTask.getTotalLength()));
                }
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(100);
                state = 2;
                btnUpdate.setText(R.string.dialog_btn_OK_open);
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {
                progress.setVisibility(View.GONE);
                progress.setProgress(0);
                state = 2;
                btnUpdate.setText(R.string.dialog_btn_OK_error);
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.update_info_title);
        txtVersionName = findViewById(R.id.activity_update_txtVersionName);
        txtUpVersionName = findViewById(R.id.activity_update_txtUpVersionname);
        txtTime = findViewById(R.id.activity_update_txtTime);
        txtDesc = findViewById(R.id.activity_update_txtDesc);
        txtSize = findViewById(R.id.activity_update_txtSize);
        progress = findViewById(R.id.activity_update_progress);
        btnUpdate = findViewById(R.id.activity_update_btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 1 cancels the running download and resets the bar and label. State 2
                // cancels any previous task, starts again and sets state 1 at once. State 0 just
                // starts a download.
                if (state == 1) {
                    state = 0;
                    Beta.cancelDownload();
                    progress.setVisibility(View.GONE);
                    progress.setProgress(0);
                    btnUpdate.setText(R.string.dialog_btn_OK_message);
                    MyToast.show(UpdateInfoActivity.this, getString(R.string.dialog_btn_OK_cancen));
                } else if (state == 2) {
                    state = 1;
                    Beta.cancelDownload();
                    Beta.startDownload();
                } else {
                    Beta.startDownload();
                }
            }
        });
    }

    /**
     * 获取apk大小
     */
    private String getSize(long fileSize) {
        // Sizes use binary units, dividing by 1024, 1048576 or 1073741824, and show two decimals,
        // so 1536 bytes become 1.50KB. Zero returns 0B early.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if (fileSize == 0) {
            return fileSizeString;
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /***
     * 获取apk时间
     */
    public static String getDateToString(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        // Uses the device's default locale and time zone, so the same publishTime can read
        // differently on different devices.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 检测下载
     */
    private void checkVersionFile() {
        // Runs on every resume. If a saved download file exists, the bar shows 100% and the button
        // offers to open it; otherwise the bar is reset to 0.
        if (Beta.getStrategyTask().getSaveFile() == null) {
            progress.setProgress(0);
        } else if (!Beta.getStrategyTask().getSaveFile().exists()) {
            progress.setProgress(0);
        } else {
            progress.setProgress(100);
            btnUpdate.setText(R.string.dialog_btn_OK_open);
        }
    }

    /**
     * 获取当前应用版本名称
     */
    private String geVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays null, and is returned as null, when the package lookup fails.
        String versionName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version callback is bound only while the screen is in the foreground, so an upgrade
        // answer that arrives while the page is paused does not reach it.
        getAPP().bindVersionCallbacks(newVersionListener);
        checkVersionFile();
    }


    @Override
    protected void onPause() {
        super.onPause();
        getAPP().unbindVersionCallbacks(newVersionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download listener is kept through pause and resume and released only when the
        // activity is destroyed.
        Beta.unregisterDownloadListener();
    }

    X2App.NewVersionListener newVersionListener = new X2App.NewVersionListener() {
        @Override
        public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
            if (strategy != null) {
                txtVersionName.setText(geVersionName(getApplicationContext()));
                progress.setMax(100);
                updateDate(strategy);
                initVersion();
            } else {
                finish();
            }
        }
    };

    private TextView txtVersionName, txtUpVersionName;
    private TextView txtSize, txtTime, txtDesc;
    private NumberProgressBar progress;
    private Button btnUpdate;
    private UpgradeInfo upgradeInfo;
    private String url;
    /**
     * Read by the update button, and written by the button and by the download listener.
     */
    private int state = 0;


    public void onClick(View v) {
        finish();
    }
}
