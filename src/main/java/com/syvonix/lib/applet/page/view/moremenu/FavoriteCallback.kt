/*
 * Shows a toast on the given activity saying whether adding the applet to favorites succeeded or
 * failed; MoreMenuHelper passes it to addFavorite.
 */
package com.syvonix.lib.applet.page.view.moremenu

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.ToastUtils

internal class FavoriteCallback(
    private val activity: FinAppHomeActivity
) :
    FinSimpleCallback<Any>() {

    override fun onError(code: Int, error: String?) {
        ToastUtils.showToast(
            activity,
            activity.getString(R.string.fin_applet_more_menu_favorite_fail)
        )
    }

    /**
     * The result value is not read, because only the call itself matters.
     */
    override fun onSuccess(result: Any?) {
        ToastUtils.showToast(
            activity,
            activity.getString(R.string.fin_applet_more_menu_favorite_success)
        )
    }
}
