/*
 * Supplies AbTestLocationNotifyNetTask objects from ABTestsModule.abTestLocationNotifyNetTask,
 * feeding it an AbTestsManager, an AbTestsConfigManager and an Analytics. The create method or the
 * constructor stores the module and three providers. get delegates to provideInstance, which
 * resolves each provider once per call and hands the values to proxyAbTestLocationNotifyNetTask.
 * That last step calls the module and refuses a null result, so get never returns null. No result
 * is kept between calls.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ABTestsModule_AbTestLocationNotifyNetTaskFactory implements Factory<AbTestLocationNotifyNetTask> {
  private final ABTestsModule module;

  private final Provider<AbTestsManager> abTestsManagerProvider;

  private final Provider<AbTestsConfigManager> abTestsConfigManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  public ABTestsModule_AbTestLocationNotifyNetTaskFactory(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.abTestsManagerProvider = abTestsManagerProvider;
    this.abTestsConfigManagerProvider = abTestsConfigManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static ABTestsModule_AbTestLocationNotifyNetTaskFactory create(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
    return new ABTestsModule_AbTestLocationNotifyNetTaskFactory(module, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider);
  }

  /**
   * Providers are read in parameter order: manager, config manager, then analytics. A provider
   * that creates its value on demand therefore does so in that order.
   */
  public static AbTestLocationNotifyNetTask provideInstance(ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider, Provider<AbTestsConfigManager> abTestsConfigManagerProvider, Provider<Analytics> analyticsProvider) {
    return proxyAbTestLocationNotifyNetTask(module, abTestsManagerProvider.get(), abTestsConfigManagerProvider.get(), analyticsProvider.get());
  }

  public static AbTestLocationNotifyNetTask proxyAbTestLocationNotifyNetTask(ABTestsModule instance, AbTestsManager abTestsManager, AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
    // Static so code that already holds the three dependencies can reach the module method
    // directly; a null return throws NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.abTestLocationNotifyNetTask(abTestsManager, abTestsConfigManager, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AbTestLocationNotifyNetTask get() {
    return provideInstance(module, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider);
  }
}
