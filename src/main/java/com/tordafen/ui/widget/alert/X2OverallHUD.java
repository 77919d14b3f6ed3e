/*
 * Shows a modal status HUD dialog in one of four looks (message, progress, success, error), each
 * an icon with optional text plus a mask setting that controls background, clickability and
 * cancelability. Each public show method shows the dialog if needed, then goes through
 * changeAlertType, which resets the views, applies the mask, picks the icon and text, and calls
 * playAnimation. Progress spins with no end; the other types schedule a close on mHandler after
 * DISMISSDELAYED. That close runs the optional finish listener, then the exit animation, whose end
 * listener performs the real dismiss or cancel. Views exist only after onCreate, so type changes
 * made before then only store mAlertType.
 */
package com.tordafen.ui.widget.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.R;
import com.tordafen.ui.widget.versionDialog.OptAnimationLoader;

public class X2OverallHUD extends Dialog {
    /**
     * Drawable ids for the small icon, chosen by type in changeAlertType; resLoading is the one
     * rotated for TYPE_PROGRESS.
     */
    private int resLoading = R.drawable.ic_x2status_loading;
    private int resInfo = R.drawable.ic_x2status_info;
    private int resSuccess = R.drawable.ic_x2status_success;
    private int resError = R.drawable.ic_x2status_error;

    /**
     * Content view of the dialog window, found in onCreate and null until then, which is why
     * several methods check it before touching views or animations.
     */
    private View mDialogView;

    private ImageView mBigLoadImg;
    private ImageView mSmallLoadImg;
    private TextView mTvMsg;

    /**
     * When true, showProgress also posts a dismiss five seconds later; only build(context, type,
     * true) sets it.
     */
    private boolean autoDissmiss = false;

    private X2CircleProgressBar mProgress;

    private RotateAnimation mRotateAnimation;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;

    /**
     * Read when the exit animation ends to choose between Dialog.cancel() and Dialog.dismiss().
     */
    private boolean mCloseFromCancel;
    /**
     * Called just before the delayed close; dismissWithAnimation clears it, so it fires at most
     * once per setDialogListener.
     */
    private OnDialogDismissListener mListener;

    /**
     * Starts as Gradient so onCreate has a mask to apply before any show call passes one.
     */
    private SVProgressHUDMaskType mSVProgressHUDMaskType;

    /**
     * One of the TYPE_ constants; any other value takes the default branches, so it is drawn and
     * timed like TYPE_MESSAGE.
     */
    private int mAlertType;

    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_SUCCESS = 2;
    public static final int TYPE_ERROR = 3;

    /**
     * Static, so it is shared by every instance: setDelay on one HUD changes the close delay for
     * all later ones.
     */
    private static long DISMISSDELAYED = 1500;

    /**
     * Time of the last show call, 0 before any; dismiss() compares against it to hold a freshly
     * shown HUD.
     */
    private long lastShow = 0;

