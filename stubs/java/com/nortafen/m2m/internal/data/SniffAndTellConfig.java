// Stand-in for the location-offer SDK's sniff-and-tell survey settings (not shipped in this
// tree), kept in the SDK's state preferences.
package com.nortafen.m2m.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SniffAndTellConfig {
    private final SharedPreferences prefs;
    private String surveyId;
    private long surveyTimestamp;
    private long rangeForSurvey;
    private long rangeForNextNotifyWild;
    private long sleepForNextNotifyWild;

    public SniffAndTellConfig(Context context) {
        prefs = context.getSharedPreferences(M2mConstants.STATE_PREFS, Context.MODE_PRIVATE);
        surveyId = prefs.getString("sat_survey_id", null);
        surveyTimestamp = prefs.getLong("sat_survey_ts", 0);
        rangeForSurvey = prefs.getLong("sat_range_survey", 0);
        rangeForNextNotifyWild = prefs.getLong("sat_range_wild", 0);
        sleepForNextNotifyWild = prefs.getLong("sat_sleep_wild", 0);
    }

    public void setSurvey_id(String id) { surveyId = id; }
    public void setSurveyTimesatamp(long ts) { surveyTimestamp = ts; }
    public void setRange_for_survey(Long secs) { rangeForSurvey = secs == null ? 0 : secs; }
    public long getRange_for_next_notify_wild() { return rangeForNextNotifyWild; }
    public void setRange_for_next_notify_wild(long secs) { rangeForNextNotifyWild = secs; }
    public long getSleep_for_next_notify_wild() { return sleepForNextNotifyWild; }
    public void setSleep_for_next_notify_wild(long secs) { sleepForNextNotifyWild = secs; }

    public void save() {
        prefs.edit().putString("sat_survey_id", surveyId).putLong("sat_survey_ts", surveyTimestamp)
                .putLong("sat_range_survey", rangeForSurvey).putLong("sat_range_wild", rangeForNextNotifyWild)
                .putLong("sat_sleep_wild", sleepForNextNotifyWild).apply();
    }
}
