/*
 * Headless fragment that mirrors its own lifecycle into a LifecycleRegistry, sending each matching
 * event only after the fragment's super call has run.
 */
package com.syvonix.lib.applet.lifecycle

import android.os.Bundle
import androidx.fragment.app.Fragment

class LifecycleFragment : Fragment(), LifecycleRegistryOwner {

    /**
     * Created together with the fragment, so getLifecycleRegistry can hand it out before onCreate
     * fires.
     */
    override val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onPause() {
        super.onPause()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    /**
     * Stop and destroy events also come after super, so observers hear them once the fragment's
     * own teardown is done.
     */
    override fun onStop() {
        super.onStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }
}
