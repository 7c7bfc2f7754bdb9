// Stand-in for the ad SDK's ext-auth data-store provider (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.extauth.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;

public final class ExtauthModule_ProvideExternalAuthDataStoreFactory {
    private ExtauthModule_ProvideExternalAuthDataStoreFactory() {
    }

    public static DataStore provideExternalAuthDataStore(Context context) {
        return new PreferenceStore(context, "buzzad.benefit.extauth");
    }
}
