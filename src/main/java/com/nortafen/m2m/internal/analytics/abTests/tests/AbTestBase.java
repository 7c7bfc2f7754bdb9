/*
 * Base for individual A/B tests: wraps one config, registers it with the tests manager on
 * construction, and forwards event firing, variant lookup and status checks to that manager.
 * Subclasses implement onConfigured, which runs at the end of this constructor after the config is
 * stored. At that point, fields assigned in the subclass's own constructor are not yet set.
 */
package com.nortafen.m2m.internal.analytics.abTests.tests;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestConfig;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

public abstract class AbTestBase {
  private AbTestConfig config;
  private AbTestsManager manager;
  private Analytics analytics;

  public AbTestBase(AbTestsManager manager, @NonNull AbTestConfig config, Analytics analytics) {
    this.manager = manager;
    this.analytics = analytics;
    applyConfig(config);
  }

  private void applyConfig(AbTestConfig abTestConfig) {
    manager.configureAbTest(abTestConfig);
    config = abTestConfig;
    onConfigured();
  }

  public void fireAbTestEvent(String eventName) {
    manager.fireAbTestEvent(analytics, eventName, getTestName());
  }

  public AbTestConfig getAbTestConfig() {
    return config;
  }

  public TestVariant getVariant() {
    return manager.getVariant();
  }

  /**
   * Registers eventName with the manager, so handleAsAbTestEvent re-fires it for this test while
   * the test is working.
   */
  void recordEvent(String eventName) {
    manager.addAbTestEvent(getTestName(), eventName);
  }

  public boolean isAbTestWorking() {
    return manager.isAbTestWorking(config.getName());
  }

  String getTestName() {
    return config.getName();
  }

  public void setAudience(@FloatRange(from = 0.001f, to = 1f) float audience) {
    // The config is changed in place and then passed to configureAbTest again, so the active flag
    // is recomputed from the new audience.
    config.setAudience(audience);
    manager.configureAbTest(config);
  }

  public void setEnabled(boolean enabled) {
    config.setEnabled(enabled);
    manager.configureAbTest(config);
  }

  abstract void onConfigured();

  public enum TestVariant {
    VARIANT_A("a"),
    VARIANT_B("b");

    private String variantString;

    TestVariant(String variantString) {
      this.variantString = variantString;
    }

    public String getVariantString() {
      return variantString;
    }
  }
}
