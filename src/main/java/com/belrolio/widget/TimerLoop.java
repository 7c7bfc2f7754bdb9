/*
 * Runs a repeating timer on a Handler: startTimerLoop sets a start time and scheduleLoop posts a
 * runnable every ms milliseconds. Each firing reports the total milliseconds since start, then
 * posts the next one. looping gates each repost. stopTimerLoop cancels the pending runnable and
 * saves the start time, so the next startTimerLoop counts from that saved start, not from zero.
 * The fields are unsynchronized and the runnables run on the Handler's looper thread.
 */
package com.belrolio.widget;

import android.os.Handler;
import android.util.Log;

import com.belrolio.util.TimeUtil;

public class TimerLoop {
    private final static String TAG = "TimerLoop";

    private Handler handler = new Handler();
    private boolean inProgress = false;
    private boolean looping = true;
    private long startTimeMs;
    private Runnable pendingRunnable;
    private IResponseTimer responseCallback;
    private long savedStartTimeMs = 0;

    public interface IResponseTimer
    {
        public void onTimerResponse(int ms);
    }

    private void postTimer(long ms, final IResponseTimer callback){
        this.responseCallback = callback;

        if(pendingRunnable != null){
            handler.removeCallbacks(pendingRunnable);
        }

        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // The scheduleLoop callback ignores this value and measures the total again
                // itself.
                int ms = (int)(TimeUtil.getCurrentTimeMs() - startTimeMs);
                responseCallback.onTimerResponse(ms);
            }
        };

        handler.postDelayed(pendingRunnable, ms);
        Log.d(TAG, "timer posting begin.");
    }

    /**
     * Each repost happens inside a later runnable, not by direct recursion, so the stack does not
     * grow. The interval counts from each firing, so the ticks drift by the time taken to handle
     * each one.
     */
    private void scheduleLoop(final long ms, final IResponseTimer callback)
    {
        postTimer(ms, new IResponseTimer() {
            @Override
            public void onTimerResponse(int ms) {
                // A tick that runs after stopTimerLoop neither reports nor reposts.
                if(looping) {
                    int totalMs = (int) (TimeUtil.getCurrentTimeMs() - startTimeMs);
                    callback.onTimerResponse(totalMs);
                    scheduleLoop(ms, callback);
                }
            }
        });
    }

    public boolean getIsInProgress() {
        return inProgress;
    }

    public int getMilliEllapsed(){
        return (int)(TimeUtil.getCurrentTimeMs() - startTimeMs);
    }

    public void resetTimeEllapsed(){
        startTimeMs = TimeUtil.getCurrentTimeMs();
    }

    /**
     * Resuming keeps the old start: started at 1000 and stopped, then restarted at 9000 with ms
     * 500, the first tick reports about 8500, including the stopped period.
     */
    public void startTimerLoop(final long ms, final IResponseTimer callback)
    {
        if(savedStartTimeMs > 0){
            startTimeMs = savedStartTimeMs;
        }
        else
        {
            startTimeMs = TimeUtil.getCurrentTimeMs();
        }

        inProgress = true;
        looping = true;
        scheduleLoop(ms, callback);
    }

    public void stopTimerLoop()
    {
        handler.removeCallbacks(pendingRunnable);

        inProgress = false;
        looping = false;
        // Kept so a later start resumes from it; stopTimerLoop is the only place it is set.
        savedStartTimeMs = startTimeMs;
        startTimeMs = 0;
    }
}
