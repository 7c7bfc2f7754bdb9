/*
 * Dagger members injector that sets the privacyPolicyManager field of a BuzzAdBenefit instance
 * from a single provider.
 */
package com.zenvitec.buzzad.benefit;

import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BuzzAdBenefit_MembersInjector implements MembersInjector<BuzzAdBenefit> {
  private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  public BuzzAdBenefit_MembersInjector(
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider) {
    this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
  }

  public static MembersInjector<BuzzAdBenefit> create(
      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider) {
    return new BuzzAdBenefit_MembersInjector(privacyPolicyManagerProvider);
  }

  @Override
  public void injectMembers(BuzzAdBenefit instance) {
    // The provider is queried on every call, so injecting two instances calls get() twice.
    injectPrivacyPolicyManager(instance, privacyPolicyManagerProvider.get());
  }

  @InjectedFieldSignature("com.zenvitec.buzzad.benefit.BuzzAdBenefit.privacyPolicyManager")
  public static void injectPrivacyPolicyManager(BuzzAdBenefit instance,
      PrivacyPolicyManager privacyPolicyManager) {
    // A direct field write from this class, so the target field cannot be private; null is
    // assigned as given.
    instance.privacyPolicyManager = privacyPolicyManager;
  }
}
