/*
 * Builds a shake animation: a translate toward +10 px whose progress follows a CycleInterpolator,
 * so the view swings between -10 and +10 px counts times in one second and ends where it started.
 */
package com.tordafen.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class AnimaltionUtil {

    /**
     * 左右晃动动画，用于提示输入有误
     *
     * @param counts 1 秒内晃动的次数
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
