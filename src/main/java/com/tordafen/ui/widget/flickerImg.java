/*
 * Shows a device power indicator whose look is chosen from mType each time the view's visibility
 * is set. Charging plays a frame animation, full shows a static icon, and any other type shows a
 * low-power icon that blinks. setType only stores the type, so a change takes effect on the next
 * setVisibility call.
 */
package com.tordafen.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.tordafen.R;

public class flickerImg extends ImageView {

    public flickerImg(Context context) {
        super(context);
    }

    public flickerImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public flickerImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 默认
     */
    public static final int SWITCH_POWER_LOW = 0;
    /**
     * 充电中
     */
    public static final int SWITCH_POWER_CHARGE = 1;
    public static final int SWITCH_POWER_FULL = 2;

    private AnimationDrawable frameAnimation;

    private int mType = SWITCH_POWER_LOW;

    /**
     * Every call first clears the blink and stops the frame animation, so hiding the view or
     * changing its type never leaves an old animation running. Only VISIBLE starts a new one.
     */
    @Override
    public void setVisibility(int visibility) {
        if (frameAnimation == null) {
            // Loaded on first use and then reused, so start and stop always act on the same
            // drawable.
            frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_device_lowpower_charge);
        }
        super.setVisibility(visibility);
        stopFlickAnimation();
        if (frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
        if (visibility == View.VISIBLE) {
            switch (mType) {
                case SWITCH_POWER_CHARGE:
                    setBackground(frameAnimation);
                    frameAnimation.start();
                    break;
                case SWITCH_POWER_FULL:
                    setBackgroundResource(R.drawable.ic_device_lowpower_full);
                    break;
                // SWITCH_POWER_LOW and any unknown type fall here.
                default:
                    setBackgroundResource(R.drawable.ic_device_lowpower);
                    startFlick();
                    break;

            }
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    private void startFlick() {
        // Fades from full to 20% opacity over 650 ms and back again, forever, so one full blink
        // lasts 1300 ms.
        Animation alphaAnimation = new AlphaAnimation(1, 0.2f);
        alphaAnimation.setDuration(650);//闪烁时间间隔
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        startAnimation(alphaAnimation);
    }

    private void stopFlickAnimation() {
        clearAnimation();
    }
}
