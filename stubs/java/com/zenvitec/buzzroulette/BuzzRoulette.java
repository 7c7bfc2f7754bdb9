// Stand-in for the roulette game module's entry (a module the app doesn't integrate; see
// BuildConfig): present for compiling only, never reached.
package com.zenvitec.buzzroulette;

import android.app.Activity;
import android.app.Application;

import io.reactivex.Single;

public final class BuzzRoulette {
    private BuzzRoulette() {
    }

    public static void initialize(Application application) { throw notIntegrated(); }

    public static boolean isInitialized() { return false; }

    public static boolean isProfileSet() { return false; }

    public static void setProfile(String adId, String userId, int birthYear, String gender) { throw notIntegrated(); }

    public static void start(Activity activity) { throw notIntegrated(); }

    public static Single<Integer> getAvailableTicketCount() { return Single.error(notIntegrated()); }

    private static UnsupportedOperationException notIntegrated() {
        return new UnsupportedOperationException("BuzzRoulette not integrated");
    }
}
