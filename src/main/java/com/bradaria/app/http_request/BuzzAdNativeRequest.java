/*
 * Loads native ads through BuzzAdNativeUtil when a stored preference flag allows it, wraps each
 * returned NativeAd in a BuzzAdData, keeps only those whose shouldShowOffer() is true, and hands
 * the list to the caller's IRequestResponse. With the flag off, no request is made: the caller
 * gets an immediate onSuccess with an empty list and never sees onStartService. With the flag on,
 * onStartService fires first, and the result arrives later through the loader's listener as
 * onSuccess or onFail. A static switch can turn a load error into a success carrying one ad parsed
 * from an embedded JSON string.
 */
package com.bradaria.app.http_request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.nortafen.m2m.internal.log.Log;
import com.belrolio.util.ParseJsonUtil;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.model.BuzzAdData;
import com.bradaria.app.sdk.BuzzAdNativeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class BuzzAdNativeRequest {
    /**
     * Tag for the Log calls in the listener; it resolves to the simple class name, so log lines
     * read "BuzzAdNativeRequest".
     */
    private static final String logTag = BuzzAdNativeRequest.class.getSimpleName();

    //////////////////////////////////////////////////////////////////////////////////////////
    private static boolean useSampleAd = false; // DEBUG TEST HERE //
    //////////////////////////////////////////////////////////////////////////////////////////


    public static class ResponseInfo {
        /**
         * Ads to show, in the order the loader's collection iterates them; every onSuccess path
         * fills it with a new list, so a caller receiving onSuccess never sees null here, only a
         * possibly empty list.
         */
        public ArrayList<BuzzAdData> buzzAdList;
    }

    /**
     * onStartService is called only when a real load begins, while the disabled path goes straight
     * to onSuccess; after a load starts, the listener reports through onSuccess or onFail.
     */
    public interface IRequestResponse {
        void onSuccess(ResponseInfo respInfo);
        void onFail(String message);
        void onStartService();
    }

    /**
     * Overwritten on each fetchBuzzAds call, so it only reflects the latest caller; the listener
     * captures its own callbackSet and loadResponse, so each result still reaches the caller that
     * started that fetch even when fetches overlap.
     */
    private IRequestResponse callback;
    private ResponseInfo responseInfo;

    /**
     * callbackSet must be non-null because both branches call it directly; context is used here
     * only to read the feature flag before the request is made.
     */
    public void fetchBuzzAds(final IRequestResponse callbackSet, Context context) {
        callback = callbackSet;
        // This preference alone decides whether any ad request is sent, and it is read afresh on
        // every call, so changing it takes effect on the next fetch.
        boolean enableBuzzAd = SharedPrefBool.getBooleanFlag1(
                SharedPrefBool.BoolKey.ENABLE_NATIVE_BUZZAD, context);
        if (enableBuzzAd) {
            // Signalled before requestAds, so the caller can show progress before any listener
            // callback arrives.
            callback.onStartService();
            // A fresh ResponseInfo per fetch, captured as final by the listener, keeps one fetch's
            // list from being written into another fetch's object.
            final ResponseInfo loadResponse = new ResponseInfo();
            responseInfo = loadResponse;

            // Asynchronous: this returns at once, and fetchBuzzAds itself returns before either
            // listener method runs.
            BuzzAdNativeUtil.requestAds(new NativeAdLoader.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(@NonNull Collection<NativeAd> nativeAds) {
                    Log.d(logTag, "SUCCESS");
                    // A new list per delivery; for example, 3 loaded ads where one fails
                    // shouldShowOffer() give a 2-item list, and an empty collection gives an empty
                    // list that is still reported as success.
                    ArrayList<BuzzAdData> buzzAdDataList = new ArrayList<>();
                    Iterator<NativeAd> adIterator = nativeAds.iterator();
                    while (adIterator.hasNext()) {
                        NativeAd nativeAdItem = adIterator.next();
                        BuzzAdData buzzAdData = new BuzzAdData(nativeAdItem);
                        // Ads the BuzzAdData wrapper rejects are dropped silently; no callback
                        // tells the caller how many were filtered out.
                        if (buzzAdData.shouldShowOffer()) {
                            buzzAdDataList.add(buzzAdData);
                        }
                    }

                    // The list is attached before onSuccess so the callback sees it already filled
                    // in.
                    loadResponse.buzzAdList = buzzAdDataList;
                    callbackSet.onSuccess(loadResponse);
                }
                @Override
                public void onLoadError(@NonNull AdError e) {
                    // Sample path: returns right after onSuccess, so onFail and the error log are
                    // skipped entirely.
                    if (useSampleAd) {
                        // Parses the embedded JSON string into exactly one BuzzAdData; that ad
                        // skips the shouldShowOffer() filter applied to loaded ads.
                        BuzzAdData buzzAdData = ParseJsonUtil.convertJsonStringToObject(BUZZ_AD_SAMPLE_JSON, BuzzAdData.class);
                        ArrayList<BuzzAdData> buzzAdDataList = new ArrayList<>();
                        buzzAdDataList.add(buzzAdData);
                        loadResponse.buzzAdList = buzzAdDataList;
                        callbackSet.onSuccess(loadResponse);
                        return;
                    }

                    // Logs the AdError with its throwable, then passes only its message text on to
                    // the caller.
                    Log.e(logTag, "Failed to load a native ad.", e);
                    callbackSet.onFail(e.getMessage());
                }
            });
        }
        else {
            // Feature off: no request and no onStartService, just an empty list reported as
            // success, so callers can treat a disabled feature like a load that returned no ads.
            responseInfo = new ResponseInfo();
            responseInfo.buzzAdList = new ArrayList<>();
            callbackSet.onSuccess(responseInfo);
        }
    }

    // SAMPLE BUZZAD API RETURN HERE
    private static final String BUZZ_AD_SAMPLE_JSON = "{\"nativeAd\":{\"ad\":{\"action_reward\":0,\"call_to_action\":\"See more\",\"conversion_check_url\":\"https://ad.zenvitec.com/api/check_conversion?lineitem_id=1741046&ifa=00000000-0000-0000-0000-000000000000\",\"id\":1001741046,\"impression_trackers\":[\"https://ad.zenvitec.com/api/lockscreen/impression?position=__position__&ifv=__ifv__&data=hN4E1R2kfZ1SGPiSQZB3RxLE5z1eow4hjPdJt0_YkWO_65aEUpntvwVRki7r3JD1OJH7qQl31WIM7xQX6SDmzolfdkikLCsJHptgo_p98u0It64RIwp2tzA_ibISrZ3wKqLMHExPgf_2S02EbyKZkMHMklB4N1Hx6DWHI2ULONn_SgIJfgsvM4oREvhlhRE2PGA2bYYt7eItiUzSbzL-xtIrUN7tf9jduFddVhcqhh-cLs7AQLVD-1YeVcXlZeti_5YU8VdHDN7iVhV88kxR6NYfqRd5RxW9QCfPZOMAyOLYGzf5lgl2fAM4H8GJ7b5O3kb8HQJj-rs4RJbz2cjEDjjZvfJMiaGhyvBq7lTPUS4PtKsGzcwL1Q4m9EfyPNSOOHDwto7D2DozpuDs_0wXK92BebqNOU0m7QzXityawxLaV3SCx5pk5JErDD2QVgxLN3vuzGmjR3n8Vny5QpNz3CcYGms0ROHigGYWpNvcj4ghSVvulrb2lg5x4u6Semkc48-5lqThnyebYZAtT6oRQ5GCGCWZmW_i-k2UmkBbRhSyAqzTcETCcy_8b-OLpczFdMkWkpDgQxIOyE__6YBJzGY-aeLI31svwGq4yQ_j2kI2orb3U59Rh-Gs0a0_YG5JYSErqtxgwbL2P9gT6Pby4-aqV9ckQeZ-qu3EIVPHWsWzXUGxQHNadgJq4yxRXI74Iy8b4qEMqHnTkbB56lG13SfrGslZGR07NSRAsoVhc8h8c6rCoxV3CALo21q_BFnPpoBoqWGDxFndOO_cv_prlvZnq0tocA9P8OOWM8ddLYw%3D&session_id=__session_id__\",\"http://imptrk.siteplug.com/impTrk.php?enk1=6efc566aa8a115de203f76115ef29271e8e26b1071753782064ea6051e5210b6fe1ac19bc176b4c0c11a4539c26551496c3a669acbaaf0487da524a5d697834c0e2c74270cb07842121f46475a76f9875358ef01ca26a97ef2e371a677eb772153bfafdf97813c99&enk2=001f7eead7dd818445dba784754f8800386f425f9a2614432c69d02b3f644b32a3292b35090b71491f1ad7e82f08287a1b2bc7c7a5e1449dfb49a2d2e39dcaeb8b8fd8452fca195b20bffc734c2debdf97c104be75de794a59490d16fdb95d70b24f85f3702a833abcdeecb8f83eb94cc0557dd1cc9a2f265154be76188b908f8ab431aa91dc379444571493b3a2f8eb6c387fd75ac8dd185b21dd26888ef1cfed4ad3224838db8e&ccd=us&stc=ca&cin=san%2Bfrancisco&mcd=807&cic=157\"],\"landing_reward\":0,\"payload\":\"Q3pjHYfro9mZIz7aPMGkHxcTHghamaEibkUIdmEBp6pDWb1P34dQktfiDfiRfVevXiYiu95Z7vfOp8P1B2ZfD9fabs32x6oyKQZBxqp5ul0=\",\"creative\":{\"action_description\":\"\",\"call_to_action\":\"See more\",\"click_url\":\"https://screen.zenvitec.com/api/click_redirect/?app_id=YOUR_ZENVITEC_APP_ID&base_reward=__base_reward__&campaign_id=1001741046&campaign_is_media=0&campaign_name=Shop+over+320000%2B+restaurant+products&campaign_owner_id=&campaign_payload=__campaign_payload__&campaign_type=cpc&check=__check__&client_unit_device_token=__unit_device_token__&device_id=87660032&ifa=00000000-0000-0000-0000-000000000000&place=__place__&position=__position__&redirect_url=https%3A%2F%2Fad.zenvitec.com%2Fapi%2Fv1%2Fclick%3Fposition%3D__position__%26ifv%3D__ifv__%26data%3DhN4E1R2kfZ1SGPiSQZB3RxLE5z1eow4hjPdJt0_YkWO_65aEUpntvwVRki7r3JD1OJH7qQl31WIM7xQX6SDmzolfdkikLCsJHptgo_p98u0It64RIwp2tzA_ibISrZ3wKqLMHExPgf_2S02EbyKZkMHMklB4N1Hx6DWHI2ULONn_SgIJfgsvM4oREvhlhRE2PGA2bYYt7eItiUzSbzL-xtIrUN7tf9jduFddVhcqhh-cLs7AQLVD-1YeVcXlZeti_5YU8VdHDN7iVhV88kxR6NYfqRd5RxW9QCfPZOMAyOLYGzf5lgl2fAM4H8GJ7b5O3kb8HQJj-rs4RJbz2cjEDjjZvfJMiaGhyvBq7lTPUS4PtKsGzcwL1Q4m9EfyPNSOOHDwto7D2DozpuDs_0wXK92BebqNOU0m7QzXityawxLaV3SCx5pk5JErDD2QVgxLN3vuzGmjR3n8Vny5QpNz3CcYGms0ROHigGYWpNvcj4ghSVvulrb2lg5x4u6Semkc48-5lqThnyebYZAtT6oRQ5GCGCWZmW_i-k2UmkBbRhSyAqzTcETCcy_8b-OLpczFdMkWkpDgQxIOyE__6YBJzGY-aeLI31svwGq4yQ_j2kI2orb3U59Rh-Gs0a0_YG5JYSErqtxgwbL2P9gT6Pby4-aqV9ckQeZ-qu3EIVPHWsWzXUGxQHNadgJq4yxRXI74Iy8b4qEMqHnTkbB56lG13SfrGslZGR07NSRAsoVhc8h8c6rCoxV3CALo21q_BFnPpoBoqWGDxFndOO_cv_prlvZnq0tocA9P8OOWM8ddLYw%253D%26session_id%3D__session_id__%26redirect_url%3Dhttp%253A%252F%252Fww55.siteplug.com%252Fsssdomweb%253Fenk%253D001f7eead7dd818445dba784754f8800386f425f9a2614432c69d02b3f644b32a3292b35090b71491f1ad7e82f08287a1b2bc7c7a5e1449dfb49a2d2e39dcaeb8b8fd8452fca195b20bffc734c2debdf97c104be75de794a59490d16fdb95d70b24f85f3702a833abcdeecb8f83eb94cc0557dd1cc9a2f265154be76188b908f8ab431aa91dc379444571493b3a2f8eb6c387fd75ac8dd185b21dd26888ef1cfed4ad3224838db8e%2526ccd%253Dus%2526stc%253Dca%2526cin%253Dsan%25252Bfrancisco%2526mcd%253D807%2526cic%253D157%2526renk%253D6efc566aa8a115de203f76115ef29271e8e26b1071753782064ea6051e5210b6fe1ac19bc176b4c0c11a4539c26551496c3a669acbaaf0487da524a5d697834c0e2c74270cb07842121f46475a76f9875358ef01ca26a97ef2e371a677eb772153bfafdf97813c99&redirect_url_clean=&reward=__reward__&session_id=__session_id__&slot=__slot__&unit_device_token=YOUR_UNIT_DEVICE_TOKEN&unit_id=YOUR_ZENVITEC_UNIT_ID&use_clean_mode=__use_clean_mode__\",\"description\":\"Fast shipping & wholesale pricing on commercial refrigerators & freezers. Explore deals now.\",\"filterable\":false,\"height\":627.0,\"icon_url\":\"https://static-02.veve.com/36x36/43d9beea9045b7b4.png\",\"image_url\":\"https://static-02.veve.com/banner/f349d5378abc5631.jpg\",\"landing_type\":3.0,\"support_webp\":false,\"title\":\"Shop over 320000+ restaurant products\",\"type\":\"NATIVE\",\"width\":1200.0},\"events\":[{\"event_type\":\"landed\",\"tracking_urls\":[\"https://screen.zenvitec.com/api/track-event?token=%7B%22protected%22%3A%22eyJhbGciOiJBMTI4R0NNS1ciLCJlbmMiOiJBMTI4Q0JDLUhTMjU2IiwiaXYiOiIzLUhaREhfOTBkU1NiY2ZYIiwidGFnIjoiT1lOS0NVMWNYaEhjcnFCcXRFVWFCdyJ9%22%2C%22encrypted_key%22%3A%22NXmqRoMwMnyZQ-HZAYct7xe0cqqTryNDVj6zEe2CXqI%22%2C%22iv%22%3A%22tNXcLlcqzB6TrebXc3ar_g%22%2C%22ciphertext%22%3A%223ojo_5u6ROwgPe8_MywnsYGQp5yZlVi4E8UvqScdqpt9Cj7TW_J9Apiel42YzFVTWdVWlNUr6_51nn5R3CGXjljTq2_8XAALmS7-kjKVY19Ll8m04YaB0B_vHuDUpU-yW4L9woijBdjideLUk8pmE2aoDTpsGlLX_DL68CeAKiQjyA4gPRfAqndjqz5c0OtCm6cJq2YUKfTGQZAKWLu8yLPaPKpR61mI2jSxtoareaaURomPx9u6DlRoCR84acfCfurj7w4KxEkrsk2Jeg1Dg1HBVcSE9tMXntuuAhColdSR2o1VMhrARh-iL2IrixzgOSy4Dyv78fogIpXMY3gzXnaQO_fNxW8II8JpFLhwM-D2dq9xIYKrTAOXxXglvuYeVHX-yh2YwPd5-wAa9hZX33J6Csaufg4ILaH8lYit8eXsNZh1lf0K4JYoXsRtNVSKs9PPyZ2svw40R0bHU0h3nsWqJEQ3czoA6YBsCcnyxXk%22%2C%22tag%22%3A%22R3zzZLUfVq87VtZO6ZRX0Q%22%7D\"],\"reward\":{\"issue_method\":\"\",\"amount\":1,\"status\":\"receivable\",\"status_check_url\":\"https://screen.zenvitec.com/api/reward-status?token=%7B%22protected%22%3A%22eyJhbGciOiJBMTI4R0NNS1ciLCJlbmMiOiJBMTI4Q0JDLUhTMjU2IiwiaXYiOiIzLUhaREhfOTBkU1NiY2ZYIiwidGFnIjoiT1lOS0NVMWNYaEhjcnFCcXRFVWFCdyJ9%22%2C%22encrypted_key%22%3A%22NXmqRoMwMnyZQ-HZAYct7xe0cqqTryNDVj6zEe2CXqI%22%2C%22iv%22%3A%22tNXcLlcqzB6TrebXc3ar_g%22%2C%22ciphertext%22%3A%223ojo_5u6ROwgPe8_MywnsYGQp5yZlVi4E8UvqScdqpt9Cj7TW_J9Apiel42YzFVTWdVWlNUr6_51nn5R3CGXjljTq2_8XAALmS7-kjKVY19Ll8m04YaB0B_vHuDUpU-yW4L9woijBdjideLUk8pmE2aoDTpsGlLX_DL68CeAKiQjyA4gPRfAqndjqz5c0OtCm6cJq2YUKfTGQZAKWLu8yLPaPKpR61mI2jSxtoareaaURomPx9u6DlRoCR84acfCfurj7w4KxEkrsk2Jeg1Dg1HBVcSE9tMXntuuAhColdSR2o1VMhrARh-iL2IrixzgOSy4Dyv78fogIpXMY3gzXnaQO_fNxW8II8JpFLhwM-D2dq9xIYKrTAOXxXglvuYeVHX-yh2YwPd5-wAa9hZX33J6Csaufg4ILaH8lYit8eXsNZh1lf0K4JYoXsRtNVSKs9PPyZ2svw40R0bHU0h3nsWqJEQ3czoA6YBsCcnyxXk%22%2C%22tag%22%3A%22R3zzZLUfVq87VtZO6ZRX0Q%22%7D\",\"ttl\":3600,\"extra\":{\"minimum_stay_duration\":\"0\"},\"g\":false}}],\"revenue_type\":\"cpc\",\"ttl\":21600},\"clicked\":false,\"extras\":{},\"impressed\":false,\"loadedTimeMs\":1601485199373,\"rewarded\":false,\"unitId\":\"YOUR_ZENVITEC_UNIT_ID\"}}";
}
