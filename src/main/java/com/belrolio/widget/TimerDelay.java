/*
 * Gives a one-shot delay on a Handler: tryPostDelay records a start time and posts a runnable,
 * which, when it fires, reports the milliseconds elapsed since start to the caller's callback.
 * inProgress rejects overlapping requests until that callback runs. disableTimer cancels the
 * pending runnable and clears enabled, and no method here sets enabled back to true.
 */
package com.belrolio.widget;

import android.os.Handler;
import android.util.Log;

import com.belrolio.util.TimeUtil;

public class TimerDelay {
    private final static String TAG = "TimerDelay";

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, and
     * runnables run on that thread.
     */
    private Handler handler = new Handler();
    private boolean inProgress = false;
    private boolean enabled = true;
    private long startTimeMs;
    private Runnable pendingRunnable;
    private IResponseTimer responseCallback;

    public interface IResponseTimer
    {
        public void onTimerResponse(int ms);
    }

    /**
     * Cancels any earlier runnable before posting, so at most one delay is pending.
     */
    private void postTimer(long ms, final IResponseTimer callback){
        this.responseCallback = callback;

        if(pendingRunnable != null){
            handler.removeCallbacks(pendingRunnable);
        }

        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Reports real elapsed time, not the requested delay: start 1000, firing at 1503
                // gives 503.
                int ms = (int)(TimeUtil.getCurrentTimeMs() - startTimeMs);
                responseCallback.onTimerResponse(ms);
            }
        };

        handler.postDelayed(pendingRunnable, ms);
        Log.d(TAG, "timer posting begin.");
    }

    public void disableTimer()
    {
        handler.removeCallbacks(pendingRunnable);
        inProgress = false;
        startTimeMs = 0;
        enabled = false;
    }

    public void tryPostDelay(long ms, final IResponseTimer callback)
    {
        if(!inProgress && enabled){
            startTimeMs = TimeUtil.getCurrentTimeMs();
            inProgress = true;

            postTimer(ms, new IResponseTimer() {
                @Override
                public void onTimerResponse(int ms) {
                    // Cleared before the caller's callback runs, so that callback can post a new
                    // delay.
                    inProgress = false;
                    callback.onTimerResponse(ms);
                }
            });
        }
        else
        {
            Log.d(TAG, "timer inprogress already. ignore.");
        }
    }
}
