// Stand-in for the Adjoe SDK's (io.adjoe.sdk) partner-app list.
package io.adjoe.sdk;

import java.util.List;

public class AdjoeCampaignResponse {
    private final List<AdjoePartnerApp> partnerApps;
    AdjoeCampaignResponse(List<AdjoePartnerApp> partnerApps) { this.partnerApps = partnerApps; }
    public List<AdjoePartnerApp> getPartnerApps() { return partnerApps; }
}
