/*
 * Picks and plays rewarded videos through AppLovinUtil and UnityAdsUtil, following a priority
 * list. findClientVideoIsReady returns the first entry whose helper reports a ready video.
 * tryShowSpecificSdkVideo starts playback for a given type.
 */
package com.bradaria.app.util;

import android.app.Activity;

import com.belrolio.model.VideoPriority;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.AppLovinUtil;
import com.bradaria.app.sdk.UnityAdsUtil;

import java.util.ArrayList;

public class VideoUtil
{
    private VideoUtil()
    {
    }

    /**
     * The list is scanned in order, so earlier entries win. Types other than the two handled are
     * skipped, and null comes back when nothing is ready or the list is empty.
     */
    public static VideoPriority findClientVideoIsReady(ArrayList<VideoPriority> videoPriorityList)
    {
        VideoPriority toLoad = null;

        boolean isReady = false;
        for (int i = 0; i < videoPriorityList.size(); i++)
        {
            toLoad = videoPriorityList.get(i);

            VideoPriority.VideoType videoTypeEnum = toLoad.videoTypeEnum;
            if (videoTypeEnum == VideoPriority.VideoType.APPLOVIN_VIDEO)
            {
                isReady = AppLovinUtil.checkIsVideoReady();
                if (isReady)
                {
                    return toLoad;
                }
            }
            else if (videoTypeEnum == VideoPriority.VideoType.UNITY_ADS_VIDEO)
            {
                isReady = UnityAdsUtil.checkIsVideoReady();
                if (isReady)
                {
                    return toLoad;
                }
            }

        }

        // no video is ready
        return null;
    }

    public static void tryShowSpecificSdkVideo(final UserInfo userInfo,
                                               final VideoPriority.VideoType videoType,
                                               final Activity activity)
    {
        // Any other type, including null, shows nothing; only the UnityAdsUtil call receives
        // userInfo.
        if (videoType == VideoPriority.VideoType.APPLOVIN_VIDEO)
        {
            AppLovinUtil.tryShowVideo1(activity);
        }
        else if (videoType == VideoPriority.VideoType.UNITY_ADS_VIDEO)
        {
            UnityAdsUtil.tryShowVideo1(userInfo, activity);
        }
    }
}
