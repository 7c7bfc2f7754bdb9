/*
 * Declares callback types shared by ad flows: Response lets a caller show a not-ready message for
 * a video type and vendor name, and IResponseInterstitial reports when an interstitial is
 * displayed and how it completed. Holds no state and cannot be instantiated.
 */
package com.bradaria.app.sdk;

import com.belrolio.model.VideoPriority;

public class SDKUtil {
    //////////////////////////////////////////////////
    //-----              CONSTRUCTOR           -----//
    //////////////////////////////////////////////////
    private SDKUtil() {
        //nothing
    }

    //////////////////////////////////////////////////
    //-----           INNER INTERFACES         -----//
    //////////////////////////////////////////////////
    public interface Response {
        void notReadyShowToast(VideoPriority.VideoType videoType, String vendorName);
    }

    public interface IResponseInterstitial {
        /**
         * Receives one of the three CompleteType values.
         */
        void onComplete(CompleteType completeType);

        void onDisplay();
    }

    //////////////////////////////////////////////////
    //-----            INNER ENUMS             -----//
    //////////////////////////////////////////////////
    public enum CompleteType {
        TIME_NOT_EXPIRED,
        NOT_AVAILBLE,
        SUCCESS_FINISHED_VIDEO
    }
}
