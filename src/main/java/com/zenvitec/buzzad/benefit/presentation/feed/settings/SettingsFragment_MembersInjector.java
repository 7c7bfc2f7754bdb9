/*
 * Fills a SettingsFragment's feedNavigator field through Dagger. injectMembers takes one navigator
 * from the provider held since construction and passes it to the static injectFeedNavigator, which
 * writes the field directly.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.settings;

import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<FeedNavigator> feedNavigatorProvider;

  public SettingsFragment_MembersInjector(Provider<FeedNavigator> feedNavigatorProvider) {
    this.feedNavigatorProvider = feedNavigatorProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<FeedNavigator> feedNavigatorProvider) {
    return new SettingsFragment_MembersInjector(feedNavigatorProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectFeedNavigator(instance, feedNavigatorProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment.feedNavigator")
  public static void injectFeedNavigator(SettingsFragment instance, FeedNavigator feedNavigator) {
    // Writes the value as given; because the method is static, a caller can inject a navigator it
    // already holds without needing a provider.
    instance.feedNavigator = feedNavigator;
  }
}
