/*
 * Builds a player and a matching controller, with type parameters tying one concrete factory to a
 * specific AbstractPlayer subclass and BaseVideoController subclass; controller creation may
 * return null.
 */
package com.huawei.appgallery.videokit.impl.player.base

import android.content.Context

import com.huawei.appgallery.videokit.impl.controller.BaseVideoController

abstract class PlayerFactory<P: AbstractPlayer, T: BaseVideoController> {
    abstract fun createPlayer(context: Context?, cacheFile: String?): P
    abstract fun createController(context: Context?, type: Int?): T?
}
