/*
 * Gives a TickerView its NativeAdTickerManager through Dagger. injectMembers draws one manager
 * from the stored provider on each call and passes it to the static injectNativeAdTickerManager,
 * which assigns the view's field.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdTickerManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TickerView_MembersInjector implements MembersInjector<TickerView> {
  /**
   * Read on every injectMembers call, so injecting several views asks the provider once per view.
   */
  private final Provider<NativeAdTickerManager> nativeAdTickerManagerProvider;

  public TickerView_MembersInjector(Provider<NativeAdTickerManager> nativeAdTickerManagerProvider) {
    this.nativeAdTickerManagerProvider = nativeAdTickerManagerProvider;
  }

  public static MembersInjector<TickerView> create(
      Provider<NativeAdTickerManager> nativeAdTickerManagerProvider) {
    return new TickerView_MembersInjector(nativeAdTickerManagerProvider);
  }

  @Override
  public void injectMembers(TickerView instance) {
    injectNativeAdTickerManager(instance, nativeAdTickerManagerProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.media.TickerView.nativeAdTickerManager")
  public static void injectNativeAdTickerManager(TickerView instance,
      NativeAdTickerManager nativeAdTickerManager) {
    // Direct assignment; callers can use this static method to inject a manager they already hold.
    instance.nativeAdTickerManager = nativeAdTickerManager;
  }
}
