// Stand-in for the location-offer SDK's action factory error (not shipped in this tree).
package com.nortafen.m2m.internal.actions;

public class ActionHandlerFactoryException extends Exception {
    public ActionHandlerFactoryException(String message) {
        super(message);
    }

    public ActionHandlerFactoryException(Throwable cause) {
        super(cause);
    }
}
