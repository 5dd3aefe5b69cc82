/*
 * Parses the menu list returned by the JS bridge into a JSONArray and writes the page's favorite
 * state into the onShareAppMessage item. It always passes an array to the callback, which is empty
 * when the value is blank or cannot be parsed.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.webkit.ValueCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONArray

internal class MenuListCallback(private val callback: (JSONArray) -> Unit, private val activity: FinAppHomeActivity) :
    ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        var menuArray = JSONArray()
        if (!value.isNullOrBlank()) {
            try {
                menuArray = JSONArray(value)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val count = menuArray.length()
            if (count < 1) {
                callback(menuArray)
                return
            }

            // This is read once before the loop. A null value means the state is unknown, and the
            // items' value fields are then left unchanged.
            val isFavorite = activity.appHost.currentPage?.pageCore?.favoriteState

            for (i in 0 until count) {
                val it = menuArray.optJSONObject(i)
                if (it != null && "onShareAppMessage" == it.optString("eventName")) {
                    if (isFavorite == true) {
                        it.put("value", true)
                    } else if (isFavorite == false) {
                        it.put("value", false)
                    }
                }
            }
        }
        callback(menuArray)
    }
}
