package com.syvonix.lib.applet.main.host

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.packaging.subpackage.SubPackageManager

/** What an applet runs on, per app info of its host (Host.getRuntime): its packages. */
class AppletRuntime(finAppInfo: FinAppInfo) {

    @JvmField
    val packageManager: SubPackageManager = SubPackageManager(finAppInfo.packages.orEmpty())
}
