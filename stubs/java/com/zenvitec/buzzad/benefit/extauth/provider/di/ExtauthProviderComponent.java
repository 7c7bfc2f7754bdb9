// Stand-in for the ad SDK's ext-auth provider component contract (part of the SDK not shipped in
// this tree), which the checked-in DaggerExtauthProviderComponent implements.
package com.zenvitec.buzzad.benefit.extauth.provider.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderManager;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager;

public interface ExtauthProviderComponent {
    interface Factory {
        ExtauthProviderComponent create(Context context);
    }

    void inject(ExternalAuthProviderManager externalAuthProviderManager);

    void inject(ExternalAuthProviderTickerManager externalAuthProviderTickerManager);
}
