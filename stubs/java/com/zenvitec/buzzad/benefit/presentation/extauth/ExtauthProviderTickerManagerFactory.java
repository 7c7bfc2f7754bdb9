// Stand-in for the ad SDK's ext-auth contract ExtauthProviderTickerManagerFactory (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.extauth;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.zenvitec.buzzad.benefit.core.models.Ad;

public interface ExtauthProviderTickerManagerFactory {
    ExtauthProviderTickerManager getProviderTickerManager(Context context);
}
