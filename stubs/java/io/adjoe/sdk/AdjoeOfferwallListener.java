// Stand-in for the Adjoe SDK's (io.adjoe.sdk) offerwall open/close callback.
package io.adjoe.sdk;

public interface AdjoeOfferwallListener {
    void onOfferwallOpened(String type);
    void onOfferwallClosed(String type);
}
