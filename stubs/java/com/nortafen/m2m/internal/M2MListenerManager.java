// Stand-in for the location-offer SDK's listener dispatcher (not shipped in this tree): hands
// every M2M event on to the registered listeners. A subclass registered as a listener has no
// listeners of its own, so its super calls do nothing.
package com.nortafen.m2m.internal;

import com.nortafen.m2m.M2MListenerInterface;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class M2MListenerManager implements M2MListenerInterface {
    private final CopyOnWriteArrayList<M2MListenerInterface> listeners = new CopyOnWriteArrayList<>();

    public void addListener(M2MListenerInterface listener) {
        if (listener != null && listener != this && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(M2MListenerInterface listener) {
        listeners.remove(listener);
    }

    private void each(Consumer<M2MListenerInterface> call) {
        for (M2MListenerInterface l : listeners) {
            call.accept(l);
        }
    }

    @Override public void onAvailableOpps(JSONObject opps) { each(l -> l.onAvailableOpps(opps)); }
    @Override public void onDetection(JSONObject detection) { each(l -> l.onDetection(detection)); }
    @Override public void engagementReceived() { each(M2MListenerInterface::engagementReceived); }
    @Override public void engagementShowing() { each(M2MListenerInterface::engagementShowing); }
    @Override public void engagementNotAvailable() { each(M2MListenerInterface::engagementNotAvailable); }
    @Override public void engagementDismissed() { each(M2MListenerInterface::engagementDismissed); }
    @Override public void onM2MServiceStopped() { each(M2MListenerInterface::onM2MServiceStopped); }
    @Override public void onStartM2MService() { each(M2MListenerInterface::onStartM2MService); }
    @Override public void onError(JSONObject error) { each(l -> l.onError(error)); }
    @Override public void onM2mDecisionWithData(JSONObject data) { each(l -> l.onM2mDecisionWithData(data)); }
}
