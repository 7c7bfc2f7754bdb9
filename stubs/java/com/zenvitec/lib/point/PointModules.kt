// Stand-in for the ad SDK's point module (part of the SDK not shipped in this tree).
package com.zenvitec.lib.point

import android.content.Context
import com.zenvitec.lib.point.domain.PointUseCase

class PointModules(private val context: Context, private val params: PointParams) {
    fun providesPointUseCase(): PointUseCase = PointUseCase(params)
}
