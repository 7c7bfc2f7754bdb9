// Stand-ins for the ad SDK's native-ad wiring types (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.di

import dagger.Module
import javax.inject.Qualifier

interface NativeComponentProvider {
    fun getNativeComponent(unitId: String): NativeComponent
}

/** The native component's bindings; the stand-in component makes them by hand. */
@Module
object NativeModule

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NativeUnitId
