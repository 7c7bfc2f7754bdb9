/*
 * Wires the object graph for Dagger. The Builder collects three modules, the constructor turns
 * their factories into ten memoized providers, and each inject method copies values from those
 * providers into the fields of one target type. Every provider is wrapped in DoubleCheck, so each
 * binding is built lazily on its first get() and then reused. As a result, all targets injected by
 * one component share the same AnalyticsManager, Analytics and other instances. A component from a
 * later build gets fresh providers and shares no instances with an earlier one. ComponentManager
 * keeps a single component and hands it out.
 */
package com.nortafen.m2m.internal.di.components;

import android.content.Context;

import com.nortafen.m2m.internal.actions.ConfigActionHandler;
import com.nortafen.m2m.internal.actions.ConfigActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.DecisionActionHandler;
import com.nortafen.m2m.internal.actions.DecisionActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.PublisherPushActionHandler;
import com.nortafen.m2m.internal.actions.PublisherPushActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.QueueInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.QueueInterstitialActionHandler_MembersInjector;
import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;
import com.nortafen.m2m.internal.analytics.yandex.YandexMetricaAnalyticsProvider;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies_MembersInjector;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies_MembersInjector;
import com.nortafen.m2m.internal.di.modules.ABTestsModule;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestLocationNotifyNetTaskFactory;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestsConfigManagerFactory;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestsManagerFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsManagerFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_YandexMetricaAnalyticsProviderFactory;
import com.nortafen.m2m.internal.di.modules.AppModule;
import com.nortafen.m2m.internal.di.modules.AppModule_AppContextFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_ConnectivityUtilsFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_DebugUtilsFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_LocalDataFactory;
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler;
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver_MembersInjector;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.geofence.LocationManager_MembersInjector;
import com.nortafen.m2m.internal.geofence.LocationUpdatedHandler;
import com.nortafen.m2m.internal.geofence.LocationUpdatedHandler_MembersInjector;
import com.nortafen.m2m.internal.services.NotificationActionService;
import com.nortafen.m2m.internal.services.NotificationActionService_MembersInjector;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;
import com.nortafen.m2m.internal.webview.M2MWebView;
import com.nortafen.m2m.internal.webview.M2MWebViewClient;
import com.nortafen.m2m.internal.webview.M2MWebViewClient_MembersInjector;
import com.nortafen.m2m.internal.webview.M2MWebView_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * All ten fields are assigned once, in initialize, and are only read after that by the inject
   * helpers. None is null once construction finishes.
   */
  private Provider<Context> appContextProvider;
  private Provider<LocalData> localDataProvider;
  private Provider<ConnectivityUtils> connectivityUtilsProvider;
  private Provider<DebugUtils> debugUtilsProvider;
  private Provider<YandexMetricaAnalyticsProvider> yandexMetricaAnalyticsProviderProvider;
  private Provider<AbTestsManager> abTestsManagerProvider;
  private Provider<Analytics> analyticsProvider;
  private Provider<AnalyticsManager> analyticsManagerProvider;
  private Provider<AbTestsConfigManager> abTestsConfigManagerProvider;
  /**
   * Held so that GeofencingBroadcastReceiver can be given the provider itself instead of a
   * ready-made task.
   */
  private Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider;

  /**
   * Private: instances come only from Builder.build. By then AppModule is known to be set and both
   * optional modules have defaults, so initialize never sees a null module.
   */
  private DaggerAppComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Line order is required here. Each provider is built from providers assigned on earlier lines,
   * so moving a line above one it uses would hand a null provider to its factory. For example,
   * analyticsProvider needs yandexMetricaAnalyticsProviderProvider and abTestsManagerProvider.
   * abTestLocationNotifyNetTaskProvider needs abTestsManagerProvider, abTestsConfigManagerProvider
   * and analyticsProvider. No object is created during initialize; DoubleCheck.provider only wraps
   * each factory, and the first get() does the work.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The four AppModule factories receive only the module and no other provider, so they can
    // safely come first.
    this.appContextProvider = DoubleCheck.provider(AppModule_AppContextFactory.create(builder.appModule));
    this.localDataProvider = DoubleCheck.provider(AppModule_LocalDataFactory.create(builder.appModule));
    this.connectivityUtilsProvider = DoubleCheck.provider(AppModule_ConnectivityUtilsFactory.create(builder.appModule));
    this.debugUtilsProvider = DoubleCheck.provider(AppModule_DebugUtilsFactory.create(builder.appModule));
    // This one takes all four AppModule providers. Passing providers instead of values keeps those
    // dependencies unbuilt until this binding is first requested.
    this.yandexMetricaAnalyticsProviderProvider = DoubleCheck.provider(AnalyticsModule_YandexMetricaAnalyticsProviderFactory.create(builder.analyticsModule, appContextProvider, localDataProvider, connectivityUtilsProvider, debugUtilsProvider));
    // A single memoized AB tests manager provider is passed to Analytics, the config manager and
    // the net task below, so all three receive the same instance.
    this.abTestsManagerProvider = DoubleCheck.provider(ABTestsModule_AbTestsManagerFactory.create(builder.abTestsModule, localDataProvider));
    this.analyticsProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsFactory.create(builder.analyticsModule, yandexMetricaAnalyticsProviderProvider, abTestsManagerProvider));
    this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsManagerFactory.create(builder.analyticsModule, analyticsProvider, localDataProvider));
    this.abTestsConfigManagerProvider = DoubleCheck.provider(ABTestsModule_AbTestsConfigManagerFactory.create(builder.abTestsModule, abTestsManagerProvider));
    this.abTestLocationNotifyNetTaskProvider = DoubleCheck.provider(ABTestsModule_AbTestLocationNotifyNetTaskFactory.create(builder.abTestsModule, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider));
  }

  /**
   * Each public inject forwards to a private helper that sets fields on the caller's own object.
   * The helper's return value is not used.
   */
  @Override
  public void inject(M2MBeaconMonitorDependencies instance) {  
    injectM2MBeaconMonitorDependencies(instance);
  }

  @Override
  public void inject(M2MWebView view) {  
    injectM2MWebView(view);
  }

  @Override
  public void inject(LocationUpdatedHandler instance) {  
    injectLocationUpdatedHandler(instance);
  }

  @Override
  public void inject(M2MWebViewClient instance) {  
    injectM2MWebViewClient(instance);
  }

  @Override
  public void inject(GeofencingBroadcastReceiver instance) {  
    injectGeofencingBroadcastReceiver(instance);
  }

  @Override
  public void inject(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance) {  
    injectLocationBroadcastReceiver(instance);
  }

  @Override
  public void inject(NotificationActionService instance) {  
    injectNotificationActionService(instance);
  }

  @Override
  public void inject(LocalPushActionHandler instance) {  
    injectLocalPushActionHandler(instance);
  }

  @Override
  public void inject(PublisherPushActionHandler instance) {  
    injectPublisherPushActionHandler(instance);
  }

  @Override
  public void inject(QueueInterstitialActionHandler instance) {  
    injectQueueInterstitialActionHandler(instance);
  }

  @Override
  public void inject(M2MServiceUtilDependencies instance) {  
    injectM2MServiceUtilDependencies(instance);
  }

  @Override
  public void inject(LocationManager instance) {  
    injectLocationManager(instance);
  }

  @Override
  public void inject(DisplayInterstitialActionHandler instance) {  
    injectDisplayInterstitialActionHandler(instance);
  }

  @Override
  public void inject(DecisionActionHandler instance) {  
    injectDecisionActionHandler(instance);
  }

  @Override
  public void inject(ConfigActionHandler instance) {  
    injectConfigActionHandler(instance);
  }

  /**
   * Calls get() on both providers on every injection. After the first call DoubleCheck returns the
   * cached instance, so different M2MBeaconMonitorDependencies objects end up sharing the same two
   * managers.
   */
  private M2MBeaconMonitorDependencies injectM2MBeaconMonitorDependencies(M2MBeaconMonitorDependencies instance) {
    M2MBeaconMonitorDependencies_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    M2MBeaconMonitorDependencies_MembersInjector.injectAbTestsConfigManager(instance, abTestsConfigManagerProvider.get());
    return instance;
  }

  /**
   * Like most helpers below, this sets only the AnalyticsManager. The first helper run in a
   * component triggers construction of AnalyticsManager; later helpers reuse it.
   */
  private M2MWebView injectM2MWebView(M2MWebView instance) {
    M2MWebView_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private LocationUpdatedHandler injectLocationUpdatedHandler(LocationUpdatedHandler instance) {
    LocationUpdatedHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private M2MWebViewClient injectM2MWebViewClient(M2MWebViewClient instance) {
    M2MWebViewClient_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * Unlike the others, this passes the net task provider itself rather than a get() result. The
   * task is therefore not built at injection time, and the receiver chooses when to fetch it.
   * DoubleCheck still makes every such get() return the same task.
   */
  private GeofencingBroadcastReceiver injectGeofencingBroadcastReceiver(GeofencingBroadcastReceiver instance) {
    GeofencingBroadcastReceiver_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    GeofencingBroadcastReceiver_MembersInjector.injectAbTestLocationNotifyNetTaskProvider(instance, abTestLocationNotifyNetTaskProvider);
    return instance;
  }

  private FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver injectLocationBroadcastReceiver(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance) {
    FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private NotificationActionService injectNotificationActionService(NotificationActionService instance) {
    NotificationActionService_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private LocalPushActionHandler injectLocalPushActionHandler(LocalPushActionHandler instance) {
    LocalPushActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private PublisherPushActionHandler injectPublisherPushActionHandler(PublisherPushActionHandler instance) {
    PublisherPushActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private QueueInterstitialActionHandler injectQueueInterstitialActionHandler(QueueInterstitialActionHandler instance) {
    QueueInterstitialActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private M2MServiceUtilDependencies injectM2MServiceUtilDependencies(M2MServiceUtilDependencies instance) {
    M2MServiceUtilDependencies_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private LocationManager injectLocationManager(LocationManager instance) {
    LocationManager_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private DisplayInterstitialActionHandler injectDisplayInterstitialActionHandler(DisplayInterstitialActionHandler instance) {
    DisplayInterstitialActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private DecisionActionHandler injectDecisionActionHandler(DecisionActionHandler instance) {
    DecisionActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * The only target given Analytics instead of AnalyticsManager, through an injector method named
   * injectAnalytics.
   */
  private ConfigActionHandler injectConfigActionHandler(ConfigActionHandler instance) {
    ConfigActionHandler_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    return instance;
  }

  /**
   * Collects modules before build. The setters can be called in any order and repeated, and the
   * last value wins.
   */
  public static final class Builder {
    private AppModule appModule;
    private AnalyticsModule analyticsModule;
    private ABTestsModule abTestsModule;
  
    /**
     * Private, so a Builder is obtained only through DaggerAppComponent.builder().
     */
    private Builder() {  
    }
  
    /**
     * AppModule has no default and must be set. The other two modules fall back to instances made
     * with their no-argument constructors. Those defaults are stored in the builder, so a second
     * build reuses the same module objects but still creates a new component with its own
     * providers.
     */
    public AppComponent build() {  
      // Fails with IllegalStateException whose message starts with AppModule's canonical class
      // name.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (abTestsModule == null) {
        this.abTestsModule = new ABTestsModule();
      }
      return new DaggerAppComponent(this);
    }
  
    public Builder appModule(AppModule appModule) {  
      // Preconditions.checkNotNull rejects null with a NullPointerException, so a null module
      // fails at this call rather than later in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  
    public Builder analyticsModule(AnalyticsModule analyticsModule) {  
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }
  
    public Builder aBTestsModule(ABTestsModule aBTestsModule) {  
      this.abTestsModule = Preconditions.checkNotNull(aBTestsModule);
      return this;
    }
  }
}
