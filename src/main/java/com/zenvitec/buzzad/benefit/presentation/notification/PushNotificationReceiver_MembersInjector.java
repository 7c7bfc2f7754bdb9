/*
 * Dagger MembersInjector that fills PushNotificationReceiver's single lifecycle-observer field
 * from its provider; injectMembers calls get() once per injection, and the static method writes
 * the package-private field directly.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PushNotificationReceiver_MembersInjector implements MembersInjector<PushNotificationReceiver> {
  private final Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider;

  /**
   * Keeps the provider; nothing is resolved until injectMembers runs.
   */
  public PushNotificationReceiver_MembersInjector(
      Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider) {
    this.launchActivityLifecycleObserverProvider = launchActivityLifecycleObserverProvider;
  }

  public static MembersInjector<PushNotificationReceiver> create(
      Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider) {
    return new PushNotificationReceiver_MembersInjector(launchActivityLifecycleObserverProvider);
  }

  @Override
  public void injectMembers(PushNotificationReceiver instance) {
    // Calls get() for each injected receiver; the provider's scoping decides whether this is the
    // same observer the push controller registers with the Application.
    injectLaunchActivityLifecycleObserver(instance, launchActivityLifecycleObserverProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.PushNotificationReceiver.launchActivityLifecycleObserver")
  public static void injectLaunchActivityLifecycleObserver(PushNotificationReceiver instance,
      LaunchActivityLifecycleObserver launchActivityLifecycleObserver) {
    instance.launchActivityLifecycleObserver = launchActivityLifecycleObserver;
  }
}
