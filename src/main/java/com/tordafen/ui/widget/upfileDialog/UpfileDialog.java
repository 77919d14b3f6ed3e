/*
 * Shows a modal dialog that reports a file job through four states (handle, ing, success, fail),
 * with one state panel visible at a time. The alert type can be set before the views exist.
 * onCreate inflates the layout, hides every panel and shows the one for the stored type. onStart
 * then plays the entrance animation, plus the tick or cross animation for success or failure.
 * Later state changes go through changeAlertType, which resets the panels and replays that
 * animation, while updateProgress fills the title text and the percentage bar. Closing runs an
 * exit animation first and only then performs the real dismiss or cancel.
 */
package com.tordafen.ui.widget.upfileDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.UpgradeInfo;
import com.tordafen.R;
import com.tordafen.ui.widget.NumberProgressBar;
import com.tordafen.ui.widget.versionDialog.OptAnimationLoader;
import com.tordafen.ui.widget.versionDialog.SuccessTickView;

public class UpfileDialog extends Dialog {

    /**
     * Alert types that select which state panel is visible. Any other value is stored but matches
     * no case, so every panel stays hidden.
     */
    public final static int TYPE_HANDLE = 0;
    public final static int TYPE_ING = 1;
    public final static int TYPE_SUCCESS = 2;
    public final static int TYPE_FAIL = 3;

    /**
     * Root content view, found through android.R.id.content in onCreate. It stays null until then,
     * and changeAlertType uses that to tell whether the views exist yet. The entrance and exit
     * animations run on this view.
     */
    private View mDialogView;

    /**
     * Current state. It may be set before onCreate, and onCreate, onStart and playAnimation all
     * read it.
     */
    private int mAlertType;

    private UpgradeInfo versionEntity;

    // linear
    private LinearLayout linHandle;
    private LinearLayout linIng;
    private LinearLayout linSuccess;
    private LinearLayout linError;
    private TextView      txtProgress;
    private NumberProgressBar progressBar;

    // animation
    private AnimationSet   mModalInAnim;
    private AnimationSet   mModalOutAnim;
    private Animation      mOverlayOutAnim;
    /**
     * Set just before the exit animation starts and read when it ends, to choose between the real
     * Dialog.cancel and Dialog.dismiss.
     */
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

    public UpfileDialog(Context context) {
        this(context, TYPE_HANDLE);
    }

