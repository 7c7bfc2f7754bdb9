package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.log.Log;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a single action, to be executed after a decision is received.
 */
public abstract class ActionHandler implements Runnable, Callable<Void> {

    // Member vars for storing the JSONObject configuration and Context.
    protected JSONObject config;
    /**
     * Set through setContext before run or call; run hands this field to handle as is, so a
     * handler run without it gets null.
     */
    private ActionHandlerContext context;

    /**
     * Each handler keeps the JSON definition it was built from; subclasses read their settings
     * from this config.
     */
    public ActionHandler(JSONObject config) {
        super();
        this.config = config;
    }

    /**
     * Find an action in a decision response
     *
     * @param action Type of action to find
     * @param decisionObj Decision response object
     * @return JSONObject of that action, if it is found, or null otherwise
     * @throws JSONException on parse errors
     */
    public static JSONObject findAction(Type action, JSONObject decisionObj) throws JSONException {
        // Stays null when no action has the requested type; if several share the type, the first
        // in the array wins.
        JSONObject ret = null;
        JSONObject dataObj = decisionObj.optJSONObject("data");
        JSONArray actions = dataObj == null ? null : dataObj.optJSONArray("actions");
        if (actions == null) {
            return null;
        }
        for (int i = 0; i < actions.length(); i++) {
            JSONObject actionObject = actions.getJSONObject(i);
            String type = actionObject.optString("type");
            // Types match here ignoring case, while factoryObject needs an exact match:
            // "Local_Push" is found here but skipped by the factory.
            if (type.equalsIgnoreCase(action.jsonName)) {
                ret = actionObject;
                break;
            }
        }
        return ret;
    }

    public JSONObject getConfig() {
        return this.config;
    }

    /**
     * run and call both reach handle with the stored context, so a handler can go to an executor
     * as either a Runnable or a Callable.
     */
    @Override
    public void run() {
        handle(context);
    }

    public ActionHandler setContext(ActionHandlerContext context) {
        this.context = context;
        return this;
    }

    @Override
    public Void call() {
        run();
        return null;
    }

    /**
     * By default every handler may run; subclasses override this to hold back while their
     * conditions don't allow it.
     */
    public boolean canRun(ActionHandlerContext context) {
        return true;
    }

    /**
     * Each subclass does its action here; the argument is the context stored by setContext.
     */
    protected abstract void handle(ActionHandlerContext context);

    /**
     * The supported ActionHandler types
     */
    public enum Type {
        /**
         * The jsonName is the exact value the "type" field of an action definition must have for
         * this handler class to be built.
         */
        AD_DEEPLINK("ad_deeplink", AdDeepLinkActionHandler.class),
        LOCAL_PUSH("local_push", LocalPushActionHandler.class),
        PUB_PUSH("pub_push", PublisherPushActionHandler.class),
        PUB_LINK("pub_link", PublisherLinkActionHandler.class),
        QUEUE_INTERSTIIAL("queue_interstitial", QueueInterstitialActionHandler.class),
        DISPLAY_INTERSTITIAL("display_interstitial", DisplayInterstitialActionHandler.class),
        CONFIG_SWITCH("config", ConfigActionHandler.class),
        SAT_CONFIG("sniff-and-tell", SATConfigActionHandler.class),
        DECISION("decide", DecisionActionHandler.class),
        DETECTION_NOTIFY("detection-notify", DetectionNotifyActionHandler.class),
        DECISION_INFO("info", DecisionInfoActionHandler.class);

        private static final String TAG = "inmarket.ActionHandler";

        public final String jsonName;
        public final Class<? extends ActionHandler> handlerClass;
        public final Constructor<? extends ActionHandler> constructor;

        /**
         * Every handler class needs a public constructor taking a JSONObject; getConstructor sees
         * only public ones, and a missing one throws during enum initialization, making every Type
         * unusable.
         */
        Type(String jsonName, Class<? extends ActionHandler> handlerClass) {
            this.jsonName = jsonName;
            this.handlerClass = handlerClass;
            Log.v(TAG, "in ActionHandler$Type::Type(), creating " + jsonName);
            try {
                this.constructor = this.handlerClass.getConstructor(JSONObject.class);
                Log.v(TAG, "in ActionHandler$Type::Type(), created " + jsonName);
            } catch (NoSuchMethodException ex) {
                Log.e(TAG, "Unable to get the constructor for " + jsonName, ex);
                throw new RuntimeException(ex);
            }
        }

        /**
         * Given a JSONObject or JSONArray that may contain 0, 1 or more action
         * definitions, generate a List of the appropriate ActionHandler subclass instances
         * corresponding to those particular action definitions.
         *
         * @param json  input JSONObject or JSONArray containing action definitions
         * @return List of the corresponding ActionHandler subclass instances for the action
         *         definitions; definitions with an empty or unknown type are skipped
         * @throws ActionHandlerFactoryException if json argument uses a class that is not
         *         recognized, or if definitions cannot be extracted from json argument or
         *         instantiated
         */
        public static List<ActionHandler> factory(Object json) throws ActionHandlerFactoryException {
            // A single object gives a list of zero or one handlers, so callers always get a list.
            if (json instanceof JSONArray) {
                return factoryArray((JSONArray) json);
            }
            if (json instanceof JSONObject) {
                List<ActionHandler> ret = new LinkedList<>();
                ActionHandler action = factoryObject((JSONObject) json);
                if (action != null)
                    ret.add(action);
                return ret;
            }
            throw new ActionHandlerFactoryException("Unrecognized input class: " +
                    json.getClass().getCanonicalName() + ", expecting a JSONObject or a JSONArray");
        }

        /**
         * Given a JSONArray that may contain 0, 1 or more action definitions,
         * generate a List of the appropriate ActionHandler subclass instances corresponding to
         * those particular action definitions.
         *
         * @param json input JSONArray containing action definitions
         * @return List of the corresponding ActionHandler subclass instances for the action
         *         definitions; definitions with an empty or unknown type are skipped
         * @throws ActionHandlerFactoryException if an element is not a JSONObject or cannot
         *         be instantiated
         */
        public static List<ActionHandler> factoryArray(JSONArray json) throws
                ActionHandlerFactoryException {
            List<ActionHandler> ret = new LinkedList<>();
            // An element that is not a JSONObject makes getJSONObject throw, which aborts the
            // whole list instead of skipping that element.
            for (int i = 0, N = json.length(); i < N; ++i) {
                try {
                    ActionHandler action = factoryObject(json.getJSONObject(i));
                    if (action != null)
                        ret.add(action);
                } catch (JSONException ex) {
                    throw new ActionHandlerFactoryException(ex);
                }
            }
            return ret;
        }

        /**
         * Given a JSONObject that may contain an action definition, generate an
         * instance of the appropriate ActionHandler subclass corresponding to that particular
         * action definition.
         *
         * @param json   input JSONObject containing the action definition
         * @return an instance of the corresponding ActionHandler subclass for the action definition,
         *         or null if the type is empty or unrecognized
         * @throws ActionHandlerFactoryException if the handler cannot be instantiated
         */
        public static ActionHandler factoryObject(JSONObject json) throws ActionHandlerFactoryException {
            try {
                // optString returns an empty string when "type" is missing, so a missing type is
                // treated like an empty one.
                String type = json.optString("type");
                if (type.length() == 0) {
                    // ignore action handler definitions with empty types
                    return null;
                }
                for (Type entry : values()) {
                    if (type.equals(entry.jsonName)) {
                        // Reflection errors, including exceptions thrown inside a handler
                        // constructor, fall to the catch below.
                        return entry.constructor.newInstance(json);
                    }
                }
                Log.w(TAG, "ActionHandler of type \"" + type + "\" is unrecognized");
                return null;
            } catch (Exception ex) {
                // Every failure in this method reaches callers as ActionHandlerFactoryException.
                throw new ActionHandlerFactoryException(ex);
            }
        }
    }
}
