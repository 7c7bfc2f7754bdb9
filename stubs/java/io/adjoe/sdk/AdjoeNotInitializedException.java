// Stand-in for the Adjoe SDK's (io.adjoe.sdk) "not initialised" exception.
package io.adjoe.sdk;

public class AdjoeNotInitializedException extends AdjoeException {
    public AdjoeNotInitializedException(String message) { super(message); }
}
