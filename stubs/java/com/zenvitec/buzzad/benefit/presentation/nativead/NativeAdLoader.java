// Stand-in for the ad SDK's native ad loader (part of the SDK not shipped in this tree). The ad
// server can't be had: ads come from the asset zenvitec/native_ads.json (a JSON array of ads in the
// shape of the app's sample), and are reported on the main thread. The ads the user took part in
// are kept (as the ad server does) and come back participated.
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.Ad;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NativeAdLoader {
    public static final String ADS_ASSET = "zenvitec/native_ads.json";
    private static final String PREFS = "zenvitec_native_ads";
    private static final String PARTICIPATED = "participated_ad_ids";

    public interface OnAdsLoadedListener {
        void onAdsLoaded(@NonNull Collection<NativeAd> nativeAds);

        void onLoadError(@NonNull AdError adError);
    }

    private final String unitId;

    public NativeAdLoader(@NonNull String unitId) {
        this.unitId = unitId;
    }

    /** Loads up to count ads. */
    public void loadAds(@NonNull OnAdsLoadedListener listener, int count) {
        Handler main = new Handler(Looper.getMainLooper());
        Application app = BuzzAdBenefit.getApplication();
        if (app == null) {
            main.post(() -> listener.onLoadError(new AdError(AdError.ErrorType.NOT_INITIALIZED)));
            return;
        }
        List<NativeAd> nativeAds = new ArrayList<>();
        try (Reader in = new InputStreamReader(app.getAssets().open(ADS_ASSET), StandardCharsets.UTF_8)) {
            Set<String> participated = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(PARTICIPATED, new HashSet<>());
            for (Ad ad : new Gson().fromJson(in, Ad[].class)) {
                NativeAd nativeAd = NativeAd.fromAd(ad, unitId);
                if (participated.contains(String.valueOf(ad.getId()))) nativeAd.markAsParticipated();
                if (nativeAds.size() < count) nativeAds.add(nativeAd);
            }
        } catch (Exception e) {
            main.post(() -> listener.onLoadError(new AdError(AdError.ErrorType.LOAD_FAILED, e.toString())));
            return;
        }
        if (nativeAds.isEmpty()) {
            main.post(() -> listener.onLoadError(new AdError(AdError.ErrorType.NO_FILL)));
        } else {
            main.post(() -> listener.onAdsLoaded(nativeAds));
        }
    }

    /** Keeps that the user took part in this ad. */
    static void participated(Context context, Ad ad) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> ids = new HashSet<>(prefs.getStringSet(PARTICIPATED, new HashSet<>()));
        ids.add(String.valueOf(ad.getId()));
        prefs.edit().putStringSet(PARTICIPATED, ids).apply();
    }
}
