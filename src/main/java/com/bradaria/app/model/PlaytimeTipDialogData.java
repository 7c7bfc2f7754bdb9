/*
 * Holds the text and icons for a tip dialog: a title with its icon and three message-and-icon
 * pairs. parseData reads a nested object from a parent JSON object by key and returns null when
 * the key is absent or parsing throws.
 */
package com.bradaria.app.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class PlaytimeTipDialogData {

    public final String titleStr;
    public final String titleIconURL;
    public final String tipMsg1;
    public final String tipIconURL1;
    public final String tipMsg2;
    public final String tipIconURL2;
    public final String tipMsg3;
    public final String tipIconURL3;

    public PlaytimeTipDialogData(
            final String titleStr,
            final String titleIconURL,
            final String tipMsg1,
            final String tipIconURL1,
            final String tipMsg2,
            final String tipIconURL2,
            final String tipMsg3,
            final String tipIconURL3
    ) {
        this.titleStr = titleStr;
        this.titleIconURL = titleIconURL;
        this.tipMsg1 = tipMsg1;
        this.tipIconURL1 = tipIconURL1;
        this.tipMsg2 = tipMsg2;
        this.tipIconURL2 = tipIconURL2;
        this.tipMsg3 = tipMsg3;
        this.tipIconURL3 = tipIconURL3;
    }

    /**
     * Returns null in two cases: the key has no value, or any exception occurs while reading. A
     * value that is not a JSON object fails the cast and lands in the catch.
     */
    public static PlaytimeTipDialogData parseData(final String OBJECT, final JSONObject JSON_OBJ) {
        PlaytimeTipDialogData obj = null;
        try {
            // JSON_OBJ itself must be non-null; a NullPointerException here is caught as well and
            // yields null.
            final JSONObject jsonObj = (JSONObject) JSON_OBJ.get(OBJECT);
            if (jsonObj != null) {
                final String titleStr = ParseJsonUtil.extractString("dialog_title_str", jsonObj);
                final String titleIconURL = ParseJsonUtil.extractString("dialog_title_url", jsonObj);
                final String tipMsg1 = ParseJsonUtil.extractString("dialog_tip_msg1", jsonObj);
                final String tipIconURL1 = ParseJsonUtil.extractString("dialog_icon_url1", jsonObj);
                final String tipMsg2 = ParseJsonUtil.extractString("dialog_tip_msg2", jsonObj);
                final String tipIconURL2 = ParseJsonUtil.extractString("dialog_icon_url2", jsonObj);
                final String tipMsg3 = ParseJsonUtil.extractString("dialog_tip_msg3", jsonObj);
                final String tipIconURL3 = ParseJsonUtil.extractString("dialog_icon_url3", jsonObj);
                // All eight strings are read before the object is built, so a failure on any field
                // gives no partial dialog.
                obj = new PlaytimeTipDialogData(titleStr, titleIconURL, tipMsg1, tipIconURL1, tipMsg2, tipIconURL2, tipMsg3, tipIconURL3);
            }
        } catch (Exception E) {
            // nothing to do here.
        }
        return obj;
    }
}
