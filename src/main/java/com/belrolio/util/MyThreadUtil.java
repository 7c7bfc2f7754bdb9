/*
 * Checks whether the caller is on the main (UI) thread and runs a callback there, either at once
 * or by posting it to the main looper.
 */
package com.belrolio.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class MyThreadUtil {

    private MyThreadUtil() {

    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(@NonNull IThreadResponse response) {
        // On the main thread the callback runs synchronously before this method returns.
        if (isUIThread()) {
            response.onBegin();
        } else {
            // From any other thread the callback is queued and runs later, after messages already
            // waiting on the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    response.onBegin();
                }
            });
        }
    }


    public interface IThreadResponse {
        void onBegin();
    }


}
