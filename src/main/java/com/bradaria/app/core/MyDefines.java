package com.bradaria.app.core;

/**
 * This class is used to define various types used throughout the application
 */

public class MyDefines {


    /**
     * The only two progress display types.
     */
    public enum ProgressType {
        DUMMY,
        FULL
    }

}
