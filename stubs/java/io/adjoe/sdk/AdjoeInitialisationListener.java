// Stand-in for the Adjoe SDK's (io.adjoe.sdk) init/answer callback.
package io.adjoe.sdk;

public interface AdjoeInitialisationListener {
    void onInitialisationFinished();
    void onInitialisationError(Exception exception);
}
