/*
 * Builds ReferralData records from a JSON array under a given key: parseDataList walks the array
 * and parseReferralData reads four string fields per object through ParseJsonUtil. Objects that
 * fail to parse are dropped, but problems with the array itself reach the caller.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ReferralData{

    public final String dateStr;
    public final String pointsStr;
    public final String photoUrl;
    public final String username;

    /**
     * Private, so instances are only created by parseReferralData.
     */
    private ReferralData(final String dateStr, final String pointsStr,
                         final String photoUrl, final String username) {
        this.dateStr = dateStr;
        this.pointsStr = pointsStr;
        this.photoUrl = photoUrl;
        this.username = username;
    }

    private static ReferralData parseReferralData(final JSONObject jsonData){
        ReferralData referralData = null;
        try {
            final String dateStr = ParseJsonUtil.extractString("date_str", jsonData);
            final String pointsStr = ParseJsonUtil.extractString("points_str", jsonData);
            final String photoUrl = ParseJsonUtil.extractString("photo_url", jsonData);
            final String username = ParseJsonUtil.extractString("username", jsonData);
            referralData = new ReferralData(dateStr, pointsStr, photoUrl, username);
        }catch(Exception e) {
        }
        return referralData;
    }

    /**
     * There is no try block here. A missing key leaves jsonArray null and size() throws
     * NullPointerException, and a non-object element throws ClassCastException; both reach the
     * caller. Null results are skipped, so three objects with one failure give a list of two.
     */
    public static ArrayList<ReferralData> parseDataList(final String key, final JSONObject jsonData){
        final ArrayList<ReferralData> referralDataList = new ArrayList<>();
        final JSONArray jsonArray = (JSONArray) jsonData.get(key);
        for(int i = 0; i < jsonArray.size(); ++i) {
            final JSONObject singleObj = (JSONObject) jsonArray.get(i);
            final ReferralData referralData = parseReferralData(singleObj);
            if(null != referralData) {
                referralDataList.add(referralData);
            }
        }
        return referralDataList;
    }
}
