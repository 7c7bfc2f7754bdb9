/*
 * Groups the gift card choices of one brand in a list that addGiftCard fills. Brand-level getters
 * read from the card at index 0. getPointsRange formats the point values of the first and last
 * cards into a display string.
 */
package com.belrolio.model;

import android.app.Activity;

import com.belrolio.R;

import java.util.ArrayList;

public class GiftCardBrandChoiceData {

    /**
     * getGiftCardList returns this same list rather than a copy, so changes made through it affect
     * the brand.
     */
    private ArrayList<GiftCardChoiceData> giftCards = new ArrayList<GiftCardChoiceData>();

    public void addGiftCard(GiftCardChoiceData newCard) {

        this.giftCards.add(newCard);

    }

    public ArrayList<GiftCardChoiceData> getGiftCardList() {

        return this.giftCards;
    }

    public GiftCardChoiceData getGiftCard(int position) {

        return this.giftCards.get(position);
    }

    /**
     * Like the other brand getters, this throws IndexOutOfBoundsException when no card has been
     * added.
     */
    public String getIconUrl() {

        //Uses the first card of the brand
        return this.giftCards.get(0).iconUrl;
    }

    public String getName() {

        //Uses the first card of the brand
        return this.giftCards.get(0).name;
    }

    public String getPopularTxt() {

        //Uses the first card of the brand
        return this.giftCards.get(0).popularTxt;
    }

    public String getBrandTrypeStr() {

        //Uses the first card of the brand
        return this.giftCards.get(0).brandType;
    }

    public String getPointsRange(Activity ctx) {
        String rangeStr = "-";

        // The range follows insertion order, not minimum and maximum: cards added with 500, 100
        // and 250 points give "500 <short label> - 250 <short label>". With no cards the result
        // stays "-".
        if (this.giftCards.size() > 1) {
            int lastItem = this.giftCards.size() - 1;
            String firstValStr = Integer.toString(this.giftCards.get(0).pointVal) + " " + ctx.getString(R.string.general_points_short);
            String lastValStr = Integer.toString(this.giftCards.get(lastItem).pointVal) + " " + ctx.getString(R.string.general_points_short);

            rangeStr = firstValStr + " - " + lastValStr;
        } else if (this.giftCards.size() == 1) {

            rangeStr = Integer.toString(this.giftCards.get(0).pointVal) + " " + ctx.getString(R.string.general_points_short);
        }

        return rangeStr;

    }
}
