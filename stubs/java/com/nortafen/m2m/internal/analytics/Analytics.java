// Stand-in for the location-offer SDK's analytics front (not shipped in this tree): events go to
// the metrics page provider, and count for any A/B test that records them.
package com.nortafen.m2m.internal.analytics;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.yandex.YandexMetricaAnalyticsProvider;

public class Analytics {
    private final YandexMetricaAnalyticsProvider provider;
    private final AbTestsManager abTestsManager;

    public Analytics(YandexMetricaAnalyticsProvider provider, AbTestsManager abTestsManager) {
        this.provider = provider;
        this.abTestsManager = abTestsManager;
    }

    public void fireEvent(String eventName) {
        pureFireEvent(eventName);
        abTestsManager.handleAsAbTestEvent(this, eventName);
    }

    /** The event alone, without its A/B-test variants. */
    public void pureFireEvent(String eventName) {
        provider.fireEvent(eventName);
    }
}
