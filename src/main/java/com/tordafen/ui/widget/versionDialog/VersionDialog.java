/*
 * Shows a modal upgrade dialog, driven by an UpgradeInfo, that back press and outside touches
 * cannot close. It moves through message, download, install and error states, each with its own
 * panel and OK-button label. onCreate reads the file size and upgrade type from the entity to fill
 * the size text and to decide whether the cancel button appears. Button clicks go to a
 * VersionButtonListener, and the OK callback is chosen by the current state. The host moves the
 * dialog along through the change methods and updateProgress. Closing plays an exit animation
 * before the real dismiss or cancel.
 */
package com.tordafen.ui.widget.versionDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.UpgradeInfo;
import com.tordafen.R;
import com.tordafen.ui.widget.NumberProgressBar;

public class VersionDialog extends Dialog {

    /**
     * State values. MESSAGE routes OK to onDownloadClick, DOWNLOAD shows progress with the button
     * row hidden, INSTALL routes OK to onInstallClick and ERROR routes OK to onReDownloadClick;
     * each state except DOWNLOAD sets its own OK label.
     */
    public final static int MESSAGE_TYPE = 0;
    public final static int DOWNLOAD_TYPE = 1;
    public final static int INSTALL_TYPE = 2;
    public final static int ERROR_TYPE = 3;

    private View mDialogView;

    private int mAlertType;

    /**
     * Supplied through setVersionEntity. onCreate dereferences it, so it must be set before the
     * dialog is first shown.
     */
    private UpgradeInfo versionEntity;

    // linear
    private LinearLayout linMessage;
    private LinearLayout linDownload;
    private LinearLayout linOpen;
    private LinearLayout linError;
    private LinearLayout linButton;
    private Button btnCancel;
    private Button btnOK;
    private TextView txtSize;
    private TextView      txtProgress;
    private NumberProgressBar progressBar;
    /**
     * Optional. Every callback site checks it for null, so without a listener a click only affects
     * the dialog itself.
     */
    private VersionButtonListener mListener;

    // animation
    private AnimationSet   mModalInAnim;
    private AnimationSet   mModalOutAnim;
    private Animation      mOverlayOutAnim;
    private boolean        mCloseFromCancel;

    // Animation playing on Success
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation    mSuccessBowAnim;

    // Animation playing on Failure
    private Animation    mErrorInAnim;
    private AnimationSet mErrorXInAnim;

    private FrameLayout mSuccessFrame;
    private FrameLayout mErrorFrame;
    private SuccessTickView mSuccessTick;
    private ImageView mErrorX;

    private View mSuccessLeftMask;
    private View mSuccessRightMask;

    /**
     * Returns this, so it can be chained with setOnClickListener before show().
     */
    public VersionDialog setVersionEntity(UpgradeInfo versionEntity) {
        this.versionEntity = versionEntity;
        return this;
    }

    public VersionDialog(Context context) {
        this(context, MESSAGE_TYPE);
    }

    /**
     * Loads all animations up front. The exit animation's end handler hides the content and then
     * posts the real cancel or dismiss, as chosen by mCloseFromCancel.
     */
    public VersionDialog(Context context, int alertType) {
        super(context, R.style.VersionDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mAlertType = alertType;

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
                        if (mCloseFromCancel) {
                            VersionDialog.super.cancel();
                        } else {
                            VersionDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Init the animation for success/failure UI
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_success_mask_layout);
        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_error_x_in);


        // Fades the window out by lowering its alpha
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version);

        // Content frame holding the inflated layout. The entrance and exit animations run on it,
        // and changeAlertType treats a non-null value as proof that the views exist.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        linMessage = (LinearLayout) findViewById(R.id.dialog_state_message);
        linDownload = (LinearLayout) findViewById(R.id.dialog_state_download);
        linOpen = (LinearLayout) findViewById(R.id.dialog_state_open);
        linError = (LinearLayout) findViewById(R.id.dialog_state_error);
        linButton = (LinearLayout) findViewById(R.id.dialog_state_linButton);

