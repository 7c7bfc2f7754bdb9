// Stand-in for the location-offer SDK's A/B-test Dagger module (not shipped in this tree).
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestExample;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;
import com.nortafen.m2m.internal.data.LocalData;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ABTestsModule {
    @Provides @Singleton
    AbTestsManager abTestsManager(LocalData localData) {
        return new AbTestsManager(localData);
    }

    @Provides @Singleton
    AbTestsConfigManager abTestsConfigManager(AbTestsManager manager) {
        return new AbTestsConfigManager(manager);
    }

    @Provides @Singleton
    AbTestLocationNotifyNetTask abTestLocationNotifyNetTask(AbTestsManager manager, AbTestsConfigManager configManager, Analytics analytics) {
        return new AbTestLocationNotifyNetTask(manager, configManager, analytics);
    }

    @Provides @Singleton
    AbTestExample abTestExample(AbTestsManager manager, AbTestsConfigManager configManager, Analytics analytics) {
        return new AbTestExample(manager, configManager, analytics);
    }
}
