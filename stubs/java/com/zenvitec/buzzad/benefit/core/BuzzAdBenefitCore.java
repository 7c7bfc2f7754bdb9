// Stand-in for the ad SDK's core (part of the SDK not shipped in this tree): the app id, the
// session manager and the beacon dispatcher, plus the addresses of the SDK's servers. Those servers
// can't be had: the addresses name the stand-in server (core.network.StandInServer), which the
// SDK's HTTP client answers locally.
package com.zenvitec.buzzad.benefit.core;

import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public class BuzzAdBenefitCore {
    private final String appId;
    private final AuthManager authManager;
    private final CampaignEventDispatcher campaignEventDispatcher;

    public BuzzAdBenefitCore(String appId, AuthManager authManager, CampaignEventDispatcher campaignEventDispatcher) {
        this.appId = appId;
        this.authManager = authManager;
        this.campaignEventDispatcher = campaignEventDispatcher;
    }

    public String getAppId() { return appId; }

    public AuthManager getAuthManager() { return authManager; }

    public CampaignEventDispatcher getCampaignEventDispatcher() { return campaignEventDispatcher; }

    public UserProfile getUserProfile() { return authManager.getUserProfile(); }

    public static String getBaseUrl() { return "https://ad.stand-in.invalid/"; }

    public static String getPointServiceUrl() { return "https://point.stand-in.invalid/"; }
}