        btnCancel = (Button) findViewById(R.id.dialog_version_btnCancel);
        btnOK = (Button) findViewById(R.id.dialog_version_btnOK);
        txtSize = (TextView) findViewById(R.id.dialog_version_txtSize);
        txtProgress = (TextView) findViewById(R.id.dialog_version_txtprogress);
        progressBar = (NumberProgressBar) findViewById(R.id.dialog_version_progress);

        mSuccessFrame = (FrameLayout) findViewById(R.id.success_frame);
        mSuccessTick = (SuccessTickView) mSuccessFrame.findViewById(R.id.success_tick);
        mSuccessLeftMask = mSuccessFrame.findViewById(R.id.mask_left);
        mSuccessRightMask = mSuccessFrame.findViewById(R.id.mask_right);

        mErrorFrame = (FrameLayout) findViewById(R.id.error_frame);
        mErrorX = (ImageView) mErrorFrame.findViewById(R.id.error_x);

        progressBar.setMax(100);

        // Starts the animated cancel first and then notifies the listener, so the listener runs
        // while the dialog is still fading out.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (mListener != null) {
                    mListener.onCancelClick();
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK action depends on the state at the moment of the click. DOWNLOAD_TYPE and
                // any unknown type have no case, so for them the click is ignored.
                if (mListener != null) {
                    switch (mAlertType) {
                        case MESSAGE_TYPE:
                            mListener.onDownloadClick();
                            break;
                        case INSTALL_TYPE:
                            mListener.onInstallClick();
                            break;
                        case ERROR_TYPE:
                            mListener.onReDownloadClick();
                            break;
                    }
                }
            }
        });
        restore();

        txtSize.setText(getSize(versionEntity.fileSize));

        // An upgradeType of 2 hides the cancel button, leaving OK as the only button; every other
        // value shows it.
        if (versionEntity.upgradeType == 2) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }

        // The create pass shows the stored state's panel without animating; onStart plays the
        // animation.
        changeAlertType(mAlertType, true);
    }


    /**
     * Formats a byte count with two decimals in the largest 1024-based unit below its size. For
     * example, 500 gives 500.00B, 1536 gives 1.50KB and 3145728 gives 3.00MB. Zero returns 0B
     * without formatting. String.format uses the default locale, so the decimal separator can
     * differ between devices. The GB divisor 1024*1024*1024 equals 1073741824, which still fits in
     * an int.
     */
    private String getSize(long fileSize) {
        String fileSizeString = "0B";
        if (fileSize != 0) {
            if (fileSize < 1024) {
                fileSizeString = String.format("%.2f", (double) fileSize) + "B";
            } else if (fileSize < 1048576) {
                fileSizeString = String.format("%.2f", (double) fileSize / 1024) + "KB";
            } else if (fileSize < 1073741824) {
                fileSizeString = String.format("%.2f", (double) fileSize / (1024 * 1024)) + "MB";
            } else {
                fileSizeString = String.format("%.2f", (double) fileSize / (1024 * 1024 * 1024)) + "GB";
            }
        }
        return fileSizeString;
    }


    /**
     * 恢复默认页
     */
    private void restore() {
        linMessage.setVisibility(View.GONE);
        linDownload.setVisibility(View.GONE);
        linOpen.setVisibility(View.GONE);
        linError.setVisibility(View.GONE);
        // Resets the OK label to the message text, so a state that sets no label of its own, such
        // as DOWNLOAD_TYPE, keeps this default.
        btnOK.setText(R.string.dialog_btn_OK_message);
    }

    /**
     * 播放成功/失败动画
     */
    private void playAnimation() {
        // INSTALL_TYPE plays the success tick and ERROR_TYPE plays the cross; message and download
        // play nothing.
        if (mAlertType == INSTALL_TYPE) {
            mSuccessFrame.setVisibility(View.VISIBLE);
            mSuccessLeftMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(0));
            mSuccessRightMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(1));
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        } else if (mAlertType == ERROR_TYPE) {
            mErrorFrame.setVisibility(View.VISIBLE);
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        }
    }

    /**
     * 更改UI
     *
     * @param alertType   alert类型
     * @param fromCreate  初始时候
     */
    private void changeAlertType(int alertType, boolean fromCreate) {
        mAlertType = alertType;
        // call after created views
        if (mDialogView != null) {
            if (!fromCreate) {
                // restore all of views state before switching alert type
                restore();
            }
            // Each case also sets the button row, which is hidden only in DOWNLOAD_TYPE.
            switch (mAlertType) {
                // 消息
                case MESSAGE_TYPE:
                    linMessage.setVisibility(View.VISIBLE);
                    linButton.setVisibility(View.VISIBLE);
                    btnOK.setText(R.string.dialog_btn_OK_message);
                    break;

                case DOWNLOAD_TYPE:
                    linDownload.setVisibility(View.VISIBLE);
                    linButton.setVisibility(View.GONE);
                    break;

                case INSTALL_TYPE:
                    linOpen.setVisibility(View.VISIBLE);
                    linButton.setVisibility(View.VISIBLE);
                    btnOK.setText(R.string.dialog_btn_OK_open);
                    break;

                case ERROR_TYPE:
                    linError.setVisibility(View.VISIBLE);
                    linButton.setVisibility(View.VISIBLE);
                    btnOK.setText(R.string.dialog_btn_OK_error);
                    break;

            }


            if (!fromCreate) {
                playAnimation();
            }
        }
    }


    /**
     * Replaces any previous listener and returns this for chaining.
     */
    public VersionDialog setOnClickListener(VersionButtonListener listener) {
        mListener = listener;
        return this;
    }

    public int getAlerType() {
        return mAlertType;
    }

    /**
     * 变更显示状态
     *
     * @param alertType alert类型
     */
    public void changeAlertType(int alertType) {
        changeAlertType(alertType, false);
    }

    @Override
    protected void onStart() {
        // Plays the entrance animation, plus the state's success or error animation, each time the
        // dialog starts.
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }

    /**
     * Shows the raw counts as "index / total" and sets the bar to the integer percentage. The
     * percentage is computed in long before the cast: 512 of 2048 gives 51200 / 2048 = 25. total
     * must be non-zero. Before onCreate the bar is null and nothing happens.
     */
    public void updateProgress(long index, long total) {
        if (progressBar != null) {
            int percent = (int) ((index * 100) / total);

            txtProgress.setText(index + " / " + total);
            progressBar.setProgress(percent);
        }
    }

    /**
     * 显示消息
     */
    public void changeMessage() {
        // These helpers act only after onCreate. Earlier calls are dropped, whereas
        // changeAlertType(int) would at least store the type.
        if (progressBar != null) {
            changeAlertType(VersionDialog.MESSAGE_TYPE);
        }
    }

    /**
     * 正在下载...
     */
    public void changeDownload() {
        if (progressBar != null) {
            changeAlertType(VersionDialog.DOWNLOAD_TYPE);
        }
    }

    /**
     * 显示打开
     */
    public void changeInstall() {
        if (progressBar != null) {
            changeAlertType(VersionDialog.INSTALL_TYPE);
        }
    }

    /**
     * 显示错误
     */
    public void changeError() {
        if (progressBar != null) {
            changeAlertType(VersionDialog.ERROR_TYPE);
        }
    }

    @Override
    public void cancel() {
        // Used by the cancel button. The exit animation runs first, and super.cancel follows when
        // it ends.
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }

    //事件中转器
    public interface VersionButtonListener {
        /**
         * Fired after the cancel button has started the exit animation.
         */
        public void onCancelClick();        //取消点击事件
        /**
         * Fired by OK only in MESSAGE_TYPE.
         */
        public void onDownloadClick();      //下载点击事件
        /**
         * Fired by OK only in INSTALL_TYPE.
         */
        public void onInstallClick();       //安装点击事件
        /**
         * Fired by OK only in ERROR_TYPE.
         */
        public void onReDownloadClick();    //重新下载点击事件
    }
}
