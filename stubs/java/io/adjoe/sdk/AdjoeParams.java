// Stand-in for the Adjoe SDK's (io.adjoe.sdk) attribution parameters.
package io.adjoe.sdk;

public class AdjoeParams {
    public final String uaNetwork, uaChannel;

    AdjoeParams(String uaNetwork, String uaChannel) { this.uaNetwork = uaNetwork; this.uaChannel = uaChannel; }

    public static class Builder {
        private String uaNetwork, uaChannel;
        public Builder setUaNetwork(String v) { uaNetwork = v; return this; }
        public Builder setUaChannel(String v) { uaChannel = v; return this; }
        public AdjoeParams build() { return new AdjoeParams(uaNetwork, uaChannel); }
    }
}
