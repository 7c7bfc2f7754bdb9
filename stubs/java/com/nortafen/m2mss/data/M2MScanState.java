// Stand-in for the location-offer SDK's ScanSense state (not shipped in this tree): the
// publisher's scan listeners, reached through one dispatcher, and the ScanSense config.
package com.nortafen.m2mss.data;

import com.nortafen.m2mss.M2MScanSenseListener;
import com.nortafen.m2mss.data.models.M2MSSConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

public class M2MScanState {
    private static final M2MScanState instance = new M2MScanState();
    private final CopyOnWriteArrayList<M2MScanSenseListener> listeners = new CopyOnWriteArrayList<>();
    private final M2MSSConfig config = new M2MSSConfig();
    private final M2MScanSenseListener listenerManager = new M2MScanSenseListener() {
        @Override public void onStartM2MService() { for (M2MScanSenseListener l : listeners) l.onStartM2MService(); }
        @Override public void didShowScanner() { for (M2MScanSenseListener l : listeners) l.didShowScanner(); }
        @Override public void onAvailableScanLocations(JSONArray a) { for (M2MScanSenseListener l : listeners) l.onAvailableScanLocations(a); }
        @Override public void onAvailableProducts(String id, JSONArray a) { for (M2MScanSenseListener l : listeners) l.onAvailableProducts(id, a); }
        @Override public void onSuccessfulScan(String id, JSONObject p) { for (M2MScanSenseListener l : listeners) l.onSuccessfulScan(id, p); }
        @Override public void onFailedScan(String id, JSONObject p, JSONObject e) { for (M2MScanSenseListener l : listeners) l.onFailedScan(id, p, e); }
        @Override public void onScanSenseDismissed() { for (M2MScanSenseListener l : listeners) l.onScanSenseDismissed(); }
        @Override public void onError(JSONObject e) { for (M2MScanSenseListener l : listeners) l.onError(e); }
    };

    public static M2MScanState singleton() {
        return instance;
    }

    public void addListener(M2MScanSenseListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public M2MScanSenseListener getListenerManager() {
        return listenerManager;
    }

    public M2MSSConfig getConfig() {
        return config;
    }
}
