package com.syvonix.lib.applet.modules.applet_scope.ui

/**
 * 生命周期变化观察者
 */
private fun AppletSubscribeMessageDialog.LifecycleObserverProvider() = {
    DialogLifecycleObserver()
}
