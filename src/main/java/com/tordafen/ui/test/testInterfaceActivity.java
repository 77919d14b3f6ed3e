package com.tordafen.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tordafen.ui.activity.BaseActivity;

/**
 * Has Activity-style callback methods but does not extend Activity; BaseActivity forwards each
 * lifecycle step here. The hooks are empty.
 */
public class testInterfaceActivity {
    private static testInterfaceActivity my;

    /**
     * Lazy singleton shared by all activities; the hooks keep no activity.
     */
    public static testInterfaceActivity instance(BaseActivity activity) {
        if (my == null) {
            my = new testInterfaceActivity();
        }
        return my;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
