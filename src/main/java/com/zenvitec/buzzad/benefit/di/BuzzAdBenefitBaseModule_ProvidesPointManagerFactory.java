/*
 * Dagger factory that produces a PointManager by passing a Context and a BuzzAdBenefitCore to
 * providesPointManager on the BuzzAdBenefitBaseModule singleton. The binding is marked nullable,
 * so no null check is applied and consumers may receive null.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.point.PointManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class BuzzAdBenefitBaseModule_ProvidesPointManagerFactory implements Factory<PointManager> {
  private final Provider<Context> contextProvider;

  private final Provider<BuzzAdBenefitCore> coreProvider;

  public BuzzAdBenefitBaseModule_ProvidesPointManagerFactory(Provider<Context> contextProvider,
      Provider<BuzzAdBenefitCore> coreProvider) {
    this.contextProvider = contextProvider;
    this.coreProvider = coreProvider;
  }

  @Override
  @Nullable
  public PointManager get() {
    // Both providers are resolved on each get(), context first and then core.
    return providesPointManager(contextProvider.get(), coreProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvidesPointManagerFactory create(
      Provider<Context> contextProvider, Provider<BuzzAdBenefitCore> coreProvider) {
    return new BuzzAdBenefitBaseModule_ProvidesPointManagerFactory(contextProvider, coreProvider);
  }

  @Nullable
  public static PointManager providesPointManager(Context context, BuzzAdBenefitCore core) {
    // The static form lets generated code call the module without building a factory instance.
    return BuzzAdBenefitBaseModule.INSTANCE.providesPointManager(context, core);
  }
}
