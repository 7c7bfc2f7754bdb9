/*
 * Writes three fields of a bottom-sheet dialog fragment from providers held since construction.
 * injectMembers calls each provider once per injection, in the order view-model factory, feed
 * game, event tracker, and passes each value to a static setter that writes one field directly.
 * The static create method only wraps the constructor, and the setters can be used alone to set a
 * single field.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FeedBottomSheetDialogFragment_MembersInjector implements MembersInjector<FeedBottomSheetDialogFragment> {
  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;

  /**
   * Supplies an SdkFeedGame, which is stored in the fragment field named buzzRoulette; the
   * provider and setter keep that field name rather than the type's name.
   */
  private final Provider<SdkFeedGame> buzzRouletteProvider;

  private final Provider<FeedEventTracker> feedEventTrackerProvider;

  public FeedBottomSheetDialogFragment_MembersInjector(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<SdkFeedGame> buzzRouletteProvider, Provider<FeedEventTracker> feedEventTrackerProvider) {
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
    this.buzzRouletteProvider = buzzRouletteProvider;
    this.feedEventTrackerProvider = feedEventTrackerProvider;
  }

  public static MembersInjector<FeedBottomSheetDialogFragment> create(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<SdkFeedGame> buzzRouletteProvider, Provider<FeedEventTracker> feedEventTrackerProvider) {
    return new FeedBottomSheetDialogFragment_MembersInjector(feedViewModelFactoryProvider, buzzRouletteProvider, feedEventTrackerProvider);
  }

  @Override
  public void injectMembers(FeedBottomSheetDialogFragment instance) {
    // A fresh get() for each field on every call, so injecting twice may give different objects
    // unless a provider is bound to return the same one.
    injectFeedViewModelFactory(instance, feedViewModelFactoryProvider.get());
    injectBuzzRoulette(instance, buzzRouletteProvider.get());
    injectFeedEventTracker(instance, feedEventTrackerProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.feedViewModelFactory")
  public static void injectFeedViewModelFactory(FeedBottomSheetDialogFragment instance,
      FeedViewModelFactory feedViewModelFactory) {
    instance.feedViewModelFactory = feedViewModelFactory;
  }

  /**
   * The annotation string records the target field, and the assignment must name the same field
   * for the two to agree.
   */
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.buzzRoulette")
  public static void injectBuzzRoulette(FeedBottomSheetDialogFragment instance, SdkFeedGame buzzRoulette) {
    instance.buzzRoulette = buzzRoulette;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.feedEventTracker")
  public static void injectFeedEventTracker(FeedBottomSheetDialogFragment instance,
      FeedEventTracker feedEventTracker) {
    instance.feedEventTracker = feedEventTracker;
  }
}
