// Stand-in for the location-offer SDK's Dagger component declaration (not shipped in this tree):
// the injection targets that the checked-in DaggerAppComponent implements.
package com.nortafen.m2m.internal.di.components;

import com.nortafen.m2m.internal.actions.ConfigActionHandler;
import com.nortafen.m2m.internal.actions.DecisionActionHandler;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.actions.PublisherPushActionHandler;
import com.nortafen.m2m.internal.actions.QueueInterstitialActionHandler;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies;
import com.nortafen.m2m.internal.di.modules.ABTestsModule;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule;
import com.nortafen.m2m.internal.di.modules.AppModule;
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.geofence.LocationUpdatedHandler;
import com.nortafen.m2m.internal.services.NotificationActionService;
import com.nortafen.m2m.internal.webview.M2MWebView;
import com.nortafen.m2m.internal.webview.M2MWebViewClient;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {AppModule.class, AnalyticsModule.class, ABTestsModule.class})
public interface AppComponent {
    void inject(M2MBeaconMonitorDependencies instance);
    void inject(M2MWebView view);
    void inject(LocationUpdatedHandler instance);
    void inject(M2MWebViewClient instance);
    void inject(GeofencingBroadcastReceiver instance);
    void inject(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance);
    void inject(NotificationActionService instance);
    void inject(LocalPushActionHandler instance);
    void inject(PublisherPushActionHandler instance);
    void inject(QueueInterstitialActionHandler instance);
    void inject(M2MServiceUtilDependencies instance);
    void inject(LocationManager instance);
    void inject(DisplayInterstitialActionHandler instance);
    void inject(DecisionActionHandler instance);
    void inject(ConfigActionHandler instance);
}
