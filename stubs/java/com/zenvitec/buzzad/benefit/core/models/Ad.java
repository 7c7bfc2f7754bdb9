// Stand-in for the ad SDK's ad model (part of the SDK not shipped in this tree): the Gson model of
// one served ad, in the JSON shape of the app's sample (BuzzAdNativeRequest).
package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;

import java.util.List;

public class Ad {
    public enum RewardStatus {
        RECEIVABLE, RECEIVED, UNKNOWN;

        static RewardStatus from(String status) {
            if ("receivable".equals(status)) return RECEIVABLE;
            if ("received".equals(status)) return RECEIVED;
            return UNKNOWN;
        }
    }

    public static class Reward {
        @SerializedName("amount")
        int amount;
        @SerializedName("status")
        String status;

        public RewardStatus getStatus() { return RewardStatus.from(status); }

        /** The amount while it can still be received, else 0. */
        public int getReceivableAmount() { return getStatus() == RewardStatus.RECEIVABLE ? amount : 0; }
    }

    public static class Event {
        @SerializedName("event_type")
        String eventType;
        @SerializedName("tracking_urls")
        List<String> trackingUrls;
        @SerializedName("reward")
        Reward reward;

        public Reward getReward() { return reward; }
    }

    @SerializedName("id")
    long id;
    @SerializedName("landing_reward")
    int landingReward;
    @SerializedName("action_reward")
    int actionReward;
    @SerializedName("call_to_action")
    String callToAction;
    @SerializedName("impression_trackers")
    List<String> impressionTrackers;
    @SerializedName("click_beacons")
    List<String> clickBeacons;
    @SerializedName("payload")
    String payload;
    @SerializedName("creative")
    Creative creative;
    @SerializedName("events")
    List<Event> events;
    @SerializedName("revenue_type")
    String revenueType;
    @SerializedName("ttl")
    long ttl;
    @SerializedName("rewarded_content")
    boolean rewardedContent;
    transient boolean impressed;

    public long getId() { return id; }

    public boolean isImpressed() { return impressed; }

    public void markAsImpressed() { impressed = true; }

    public boolean isRewardedContent() { return rewardedContent; }

    public int getLandingReward() { return landingReward; }

    public int getActionReward() { return actionReward; }

    public List<Event> getEvents() { return events; }

    /** All the ad offers: landing, action and event rewards. */
    public int getReward() {
        int sum = landingReward + actionReward;
        if (events != null) {
            for (Event e : events) if (e != null && e.reward != null) sum += e.reward.amount;
        }
        return sum;
    }

    /** The status of the ad's first event reward; RECEIVABLE when it has none. */
    public RewardStatus getRewardStatus() {
        if (events != null) {
            for (Event e : events) if (e != null && e.reward != null) return e.reward.getStatus();
        }
        return RewardStatus.RECEIVABLE;
    }

    public Creative getCreative() { return creative; }

    public String getTitle() { return creative == null ? null : creative.getTitle(); }

    public String getDescription() { return creative == null ? null : creative.getDescription(); }

    public String getIconUrl() { return creative == null ? null : creative.getIconUrl(); }

    public String getCallToAction() {
        return callToAction != null || creative == null ? callToAction : creative.getCallToAction();
    }

    public List<String> getImpressionUrls() { return impressionTrackers; }

    public List<String> getClickBeacons() { return clickBeacons; }

    public String getRevenueType() { return revenueType; }

    public boolean isCps() { return AdRevenueType.getAdRevenueTypeFromName(revenueType) == AdRevenueType.CPS; }

    /** Rewarded for an action (purchase, install, sign-up...) rather than for a visit or a view. */
    public boolean isActionType() {
        switch (AdRevenueType.getAdRevenueTypeFromName(revenueType)) {
            case CPA: case CPI: case CPS: case CPE: return true;
            default: return false;
        }
    }
}
