/*
 * Dagger MembersInjector for the push controller: it holds one Provider per @Inject field, and
 * injectMembers asks each provider for a value and writes it straight into the target. The static
 * inject methods assign the package-private fields directly, which is why those fields cannot be
 * private. Values are fetched anew on every injectMembers call, so the providers' scoping decides
 * whether instances are shared.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.content.Context;

import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BuzzAdPush_MembersInjector implements MembersInjector<BuzzAdPush> {
  private final Provider<String> appIdProvider;

  private final Provider<Context> contextProvider;

  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  private final Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public BuzzAdPush_MembersInjector(Provider<String> appIdProvider,
      Provider<Context> contextProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider) {
    this.appIdProvider = appIdProvider;
    this.contextProvider = contextProvider;
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
    this.launchActivityLifecycleObserverProvider = launchActivityLifecycleObserverProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<BuzzAdPush> create(Provider<String> appIdProvider,
      Provider<Context> contextProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<LaunchActivityLifecycleObserver> launchActivityLifecycleObserverProvider) {
    return new BuzzAdPush_MembersInjector(appIdProvider, contextProvider, privacyPolicyManagerProvider, launchActivityLifecycleObserverProvider);
  }

  @Override
  public void injectMembers(BuzzAdPush instance) {
    // Fills app id, context, consent manager and lifecycle observer in that order; all four are
    // set before the controller's constructor goes on to read context.
    injectAppId(instance, appIdProvider.get());
    injectContext(instance, contextProvider.get());
    injectPrivacyPolicyManager(instance, privacyPolicyManagerProvider.get());
    injectLaunchActivityLifecycleObserver(instance, launchActivityLifecycleObserverProvider.get());
  }

  /**
   * Carries the AppId qualifier, so the String bound under that qualifier is the one that reaches
   * this field.
   */
  @AppId
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush.appId")
  public static void injectAppId(BuzzAdPush instance, String appId) {
    instance.appId = appId;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush.context")
  public static void injectContext(BuzzAdPush instance, Context context) {
    instance.context = context;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush.privacyPolicyManager")
  public static void injectPrivacyPolicyManager(BuzzAdPush instance,
      PrivacyPolicyManager privacyPolicyManager) {
    instance.privacyPolicyManager = privacyPolicyManager;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush.launchActivityLifecycleObserver")
  public static void injectLaunchActivityLifecycleObserver(BuzzAdPush instance,
      LaunchActivityLifecycleObserver launchActivityLifecycleObserver) {
    instance.launchActivityLifecycleObserver = launchActivityLifecycleObserver;
  }
}
