/*
 * Links a V8 engine to the host activity's lifecycle and creates V8 objects bound to this wrapper
 * through WrapperBinder. Instances are built through create, which runs construction via a
 * FinAppHomeActivityRunner for the given activity. On each resume, runnables stored in
 * pendingTasks are reposted to the engine context with their stored delays and the map is emptied.
 * The pending-task methods are synchronized on the wrapper, so a flush cannot interleave with
 * another synchronized call on the same instance.
 */
package com.syvonix.lib.applet.service.j2v8

import com.eclipsesource.v8.V8Object
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.service.EngineContext
import com.syvonix.lib.applet.utils.FinAppHomeActivityRunner
import com.syvonix.lib.applet.v8.binding.BindingBase
import com.syvonix.lib.applet.v8.binding.binder.WrapperBinder

class J2V8Wrapper private constructor(activity: FinAppHomeActivity, private val engine: J2V8Engine) {

    private val appContext: EngineContext
        get() = engine.engineContext

    /**
     * Maps each runnable to the delay handed to postDelayed; as a HashMap it keeps no order, and
     * adding the same runnable again keeps a single delay.
     */
    private val pendingTasks = HashMap<Runnable, Long>()

    @Synchronized
    private fun pauseTasks() {
    }

    @Synchronized
    private fun flushPendingTasks() {
        if (!pendingTasks.isNullOrEmpty()) {
            for (task in pendingTasks) {
                appContext.postDelayed(task.key, task.value)
            }
            pendingTasks.clear()
        }
    }

    /**
     * Wraps engine.v8, so the engine's runtime must already exist when this is called.
     */
    fun createV8Object(): V8Object {
        return V8Object(engine.v8).apply {
            WrapperBinder.bind(this, this@J2V8Wrapper)
        }
    }

    init {
        val mMarker = object : BindingBase() {
            private val base64DataPrefixReg: Regex

            init {
                base64DataPrefixReg = """data:\w+/\w+;base64,""".toRegex()
            }
        }

        // Registering here ties flushing to the host lifecycle for as long as the registry holds
        // the observer.
        appContext.host.lifecycleRegistry.addObserver(object : LifecycleObserverAdapter() {
            override fun onPause() {
                super.onPause()
                pauseTasks()
            }

            override fun onResume() {
                super.onResume()
                flushPendingTasks()
            }
        })
    }

    companion object {
        private val instanceHolder = FinAppHomeActivityRunner<J2V8Wrapper>()

        fun create(activity: FinAppHomeActivity, engine: J2V8Engine): J2V8Wrapper {
            return instanceHolder.runInHomeActivity(activity) {
                J2V8Wrapper(
                    activity,
                    engine
                )
            }
        }
    }

}
