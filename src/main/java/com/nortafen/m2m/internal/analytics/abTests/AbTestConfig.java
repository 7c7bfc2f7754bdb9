/*
 * Carries one A/B test's name, audience fraction, an enabled switch (on by default) and an active
 * flag (off by default), which the tests manager sets after checking the audience.
 */
package com.nortafen.m2m.internal.analytics.abTests;

import androidx.annotation.FloatRange;

public class AbTestConfig {
  private String name;
  /**
   * The fraction of users in the test; the 0.001 to 1 range is a lint hint and is not checked at
   * run time.
   */
  @FloatRange(from = 0.001f, to = 1f)
  private float audience;
  private boolean enabled = true;
  private boolean active = false;

  public AbTestConfig(String name, @FloatRange(from = 0.001f, to = 1f) float audience) {
    this.name = name;
    this.audience = audience;
  }

  public float getAudience() {
    return audience;
  }

  public String getName() {
    return name;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setAudience(@FloatRange(from = 0.001f, to = 1f) float audience) {
    this.audience = audience;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setName(String name) {
    this.name = name;
  }
}
