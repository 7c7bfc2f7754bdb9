/*
 * Supplies Analytics objects by combining a YandexMetricaAnalyticsProvider and an AbTestsManager
 * through AnalyticsModule.analytics. The factory holds the module and two providers, and get
 * passes them to provideInstance. provideInstance resolves the metrics provider first and the
 * manager second, then calls proxyAnalytics, which invokes the module and rejects null. Because
 * nothing is cached here, every get call resolves both providers and calls the module again.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.yandex.YandexMetricaAnalyticsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_AnalyticsFactory implements Factory<Analytics> {
  private final AnalyticsModule module;

  /**
   * Provider of the metrics provider object, which is the first dependency resolved on each
   * request.
   */
  private final Provider<YandexMetricaAnalyticsProvider> yandexMetricaProvider;

  private final Provider<AbTestsManager> abTestsManagerProvider;

  public AnalyticsModule_AnalyticsFactory(AnalyticsModule module, Provider<YandexMetricaAnalyticsProvider> yandexMetricaProvider, Provider<AbTestsManager> abTestsManagerProvider) {
    this.module = module;
    this.yandexMetricaProvider = yandexMetricaProvider;
    this.abTestsManagerProvider = abTestsManagerProvider;
  }

  public static AnalyticsModule_AnalyticsFactory create(AnalyticsModule module, Provider<YandexMetricaAnalyticsProvider> yandexMetricaProvider, Provider<AbTestsManager> abTestsManagerProvider) {
    return new AnalyticsModule_AnalyticsFactory(module, yandexMetricaProvider, abTestsManagerProvider);
  }

  public static Analytics provideInstance(AnalyticsModule module, Provider<YandexMetricaAnalyticsProvider> yandexMetricaProvider, Provider<AbTestsManager> abTestsManagerProvider) {
    return proxyAnalytics(module, yandexMetricaProvider.get(), abTestsManagerProvider.get());
  }

  public static Analytics proxyAnalytics(AnalyticsModule instance, YandexMetricaAnalyticsProvider yandexMetricaAnalyticsProvider, AbTestsManager abTestsManager) {
    // A null return from the module throws NullPointerException with this message rather than
    // reaching the code that asked for Analytics.
    return Preconditions.checkNotNull(instance.analytics(yandexMetricaAnalyticsProvider, abTestsManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Analytics get() {
    return provideInstance(module, yandexMetricaProvider, abTestsManagerProvider);
  }
}
