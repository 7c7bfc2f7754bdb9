// Stand-in for the ad SDK's navigation command contract (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.navigation

import android.content.Context

interface NavigateCommand {
    fun execute(context: Context)
    fun setEntryPoint(entryPoint: EntryPoint)
}
