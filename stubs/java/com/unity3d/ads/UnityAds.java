// Stand-in for the Unity Ads SDK (com.unity3d.ads, not served here): once initialised every placement has
// an ad ready; a show plays it at once (start, then finish as completed, on the main thread) and nothing
// is ever rewarded.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static boolean initialised;

    public static void initialize(Context context, String gameId, boolean testMode) { initialised = true; }

    public static void addListener(IUnityAdsListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static boolean isReady(String placementId) { return initialised; }

    public static void show(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                if (!initialised) {
                    l.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, placementId + " is not ready");
                    continue;
                }
                l.onUnityAdsStart(placementId);
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
