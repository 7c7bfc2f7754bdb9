// Stand-in for the ad SDK's beacon dispatcher (part of the SDK not shipped in this tree). The ad
// server can't be had: beacons are logged, not sent.
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.lib.BuzzLog;

public class CampaignEventDispatcher {
    public void requestImpression(String url) {
        BuzzLog.d("CampaignEventDispatcher", "impression " + url);
    }

    public void requestClickBeacon(String url) {
        BuzzLog.d("CampaignEventDispatcher", "click " + url);
    }
}
