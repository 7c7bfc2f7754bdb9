// Stand-in for the ad SDK's ext-auth server client provider (part of the SDK not shipped in this
// tree). The provider's server can't be had: the client lists no providers.
package com.zenvitec.buzzad.benefit.extauth.di;

import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthServiceApi;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.CacheExternalAuthSessionUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthSessionUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ResetExternalAuthSessionUseCase;

import java.util.Collections;

import io.reactivex.Single;

public final class ExtauthModule_ProvideExternalAuthServiceApiFactory {
    private ExtauthModule_ProvideExternalAuthServiceApiFactory() {
    }

    public static ExternalAuthServiceApi provideExternalAuthServiceApi(ResetExternalAuthSessionUseCase reset,
            CacheExternalAuthSessionUseCase cache, LoadExternalAuthSessionUseCase load) {
        return returnUrl -> Single.just(Collections.emptyList());
    }
}
