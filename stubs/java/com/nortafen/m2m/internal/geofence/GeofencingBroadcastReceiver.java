// Stand-in for the location-offer SDK's geofence receiver (not shipped in this tree): leaving the
// batch boundary counts as a location change; entering (or dwelling in) a store is a detection,
// and asks the M2M server for its decision.
package com.nortafen.m2m.internal.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.AdvertiserDecisionNetTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Provider;

public class GeofencingBroadcastReceiver extends BroadcastReceiver {
    static final String BOUNDARY_ID = "m2m-locations-batch-boundary";
    @Inject
    AnalyticsManager analyticsManager;
    @Inject
    Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!M2MBeaconMonitor.isServiceInitialized()
                && M2MServiceUtil.handleServiceNotInitialized(context, getClass(), "onReceive")) {
            return;
        }
        ComponentManager.instance.getAppComponent(context).inject(this);
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError() || event.getTriggeringGeofences() == null) {
            Log.GEO.e(LocationManager.LOG_TAG, "geofence event error " + (event == null ? "none" : event.getErrorCode()));
            return;
        }
        int transition = event.getGeofenceTransition();
        for (Geofence fence : event.getTriggeringGeofences()) {
            if (BOUNDARY_ID.equals(fence.getRequestId())) {
                if (event.getTriggeringLocation() != null) {
                    LocationManager.singleton(context).fireLocationChange(new UserLocation(event.getTriggeringLocation()));
                }
            } else if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                onStoreEntered(Long.parseLong(fence.getRequestId()), transition);
            }
        }
    }

    private void onStoreEntered(long locationId, int transition) {
        analyticsManager.fireEvent("geofence_entered");
        AbTestLocationNotifyNetTask abTest = abTestLocationNotifyNetTaskProvider.get();
        if (abTest.isAbTestWorking()) {
            abTest.fireAbTestEvent("geofence_entered");
        }
        try {
            State.singleton().getListenerManager().onDetection(new JSONObject().put("location_id", locationId).put("transition", transition));
        } catch (JSONException ignored) {
        }
        AdvertiserDecisionNetTask task = new AdvertiserDecisionNetTask();
        task.locationId = locationId;
        task.publisherLink = State.singleton().getPublisherLink() != null;
        task.publisherPush = State.singleton().getPublisherNotify() != null;
        task.advertiserPush = State.singleton().isAdNotify();
        ExecutorUtil.executeNetworkTask(task);
    }
}
