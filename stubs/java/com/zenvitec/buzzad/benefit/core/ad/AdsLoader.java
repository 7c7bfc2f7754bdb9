// Stand-in for the ad SDK's ad loader (part of the SDK not shipped in this tree). The ad server
// can't be had: ads come from the assets zenvitec/native_ads.json (the native-ad stand-in's) and
// zenvitec/feed_ads.json, JSON arrays of ads in the shape of the app's sample whose creative "type"
// picks its kind (SDK_BANNER, WEB, SDK, else native). Every unit gets the same ads, filtered by the
// request's types and count; none left is an empty result. Results come on the main thread. The
// system property zenvitec.ads.assets (comma-separated asset names) points the source at other
// assets; a missing asset holds no ads.
package com.zenvitec.buzzad.benefit.core.ad;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.CreativeBannerSdk;
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk;
import com.zenvitec.buzzad.benefit.core.models.CreativeWeb;

import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdsLoader {
    public interface OnAdsLoadedListener {
        void onAdsLoaded(Collection<Ad> ads);

        void onAdsLoadFailed(AdError error);
    }

    private static final Gson PLAIN = new Gson();
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Creative.class,
            (JsonDeserializer<Creative>) (json, type, context) -> PLAIN.fromJson(json, kindOf(json))).create();

    private final String unitId;

    public AdsLoader(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() { return unitId; }

    public void loadAds(OnAdsLoadedListener listener, AdRequestConfig config) {
        Handler main = new Handler(Looper.getMainLooper());
        Application app = BuzzAdBenefit.getApplication();
        if (app == null) {
            main.post(() -> listener.onAdsLoadFailed(new AdError(AdError.ErrorType.NOT_INITIALIZED)));
            return;
        }
        List<Ad> ads = new ArrayList<>();
        try {
            for (String asset : System.getProperty("zenvitec.ads.assets", "zenvitec/native_ads.json,zenvitec/feed_ads.json").split(",")) {
                for (Ad ad : read(app, asset.trim())) {
                    if (ads.size() < config.getCount() && config.supports(typeOf(ad))) ads.add(ad);
                }
            }
        } catch (Exception e) {
            main.post(() -> listener.onAdsLoadFailed(new AdError(AdError.ErrorType.LOAD_FAILED, e.toString())));
            return;
        }
        main.post(() -> listener.onAdsLoaded(ads));
    }

    private static Ad[] read(Application app, String asset) throws Exception {
        try (Reader in = new InputStreamReader(app.getAssets().open(asset), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, Ad[].class);
        } catch (FileNotFoundException e) {
            return new Ad[0];
        }
    }

    private static Class<? extends Creative> kindOf(JsonElement json) {
        JsonElement type = json.getAsJsonObject().get("type");
        switch (type == null ? "" : type.getAsString()) {
            case "SDK_BANNER": return CreativeBannerSdk.class;
            case "WEB": return CreativeWeb.class;
            case "SDK": return CreativeSdk.class;
            default: return Creative.class;
        }
    }

    static AdType typeOf(Ad ad) {
        Creative c = ad.getCreative();
        if (c instanceof CreativeBannerSdk) return AdType.SDK_BANNER;
        if (c instanceof CreativeWeb) return AdType.WEB;
        if (c instanceof CreativeSdk) return AdType.SDK;
        return AdType.NATIVE;
    }
}
