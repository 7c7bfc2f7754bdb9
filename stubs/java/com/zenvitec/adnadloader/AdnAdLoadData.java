// Stand-in for the ad SDK's ad-network load parameters (part of the SDK not shipped in this tree).
package com.zenvitec.adnadloader;

public class AdnAdLoadData {
    public enum AdnNetwork { FIVE_BANNER, ADFIT_BANNER, IGAWORKS_NATIVE, IGAWORKS_BANNER }

    private final AdnNetwork network;
    private final String placementId;
    private final String publisherId;

    AdnAdLoadData(Builder b) {
        network = b.network;
        placementId = b.placementId;
        publisherId = b.publisherId;
    }

    public AdnNetwork getNetwork() { return network; }

    public String getPlacementId() { return placementId; }

    public String getPublisherId() { return publisherId; }

    public static class Builder {
        private final AdnNetwork network;
        private final String placementId;
        private String publisherId;

        public Builder(AdnNetwork network, String placementId) {
            this.network = network;
            this.placementId = placementId;
        }

        public Builder setReferralUrl(String referralUrl) {
            return this;
        }

        public Builder setPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public AdnAdLoadData build() {
            return new AdnAdLoadData(this);
        }
    }
}
