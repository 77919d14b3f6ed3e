/*
 * Counts down once per second on a TextView, using a main-thread handler. The view is disabled for
 * the run and, at zero, enabled again with a retry label. stop ends a running countdown early.
 */
package com.tordafen.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.tordafen.R;

public class VerificationCountdownTimer {

    private int runOutSeconds;
    private TextView targetView;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            countDown();
        }
    };

    private void countDown() {
        if(runOutSeconds == 0) {
            targetView.setEnabled(true);
            targetView.setText(R.string.register_retry_verify_code);
            mHandler.removeCallbacks(task);
        }else {
            // The post-decrement shows the current value before lowering it: start(3, view) shows
            // "3 s", "2 s", "1 s", then the retry label.
            targetView.setText(runOutSeconds-- + " s");
            mHandler.postDelayed(task, 1000);
        }
    }

    public void start(int runOutSeconds, TextView targetView) {
        this.targetView = targetView;
        this.runOutSeconds = runOutSeconds;
        this.targetView.setEnabled(false);
        countDown();
    }

    public void stop() {
        // Once the count has reached zero this does nothing, because countDown has already reset
        // the view.
        if(mHandler!= null && runOutSeconds != 0) {
            mHandler.removeCallbacks(task);
            targetView.setEnabled(true);
            targetView.setText(R.string.register_retry_verify_code);
        }
    }
}
