// Stand-in for com.github.zackratos.ultimatebar's UltimateBar (the library is not served in a
// version that fits the calls): the status-bar modes the code asks for, through the window's own
// flags. Immersion: the content reaches under a transparent status bar (and under the navigation
// bar with applyNav(true)). Hide: the status bar (and with applyNav(true) the navigation bar) is
// hidden, coming back for a moment on a swipe from the edge.
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBar {

    private static final int MODE_IMMERSION = 0;
    private static final int MODE_HIDE = 1;

    private final Activity activity;
    private final int mode;
    private final boolean applyNav;

    private UltimateBar(Activity activity, int mode, boolean applyNav) {
        this.activity = activity;
        this.mode = mode;
        this.applyNav = applyNav;
    }

    public static Builder newImmersionBuilder() {
        return new Builder(MODE_IMMERSION);
    }

    public static Builder newHideBuilder() {
        return new Builder(MODE_HIDE);
    }

    public static class Builder {
        private final int mode;
        private boolean applyNav;

        private Builder(int mode) {
            this.mode = mode;
        }

        public Builder applyNav(boolean applyNav) {
            this.applyNav = applyNav;
            return this;
        }

        public UltimateBar build(Activity activity) {
            return new UltimateBar(activity, mode, applyNav);
        }
    }

    public void apply() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mode == MODE_IMMERSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                if (applyNav) {
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (applyNav) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
            if (applyNav) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        } else {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (applyNav) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }
        decor.setSystemUiVisibility(flags);
    }
}
