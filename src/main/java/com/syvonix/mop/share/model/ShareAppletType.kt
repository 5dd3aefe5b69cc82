/*
 * Lists the share targets; each constant pairs a drawable icon with a string label resource.
 */
package com.syvonix.mop.share.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syvonix.mop.share.R

enum class ShareAppletType(
    @DrawableRes val iconRes: Int,
    @StringRes val nameRes: Int
) {
    WECHAT_FRIEND(R.drawable.fin_shareapplet_wechat_friend, R.string.fin_applet_share_wechat_friend),
    WECHAT_MOMENT(R.drawable.fin_shareapplet_wechat_moment, R.string.fin_applet_share_wechat_pengyouquan),
    LINK(R.drawable.fin_shareapplet_wechat_link, R.string.fin_applet_share_link)
}
