/*
 * Parses country selector entries from a JSON array under a given key. Each entry holds an id,
 * display text and a list of country strings.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GiftCardCountrySelectData {

    public final String selectorCountryId;
    public final String selectorTextDisp;
    /**
     * final fixes only the reference; the list returned by extractStringArray is stored as is, and
     * its contents can still change.
     */
    public final ArrayList<String> countriesArray;

    public GiftCardCountrySelectData(String selectorCountryId, String selectorTextDisp, ArrayList<String> countriesArray) {

        this.selectorCountryId = selectorCountryId;
        this.selectorTextDisp = selectorTextDisp;
        this.countriesArray = countriesArray;

    }

    /*
     * PARSING JSON
     */

    public static ArrayList<GiftCardCountrySelectData> parseCountrySelectorList(String dataRootKeyStr, JSONObject jObj) {

        ArrayList<GiftCardCountrySelectData> selectorsList = new ArrayList<GiftCardCountrySelectData>();
        try {

            JSONArray selectorArrayJson = (JSONArray) jObj.get(dataRootKeyStr);

            for (int i = 0; i < selectorArrayJson.size(); i++) {
                // Because of this per-element try, a bad element is skipped and the rest still
                // parse. A missing root key falls to the outer catch and yields an empty list.
                try {

                    JSONObject selector_json_object = (JSONObject) selectorArrayJson.get(i);

                    String selectorCountryId = ParseJsonUtil.extractString("selector_country_id", selector_json_object);
                    String selectorTextDisp = ParseJsonUtil.extractString("selector_text_disp", selector_json_object);

                    ArrayList<String> countriesArray = ParseJsonUtil.extractStringArray("countries_array", selector_json_object);

                    selectorsList.add(new GiftCardCountrySelectData(selectorCountryId, selectorTextDisp, countriesArray));

                } catch (Exception anyException) {
                }

            }

        } catch (Exception anyException) {
        }
        return selectorsList;
    }
}
