/*
 * Shows a long toast near the top of the screen from any thread. showContextToast shows it
 * directly when already on the main looper's thread. From any other thread, it posts the toast
 * there through a Handler bound to the main looper.
 */
package com.belrolio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private ToastUtil() {
    }

    private static void showToastNow(Context context, String val) {
        Toast toast = Toast.makeText(context, val, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, Gravity.TOP);
        toast.show();
    }

    private static void showToastOnMainThread(final Context context, final String val) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToastNow(context, val);
            }
        });
    }

    public static boolean isUIThread() {
        // True only on the main thread; a thread without a looper gets null from myLooper, which
        // never matches.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void showContextToast(String val, Context context) {
        boolean isUIThread = isUIThread();
        if (isUIThread) {
            showToastNow(context, val);
        } else {
            showToastOnMainThread(context, val);
        }
    }

}
