// Stand-in for the location-offer SDK's string helper (not shipped in this tree).
package com.nortafen.m2m.internal.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
