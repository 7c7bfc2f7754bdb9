// Stand-in for the location-offer SDK's app-level Dagger module (not shipped in this tree).
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides @Singleton Context appContext() { return context; }
    @Provides @Singleton LocalData localData() { return new LocalData(context); }
    @Provides @Singleton ConnectivityUtils connectivityUtils() { return new ConnectivityUtils(context); }
    @Provides @Singleton DebugUtils debugUtils() { return new DebugUtils(context); }
}
