package com.syvonix.lib.applet.modules.ext

import android.view.View

/** Whether this view is shown (VISIBLE, not INVISIBLE or GONE). */
val View.visible: Boolean
    get() = visibility == View.VISIBLE

/** The same check under the name the capsule view reads. */
val View.isVisible: Boolean
    get() = visible
