/*
 * Writes an activity's view-model factory and auth manager fields from two providers held since
 * construction. injectMembers pulls one value from each provider per call, the factory first and
 * then the auth manager, and hands each value to a static setter that does the plain field write.
 * The setters can also be called on their own to set one field.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.auth.AuthManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FeedBottomSheetActivity_MembersInjector implements MembersInjector<FeedBottomSheetActivity> {
  private final Provider<FeedViewModelFactory> feedViewModelFactoryProvider;

  private final Provider<AuthManager> authManagerProvider;

  public FeedBottomSheetActivity_MembersInjector(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<AuthManager> authManagerProvider) {
    this.feedViewModelFactoryProvider = feedViewModelFactoryProvider;
    this.authManagerProvider = authManagerProvider;
  }

  public static MembersInjector<FeedBottomSheetActivity> create(
      Provider<FeedViewModelFactory> feedViewModelFactoryProvider,
      Provider<AuthManager> authManagerProvider) {
    return new FeedBottomSheetActivity_MembersInjector(feedViewModelFactoryProvider, authManagerProvider);
  }

  @Override
  public void injectMembers(FeedBottomSheetActivity instance) {
    // Each injection calls get() again; whether the activity receives a shared or a new object
    // depends on how each provider is bound.
    injectFeedViewModelFactory(instance, feedViewModelFactoryProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
  }

  /**
   * The string names the exact field the setter writes and must be kept in step if that field is
   * renamed.
   */
  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.feedViewModelFactory")
  public static void injectFeedViewModelFactory(FeedBottomSheetActivity instance,
      FeedViewModelFactory feedViewModelFactory) {
    instance.feedViewModelFactory = feedViewModelFactory;
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.authManager")
  public static void injectAuthManager(FeedBottomSheetActivity instance, AuthManager authManager) {
    instance.authManager = authManager;
  }
}
