/*
 * Defines a base Android service that only logs its lifecycle, plus five empty subclasses.
 * PreLaunchServiceListProvider lists those subclasses lazily. onStartCommand returns
 * START_NOT_STICKY, so the system does not restart the service after killing it. onBind returns
 * null, so clients that bind get no binder.
 */
package com.syvonix.lib.applet.main

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.syvonix.lib.applet.modules.log.FLog

abstract class PreLaunchService : Service() {
    override fun onCreate() {
        super.onCreate()
        FLog.d("PreLaunchService", "${this::class.java.simpleName} onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        FLog.d("PreLaunchService", "${this::class.java.simpleName} onStartCommand")
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        FLog.d("PreLaunchService", "${this::class.java.simpleName} onBind")
        return null
    }

    companion object {
        /**
         * The class list is built once, on first access, and the same list is reused afterwards.
         */
        val preLaunchServiceClassList: List<Class<out PreLaunchService>> by lazy(PreLaunchServiceListProvider)
    }

    class PreLaunchService0 : PreLaunchService()
    class PreLaunchService1 : PreLaunchService()
    class PreLaunchService2 : PreLaunchService()
    class PreLaunchService3 : PreLaunchService()
    class PreLaunchService4 : PreLaunchService()
}
