/*
 * Keeps one AppComponent for the whole process in a static instance. It builds the component
 * lazily from the first non-null Context and reuses it until clearAppComponent drops it.
 */
package com.nortafen.m2m.internal.di;

import android.content.Context;

import com.nortafen.m2m.internal.di.components.AppComponent;
import com.nortafen.m2m.internal.di.components.DaggerAppComponent;
import com.nortafen.m2m.internal.di.modules.AppModule;

public class ComponentManager {

    public static ComponentManager instance = new ComponentManager();

    private AppComponent appComponent;

    public void clearAppComponent() {
        this.appComponent = null;
    }

    public AppComponent getAppComponent(Context context) {
        if (appComponent != null) {
            return appComponent;
        }

        // If nothing is cached and the context is null, nothing is built and null is returned.
        if (context != null) {
            appComponent = DaggerAppComponent.builder()
                    .appModule(new AppModule(context.getApplicationContext()))
                    .build();
        }

        return appComponent;
    }

    /**
     * Never builds; it returns null until a call that takes a context has built a component.
     */
    public AppComponent getAppComponent() {
        return appComponent;
    }
}
