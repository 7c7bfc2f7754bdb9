// Stand-in for the ad SDK's user-context module (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.usercontext.di

import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase

class UserContextModule {
    fun provideGetPointInfoUsecase() = GetUserContextUsecase()
    fun provideSetPointInfoUsecase() = SetPointInfoUsecase()
    fun provideClearUserContextUsecase() = ClearUserContextUsecase()
}
