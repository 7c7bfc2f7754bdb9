// Stand-in for the Adjoe SDK's (io.adjoe.sdk) partner-app list error.
package io.adjoe.sdk;

public class AdjoeCampaignResponseError {
    private final Exception exception;
    AdjoeCampaignResponseError(Exception exception) { this.exception = exception; }
    public Exception getException() { return exception; }
}
