package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * Title, message and store link of the rate-us prompt, read from a nested object.
 */
public class RateUsInfo {

    public final String rateUsTitle;
    public final String rateUsMsg;
    public final String rateUsUrl;

    public RateUsInfo(String rateUsTitle, String rateUsMsg, String rateUsUrl) {
        this.rateUsTitle = rateUsTitle;
        this.rateUsMsg = rateUsMsg;
        this.rateUsUrl = rateUsUrl;
    }

    /*
     * PARSING JSON
     */

    public static RateUsInfo extractRateUsInfo(String rootKeyStr, JSONObject jsonObj) {

        // Null when the root key is absent or its value is not an object.
        RateUsInfo info = null;
        try {
            JSONObject single_json_object = (JSONObject) jsonObj.get(rootKeyStr);
            if (single_json_object != null) {
                String title = ParseJsonUtil.extractString("rate_us_title", single_json_object);
                String msg = ParseJsonUtil.extractString("rate_us_msg", single_json_object);
                String url = ParseJsonUtil.extractString("rate_us_url", single_json_object);

                info = new RateUsInfo(title, msg, url);
            }
        } catch (Exception anyException) {
        }
        return info;
    }
}
