/*
 * Writes three fields of the feed fragment shown in a bottom sheet from providers held since
 * construction. injectMembers pulls one value from each provider per call, in the order view-model
 * factory, event tracker, toolbar menu factory, and passes each to a static setter that writes the
 * field directly. create only wraps the constructor, and each setter can also be called alone.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FeedBottomSheetFeedFragment_MembersInjector implements MembersInjector<FeedBottomSheetFeedFragment> {
  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;

  private final Provider<FeedEventTracker> feedEventTrackerProvider;

  /**
   * The provider is named toolbarMenuFactoryProvider and its value lands in the field
   * toolbarMenuFactory, so these two names, not the type name, must be kept in step.
   */
  private final Provider<FeedToolbarMenuFactory> toolbarMenuFactoryProvider;

  public FeedBottomSheetFeedFragment_MembersInjector(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<FeedEventTracker> feedEventTrackerProvider,
      Provider<FeedToolbarMenuFactory> toolbarMenuFactoryProvider) {
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
    this.feedEventTrackerProvider = feedEventTrackerProvider;
    this.toolbarMenuFactoryProvider = toolbarMenuFactoryProvider;
  }

  public static MembersInjector<FeedBottomSheetFeedFragment> create(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<FeedEventTracker> feedEventTrackerProvider,
      Provider<FeedToolbarMenuFactory> toolbarMenuFactoryProvider) {
    return new FeedBottomSheetFeedFragment_MembersInjector(feedViewModelFactoryProvider, feedEventTrackerProvider, toolbarMenuFactoryProvider);
  }

  @Override
  public void injectMembers(FeedBottomSheetFeedFragment instance) {
    // Each provider is asked once per injection, so a second call may write different objects
    // unless the binding returns a shared one.
    injectFeedViewModelFactory(instance, feedViewModelFactoryProvider.get());
    injectFeedEventTracker(instance, feedEventTrackerProvider.get());
    injectToolbarMenuFactory(instance, toolbarMenuFactoryProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.feedViewModelFactory")
  public static void injectFeedViewModelFactory(FeedBottomSheetFeedFragment instance,
      FeedViewModelFactory feedViewModelFactory) {
    instance.feedViewModelFactory = feedViewModelFactory;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.feedEventTracker")
  public static void injectFeedEventTracker(FeedBottomSheetFeedFragment instance,
      FeedEventTracker feedEventTracker) {
    instance.feedEventTracker = feedEventTracker;
  }

  /**
   * The annotation names the exact field written below; a rename of that field must change both
   * the string and the assignment.
   */
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.toolbarMenuFactory")
  public static void injectToolbarMenuFactory(FeedBottomSheetFeedFragment instance,
      FeedToolbarMenuFactory toolbarMenuFactory) {
    instance.toolbarMenuFactory = toolbarMenuFactory;
  }
}
