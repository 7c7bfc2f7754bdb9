/*
 * Wraps the BuzzAdBenefit SDK in static calls. initBuzzAd sets up the SDK with a default config
 * built from the Application. registerSessionReadyReceiver listens on the local broadcast manager
 * for the SDK's session-ready intent, and the shared receiver unregisters itself when that
 * broadcast arrives, so it fires once per registration. setUserInfo copies the app's user data
 * onto the SDK's current profile and preferences. getBuzzAdConfigInfo hands out the feed and
 * native unit ids as a small immutable holder.
 */
package com.bradaria.app.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.bradaria.app.model.UserInfo;

public class BuzzAdUtil {
    //////////////////////////////////////////////////
    //-----            ATTRIBUTES              -----//
    //////////////////////////////////////////////////
    private static BroadcastReceiver sessionReadyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager.getInstance returns the process-wide manager, so the context
            // delivered here reaches the same manager the receiver was registered with.
            unregisterSessionReadyReceiver(context);
        }
    };

    //////////////////////////////////////////////////
    //-----            CONSTRUCTOR             -----//
    //////////////////////////////////////////////////
    private BuzzAdUtil() {
        //nothing
    }

    //////////////////////////////////////////////////
    //-----              METHODS               -----//
    //////////////////////////////////////////////////
    public static BuzzAdConfigInfo getBuzzAdConfigInfo() {
        // Builds a new holder on each call; the feed id is passed first and the native id second,
        // matching the constructor's parameter order.
        return new BuzzAdConfigInfo("YOUR_BUZZAD_FEED_UNIT_ID", "YOUR_BUZZAD_NATIVE_UNIT_ID");
    }

    public static void initBuzzAd(Application application) {
        // No builder options are set, so every setting takes the builder's defaults.
        BuzzAdBenefitConfig config = new BuzzAdBenefitConfig.Builder(application).build();
        BuzzAdBenefit.init(application, config);
    }

    public static void registerSessionReadyReceiver(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(sessionReadyReceiver, BuzzAdBenefit.getSessionReadyIntentFilter());
    }

    /**
     * Matching is exact and case-sensitive, so "Male" or "MALE" gives null; a null genderStr would
     * throw NullPointerException, which setUserInfo avoids with its own null check before calling
     * this.
     */
    private static UserProfile.Gender toGender(String genderStr) {
        //Values other than male and female map to no gender
        if (genderStr.equals("male")) {
            return UserProfile.Gender.MALE;
        } else if (genderStr.equals("female")) {
            return UserProfile.Gender.FEMALE;
        } else {
            return null;
        }
    }
    private static void unregisterSessionReadyReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(sessionReadyReceiver);
    }

    //user related methods
    public static void setUserInfo(UserInfo userInfo, Context context) {
        // Starting the builder from the SDK's current profile keeps fields this method does not
        // set, while userId is overwritten on every call.
        UserProfile profile = BuzzAdBenefit.getUserProfile();
        UserProfile.Builder builder = new UserProfile.Builder(profile)
                .userId(userInfo.clientUserId);

        String genderStr = userInfo.genderVal;
        int birthYear = userInfo.birthYear;

        // Gender and birth year are set together or not at all: a null genderVal or a negative
        // birthYear keeps both from the existing profile. For example, "female" with 1990 sets
        // FEMALE and 1990, while "other" with 1990 passes a null gender and 1990.
        if(genderStr != null && birthYear >= 0){
            builder.gender(toGender(genderStr));
            builder.birthYear(birthYear);
        }

        BuzzAdBenefit.setUserProfile(builder.build());

        // Preferences are rebuilt from the current ones with only autoplay forced to ON_WIFI, so
        // this setting is reapplied on every call whatever the user data holds.
        BuzzAdBenefit.setUserPreferences(new UserPreferences.Builder(BuzzAdBenefit.getUserPreferences())
                .autoplayType(AutoplayType.ON_WIFI)
                .build()
        );
    }

    //////////////////////////////////////////////////
    //-----              CLASSES               -----//
    //////////////////////////////////////////////////
    public static class BuzzAdConfigInfo {
        //////////////////////////////////////////////////
        //-----            ATTRIBUTES              -----//
        //////////////////////////////////////////////////
        public final String feedUnitId;
        public final String nativeUnitId;

        //////////////////////////////////////////////////
        //-----            CONSTRUCTOR             -----//
        //////////////////////////////////////////////////
        BuzzAdConfigInfo(String feedUnitIDStr, String nativeUnitIdStr) {
            // The constructor is package-private, so only code in this package creates instances;
            // both fields are final and set once here.
            feedUnitId = feedUnitIDStr;
            nativeUnitId = nativeUnitIdStr;
        }
    }
}
