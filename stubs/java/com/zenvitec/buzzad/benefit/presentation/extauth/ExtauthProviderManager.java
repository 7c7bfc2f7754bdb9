// Stand-in for the ad SDK's ext-auth contract ExtauthProviderManager (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.extauth;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.zenvitec.buzzad.benefit.core.models.Ad;

public interface ExtauthProviderManager {
    boolean isLoggedIn();
    void requestPointHistoryMessage(View view, Ad ad);
    void setLifecycle(Lifecycle lifecycle);
}
