// Stand-in for the Adjoe SDK's (io.adjoe.sdk) partner-app list callback.
package io.adjoe.sdk;

public interface AdjoeCampaignListener {
    void onCampaignsReceived(AdjoeCampaignResponse response);
    void onCampaignsReceivedError(AdjoeCampaignResponseError error);
}
