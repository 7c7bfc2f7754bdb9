// Stand-in for the location-offer SDK's product-scan entry point (not shipped in this tree): the
// publisher's listeners, its user id, and the lookups and scanner screen it asks for.
package com.nortafen.m2mss;

import android.app.Activity;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

public class M2MScanSense {
    private static final CopyOnWriteArrayList<M2MScanSenseListener> listeners = new CopyOnWriteArrayList<>();
    private static String publisherUserId;

    public static void registerListener(M2MScanSenseListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static Iterable<M2MScanSenseListener> getListeners() {
        return listeners;
    }

    public static void setPublisherUserId(String userId) {
        publisherUserId = userId;
    }

    public static String getPublisherUserId() {
        return publisherUserId;
    }

    public static void getScanLocations(Activity activity, M2MScanSenseListener listener) {
        registerListener(listener);
    }

    public static void getProducts(String scanLocationId, M2MScanSenseListener listener) {
        registerListener(listener);
    }

    public static void showScanner(Activity activity, JSONObject location, JSONObject product) {
    }

    public static void dismissScanner() {
    }
}
