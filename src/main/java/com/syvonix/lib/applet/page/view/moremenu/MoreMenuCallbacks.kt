/*
 * Process-wide, string-keyed registry of menu data callbacks; the LinkedHashMap keeps entries in
 * insertion order.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.graphics.Bitmap

val miniProgramTypeMenuDataCallbacks:
        MutableMap<String, ((title: String, image: String, darkImage: String, targetId: String, icon: Bitmap?) -> Unit)>
        by lazy {
            LinkedHashMap<String, ((title: String, image: String, darkImage: String, targetId: String, icon: Bitmap?) -> Unit)>()
        }
