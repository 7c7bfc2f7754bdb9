// Stand-in for the location-offer SDK's analytics Dagger module (not shipped in this tree).
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.yandex.YandexMetricaAnalyticsProvider;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AnalyticsModule {
    @Provides @Singleton
    YandexMetricaAnalyticsProvider yandexMetricaAnalyticsProvider(Context context, LocalData localData, ConnectivityUtils connectivityUtils, DebugUtils debugUtils) {
        return new YandexMetricaAnalyticsProvider(context, localData, connectivityUtils, debugUtils);
    }

    @Provides @Singleton
    Analytics analytics(YandexMetricaAnalyticsProvider provider, AbTestsManager abTestsManager) {
        return new Analytics(provider, abTestsManager);
    }

    @Provides @Singleton
    AnalyticsManager analyticsManager(Analytics analytics, LocalData localData) {
        return new AnalyticsManager(analytics, localData);
    }
}
