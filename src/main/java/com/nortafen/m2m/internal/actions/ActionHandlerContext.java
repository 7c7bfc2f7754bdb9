/*
 * Holds the Android Context and a JSON object of replacement fields that action handlers pass
 * around. Both constructors take the replacement fields from the shared decision data in State at
 * construction time. replaceFields then swaps each "{key}" placeholder in a string for that
 * field's value, and afterwards swaps "{publisher_user_id}" for the value in the service config.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Container for information that keeps being passed around.
 */
public class ActionHandlerContext {

    private static String logTag = "inmarket." + ActionHandlerContext.class.getSimpleName();

    // Data members
    private Context context;
    private JSONObject replacementFields;

    public ActionHandlerContext(Context context) {
        this.context = context;
        this.replacementFields = State.singleton().getDecisionData().getActionHandlerReplacementFields();
    }

    public ActionHandlerContext() {
        this.replacementFields = State.singleton().getDecisionData().getActionHandlerReplacementFields();
    }

    public Context androidContext() {
        return this.context;
    }

    public ActionHandlerContext androidContext(Context context) {
        this.context = context;
        return this;
    }

    public String replaceFields(String input) {
        if (input == null || replacementFields == null) {
            return input;
        }
        // Locks the replacement-fields object itself, so other code that synchronizes on the same
        // object cannot run while the keys are iterated.
        synchronized (replacementFields) {
            Iterator<String> keys = replacementFields.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    Object valueObj = replacementFields.get(key);
                    if (valueObj != null) {
                        // A value that is not a String throws ClassCastException here; the catch
                        // below logs it and skips only that key. For example, "id={uid}" with
                        // {"uid":"42"} becomes "id=42".
                        String value = (String) valueObj;
                        input = input.replace("{" + key + "}", value);
                    }
                } catch (Exception ex) {
                    Log.w(logTag, "Exception", ex);
                }
            }
        }
        // This runs after the map, so a map key named publisher_user_id is applied first and takes
        // precedence.
        M2MSvcConfig config = M2MSvcConfig.instance(this.context);
        String publisherUserId = config.getPublisherUserId();
        return (publisherUserId != null) ? input.replace("{publisher_user_id}", publisherUserId) : input;
    }
}
