package com.syvonix.lib.applet.modules.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** Builds the intents that start the SDK's own screens. */
object ActivityIntentBuilder {

    /** An intent for [clazz] with each (name, value) pair of [params] as an extra. */
    @JvmStatic
    fun createIntent(context: Context, clazz: Class<out Activity>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(context, clazz)
        for ((name, value) in params) {
            when (value) {
                null -> intent.putExtra(name, null as Serializable?)
                is String -> intent.putExtra(name, value)
                is Int -> intent.putExtra(name, value)
                is Long -> intent.putExtra(name, value)
                is Boolean -> intent.putExtra(name, value)
                is Bundle -> intent.putExtra(name, value)
                is Parcelable -> intent.putExtra(name, value)
                is Serializable -> intent.putExtra(name, value)
                else -> throw IllegalArgumentException("Intent extra $name has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }

    /** [intent] with [flags] added when [condition] holds. */
    @JvmStatic
    fun addFlagsIf(intent: Intent, flags: Int, condition: () -> Boolean): Intent {
        if (condition()) {
            intent.addFlags(flags)
        }
        return intent
    }
}

/** Holds when [context] is no activity, so a screen started from it needs a task of its own. */
class IntentFlagInitializer(private val context: Context) : () -> Boolean {
    override fun invoke(): Boolean = context !is Activity
}
