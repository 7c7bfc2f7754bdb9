/*
 * Saves new sniff-and-tell wild-notification settings from the action config and starts special
 * ranging with them. The config supplies sleep_before_range_time, next_range_time and survey_id;
 * missing values default to 0, 0 and null. The survey timestamp is set to the current time in
 * milliseconds. After save, BeaconServiceControl.doSpecialRanging receives the sleep and range
 * values read back from satConfig, narrowed to int.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;

import com.nortafen.m2m.internal.BeaconServiceControl;
import com.nortafen.m2m.internal.data.SniffAndTellConfig;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.log.Log;

import java.util.Date;

import org.json.JSONObject;

public class SATConfigActionHandler extends ActionHandler {
    private static String logTag = "inmarket."
            + SATConfigActionHandler.class.getSimpleName();
    private Context androidContext = null;

    public SATConfigActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(ActionHandlerContext actionContext) {
        androidContext = actionContext.androidContext();
        SniffAndTellConfig satConfig = new SniffAndTellConfig(actionContext.androidContext());
        // sleepTime and range are used only in the log line below; range is LocationManager's
        // current interval.
        int sleepTime = (int) config.optLong("sleep_before_range_time", 0);
        int range = LocationManager.singleton(actionContext.androidContext()).getCurrentInterval(actionContext.androidContext());
        Log.PUB_INFO.i("inmarket.M2M", "static startSleeping() SPECIAL entered for " + androidContext.getPackageName() + " for " + range + " with " + sleepTime);

        satConfig.setRange_for_next_notify_wild(config.optLong("next_range_time", 0));
        satConfig.setSleep_for_next_notify_wild(config.optLong("sleep_before_range_time", 0));
        satConfig.setSurvey_id(config.optString("survey_id", null));
        satConfig.setSurveyTimesatamp(new Date().getTime());
        satConfig.save();
        // The sleep value comes first and the range value second, both read back from satConfig
        // after save.
        BeaconServiceControl.doSpecialRanging(androidContext, (int) satConfig.getSleep_for_next_notify_wild(),
                (int) satConfig.getRange_for_next_notify_wild());
    }
}