    /**
     * Bound to the looper of the constructing thread; the scheduled close message and the
     * autoDissmiss runnable both go through it, so removeCallbacksAndMessages(null) drops both.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mListener != null) {
                mListener.callFinish();
            }
            dismissWithAnimation();
        }
    };

    public interface OnDialogDismissListener {
        void callFinish();
    }

    public X2OverallHUD(Context context) {
        this(context, TYPE_MESSAGE);
    }

    public static X2OverallHUD build(Context context, int defaultType, boolean autoDissmiss) {
        X2OverallHUD x2OverallHUD = new X2OverallHUD(context, defaultType);
        x2OverallHUD.autoDissmiss = autoDissmiss;
        return x2OverallHUD;
    }

    public static X2OverallHUD build(Context context, int defaultType) {
        X2OverallHUD x2OverallHUD = new X2OverallHUD(context, defaultType);
        x2OverallHUD.autoDissmiss = false;
        return x2OverallHUD;
    }

    /**
     * Only stores the type and builds animations; the layout is not inflated until onCreate.
     */
    public X2OverallHUD(Context context, int alertType) {
        super(context, R.style.AlertDialogStyle);
        // Starts non-cancelable; setMaskType later sets cancelability per mask.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mAlertType = alertType;

        mSVProgressHUDMaskType = SVProgressHUDMaskType.Gradient;

        // The casts rely on both resources loading as an AnimationSet.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_out);

        // One full turn about the view's centre every 1000 ms, repeated forever at constant speed,
        // for the progress icon.
        mRotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The close is posted rather than run inside the animation callback, and the
                // content is hidden straight away; mCloseFromCancel picks which Dialog close runs.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            X2OverallHUD.super.cancel();
                        } else {
                            X2OverallHUD.super.dismiss();
                        }
                    }
                });
                if (mDialogView != null)
                    mDialogView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Fades the whole window from opaque to transparent over 120 ms by writing a new alpha
        // into the window attributes on each frame.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);

    }

    public void setDialogListener(OnDialogDismissListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_x2progressdefault);

        // android.R.id.content holds the inflated layout, so mask background and entry and exit
        // animations act on the whole HUD content.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        mBigLoadImg = (ImageView) mDialogView.findViewById(R.id.ivBigLoading);
        mSmallLoadImg = (ImageView) mDialogView.findViewById(R.id.ivSmallLoading);
        mProgress = (X2CircleProgressBar) mDialogView.findViewById(R.id.circleProgressBar);
        mTvMsg = (TextView) mDialogView.findViewById(R.id.tvMsg);

        // With fromCreate true the fresh views need no reset and no timer starts here, because
        // onStart runs playAnimation next.
        changeAlertType(mAlertType, true, null, mSVProgressHUDMaskType);
    }

    /**
     * Hides every part and stops animations so the next type starts from a blank state.
     */
    private void restore() {
        clearAnimations();
        mBigLoadImg.setVisibility(View.GONE);
        mSmallLoadImg.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        mTvMsg.setVisibility(View.GONE);
    }

    /**
     * Progress drops any pending close and spins with no end; every other type schedules a close
     * after DISMISSDELAYED.
     */
    private void playAnimation() {
        switch (mAlertType) {
            case X2OverallHUD.TYPE_PROGRESS:
                mHandler.removeCallbacksAndMessages(null);
                mSmallLoadImg.startAnimation(mRotateAnimation);
                break;
            case X2OverallHUD.TYPE_SUCCESS:
                scheduleDismiss();
                break;
            case X2OverallHUD.TYPE_ERROR:
                scheduleDismiss();
                break;
            default:
                scheduleDismiss();
                break;
        }
    }

    private void scheduleDismiss() {
        scheduleDismiss(DISMISSDELAYED);
    }

    /**
     * Replaces any earlier close or posted runnable with a single message delay ms from now.
     */
    private void scheduleDismiss(long delay) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * set the HUD displaying string.
     *
     * @param string : the displaying string
     */
    private void setText(String string) {
        // Text is ignored before onCreate; null or empty hides the label, otherwise the label
        // keeps the visibility the caller set.
        if (mTvMsg != null) {
            if (string == null) {
                mTvMsg.setVisibility(View.GONE);
            } else if (string.length() <= 0) {
                mTvMsg.setVisibility(View.GONE);
            } else {
                mTvMsg.setText(string);
            }
        }
    }

    /**
     * bg is a color resource for the content background, clickable lets the content take taps, and
     * cancelable decides whether Back closes the dialog.
     */
    private void configMaskType(int bg, boolean clickable, boolean cancelable) {
        mDialogView.setBackgroundResource(bg);
        mDialogView.setClickable(clickable);
        setCancelable(cancelable);
    }

    private void setMaskType(SVProgressHUDMaskType maskType) {
        mSVProgressHUDMaskType = maskType;
        // For example, BlackCancel gives the overlay color, clickable content and a dialog Back
        // can close; Gradient and Clear apply identical settings here.
        switch (mSVProgressHUDMaskType) {
            case None:
                configMaskType(android.R.color.transparent, false, false);
                break;
            case Clear:
                configMaskType(android.R.color.transparent, true, false);
                break;
            case ClearCancel:
                configMaskType(android.R.color.transparent, true, true);
                break;
            case Black:
                configMaskType(R.color.bgColor_overlay, true, false);
                break;
            case BlackCancel:
                configMaskType(R.color.bgColor_overlay, true, true);
                break;
            case Gradient:
                configMaskType(android.R.color.transparent, true, false);
                break;
            case GradientCancel:
                configMaskType(android.R.color.transparent, true, true);
                break;
        }
    }

    /**
     * Before onCreate only the type is stored for onCreate to apply; after it, the order is reset,
     * mask, icon, text, then timing.
     */
    private void changeAlertType(int alertType, boolean fromCreate, String tip, SVProgressHUDMaskType maskType) {
        mAlertType = alertType;
        if (mDialogView != null) {

            if (!fromCreate) {
                restore();
            }

            setMaskType(maskType);

            switch (mAlertType) {
                case TYPE_PROGRESS:
                    mSmallLoadImg.setVisibility(View.VISIBLE);
                    mTvMsg.setVisibility(View.VISIBLE);
                    mSmallLoadImg.setImageResource(resLoading);
                    break;
                case TYPE_SUCCESS:
                    mSmallLoadImg.setVisibility(View.VISIBLE);
                    mTvMsg.setVisibility(View.VISIBLE);
                    mSmallLoadImg.setImageResource(resSuccess);
                    break;
                case TYPE_ERROR:
                    mSmallLoadImg.setVisibility(View.VISIBLE);
                    mTvMsg.setVisibility(View.VISIBLE);
                    mSmallLoadImg.setImageResource(resError);
                    break;
                default:
                    mSmallLoadImg.setVisibility(View.VISIBLE);
                    mTvMsg.setVisibility(View.VISIBLE);
                    mSmallLoadImg.setImageResource(resInfo);
                    break;
            }

            setText(tip);

            // On create the timer is left to onStart; otherwise the new type's timing replaces any
            // pending close.
            if (!fromCreate) {
                playAnimation();
            }

        }
    }

    /**
     * Delays of 500 ms or less fall back to 1500: 300 gives 1500, 500 gives 1500, 2000 gives 2000.
     */
    private void setDelay(long delay) {
        if (delay > 500) {
            DISMISSDELAYED = delay;
        } else {
            DISMISSDELAYED = 1500;
        }
    }

    public int getAlerType() {
        return mAlertType;
    }

    /**
     * On a created HUD this redraws it and restarts its timing; before onCreate it only records
     * the type.
     */
    public void changeAlertType(int alertType, String text, SVProgressHUDMaskType maskType) {
        changeAlertType(alertType, false, text, maskType);
    }

    public void showInfo(String text, SVProgressHUDMaskType maskType) {
        // show() creates the views on first use, so changeAlertType can draw the message; the
        // close it schedules replaces the one onStart set.
        if (!isShowing()) {
            show();
        }
        changeAlertType(TYPE_MESSAGE, text, maskType);
        lastShow = System.currentTimeMillis();
    }

    public void showInfo(String text) {
        showInfo(text, SVProgressHUDMaskType.Gradient);
    }

    public void showInfo(int res, SVProgressHUDMaskType maskType) {
        showInfo(this.getContext().getString(res), maskType);
    }

    public void showInfo(int res) {
        showInfo(this.getContext().getString(res), SVProgressHUDMaskType.Gradient);
    }

    public void showProgress(String text, SVProgressHUDMaskType maskType) {
        if (!isShowing()) {
            show();
        }
        changeAlertType(TYPE_PROGRESS, text, maskType);

        // Posted after changeAlertType has cleared the handler, so calling showProgress again
        // restarts the five seconds, and a later show of another type drops it.
        if (autoDissmiss) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //自动消失
                    dismiss();
                }
            }, 5 * 1000);
        }
        lastShow = System.currentTimeMillis();
    }

    public void showProgress(String text) {
        showProgress(text, SVProgressHUDMaskType.Gradient);
    }

    public void showProgress(int res, SVProgressHUDMaskType maskType) {
        showProgress(this.getContext().getString(res), maskType);
    }

    public void showProgress(int res) {
        showProgress(this.getContext().getString(res), SVProgressHUDMaskType.Gradient);
    }

    public void showSuccess(String text, SVProgressHUDMaskType maskType) {
        if (!isShowing()) {
            show();
        }
        changeAlertType(TYPE_SUCCESS, text, maskType);
        lastShow = System.currentTimeMillis();
    }

    public void showSuccess(String text) {
        showSuccess(text, SVProgressHUDMaskType.Gradient);
    }

    public void showSuccess(int res, SVProgressHUDMaskType maskType) {
        showSuccess(this.getContext().getString(res), maskType);
    }

    public void showSuccess(int res) {
        showSuccess(this.getContext().getString(res), SVProgressHUDMaskType.Gradient);
    }

    public void showSuccessWithFinish(String text, SVProgressHUDMaskType maskType, OnDialogDismissListener listener, long delay) {
        if (!isShowing()) {
            show();
        }
        // Listener and delay are set before the type change so the close that playAnimation
        // schedules uses the new delay and fires this listener.
        setDialogListener(listener);
        setDelay(delay);
        changeAlertType(TYPE_SUCCESS, text, maskType);
        lastShow = System.currentTimeMillis();
    }

    public void showSuccessWithFinish(String text, OnDialogDismissListener listener, long delay) {
        showSuccessWithFinish(text, SVProgressHUDMaskType.Gradient, listener, delay);
    }

    public void showSuccessWithFinish(int res, SVProgressHUDMaskType maskType, OnDialogDismissListener listener, long delay) {
        showSuccessWithFinish(this.getContext().getString(res), maskType, listener, delay);
    }

    public void showSuccessWithFinish(int res, OnDialogDismissListener listener, long delay) {
        showSuccessWithFinish(this.getContext().getString(res), SVProgressHUDMaskType.Gradient, listener, delay);
    }

    public void showError(String text, SVProgressHUDMaskType maskType) {
        if (!isShowing()) {
            show();
        }
        changeAlertType(TYPE_ERROR, text, maskType);
        lastShow = System.currentTimeMillis();
    }

    public void showError(String text) {
        showError(text, SVProgressHUDMaskType.Gradient);
    }

    public void showError(int res, SVProgressHUDMaskType maskType) {
        showError(this.getContext().getString(res), maskType);
    }

    public void showError(int res) {
        showError(this.getContext().getString(res), SVProgressHUDMaskType.Gradient);
    }

    public void showErrorWithFinish(String text, SVProgressHUDMaskType maskType, OnDialogDismissListener listener, long delay) {
        if (!isShowing()) {
            show();
        }
        // Same order as showSuccessWithFinish: listener and delay first, then the type change that
        // schedules the close.
        setDialogListener(listener);
        setDelay(delay);
        changeAlertType(TYPE_ERROR, text, maskType);
        lastShow = System.currentTimeMillis();
    }

    public void showErrorWithFinish(String text, OnDialogDismissListener listener, long delay) {
        showErrorWithFinish(text, SVProgressHUDMaskType.Gradient, listener, delay);
    }

    public void showErrorWithFinish(int res, SVProgressHUDMaskType maskType, OnDialogDismissListener listener, long delay) {
        showErrorWithFinish(this.getContext().getString(res), maskType, listener, delay);
    }

    public void showErrorWithFinish(int res, OnDialogDismissListener listener, long delay) {
        showErrorWithFinish(this.getContext().getString(res), SVProgressHUDMaskType.Gradient, listener, delay);
    }

    @Override
    protected void onStart() {
        // The entry animation plays on each start; playAnimation then times the stored type, which
        // a following changeAlertType may replace.
        if (mDialogView != null)
            mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }

    /**
     * Null checks let this run before onCreate has found the views.
     */
    private void clearAnimations() {
        if (mSmallLoadImg != null)
            mSmallLoadImg.clearAnimation();
        if (mBigLoadImg != null)
            mBigLoadImg.clearAnimation();
    }

    @Override
    public void dismiss() {
        // A HUD shown less than 300 ms ago is kept up until 500 ms after showing: shown 100 ms ago
        // gives a 400 ms delay, for this close only.
        long sub = System.currentTimeMillis() - lastShow;
        if (sub < 300) {
            scheduleDismiss(500 - sub);
        } else {
            // The close is skipped when the context is an Activity that is already destroyed; any
            // other context closes.
            if (!(getContext() instanceof Activity) || !((Activity) getContext()).isDestroyed()) {
                super.dismiss();
                dismissWithAnimation(true);
            }
        }
    }

    /**
     * Starts the exit animation, drops the listener, then calls cancel(), which on Dialog leads
     * into the dismiss() override above, so its 300 ms hold applies here too.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);

        cancel();
    }

    /**
     * @param fromCancel true to close the dialog with cancel() once the exit animation ends,
     *                   false to close it with dismiss().
     */
    private void dismissWithAnimation(boolean fromCancel) {
        // Stops the spinner so it does not keep turning under the exit animation.
        clearAnimations();
        mCloseFromCancel = fromCancel;
        if (mDialogView != null)
            mDialogView.startAnimation(mModalOutAnim);
        mListener = null;
    }

    /**
     * Mask presets read by setMaskType: names ending in Cancel make the dialog cancelable, and
     * None is the only one whose content is not clickable.
     */
    public enum SVProgressHUDMaskType {
        None, Clear, Black, Gradient, ClearCancel, BlackCancel, GradientCancel
    }
}
