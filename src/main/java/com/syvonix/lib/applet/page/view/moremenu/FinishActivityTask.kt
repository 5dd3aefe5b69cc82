/*
 * Wraps activity.finish() in a Runnable so it can be posted with a delay.
 */
package com.syvonix.lib.applet.page.view.moremenu

import com.syvonix.lib.applet.main.FinAppHomeActivity

internal class FinishActivityTask(private val activity: FinAppHomeActivity) : Runnable {

    override fun run() {
        activity.finish()
    }
}
