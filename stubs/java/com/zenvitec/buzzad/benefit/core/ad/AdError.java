// Stand-in for the ad SDK's ad-load error (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.ad;

public class AdError extends Exception {
    public enum ErrorType { NOT_INITIALIZED, NO_FILL, LOAD_FAILED }

    public AdError(ErrorType errorType) {
        this(errorType, errorType.name());
    }

    public AdError(ErrorType errorType, String message) {
        super(message);
    }
}
