// Stand-in for the Adjoe SDK's (io.adjoe.sdk) checked exception.
package io.adjoe.sdk;

public class AdjoeException extends Exception {
    public AdjoeException(String message) { super(message); }
}
