/*
 * Writes five fields of the feed fragment from providers held since construction. injectMembers
 * calls each provider once per injection, in the order privacy policy manager, app ID, opt-in
 * command, event tracker, view-model factory, and passes each value to a static setter that writes
 * one field directly. Several setter names differ from the field they write, so the annotation
 * strings are the reliable record of which field each one sets.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FeedFragment_MembersInjector implements MembersInjector<FeedFragment> {
  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  /**
   * A String provider whose value goes to the appId field; the AppId qualifier on its setter marks
   * which String binding it stands for.
   */
  private final Provider<String> appIdProvider;

  private final Provider<OptInAndShowCommand> optInAndShowCommandProvider;

  private final Provider<FeedEventTracker> eventTrackerProvider;

  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;

  public FeedFragment_MembersInjector(Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
      Provider<String> appIdProvider, Provider<OptInAndShowCommand> optInAndShowCommandProvider,
      Provider<FeedEventTracker> eventTrackerProvider,
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider) {
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
    this.appIdProvider = appIdProvider;
    this.optInAndShowCommandProvider = optInAndShowCommandProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
  }

  public static MembersInjector<FeedFragment> create(
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider, Provider<String> appIdProvider,
      Provider<OptInAndShowCommand> optInAndShowCommandProvider,
      Provider<FeedEventTracker> eventTrackerProvider,
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider) {
    return new FeedFragment_MembersInjector(
        privacyPolicyManagerProvider, appIdProvider, optInAndShowCommandProvider, eventTrackerProvider, feedViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FeedFragment instance) {
    // A fresh get() for each field on every call; whether the fragment shares objects with other
    // users depends on each provider's binding.
    injectPrivacyPolicyManager(instance, privacyPolicyManagerProvider.get());
    injectAppId(instance, appIdProvider.get());
    injectOptInAndShowPopCommand(instance, optInAndShowCommandProvider.get());
    injectEventTracker(instance, eventTrackerProvider.get());
    injectFeedViewModelFactory(instance, feedViewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.privacyPolicyManager")
  public static void injectPrivacyPolicyManager(FeedFragment instance,
      PrivacyPolicyManager privacyPolicyManager) {
    instance.privacyPolicyManager = privacyPolicyManager;
  }

  /**
   * The qualifier picks out this String among other possible String bindings.
   */
  @AppId
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.appId")
  public static void injectAppId(FeedFragment instance, String appId) {
    instance.appId = appId;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.optInAndShowCommand")
  public static void injectOptInAndShowPopCommand(FeedFragment instance,
      OptInAndShowCommand optInAndShowPopCommand) {
    instance.optInAndShowCommand = optInAndShowPopCommand;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.feedEventTracker")
  public static void injectEventTracker(FeedFragment instance, FeedEventTracker eventTracker) {
    instance.feedEventTracker = eventTracker;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment.viewModelFactory")
  public static void injectFeedViewModelFactory(FeedFragment instance,
      FeedViewModelFactory feedViewModelFactory) {
    instance.viewModelFactory = feedViewModelFactory;
  }
}
