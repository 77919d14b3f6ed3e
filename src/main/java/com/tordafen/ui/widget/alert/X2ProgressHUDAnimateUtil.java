/*
 * Maps a gravity to the slide or fade animation resource for showing or hiding the HUD: BOTTOM and
 * TOP slide, CENTER fades.
 */
package com.tordafen.ui.widget.alert;

import android.view.Gravity;

import com.tordafen.R;

public class X2ProgressHUDAnimateUtil {
    private static final int INVALID = -1;

    /**
     * The switch compares exact values, so a combined gravity such as BOTTOM with
     * CENTER_HORIZONTAL matches no case and yields INVALID (-1), which callers must check before
     * loading.
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int animId;
        switch (gravity) {
            case Gravity.BOTTOM:
                animId = isInAnimation ? R.anim.x2slide_in_bottom : R.anim.x2slide_out_bottom;
                break;
            case Gravity.TOP:
                animId = isInAnimation ? R.anim.x2slide_in_top : R.anim.x2slide_out_top;
                break;
            case Gravity.CENTER:
                animId = isInAnimation ? R.anim.x2fade_in_center : R.anim.x2fade_out_center;
                break;
            default:
                animId = INVALID;
                break;
        }
        return animId;
    }
}
