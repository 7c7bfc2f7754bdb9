/*
 * Turns a JSON array of video SDK entries into a list of VideoPriority values that keeps the array
 * order. parseVideoPriorities hands each object to parsePriority, which resolves video_sdk_id
 * through findVideoType.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class VideoPriority{

    public enum VideoType{
        APPLOVIN_VIDEO("videosdk_applovin"),
        UNITY_ADS_VIDEO("videosdk_unity_ads");

        public final String videoSdkStr;
        VideoType(final String videoSdkStr) {
            this.videoSdkStr = videoSdkStr;
        }
    }

    public final VideoType videoTypeEnum;

    public VideoPriority(final VideoType videoTypeEnum) {
        this.videoTypeEnum = videoTypeEnum;
    }

    /**
     * Returns null for a null object or when findVideoType throws on an unknown id, so one bad
     * entry is dropped rather than ending the list.
     */
    private static VideoPriority parsePriority(final JSONObject singleData) {
        if (null != singleData) {
            try {
                final String videoSdkStr = ParseJsonUtil.extractString("video_sdk_id",
                                singleData);
                final VideoType videoTypeEnum = findVideoType(videoSdkStr);
                return new VideoPriority(videoTypeEnum);
            }catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Unlike ScratcherData.findAnimalType, a null input gets no special handling: it matches
     * nothing and throws as well.
     */
    public static VideoType findVideoType(final String videoSdkStr) {
        for (VideoType item : VideoType.values()) {
            if (item.videoSdkStr.equals(videoSdkStr)) {
                return item;
            }
        }
        throw new RuntimeException("Unknown video type " + videoSdkStr);
    }

    /**
     * Because parsePriority catches errors per entry, only a null array or a non-object element
     * stops the loop, returning what was gathered. For entries "videosdk_applovin", an unknown id,
     * then "videosdk_unity_ads", the result is APPLOVIN_VIDEO then UNITY_ADS_VIDEO.
     */
    public static ArrayList<VideoPriority> parseVideoPriorities(final JSONArray videoOrderArray) {
        final ArrayList<VideoPriority> videoPriorityList = new ArrayList<>();
        try {
            for (int i = 0; i < videoOrderArray.size(); ++i) {
                final JSONObject singleData = (JSONObject) videoOrderArray.get(i);
                VideoPriority videoPriority = parsePriority(singleData);
                if (null != videoPriority) {
                    videoPriorityList.add(videoPriority);
                }
            }
        }catch(Exception e) {
        }
        return videoPriorityList;
    }
}
