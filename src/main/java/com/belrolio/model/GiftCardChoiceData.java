/*
 * Describes one redeemable gift card option parsed from JSON; every field is final except the
 * in-stock flag. parseGcChoices reads the array under the root key and builds one object per
 * element. Each element is parsed in its own try, so a bad element is skipped while later ones are
 * still parsed. The class implements Serializable, which requires the field types to be
 * serializable as well; String, int and Boolean all are.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GiftCardChoiceData implements Serializable {

    public final String gcStrId;

    public final String cardTitle;
    public final String name;
    public final String currencyDenom;
    public final int pointVal;
    public final String desc;
    public final String country;
    /**
     * This is a boxed Boolean, so it can hold null as well as true or false. getInStock can
     * therefore return null, and unboxing that result in a condition throws NullPointerException.
     */
    private Boolean inStock;
    public final String brandType;
    public final String terms;
    public final String validityMsg;
    public final String iconUrl;
    public final int bgColorHex;
    public final String popularTxt;

    public GiftCardChoiceData(
            String gcStrId,
            String cardTitle,
            String name,
            String currencyDenom,
            int pointVal,
            String desc,
            String country,
            Boolean isStocked,
            String brandType,
            String terms,
            String validityMsg,
            String iconUrl,
            int bgColorHex,
            String popularTxt) {

        this.gcStrId = gcStrId;

        this.cardTitle = cardTitle;
        this.name = name;
        this.currencyDenom = currencyDenom;
        this.pointVal = pointVal;
        this.desc = desc;
        this.country = country;
        this.inStock = isStocked;
        this.brandType = brandType;
        this.terms = terms;
        this.validityMsg = validityMsg;
        this.iconUrl = iconUrl;
        this.bgColorHex = bgColorHex;
        this.popularTxt = popularTxt;
    }

    public Boolean getInStock() {
        return this.inStock;
    }

    /**
     * This is the only mutable field, which lets the stock status change after parsing.
     */
    public void setInStock(final Boolean newVal) {
        this.inStock = newVal;
    }

    /*
     * PARSING JSON
     */

    public static ArrayList<GiftCardChoiceData> parseGcChoices(String dataRootKeyStr, JSONObject jObj) {

        ArrayList<GiftCardChoiceData> gcChoices = new ArrayList<>();
        try {

            // A missing key gives a null array, so size() throws; the outer catch handles it and
            // an empty list is returned.
            JSONArray gc_json_array = (JSONArray) jObj.get(dataRootKeyStr);

            for (int i = 0; i < gc_json_array.size(); i++) {
                // Because of this inner try, an element that fails its cast is skipped and the
                // loop goes on. For example, [card, 7, card] yields two choices, whereas
                // DailySingleDayData.parseList would stop at the 7.
                try {

                    JSONObject gc_json_object = (JSONObject) gc_json_array.get(i);

                    String gcStrId = ParseJsonUtil.extractString("gc_str_id", gc_json_object);

                    String cardTitle = ParseJsonUtil.extractString("card_title", gc_json_object);

                    String name = ParseJsonUtil.extractString("name", gc_json_object);
                    String currencyDenom = ParseJsonUtil.extractString("currency_denom_str", gc_json_object);
                    // pointVal is read as an int with 0 passed as the fallback argument;
                    // GiftCardBrandChoiceData.getPointsRange displays these values.
                    int pointVal = ParseJsonUtil.extractInt("point_val", 0, gc_json_object);
                    String desc = ParseJsonUtil.extractString("desc", gc_json_object);
                    String country = ParseJsonUtil.extractString("country", gc_json_object);

                    // in_stock is read with extractObjectBoolean, which keeps the value in its
                    // boxed Boolean form.
                    Boolean inStock = ParseJsonUtil.extractObjectBoolean("in_stock", gc_json_object);
                    String brandType = ParseJsonUtil.extractString("brand_type", gc_json_object);
                    String terms = ParseJsonUtil.extractString("terms", gc_json_object);
                    String validityMsg = ParseJsonUtil.extractString("validity_msg", gc_json_object);
                    String iconUrl = ParseJsonUtil.extractString("icon_url", gc_json_object);
                    int bgColorHex = ParseJsonUtil.extractInt("bg_color_hex", 0, gc_json_object);

                    String popularStr = ParseJsonUtil.extractString("popular_str", gc_json_object);

                    gcChoices.add(new GiftCardChoiceData(
                            gcStrId,
                            cardTitle,
                            name,
                            currencyDenom,
                            pointVal,
                            desc,
                            country,
                            inStock,
                            brandType,
                            terms,
                            validityMsg,
                            iconUrl,
                            bgColorHex,
                            popularStr));
                } catch (Exception anyException) {
                }

            }

        } catch (Exception anyException) {
        }
        return gcChoices;
    }
}
