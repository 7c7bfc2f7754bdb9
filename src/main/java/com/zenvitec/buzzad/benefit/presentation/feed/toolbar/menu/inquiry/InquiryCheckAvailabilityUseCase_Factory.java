/*
 * Dagger factory for InquiryCheckAvailabilityUseCase: each get or newInstance call builds a new
 * use case with no arguments, while create hands back one shared factory.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry;

import dagger.internal.Factory;

public final class InquiryCheckAvailabilityUseCase_Factory implements Factory<InquiryCheckAvailabilityUseCase> {
  @Override
  public InquiryCheckAvailabilityUseCase get() {
    return newInstance();
  }

  public static InquiryCheckAvailabilityUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InquiryCheckAvailabilityUseCase newInstance() {
    return new InquiryCheckAvailabilityUseCase();
  }

  /**
   * Holder class defers building the shared factory until create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final InquiryCheckAvailabilityUseCase_Factory INSTANCE = new InquiryCheckAvailabilityUseCase_Factory();
  }
}
