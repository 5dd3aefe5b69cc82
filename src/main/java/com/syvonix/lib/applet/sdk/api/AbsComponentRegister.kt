package com.syvonix.lib.applet.sdk.api

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig

/**
 * An optional SDK component (such as the WeChat one) that FinAppClient finds by class name at init and lets register
 * itself.
 */
abstract class AbsComponentRegister {

    /** What a component gets to register with: the application and the SDK config. */
    class ComponentRegisterParam(val application: Application, val finAppConfig: FinAppConfig)

    abstract fun onComponentRegister(param: ComponentRegisterParam)
}
