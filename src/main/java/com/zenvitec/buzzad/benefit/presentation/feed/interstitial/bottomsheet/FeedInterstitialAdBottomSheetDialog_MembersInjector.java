/*
 * Gives a FeedInterstitialAdBottomSheetDialog its view-model factory through Dagger. create wraps
 * a provider in a new injector. Each injectMembers call draws one factory from that provider and
 * hands it to the static injectFeedViewModelFactory, which assigns the dialog's field directly.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FeedInterstitialAdBottomSheetDialog_MembersInjector implements MembersInjector<FeedInterstitialAdBottomSheetDialog> {
  /**
   * Queried once per injectMembers call, so injecting two dialogs makes two get calls on this
   * provider.
   */
  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;

  public FeedInterstitialAdBottomSheetDialog_MembersInjector(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider) {
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
  }

  public static MembersInjector<FeedInterstitialAdBottomSheetDialog> create(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider) {
    return new FeedInterstitialAdBottomSheetDialog_MembersInjector(feedViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FeedInterstitialAdBottomSheetDialog instance) {
    injectFeedViewModelFactory(instance, feedViewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedInterstitialAdBottomSheetDialog.feedViewModelFactory")
  public static void injectFeedViewModelFactory(FeedInterstitialAdBottomSheetDialog instance,
      FeedViewModelFactory feedViewModelFactory) {
    // Plain field write with no check, so whatever the caller passes, including null, is stored as
    // is.
    instance.feedViewModelFactory = feedViewModelFactory;
  }
}
