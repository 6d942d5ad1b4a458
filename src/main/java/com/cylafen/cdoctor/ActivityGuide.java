/*
 * Splash screen. On each resume it waits 2 seconds, then opens either the main screen or the
 * launcher, depending on the stored session. A pause cancels the pending jump.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.cylafen.common.Global;

public class ActivityGuide extends BaseActivity {

    /**
     * Bound to the thread that creates the activity, so both jumps run on the main thread and
     * onPause can cancel them.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();

        // A non-empty key together with a positive uid opens the main screen and clears the task.
        // Otherwise the launcher opens with a fade and this screen finishes.
        if (!TextUtils.isEmpty(Global.getKey()) && Global.getUid() > 0) {
            // The jump is posted again on every resume and removed on pause, so a screen that
            // comes back inside the 2 seconds restarts the wait.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forward(ActivityMain.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }, 2000);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(ActivityGuide.this, ActivityLauncher.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    ActivityGuide.this.finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every pending callback, so a screen left within 2 seconds never jumps.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initEvent() {

    }


}
