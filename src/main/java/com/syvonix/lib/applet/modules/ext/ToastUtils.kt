package com.syvonix.lib.applet.modules.ext

import android.content.Context
import android.widget.Toast

/** Short toasts from any thread. */
object ToastUtils {

    /** Shows [message] as a short toast, posted to the main thread when called from another one. */
    @JvmStatic
    fun showToast(context: Context, message: CharSequence?) {
        ContextHelper.runOnUiThread(context) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }
}
