// Stand-in for the Unity Ads SDK (com.unity3d.ads, not served here): no ad is ever ready; a show reports
// an error to the listeners, and nothing is ever rewarded.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    public static void initialize(Context context, String gameId, boolean testMode) {}

    public static void addListener(IUnityAdsListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static boolean isReady(String placementId) { return false; }

    public static void show(Activity activity, String placementId) {
        for (IUnityAdsListener l : new ArrayList<>(listeners)) l.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
    }
}
