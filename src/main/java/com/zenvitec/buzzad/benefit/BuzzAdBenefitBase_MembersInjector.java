/*
 * Dagger members injector that fills the core and config fields of a BuzzAdBenefitBase from two
 * providers. injectMembers pulls one value from each provider per call and writes them through the
 * static setters. Generated components can also call those setters directly with values they
 * already hold.
 */
package com.zenvitec.buzzad.benefit;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BuzzAdBenefitBase_MembersInjector implements MembersInjector<BuzzAdBenefitBase> {
  private final Provider<BuzzAdBenefitCore> coreProvider;

  private final Provider<BuzzAdBenefitBaseConfig> configProvider;

  public BuzzAdBenefitBase_MembersInjector(Provider<BuzzAdBenefitCore> coreProvider,
      Provider<BuzzAdBenefitBaseConfig> configProvider) {
    this.coreProvider = coreProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<BuzzAdBenefitBase> create(
      Provider<BuzzAdBenefitCore> coreProvider, Provider<BuzzAdBenefitBaseConfig> configProvider) {
    // Only stores the providers; no dependency is resolved until injectMembers runs.
    return new BuzzAdBenefitBase_MembersInjector(coreProvider, configProvider);
  }

  @Override
  public void injectMembers(BuzzAdBenefitBase instance) {
    // Core is assigned before config. Whether each get() yields a new or shared instance depends
    // on how the provider is scoped.
    injectCore(instance, coreProvider.get());
    injectConfig(instance, configProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.BuzzAdBenefitBase.core")
  public static void injectCore(BuzzAdBenefitBase instance, BuzzAdBenefitCore core) {
    // Assigns the field directly from this class, so the field cannot be private.
    instance.core = core;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.BuzzAdBenefitBase.config")
  public static void injectConfig(BuzzAdBenefitBase instance, BuzzAdBenefitBaseConfig config) {
    instance.config = config;
  }
}
