/*
 * Parses a dialog's title, message, icon URL and checkbox text from the JSON object under a
 * caller-supplied key into an immutable record.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class FyberDialogData {

    public final String dialogTitle;
    public final String dialogMsg;
    public final String dialogIconUrl;
    public final String dialogCheckBoxMsg;

    public FyberDialogData(
            String dialogTitle,
            String dialogMsg,
            String dialogIconUrl,
            String dialogCheckBoxMsg) {

        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
        this.dialogIconUrl = dialogIconUrl;
        this.dialogCheckBoxMsg = dialogCheckBoxMsg;
    }

    /*
     * PARSING JSON
     */

    public static FyberDialogData parseSingleData(String dialogRootKeyStr, JSONObject jsonObj) {

        FyberDialogData currData = null;
            // The lookup and cast run inside the try, so a value of the wrong type under the key
            // returns null instead of throwing.
            try {
                JSONObject indiv_json_object = (JSONObject) jsonObj.get(dialogRootKeyStr);

                // A missing key also returns null, so callers receive either a fully built object
                // or null.
                if (indiv_json_object != null) {
                    String dialogTitle = ParseJsonUtil.extractString("dialog_title", indiv_json_object);
                    String dialogMsg= ParseJsonUtil.extractString("dialog_msg", indiv_json_object);
                    String dialogIconUrl = ParseJsonUtil.extractString("dialog_icon_url", indiv_json_object);
                    String dialogCheckBoxMsg = ParseJsonUtil.extractString("dialog_checkbox_msg", indiv_json_object);

                    currData = new FyberDialogData(dialogTitle, dialogMsg, dialogIconUrl, dialogCheckBoxMsg);
                }

            } catch (Exception anyException) {
            }

        return currData;
    }
}
