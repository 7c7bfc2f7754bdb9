// Stand-in for the Adjoe SDK's (io.adjoe.sdk) attribution parameters.
package io.adjoe.sdk;

public class AdjoeParams {
    public static class Builder {
        public Builder setUaNetwork(String v) { return this; }
        public Builder setUaChannel(String v) { return this; }
        public AdjoeParams build() { return new AdjoeParams(); }
    }
}
