/*
 * Holds one entry of the more menu: an id, a title, an image string, a drawable icon, an optional
 * dark image, a type and an enabled flag. Each secondary constructor passes its arguments on to
 * the primary constructor. It fills the fields it does not take with fixed values: an empty image
 * string, a null dark image, and either the COMMON type or an icon of -1 for the text-only
 * standard entries.
 */
package com.syvonix.lib.applet.page.view.moremenu

import androidx.annotation.DrawableRes

data class MoreMenuItem
@JvmOverloads constructor(
    val id: String,
    var title: String,
    var image: String,
    @DrawableRes val icon: Int,
    var darkImage: String? = null,
    val type: MoreMenuType = MoreMenuType.COMMON,
    val isEnable: Boolean = true
) {

    /**
     * 普通菜单按钮
     */
    constructor(id: Int, @DrawableRes icon: Int, title: String, isEnable: Boolean = true) : this(
        id.toString(),
        title,
        "",
        icon,
        null,
        MoreMenuType.COMMON,
        isEnable
    )

    /**
     * 普通菜单按钮
     */
    constructor(id: String, @DrawableRes icon: Int, title: String, isEnable: Boolean = true) : this(
        id,
        title,
        "",
        icon,
        null,
        MoreMenuType.COMMON,
        isEnable
    )

    /**
     * 关于、分享等标准菜单文字
     */
    constructor(id: String, title: String, type: MoreMenuType) : this(
        id,
        title,
        "",
        -1,
        null,
        type,
        true
    )

    /**
     * 关于、分享等标准菜单文字
     */
    constructor(id: String, title: String, type: MoreMenuType, isEnable: Boolean = true) : this(
        id,
        title,
        "",
        -1,
        null,
        type,
        isEnable
    )

    /**
     * 注册用的菜单按钮
     */
    constructor(
        id: String,
        title: String,
        image: String,
        icon: Int,
        type: MoreMenuType = MoreMenuType.COMMON,
        isEnable: Boolean = true
    ) : this(
        id,
        title,
        image,
        icon,
        null,
        type,
        isEnable
    )
}
