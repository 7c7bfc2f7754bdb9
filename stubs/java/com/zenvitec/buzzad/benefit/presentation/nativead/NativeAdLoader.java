// Stand-in for the ad SDK's native ad loader (part of the SDK not shipped in this tree). The ad
// server can't be had: ads come from the asset zenvitec/native_ads.json (a JSON array of ads in the
// shape of the app's sample), and are reported on the main thread.
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.app.Application;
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
import java.util.List;

public class NativeAdLoader {
    public static final String ADS_ASSET = "zenvitec/native_ads.json";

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
            for (Ad ad : new Gson().fromJson(in, Ad[].class)) {
                if (nativeAds.size() < count) nativeAds.add(NativeAd.fromAd(ad, unitId));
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
}
