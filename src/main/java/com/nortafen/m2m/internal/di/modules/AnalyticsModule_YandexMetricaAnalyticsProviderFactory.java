/*
 * Supplies YandexMetricaAnalyticsProvider objects by passing an Android Context, a LocalData, a
 * ConnectivityUtils and a DebugUtils to AnalyticsModule.yandexMetricaAnalyticsProvider. The four
 * providers are stored at construction but only read when get runs. get forwards them to
 * provideInstance, which resolves each once and in that order, then calls
 * proxyYandexMetricaAnalyticsProvider. That proxy invokes the module and rejects a null result, so
 * get either returns a non-null provider or throws. No result is kept between calls.
 */
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import com.nortafen.m2m.internal.analytics.yandex.YandexMetricaAnalyticsProvider;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_YandexMetricaAnalyticsProviderFactory implements Factory<YandexMetricaAnalyticsProvider> {
  private final AnalyticsModule module;

  /**
   * Supplies the Context handed to the module; it is read on each get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<LocalData> localDataProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<DebugUtils> debugUtilsProvider;

  public AnalyticsModule_YandexMetricaAnalyticsProviderFactory(AnalyticsModule module, Provider<Context> contextProvider, Provider<LocalData> localDataProvider, Provider<ConnectivityUtils> connectivityUtilsProvider, Provider<DebugUtils> debugUtilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.localDataProvider = localDataProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.debugUtilsProvider = debugUtilsProvider;
  }

  /**
   * Equivalent to the constructor; takes the same four providers in the same order.
   */
  public static AnalyticsModule_YandexMetricaAnalyticsProviderFactory create(AnalyticsModule module, Provider<Context> contextProvider, Provider<LocalData> localDataProvider, Provider<ConnectivityUtils> connectivityUtilsProvider, Provider<DebugUtils> debugUtilsProvider) {
    return new AnalyticsModule_YandexMetricaAnalyticsProviderFactory(module, contextProvider, localDataProvider, connectivityUtilsProvider, debugUtilsProvider);
  }

  public static YandexMetricaAnalyticsProvider provideInstance(AnalyticsModule module, Provider<Context> contextProvider, Provider<LocalData> localDataProvider, Provider<ConnectivityUtils> connectivityUtilsProvider, Provider<DebugUtils> debugUtilsProvider) {
    // Resolution order is context, local data, connectivity utilities, then debug utilities. A
    // provider that throws stops the call before the module runs.
    return proxyYandexMetricaAnalyticsProvider(module, contextProvider.get(), localDataProvider.get(), connectivityUtilsProvider.get(), debugUtilsProvider.get());
  }

  public static YandexMetricaAnalyticsProvider proxyYandexMetricaAnalyticsProvider(AnalyticsModule instance, Context context, LocalData localData, ConnectivityUtils connectivityUtils, DebugUtils debugUtils) {
    // checkNotNull throws NullPointerException carrying this message when the module method
    // returns null.
    return Preconditions.checkNotNull(instance.yandexMetricaAnalyticsProvider(context, localData, connectivityUtils, debugUtils), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public YandexMetricaAnalyticsProvider get() {
    return provideInstance(module, contextProvider, localDataProvider, connectivityUtilsProvider, debugUtilsProvider);
  }
}
