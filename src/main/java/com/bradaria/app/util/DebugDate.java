/*
 * Returns a fixed, hard-coded last-updated text string.
 */
package com.bradaria.app.util;

public class DebugDate {

    private DebugDate() {
    }

    public static String getLastUpdated() {

        return "July 3, 2018 - 1:30 pm";
    }
}
