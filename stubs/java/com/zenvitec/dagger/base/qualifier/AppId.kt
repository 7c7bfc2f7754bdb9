// Stand-in for the ad SDK's app-id qualifier (part of the SDK not shipped in this tree).
package com.zenvitec.dagger.base.qualifier

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppId
