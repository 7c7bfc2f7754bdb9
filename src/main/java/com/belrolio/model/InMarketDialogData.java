/*
 * Parses a dialog's title, message and icon URL from the object under a given key. parseSingleData
 * returns null when the key is missing or any step throws, and otherwise returns a fully built
 * record.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class InMarketDialogData {

    public final String dialogTitle;
    public final String dialogMsg;
    public final String dialogIconUrl;

    public InMarketDialogData(
            String dialogTitle,
            String dialogMsg,
            String dialogIconUrl) {

        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
        this.dialogIconUrl = dialogIconUrl;
    }

    /*
     * PARSING JSON
     */

    public static InMarketDialogData parseSingleData(String dialogRootKeyStr, JSONObject jsonObj) {

        InMarketDialogData currData = null;
            // The cast runs inside the try, so a value of the wrong type under the key gives null
            // rather than an exception.
            try {

                JSONObject single_json_object = (JSONObject) jsonObj.get(dialogRootKeyStr);
                if (single_json_object != null) {
                    String dialogTitle = ParseJsonUtil.extractString("dialog_title", single_json_object);
                    String dialogMsg = ParseJsonUtil.extractString("dialog_msg", single_json_object);
                    String dialogIconUrl = ParseJsonUtil.extractString("dialog_icon_url", single_json_object);

                    currData = new InMarketDialogData(dialogTitle, dialogMsg, dialogIconUrl);
                }

            } catch (Exception anyException) {
            }

        return currData;
    }
}
