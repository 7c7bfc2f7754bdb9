/*
 * Gives this install a persistent random user id and uses it both to decide which A/B tests
 * include the user and to pick variant A or B. Configs passed to configureAbTest are marked active
 * when the id falls within their audience fraction. Events registered with addAbTestEvent are
 * re-fired by handleAsAbTestEvent under names that join event, test and variant, but only for
 * tests that are active and enabled.
 */
package com.nortafen.m2m.internal.analytics.abTests;

import androidx.annotation.NonNull;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestBase;
import com.nortafen.m2m.internal.data.LocalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class AbTestsManager {
  private LocalData localData;
  private HashMap<String, AbTestConfig> configs = new HashMap<>();
  private HashMap<String, ArrayList<String>> abTestEvents = new HashMap<>();
  private int userId = -1;

  public AbTestsManager(LocalData localData) {
    this.localData = localData;
  }

  /**
   * Reads the id from LocalData on first use. If none is stored, it draws one in
   * 0..Integer.MAX_VALUE-1 and saves it, so the install keeps the same audience membership and
   * variant.
   */
  private int getOrCreateUserId() {
    if (userId == -1) {
      userId = localData
        .getInt("AB_TEST_MANAGER", "ab_test_user_id", -1);
    }

    if (userId == -1) {
      userId = new Random().nextInt(Integer.MAX_VALUE);
      localData
        .putInt("AB_TEST_MANAGER", "ab_test_user_id", userId);
    }
    return userId;
  }

  private boolean isInAudience(@NonNull Float audience) {
    // The limit is the audience fraction of Integer.MAX_VALUE: audience 0.25 gives about 536.9
    // million, so roughly a quarter of ids qualify.
    float limit = audience * Integer.MAX_VALUE;
    return getOrCreateUserId() <= limit;
  }

  public synchronized void addAbTestEvent(String abTestName, String eventName) {
    // Keyed by event name; each list holds the distinct test names that registered that event.
    ArrayList<String> list = abTestEvents.get(eventName);
    if (list == null) {
      list = new ArrayList<>();
      abTestEvents.put(eventName, list);
    }

    if (!list.contains(abTestName)) {
      list.add(abTestName);
    }
  }

  public synchronized void configureAbTest(AbTestConfig abTestConfig) {
    abTestConfig.setActive(isInAudience(abTestConfig.getAudience()));
    configs.put(abTestConfig.getName(), abTestConfig);
  }

  public void fireAbTestEvent(Analytics analytics, String eventName, String abTestName) {
    // For example, event "purchase", test "onboarding" and an odd user id send
    // "purchase_onboarding_b".
    analytics.pureFireEvent(eventName + "_" + abTestName + "_" + getVariant().getVariantString());
  }

  public AbTestBase.TestVariant getVariant() {
    // The lowest bit of the id picks the variant without regard to the audience check, so even ids
    // get A and odd ids get B in every test.
    if ((getOrCreateUserId() & 0x00000001) == 0) {
      return AbTestBase.TestVariant.VARIANT_A;
    } else {
      return AbTestBase.TestVariant.VARIANT_B;
    }
  }

  public synchronized void handleAsAbTestEvent(Analytics analytics, String eventName) {
    ArrayList<String> abTestNames = abTestEvents.get(eventName);
    if (abTestNames == null) {
      return;
    }

    for (String abTestName: abTestNames){
      if (isAbTestWorking(abTestName)) {
        fireAbTestEvent(analytics, eventName, abTestName);
      }
    }
  }

  public boolean isAbTestWorking(String name) {
    AbTestConfig config = configs.get(name);
    if (config == null) {
      return false;
    }
    return config.isActive() && config.isEnabled();
  }
}
