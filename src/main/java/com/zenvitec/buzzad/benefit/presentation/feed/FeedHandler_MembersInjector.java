/*
 * Writes seven fields of FeedHandler from providers held since construction. injectMembers calls
 * each provider once per injection, in a fixed order: config, privacy policy manager, unit
 * manager, app ID, item loader manager, total reward use case, remote config. Each value goes to a
 * static setter that assigns one field directly. create only wraps the constructor, and each
 * setter can also be called alone to set a single field.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FeedHandler_MembersInjector implements MembersInjector<FeedHandler> {
  private final Provider<FeedConfig> feedConfigProvider;

  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  private final Provider<UnitManager> unitManagerProvider;

  /**
   * Supplies a plain String for the appId field; the AppId qualifier on injectAppId says which
   * String binding it must come from.
   */
  private final Provider<String> appIdProvider;

  private final Provider<FeedItemLoaderManager> feedItemLoaderManagerProvider;

  private final Provider<TotalRewardUseCase> totalRewardUseCaseProvider;

  private final Provider<FeedRemoteConfig> feedRemoteConfigProvider;

  /**
   * Parameters are in the same order as the fields and as the writes in injectMembers; create
   * passes them through unchanged.
   */
  public FeedHandler_MembersInjector(
      Provider<FeedConfig> feedConfigProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<UnitManager> unitManagerProvider, Provider<String> appIdProvider,
      Provider<FeedItemLoaderManager> feedItemLoaderManagerProvider,
      Provider<TotalRewardUseCase> totalRewardUseCaseProvider,
      Provider<FeedRemoteConfig> feedRemoteConfigProvider) {
    this.feedConfigProvider = feedConfigProvider;
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
    this.unitManagerProvider = unitManagerProvider;
    this.appIdProvider = appIdProvider;
    this.feedItemLoaderManagerProvider = feedItemLoaderManagerProvider;
    this.totalRewardUseCaseProvider = totalRewardUseCaseProvider;
    this.feedRemoteConfigProvider = feedRemoteConfigProvider;
  }

  public static MembersInjector<FeedHandler> create(
      Provider<FeedConfig> feedConfigProvider,
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<UnitManager> unitManagerProvider, Provider<String> appIdProvider,
      Provider<FeedItemLoaderManager> feedItemLoaderManagerProvider,
      Provider<TotalRewardUseCase> totalRewardUseCaseProvider,
      Provider<FeedRemoteConfig> feedRemoteConfigProvider) {
    return new FeedHandler_MembersInjector(feedConfigProvider, privacyPolicyManagerProvider, unitManagerProvider, appIdProvider, feedItemLoaderManagerProvider, totalRewardUseCaseProvider, feedRemoteConfigProvider);
  }

  @Override
  public void injectMembers(FeedHandler instance) {
    // Each provider is asked again on every call, so injecting the same handler twice may swap in
    // new objects unless a binding returns a shared one.
    injectFeedConfig(instance, feedConfigProvider.get());
    injectPrivacyPolicyManager(instance, privacyPolicyManagerProvider.get());
    injectUnitManager(instance, unitManagerProvider.get());
    injectAppId(instance, appIdProvider.get());
    injectFeedItemLoaderManager(instance, feedItemLoaderManagerProvider.get());
    injectTotalRewardUseCase(instance, totalRewardUseCaseProvider.get());
    injectFeedRemoteConfig(instance, feedRemoteConfigProvider.get());
  }

  /**
   * Each annotation string names the field its setter assigns, and the string and assignment must
   * change together if a field is renamed.
   */
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler.feedConfig")
  public static void injectFeedConfig(FeedHandler instance, FeedConfig feedConfig) {
    instance.feedConfig = feedConfig;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler.privacyPolicyManager")
  public static void injectPrivacyPolicyManager(FeedHandler instance,
      PrivacyPolicyManager privacyPolicyManager) {
    instance.privacyPolicyManager = privacyPolicyManager;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler.unitManager")
  public static void injectUnitManager(FeedHandler instance, UnitManager unitManager) {
    instance.unitManager = unitManager;
  }

  /**
   * The qualifier separates this String from any other String binding.
   */
  @AppId
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler.appId")
  public static void injectAppId(FeedHandler instance, String appId) {
    instance.appId = appId;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler.feedItemLoaderManager")
  public static void injectFeedItemLoaderManager(FeedHandler instance,
      FeedItemLoaderManager feedItemLoaderManager) {
    instance.feedItemLoaderManager = feedItemLoaderManager;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler.totalRewardUseCase")
  public static void injectTotalRewardUseCase(FeedHandler instance,
      TotalRewardUseCase totalRewardUseCase) {
    instance.totalRewardUseCase = totalRewardUseCase;
  }

  /**
   * The last field written, so if any earlier get() throws, this field and those before the
   * failing one are left as they were.
   */
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler.feedRemoteConfig")
  public static void injectFeedRemoteConfig(FeedHandler instance,
      FeedRemoteConfig feedRemoteConfig) {
    instance.feedRemoteConfig = feedRemoteConfig;
  }
}
