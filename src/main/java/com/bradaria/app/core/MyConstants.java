/*
 * Holds app-wide constants: names, support contact, live and development server bases, and the
 * process name MyApplication compares against.
 */
package com.bradaria.app.core;

import java.util.ArrayList;

public class MyConstants {
    //Production:
    public static final String APP_NAME = "playkarma";
    public static final String APP_DISPLAY_NAME = "playKarma";
    public static final String SUPPORT_EMAIL = "support@mail.example";

    public static final String APP_URL_BASE_LIVE = "https://live.server.example";


    //Make sure to set DEV_MODE to false when making a release build
    public static final boolean DEV_MODE = false;

    /**
     * Filled once at class initialisation by buildDevUrlList, in the order the entries are added.
     */
    public static ArrayList<String> APP_URL_BASE_LIST_DEV = buildDevUrlList();
    private static ArrayList<String> buildDevUrlList(){
        ArrayList<String> arrayList = new ArrayList<>();

        arrayList.add("https://dev.server.example");
        arrayList.add("https://dev2.server.example");

        return arrayList;
    }


    public static final String PROCESS_NAME_ADJOE = "com.bradaria.app:adjoe";
    public static final boolean ADJOE_ENABLE_DEBUG = false;

}
