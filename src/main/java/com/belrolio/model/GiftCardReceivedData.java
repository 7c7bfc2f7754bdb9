/*
 * Represents a gift card the user holds, parsed from JSON, plus an optional repeating TimerLoop
 * that reports elapsed time. createCardTimerLoop starts the loop with 800L as its interval
 * argument; on each tick it passes this card, the elapsed milliseconds and the Context to
 * mTimerResponseUpdate, if one is set. stopCardTimerLoop forwards to TimerLoop's stop.
 * parseGcReceivedList and parseSingleData both build cards through the private parseCard, and only
 * the list variant records each card's array index.
 */
package com.belrolio.model;

import android.content.Context;

import com.belrolio.util.ParseJsonUtil;
import com.belrolio.widget.TimerLoop;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GiftCardReceivedData {

    /**
     * timerLoop stays null until createCardTimerLoop runs; getCardTimeMillisEllapsed and
     * stopCardTimerLoop both check for that.
     */
    private TimerLoop timerLoop;
    public interface IResponseUpdate {
        void onUpdate(GiftCardReceivedData myCard, int milliEllapsed, Context ctx);
    }
    /**
     * The listener is read again on every tick, so it can be assigned before or after the timer
     * starts, or set to null to silence updates.
     */
    public IResponseUpdate mTimerResponseUpdate;

    public final String cardId;
    public final String brandType;

    public final String cardTitle;
    /**
     * This field is mutable. parseCard passes true as its fallback argument, the opposite of the
     * false used for flags in the other models.
     */
    public boolean isLocked;
    public final String pinMsg;
    public final String expireMsg;
    public final String cardCodeValue;
    public final String detailNumberMsg;
    public final String clickType;
    public final String targetGcAccessNumberMsg;
    public final String targetGcEventNumberMsg;
    public final String issuedDateMsg;
    public final String terms;
    public final String validityMsg;
    /**
     * parseCard passes -1 as the fallback argument for this value.
     */
    public final int refTimeRemainingMillis;

    public final String iconUrl;
    public final int bgColorHex;

    /**
     * Only parseGcReceivedList sets this, to the element's array index; cards from parseSingleData
     * keep 0.
     */
    public int posIndex;

    public GiftCardReceivedData(
            String cardId,
            String brandType,
            String cardTitle,
            boolean isLocked,
            String pinMsg,
            String expireMsg,
            String cardCodeValue,
            String detailNumberMsg,
            String clickType,
            String targetGcAccessNumberMsg,
            String targetGcEventNumberMsg,
            String issuedDateMsg,
            String terms,
            String validityMsg,
            int refTimeRemainingMillis,
            String iconUrl,
            int bgColorHex) {

        this.cardId = cardId;
        this.brandType = brandType;
        this.cardTitle = cardTitle;

        this.isLocked = isLocked;
        this.pinMsg = pinMsg;
        this.expireMsg = expireMsg;
        this.cardCodeValue = cardCodeValue;
        this.detailNumberMsg = detailNumberMsg;
        this.clickType = clickType;
        this.targetGcAccessNumberMsg = targetGcAccessNumberMsg;
        this.targetGcEventNumberMsg = targetGcEventNumberMsg;
        this.issuedDateMsg = issuedDateMsg;
        this.terms = terms;
        this.validityMsg = validityMsg;
        this.refTimeRemainingMillis = refTimeRemainingMillis;

        this.iconUrl = iconUrl;
        this.bgColorHex = bgColorHex;

    }

    /**
     * Each call assigns a new TimerLoop to timerLoop, so afterwards stopCardTimerLoop and
     * getCardTimeMillisEllapsed act on the newest loop only.
     */
    public void createCardTimerLoop(final Context ctx) {
        timerLoop = new TimerLoop();
        timerLoop.startTimerLoop(800L, new TimerLoop.IResponseTimer() {
            @Override
            public void onTimerResponse(int milliEllapsed) {
                // The callback captures ctx and the card for as long as the loop keeps ticking.
                if (GiftCardReceivedData.this.mTimerResponseUpdate != null)
                    GiftCardReceivedData.this.mTimerResponseUpdate.onUpdate(GiftCardReceivedData.this, milliEllapsed, ctx);

            }
        });
    }
    /**
     * Returns -1 when createCardTimerLoop has never been called.
     */
    public int getCardTimeMillisEllapsed() {
        if (timerLoop != null)
            return timerLoop.getMilliEllapsed();
        else
            return -1;
    }

    public void stopCardTimerLoop() {
        if (timerLoop != null)
            timerLoop.stopTimerLoop();
    }

    /*
     * PARSING JSON
     */
    private static GiftCardReceivedData parseCard(JSONObject gc_json_object) {

        GiftCardReceivedData card = null;
        // Any exception while reading fields leaves card null, and the caller receives null.
        try {

            String cardId = ParseJsonUtil.extractString("card_id", gc_json_object);
            String brandType = ParseJsonUtil.extractString("brand_type", gc_json_object);

            String cardTitle = ParseJsonUtil.extractString("card_title", gc_json_object);

            boolean isLocked = ParseJsonUtil.extractBoolean("is_locked", true, gc_json_object);

            String pinMsg = ParseJsonUtil.extractString("pin_msg", gc_json_object);
            String expireMsg = ParseJsonUtil.extractString("expire_msg", gc_json_object);
            String cardCodeValue = ParseJsonUtil.extractString("card_code_value", gc_json_object);
            String detailNumberMsg = ParseJsonUtil.extractString("detail_number_msg", gc_json_object);
            String clickType = ParseJsonUtil.extractString("click_type", gc_json_object);
            String targetGcAccessNumberMsg = ParseJsonUtil.extractString("target_gc_access_number_msg", gc_json_object);
            String targetGcEventNumberMsg = ParseJsonUtil.extractString("target_gc_event_number_msg", gc_json_object);
            String issuedDateMsg = ParseJsonUtil.extractString("issued_date_msg", gc_json_object);

            String terms = ParseJsonUtil.extractString("terms", gc_json_object);
            String validityMsg = ParseJsonUtil.extractString("validity_msg", gc_json_object);

            int refTimeRemainingMillis = ParseJsonUtil.extractInt("ref_time_remaining_millisec", -1, gc_json_object);

            String iconUrl = ParseJsonUtil.extractString("icon_url", gc_json_object);
            int bgColorHex = ParseJsonUtil.extractInt("bg_color_hex", 0, gc_json_object);


            card = new GiftCardReceivedData(
                    cardId,
                    brandType,
                    cardTitle,
                    isLocked,
                    pinMsg,
                    expireMsg,
                    cardCodeValue,
                    detailNumberMsg,
                    clickType,
                    targetGcAccessNumberMsg,
                    targetGcEventNumberMsg,
                    issuedDateMsg,
                    terms,
                    validityMsg,
                    refTimeRemainingMillis,
                    iconUrl,
                    bgColorHex);

        } catch (Exception anyException) {
        }

        return card;

    }

    public static ArrayList<GiftCardReceivedData> parseGcReceivedList(String dataRootKeyStr, JSONObject jObj) {

        ArrayList<GiftCardReceivedData> myCards = new ArrayList<GiftCardReceivedData>();
        try {

            JSONArray gc_json_array = (JSONArray) jObj.get(dataRootKeyStr);

            //Parse Data Array from JSON
            for (int i = 0; i < gc_json_array.size(); i++) {
                JSONObject gc_json_object = (JSONObject) gc_json_array.get(i);

                // If parseCard returns null, setting posIndex throws. The outer catch then ends
                // the loop, keeping cards parsed before the failure and dropping the rest.
                GiftCardReceivedData currCard = parseCard(gc_json_object);
                currCard.posIndex = i;
                myCards.add(currCard);
            }

        } catch (Exception anyException) {
        }
        return myCards;
    }

    public static GiftCardReceivedData parseSingleData(String dataRootKeyStr, JSONObject jObj) {

        // A missing key passes null to parseCard, where any resulting exception yields null. A
        // non-object value fails this cast outside any try and propagates to the caller.
        JSONObject gc_json_object = (JSONObject) jObj.get(dataRootKeyStr);
        return parseCard(gc_json_object);
    }
}