    /**
     * Loads every animation up front, so state changes and closing can start them at once. Back
     * press and outside touches do not close this dialog.
     */
    public UpfileDialog(Context context, int alertType) {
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
                // Hides the content so it does not reappear at full size once the exit animation
                // ends. The real close is posted, so it runs after this animation callback has
                // returned.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // cancel() sets the flag to true, so super.cancel runs;
                        // dismissWithAnimation() leaves it false, so super.dismiss runs.
                        if (mCloseFromCancel) {
                            UpfileDialog.super.cancel();
                        } else {
                            UpfileDialog.super.dismiss();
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
        setContentView(R.layout.dialog_upfile);

        // The content frame wraps the inflated layout, so animating it moves the whole dialog
        // body.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        linHandle = (LinearLayout) findViewById(R.id.dialog_state_handle);
        linIng = (LinearLayout) findViewById(R.id.dialog_state_ing);
        linSuccess = (LinearLayout) findViewById(R.id.dialog_state_success);
        linError = (LinearLayout) findViewById(R.id.dialog_state_error);

        txtProgress = (TextView) findViewById(R.id.dialog_upfile_title);
        progressBar = (NumberProgressBar) findViewById(R.id.dialog_upfile_progress);

        mSuccessFrame = (FrameLayout) findViewById(R.id.success_frame);
        mSuccessTick = (SuccessTickView) mSuccessFrame.findViewById(R.id.success_tick);
        mSuccessLeftMask = mSuccessFrame.findViewById(R.id.mask_left);
        mSuccessRightMask = mSuccessFrame.findViewById(R.id.mask_right);

        mErrorFrame = (FrameLayout) findViewById(R.id.error_frame);
        mErrorX = (ImageView) mErrorFrame.findViewById(R.id.error_x);
        // With a maximum of 100, the value that updateProgress sets is a percentage.
        progressBar.setMax(100);

        // Hides all panels, then the create pass of changeAlertType shows the panel for the type
        // chosen so far without animating. onStart plays the animation instead, so it does not run
        // twice when the dialog appears.
        restore();

        changeAlertType(mAlertType, true);
    }


    /**
     * 恢复默认页
     */
    private void restore() {
        linHandle.setVisibility(View.GONE);
        linIng.setVisibility(View.GONE);
        linError.setVisibility(View.GONE);
        linSuccess.setVisibility(View.GONE);
    }

    /**
     * 播放成功/失败动画
     */
    private void playAnimation() {
        // Only success and fail have animations; handle and ing leave both frames as they are.
        if (mAlertType == TYPE_SUCCESS) {
            mSuccessFrame.setVisibility(View.VISIBLE);
            // The first and second child animations of the mask layout set drive the left and
            // right masks, so the set must hold at least two animations.
            mSuccessLeftMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(0));
            mSuccessRightMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(1));
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        } else if (mAlertType == TYPE_FAIL) {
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
        // Stored first even when the views are missing, so a type chosen before onCreate is
        // applied when onCreate calls back in with fromCreate true.
        mAlertType = alertType;
        // call after created views
        if (mDialogView != null) {
            // onCreate has already called restore, so only later switches need to hide the
            // previous panel here.
            if (!fromCreate) {
                // restore all of views state before switching alert type
                restore();
            }
            switch (mAlertType) {

                // handle
                case TYPE_HANDLE:
                    linHandle.setVisibility(View.VISIBLE);

                    // Starts the title at zero of zero until updateProgress supplies real counts.
                    String subTitle = getContext().getString(R.string.shared_pad_upfile_handle, "0", "0");

                    txtProgress.setText(subTitle);

                    break;

                // ing
                case TYPE_ING:
                    linIng.setVisibility(View.VISIBLE);
                    break;
                // success
                case TYPE_SUCCESS:
                    linSuccess.setVisibility(View.VISIBLE);

                    break;
                // error
                case TYPE_FAIL:
                    linError.setVisibility(View.VISIBLE);
                    break;

            }


            // A change made while the dialog is showing plays its animation at once, while the
            // create pass leaves that to onStart.
            if (!fromCreate) {
                playAnimation();
            }
        }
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
        // Made visible again because the exit animation leaves the content GONE, and onCreate does
        // not run again when the same dialog is shown a second time.
        mDialogView.setVisibility(View.VISIBLE);
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }

    /**
     * Fills the title string with index and total and sets the bar to their integer percentage.
     * The product is computed in long, so large counts do not overflow: index 3 of total 12 gives
     * 300 / 12 = 25. total must be non-zero, because integer division by zero throws. Before
     * onCreate the bar is null and the call does nothing.
     */
    public void updateProgress(long index, long total) {
        if (progressBar != null) {
            int percent = (int) ((index * 100) / total);

            String subTitle = getContext().getString(R.string.shared_pad_upfile_handle, index + "", total + "");
            txtProgress.setText(subTitle);
            progressBar.setProgress(percent);
        }
    }


    /**
     * 正在处理消息...
     */
    public void changeIng() {
        // Checking the progress bar limits this to after onCreate. Unlike the public
        // changeAlertType, an early call here does not even record the type.
        if (progressBar != null) {
            changeAlertType(TYPE_ING);
        }
    }

    /**
     * 显示成功
     */
    public void changeSuccess() {
        if (progressBar != null) {
            changeAlertType(TYPE_SUCCESS);
        }
    }

    /**
     * 显示错误
     */
    public void changeError() {
        if (progressBar != null) {
            changeAlertType(TYPE_FAIL);
        }
    }

    @Override
    public void cancel() {
        // Routes cancel through the exit animation; the real Dialog.cancel runs only once that
        // animation ends.
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * Needs the dialog to have been created, since mDialogView is assigned only in onCreate.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }
}
