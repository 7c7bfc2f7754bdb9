// Stand-ins for the ad SDK's click command types (part of the SDK not shipped in this tree): a
// click command runs before an ad click goes on, and calls its listener when it may.
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context

fun interface ContinueListener {
    fun onContinue()
}

interface ClickCommand {
    fun execute()
}

interface ClickCommandFactory {
    fun getClickCommand(continueListener: ContinueListener): ClickCommand
    fun with(context: Context, unitId: String): ClickCommandFactory
}

class ContinueCommand(private val continueListener: ContinueListener) : ClickCommand {
    override fun execute() = continueListener.onContinue()
}

/** Lets every click go on. */
class DefaultClickCommandFactory : ClickCommandFactory {
    override fun getClickCommand(continueListener: ContinueListener): ClickCommand = ContinueCommand(continueListener)
    override fun with(context: Context, unitId: String): ClickCommandFactory = this
}
