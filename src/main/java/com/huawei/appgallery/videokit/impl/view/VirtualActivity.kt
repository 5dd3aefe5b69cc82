/*
 * Shows a full-screen activity whose behaviour is handed to a LifeCycle object passed through a
 * static registry. A caller registers a LifeCycle under a key with registerLife and starts the
 * activity with that key in the LIFE_CYCLE_KEY extra. onCreate looks the key up, removes the entry
 * and binds the LifeCycle to this activity. Each callback is then forwarded to it: after super for
 * creation, start, resume and results, and before super for pause, stop and destroy.
 */
package com.huawei.appgallery.videokit.impl.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.huawei.appgallery.videokit.VideoKitLog
import java.util.HashMap

open class VirtualActivity : FragmentActivity() {

    /**
     * Null when the intent has no key or nothing was registered under it; every forwarding call is
     * then a no-op.
     */
    private var lifeCycle: LifeCycle? = null

    private var key: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        lifeCycle?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.setBackgroundDrawableResource(1896222036)
        try {
            key = intent.getStringExtra(LIFE_CYCLE_KEY)
            key?.run {
                lifeCycle = lifeCycles[this]
                // Removed on first lookup, so each registration serves one activity instance; a
                // recreated activity with the same intent finds nothing.
                lifeCycles.remove(this)
            }
            lifeCycle?.setCurrentActivity(this)
        } catch (exception: Exception) {
            VideoKitLog.LOG.e(TAG, "invalid intent params!")
        }
        // The window feature and flags are applied before super.onCreate and before any content is
        // set, because requestWindowFeature fails once content exists.
        super.onCreate(savedInstanceState)
        lifeCycle?.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        lifeCycle?.onDestory()
        // Dropped after onDestory, so no later callback reaches this LifeCycle.
        lifeCycle = null
        super.onDestroy()
    }

    override fun onPause() {
        lifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifeCycle?.onResume()
    }

    override fun onStart() {
        super.onStart()
        lifeCycle?.onStart()
    }

    override fun onStop() {
        lifeCycle?.onStop()
        super.onStop()
    }

    /**
     * Callbacks are empty by default, so subclasses override only what they need;
     * getCurrentActivity returns null until onCreate binds an activity.
     */
    open class LifeCycle {
        private var currentActivity: VirtualActivity? = null
        open fun getCurrentActivity(): VirtualActivity? = currentActivity
        open fun setCurrentActivity(currentActivity: VirtualActivity) {
            this.currentActivity = currentActivity
        }
        open fun onCreate(savedInstanceState: Bundle?) {}
        open fun onDestory() {}
        open fun onStart() {}
        open fun onResume() {}
        open fun onPause() {}
        open fun onStop() {}
        open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    }

    companion object {
        val TAG: String = "VirtualActivity"

        /**
         * A plain HashMap shared by all instances; entries stay until an activity started with the
         * matching key is created.
         */
        private val lifeCycles = HashMap<String, LifeCycle>()

        val LIFE_CYCLE_KEY = "lifecycle.key"

        fun registerLife(key: String, lifeCycle: LifeCycle) {
            // Registering again under the same key replaces the earlier LifeCycle.
            lifeCycles[key] = lifeCycle
        }
    }
}
